/*
 * A block entity with no state or behaviour of its own, bound to REDSTONE_CONTROLLER, which must
 * be registered before any is constructed.
 */
package net.meltavik.wd.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.meltavik.wd.registry.BlockEntityRegistry;

public class RedstoneControlBlockEntity extends BlockEntity {
    public RedstoneControlBlockEntity(BlockPos pos, BlockState state) {
        super(BlockEntityRegistry.REDSTONE_CONTROLLER, pos, state);
    }
}
