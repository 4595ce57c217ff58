// Stand-in for Minecraft's SoundEvents: the vanilla sounds the mod plays.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

public class SoundEvents {
    public static final SoundEvent GLASS_BREAK = new SoundEvent(Identifier.fromNamespaceAndPath("minecraft", "block.glass.break"));
}
