package net.meltavik.wd.client;

import com.cinemamod.mcef.MCEFBrowser;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.meltavik.wd.WebDisplays;
import net.meltavik.wd.utilities.BlockSide;
import net.meltavik.wd.utilities.math.Vector2i;

/**
 * Manages keyboard focus for typing in WebDisplays browsers.
 * When a screen is activated, keyboard/mouse input is routed to that browser as CEF events,
 * and mouse deltas move a cursor within screen-space.
 */
public class WDKeyboardFocus {
    private static MCEFBrowser activeBrowser = null;
    private static BlockPos screenOrigin = null;
    private static BlockSide screenSide = null;
    private static Vector2i screenSize = null;
    private static Vector2i screenResolution = null;
    private static double screenSpaceX = 0.0;
    private static double screenSpaceY = 0.0;
    // Unclamped screen-space position — accumulates real mouse motion even past
    // bounds so that dragging back into the screen is instant, no catch-up.
    private static double rawScreenSpaceX = 0.0;
    private static double rawScreenSpaceY = 0.0;
    // A "full sweep" corresponds to this many virtual pixels of raw mouse motion
    // sweeping the video from edge to edge. Smaller = more sensitive.
    private static final double FULL_SWEEP_RAW_PIXELS = 600.0;
    // DIAG: throttle cursor/box diagnostic logging
    private static long lastCursorDiagLog = 0L;
    // Previous video-hover state, to detect flips
    private static boolean lastIsOverVideo = true;
    // Cursor type as reported by the browser (0 on activation)
    private static int cursorType = 0;

    // Zoom factor (1.0 = normal speed; >1.0 zooms out / faster cursor; <1.0 zooms in / slower).
    private static double zoomFactor = 1.0;
    private static final double ZOOM_MIN = 0.2;
    private static final double ZOOM_MAX = 3.0;
    private static final double ZOOM_STEP = 0.1;           // mouse-wheel step (finer)
    private static final double ZOOM_BUTTON_STEP = 0.05;   // +/- button step (finer than wheel)

    /** Current zoom factor, applied to mouse-delta mapping and camera standoff. */
    public static double getZoomFactor() { return zoomFactor; }

    /** Adjust zoom by delta, clamped to valid range. */
    public static void adjustZoom(double delta) {
        // The zoom is clamped to [0.2, 3.0]. For example, 2.95 + 0.1 gives 3.0. Neither activate
        // nor deactivate resets it, so it carries over between screens.
        zoomFactor = Math.max(ZOOM_MIN, Math.min(ZOOM_MAX, zoomFactor + delta));
    }

    /** Mouse-wheel zoom step. */
    public static double getZoomStep() { return ZOOM_STEP; }
    /** Button-click zoom step (finer). */
    public static double getZoomButtonStep() { return ZOOM_BUTTON_STEP; }

    // Window-space cursor position (GUI pixels). Tracks the actual on-screen cursor
    // so hover effects on HUD buttons work. Updated from raw mouse delta.
    private static double windowCursorX = 0.0;
    private static double windowCursorY = 0.0;

    // ---- Zoom HUD button geometry (GUI pixel coords) ----
    // Zoom-in button (+) pos anchored to top-right corner.
    private static final int BUTTON_SIZE_PX = 20;
    private static final int BUTTON_MARGIN_PX = 8;

    /** @return [x0, y0, x1, y1] bounds of the zoom-in (+) button in current GUI px. */
    public static int[] getZoomInButtonBoundsPx() {
        Minecraft mc = Minecraft.getInstance();
        int guiW = mc.getWindow().getGuiScaledWidth();
        int x1 = guiW - BUTTON_MARGIN_PX;
        // Example: with guiW 427, the (+) button spans x 399..419 and y 8..28.
        int x0 = x1 - BUTTON_SIZE_PX;
        int y0 = BUTTON_MARGIN_PX;
        int y1 = y0 + BUTTON_SIZE_PX;
        return new int[] { x0, y0, x1, y1 };
    }

