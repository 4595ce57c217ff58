// Stand-in for Minecraft's client (a whole game, not rebuilt): its level, player, options, GUI and window, and the
// integrated server it is connected to. Tasks run at once.
package net.minecraft.client;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.Gui;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.MinecraftServer;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public ClientLevel level;
    public LocalPlayer player;
    public final Options options = new Options();
    public final Gui gui = new Gui();
    private final Window window = new Window();
    private MinecraftServer singleplayerServer;

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public Window getWindow() {
        return window;
    }

    public void execute(Runnable task) {
        // Runs on any thread; Minecraft queues tasks sent from other threads.
        task.run();
    }

    public MinecraftServer getSingleplayerServer() {
        return singleplayerServer;
    }

    /** Joins the server as the given player, in a fresh client level. */
    public void joinSingleplayer(MinecraftServer server, GameProfile profile) {
        singleplayerServer = server;
        level = new ClientLevel();
        player = new LocalPlayer(level, profile);
    }
}
