/*
 * Skips the vanilla experience bar's background drawing whenever WDKeyboardFocus reports focus
 * mode active; otherwise vanilla runs unchanged.
 */
package net.meltavik.wd.mixin.client;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.contextualbar.ExperienceBar;
import net.meltavik.wd.client.WDKeyboardFocus;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Hide experience bar background during keyboard focus mode.
 *
 * <p>Cancel {@link ExperienceBar#extractBackground} when keyboard focus mode
 * is active.
 */
@Mixin(ExperienceBar.class)
public class MixinExperienceBar {
    /**
     * Cancelling at HEAD of this void method drops its entire body.
     */
    @Inject(method = "extractBackground", at = @At("HEAD"), cancellable = true)
    private void wd_hideExperienceBarDuringFocus(GuiGraphicsExtractor guiGraphics, DeltaTracker deltaTracker, CallbackInfo ci) {
        // Read fresh on each call, so the background reappears on the first call after focus mode
        // ends.
        if (WDKeyboardFocus.isActive()) {
            ci.cancel();
        }
    }
}
