/*
 * A control with no parameters that turns off one face's screen through the block entity and
 * always reports success. Its tag holds only the inherited control name.
 */
package net.meltavik.wd.controls;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.meltavik.wd.entity.ScreenBlockEntity;
import net.meltavik.wd.entity.ScreenData;
import net.meltavik.wd.utilities.BlockSide;

// Turns the screen off: its browser closes, on the players' copies too
public class TurnOffControl extends ScreenControl {

    public TurnOffControl() {
        super(ScreenControlRegistry.TURN_OFF);
    }

    @Override
    public boolean execute(Level world, ScreenBlockEntity te, ScreenData screen, BlockSide side, Player player, CompoundTag data) {
        te.turnOff(side);
        return true;
    }

    @Override
    public boolean hasPermission(ScreenData screen, Player player) {
        // Requires rights bit 0x04
        return (screen.rightsFor(player) & 0x04) != 0;
    }

    /**
     * Nothing to read, since nothing beyond the control name is written.
     */
    @Override
    public void readFromNBT(CompoundTag tag) {
    }
}
