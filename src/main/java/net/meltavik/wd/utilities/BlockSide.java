package net.meltavik.wd.utilities;

import net.meltavik.wd.utilities.math.Vector3i;

/**
 * The six faces of a block, in the order of Direction.
 * Seen from in front of a face, right and up are the screen's axes; forward points out of the block
 * (right = up x forward).
 */
public enum BlockSide {
    BOTTOM(new Vector3i(1, 0, 0), new Vector3i(0, 0, 1), new Vector3i(0, -1, 0)),
    TOP(new Vector3i(1, 0, 0), new Vector3i(0, 0, -1), new Vector3i(0, 1, 0)),
    NORTH(new Vector3i(-1, 0, 0), new Vector3i(0, 1, 0), new Vector3i(0, 0, -1)),
    SOUTH(new Vector3i(1, 0, 0), new Vector3i(0, 1, 0), new Vector3i(0, 0, 1)),
    WEST(new Vector3i(0, 0, 1), new Vector3i(0, 1, 0), new Vector3i(-1, 0, 0)),
    EAST(new Vector3i(0, 0, -1), new Vector3i(0, 1, 0), new Vector3i(1, 0, 0));

    public final Vector3i right;
    public final Vector3i up;
    public final Vector3i forward;

    BlockSide(Vector3i right, Vector3i up, Vector3i forward) {
        this.right = right;
        this.up = up;
        this.forward = forward;
    }
}
