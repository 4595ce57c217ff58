/*
 * Delivers a mouse click at screen pixel coordinates. With a local browser it converts the point
 * for vertical rotation and sends move and press, or release; on the server, which has no browser,
 * it forwards presses to the players' copies through te.click. A client without a browser reports
 * failure. Permission needs rights bit 0x02, and the fields round-trip through NBT as X, Y, Button
 * and Pressed.
 */
package net.meltavik.wd.controls;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.meltavik.wd.entity.ScreenBlockEntity;
import net.meltavik.wd.entity.ScreenData;
import net.meltavik.wd.utilities.BlockSide;
import net.meltavik.wd.utilities.math.Vector2i;

public class ClickControl extends ScreenControl {

	private int x; // Pixel coordinates
	private int y;
	private int button;
	private boolean pressed; // true=press, false=release

	public ClickControl() {
		super(ScreenControlRegistry.CLICK);
	}

	public ClickControl(int x, int y, int button, boolean pressed) {
		super(ScreenControlRegistry.CLICK);
		this.x = x;
		this.y = y;
		this.button = button;
		this.pressed = pressed;
	}

	@Override
	public boolean execute(Level world, ScreenBlockEntity te, ScreenData screen, BlockSide side, Player player, CompoundTag data) {
		if (screen.browser != null) {
			// Convert pixel coordinates to browser coordinates, swapping axes for vertical rotations
			int browserX = x;
			int browserY = y;
			// For a vertical rotation the axes swap and the new Y counts back from resolution.x:
			// with resolution.x 1280, x 100 and y 50 give browserX 50 and browserY 1180.
			if (screen.rotation.isVertical) {
				int temp = browserX;
				browserX = browserY;
				browserY = screen.resolution.x - temp;
			}

			// A press sends a move first so the browser's pointer sits at the click point before
			// the button goes down; a release sends no move.
			if (pressed) {
				// Move mouse first
				screen.browser.sendMouseMove(browserX, browserY);
				// Then press
				screen.browser.sendMousePress(browserX, browserY, button);
			} else {
				// Release
				screen.browser.sendMouseRelease(browserX, browserY, button);
			}

			// Update last mouse position
			screen.lastMousePos.set(x, y);
			return true;
		}
		// On the server only presses are forwarded, so a release just updates lastMousePos; both
		// branches store the unconverted x and y.
		if (!world.isClientSide()) {
			// No browser on the server: the players' copies get the click
			if (pressed) {
				te.click(side, new Vector2i(x, y));
			}
			screen.lastMousePos.set(x, y);
			return true;
		}
		return false;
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
		tag.putInt("Button", button);
		tag.putBoolean("Pressed", pressed);
	}

	@Override
	public void readFromNBT(CompoundTag tag) {
		x = tag.getInt("X").orElse(0);
		y = tag.getInt("Y").orElse(0);
		button = tag.getInt("Button").orElse(0);
		pressed = tag.getBoolean("Pressed").orElse(false);
	}
}
