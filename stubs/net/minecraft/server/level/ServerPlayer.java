// Stand-in for Minecraft's ServerPlayer: a player as the server sees it.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class ServerPlayer extends Player {
    public ServerPlayer(ServerLevel level, GameProfile profile) {
        super(level, profile);
    }

    @Override
    public ServerLevel level() {
        return (ServerLevel) super.level();
    }

    /** Drops the stack from the eyes, as the game does; the player stays its thrower when ownership is retained. */
    public ItemEntity drop(ItemStack stack, boolean throwRandomly, boolean retainOwnership) {
        // No motion or pickup delay is given here, unlike the game's throw.
        ItemEntity item = new ItemEntity(level(), getX(), getY() + 1.62 - 0.3, getZ(), stack);
        if (retainOwnership) item.setThrower(this);
        level().entities.add(item);
        return item;
    }
}
