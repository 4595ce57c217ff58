// Stand-in for Minecraft's Options: the client settings the mod reads, at their defaults.
package net.minecraft.client;

import org.lwjgl.glfw.GLFW;

/**
 * Values stay at defaults; the game's Options loads them from options.txt.
 */
public class Options {
    public final KeyMapping keyShift = new KeyMapping("key.sneak", GLFW.GLFW_KEY_LEFT_SHIFT);
    private final OptionInstance<Integer> fov = new OptionInstance<>(70);
    private final OptionInstance<Boolean> discreteMouseScroll = new OptionInstance<>(false);
    private final OptionInstance<Double> mouseWheelSensitivity = new OptionInstance<>(1.0);

    public OptionInstance<Integer> fov() { return fov; }
    public OptionInstance<Boolean> discreteMouseScroll() { return discreteMouseScroll; }
    public OptionInstance<Double> mouseWheelSensitivity() { return mouseWheelSensitivity; }
}
