/*
 * Decides whether a block entity can be a ComputerCraft peripheral and, if so, builds one bound to
 * a single screen face. canProvidePeripheral checks only the block entity type. createPeripheral
 * also needs a screen on the requested side, so it can return null even after a true check.
 */
package net.meltavik.wd.peripherals.cc;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.meltavik.wd.entity.ScreenBlockEntity;
import net.meltavik.wd.peripherals.IPeripheralProvider;
import net.meltavik.wd.utilities.BlockSide;

/**
 * ComputerCraft peripheral provider for web displays
 */
public class CCPeripheralProvider implements IPeripheralProvider {
    
    @Override
    public boolean canProvidePeripheral(Level world, BlockPos pos, Direction side, BlockEntity blockEntity) {
        return blockEntity instanceof ScreenBlockEntity;
    }
    
    @Override
    public Object createPeripheral(Level world, BlockPos pos, Direction side, BlockEntity blockEntity) {
        if (blockEntity instanceof ScreenBlockEntity screenBE) {
            // The face is picked by ordinal, so Direction and BlockSide must list their faces in
            // the same order; for example, Direction.DOWN (ordinal 0) becomes
            // BlockSide.values()[0].
            BlockSide blockSide = BlockSide.values()[side.ordinal()];
            if (screenBE.hasScreen(blockSide)) {
                return new CCScreenPeripheral(screenBE, blockSide);
            }
        }
        return null;
    }
    
    @Override
    public String getPeripheralType() {
        return "webdisplays_screen";
    }
}
