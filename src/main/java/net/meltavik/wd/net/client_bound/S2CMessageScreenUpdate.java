/*
 * Pushes a screen's new URL to clients. send packs the block position, the side as a byte and the
 * URL for each player tracking the block entity. The client receiver calls setURL on the matching
 * side of the screen block entity found there.
 */
package net.meltavik.wd.net.client_bound;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PlayerLookup;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.server.level.ServerPlayer;
import net.meltavik.wd.entity.ScreenBlockEntity;
import net.meltavik.wd.entity.ScreenData;
import net.meltavik.wd.net.S2CPayloads;
import net.meltavik.wd.utilities.BlockSide;

public class S2CMessageScreenUpdate {
    public static void send(ScreenBlockEntity te, ScreenData scr) {
        // The side travels as its ordinal in one byte; the receiver masks it with 0xFF so it reads
        // as non-negative, so a byte of -1 would read as 255.
        S2CPayloads.ScreenUpdate payload = new S2CPayloads.ScreenUpdate(te.getBlockPos(), (byte) scr.side.ordinal(), scr.url);
        for (ServerPlayer player : PlayerLookup.tracking(te)) {
            ServerPlayNetworking.send(player, payload);
        }
    }

    public static void register() {
        ClientPlayNetworking.registerGlobalReceiver(S2CPayloads.ScreenUpdate.TYPE,
            (payload, context) -> context.client().execute(() -> {
                // Skipped when the client has no level loaded.
                if (context.client().level == null) return;
                if (context.client().level.getBlockEntity(payload.pos()) instanceof ScreenBlockEntity te)
                    te.setURL(BlockSide.values()[payload.side() & 0xFF], payload.url());
            }));
    }
}
