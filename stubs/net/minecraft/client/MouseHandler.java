// Stand-in for Minecraft's MouseHandler, which the mod's mixins hook.
package net.minecraft.client;

public class MouseHandler {
}
