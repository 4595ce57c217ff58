/*
 * Applies a click sent by a client to a screen face, on the server thread, after checking the
 * player's distance and their rights on that face.
 */
package net.meltavik.wd.net.server_bound;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.meltavik.wd.entity.ScreenBlockEntity;
import net.meltavik.wd.net.C2SPayloads;
import net.meltavik.wd.utilities.BlockSide;
import net.meltavik.wd.utilities.math.Vector2i;

public class C2SMessageClickScreen {
    public static void handle(C2SPayloads.ClickScreen payload, ServerPlayer player) {
        BlockPos pos = payload.pos();
        BlockSide side = BlockSide.values()[payload.side() & 0xFF];
        int x = payload.x();
        int y = payload.y();

        player.level().getServer().execute(() -> {
            if (player.level() == null) return;
            // This compares squared distance from the block centre, so 64.0 rejects players more
            // than 8 blocks away.
            if (player.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5) > 64.0) return;
            ScreenBlockEntity te = (ScreenBlockEntity) player.level().getBlockEntity(pos);
            // bit 0x02: interact right
            if (te != null && te.hasScreen(side) && (te.getScreen(side).rightsFor(player) & 0x02) != 0)
                te.click(side, new Vector2i(x, y));
        });
    }
}
