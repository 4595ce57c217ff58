package net.meltavik.wd.client.network;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.core.BlockPos;
import net.meltavik.wd.net.C2SMessageSetURL;
import net.meltavik.wd.net.C2SPayloads;
import net.meltavik.wd.utilities.BlockSide;
import net.meltavik.wd.utilities.math.Vector3i;

/**
 * Client-side packet sending helpers.
 */
@Environment(EnvType.CLIENT)
public class ClientNetworkHelper {

    /**
     * Send URL change to server.
     */
    public static void sendSetURL(BlockPos pos, BlockSide side, String url) {
        // The block position is converted to the mod's own Vector3i because that is the type the
        // message takes.
        C2SMessageSetURL.send(new Vector3i(pos), side, url);
    }

    /**
     * Send the held MinePad's new URL to the server.
     */
    public static void sendPadUpdate(String url) {
        // No position is sent: the payload carries only the URL, so the server must find the pad
        // itself.
        ClientPlayNetworking.send(new C2SPayloads.PadUpdate(url));
    }
}
