package net.meltavik.wd.mixin.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.MouseHandler;
import net.meltavik.wd.client.WDKeyboardFocus;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Intercept scroll wheel input during keyboard focus mode.
 *
 * <p>In keyboard focus mode, scroll wheel events are forwarded to the browser
 * instead of being handled by vanilla.
 */
@Mixin(MouseHandler.class)
public class MixinMouseHandlerScroll {
    /**
     * Forward scroll wheel events to the focused browser when keyboard focus
     * mode is active, instead of letting vanilla handle them.
     */
    @Inject(method = "onScroll", at = @At("HEAD"), cancellable = true)
    private void wd_interceptOnScroll(long window, double scrollDeltaX, double scrollDeltaY, CallbackInfo ci) {
        if (!WDKeyboardFocus.shouldInterceptInput()) return;

        final var x = (int) WDKeyboardFocus.getCursorX();
        final var y = (int) WDKeyboardFocus.getCursorY();

        // Scale the vertical offset using vanilla's scroll settings
        var mc = Minecraft.getInstance();
        var discreteScroll = mc.options.discreteMouseScroll().get();
        var scrollSensitivity = mc.options.mouseWheelSensitivity().get();
        // Example: a delta of 2.5 with sensitivity 1.0 becomes 1.0 in discrete mode and stays 2.5
        // otherwise.
        var yOffset = discreteScroll ? Math.signum(scrollDeltaY) : scrollDeltaY;
        yOffset *= scrollSensitivity;

        // scrollDeltaX is never forwarded, so horizontal scrolling is dropped in focus mode.
        WDKeyboardFocus.getActiveBrowser().sendMouseWheel(x, y, yOffset, 0);
        ci.cancel();
    }
}
