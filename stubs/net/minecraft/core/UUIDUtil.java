// Stand-in for Minecraft's UUIDUtil: the UUID codec.
package net.minecraft.core;

import com.mojang.serialization.Codec;

import java.util.UUID;

public class UUIDUtil {
    /**
     * A string here; Minecraft's CODEC uses four ints.
     */
    public static final Codec<UUID> CODEC = Codec.STRING.xmap(UUID::fromString, UUID::toString);
}
