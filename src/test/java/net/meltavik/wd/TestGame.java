package net.meltavik.wd;

import com.cinemamod.mcef.MCEF;
import com.mojang.authlib.GameProfile;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.meltavik.wd.client.WebDisplaysClient;
import net.meltavik.wd.entity.ScreenBlockEntity;
import net.meltavik.wd.entity.ScreenData;
import net.meltavik.wd.registry.BlockRegistry;
import net.meltavik.wd.utilities.BlockSide;
import net.meltavik.wd.utilities.browser.WDClientBrowser;

import org.cef.browser.CefBrowser;
import org.cef.callback.CefQueryCallback;

/**
 * Boots the mod once, as the host does, and makes worlds: a server whose player "Owner" is connected to the client,
 * with a screen block at SCREEN_POS on both copies of the world.
 */
public final class TestGame {
    public static final BlockPos SCREEN_POS = new BlockPos(0, 64, 0);
    /**
     * Guarded by the synchronized start, so the mod's initializers run once per JVM however many
     * games are made.
     */
    private static boolean booted;

    public final MinecraftServer server;
    public final ServerLevel level;
    public final ServerPlayer owner;
    public final Minecraft client = Minecraft.getInstance();

    private TestGame(Path worldDir) {
        server = new MinecraftServer(worldDir);
        level = new ServerLevel(server);
        owner = addPlayer("Owner");
        // The client joins with the owner's UUID, so client.player and owner are the same player.
        client.joinSingleplayer(server, new GameProfile(owner.getUUID(), "Owner"));
        level.setBlockAndUpdate(SCREEN_POS, BlockRegistry.SCREEN.defaultBlockState());
        // The block is placed on each copy separately; neither copy gets it from the other.
        client.level.setBlockAndUpdate(SCREEN_POS, BlockRegistry.SCREEN.defaultBlockState());
    }

    public static synchronized TestGame start(Path worldDir) {
        if (!booted) {
            new WebDisplays().onInitialize();
            new WebDisplaysClient().onInitializeClient();
            booted = true;
        }
        return new TestGame(worldDir);
    }

    /** A player on the server, two blocks in front of the screen's south face. */
    public ServerPlayer addPlayer(String name) {
        // A name-based UUID, so the same name gives the same player UUID on every run.
        ServerPlayer player = new ServerPlayer(level, new GameProfile(UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)), name));
        player.setPos(0.5, 64, 2.5);
        server.getPlayerList().placeNewPlayer(player);
        return player;
    }

    /** Uses the face of the screen block, on the given side of the game. */
    public void use(Level side, BlockSide face) {
        // Relies on BlockSide and Direction having the same order.
        BlockHitResult hit = new BlockHitResult(Vec3.ZERO, Direction.values()[face.ordinal()], SCREEN_POS, false);
        // The server's side acts as owner and the client's side as the client's player.
        BlockRegistry.SCREEN.useWithoutItem(BlockRegistry.SCREEN.defaultBlockState(), side, SCREEN_POS, side == level ? owner : client.player, hit);
    }

    /** The owner adds a screen to the face; @return the server's copy */
    public ScreenData addScreen(BlockSide face) {
        use(level, face);
        return serverScreens().getScreen(face);
    }

    public ScreenBlockEntity serverScreens() {
        return (ScreenBlockEntity) level.getBlockEntity(SCREEN_POS);
    }

    public ScreenBlockEntity clientScreens() {
        return (ScreenBlockEntity) client.level.getBlockEntity(SCREEN_POS);
    }

    /** A page's query through MCEF's client: @return the answer, "failure CODE", or "not taken" */
    public static String query(CefBrowser browser, String request) {
        // An array so the callback can write to it. It is read as soon as query returns, so only
        // an answer given inside that call is seen.
        String[] answer = {"not taken"};
        MCEF.getClient().getHandle().query(browser, request, new CefQueryCallback() {
            public void success(String response) { answer[0] = response; }
            public void failure(int code, String message) { answer[0] = "failure " + code; }
        });
        return answer[0];
    }

    public WDClientBrowser clientBrowser(BlockSide face) {
        ScreenData scr = clientScreens().getScreen(face);
        return scr != null ? scr.browser : null;
    }
}
