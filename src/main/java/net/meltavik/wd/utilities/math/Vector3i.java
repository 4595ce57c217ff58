/*
 * Mutable integer triple converting to and from BlockPos; toBlockPos returns a new position, so
 * later edits to the vector leave it unchanged.
 */
package net.meltavik.wd.utilities.math;

import net.minecraft.core.BlockPos;

public class Vector3i {
    public int x;
    public int y;
    public int z;

    public Vector3i(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Vector3i(BlockPos pos) {
        this(pos.getX(), pos.getY(), pos.getZ());
    }

    public BlockPos toBlockPos() {
        return new BlockPos(x, y, z);
    }
}
