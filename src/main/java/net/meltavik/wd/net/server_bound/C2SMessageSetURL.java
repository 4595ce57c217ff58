/*
 * Lets a client change the URL of a screen face. The change is applied on the server only when the
 * player is within 8 blocks of the block centre and holds the URL-change right on that face.
 * register must run on the server before such payloads arrive.
 */
package net.meltavik.wd.net.server_bound;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.meltavik.wd.entity.ScreenBlockEntity;
import net.meltavik.wd.net.C2SPayloads;
import net.meltavik.wd.utilities.BlockSide;

public class C2SMessageSetURL {
    public static void register() {
        ServerPlayNetworking.registerGlobalReceiver(C2SPayloads.SetURL.TYPE,
            (payload, context) -> handle(payload, context.player()));
    }

    public static void handle(C2SPayloads.SetURL payload, ServerPlayer player) {
        BlockPos pos = payload.pos();
        BlockSide side = BlockSide.values()[payload.side() & 0xFF];
        String url = payload.url();

        // The payload fields were copied into locals beforehand, so the queued task reads only
        // those values.
        player.level().getServer().execute(() -> {
            if (player.level() == null) return;
            if (player.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5) > 64.0) return;
            ScreenBlockEntity te = (ScreenBlockEntity) player.level().getBlockEntity(pos);
            // bit 0x01: change URL right
            if (te != null && te.hasScreen(side) && (te.getScreen(side).rightsFor(player) & 0x01) != 0)
                te.setURL(side, url);
        });
    }
}
