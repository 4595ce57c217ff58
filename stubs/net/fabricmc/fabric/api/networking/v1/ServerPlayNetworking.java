// Stand-in for Fabric API's ServerPlayNetworking: the server's end of an in-process loopback to the one client.
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServerPlayNetworking {
    private static final Logger LOGGER = LoggerFactory.getLogger("ServerPlayNetworking");
    private static final Map<CustomPacketPayload.Type<?>, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

    public record Context(ServerPlayer player, MinecraftServer server) {
    }

    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(type, handler) == null;
    }

    /** Sends to the client when the player is the one connected to it; other players have no connection here. */
    public static void send(ServerPlayer player, CustomPacketPayload payload) {
        Minecraft client = Minecraft.getInstance();
        CustomPacketPayload received = PayloadTypeRegistry.playS2C().transmit(payload);
        if (client.player == null || !client.player.getUUID().equals(player.getUUID())
                || client.getSingleplayerServer() != player.level().getServer()) {
            LOGGER.debug("{} has no connection, {} not sent", player.getName().getString(), payload.type().id());
            return;
        }
        ClientPlayNetworking.receive(received);
    }

    /** Hands a payload that came from the player's client to its receiver. */
    @SuppressWarnings("unchecked")
    public static void receive(ServerPlayer player, CustomPacketPayload payload) {
        PlayPayloadHandler<CustomPacketPayload> handler = (PlayPayloadHandler<CustomPacketPayload>) RECEIVERS.get(payload.type());
        if (handler == null) {
            LOGGER.warn("No server receiver for {}, dropped", payload.type().id());
            return;
        }
        handler.receive(payload, new Context(player, player.level().getServer()));
    }
}
