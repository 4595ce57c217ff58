// The host example: a stand-in for Fabric Loader and the game, doing what they do for this mod and no more. It reads
// the entrypoints of fabric.mod.json on the classpath, calls onInitialize then onInitializeClient, makes the server on
// the world folder given as first argument, connects one player, fires server-started (the MiniServer starts), prints
// the MiniServer's URL, and runs until standard input closes or says "stop", then fires server-stopping.
package net.fabricmc.loader;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.UUID;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public class Host {
    public static void main(String[] args) throws Exception {
        JsonObject entrypoints;
        try (Reader reader = new InputStreamReader(Host.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)) {
            entrypoints = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("entrypoints");
        }
        for (JsonElement main : entrypoints.getAsJsonArray("main"))
            ((ModInitializer) newInstance(main.getAsString())).onInitialize();
        for (JsonElement client : entrypoints.getAsJsonArray("client"))
            ((ClientModInitializer) newInstance(client.getAsString())).onInitializeClient();

        MinecraftServer server = new MinecraftServer(Path.of(args.length > 0 ? args[0] : "world"));
        ServerLevel level = new ServerLevel(server);
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes("Player".getBytes(StandardCharsets.UTF_8)), "Player");
        server.getPlayerList().placeNewPlayer(new ServerPlayer(level, profile));
        Minecraft.getInstance().joinSingleplayer(server, profile);

        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(server);
        System.out.println("MiniServer: " + net.meltavik.wd.miniserv.ServerAPI.getServerURL());

        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = input.readLine(); line != null && !line.trim().equals("stop"); line = input.readLine()) {
            System.out.println("Type \"stop\" to stop the server.");
        }
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(server);
    }

    private static Object newInstance(String className) throws ReflectiveOperationException {
        return Class.forName(className).getDeclaredConstructor().newInstance();
    }
}