    /** @return [x0, y0, x1, y1] bounds of the zoom-out (−) button in current GUI px. */
    public static int[] getZoomOutButtonBoundsPx() {
        int[] inBounds = getZoomInButtonBoundsPx();
        // The (-) button sits one margin to the left of the (+) button. With guiW 427 it spans x
        // 371..391.
        int x1 = inBounds[0] - BUTTON_MARGIN_PX;
        int x0 = x1 - BUTTON_SIZE_PX;
        return new int[] { x0, inBounds[1], x1, inBounds[3] };
    }

    /** Check if a point is inside a bounds box. */
    public static boolean isPointInBoundsPx(double px, double py, int[] bounds) {
        // Edges count as inside. Null bounds always give false.
        return bounds != null && px >= bounds[0] && px <= bounds[2] && py >= bounds[1] && py <= bounds[3];
    }

    /** Returns current window-space cursor X (GUI px). */
    public static double getWindowCursorX() { return windowCursorX; }
    /** Returns current window-space cursor Y (GUI px). */
    public static double getWindowCursorY() { return windowCursorY; }

    /** Returns the current cursor type as reported by the browser. */
    public static int getCursorType() { return cursorType; }

    /** Updates the visual cursor state. */
    public static void setCursorType(int type) { cursorType = type; }

    /** @return true if a browser currently holds keyboard focus */
    public static boolean isActive() {
        return activeBrowser != null;
    }

    /**
     * @return true if keyboard / text input should route to the active browser right now:
     *   a browser holds focus and no MC GUI screen is open.
     */
    public static boolean shouldInterceptInput() {
        if (!isActive()) return false;
        Minecraft mc = Minecraft.getInstance();
        // Any open Minecraft screen takes input back, even while a browser holds focus.
        return mc.gui.screen() == null;
    }

    /** @return the browser currently holding keyboard focus, or null */
    public static MCEFBrowser getActiveBrowser() {
        return activeBrowser;
    }

    /**
     * Gives keyboard focus to the browser of the given screen.
     */
    public static void activate(MCEFBrowser browser, int browserWidth, int browserHeight, BlockPos origin, BlockSide side, Vector2i size) {
        WebDisplays.LOGGER.info("[keyboard focus diag] activate() called, browser={}, size={}x{}, origin={}, side={}", browser, browserWidth, browserHeight, origin, side);
        activeBrowser = browser;
        screenOrigin = origin;
        screenSide = side;
        screenSize = size;
        screenResolution = new Vector2i(browserWidth, browserHeight);
        // Start cursor at center of screen
        screenSpaceX = size.x / 2.0;
        screenSpaceY = size.y / 2.0;
        rawScreenSpaceX = screenSpaceX;
        rawScreenSpaceY = screenSpaceY;
        cursorType = 0; // Reset cursor type on activation
        // Seed window-space cursor at current screen centre so hover effects work from frame 1.
        Minecraft mc = Minecraft.getInstance();
        windowCursorX = mc.getWindow().getGuiScaledWidth()  / 2.0;
        windowCursorY = mc.getWindow().getGuiScaledHeight() / 2.0;
        // Release the sneak key
        if (mc.options != null && mc.options.keyShift != null) {
            // Clears the sneak key's pressed state so that sneak is not left held while input is
            // routed to the browser.
            mc.options.keyShift.setDown(false);
        }
    }

    /** Release focus back to Minecraft */
    public static void deactivate() {
        WebDisplays.LOGGER.info("[keyboard focus diag] deactivate() called, was active={}", activeBrowser != null);
        // The cursor positions, hover state and zoom are left as they are. The next activate
        // resets everything except lastIsOverVideo and the zoom.
        activeBrowser = null;
        screenOrigin = null;
        screenSide = null;
        screenSize = null;
        screenResolution = null;
    }

    public static BlockPos getScreenOrigin() { return screenOrigin; }
    public static BlockSide getScreenSide() { return screenSide; }
    /** Current screen-space X position (0 to screenSize.x) — for rendering the cursor */
    public static double getScreenSpaceX() { return screenSpaceX; }
    /** Current screen-space Y position (0 to screenSize.y) — for rendering the cursor */
    public static double getScreenSpaceY() { return screenSpaceY; }

