/*
 * Tests the client-to-server screen and pad messages through TestGame, where a send reaches both
 * the server-side ScreenData and the client browser. Before each test a screen is added on the
 * south side of SCREEN_POS, and its WDClientBrowser records the input events it receives. Refusal
 * tests move the owner away or hand the screen to another owner with chosen rights bits, then
 * check that nothing reaches the browser. The last two tests run payloads through their codecs in
 * a FriendlyByteBuf.
 */
package net.meltavik.wd.net;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.meltavik.wd.TestGame;
import net.meltavik.wd.entity.ScreenData;
import net.meltavik.wd.miniserv.MinePadServer;
import net.meltavik.wd.utilities.BlockSide;
import net.meltavik.wd.utilities.browser.WDClientBrowser;
import net.meltavik.wd.utilities.math.Vector2i;
import net.meltavik.wd.utilities.math.Vector3i;
import net.meltavik.wd.utilities.serialization.NameUUIDPair;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class NetworkingTest {
    /**
     * The send helpers take this Vector3i, while payloads built by hand take TestGame.SCREEN_POS
     * as a BlockPos.
     */
    private static final Vector3i POS = new Vector3i(TestGame.SCREEN_POS);
    private static final BlockSide SIDE = BlockSide.SOUTH;

    @TempDir
    Path dir;
    TestGame game;
    ScreenData screen;
    WDClientBrowser browser;

    @BeforeEach
    void addScreen() {
        game = TestGame.start(dir);
        screen = game.addScreen(SIDE);
        browser = game.clientBrowser(SIDE);
    }

    /** The connected player no longer owns the screen and gets these rights. */
    private void giveScreenAway(int rights) {
        // A random UUID never matches the connected player, so only otherRights decides what the
        // player may do.
        screen.ownerPair = new NameUUIDPair("Someone", UUID.randomUUID());
        screen.otherRights = rights;
    }

    @Test
    void setURLChangesServerScreenAndClientBrowser() {
        C2SMessageSetURL.send(POS, SIDE, "a.example");
        assertEquals("https://a.example", screen.url);
        assertEquals("https://a.example", browser.getURL());
    }

    @Test
    void setURLIsRefusedFromAfarOrWithoutTheRightsBit() {
        String homepage = screen.url;
        // At z 9.0 the player is too far away; both the send helper and a direct handle call with
        // the owner as sender must leave the URL unchanged.
        game.owner.setPos(0.5, 64, 9.0);
        C2SMessageSetURL.send(POS, SIDE, "https://far.example");
        // Fully qualified because the server_bound handler shares its simple name with this
        // package's C2SMessageSetURL.
        net.meltavik.wd.net.server_bound.C2SMessageSetURL.handle(new C2SPayloads.SetURL(TestGame.SCREEN_POS, (byte) SIDE.ordinal(), "https://far.example"), game.owner);
        assertEquals(homepage, screen.url);

        game.owner.setPos(0.5, 64, 2.5);
        // Rights bit 0x02 alone does not allow a URL change, while 0x01 does.
        giveScreenAway(0x02);
        C2SMessageSetURL.send(POS, SIDE, "https://denied.example");
        assertEquals(homepage, browser.getURL());

        screen.otherRights = 0x01;
        C2SMessageSetURL.send(POS, SIDE, "https://allowed.example");
        assertEquals("https://allowed.example", browser.getURL());
    }

    @Test
    void clickScreenClicksClientBrowserAtThePoint() {
        C2SMessageClickScreen.send(POS, SIDE, new Vector2i(10, 20), 0);
        // A click produces a move, a press and a release at the point, with button 0.
        assertEquals(List.of("move 10 20", "press 10 20 0", "release 10 20 0"), browser.events);
    }

    @Test
    void clicksAreRefusedWithoutTheInteractBit() {
        // Bit 0x01 allows URL changes but not interaction, so the click helper, the control click
        // and a direct handle call must all reach nothing.
        giveScreenAway(0x01);
        C2SMessageClickScreen.send(POS, SIDE, new Vector2i(1, 2), 0);
        C2SMessageScreenCtrl.sendClick(POS, SIDE, new Vector2i(1, 2), 0);
        net.meltavik.wd.net.server_bound.C2SMessageClickScreen.handle(new C2SPayloads.ClickScreen(TestGame.SCREEN_POS, (byte) SIDE.ordinal(), 1, 2, 0), game.owner);
        assertTrue(browser.events.isEmpty());
    }

    @Test
    void screenCtrlClickTypeAndScrollReachClientBrowser() {
        C2SMessageScreenCtrl.sendClick(POS, SIDE, new Vector2i(30, 40), 0);
        C2SMessageScreenCtrl.sendType(POS, SIDE, "hi");
        C2SMessageScreenCtrl.sendScroll(POS, SIDE, 3);
        // Typed text is split into one event per character, and the scroll is applied at the last
        // click point, 30 40, as 3.0.
        assertEquals(List.of("move 30 40", "press 30 40 0", "release 30 40 0", "typed h", "typed i", "wheel 30 40 3.0"), browser.events);
    }

    @Test
    void typeScreenTypesTheTextOnlyFromNearbyWithTheInteractBit() {
        ClientPlayNetworking.send(new C2SPayloads.TypeScreen(TestGame.SCREEN_POS, (byte) SIDE.ordinal(), "ok"));
        assertEquals(List.of("typed o", "typed k"), browser.events);
        // At z 20 the player is out of range, so "far" is not typed; "no" is refused for lack of
        // the interact bit, and only "o" and "k" remain.
        game.owner.setPos(0.5, 64, 20.0);
        ClientPlayNetworking.send(new C2SPayloads.TypeScreen(TestGame.SCREEN_POS, (byte) SIDE.ordinal(), "far"));
        game.owner.setPos(0.5, 64, 2.5);
        giveScreenAway(0x01);
        ClientPlayNetworking.send(new C2SPayloads.TypeScreen(TestGame.SCREEN_POS, (byte) SIDE.ordinal(), "no"));
        assertEquals(2, browser.events.size());
    }

    @Test
    void laserMoveSetsTheLaserPointAndLaserUpClearsIt() {
        // The laser messages take the client-side screens and the side rather than a position.
        C2SMessageScreenCtrl.sendLaserMove(game.clientScreens(), SIDE, new Vector2i(5, 6));
        assertTrue(screen.hasLaser);
        assertEquals(5, screen.laserPos.x);
        assertEquals(6, screen.laserPos.y);
        C2SMessageScreenCtrl.sendLaserUp(game.clientScreens(), SIDE, 0);
        assertFalse(screen.hasLaser);
    }

    @Test
    void reportVideoTimeIsKeptOnlyForTheCurrentURL() {
        BlockPos pos = TestGame.SCREEN_POS;
        // A time reported for a URL that is not the screen's current one is dropped, so the
        // remembered time stays 0.0.
        ClientPlayNetworking.send(new C2SPayloads.ReportVideoTime(pos, (byte) SIDE.ordinal(), "https://old.example", 7.0));
        assertEquals(0.0, screen.rememberedVideoTime);
        ClientPlayNetworking.send(new C2SPayloads.ReportVideoTime(pos, (byte) SIDE.ordinal(), screen.url, 12.5));
        assertEquals(12.5, screen.rememberedVideoTime);
    }

    @Test
    void minepadUrlRegistersThePad() {
        UUID padId = UUID.randomUUID();
        C2SMessageMinepadUrl.send(padId, "https://pad.example");
        MinePadServer.MinePadInstance pad = MinePadServer.getPad(padId);
        assertEquals("https://pad.example", pad.url);
        // The pad's owner is the player who sent the message.
        assertEquals(game.owner.getUUID(), pad.owner);
    }

    @Test
    void removeScreenDropsClientCopyAndClosesItsBrowser() {
        // Removing the screen on the server side also removes the client copy and closes its
        // browser.
        game.serverScreens().removeScreen(SIDE);
        assertFalse(game.clientScreens().hasScreen(SIDE));
        assertTrue(browser.isClosed());
    }

    @Test
    void screenCtrlCodecKeepsTheFieldsOfEachControlType() {
        BlockPos pos = new BlockPos(1, 2, 3);
        for (C2SMessageScreenCtrl.ControlType type : C2SMessageScreenCtrl.ControlType.values()) {
            // Every field is non-zero for every type, so the decoded record shows which fields the
            // codec keeps for each type; zero readable bytes afterwards means decode consumed
            // exactly what encode wrote.
            C2SPayloads.ScreenCtrl sent = new C2SPayloads.ScreenCtrl((byte) type.ordinal(), pos, (byte) 4, 7, 8, 2, 9, "text");
            FriendlyByteBuf buf = new FriendlyByteBuf();
            C2SPayloads.ScreenCtrl.CODEC.encode(buf, sent);
            C2SPayloads.ScreenCtrl got = C2SPayloads.ScreenCtrl.CODEC.decode(buf);

            assertEquals(0, buf.readableBytes(), type.name());
            assertEquals(pos, got.pos());
            assertEquals(4, got.side());
            // x survives only for CLICK, LASER_MOVE and LASER_DOWN, text only for TYPE and RUN_JS,
            // and scrollAmount only for SCROLL; any field that is not kept decodes as 0 or "".
            boolean point = type == C2SMessageScreenCtrl.ControlType.CLICK || type == C2SMessageScreenCtrl.ControlType.LASER_MOVE
                || type == C2SMessageScreenCtrl.ControlType.LASER_DOWN;
            assertEquals(point ? 7 : 0, got.x(), type.name());
            boolean text = type == C2SMessageScreenCtrl.ControlType.TYPE || type == C2SMessageScreenCtrl.ControlType.RUN_JS;
            assertEquals(text ? "text" : "", got.text(), type.name());
            assertEquals(type == C2SMessageScreenCtrl.ControlType.SCROLL ? 9 : 0, got.scrollAmount(), type.name());
            // The button survives for CLICK, LASER_DOWN and the types with ordinals 6 to 8.
            boolean button = point && type != C2SMessageScreenCtrl.ControlType.LASER_MOVE || type.ordinal() >= 6 && type.ordinal() <= 8;
            assertEquals(button ? 2 : 0, got.button(), type.name());
        }
    }

    @Test
    void serverActionCodecSendsFileNameAndDataOnlyWhenTheActionHasThem() {
        FriendlyByteBuf buf = new FriendlyByteBuf();
        C2SPayloads.ServerAction.CODEC.encode(buf, new C2SPayloads.ServerAction(0, TestGame.SCREEN_POS, "a.txt", new byte[] { 1, 2 }));
        // Both payloads share one buffer, so the second decode starts where the first one stopped;
        // an extra or missing byte would corrupt it, and the buffer would not end empty.
        C2SPayloads.ServerAction.CODEC.encode(buf, new C2SPayloads.ServerAction(3, TestGame.SCREEN_POS, null, null));
        C2SPayloads.ServerAction upload = C2SPayloads.ServerAction.CODEC.decode(buf);
        C2SPayloads.ServerAction list = C2SPayloads.ServerAction.CODEC.decode(buf);

        assertEquals("a.txt", upload.fileName());
        assertEquals(2, upload.data()[1]);
        // Action 3 carries no name and no data, and both decode as null rather than as empty
        // values.
        assertNull(list.fileName());
        assertNull(list.data());
        assertEquals(0, buf.readableBytes());
    }
}
