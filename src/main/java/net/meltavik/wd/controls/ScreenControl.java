package net.meltavik.wd.controls;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.meltavik.wd.entity.ScreenBlockEntity;
import net.meltavik.wd.entity.ScreenData;
import net.meltavik.wd.utilities.BlockSide;

/**
 * An action on a screen, run for a player who has the rights it needs.
 */
public abstract class ScreenControl {

    private final ScreenControlRegistry type;

    protected ScreenControl(ScreenControlRegistry type) {
        this.type = type;
    }

    /** @return whether the action was done */
    public abstract boolean execute(Level world, ScreenBlockEntity te, ScreenData screen, BlockSide side, Player player, CompoundTag data);

    public abstract boolean hasPermission(ScreenData screen, Player player);

    public void writeToNBT(CompoundTag tag) {
        tag.putString("Control", type.name());
    }

    public abstract void readFromNBT(CompoundTag tag);
}
