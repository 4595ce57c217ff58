// Stand-in for Minecraft's Player: a profile, a position and two hands.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Player extends net.minecraft.world.entity.Entity {
    private final GameProfile profile;
    private final Map<InteractionHand, ItemStack> hands = new EnumMap<>(InteractionHand.class);

    public Player(Level level, GameProfile profile) {
        super(level, profile.id());
        this.profile = profile;
    }

    @Override
    public Component getName() {
        return Component.literal(profile.name());
    }

    /**
     * Always false here, so creative-only paths are never taken; in Minecraft this follows the
     * player's game mode.
     */
    public boolean isCreative() {
        return false;
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return hands.getOrDefault(hand, ItemStack.EMPTY);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        hands.put(hand, stack);
    }

    public ItemStack getMainHandItem() {
        return getItemInHand(InteractionHand.MAIN_HAND);
    }
}
