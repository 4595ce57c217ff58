// Stand-in for Minecraft's in-game GUI: no menu screen is ever open here.
package net.minecraft.client.gui;

public class Gui {
    /** @return the open menu screen, or null */
    public Object screen() {
        return null;
    }
}
