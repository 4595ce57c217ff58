/*
 * Receives a MinePad's id and URL from the client, registers them with MinePadServer under the
 * sending player and logs the creation. The client-side send only wraps both values in a
 * MinepadUrl payload.
 */
package net.meltavik.wd.net;

import java.util.UUID;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.server.level.ServerPlayer;
import net.meltavik.wd.WebDisplays;
import net.meltavik.wd.miniserv.MinePadServer;

public class C2SMessageMinepadUrl {
    public static void send(UUID padId, String url) {
        ClientPlayNetworking.send(new C2SPayloads.MinepadUrl(padId, url));
    }

    public static void register() {
        ServerPlayNetworking.registerGlobalReceiver(C2SPayloads.MinepadUrl.TYPE, (payload, context) -> {
            // Registration is moved onto the server thread before MinePadServer is called.
            context.server().execute(() -> handleMinepadUrl(context.player(), payload.padId(), payload.url()));
        });
    }

    private static void handleMinepadUrl(ServerPlayer player, UUID padId, String url) {
        MinePadServer.registerPad(padId, url, player);
        WebDisplays.LOGGER.info("Player {} created MinePad {} with URL: {}",
            player.getName().getString(), padId, url);
    }
}
