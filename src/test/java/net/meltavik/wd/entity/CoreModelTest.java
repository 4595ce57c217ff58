/*
 * Tests the screen block entity and its helpers. Screens added on the server are mirrored to the
 * client's copy with a browser, and removing the block or the entity closes those browsers.
 * Screens are saved and reloaded, the stored URL is sanitized, and rights depend on owner, friends
 * and blacklist mode. It also covers loading settings from a properties file and the geometry of
 * each `BlockSide`. Each test starts its own `TestGame` in a temporary directory.
 */
package net.meltavik.wd.entity;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.level.storage.TagValueInput;
import net.meltavik.wd.TestGame;
import net.meltavik.wd.config.ModConfig;
import net.meltavik.wd.registry.BlockRegistry;
import net.meltavik.wd.utilities.BlockSide;
import net.meltavik.wd.utilities.URLBlacklist;
import net.meltavik.wd.utilities.browser.WDClientBrowser;
import net.meltavik.wd.utilities.math.Vector3i;
import net.meltavik.wd.utilities.serialization.NameUUIDPair;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CoreModelTest {

    @TempDir
    Path dir;

    @Test
    void screenAddedOnServerAppearsOnClientWithBrowserAtHomepage() {
        TestGame game = TestGame.start(dir);
        ScreenData server = game.addScreen(BlockSide.SOUTH);

        ScreenData client = game.clientScreens().getScreen(BlockSide.SOUTH);
        assertEquals("Owner", server.ownerPair.name);
        assertEquals(game.owner.getUUID(), client.ownerPair.uuid);
        assertEquals(1, client.size.x);
        assertEquals(1280, client.resolution.x);
        assertEquals(ModConfig.homepage, client.browser.getURL());
        // The client's browser is tied back to the client's screen entity and to its face.
        assertSame(game.clientScreens(), client.browser.getBe());
        assertEquals(BlockSide.SOUTH, client.browser.getSide());

        game.serverScreens().setURL(BlockSide.SOUTH, "https://a.example");
        // Using a face that already has a screen leaves its URL unchanged.
        game.use(game.level, BlockSide.SOUTH);
        assertEquals("https://a.example", game.serverScreens().getScreen(BlockSide.SOUTH).url, "using a face with a screen keeps it");
    }

    @Test
    void removingTheBlockOnTheServerRemovesItsScreensFromTheClientCopy() {
        TestGame game = TestGame.start(dir);
        game.addScreen(BlockSide.NORTH);
        game.addScreen(BlockSide.SOUTH);
        WDClientBrowser north = game.clientBrowser(BlockSide.NORTH), south = game.clientBrowser(BlockSide.SOUTH);

        // Replacing the screen block with another block drops both screens from the client's copy
        // and closes their browsers.
        game.level.setBlockAndUpdate(TestGame.SCREEN_POS, BlockRegistry.SERVER.defaultBlockState());
        assertFalse(game.clientScreens().hasScreen(BlockSide.NORTH) || game.clientScreens().hasScreen(BlockSide.SOUTH));
        assertTrue(north.isClosed() && south.isClosed());
    }

    @Test
    void screensAreSavedLoadedAndSentToAClientCopyMadeLater() {
        TestGame game = TestGame.start(dir);
        game.addScreen(BlockSide.WEST);
        game.serverScreens().setURL(BlockSide.WEST, "https://a.example");
        ScreenData saved = game.serverScreens().getScreen(BlockSide.WEST);
        saved.otherRights = 0;
        saved.friends.add(new NameUUIDPair("Friend", UUID.randomUUID()));
        saved.upgrades.add("laser");
        saved.autoVolume = true;
        WDClientBrowser unloaded = game.clientBrowser(BlockSide.WEST);
        // Removing the client's entity closes the browser it held.
        game.clientScreens().setRemoved();
        assertTrue(unloaded.isClosed());

        ScreenBlockEntity loaded = new ScreenBlockEntity(TestGame.SCREEN_POS, BlockRegistry.SCREEN.defaultBlockState());
        // Saves the server entity to a tag and loads it into a fresh entity. Other rights,
        // friends, upgrades and auto-volume must come back.
        loaded.loadWithComponents(TagValueInput.create(ProblemReporter.DISCARDING, null, game.serverScreens().saveWithoutMetadata(null)));
        ScreenData load = loaded.getScreen(BlockSide.WEST);
        assertEquals(List.of(0, saved.friends.get(0).uuid, Set.of("laser"), true), List.of(load.otherRights, load.friends.get(0).uuid, load.upgrades, load.autoVolume));
        game.client.level.setBlockAndUpdate(TestGame.SCREEN_POS, BlockRegistry.SCREEN.defaultBlockState());
        // A client block placed later and loaded from the update tag opens a browser at the saved
        // URL and gets the owner's UUID.
        game.clientScreens().loadWithComponents(TagValueInput.create(ProblemReporter.DISCARDING, null, loaded.getUpdateTag(null)));
        assertEquals("https://a.example", game.clientBrowser(BlockSide.WEST).getURL());
        assertEquals(game.owner.getUUID(), game.clientScreens().getScreen(BlockSide.WEST).ownerPair.uuid);
    }

    @Test
    void urlIsSanitizedAndReachesClientBrowser() {
        TestGame game = TestGame.start(dir);
        ScreenData server = game.addScreen(BlockSide.NORTH);

        game.serverScreens().setURL(BlockSide.NORTH, "example.org");
        assertEquals("https://example.org", server.url);
        assertEquals("https://example.org", game.clientBrowser(BlockSide.NORTH).getURL());

        // A file URL, even in upper case, is replaced by the homepage on both the server and the
        // client.
        game.serverScreens().setURL(BlockSide.NORTH, "FILE:///etc/passwd");
        assertEquals(ModConfig.homepage, server.url);
        assertEquals(ModConfig.homepage, game.clientBrowser(BlockSide.NORTH).getURL());
    }

    @Test
    void rightsFollowOwnerFriendsAndBlacklistMode() {
        TestGame game = TestGame.start(dir);
        ScreenData scr = game.addScreen(BlockSide.EAST);
        ServerPlayer friend = game.addPlayer("Friend");
        ServerPlayer other = game.addPlayer("Other");
        scr.friends.add(new NameUUIDPair("Friend", friend.getUUID()));
        scr.friendRights = 0x0B;
        scr.otherRights = 0x01;

        assertEquals(ScreenData.ALL_RIGHTS, scr.rightsFor(game.owner));
        assertEquals(0x0B, scr.rightsFor(friend));
        assertEquals(0x01, scr.rightsFor(other));

        // In blacklist mode, friends get the other rights (0x01) and everyone else gets the friend
        // rights (0x0B). The owner keeps `ALL_RIGHTS` in both modes.
        scr.blacklistMode = true;
        assertEquals(ScreenData.ALL_RIGHTS, scr.rightsFor(game.owner));
        assertEquals(0x01, scr.rightsFor(friend));
        assertEquals(0x0B, scr.rightsFor(other));
    }

    @Test
    void newScreenGivesFriendsAndOthersUrlAndInteractRights() {
        TestGame game = TestGame.start(dir);
        ScreenData scr = game.addScreen(BlockSide.TOP);
        // A new screen gives a non-friend 0x03.
        assertEquals(0x03, scr.rightsFor(game.addPlayer("Other")));
    }

    @Test
    void settingsFileReplacesDefaultsAndFeedsTheBlacklist() throws Exception {
        // `ModConfig` is static state shared by all tests. The values are kept here and restored
        // in the `finally` block, and the blacklist is reloaded there too.
        String homepage = ModConfig.homepage;
        String[] blacklist = ModConfig.blacklist;
        int port = ModConfig.miniservPort;
        long quota = ModConfig.miniservQuota;
        long transferQuota = ModConfig.miniservTransferQuota;
        try {
            ModConfig.load(dir);
            assertEquals(homepage, ModConfig.homepage, "no file keeps the defaults");

            // The Java string writes two backslashes, which the properties file reduces to one,
            // giving the regex "bad\.example". Blacklist patterns are separated by whitespace.
            Files.writeString(dir.resolve("webdisplays.properties"), String.join("\n",
                "homepage=https://home.example",
                "blacklist=https://bad\\\\.example/.*  .*casino.*",
                "miniservPort=31000",
                "miniservQuota=100",
                "miniservTransferQuota=200"));
            ModConfig.load(dir);
            URLBlacklist.reloadBlacklist();

            assertEquals("https://home.example", ModConfig.homepage);
            assertArrayEquals(new String[] { "https://bad\\.example/.*", ".*casino.*" }, ModConfig.blacklist);
            assertEquals(31000, ModConfig.miniservPort);
            assertEquals(100, ModConfig.miniservQuota);
            assertEquals(200, ModConfig.miniservTransferQuota);
            // A blacklisted address is replaced by the configured homepage, while an allowed one
            // only gains the scheme.
            assertEquals("https://home.example", URLBlacklist.sanitizeURL("bad.example/page"));
            assertEquals("https://good.example", URLBlacklist.sanitizeURL("good.example"));
            // A miniserv client's storage quota comes from `miniservQuota`.
            assertEquals(100, new net.meltavik.wd.miniserv.client.Client(UUID.randomUUID(), "p").getStorageQuota());
        } finally {
            ModConfig.homepage = homepage;
            ModConfig.blacklist = blacklist;
            ModConfig.miniservPort = port;
            ModConfig.miniservQuota = quota;
            ModConfig.miniservTransferQuota = transferQuota;
            URLBlacklist.reloadBlacklist();
        }
    }

    @Test
    void blockSidesHaveOutwardNormalsAndRightIsUpCrossForward() {
        // Indexed by ordinal, these are the outward normals: -y, +y, -z, +z, -x, +x.
        int[][] normals = { { 0, -1, 0 }, { 0, 1, 0 }, { 0, 0, -1 }, { 0, 0, 1 }, { -1, 0, 0 }, { 1, 0, 0 } };
        for (BlockSide side : BlockSide.values()) {
            Vector3i f = side.forward, u = side.up, r = side.right;
            assertArrayEquals(normals[side.ordinal()], new int[] { f.x, f.y, f.z }, side.name());
            // `right` must equal the cross product `up` × `forward`.
            assertArrayEquals(new int[] { u.y * f.z - u.z * f.y, u.z * f.x - u.x * f.z, u.x * f.y - u.y * f.x },
                new int[] { r.x, r.y, r.z }, side.name());
            // Side faces point up along +y. For the top and bottom faces, `up` lies along z, with
            // opposite signs.
            if (f.y == 0) assertEquals(1, u.y, side.name());
        }
        assertEquals(-1, BlockSide.TOP.up.z);
        assertEquals(1, BlockSide.BOTTOM.up.z);
    }
}
