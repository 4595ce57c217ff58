package net.meltavik.wd.client.network;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Client-side packet receiver registration.
 */
@Environment(EnvType.CLIENT)
public class WDClientNetworkRegistry {

    public static void init() {
        registerClientHandlers();
    }

    private static void registerClientHandlers() {
        // No client handlers are registered
    }
}
