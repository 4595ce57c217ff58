/*
 * Lets a client change the URL shown on one side of a screen block. The server receiver checks
 * that the player is within 8 blocks of the block centre and holds the change-URL right. It then
 * stores a sanitized URL on the ScreenData, marks the block entity changed and sends the new state
 * out through S2CMessageScreenUpdate.
 */
package net.meltavik.wd.net;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.meltavik.wd.WebDisplays;
import net.meltavik.wd.entity.ScreenBlockEntity;
import net.meltavik.wd.entity.ScreenData;
import net.meltavik.wd.net.client_bound.S2CMessageScreenUpdate;
import net.meltavik.wd.utilities.BlockSide;
import net.meltavik.wd.utilities.URLBlacklist;
import net.meltavik.wd.utilities.math.Vector3i;

public class C2SMessageSetURL {
    public static void send(Vector3i pos, BlockSide side, String url) {
        // The URL is written without a length limit, but the server reads at most 1024 characters,
        // so longer URLs fail to decode.
        ClientPlayNetworking.send(new C2SPayloads.SetURL(pos.toBlockPos(), (byte)side.ordinal(), url));
    }

    public static void register() {
        ServerPlayNetworking.registerGlobalReceiver(C2SPayloads.SetURL.TYPE, (payload, context) -> {
            context.server().execute(() -> handleSetURL(context.player(), payload.pos(),
                BlockSide.values()[payload.side() & 255], payload.url()));
        });
    }

    private static void handleSetURL(ServerPlayer player, BlockPos pos, BlockSide side, String url) {
        Level world = player.level();

        if(player.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5) > 64.0) {
            WebDisplays.LOGGER.warn("Player {} tried to set URL from too far away", player.getName().getString());
            return;
        }

        if(world.getBlockEntity(pos) instanceof ScreenBlockEntity te) {
            ScreenData scr = te.getScreen(side);

            if(scr != null) {
                // bit 0x01: change URL right
                if((scr.rightsFor(player) & 0x01) == 0) {
                    WebDisplays.LOGGER.warn("Player {} doesn't have permission to change URL", player.getName().getString());
                    return;
                }

                // Kept only so the log line can show the previous value.
                String oldUrl = scr.url;
                // Only the URL returned by URLBlacklist.sanitizeURL is stored. It is set before
                // setChanged so that the saved state and the broadcast state both carry it.
                scr.url = URLBlacklist.sanitizeURL(url);
                te.setChanged();

                WebDisplays.LOGGER.info("Player {} changed screen URL from {} to {}",
                    player.getName().getString(), oldUrl, url);

                S2CMessageScreenUpdate.send(te, scr);
            }
        }
    }
}