    /**
     * Called each time the mouse moves while focus is active.
     *
     * Moves the screen-space cursor (forwarded to CEF) and the window-space cursor,
     * and resynchronises them whenever the cursor enters or leaves the projected video area.
     */
    public static void handleMouseDelta(double dx, double dy) {
        // Does nothing unless a screen is focused, because the mapping below needs both size and
        // resolution.
        if (activeBrowser == null || screenSize == null || screenResolution == null) return;

        // DIAG: capture state BEFORE we change cursor so we can detect and log the flip.
        double beforeWindowCursorX = windowCursorX, beforeWindowCursorY = windowCursorY;
        double beforeScreenSpaceX = screenSpaceX, beforeScreenSpaceY = screenSpaceY;

        // 1. Advance the raw (unclamped) position: FULL_SWEEP_RAW_PIXELS of mouse motion
        //    sweeps the whole screen on each axis, scaled by the zoom factor.
        rawScreenSpaceX += dx / FULL_SWEEP_RAW_PIXELS * screenSize.x * zoomFactor;
        rawScreenSpaceY += dy / FULL_SWEEP_RAW_PIXELS * screenSize.y * zoomFactor;

        // 2. Clamp the CEF cursor position to the video bounds (for sendMouseMove + grid math).
        screenSpaceX = Math.max(0.0, Math.min(screenSize.x, rawScreenSpaceX));
        screenSpaceY = Math.max(0.0, Math.min(screenSize.y, rawScreenSpaceY));

        // 3. Translate to browser pixel coordinates and forward to CEF.
        int pixelX = (int) ((screenSpaceX / screenSize.x) * screenResolution.x);
        int pixelY = (int) ((screenSpaceY / screenSize.y) * screenResolution.y);
        activeBrowser.sendMouseMove(pixelX, pixelY);

        // 4. Window-space cursor position for HUD hover effects.
        Minecraft mc = Minecraft.getInstance();
        int scale = mc.getWindow().getGuiScale();
        // A GUI scale of 0 would divide by zero on the next lines, so it is treated as 1.
        if (scale <= 0) scale = 1;
        int guiW = mc.getWindow().getGuiScaledWidth();
        int guiH = mc.getWindow().getGuiScaledHeight();
        // Dividing the raw mouse delta by the GUI scale converts it to GUI pixels. Zoom scales it
        // just as it scales screen-space motion.
        windowCursorX += (dx / Math.max(1, scale)) * zoomFactor;
        windowCursorY += (dy / Math.max(1, scale)) * zoomFactor;
        windowCursorX = Math.max(0.0, Math.min(guiW, windowCursorX));
        windowCursorY = Math.max(0.0, Math.min(guiH, windowCursorY));

        // DIAG: throttled sample of mouse-move inputs/outputs to verify the mapping.
        // Logs at most twice a second to avoid flooding on fast-moving mice.
        long now = System.currentTimeMillis();
        // Logging is limited to one line per 500 ms.
        if (now - lastCursorDiagLog > 500) {
            lastCursorDiagLog = now;
            WebDisplays.LOGGER.info(
                "[cursor diag] zoomFactor={}, rawScreenSpace=({},{}), screenSpace=({},{}), screenSize=({},{}), isOverVideo={}, windowCursor=({},{}), guiSize=({},{})",
                String.format("%.2f", zoomFactor),
                String.format("%.2f", rawScreenSpaceX), String.format("%.2f", rawScreenSpaceY),
                String.format("%.2f", screenSpaceX), String.format("%.2f", screenSpaceY),
                screenSize.x, screenSize.y, isOverVideo(),
                String.format("%.1f", windowCursorX), String.format("%.1f", windowCursorY),
                guiW, guiH
            );
        }

        // Detect the video-hover flip. On leaving the video, the window cursor is moved to
        // the projected screen-space position; on entering it, screen-space is resynced
        // from the unprojected window cursor.
        double[] box = computeVideoBoxWindowSpace(guiW, guiH);
        boolean currentlyOverVideo = isOverVideo();
        // Only a change of hover state resyncs the two cursors. Between flips the screen-space and
        // window-space cursors move independently.
        if (currentlyOverVideo != lastIsOverVideo) {
            double snappedWindowX, snappedWindowY;
            if (!currentlyOverVideo) {
                // Left the video: project the clamped screen-space point to window space.
                double[] correctWindow = projectScreenSpaceToWindow(screenSpaceX, screenSpaceY, guiW, guiH);
                snappedWindowX = correctWindow[0];
                snappedWindowY = correctWindow[1];
            } else {
                // Entered the video: unproject the window position onto the video quad and
                // update both the clamped and raw screen-space positions.
                double[] correctScreenSpace = unprojectWindowToScreenSpace(windowCursorX, windowCursorY, guiW, guiH);
                // The unprojected point can fall outside the screen, so it is clamped. The raw
                // position is set to the same value so that isOverVideo's raw bounds check agrees
                // with the clamped cursor.
                double clampedSsx = Math.max(0.0, Math.min(screenSize.x, correctScreenSpace[0]));
                double clampedSsy = Math.max(0.0, Math.min(screenSize.y, correctScreenSpace[1]));
                screenSpaceX = clampedSsx;
                screenSpaceY = clampedSsy;
                rawScreenSpaceX = clampedSsx;
                rawScreenSpaceY = clampedSsy;
                snappedWindowX = windowCursorX;
                snappedWindowY = windowCursorY;
            }
            WebDisplays.LOGGER.info(
                "[switch diag] FLIPPED to isOverVideo={} | BEFORE: windowCursor=({},{}) screenSpace=({},{}) | AFTER (pre-snap): windowCursor=({},{}) screenSpace=({},{}) | POST-SNAP: windowCursor=({},{}) screenSpace=({},{}) | box=[{},{},{},{}] guiSize=({},{}) | zoomFactor={} standoffDist={} screenSize=({},{}) fov={}",
                currentlyOverVideo,
                String.format("%.2f", beforeWindowCursorX), String.format("%.2f", beforeWindowCursorY),
                String.format("%.2f", beforeScreenSpaceX), String.format("%.2f", beforeScreenSpaceY),
                String.format("%.2f", snappedWindowX), String.format("%.2f", snappedWindowY),
                String.format("%.2f", screenSpaceX), String.format("%.2f", screenSpaceY),
                String.format("%.2f", windowCursorX), String.format("%.2f", windowCursorY),
                String.format("%.2f", screenSpaceX), String.format("%.2f", screenSpaceY),
                String.format("%.2f", box[0]), String.format("%.2f", box[1]), String.format("%.2f", box[2]), String.format("%.2f", box[3]),
                guiW, guiH,
                String.format("%.2f", zoomFactor), String.format("%.2f", lastStandoffDistance), screenSize.x, screenSize.y, mc.options.fov().get()
            );
            // Only leaving the video moves the window cursor. On entry the window cursor stays
            // where it is and screen-space follows it.
            if (!currentlyOverVideo) {
                windowCursorX = Math.max(0.0, Math.min(guiW, snappedWindowX));
                windowCursorY = Math.max(0.0, Math.min(guiH, snappedWindowY));
            }
            lastIsOverVideo = currentlyOverVideo;
        }
    }

