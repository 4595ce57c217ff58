// Stand-in for Minecraft's ContextualBar (HUD bars), which the mod's mixin hooks.
package net.minecraft.client.gui.contextualbar;

public interface ContextualBar {
}
