// Stand-in for Minecraft's Camera: where the view is (no rendering).
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;

public class Camera {
    public Vec3 position() {
        // Always the origin; Minecraft's camera follows the view.
        return Vec3.ZERO;
    }
}
