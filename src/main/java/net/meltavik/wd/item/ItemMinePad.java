/*
 * A single-item tablet whose stack carries its own data components: a pad UUID created on first
 * use, an optional URL that falls back to the configured homepage, and throw data. On the server,
 * using it sends the player a message to open the pad GUI for that id. Landing far below the
 * recorded throw height shatters it into a crafting part.
 */
package net.meltavik.wd.item;

import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.meltavik.wd.config.ModConfig;
import net.meltavik.wd.net.client_bound.S2CMessageOpenGui;
import net.meltavik.wd.registry.ItemRegistry;
import net.meltavik.wd.registry.ModDataComponents;

public class ItemMinePad extends Item {
    
    /**
     * Stack size is forced to 1 whatever the passed properties say, so each pad stack holds
     * exactly one id and URL.
     */
    public ItemMinePad(Properties settings) {
        super(settings.stacksTo(1));
    }

    /**
     * Returns the stored URL, or ModConfig.homepage when the stack has no PAD_URL component.
     */
    public static String getURL(ItemStack stack) {
        final String ret = stack.get(ModDataComponents.PAD_URL);
        return (ret != null) ? ret : ModConfig.homepage;
    }

    public static void setPadURL(ItemStack stack, String url) {
        stack.set(ModDataComponents.PAD_URL, url);
    }

    /**
     * Only the server assigns the id and sends the message, and both sides return SUCCESS. The id
     * is written back to the stack, so later uses reuse it. The message carries the id's int
     * hashCode, not the full UUID.
     */
    @Override
    public InteractionResult use(Level world, Player player, InteractionHand hand) {
        final ItemStack stack = player.getItemInHand(hand);
        if (!world.isClientSide()) {
            UUID padId = stack.get(ModDataComponents.PAD_ID);
            if (padId == null) {
                padId = UUID.randomUUID();
                stack.set(ModDataComponents.PAD_ID, padId);
            }
            S2CMessageOpenGui.send((ServerPlayer) player, S2CMessageOpenGui.GuiType.MINEPAD, padId.hashCode());
        }
        return InteractionResult.SUCCESS;
    }

    /**
     * Runs only for an item entity on the ground. Both throw components are removed before the
     * distance test, so each throw is judged once. Example: a recorded height of 80.0 and a
     * landing at y 60.0 gives 20.0, which shatters; a landing at 60.5 does not.
     */
    @Override
    public void inventoryTick(ItemStack stack, ServerLevel world, Entity entity, EquipmentSlot slot) {
        if (!world.isClientSide() && entity instanceof ItemEntity itemEntity && itemEntity.onGround()) {
            Double height = stack.get(ModDataComponents.THROW_HEIGHT);
            if (height != null) {
                UUID thrower = stack.get(ModDataComponents.THROWER_UUID);
                stack.remove(ModDataComponents.THROW_HEIGHT);
                stack.remove(ModDataComponents.THROWER_UUID);
                if (thrower != null && height - itemEntity.getY() >= 20.0) {
                    // The replacement entity spawns at the pad's exact position before the pad
                    // entity is discarded.
                    world.playSound(null, itemEntity.blockPosition(), SoundEvents.GLASS_BREAK, SoundSource.BLOCKS, 4.f, 1.f);
                    ItemStack extCard = new ItemStack(ItemRegistry.CRAFT_EXTCARD);
                    ItemEntity newItem = new ItemEntity(world, itemEntity.getX(), itemEntity.getY(), itemEntity.getZ(), extCard);
                    world.addFreshEntity(newItem);
                    itemEntity.discard();
                }

            }
        }
    }

}
