package net.meltavik.wd.controls;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.meltavik.wd.entity.ScreenBlockEntity;
import net.meltavik.wd.entity.ScreenData;
import net.meltavik.wd.utilities.BlockSide;

// Toggles the laser pointer on a screen
public class LaserControl extends ScreenControl {

	private int x; // Laser target position
	private int y;
	private boolean active; // True to enable, false to disable
	private Vec3 laserStart;
	private Vec3 laserEnd;
	private int color = 0xFF0000; // Default red laser

	public LaserControl() {
		super(ScreenControlRegistry.LASER);
	}

	public LaserControl(int x, int y, boolean active) {
		super(ScreenControlRegistry.LASER);
		this.x = x;
		this.y = y;
		this.active = active;
	}

	@Override
	public boolean execute(Level world, ScreenBlockEntity te, ScreenData screen, BlockSide side, Player player, CompoundTag data) {
		if (active) {
			// Enable laser
			screen.laserPos.set(x, y);
			screen.hasLaser = true;
			screen.laserOwner = player.getUUID();

			// Update browser laser mode if available
			if (screen.browser != null && screen.laserMode) {
				// Send mouse move to the laser position
				int browserX = x;
				int browserY = y;
				if (screen.rotation.isVertical) {
					int temp = browserX;
					browserX = browserY;
					// Same rotation as clicks: (x, y) becomes (y, width - x).
					browserY = screen.resolution.x - temp;
				}

				screen.browser.sendMouseMove(browserX, browserY);
			}
		} else {
			// Disable laser only if it's the current owner
			if (screen.laserOwner != null && screen.laserOwner.equals(player.getUUID())) {
				screen.hasLaser = false;
				screen.laserOwner = null;
			}
		}

		te.setChanged();
		return true;
	}

	@Override
	public boolean hasPermission(ScreenData screen, Player player) {
		// Requires rights bit 0x02
		return (screen.rightsFor(player) & 0x02) != 0;
	}

	@Override
	public void writeToNBT(CompoundTag tag) {
		super.writeToNBT(tag);
		tag.putInt("X", x);
		tag.putInt("Y", y);
		tag.putBoolean("Active", active);
		tag.putInt("Color", color);
	}

	@Override
	public void readFromNBT(CompoundTag tag) {
		x = tag.getInt("X").orElse(0);
		y = tag.getInt("Y").orElse(0);
		active = tag.getBoolean("Active").orElse(false);
		// Without a Color key the current color, red by default, is kept.
		if (tag.contains("Color")) {
			color = tag.getInt("Color").orElse(0);
		}
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public boolean isActive() {
		return active;
	}

	public int getColor() {
		return color;
	}
}
