/*
 * Records how far a client has played the video on a screen face, so the block entity can keep
 * that position. register must run on the server to install the receiver. handle copies the
 * payload fields first, then on the server thread finds the screen face and stores the time, but
 * only for the URL currently set on that face.
 */
package net.meltavik.wd.net.server_bound;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.meltavik.wd.entity.ScreenBlockEntity;
import net.meltavik.wd.entity.ScreenData;
import net.meltavik.wd.net.C2SPayloads;
import net.meltavik.wd.utilities.BlockSide;

public class C2SMessageReportVideoTime {
    public static void register() {
        ServerPlayNetworking.registerGlobalReceiver(C2SPayloads.ReportVideoTime.TYPE,
            (payload, context) -> handle(payload, context.player()));
    }

    public static void handle(C2SPayloads.ReportVideoTime payload, ServerPlayer player) {
        BlockPos pos = payload.pos();
        BlockSide side = BlockSide.values()[payload.side() & 0xFF];
        String url = payload.url();
        double time = payload.time();

        player.level().getServer().execute(() -> {
            if (player.level() == null) return;
            ScreenBlockEntity te = (ScreenBlockEntity) player.level().getBlockEntity(pos);
            if (te == null) return;
            ScreenData scr = te.getScreen(side);
            if (scr == null) return;

            // Only remember the time if the report is for the video currently shown
            if (scr.url == null || !scr.url.equals(url)) return;

            scr.rememberedVideoTime = time;
            // setChanged marks the block entity as modified so the remembered time is saved along
            // with it.
            te.setChanged();
        });
    }
}
