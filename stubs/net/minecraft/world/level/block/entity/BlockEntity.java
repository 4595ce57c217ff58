// Stand-in for Minecraft's BlockEntity: data at a block position of a level.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class BlockEntity {
    private final BlockPos pos;
    private final BlockState state;
    private Level level;

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        this.pos = pos;
        this.state = state;
    }

    public BlockPos getBlockPos() {
        return pos;
    }

    public BlockState getBlockState() {
        return state;
    }

    public Level getLevel() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    /** The game calls it on the server before the block entity's block is removed from the world. */
    public void preRemoveSideEffects(BlockPos pos, BlockState state) {
    }

    /** The game marks the chunk for saving; nothing is saved here. */
    public void setChanged() {
    }
}
