/*
 * Carries a player's click on one side of a screen block from the client to the server. The client
 * side packs the block position, the side ordinal, the click coordinates and the button into a
 * ClickScreen payload. The server receiver checks range and the screen's rights for the player,
 * and only then passes the click on through S2CMessageForwardClick.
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
import net.meltavik.wd.utilities.BlockSide;
import net.meltavik.wd.utilities.math.Vector2i;
import net.meltavik.wd.utilities.math.Vector3i;

public class C2SMessageClickScreen {
    public static void send(Vector3i pos, BlockSide side, Vector2i clickPos, int button) {
        ClientPlayNetworking.send(new C2SPayloads.ClickScreen(pos.toBlockPos(), (byte)side.ordinal(), clickPos.x, clickPos.y, button));
    }

    public static void register() {
        ServerPlayNetworking.registerGlobalReceiver(C2SPayloads.ClickScreen.TYPE, (payload, context) -> {
            // Handling is queued on the server thread, so the world and the block entity are
            // touched from there. The side byte is masked with 255 so that, for example, a byte of
            // -1 becomes index 255 instead of a negative index.
            context.server().execute(() -> handleClick(context.player(), payload.pos(),
                BlockSide.values()[payload.side() & 255], new Vector2i(payload.x(), payload.y()), payload.button()));
        });
    }

    private static void handleClick(ServerPlayer player, BlockPos pos, BlockSide side, Vector2i clickPos, int button) {
        Level world = player.level();

        // Squared distance to the block centre: 64.0 is 8 blocks squared, so a player 9 blocks
        // away (81) is rejected.
        if(player.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5) > 64.0) {
            WebDisplays.LOGGER.warn("Player {} tried to click screen from too far away", player.getName().getString());
            return;
        }

        if(world.getBlockEntity(pos) instanceof ScreenBlockEntity te) {
            ScreenData scr = te.getScreen(side);

            // A side without a screen gets no log and no reply.
            if(scr != null) {
                // bit 0x02: interact right
                if((scr.rightsFor(player) & 0x02) == 0) {
                    WebDisplays.LOGGER.warn("Player {} doesn't have permission to interact", player.getName().getString());
                    return;
                }

                S2CMessageForwardClick.send(world, pos, side, clickPos, button);
                WebDisplays.LOGGER.info("Player {} clicked screen at {}, {}", player.getName().getString(), clickPos.x, clickPos.y);
            }
        }
    }
}
