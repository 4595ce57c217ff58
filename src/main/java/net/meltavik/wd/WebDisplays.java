/*
 * Sets up the mod when the game loads it, on client and server alike. It reads the config, reloads
 * the URL blacklist, registers data components, blocks, block entities, items and the typing
 * sound, then the network payload types and the server's handlers for client messages. Server
 * lifecycle hooks start the MiniServer and read its client list from clients.dat in the
 * MiniServer's root. When the server stops, the list is written back before the MiniServer stops.
 * A tick counter runs MinePad cleanup every 1200 server ticks.
 */
package net.meltavik.wd;

import java.io.IOException;
import java.nio.file.Path;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.meltavik.wd.config.ModConfig;
import net.meltavik.wd.miniserv.MinePadServer;
import net.meltavik.wd.miniserv.MiniServer;
import net.meltavik.wd.net.C2SMessageClickScreen;
import net.meltavik.wd.net.C2SMessageMinepadUrl;
import net.meltavik.wd.net.C2SMessageScreenCtrl;
import net.meltavik.wd.net.C2SMessageSetURL;
import net.meltavik.wd.net.C2SPayloads;
import net.meltavik.wd.net.S2CPayloads;
import net.meltavik.wd.net.server_bound.C2SMessageCloseGui;
import net.meltavik.wd.net.server_bound.C2SMessagePadUpdate;
import net.meltavik.wd.net.server_bound.C2SMessageReportVideoTime;
import net.meltavik.wd.net.server_bound.C2SMessageServerAction;
import net.meltavik.wd.net.server_bound.C2SMessageTypeScreen;
import net.meltavik.wd.registry.BlockEntityRegistry;
import net.meltavik.wd.registry.BlockRegistry;
import net.meltavik.wd.registry.ItemRegistry;
import net.meltavik.wd.registry.ModDataComponents;
import net.meltavik.wd.utilities.URLBlacklist;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WebDisplays implements ModInitializer {
    public static final Logger LOGGER = LoggerFactory.getLogger("webdisplays");
    /**
     * Set to the running initializer at the start of onInitialize; null before that.
     */
    public static WebDisplays INSTANCE;
    /**
     * Registered under webdisplays:typing during onInitialize, so it is null until then.
     */
    public static SoundEvent SOUND_TYPING;

    // About once a minute at 20 ticks a second
    private static final int PAD_CLEANUP_TICKS = 1200;

    /**
     * Copied from ModConfig after the config file is read, so it holds the file's value or the
     * default 25566.
     */
    public int miniservPort;
    /**
     * Counts server ticks since initialization and is never reset, so on a client it keeps
     * counting across worlds opened in the same run.
     */
    private int ticks;

    @Override
    public void onInitialize() {
        INSTANCE = this;
        // Settings load first, because the port copy below reads ModConfig and would otherwise get
        // the default.
        ModConfig.load(FabricLoader.getInstance().getConfigDir());
        URLBlacklist.reloadBlacklist();
        miniservPort = ModConfig.miniservPort;

        ModDataComponents.init();
        BlockRegistry.init();
        BlockEntityRegistry.init();
        ItemRegistry.init();
        // One id names both the registry entry and the sound event; a variable-range event has no
        // fixed hearing distance.
        Identifier typing = Identifier.fromNamespaceAndPath("webdisplays", "typing");
        SOUND_TYPING = Registry.register(BuiltInRegistries.SOUND_EVENT, typing, SoundEvent.createVariableRangeEvent(typing));

        registerPayloads();
        registerServerReceivers();

        // The MiniServer must start before loadClients, which dereferences
        // MiniServer.getInstance() without a null check.
        ServerLifecycleEvents.SERVER_STARTED.register(server -> {
            MiniServer.start(server);
            loadClients();
        });
        // Clients are saved while the MiniServer instance still exists; saveClients returns
        // without writing when there is none.
        ServerLifecycleEvents.SERVER_STOPPING.register(server -> {
            saveClients();
            MiniServer.stop();
        });
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            // Pre-increment makes the first cleanup fall on tick 1200 rather than tick 0: going
            // from 1199 to 1200 gives 1200 % 1200 == 0.
            if (++ticks % PAD_CLEANUP_TICKS == 0)
                MinePadServer.cleanupOldPads();
        });
    }

    /**
     * A payload type must be registered with its codec for the direction it travels before it can
     * be sent or received. C2S types are those clients send, S2C those the server sends.
     */
    private static void registerPayloads() {
        PayloadTypeRegistry c2s = PayloadTypeRegistry.playC2S();
        c2s.register(C2SPayloads.ClickScreen.TYPE, C2SPayloads.ClickScreen.CODEC);
        c2s.register(C2SPayloads.SetURL.TYPE, C2SPayloads.SetURL.CODEC);
        c2s.register(C2SPayloads.ReportVideoTime.TYPE, C2SPayloads.ReportVideoTime.CODEC);
        c2s.register(C2SPayloads.MinepadUrl.TYPE, C2SPayloads.MinepadUrl.CODEC);
        c2s.register(C2SPayloads.ScreenCtrl.TYPE, C2SPayloads.ScreenCtrl.CODEC);
        c2s.register(C2SPayloads.TypeScreen.TYPE, C2SPayloads.TypeScreen.CODEC);
        c2s.register(C2SPayloads.CloseGui.TYPE, C2SPayloads.CloseGui.CODEC);
        c2s.register(C2SPayloads.PadUpdate.TYPE, C2SPayloads.PadUpdate.CODEC);
        c2s.register(C2SPayloads.RedstoneCtrl.TYPE, C2SPayloads.RedstoneCtrl.CODEC);
        c2s.register(C2SPayloads.ServerAction.TYPE, C2SPayloads.ServerAction.CODEC);

        PayloadTypeRegistry s2c = PayloadTypeRegistry.playS2C();
        s2c.register(S2CPayloads.AddScreen.TYPE, S2CPayloads.AddScreen.CODEC);
        s2c.register(S2CPayloads.RemoveScreen.TYPE, S2CPayloads.RemoveScreen.CODEC);
        s2c.register(S2CPayloads.ScreenUpdate.TYPE, S2CPayloads.ScreenUpdate.CODEC);
        s2c.register(S2CPayloads.ForwardClick.TYPE, S2CPayloads.ForwardClick.CODEC);
        s2c.register(S2CPayloads.JSResponse.TYPE, S2CPayloads.JSResponse.CODEC);
        s2c.register(S2CPayloads.OpenGui.TYPE, S2CPayloads.OpenGui.CODEC);
        // The server forwards typed text and key presses to the players' copies of a screen
        s2c.register(C2SPayloads.ScreenCtrl.TYPE, C2SPayloads.ScreenCtrl.CODEC);
    }

    /**
     * Five message classes bind their own receivers; the other four are bound here by lambdas that
     * pass the payload and the sending player to a static handle method.
     */
    private static void registerServerReceivers() {
        C2SMessageSetURL.register();
        C2SMessageClickScreen.register();
        C2SMessageScreenCtrl.register();
        C2SMessageMinepadUrl.register();
        C2SMessageReportVideoTime.register();
        ServerPlayNetworking.registerGlobalReceiver(C2SPayloads.TypeScreen.TYPE,
            (payload, context) -> C2SMessageTypeScreen.handle(payload, context.player()));
        ServerPlayNetworking.registerGlobalReceiver(C2SPayloads.CloseGui.TYPE,
            (payload, context) -> C2SMessageCloseGui.handle(payload, context.player()));
        ServerPlayNetworking.registerGlobalReceiver(C2SPayloads.PadUpdate.TYPE,
            (payload, context) -> C2SMessagePadUpdate.handle(payload, context.player()));
        ServerPlayNetworking.registerGlobalReceiver(C2SPayloads.ServerAction.TYPE,
            (payload, context) -> C2SMessageServerAction.handle(payload, context.player()));
    }

    /**
     * The same path is used for loading and saving, so both sides agree on the file.
     */
    private static Path clientsFile(MiniServer miniServer) {
        return miniServer.getServerRoot().resolve("clients.dat");
    }

    private static void loadClients() {
        MiniServer miniServer = MiniServer.getInstance();
        try {
            // A null tag leaves the client manager unchanged.
            CompoundTag tag = NbtIo.read(clientsFile(miniServer));
            if (tag != null)
                miniServer.getClientManager().load(tag);
        } catch (IOException e) {
            // A read failure is logged and server start-up continues with whatever clients the
            // manager already holds.
            LOGGER.error("Failed to load the mini server's clients", e);
        }
    }

    private static void saveClients() {
        MiniServer miniServer = MiniServer.getInstance();
        // With no MiniServer instance there is nothing to save, and no file is written.
        if (miniServer == null) return;

        // A fresh tag on each save, so the file holds only what the manager writes now.
        CompoundTag tag = new CompoundTag();
        miniServer.getClientManager().save(tag);
        try {
            NbtIo.write(tag, clientsFile(miniServer));
        } catch (IOException e) {
            LOGGER.error("Failed to save the mini server's clients", e);
        }
    }
}
