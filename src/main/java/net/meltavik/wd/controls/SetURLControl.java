/*
 * A control that loads a new URL on one face of a screen. execute passes the stored URL to the
 * block entity's setURL and reports success for any player who holds the URL right checked in
 * hasPermission. The URL travels in the tag under "URL".
 */
package net.meltavik.wd.controls;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.meltavik.wd.entity.ScreenBlockEntity;
import net.meltavik.wd.entity.ScreenData;
import net.meltavik.wd.utilities.BlockSide;

public class SetURLControl extends ScreenControl {

    /**
     * Null for a control made by the no-argument constructor until readFromNBT sets it.
     */
    private String url;

    public SetURLControl() {
        super(ScreenControlRegistry.SET_URL);
    }

    public SetURLControl(String url) {
        super(ScreenControlRegistry.SET_URL);
        this.url = url;
    }

    @Override
    public boolean execute(Level world, ScreenBlockEntity te, ScreenData screen, BlockSide side, Player player, CompoundTag data) {
        // The result is true whatever setURL does with the URL.
        te.setURL(side, url);
        return true;
    }

    @Override
    public boolean hasPermission(ScreenData screen, Player player) {
        // Requires rights bit 0x01
        return (screen.rightsFor(player) & 0x01) != 0;
    }

    @Override
    public void writeToNBT(CompoundTag tag) {
        super.writeToNBT(tag);
        tag.putString("URL", url);
    }

    @Override
    public void readFromNBT(CompoundTag tag) {
        // A missing key gives an empty URL rather than null.
        url = tag.getString("URL").orElse("");
    }
}
