/*
 * Carries a whole screen from server to clients. send writes the ScreenData to a tag and sends it
 * with the block position to each player tracking the block entity. The client receiver rebuilds a
 * ScreenData from that tag and adds it to the screen block entity at that position.
 */
package net.meltavik.wd.net.client_bound;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PlayerLookup;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.meltavik.wd.entity.ScreenBlockEntity;
import net.meltavik.wd.entity.ScreenData;
import net.meltavik.wd.net.S2CPayloads;

public class S2CMessageAddScreen {
    public static void send(ScreenBlockEntity te, ScreenData scr) {
        CompoundTag tag = new CompoundTag();
        scr.writeToNBT(tag);
        S2CPayloads.AddScreen payload = new S2CPayloads.AddScreen(te.getBlockPos(), tag);
        // Only players tracking the block entity get the screen; other players receive nothing.
        for (ServerPlayer player : PlayerLookup.tracking(te)) {
            ServerPlayNetworking.send(player, payload);
        }
    }

    public static void register() {
        ClientPlayNetworking.registerGlobalReceiver(S2CPayloads.AddScreen.TYPE,
            (payload, context) -> context.client().execute(() -> {
                // Skipped when the client has no level loaded.
                if (context.client().level == null) return;
                // The packet is dropped when the position holds no screen block entity on the
                // client, for example when its chunk is not loaded.
                if (context.client().level.getBlockEntity(payload.pos()) instanceof ScreenBlockEntity te) {
                    ScreenData scr = new ScreenData();
                    scr.readFromNBT(payload.screenData());
                    te.addScreen(scr);
                }
            }));
    }
}
