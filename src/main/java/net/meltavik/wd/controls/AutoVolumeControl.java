/*
 * Stores auto-volume settings on a screen: execute copies the enabled flag, maximum distance and
 * maximum volume into the ScreenData, marks the block entity changed and, when auto volume is
 * being turned off, runs a volume script at once. The three values round-trip through NBT under
 * Enabled, Distance and MaxVolume, and permission needs rights bit 0x04.
 */
package net.meltavik.wd.controls;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.meltavik.wd.entity.ScreenBlockEntity;
import net.meltavik.wd.entity.ScreenData;
import net.meltavik.wd.utilities.BlockSide;

// Sets auto volume on/off, its maximum distance and its maximum volume
public class AutoVolumeControl extends ScreenControl {

	private boolean enabled;
	/**
	 * These defaults apply only to the no-argument constructor; readFromNBT uses 0 for a missing
	 * key, so a tag without Distance gives 0 rather than 32.
	 */
	private float maxDistance = 32.0f; // Default
	private float maxVolume = 1.0f;    // Default

	public AutoVolumeControl() {
		super(ScreenControlRegistry.AUTO_VOLUME);
	}

	public AutoVolumeControl(boolean enabled, float maxDistance, float maxVolume) {
		super(ScreenControlRegistry.AUTO_VOLUME);
		this.enabled = enabled;
		this.maxDistance = maxDistance;
		this.maxVolume = maxVolume;
	}

	@Override
	public boolean execute(Level world, ScreenBlockEntity te, ScreenData screen, BlockSide side, Player player, CompoundTag data) {
		screen.autoVolume = enabled;
		screen.autoVolumeDistance = maxDistance;
		screen.autoVolumeMaxLevel = maxVolume;

		// Immediately apply the volume if disabling
		if (!enabled) {
			// Only the disabling path runs a script: it sets the page volume to maxVolume straight
			// away, so maxVolume 0.5 runs volumeScript(0.5) on this side.
			te.runJS(side, ScreenData.volumeScript(maxVolume));
		}

		// Always returns true once the settings are copied, whether or not a script ran.
		te.setChanged();
		return true;
	}

	@Override
	public boolean hasPermission(ScreenData screen, Player player) {
		// Requires rights bit 0x04
		return (screen.rightsFor(player) & 0x04) != 0;
	}

	@Override
	public void writeToNBT(CompoundTag tag) {
		super.writeToNBT(tag);
		tag.putBoolean("Enabled", enabled);
		tag.putFloat("Distance", maxDistance);
		tag.putFloat("MaxVolume", maxVolume);
	}

	@Override
	public void readFromNBT(CompoundTag tag) {
		enabled = tag.getBoolean("Enabled").orElse(false);
		maxDistance = tag.getFloat("Distance").orElse(0.0F);
		maxVolume = tag.getFloat("MaxVolume").orElse(0.0F);
	}

	public boolean isEnabled() {
		return enabled;
	}

	public float getMaxDistance() {
		return maxDistance;
	}

	public float getMaxVolume() {
		return maxVolume;
	}
}
