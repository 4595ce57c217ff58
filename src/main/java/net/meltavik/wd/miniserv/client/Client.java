/*
 * Tracks the bytes a player stores and the bytes served for the MiniServer, against quotas copied
 * from ModConfig when the Client is made, so a later config load leaves existing records alone.
 */
package net.meltavik.wd.miniserv.client;

import java.util.UUID;

import net.meltavik.wd.config.ModConfig;

/**
 * A player's record on the MiniServer: what the player stores and what has been served, against the quotas.
 */
public class Client {

    private final UUID uuid;
    private final String name;
    private long storageUsed;
    private long storageQuota = ModConfig.miniservQuota;
    private long transferUsed;
    private long transferQuota = ModConfig.miniservTransferQuota;

    public Client(UUID uuid, String name) {
        this.uuid = uuid;
        this.name = name;
    }

    /**
     * The check is inclusive: with the default quota of 1966080 bytes and 1966000 used, 80 more
     * bytes fit and 81 do not.
     */
    public boolean canStore(long size) {
        return storageUsed + size <= storageQuota;
    }

    public boolean isWithinQuota() {
        // Strictly below, so once the served bytes reach the quota this stays false.
        return transferUsed < transferQuota;
    }

    public synchronized void addStorage(long size) {
        storageUsed += size;
    }

    public synchronized void removeStorage(long size) {
        // Clamped at 0, so removing more than was recorded never leaves a negative count.
        storageUsed = Math.max(0, storageUsed - size);
    }

    public synchronized void addTransfer(long size) {
        transferUsed += size;
    }

    public UUID getUUID() {
        return uuid;
    }

    public String getName() {
        return name;
    }

    public long getStorageUsed() {
        return storageUsed;
    }

    public long getStorageQuota() {
        return storageQuota;
    }

    public void setStorageQuota(long storageQuota) {
        this.storageQuota = storageQuota;
    }

    public long getTransferUsed() {
        return transferUsed;
    }

    public long getTransferQuota() {
        return transferQuota;
    }

    public void setTransferQuota(long transferQuota) {
        this.transferQuota = transferQuota;
    }
}
