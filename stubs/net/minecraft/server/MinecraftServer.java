// Stand-in for Minecraft's MinecraftServer (a game's server, not rebuilt): a world folder, its players, and tasks run at once.
package net.minecraft.server;

import java.nio.file.Path;

import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.storage.LevelResource;

public class MinecraftServer {
    private final Path worldPath;
    private final PlayerList playerList = new PlayerList();

    public MinecraftServer(Path worldPath) {
        this.worldPath = worldPath;
    }

    public Path getWorldPath(LevelResource resource) {
        return worldPath.resolve(resource.id()).normalize();
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public void execute(Runnable task) {
        // Runs at once on any thread; Minecraft queues it when called from another thread.
        task.run();
    }
}
