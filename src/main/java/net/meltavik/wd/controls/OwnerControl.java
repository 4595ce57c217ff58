/*
 * A control that hands a screen to another player found by exact name among those online. execute
 * replaces the stored owner name and UUID with the target's, logs the transfer and marks the block
 * entity changed. It returns false, changing nothing, when no online player has that name. The
 * target name travels in the tag under "Owner".
 */
package net.meltavik.wd.controls;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.meltavik.wd.WebDisplays;
import net.meltavik.wd.entity.ScreenBlockEntity;
import net.meltavik.wd.entity.ScreenData;
import net.meltavik.wd.utilities.BlockSide;
import net.meltavik.wd.utilities.serialization.NameUUIDPair;

// Gives the screen to another player, who must be online
public class OwnerControl extends ScreenControl {

    /**
     * Null for a control made by the no-argument constructor until readFromNBT sets it.
     */
    private String newOwner;

    public OwnerControl() {
        super(ScreenControlRegistry.OWNER);
    }

    public OwnerControl(String newOwner) {
        super(ScreenControlRegistry.OWNER);
        this.newOwner = newOwner;
    }

    @Override
    public boolean execute(Level world, ScreenBlockEntity te, ScreenData screen, BlockSide side, Player player, CompoundTag data) {
        // Must run on the server: the cast to ServerLevel fails on a client level.
        ServerPlayer target = ((ServerLevel) world).getServer().getPlayerList().getPlayerByName(newOwner);
        if (target == null)
            return false;

        // Both name and UUID are taken from the online player, so hasPermission's UUID check then
        // matches the new owner.
        screen.ownerPair = new NameUUIDPair(target.getName().getString(), target.getUUID());
        WebDisplays.LOGGER.info("Player {} gave screen at {} to {}",
            player.getName().getString(), te.getBlockPos(), newOwner);
        te.setChanged();
        return true;
    }

    @Override
    public boolean hasPermission(ScreenData screen, Player player) {
        // Only the owner
        return screen.ownerPair != null && screen.ownerPair.uuid.equals(player.getUUID());
    }

    @Override
    public void writeToNBT(CompoundTag tag) {
        super.writeToNBT(tag);
        tag.putString("Owner", newOwner);
    }

    @Override
    public void readFromNBT(CompoundTag tag) {
        // A missing key gives an empty name rather than null.
        newOwner = tag.getString("Owner").orElse("");
    }
}
