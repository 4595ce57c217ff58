/*
 * A plain block that gives each placed copy a ServerBlockEntity and has no behaviour of its own
 * beyond creating it.
 */
package net.meltavik.wd.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.meltavik.wd.entity.ServerBlockEntity;

public class ServerBlock extends Block implements EntityBlock {

    public ServerBlock(Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new ServerBlockEntity(pos, state);
    }
}
