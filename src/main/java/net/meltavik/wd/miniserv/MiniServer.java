package net.meltavik.wd.miniserv;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.LevelResource;
import net.meltavik.wd.WebDisplays;
import net.meltavik.wd.miniserv.client.Client;
import net.meltavik.wd.miniserv.client.ClientManager;

public class MiniServer implements HttpHandler {
    
    private static MiniServer instance;
    private HttpServer server;
    private final ClientManager clientManager;
    /**
     * A concurrent map because handlers run on a thread pool while in-game calls register and
     * unregister entries.
     */
    private final Map<String, ServerFile> hostedFiles;
    private final Path serverRoot;
    /**
     * Becomes true only after HttpServer.start succeeds, so a failed start leaves it false.
     */
    private boolean running = false;
    private int port;
    
    public MiniServer(MinecraftServer mcServer) {
        this.clientManager = new ClientManager();
        this.hostedFiles = new ConcurrentHashMap<>();
        this.serverRoot = mcServer.getWorldPath(LevelResource.ROOT).resolve("webdisplays_server");
        
        try {
            // A failure here is only logged. Construction still completes, and the upload paths
            // call createDirectories again.
            Files.createDirectories(serverRoot);
        } catch (IOException e) {
            WebDisplays.LOGGER.error("Failed to create server directory", e);
        }
        
        // The port is read once here, so a config change afterwards does not move a running
        // server.
        this.port = WebDisplays.INSTANCE.miniservPort;
    }
    
    /**
     * An instance that exists but never started is simply replaced.
     */
    public static void start(MinecraftServer mcServer) {
        if (instance != null && instance.running) {
            WebDisplays.LOGGER.warn("Mini server already running");
            return;
        }
        
        instance = new MiniServer(mcServer);
        instance.startServer();
    }
    
    /**
     * Does nothing unless the server is running, so an instance whose start failed stays
     * referenced until the next start replaces it.
     */
    public static void stop() {
        if (instance != null && instance.running) {
            instance.stopServer();
            instance = null;
        }
    }
    
    public static MiniServer getInstance() {
        return instance;
    }
    
    private void startServer() {
        try {
            // A backlog of 0 lets the JDK use the system default. A port already in use throws
            // IOException, which is logged and leaves running false.
            server = HttpServer.create(new InetSocketAddress(port), 0);
            server.createContext("/", this);
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
            running = true;
            WebDisplays.LOGGER.info("Mini server started on port {}", port);
        } catch (IOException e) {
            WebDisplays.LOGGER.error("Failed to start mini server", e);
        }
    }
    
    private void stopServer() {
        if (server != null) {
            // A delay of 0 stops at once, without waiting for exchanges still in progress.
            server.stop(0);
            running = false;
            WebDisplays.LOGGER.info("Mini server stopped");
        }
    }
    
    /**
     * An unknown client or an unparseable id leaves client null, which the handlers treat as
     * anonymous; unsupported methods get 405.
     */
    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        String clientId = exchange.getRequestHeaders().getFirst("X-Client-Id");
        
        // Without the header, the client UUID may be given as the first path segment
        if(clientId == null && path.length() > 37 && path.charAt(37) == '/') {
            // For "/<36-char uuid>/a.txt", index 37 is the second slash, so the id becomes the 36
            // characters after the first slash and the path becomes "/a.txt".
            clientId = path.substring(1, 37);
            path = path.substring(37);
        }
        
        Client client = null;
        if (clientId != null) {
            try {
                UUID uuid = UUID.fromString(clientId);
                client = clientManager.getClient(uuid);
            } catch (IllegalArgumentException ignored) {}
        }
        