    /** Most recent on-axis camera distance from the output screen, updated by getCameraPosition. */
    private static double lastStandoffDistance = 3.0;

    /**
     * Projects a screen-space point on the video screen to window (GUI pixel) coordinates,
     * using a pinhole model from the last standoff distance and the current FoV.
     */
    private static double[] projectScreenSpaceToWindow(double ssx, double ssy, int guiWidth, int guiHeight) {
        // The abs() handles a negative standoff from getCameraPosition. The 0.1 floor keeps dx /
        // dist finite when the eye lies on the screen plane.
        double dist = Math.max(0.1, Math.abs(lastStandoffDistance));
        double fovDeg = Minecraft.getInstance().options.fov().get();
        double vFovRad = Math.toRadians(fovDeg) / 2.0;
        double aspect = (double) guiWidth / guiHeight;
        // This uses tan(h) = tan(v) * aspect. With fov 70, tan(35°) is about 0.700; at 16:9 that
        // gives tan(h) of about 1.245.
        double hFovRad = Math.atan(Math.tan(vFovRad) * aspect);

        double dx = ssx - screenSize.x / 2.0;
        double dy = ssy - screenSize.y / 2.0;
        double angX = Math.atan(dx / dist);
        double angY = Math.atan(dy / dist);

        // Because tan(atan(x)) is x, this reduces to (dx / dist) / tan(hFov). With dist 3, dy 1.5,
        // tan(vFov) 0.700 and guiH 240, fracY is about 0.714, so the window Y is about 205.7.
        double fracX = Math.tan(angX) / Math.tan(hFovRad);
        double fracY = Math.tan(angY) / Math.tan(vFovRad);

        return new double[] {
            guiWidth  / 2.0 + fracX * (guiWidth  / 2.0),
            guiHeight / 2.0 + fracY * (guiHeight / 2.0)
        };
    }

