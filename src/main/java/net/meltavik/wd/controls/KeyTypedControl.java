/*
 * Sends one key to a screen: a non-zero character is typed, otherwise the key code is pressed and
 * released. A local browser gets the input directly with the stored modifiers; the server forwards
 * it to the players' copies through te.type or te.pressKey, without modifiers. A client without a
 * browser returns false. Permission needs rights bit 0x02.
 */
package net.meltavik.wd.controls;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.meltavik.wd.entity.ScreenBlockEntity;
import net.meltavik.wd.entity.ScreenData;
import net.meltavik.wd.utilities.BlockSide;

public class KeyTypedControl extends ScreenControl {

	private char character; // The typed character
	private int keyCode; // Original key code
	private int modifiers; // Modifier keys

	public KeyTypedControl() {
		super(ScreenControlRegistry.KEY_TYPED);
	}

	public KeyTypedControl(char character, int keyCode, int modifiers) {
		super(ScreenControlRegistry.KEY_TYPED);
		this.character = character;
		this.keyCode = keyCode;
		this.modifiers = modifiers;
	}

	@Override
	public boolean execute(Level world, ScreenBlockEntity te, ScreenData screen, BlockSide side, Player player, CompoundTag data) {
		if (screen.browser != null) {
			// A character is typed; without one, the key code is pressed and released
			if (character != '\0') {
				screen.browser.sendKeyTyped(character, modifiers);
			} else {
				screen.browser.sendKeyPress(keyCode, 0, modifiers);
				screen.browser.sendKeyRelease(keyCode, 0, modifiers);
			}
			return true;
		}
		if (!world.isClientSide()) {
			// No browser on the server: the players' copies get the key
			if (character != '\0') {
				te.type(side, String.valueOf(character));
			} else {
				te.pressKey(side, keyCode);
			}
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
		// The char is stored as an int and cast back on read; a missing key reads as 0, which is
		// '\0'.
		tag.putInt("Char", character);
		tag.putInt("Key", keyCode);
		tag.putInt("Mod", modifiers);
	}

	@Override
	public void readFromNBT(CompoundTag tag) {
		character = (char) tag.getInt("Char").orElse(0).intValue();
		keyCode = tag.getInt("Key").orElse(0);
		modifiers = tag.getInt("Mod").orElse(0);
	}
}
