package net.meltavik.wd.mixin;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.meltavik.wd.item.ItemMinePad;
import net.meltavik.wd.registry.ModDataComponents;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Mark a MinePad dropped by a player with the height it was dropped from and the player.
 *
 * <p>{@link ItemMinePad#inventoryTick} breaks the pad when it lands far enough below.
 */
@Mixin(ServerPlayer.class)
public class MixinPlayerDrop {
    @Inject(method = "drop(Lnet/minecraft/world/item/ItemStack;ZZ)Lnet/minecraft/world/entity/item/ItemEntity;", at = @At("RETURN"))
    private void wd_markDroppedMinePad(ItemStack stack, boolean throwRandomly, boolean retainOwnership, CallbackInfoReturnable<ItemEntity> cir) {
        ItemEntity item = cir.getReturnValue();
        if (item != null && item.getOwner() != null && item.getItem().getItem() instanceof ItemMinePad) {
            item.getItem().set(ModDataComponents.THROW_HEIGHT, item.getY());
            item.getItem().set(ModDataComponents.THROWER_UUID, item.getOwner().getUUID());
        }
    }
}
