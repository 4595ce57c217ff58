package net.meltavik.wd.mixin.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.MouseHandler;
import net.minecraft.client.input.MouseButtonInfo;
import net.meltavik.wd.client.WDKeyboardFocus;

import org.lwjgl.glfw.GLFW;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Intercept mouse click input during keyboard focus mode.
 *
 * <p>Clicks go to the on-screen zoom buttons or the focused browser, while
 * vanilla's button state and key mappings are kept up to date.
 */
@Mixin(MouseHandler.class)
public class MixinMouseHandlerClick {
    @Shadow private boolean isLeftPressed;
    @Shadow private boolean isMiddlePressed;
    @Shadow private boolean isRightPressed;
    // Buttons whose press went to the page, one bit each: their release goes there too
    private int wd_buttonsOnPage = 0;

    /**
     * Forward mouse button events as CEF mouse click events when keyboard focus
     * mode is active.
     */
    @Inject(method = "onButton", at = @At("HEAD"), cancellable = true)
    private void wd_interceptOnButton(long window, MouseButtonInfo rawButtonInfo, int action, CallbackInfo ci) {
        if (!WDKeyboardFocus.shouldInterceptInput()) return;

        final var button = rawButtonInfo.button();
        final var pressed = action == GLFW.GLFW_PRESS;
        // The browser coordinates come from WDKeyboardFocus, not from the event, and are truncated
        // to int.
        final var x = (int) WDKeyboardFocus.getCursorX();
        final var y = (int) WDKeyboardFocus.getCursorY();
        // Check if user pressed one of the two zoom buttons, or the video itself, and act accordingly
        boolean zoomButtonHit = false;
        // Only a left press can hit the zoom buttons. Releases and other buttons go straight to
        // the page check.
        if (pressed && button == GLFW.GLFW_MOUSE_BUTTON_LEFT) {
            // On-screen GUI zoom buttons take priority over video clicks;
            // they are checked in window pixel coordinates
            double px = WDKeyboardFocus.getWindowCursorX();
            double py = WDKeyboardFocus.getWindowCursorY();
            if (WDKeyboardFocus.isPointInBoundsPx(px, py, WDKeyboardFocus.getZoomInButtonBoundsPx())) {
                // Like Page Up, the zoom-in button passes the negated step.
                WDKeyboardFocus.adjustZoom(-WDKeyboardFocus.getZoomButtonStep());
                zoomButtonHit = true;
            } else if (WDKeyboardFocus.isPointInBoundsPx(px, py, WDKeyboardFocus.getZoomOutButtonBoundsPx())) {
                WDKeyboardFocus.adjustZoom(WDKeyboardFocus.getZoomButtonStep());
                zoomButtonHit = true;
            }
        }
        // If no zoom button hit, process the click on the video, or the release of a press on it
        if (!zoomButtonHit && (WDKeyboardFocus.isOverVideo() || !pressed && (wd_buttonsOnPage & 1 << button) != 0)) {
            // The button's bit is set on a press and cleared on anything else.
            wd_buttonsOnPage = pressed ? wd_buttonsOnPage | 1 << button : wd_buttonsOnPage & ~(1 << button);
            if (pressed) {
                WDKeyboardFocus.getActiveBrowser().sendMousePress(x, y, button);
            } else {
                WDKeyboardFocus.getActiveBrowser().sendMouseRelease(x, y, button);
            }
        }

        // Update vanilla's button state tracking
        if (button == GLFW.GLFW_MOUSE_BUTTON_LEFT) {
            // These flags are still updated even though vanilla's onButton is cancelled, so its
            // pressed state stays accurate.
            isLeftPressed = pressed;
        } else if (button == GLFW.GLFW_MOUSE_BUTTON_MIDDLE) {
            isMiddlePressed = pressed;
        } else if (button == GLFW.GLFW_MOUSE_BUTTON_RIGHT) {
            isRightPressed = pressed;
        }
        // Mirror the button state to vanilla key mappings
        KeyMapping.set(InputConstants.Type.MOUSE.getOrCreate(button), pressed);
        // Every button event is cancelled, whether or not the page or a zoom button used it.
        ci.cancel();
    }
}
