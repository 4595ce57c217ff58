package net.meltavik.wd.miniserv.client;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.UUIDUtil;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerPlayer;

/**
 * Manages client records on the server side for the MiniServ system.
 */
public class ClientManager {

    /**
     * Each record is keyed by the player's UUID. getOrCreateClient and load are the only places
     * that add records.
     */
    private final Map<UUID, Client> clients = new ConcurrentHashMap<>();

    /**
     * Get a client by UUID, or null if there is none.
     */
    public Client getClient(UUID uuid) {
        return clients.get(uuid);
    }

    /**
     * Get or create a client by player UUID, creating a new record if
     * the player has no record yet.
     */
    public Client getOrCreateClient(ServerPlayer player) {
        UUID uuid = player.getUUID();
        // An existing record is returned unchanged, so its stored name is not refreshed if the
        // player's name has since changed.
        Client client = clients.get(uuid);
        if (client == null) {
            client = new Client(uuid, player.getName().getString());
            clients.put(uuid, client);
        }
        return client;
    }

    /**
     * Remove a client record.
     */
    public void removeClient(UUID uuid) {
        clients.remove(uuid);
    }

    /**
     * Get a copy of all clients.
     */
    public Map<UUID, Client> getAllClients() {
        // Only the map is copied. The Client objects are shared, so changes made through the copy
        // reach the stored records.
        return new HashMap<>(clients);
    }

    /**
     * Save client data into a CompoundTag.
     */
    public void save(CompoundTag tag) {
        ListTag clientList = new ListTag();
        for (Client client : clients.values()) {
            CompoundTag clientTag = new CompoundTag();
            clientTag.store("UUID", UUIDUtil.CODEC, client.getUUID());
            clientTag.putString("Name", client.getName());
            clientTag.putLong("StorageUsed", client.getStorageUsed());
            clientTag.putLong("StorageQuota", client.getStorageQuota());
            clientTag.putLong("TransferUsed", client.getTransferUsed());
            clientTag.putLong("TransferQuota", client.getTransferQuota());
            clientList.add(clientTag);
        }
        tag.put("Clients", clientList);
    }

    /**
     * Load persisted client data from a CompoundTag, replacing all current records.
     */
    public void load(CompoundTag tag) {
        // Clearing first means a tag without "Clients" leaves no records at all, rather than
        // keeping the ones from before.
        clients.clear();
        if (tag.contains("Clients")) {
            ListTag clientList = tag.getList("Clients").orElse(new ListTag());
            for (int i = 0; i < clientList.size(); i++) {
                CompoundTag clientTag = clientList.getCompound(i).orElse(null);
                // Entries that are not compounds are skipped.
                if (clientTag == null) continue;
                UUID uuid = clientTag.read("UUID", UUIDUtil.CODEC).orElse(null);
                // A missing name loads as an empty string and does not drop the entry.
                String name = clientTag.getString("Name").orElse("");
                // Entries with a missing or unreadable UUID are dropped.
                if (uuid != null) {
                    Client client = new Client(uuid, name);
                    // The used totals are restored by adding them onto the new record. Any missing
                    // numeric field loads as 0.
                    client.addStorage(clientTag.getLong("StorageUsed").orElse(0L));
                    client.setStorageQuota(clientTag.getLong("StorageQuota").orElse(0L));
                    client.addTransfer(clientTag.getLong("TransferUsed").orElse(0L));
                    client.setTransferQuota(clientTag.getLong("TransferQuota").orElse(0L));
                    clients.put(uuid, client);
                }
            }
        }
    }
}
