/*
 * A static facade over the running MiniServer for in-game code. Every method first fetches the
 * singleton and returns a neutral result (false, null, an empty list or an all-zero StorageInfo)
 * when no server is running. Files resolve under the server root, in a folder named by the client
 * UUID. uploadFile and getStorageInfo create the client on demand; the other methods need one to
 * exist already. Public keys have the form "<uuid>/<fileName>", the same keys MiniServer checks on
 * GET.
 */
package net.meltavik.wd.miniserv;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.server.level.ServerPlayer;
import net.meltavik.wd.WebDisplays;
import net.meltavik.wd.miniserv.client.Client;

public class ServerAPI {
    
    public static boolean uploadFile(ServerPlayer player, String fileName, byte[] data) {
        MiniServer server = MiniServer.getInstance();
        if (server == null) return false;
        
        Client client = server.getClientManager().getOrCreateClient(player);
        Path clientDir = server.getServerRoot().resolve(client.getUUID().toString());
        Path targetFile = clientDir.resolve(fileName).normalize();
        // toFile().length() is 0 for a missing file, so a new file counts entirely as growth.
        long oldSize = targetFile.toFile().length();
        
        // The quota is checked on the change in size; replacing 500 bytes with 200 gives -300.
        if (!client.canStore(data.length - oldSize)) {
            return false;
        }
        
        try {
            Files.createDirectories(clientDir);
            if (!targetFile.startsWith(clientDir)) return false;
            Files.createDirectories(targetFile.getParent());
            // Files.write truncates an existing file, so storage is adjusted by the difference
            // rather than the full length.
            Files.write(targetFile, data);
            client.addStorage(data.length - oldSize);
            return true;
        } catch (IOException e) {
            WebDisplays.LOGGER.error("Failed to upload file", e);
            return false;
        }
    }
    
    /**
     * Returns false for a missing file as well as for an I/O failure.
     */
    public static boolean deleteFile(ServerPlayer player, String fileName) {
        MiniServer server = MiniServer.getInstance();
        if (server == null) return false;
        
        Client client = server.getClientManager().getClient(player.getUUID());
        if (client == null) return false;
        
        Path clientDir = server.getServerRoot().resolve(client.getUUID().toString());
        Path targetFile = clientDir.resolve(fileName).normalize();
        if (!targetFile.startsWith(clientDir)) return false;
        
        try {
            if (Files.exists(targetFile)) {
                long size = Files.size(targetFile);
                Files.delete(targetFile);
                client.removeStorage(size);
                // The key is built from fileName exactly as given, so it must match the spelling
                // used in makePublic.
                server.unregisterFile(client.getUUID() + "/" + fileName);
                return true;
            }
        } catch (IOException e) {
            WebDisplays.LOGGER.error("Failed to delete file", e);
        }
        
        return false;
    }
    
    public static List<FileInfo> listFiles(ServerPlayer player) {
        MiniServer server = MiniServer.getInstance();
        if (server == null) return new ArrayList<>();
        
        Client client = server.getClientManager().getClient(player.getUUID());
        if (client == null) return new ArrayList<>();
        
        Path clientDir = server.getServerRoot().resolve(client.getUUID().toString());
        List<FileInfo> files = new ArrayList<>();
        
        if (Files.exists(clientDir)) {
            // Walks subfolders recursively; names are relative to the client folder and use the
            // platform separator.
            try (Stream<Path> stream = Files.walk(clientDir)) {
                stream.filter(Files::isRegularFile)
                        .forEach(path -> {
                            // A file whose size or time cannot be read is skipped rather than
                            // failing the whole listing.
                            try {
                                String name = clientDir.relativize(path).toString();
                                long size = Files.size(path);
                                long modified = Files.getLastModifiedTime(path).toMillis();
                                files.add(new FileInfo(name, size, modified));
                            } catch (IOException ignored) {}
                        });
            } catch (IOException e) {
                WebDisplays.LOGGER.error("Failed to list files", e);
            }
        }
        
        return files;
    }
    
    public static String makePublic(ServerPlayer player, String fileName) {
        MiniServer server = MiniServer.getInstance();
        if (server == null) return null;
        
        Client client = server.getClientManager().getClient(player.getUUID());
        if (client == null) return null;
        
        Path clientDir = server.getServerRoot().resolve(client.getUUID().toString());
        Path targetFile = clientDir.resolve(fileName).normalize();
        if (!targetFile.startsWith(clientDir)) return null;
        
        if (Files.exists(targetFile)) {
            String publicPath = client.getUUID() + "/" + fileName;
            server.registerFile(publicPath, targetFile, client.getUUID(), true);
            return server.getServerURL() + "/" + publicPath;
        }
        
        return null;
    }
    
    /**
     * Unregisters unconditionally and returns true whenever the client exists, even if the file
     * was never public.
     */
    public static boolean makePrivate(ServerPlayer player, String fileName) {
        MiniServer server = MiniServer.getInstance();
        if (server == null) return false;
        
        Client client = server.getClientManager().getClient(player.getUUID());
        if (client == null) return false;
        
        String publicPath = client.getUUID() + "/" + fileName;
        server.unregisterFile(publicPath);
        return true;
    }
    
    /**
     * Unlike the lookups above, this creates a client record for a player who has none.
     */
    public static StorageInfo getStorageInfo(ServerPlayer player) {
        MiniServer server = MiniServer.getInstance();
        if (server == null) {
            return new StorageInfo(0, 0, 0, 0);
        }
        
        Client client = server.getClientManager().getOrCreateClient(player);
        return new StorageInfo(
                client.getStorageUsed(),
                client.getStorageQuota(),
                client.getTransferUsed(),
                client.getTransferQuota()
        );
    }
    
    public static String getServerURL() {
        MiniServer server = MiniServer.getInstance();
        return server != null ? server.getServerURL() : null;
    }
    
    /**
     * A plain value holder; lastModified is in epoch milliseconds, taken from the file's
     * modification time.
     */
    public static class FileInfo {
        public final String name;
        public final long size;
        public final long lastModified;
        
        public FileInfo(String name, long size, long lastModified) {
            this.name = name;
            this.size = size;
            this.lastModified = lastModified;
        }
    }
    
    public static class StorageInfo {
        public final long storageUsed;
        public final long storageQuota;
        public final long transferUsed;
        public final long transferQuota;
        
        public StorageInfo(long storageUsed, long storageQuota, long transferUsed, long transferQuota) {
            this.storageUsed = storageUsed;
            this.storageQuota = storageQuota;
            this.transferUsed = transferUsed;
            this.transferQuota = transferQuota;
        }
        
        /**
         * A zero quota yields 0 instead of dividing. The result is not clamped, so 250 of 1000
         * gives 25.0 and 1500 of 1000 gives 150.0.
         */
        public double getStoragePercentage() {
            if (storageQuota == 0) return 0;
            return (double) storageUsed / storageQuota * 100.0;
        }
        
        public double getTransferPercentage() {
            if (transferQuota == 0) return 0;
            return (double) transferUsed / transferQuota * 100.0;
        }
    }
    
}
