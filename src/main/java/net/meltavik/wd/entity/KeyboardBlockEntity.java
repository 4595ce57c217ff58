/*
 * A block entity with no state or behaviour of its own, bound to KEYBOARD_BLOCK_ENTITY, which must
 * be registered before any is constructed.
 */
package net.meltavik.wd.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.meltavik.wd.registry.BlockEntityRegistry;

public class KeyboardBlockEntity extends BlockEntity {
    public KeyboardBlockEntity(BlockPos pos, BlockState state) {
        super(BlockEntityRegistry.KEYBOARD_BLOCK_ENTITY, pos, state);
    }
}
