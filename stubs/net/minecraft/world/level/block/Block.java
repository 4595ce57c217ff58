// Stand-in for Minecraft's Block: a block kind and what using it does.
package net.minecraft.world.level.block;

import java.util.Objects;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class Block {
    private final BlockState defaultState = new BlockState(this);

    /** The game refuses properties that don't carry the block's id. */
    public Block(Properties properties) {
        Objects.requireNonNull(properties.id, "Block id not set");
    }

    /**
     * One fixed state per block here; a Minecraft block with properties has one state per
     * combination of their values.
     */
    public BlockState defaultBlockState() {
        return defaultState;
    }

    public InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    public static class Properties {
        private ResourceKey<Block> id;

        public static Properties of() {
            return new Properties();
        }

        public Properties setId(ResourceKey<Block> id) {
            this.id = id;
            return this;
        }
    }
}
