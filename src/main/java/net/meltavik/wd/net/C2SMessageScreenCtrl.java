/*
 * Sends screen input (clicks, scrolls, typed text and laser pointer moves) from client to server
 * in a single ScreenCtrl payload and applies it to the screen block entity on the server. Each
 * send method fills only the fields its control type uses and zeroes the rest, and the payload
 * codec writes just those fields. On the server, the receiver rebuilds the enum from its ordinal
 * and moves to the server thread. It then checks distance and the interact right before
 * dispatching on the type.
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

public class C2SMessageScreenCtrl {
    /**
     * The ordinals are the wire values, and C2SPayloads.ScreenCtrl switches on the same numbers
     * (CLICK 0 through TURN_OFF 10), so reordering or inserting constants changes which fields are
     * encoded.
     */
    public enum ControlType {
        CLICK,
        RIGHT_CLICK,
        TYPE,
        SCROLL,
        LASER_MOVE,
        LASER_DOWN,
        LASER_UP,
        KEY_DOWN,
        KEY_UP,
        RUN_JS,
        TURN_OFF
    }

    public static void sendClick(Vector3i pos, BlockSide side, Vector2i clickPos, int button) {
        ClientPlayNetworking.send(new C2SPayloads.ScreenCtrl((byte)ControlType.CLICK.ordinal(), pos.toBlockPos(),
            (byte)side.ordinal(), clickPos.x, clickPos.y, button, 0, ""));
    }

    public static void sendScroll(Vector3i pos, BlockSide side, int scrollAmount) {
        ClientPlayNetworking.send(new C2SPayloads.ScreenCtrl((byte)ControlType.SCROLL.ordinal(), pos.toBlockPos(),
            (byte)side.ordinal(), 0, 0, 0, scrollAmount, ""));
    }

    public static void sendType(Vector3i pos, BlockSide side, String text) {
        ClientPlayNetworking.send(new C2SPayloads.ScreenCtrl((byte)ControlType.TYPE.ordinal(), pos.toBlockPos(),
            (byte)side.ordinal(), 0, 0, 0, 0, text));
    }

    /**
     * The laser methods take the position from the block entity itself rather than from a
     * Vector3i. A move sends no button, and the codec also leaves the button out for this type.
     */
    public static void sendLaserMove(ScreenBlockEntity te, BlockSide side, Vector2i pos) {
        ClientPlayNetworking.send(new C2SPayloads.ScreenCtrl((byte)ControlType.LASER_MOVE.ordinal(), te.getBlockPos(),
            (byte)side.ordinal(), pos.x, pos.y, 0, 0, ""));
    }

    public static void sendLaserDown(ScreenBlockEntity te, BlockSide side, Vector2i pos, int button) {
        ClientPlayNetworking.send(new C2SPayloads.ScreenCtrl((byte)ControlType.LASER_DOWN.ordinal(), te.getBlockPos(),
            (byte)side.ordinal(), pos.x, pos.y, button, 0, ""));
    }

    public static void sendLaserUp(ScreenBlockEntity te, BlockSide side, int button) {
        ClientPlayNetworking.send(new C2SPayloads.ScreenCtrl((byte)ControlType.LASER_UP.ordinal(), te.getBlockPos(),
            (byte)side.ordinal(), 0, 0, button, 0, ""));
    }

    public static void register() {
        ServerPlayNetworking.registerGlobalReceiver(C2SPayloads.ScreenCtrl.TYPE, (payload, context) -> {
            // The byte is the ordinal written by the send methods; it is turned into the enum
            // here, before the hop to the server thread.
            ControlType type = ControlType.values()[payload.controlType()];
            context.server().execute(() -> {
                handleControl(context.player(), type, payload.pos(), BlockSide.values()[payload.side() & 255],
                    payload.x(), payload.y(), payload.button(), payload.scrollAmount(), payload.text());
            });
        });
    }

    private static void handleControl(ServerPlayer player, ControlType type, BlockPos pos, BlockSide side, int x, int y, int button, int scrollAmount, String text) {
        Level world = player.level();

        // Allows a larger reach than clicks or URL changes: 100.0 is 10 blocks squared, so a
        // player 9 blocks away (81) is accepted.
        if(player.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5) > 100.0) {
            WebDisplays.LOGGER.warn("Player {} tried to control screen from too far away", player.getName().getString());
            return;
        }

        if(world.getBlockEntity(pos) instanceof ScreenBlockEntity te) {
            ScreenData scr = te.getScreen(side);

            if(scr == null)
                return;

            // bit 0x02: interact right
            if((scr.rightsFor(player) & 0x02) == 0) {
                WebDisplays.LOGGER.warn("Player {} doesn't have permission to interact", player.getName().getString());
                return;
            }

            switch(type) {
                case CLICK:
                // A laser press is treated as a plain click at its coordinates; the button value
                // is not passed on.
                case LASER_DOWN:
                    te.click(side, new Vector2i(x, y));
                    break;

                case TYPE:
                    if(text != null)
                        te.type(side, text);
                    break;

                case SCROLL:
                    te.scroll(side, scrollAmount);
                    break;

                case LASER_MOVE:
                    // Laser state is written straight to the ScreenData; LASER_UP below clears the
                    // flag again.
                    scr.laserPos.set(x, y);
                    scr.hasLaser = true;
                    break;

                case LASER_UP:
                    scr.hasLaser = false;
                    break;
            }
        }
    }
}