        if (method.equals("GET")) {
            handleGet(exchange, client, path);
        } else if (method.equals("POST") || method.equals("PUT")) {
            handleUpload(exchange, client, path);
        } else if (method.equals("DELETE")) {
            handleDelete(exchange, client, path);
        } else {
            sendResponse(exchange, 405, "Method not allowed");
        }
    }
    
    private void handleGet(HttpExchange exchange, Client client, String path) throws IOException {
        // Hosted keys have no leading slash, so it is stripped before the lookup.
        if(path.startsWith("/"))
            path = path.substring(1);
        
        ServerFile file = hostedFiles.get(path);
        // Public entries are checked before authentication so that anonymous GETs can reach them.
        if (file != null && file.isPublic()) {
            serveFile(exchange, file.getPath());
            return;
        }
        
        if (client == null) {
            sendResponse(exchange, 401, "Unauthorized");
            return;
        }
        
        // A hosted file that is not public is served only to its owner or to users granted access.
        if (file != null && file.hasAccess(client.getUUID())) {
            serveFile(exchange, file.getPath());
            return;
        }
        
        Path clientDir = serverRoot.resolve(client.getUUID().toString());
        // normalize folds "..", so a request such as "../other/x" resolves outside clientDir and
        // the startsWith check answers 403.
        Path requestedFile = clientDir.resolve(path).normalize();
        
        if (!requestedFile.startsWith(clientDir)) {
            sendResponse(exchange, 403, "Forbidden");
            return;
        }
        
        if (Files.exists(requestedFile) && Files.isRegularFile(requestedFile)) {
            // The quota is checked before serving, and the file's size is charged after it has
            // been sent.
            if (client.isWithinQuota()) {
                serveFile(exchange, requestedFile);
                client.addTransfer(Files.size(requestedFile));
            } else {
                sendResponse(exchange, 509, "Bandwidth limit exceeded");
            }
        } else {
            sendResponse(exchange, 404, "Not found");
        }
    }
    
    private void handleUpload(HttpExchange exchange, Client client, String path) throws IOException {
        if (client == null) {
            sendResponse(exchange, 401, "Unauthorized");
            return;
        }

        if(path.startsWith("/"))
            path = path.substring(1);

        Path clientDir = serverRoot.resolve(client.getUUID().toString());
        Files.createDirectories(clientDir);
        
        Path targetFile = clientDir.resolve(path).normalize();
        if (!targetFile.startsWith(clientDir)) {
            sendResponse(exchange, 403, "Forbidden");
            return;
        }
        
        // A declared Content-Length is required because the quota is checked against it before any
        // byte is read.
        String length = exchange.getRequestHeaders().getFirst("Content-Length");
        if (length == null) {
            sendResponse(exchange, 411, "Length required");
            return;
        }
        long contentLength = Long.parseLong(length);
        long oldSize = targetFile.toFile().length();
        
        // Only the growth is checked: replacing a 300-byte file with 1000 bytes asks for 700, and
        // shrinking a file asks for a negative amount.
        if (!client.canStore(contentLength - oldSize)) {
            sendResponse(exchange, 507, "Insufficient storage");
            return;
        }
        
        Files.createDirectories(targetFile.getParent());
        
        try (InputStream in = exchange.getRequestBody();
             OutputStream out = Files.newOutputStream(targetFile)) {
            // Opening the output stream truncates the file, so the old size is released here and
            // each chunk is added back, leaving the count equal to the new size.
            client.removeStorage(oldSize);
            
            byte[] buffer = new byte[8192];
            int read;
            long total = 0;
            
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                client.addStorage(read);
                total += read;
                
                // A body longer than the declared length deletes the partial file, releases what
                // was counted and answers 400.
                if (total > contentLength) {
                    Files.deleteIfExists(targetFile);
                    client.removeStorage(total);
                    sendResponse(exchange, 400, "Bad request");
                    return;
                }
            }
        }
        
        // Only the value "public" registers the file; any other value leaves an existing
        // registration as it is.
        String visibility = exchange.getRequestHeaders().getFirst("X-Visibility");
        if ("public".equals(visibility)) {
            registerFile(client.getUUID() + "/" + path, targetFile, client.getUUID(), true);
        }
        
        sendResponse(exchange, 200, "OK");
    }
    
    private void handleDelete(HttpExchange exchange, Client client, String path) throws IOException {
        if (client == null) {
            sendResponse(exchange, 401, "Unauthorized");
            return;
        }

        if(path.startsWith("/"))
            path = path.substring(1);

        Path clientDir = serverRoot.resolve(client.getUUID().toString());
        Path targetFile = clientDir.resolve(path).normalize();
        
        if (!targetFile.startsWith(clientDir)) {
            sendResponse(exchange, 403, "Forbidden");
            return;
        }
        
        // Storage drops by the size on disk, and the key "<uuid>/<path>" is unregistered so the
        // file stops being served publicly.
        if (Files.exists(targetFile)) {
            long size = Files.size(targetFile);
            Files.delete(targetFile);
            client.removeStorage(size);
            unregisterFile(client.getUUID() + "/" + path);
            sendResponse(exchange, 200, "OK");
        } else {
            sendResponse(exchange, 404, "Not found");
        }
    }
    
    private void serveFile(HttpExchange exchange, Path file) throws IOException {
        // probeContentType may return null for unknown types, hence the octet-stream fallback.
        String contentType = Files.probeContentType(file);
        if (contentType == null) {
            contentType = "application/octet-stream";
        }
        
        // The whole file is read into memory so that its exact length can be sent before the body.
        byte[] content = Files.readAllBytes(file);
        
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(200, content.length);
        
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(content);
        }
    }
    
    private void sendResponse(HttpExchange exchange, int code, String message) throws IOException {
        // Uses the platform default charset; the header gets the byte count, not the character
        // count.
        byte[] response = message.getBytes();
        exchange.sendResponseHeaders(code, response.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(response);
        }
    }
    
    /**
     * Replaces any entry under the same key; the new ServerFile starts with no granted users.
     */
    public void registerFile(String publicPath, Path actualPath, UUID owner, boolean isPublic) {
        hostedFiles.put(publicPath, new ServerFile(actualPath, owner, isPublic));
    }
    
    public void unregisterFile(String publicPath) {
        hostedFiles.remove(publicPath);
    }

    public boolean isHosted(String publicPath) {
        return hostedFiles.containsKey(publicPath);
    }
    
    public String getServerURL() {
        return "http://localhost:" + port;
    }
    
    public ClientManager getClientManager() {
        return clientManager;
    }
    
    public Path getServerRoot() {
        return serverRoot;
    }
    
}
