/*
 * Skips the vanilla contextual bar's static experience-level drawing whenever WDKeyboardFocus
 * reports focus mode active; otherwise vanilla runs unchanged.
 */
package net.meltavik.wd.mixin.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.contextualbar.ContextualBar;
import net.meltavik.wd.client.WDKeyboardFocus;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Hide experience level display during keyboard focus mode.
 *
 * <p>Cancel {@link ContextualBar#extractExperienceLevel} when keyboard focus
 * mode is active.
 */
@Mixin(ContextualBar.class)
public interface MixinContextualBar {
    /**
     * The target is void, so cancelling at HEAD skips its whole body without supplying a return
     * value.
     */
    @Inject(method = "extractExperienceLevel", at = @At("HEAD"), cancellable = true)
    private static void wd_hideExperienceLevelDuringFocus(GuiGraphicsExtractor guiGraphics, Font font, int level, CallbackInfo ci) {
        // Checked per call with no stored state, so the level returns once focus mode ends.
        if (WDKeyboardFocus.isActive()) {
            ci.cancel();
        }
    }
}
