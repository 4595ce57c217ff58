/*
 * Carries file requests from a client to the server and carries them out there. send encodes the
 * action as its enum ordinal. handle maps that number back, then on the server thread requires a
 * ServerBlockEntity at the given position before calling the matching ServerAPI operation for the
 * player who sent it.
 */
package net.meltavik.wd.net.server_bound;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.meltavik.wd.WebDisplays;
import net.meltavik.wd.entity.ServerBlockEntity;
import net.meltavik.wd.miniserv.MiniServer;
import net.meltavik.wd.miniserv.ServerAPI;
import net.meltavik.wd.net.C2SPayloads;

public class C2SMessageServerAction {
    /**
     * The ordinal of each constant is the value sent on the wire, so reordering or inserting
     * constants changes what existing packet values mean on both ends.
     */
    public enum Action {
        UPLOAD, DELETE, TOGGLE_PUBLIC, LIST_FILES, GET_STORAGE_INFO
    }

    public static void send(Action action, BlockPos pos, String fileName, byte[] data) {
        ClientPlayNetworking.send(new C2SPayloads.ServerAction(action.ordinal(), pos, fileName, data));
    }

    public static void handle(C2SPayloads.ServerAction payload, ServerPlayer player) {
        // An ordinal outside 0 to 4 makes this array lookup throw before any task is queued.
        Action action = Action.values()[payload.action()];
        BlockPos pos = payload.pos();
        String fileName = payload.fileName();
        byte[] data = payload.data();

        player.level().getServer().execute(() -> {
            BlockEntity blockEntity = player.level().getBlockEntity(pos);
            // The block entity only gates the request: files are addressed by the player and the
            // file name, not by this block.
            if (!(blockEntity instanceof ServerBlockEntity)) return;

            switch (action) {
                case UPLOAD -> {
                    if (ServerAPI.uploadFile(player, fileName, data)) {
                        WebDisplays.LOGGER.info("Player {} uploaded file {} to server",
                            player.getName().getString(), fileName);
                    }
                }

                case DELETE -> {
                    if (ServerAPI.deleteFile(player, fileName)) {
                        WebDisplays.LOGGER.info("Player {} deleted file {} from server",
                            player.getName().getString(), fileName);
                    }
                }

                case TOGGLE_PUBLIC -> {
                    // A public file becomes private again
                    boolean isPublic = MiniServer.getInstance() != null && MiniServer.getInstance().isHosted(player.getUUID() + "/" + fileName);
                    String url = isPublic ? null : ServerAPI.makePublic(player, fileName);
                    if (url != null) {
                        WebDisplays.LOGGER.info("Player {} made file {} public at {}",
                            player.getName().getString(), fileName, url);
                    } else {
                        // Reached when the file was already public, and also when makePublic
                        // returned null.
                        ServerAPI.makePrivate(player, fileName);
                        WebDisplays.LOGGER.info("Player {} made file {} private",
                            player.getName().getString(), fileName);
                    }
                }
            }
        });
    }
}
