package net.meltavik.wd.mixin.client;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.world.phys.Vec3;
import net.meltavik.wd.client.WDKeyboardFocus;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Override camera position and rotation for keyboard focus mode.
 *
 * <p>While {@link WDKeyboardFocus} is active, the camera is moved to
 * {@code WDKeyboardFocus.getCameraPosition()} and turned to
 * {@code WDKeyboardFocus.getCameraAngle()}.
 */
@Mixin(Camera.class)
public class MixinCamera {
    @Shadow private float xRot;
    @Shadow private float yRot;

    @Shadow protected void setRotation(float yRot, float xRot) {}
    @Shadow protected void setPosition(Vec3 position) {}

    /**
     * Runs in Camera.update() right after alignWithEntity and replaces the
     * camera's position and rotation when both overrides are available.
     */
    @Inject(method = "update", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/client/Camera;alignWithEntity(F)V",
            shift = At.Shift.AFTER))
    private void wd_overrideCameraAngle(DeltaTracker deltaTracker, CallbackInfo ci) {
        // Outside focus mode the camera vanilla computed is left untouched.
        if (!WDKeyboardFocus.isActive()) return;

        // The cast lets this mixin call Camera's own public methods, such as position().
        Camera self = (Camera) (Object) this;

        // Vanilla's eye position is the input for both overrides.
        Vec3 realEyePos = self.position();

        // Both overrides are computed from the same eye position, before setPosition changes it.
        Vec3 overriddenPos = WDKeyboardFocus.getCameraPosition(realEyePos);
        // angle[0] is applied as xRot and angle[1] as yRot.
        float[] angle = WDKeyboardFocus.getCameraAngle(realEyePos);

        // Keep vanilla's camera if either override is missing.
        if (angle != null && overriddenPos != null) {
            setPosition(overriddenPos);
            setRotation(angle[1], angle[0]); // param order is (yRot, xRot)
        }
    }
}