    /**
     * Inverse of projectScreenSpaceToWindow: maps a GUI-pixel window position back to
     * screen-space coordinates on the video screen.
     */
    private static double[] unprojectWindowToScreenSpace(double wx, double wy, int guiWidth, int guiHeight) {
        double dist = Math.max(0.1, Math.abs(lastStandoffDistance));
        double fovDeg = Minecraft.getInstance().options.fov().get();
        double vFovRad = Math.toRadians(fovDeg) / 2.0;
        double aspect = (double) guiWidth / guiHeight;
        double hFovRad = Math.atan(Math.tan(vFovRad) * aspect);

        double dx = wx - guiWidth / 2.0;
        double dy = wy - guiHeight / 2.0;
        // This undoes each step of projectScreenSpaceToWindow in reverse order, so projecting and
        // then unprojecting returns the same point.
        double angX = Math.atan((dx / (guiWidth / 2.0)) * Math.tan(hFovRad));
        double angY = Math.atan((dy / (guiHeight / 2.0)) * Math.tan(vFovRad));

        return new double[] {
            screenSize.x / 2.0 + dist * Math.tan(angX),
            screenSize.y / 2.0 + dist * Math.tan(angY)
        };
    }

    /**
     * Returns true if the raw screen-space cursor lies within the screen and the
     * window-space cursor lies within the projected video rectangle.
     */
    public static boolean isOverVideo() {
        if (screenSize == null) return false;
        // Once the raw cursor is past an edge, this returns false even if the window cursor still
        // lies inside the projected box.
        if (rawScreenSpaceX < 0 || rawScreenSpaceX > screenSize.x) return false;
        if (rawScreenSpaceY < 0 || rawScreenSpaceY > screenSize.y) return false;
        Minecraft mc = Minecraft.getInstance();
        int guiW = mc.getWindow().getGuiScaledWidth();
        int guiH = mc.getWindow().getGuiScaledHeight();
        double[] box = computeVideoBoxWindowSpace(guiW, guiH);
        return windowCursorX >= box[0] && windowCursorX <= box[2] &&
               windowCursorY >= box[1] && windowCursorY <= box[3];
    }

    /**
     * On-screen box [x0, y0, x1, y1] (window pixels) of the video, from the forward
     * projection of its top-left and bottom-right corners.
     */
    private static double[] computeVideoBoxWindowSpace(int guiWidth, int guiHeight) {
        // The projection increases with ssx and ssy, so the corner at (0, 0) gives the smaller
        // window coordinates as long as the FoV tangents are positive.
        double[] topLeft     = projectScreenSpaceToWindow(0,           0,           guiWidth, guiHeight);
        double[] bottomRight = projectScreenSpaceToWindow(screenSize.x, screenSize.y, guiWidth, guiHeight);
        return new double[] { topLeft[0], topLeft[1], bottomRight[0], bottomRight[1] };
    }

