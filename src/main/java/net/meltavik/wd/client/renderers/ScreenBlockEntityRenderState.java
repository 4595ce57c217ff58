package net.meltavik.wd.client.renderers;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.resources.Identifier;
import net.meltavik.wd.utilities.BlockSide;

/**
 * Render state for ScreenBlockEntityRenderer.
 * Holds one ScreenEntry per screen to render; only raw data, no matrices.
 */
public class ScreenBlockEntityRenderState extends BlockEntityRenderState {

    /**
     * One entry per screen face drawn this frame; the renderer builds matrices from these raw
     * values.
     */
    public final List<ScreenEntry> screens = new ArrayList<>();

    /**
     * All data needed to render a single screen quad.
     */
    public static class ScreenEntry {
        // Texture to render
        public Identifier textureIdentifier;

        // Local-space screen center
        public float midX, midY, midZ;

        // Rotation for the side the screen is on
        public float rotationDegreesForSide;
        public BlockSide side;

        // Rotation: screen content rotation angle (degrees)
        public float screenRotationAngle;
        public boolean screenRotationVertical;

        // Half-width and half-height of the screen quad
        public float halfWidth, halfHeight;

        // Turn-on animation scale
        public float turnOnAnimScale;

        // Cursor quad (optional)
        public boolean hasCursor;
        /**
         * The cursor fields are only filled in when hasCursor is true.
         */
        public float cursorLocalX, cursorLocalY;  // cursor center in local space
        /**
         * Texture coordinates of the cursor's corners within its texture.
         */
        public float cursorU0, cursorV0, cursorU1, cursorV1;
    }
}
