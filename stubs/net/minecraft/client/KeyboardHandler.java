// Stand-in for Minecraft's KeyboardHandler, which the mod's mixin hooks.
package net.minecraft.client;

public class KeyboardHandler {
}
