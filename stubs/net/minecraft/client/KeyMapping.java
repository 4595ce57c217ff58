// Stand-in for Minecraft's KeyMapping: a control bound to a key, held or not.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only held state; the game's class also counts presses for consumeClick.
 */
public class KeyMapping {
    private static final List<KeyMapping> ALL = new ArrayList<>();

    private final InputConstants.Key key;
    private boolean down;

    public KeyMapping(String name, int keyCode) {
        this.key = InputConstants.Type.KEYSYM.getOrCreate(keyCode);
        ALL.add(this);
    }

    public static void set(InputConstants.Key key, boolean held) {
        for (KeyMapping mapping : ALL) {
            if (mapping.key.equals(key)) mapping.setDown(held);
        }
    }

    public void setDown(boolean down) {
        this.down = down;
    }

    public boolean isDown() {
        return down;
    }
}
