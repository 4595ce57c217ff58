// Stand-in for Minecraft's Mth: angle wrapping.
package net.minecraft.util;

public class Mth {
    /** @return the angle brought into [-180, 180) */
    public static float wrapDegrees(float degrees) {
        float wrapped = degrees % 360.0F;
        if (wrapped >= 180.0F) wrapped -= 360.0F;
        if (wrapped < -180.0F) wrapped += 360.0F;
        return wrapped;
    }
}
