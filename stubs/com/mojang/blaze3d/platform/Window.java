// Stand-in for Minecraft's blaze3d Window: a window of a fixed GUI size (no rendering).
package com.mojang.blaze3d.platform;

public class Window {
    public int getGuiScale() {
        return 2;
    }

    public int getGuiScaledWidth() {
        return 480;
    }

    public int getGuiScaledHeight() {
        return 270;
    }
}
