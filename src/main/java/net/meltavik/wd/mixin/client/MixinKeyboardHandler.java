package net.meltavik.wd.mixin.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.KeyboardHandler;
import net.minecraft.client.Minecraft;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundSource;
import net.meltavik.wd.WebDisplays;
import net.meltavik.wd.client.WDKeyboardFocus;

import org.lwjgl.glfw.GLFW;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Intercept keyboard input during keyboard focus mode.
 *
 * <p>Key and character events are forwarded to the focused browser instead of
 * being handled by vanilla.
 */
@Mixin(KeyboardHandler.class)
public class MixinKeyboardHandler {

    /**
     * Intercept key events during keyboard focus mode.
     *
     * <p>Escape leaves focus mode, Page Up/Page Down change the zoom, and all
     * other keys are sent to the browser. Vanilla never sees the event.
     */
    @Inject(method = "keyPress", at = @At("HEAD"), cancellable = true)
    private void wd_interceptKeyPress(long window, int action, KeyEvent input, CallbackInfo ci) {
        // When input is not being intercepted, vanilla handles the key as usual.
        if (!WDKeyboardFocus.shouldInterceptInput()) return;

        // Only a press of Escape leaves focus mode. Its release and repeat are still cancelled, so
        // no Escape event reaches vanilla.
        if (input.key() == GLFW.GLFW_KEY_ESCAPE) {
            if (action == GLFW.GLFW_PRESS) {
                WDKeyboardFocus.deactivate();
            }
            ci.cancel();
            return;
        }

        if (input.key() == GLFW.GLFW_KEY_PAGE_UP || input.key() == GLFW.GLFW_KEY_PAGE_DOWN) {
            if (action == GLFW.GLFW_PRESS || action == GLFW.GLFW_REPEAT) {
                // Page Up sends the negated step and Page Down the positive one. Holding a key
                // zooms again on each repeat.
                double zoom = input.key() == GLFW.GLFW_KEY_PAGE_UP ? -WDKeyboardFocus.getZoomStep() : WDKeyboardFocus.getZoomStep();
                WDKeyboardFocus.adjustZoom(zoom);
            }
            ci.cancel();
            return;
        }

        // Repeat events are neither press nor release, so they are not forwarded to the browser.
        if (action == GLFW.GLFW_PRESS) {
            WDKeyboardFocus.getActiveBrowser().sendKeyPress(input.key(), input.scancode(), input.modifiers());
        } else if (action == GLFW.GLFW_RELEASE) {
            WDKeyboardFocus.getActiveBrowser().sendKeyRelease(input.key(), input.scancode(), input.modifiers());
        }

        if ((action == GLFW.GLFW_PRESS || action == GLFW.GLFW_RELEASE) && input.key() != GLFW.GLFW_KEY_LEFT_SHIFT && input.key() != GLFW.GLFW_KEY_RIGHT_SHIFT) {
            // Mirror the key state to vanilla key mappings, except for the shift keys
            KeyMapping.set(InputConstants.getKey(input), action == GLFW.GLFW_PRESS);
        }
        // Every key is cancelled here, including ones the browser ignores.
        ci.cancel();
    }

    /**
     * Forward typed characters to the focused browser when keyboard focus mode
     * is active and play a typing sound.
     */
    @Inject(method = "charTyped", at = @At("HEAD"), cancellable = true)
    private void wd_interceptCharTyped(long window, CharacterEvent input, CallbackInfo ci) {
        if (!WDKeyboardFocus.shouldInterceptInput()) return;
        // A codepoint outside the BMP becomes a surrogate pair, which is sent as two chars.
        // Modifiers are always 0.
        for (char c : Character.toChars(input.codepoint())) WDKeyboardFocus.getActiveBrowser().sendKeyTyped(c, 0);
        // Play a typing sound at the focused screen
        try {
            var mc = Minecraft.getInstance();
            var pos = WDKeyboardFocus.getScreenOrigin();
            if (mc.level != null && pos != null) {
                // The sound plays only when a world is loaded and the screen origin is known.
                mc.level.playLocalSound(pos, WebDisplays.SOUND_TYPING, SoundSource.BLOCKS, 0.25F, 1F, false);
            }
        } catch (Exception ex) {
            // A failed sound is only logged, and the character has already been sent.
            WebDisplays.LOGGER.error("[keyboard focus diag] Failed to play typing sound", ex);
        }
        ci.cancel();
    }
}
