package net.meltavik.wd.mixin;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.item.ItemEntity;
import net.meltavik.wd.item.ItemMinePad;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Hand a MinePad lying in the world to {@link ItemMinePad#inventoryTick}, which the game calls only for stacks in an
 * inventory: it breaks the pad when it lands far enough below where it was dropped.
 */
@Mixin(ItemEntity.class)
public class MixinItemEntity {
    @Inject(method = "tick", at = @At("TAIL"))
    private void wd_tickDroppedMinePad(CallbackInfo ci) {
        ItemEntity self = (ItemEntity) (Object) this;
        if (self.level() instanceof ServerLevel level && self.getItem().getItem() instanceof ItemMinePad pad)
            pad.inventoryTick(self.getItem(), level, self, null);
    }
}
