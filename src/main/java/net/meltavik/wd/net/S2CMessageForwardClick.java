/*
 * Sends a screen click from the server to every player tracking the block, and replays it on the
 * screen block entity on each client that receives it. The side enum travels as its ordinal byte.
 * register must run on the client before packets of this type arrive.
 */
package net.meltavik.wd.net;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PlayerLookup;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.meltavik.wd.WebDisplays;
import net.meltavik.wd.entity.ScreenBlockEntity;
import net.meltavik.wd.utilities.BlockSide;
import net.meltavik.wd.utilities.math.Vector2i;

public class S2CMessageForwardClick {
    public static void send(Level world, BlockPos pos, BlockSide side, Vector2i clickPos, int button) {
        // Only the server can look up which players track the position, so a call made on the
        // client side sends nothing.
        if (world.isClientSide()) return;
        if (world instanceof ServerLevel serverWorld) {
            S2CPayloads.ForwardClick payload = new S2CPayloads.ForwardClick(pos, (byte) side.ordinal(), clickPos.x, clickPos.y, button);
            for (ServerPlayer player : PlayerLookup.tracking(serverWorld, pos)) {
                ServerPlayNetworking.send(player, payload);
            }
        }
    }

    public static void register() {
        // The side byte is masked with 0xFF to an index from 0 to 255 before BlockSide is chosen,
        // and the handling runs as a task on the client rather than inline in the receiver.
        ClientPlayNetworking.registerGlobalReceiver(S2CPayloads.ForwardClick.TYPE,
            (payload, context) -> context.client().execute(() -> handleClick(context.client(),
                payload.pos(), BlockSide.values()[payload.side() & 0xFF],
                new Vector2i(payload.x(), payload.y()), payload.button())));
    }

    private static void handleClick(Minecraft client, BlockPos pos, BlockSide side, Vector2i clickPos, int button) {
        if (client.level == null) return;
        // If this client has no screen block entity loaded at the position, the click is dropped.
        if (!(client.level.getBlockEntity(pos) instanceof ScreenBlockEntity te)) return;
        te.click(side, clickPos);
        WebDisplays.LOGGER.info("Forwarded click to screen at {}, {}", clickPos.x, clickPos.y);
    }
}
