// Stand-in for Fabric API's ClientPlayNetworking: the client's end of an in-process loopback to the integrated server.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClientPlayNetworking {
    private static final Logger LOGGER = LoggerFactory.getLogger("ClientPlayNetworking");
    private static final Map<CustomPacketPayload.Type<?>, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

    public record Context(Minecraft client) {
    }

    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(type, handler) == null;
    }

    /** Sends to the server as the client's player. */
    public static void send(CustomPacketPayload payload) {
        Minecraft client = Minecraft.getInstance();
        CustomPacketPayload received = PayloadTypeRegistry.playC2S().transmit(payload);
        // Needs an integrated server; a client on a remote server gets this exception, unlike
        // Fabric.
        if (client.player == null || client.getSingleplayerServer() == null)
            throw new IllegalStateException("Not connected to a server");
        ServerPlayer player = client.getSingleplayerServer().getPlayerList().getPlayer(client.player.getUUID());
        // The server receiver runs at once on the calling thread, not later on the server thread.
        ServerPlayNetworking.receive(player, received);
    }

    /** Hands a payload that came from the server to its receiver. */
    @SuppressWarnings("unchecked")
    public static void receive(CustomPacketPayload payload) {
        PlayPayloadHandler<CustomPacketPayload> handler = (PlayPayloadHandler<CustomPacketPayload>) RECEIVERS.get(payload.type());
        if (handler == null) {
            LOGGER.warn("No client receiver for {}, dropped", payload.type().id());
            return;
        }
        handler.receive(payload, new Context(Minecraft.getInstance()));
    }
}
