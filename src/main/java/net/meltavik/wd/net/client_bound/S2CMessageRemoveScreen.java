/*
 * Tells every player tracking a screen block entity to remove one screen face, and applies that
 * removal on the receiving client. send counts the recipients only for logging. The receiver
 * installed by register looks up the block entity at the payload position and calls removeScreen
 * for the decoded side, logging a warning when nothing is there.
 */
package net.meltavik.wd.net.client_bound;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PlayerLookup;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.server.level.ServerPlayer;
import net.meltavik.wd.WebDisplays;
import net.meltavik.wd.entity.ScreenBlockEntity;
import net.meltavik.wd.net.S2CPayloads;
import net.meltavik.wd.utilities.BlockSide;

public class S2CMessageRemoveScreen {
    public static void send(ScreenBlockEntity te, BlockSide side) {
        S2CPayloads.RemoveScreen payload = new S2CPayloads.RemoveScreen(te.getBlockPos(), (byte) side.ordinal());
        int count = 0;
        // The recipients are the players tracking the block entity. When there are none, nothing
        // is sent and the log reports zero.
        for (ServerPlayer player : PlayerLookup.tracking(te)) {
            ServerPlayNetworking.send(player, payload);
            count++;
        }
        WebDisplays.LOGGER.info("[removal diag] S2CMessageRemoveScreen.send(): pos={}, side={}, sent to {} tracking player(s)",
            te.getBlockPos(), side, count);
    }

    public static void register() {
        ClientPlayNetworking.registerGlobalReceiver(S2CPayloads.RemoveScreen.TYPE,
            (payload, context) -> context.client().execute(() -> {
                WebDisplays.LOGGER.info("[removal diag] client received RemoveScreen: pos={}, side={}",
                    payload.pos(), payload.side());
                // Without a loaded client level there is no block entity to change, so the packet
                // is dropped after logging.
                if (context.client().level == null) return;
                ScreenBlockEntity te = (ScreenBlockEntity) context.client().level.getBlockEntity(payload.pos());
                if (te != null)
                    te.removeScreen(BlockSide.values()[payload.side() & 0xFF]);
                else
                    WebDisplays.LOGGER.warn("[removal diag] client RemoveScreen: no ScreenBlockEntity found at {}", payload.pos());
            }));
    }
}