    /** Current cursor X in browser pixels */
    public static double getCursorX() {
        // Uses the clamped screen-space position. Returns 0 when no screen is focused.
        return screenResolution != null && screenSize != null
            ? (screenSpaceX / screenSize.x) * screenResolution.x
            : 0;
    }

    /** Current cursor Y in browser pixels */
    public static double getCursorY() {
        return screenResolution != null && screenSize != null
            ? (screenSpaceY / screenSize.y) * screenResolution.y
            : 0;
    }

    /**
     * Returns the camera position for the screen-anchored camera mode, or null if no
     * screen is focused. The camera is placed on the screen's outward normal through its
     * center, at the eye's current distance from the screen plane scaled by zoomFactor.
     */
    public static Vec3 getCameraPosition(Vec3 eyePos) {
        // Returns null unless a screen is focused. In that case lastStandoffDistance is not
        // updated.
        if (activeBrowser == null || screenOrigin == null || screenSide == null || screenSize == null) {
            return null;
        }
        BlockSide s = screenSide;
        // Screen center
        double halfWidth = (screenSize.x / 2.0) - 0.5;
        double halfHeight = (screenSize.y / 2.0) - 0.5;
        double sx = screenOrigin.getX() + 0.5 + s.right.x * halfWidth + s.up.x * halfHeight;
        double sy = screenOrigin.getY() + 0.5 + s.right.y * halfWidth + s.up.y * halfHeight;
        double sz = screenOrigin.getZ() + 0.5 + s.right.z * halfWidth + s.up.z * halfHeight;

        // Distance of the eye from the screen center along the screen normal.
        double relX = eyePos.x - sx;
        double relY = eyePos.y - sy;
        double relZ = eyePos.z - sz;
        // This is the signed distance along the screen normal, so it is negative when the eye is
        // behind the face. The projection helpers take its absolute value.
        double dist = relX * s.forward.x + relY * s.forward.y + relZ * s.forward.z;
        dist *= zoomFactor;
        // Track the most recent on-axis camera->screen distance so the cursor-position
        // helpers can use it.
        lastStandoffDistance = dist;

        // The camera sits on the normal through the screen centre. Its offset can be negative,
        // which puts it on the back side of the face.
        double fwdX = sx + s.forward.x * dist;
        double fwdY = sy + s.forward.y * dist;
        double fwdZ = sz + s.forward.z * dist;
        return new Vec3(fwdX, fwdY, fwdZ);
    }

    /**
     * Returns the camera angle as a float[2] = { pitch, yaw }, or null if no screen is focused.
     * The view-look "forward" direction from new angle should equal -screenSide.forward.
     */
    public static float[] getCameraAngle(Vec3 eyePos) {
        if (activeBrowser == null || screenSide == null) return null;
        BlockSide s = screenSide;
        
        double lookX = -s.forward.x;
        double lookY = -s.forward.y;
        double lookZ = -s.forward.z;
        
        // In Minecraft: horizontal = atan2(z, x); yaw = horizontal - 90
        // On a top or bottom face the look is vertical: the yaw turns the view's up to the screen's up
        float horizontal = (float) (Math.atan2(lookZ + s.up.z * s.forward.y, lookX + s.up.x * s.forward.y) * (180.0 / Math.PI));
        // Wraps the yaw into the range [-180, 180).
        float yaw = Mth.wrapDegrees(horizontal - 90.0f);
        
        // In Minecraft: pitch = -atan2(y, sqrt(x*x + z*z))
        float pitch = (float) -(Math.atan2(lookY, Math.sqrt(lookX * lookX + lookZ * lookZ)) * (180.0 / Math.PI));
        pitch = Mth.wrapDegrees(pitch);
        
        // Round to the nearest whole number so 89.99999998 becomes 90.0f
        yaw = Math.round(yaw);
        pitch = Math.round(pitch);
        
        return new float[] { pitch, yaw };
    }
    
}
