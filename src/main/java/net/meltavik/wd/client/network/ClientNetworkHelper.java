package net.meltavik.wd.client.network;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.core.BlockPos;
import net.meltavik.wd.net.C2SMessageSetURL;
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
        C2SMessageSetURL.send(new Vector3i(pos), side, url);
    }

    /**
     * Send pad update. Currently sends nothing.
     */
    public static void sendPadUpdate(String url) {
    }
}
