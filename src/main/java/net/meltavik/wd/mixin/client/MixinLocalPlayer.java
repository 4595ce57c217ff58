package net.meltavik.wd.mixin.client;

import net.minecraft.client.player.LocalPlayer;
import net.meltavik.wd.client.WDKeyboardFocus;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Prevent player movement during keyboard focus mode.
 *
 * <p>Cancelling {@link LocalPlayer#applyInput} stops movement input while
 * {@link WDKeyboardFocus} is active.
 */
@Mixin(LocalPlayer.class)
public class MixinLocalPlayer {
    @Inject(method = "applyInput", at = @At("HEAD"), cancellable = true)
    private void wd_blockMovementDuringFocus(CallbackInfo ci) {
        // This checks isActive rather than shouldInterceptInput, so movement stays blocked
        // whenever focus mode is on.
        if (WDKeyboardFocus.isActive()) ci.cancel();
    }
}
