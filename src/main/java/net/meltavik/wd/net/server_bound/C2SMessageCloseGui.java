/*
 * Accepts a close-GUI payload from a client and queues an empty task on the server, so no state
 * changes.
 */
package net.meltavik.wd.net.server_bound;

import net.minecraft.server.level.ServerPlayer;
import net.meltavik.wd.net.C2SPayloads;

public class C2SMessageCloseGui {
    public static void handle(C2SPayloads.CloseGui payload, ServerPlayer player) {
        player.level().getServer().execute(() -> {});
    }
}
