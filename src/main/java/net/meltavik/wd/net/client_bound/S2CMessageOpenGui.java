package net.meltavik.wd.net.client_bound;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.server.level.ServerPlayer;
import net.meltavik.wd.net.S2CPayloads;

public class S2CMessageOpenGui {
    /** The GUIs the client opens, in the order of OpenGui's codec */
    public enum GuiType {
        SET_URL,
        SCREEN_CONFIG,
        KEYBOARD,
        MINEPAD,
        SERVER,
        REDSTONE_CTRL
    }

    /** Opens a GUI that takes a number, such as the MinePad's. */
    public static void send(ServerPlayer player, GuiType type, int intData) {
        ServerPlayNetworking.send(player, new S2CPayloads.OpenGui((byte) type.ordinal(), null, (byte) 0, "", intData));
    }
}
