/*
 * Mutable integer pair; set updates both parts in place, so every holder of the same instance sees
 * the change.
 */
package net.meltavik.wd.utilities.math;

public class Vector2i {
    public int x;
    public int y;

    public Vector2i(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public void set(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
