/*
 * Keeps a static, in-memory registry of pads keyed by pad UUID, each holding its URL, owner and
 * last access time. Lookups and URL updates refresh that time, and cleanupOldPads evicts entries
 * idle past the timeout. Callers of getPad must therefore handle null for ids that are unknown or
 * have expired.
 */
package net.meltavik.wd.miniserv;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.meltavik.wd.WebDisplays;

public class MinePadServer {
    
    private static final Map<UUID, MinePadInstance> pads = new HashMap<>();
    
    public static class MinePadInstance {
        public final UUID id;
        public String url;
        public final UUID owner;
        public long lastAccess;
        
        public MinePadInstance(UUID id, String url, UUID owner) {
            this.id = id;
            this.url = url;
            this.owner = owner;
            this.lastAccess = System.currentTimeMillis();
        }
    }
    
    /**
     * Replaces any existing entry for the same id, resetting its URL, owner and access time.
     */
    public static void registerPad(UUID padId, String url, ServerPlayer player) {
        MinePadInstance instance = new MinePadInstance(padId, url, player.getUUID());
        pads.put(padId, instance);
        WebDisplays.LOGGER.info("Registered MinePad {} for player {}", padId, player.getName().getString());
    }
    
    public static MinePadInstance getPad(UUID padId) {
        MinePadInstance pad = pads.get(padId);
        if (pad != null) {
            pad.lastAccess = System.currentTimeMillis();
        }
        return pad;
    }
    
    /**
     * Unknown ids are ignored silently.
     */
    public static void updatePadUrl(UUID padId, String newUrl) {
        MinePadInstance pad = pads.get(padId);
        if (pad != null) {
            pad.url = newUrl;
            pad.lastAccess = System.currentTimeMillis();
        }
    }
    
    public static void cleanupOldPads() {
        long now = System.currentTimeMillis();
        // 30 * 60 * 1000 = 1,800,000 ms; the int product fits before it is widened to long.
        long timeout = 30 * 60 * 1000; // 30 minutes
        
        pads.entrySet().removeIf(entry -> {
            MinePadInstance pad = entry.getValue();
            return now - pad.lastAccess > timeout;
        });
    }
}
