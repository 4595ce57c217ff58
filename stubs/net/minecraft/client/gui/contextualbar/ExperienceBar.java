// Stand-in for Minecraft's ExperienceBar, which the mod's mixin hooks.
package net.minecraft.client.gui.contextualbar;

public class ExperienceBar implements ContextualBar {
}
