// Stand-in for Minecraft's GuiGraphicsExtractor (a renderer, not rebuilt).
package net.minecraft.client.gui;

public class GuiGraphicsExtractor {
}
