package net.meltavik.wd.mixin.client;

import net.minecraft.client.MouseHandler;
import net.meltavik.wd.client.WDKeyboardFocus;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Route mouse movement to the focused browser during keyboard focus mode.
 *
 * <p>The accumulated mouse motion goes to {@link WDKeyboardFocus#handleMouseDelta}
 * instead of turning the player.
 */
@Mixin(MouseHandler.class)
public class MixinMouseHandlerTurn {
    @Shadow private double accumulatedDX;
    @Shadow private double accumulatedDY;

    @Inject(method = "turnPlayer", at = @At("HEAD"), cancellable = true)
    private void wd_interceptTurnPlayer(double movementTime, CallbackInfo ci) {
        if (!WDKeyboardFocus.shouldInterceptInput()) return;

        WDKeyboardFocus.handleMouseDelta(accumulatedDX, accumulatedDY);
        accumulatedDX = 0.0;
        accumulatedDY = 0.0;
        ci.cancel();
    }
}
