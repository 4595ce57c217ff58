package net.meltavik.wd.utilities;

/**
 * Rotation of a screen's content; at 90 and 270 degrees its axes are swapped.
 */
public enum Rotation {
    ROT_0(false),
    ROT_90(true),
    ROT_180(false),
    ROT_270(true);

    public final boolean isVertical;

    Rotation(boolean isVertical) {
        this.isVertical = isVertical;
    }
}
