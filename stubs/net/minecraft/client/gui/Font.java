// Stand-in for Minecraft's Font (a renderer, not rebuilt).
package net.minecraft.client.gui;

public class Font {
}
