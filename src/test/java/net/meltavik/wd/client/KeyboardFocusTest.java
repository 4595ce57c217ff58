/*
 * Exercises keyboard focus mode through its mixin handlers, which are called by reflection rather
 * than by the game. Each test boots a TestGame and focuses a screen face by using it on the
 * client. It then checks whether a handler cancelled vanilla and what reached the browser's
 * recorded events. WDKeyboardFocus is used through static methods whose state outlives a test, so
 * each test ends by leaving focus and resetting the zoom. The cases cover cursor mapping, key and
 * character routing, zoom limits and HUD buttons, camera placement, HUD hiding, the mixin config,
 * page queries and the request handler.
 */
package net.meltavik.wd.client;

import static net.meltavik.wd.TestGame.query;
import static org.junit.jupiter.api.Assertions.*;

import com.cinemamod.mcef.MCEF;
import com.cinemamod.mcef.MCEFBrowser;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.world.phys.Vec3;
import net.meltavik.wd.TestGame;
import net.meltavik.wd.WebDisplays;
import net.meltavik.wd.mixin.client.MixinContextualBar;
import net.meltavik.wd.mixin.client.MixinExperienceBar;
import net.meltavik.wd.mixin.client.MixinKeyboardHandler;
import net.meltavik.wd.mixin.client.MixinLocalPlayer;
import net.meltavik.wd.mixin.client.MixinMouseHandlerClick;
import net.meltavik.wd.mixin.client.MixinMouseHandlerScroll;
import net.meltavik.wd.mixin.client.MixinMouseHandlerTurn;
import net.meltavik.wd.utilities.BlockSide;
import net.meltavik.wd.utilities.browser.WDClientBrowser;

import org.cef.network.CefRequest;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

class KeyboardFocusTest {
    @TempDir Path dir;

    /**
     * adjustZoom adds its argument, so passing 1.0 minus the current factor returns the zoom to
     * 1.0 for the next test.
     */
    @AfterEach
    void leaveFocus() {
        WDKeyboardFocus.deactivate();
        WDKeyboardFocus.adjustZoom(1.0 - WDKeyboardFocus.getZoomFactor());
    }

    /** Calls a mixin's handler as the weaver would; @return whether it cancelled vanilla */
    private static boolean cancels(Object mixin, String name, Object... args) {
        // A Class means a static handler, invoked with no receiver. The first declared method with
        // the name is used, so overloads aren't told apart. A cancellable CallbackInfo is appended
        // as the last argument, as injected handlers take it. Reflective failures, including
        // exceptions thrown by the handler, become an AssertionError.
        Class<?> type = mixin instanceof Class<?> c ? c : mixin.getClass();
        Method method = Arrays.stream(type.getDeclaredMethods()).filter(m -> m.getName().equals(name)).findFirst().orElseThrow();
        CallbackInfo ci = new CallbackInfo(name, true);
        Object[] all = Arrays.copyOf(args, args.length + 1);
        all[args.length] = ci;
        try {
            method.setAccessible(true);
            method.invoke(mixin instanceof Class<?> ? null : mixin, all);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return ci.isCancelled();
    }

    /**
     * The shadowed fields are set by reflection on a bare mixin object. A cancelling handler must
     * also have consumed both deltas, which is checked through their sum being 0.
     */
    private static boolean turn(double dx, double dy) throws Exception {
        MixinMouseHandlerTurn mixin = new MixinMouseHandlerTurn();
        Field fx = MixinMouseHandlerTurn.class.getDeclaredField("accumulatedDX");
        Field fy = MixinMouseHandlerTurn.class.getDeclaredField("accumulatedDY");
        fx.setAccessible(true);
        fy.setAccessible(true);
        fx.setDouble(mixin, dx);
        fy.setDouble(mixin, dy);
        boolean cancelled = cancels(mixin, "wd_interceptTurnPlayer", 1.0);
        if (cancelled) assertEquals(0.0, fx.getDouble(mixin) + fy.getDouble(mixin));
        return cancelled;
    }

    private static boolean key(int key, int action) {
        return cancels(new MixinKeyboardHandler(), "wd_interceptKeyPress", 0L, action, new KeyEvent(key, 0, 0));
    }

    /** The game's one mouse handler */
    private static final MixinMouseHandlerClick MOUSE = new MixinMouseHandlerClick();

    /**
     * All clicks go through the one MOUSE instance, so a press and its later release reach the
     * same handler object.
     */
    private static boolean click(int action) {
        return cancels(MOUSE, "wd_interceptOnButton", 0L, new MouseButtonInfo(GLFW.GLFW_MOUSE_BUTTON_LEFT, 0), action);
    }

    /**
     * Inverts how deltas move the window cursor. At zoom 1 a delta of 60 moves it 30, so reaching
     * a point takes twice the distance divided by the zoom, followed by a press and a release.
     */
    private static void clickAt(double windowX, double windowY) throws Exception {
        double zoom = WDKeyboardFocus.getZoomFactor();
        turn((windowX - WDKeyboardFocus.getWindowCursorX()) * 2 / zoom, (windowY - WDKeyboardFocus.getWindowCursorY()) * 2 / zoom);
        click(GLFW.GLFW_PRESS);
        click(GLFW.GLFW_RELEASE);
    }

    /**
     * The owner adds the screen on the server; using the face on the client then puts that face's
     * browser in focus.
     */
    private static TestGame focused(TestGame game, BlockSide face) {
        game.addScreen(face);
        game.use(game.client.level, face);
        return game;
    }

    @Test
    void usingAFaceFocusesItsBrowserAndMouseDeltasMoveBothCursors() throws Exception {
        TestGame game = TestGame.start(dir);
        game.addScreen(BlockSide.SOUTH);
        game.client.options.keyShift.setDown(true);
        game.use(game.client.level, BlockSide.SOUTH);
        WDClientBrowser browser = game.clientBrowser(BlockSide.SOUTH);
        assertSame(browser, WDKeyboardFocus.getActiveBrowser());
        assertFalse(game.client.options.keyShift.isDown());

        WDKeyboardFocus.getCameraPosition(new Vec3(0.5, 65.6, 2.5));
        assertTrue(turn(60, 30));
        // The 60,30 delta moves the page cursor from its start at 640,360 to 768,396, and the
        // window cursor from 240,135 to 270,150.
        assertEquals(List.of("move 768 396"), browser.events);
        assertEquals(270.0, WDKeyboardFocus.getWindowCursorX(), 1e-9);
        assertEquals(150.0, WDKeyboardFocus.getWindowCursorY(), 1e-9);
        turn(60, 0);
        assertEquals(240 + (WDKeyboardFocus.getScreenSpaceX() - 0.5) / 2 / (Math.tan(Math.toRadians(35)) * 480 / 270) * 240, WDKeyboardFocus.getWindowCursorX(), 1e-9,
                "off the video, the window cursor snaps to the pinhole projection of the page's cursor");
    }

    @Test
    void keysGoToTheBrowserAndEscapeLeavesFocus() {
        TestGame game = focused(TestGame.start(dir), BlockSide.SOUTH);
        WDClientBrowser browser = game.clientBrowser(BlockSide.SOUTH);

        assertTrue(key(GLFW.GLFW_KEY_A, GLFW.GLFW_PRESS));
        assertTrue(key(GLFW.GLFW_KEY_A, GLFW.GLFW_RELEASE));
        assertTrue(key(GLFW.GLFW_KEY_LEFT_SHIFT, GLFW.GLFW_PRESS));
        assertFalse(game.client.options.keyShift.isDown(), "shift must not make the player sneak");
        // U+1F600 lies above 0xFFFF, so it reaches the browser as two UTF-16 surrogates, with one
        // typed event each.
        assertTrue(cancels(new MixinKeyboardHandler(), "wd_interceptCharTyped", 0L, new CharacterEvent(0x1F600, 0)));
        assertEquals(List.of("keyPress 65", "keyRelease 65", "keyPress 340", "typed \uD83D", "typed \uDE00"), browser.events);
        assertEquals(List.of(WebDisplays.SOUND_TYPING), game.client.level.sounds);

        // Escape is cancelled but leaves focus instead of being forwarded, so the event count
        // stays at 5.
        assertTrue(key(GLFW.GLFW_KEY_ESCAPE, GLFW.GLFW_PRESS));
        assertFalse(WDKeyboardFocus.isActive());
        assertEquals(5, browser.events.size());
    }

    @Test
    void pageKeysAndHudButtonsZoomWithinBounds() throws Exception {
        focused(TestGame.start(dir), BlockSide.SOUTH);
        // Press, repeat and release of page up take the zoom from 1.0 to 0.8. Forty more presses
        // stop at 0.2, and forty page-down presses stop at 3.0.
        assertTrue(key(GLFW.GLFW_KEY_PAGE_UP, GLFW.GLFW_PRESS));
        assertTrue(key(GLFW.GLFW_KEY_PAGE_UP, GLFW.GLFW_REPEAT));
        assertTrue(key(GLFW.GLFW_KEY_PAGE_UP, GLFW.GLFW_RELEASE));
        assertEquals(0.8, WDKeyboardFocus.getZoomFactor(), 1e-9);
        for (int i = 0; i < 40; i++) key(GLFW.GLFW_KEY_PAGE_UP, GLFW.GLFW_PRESS);
        assertEquals(0.2, WDKeyboardFocus.getZoomFactor(), 1e-9);
        for (int i = 0; i < 40; i++) key(GLFW.GLFW_KEY_PAGE_DOWN, GLFW.GLFW_PRESS);
        assertEquals(3.0, WDKeyboardFocus.getZoomFactor(), 1e-9);
        WDKeyboardFocus.adjustZoom(1.0 - WDKeyboardFocus.getZoomFactor());

        turn(2000, -2000);
        int[] in = WDKeyboardFocus.getZoomInButtonBoundsPx();
        // One zoom-in button click takes 1.0 to 0.95, and two zoom-out clicks take 0.95 to 1.05,
        // so each step is 0.05. The browser sees the moves but not the button clicks.
        clickAt((in[0] + in[2]) / 2.0, (in[1] + in[3]) / 2.0);
        assertEquals(0.95, WDKeyboardFocus.getZoomFactor(), 1e-9);
        int[] out = WDKeyboardFocus.getZoomOutButtonBoundsPx();
        clickAt((out[0] + out[2]) / 2.0, (out[1] + out[3]) / 2.0);
        clickAt((out[0] + out[2]) / 2.0, (out[1] + out[3]) / 2.0);
        assertEquals(1.05, WDKeyboardFocus.getZoomFactor(), 1e-9);
        assertTrue(WDKeyboardFocus.getActiveBrowser().events.stream().allMatch(e -> e.startsWith("move")));
    }

    @Test
    void clicksOverTheVideoAndTheWheelGoToTheBrowser() throws Exception {
        TestGame game = focused(TestGame.start(dir), BlockSide.SOUTH);
        WDClientBrowser browser = game.clientBrowser(BlockSide.SOUTH);

        // With no move first, the click lands at the page cursor's start, 640,360, and the wheel
        // event carries 2.0 at that point.
        assertTrue(click(GLFW.GLFW_PRESS));
        assertTrue(click(GLFW.GLFW_RELEASE));
        assertTrue(cancels(new MixinMouseHandlerScroll(), "wd_interceptOnScroll", 0L, 0.0, 2.0));
        assertEquals(List.of("press 640 360 0", "release 640 360 0", "wheel 640 360 2.0"), browser.events);

        browser.events.clear();
        // The press lands on the page, so after the 600 delta the release still goes to the page,
        // at 1280,360. The next click is cancelled yet adds nothing, because it is off the video.
        click(GLFW.GLFW_PRESS);
        turn(600, 0);
        click(GLFW.GLFW_RELEASE);
        assertTrue(click(GLFW.GLFW_PRESS));
        assertTrue(click(GLFW.GLFW_RELEASE));
        assertEquals(List.of("press 640 360 0", "move 1280 360", "release 1280 360 0"), browser.events,
                "a press on the page gets its release; off the video, clicks stay out of the page");
    }

    @Test
    void cameraSitsOnTheScreenNormalFacingIt() {
        TestGame game = TestGame.start(dir);
        Vec3 eye = new Vec3(2.3, 66.1, 3.7);
        for (BlockSide face : new BlockSide[] {BlockSide.SOUTH, BlockSide.EAST, BlockSide.BOTTOM, BlockSide.TOP}) {
            focused(game, face);
            var n = face.forward;
            // dist is the eye's signed distance from the block centre 0.5,64.5,0.5 along the
            // face's outward normal. For SOUTH, 3.7 - 0.5 = 3.2 puts the camera at 0.5,64.5,3.7.
            double dist = (eye.x - 0.5) * n.x + (eye.y - 64.5) * n.y + (eye.z - 0.5) * n.z;
            // Raising the zoom by 0.5 to 1.5 stretches the camera distance by the same factor: on
            // TOP, 66.1 - 64.5 = 1.6 becomes 2.4.
            if (face == BlockSide.TOP) {
                WDKeyboardFocus.adjustZoom(0.5);
                dist *= 1.5;
            }
            assertVec(0.5 + n.x * dist, 64.5 + n.y * dist, 0.5 + n.z * dist, WDKeyboardFocus.getCameraPosition(eye));
            float[] angle = WDKeyboardFocus.getCameraAngle(eye);
            double pitch = Math.toRadians(angle[0]), yaw = Math.toRadians(angle[1]);
            // The look direction built from pitch and yaw in the game's convention must point into
            // the face, against its normal. The camera's up vector must match the face's up axis.
            assertVec(-n.x, -n.y, -n.z, new Vec3(-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch)));
            assertVec(face.up.x, face.up.y, face.up.z, new Vec3(-Math.sin(yaw) * Math.sin(pitch), Math.cos(pitch), Math.cos(yaw) * Math.sin(pitch)));
        }
        WDKeyboardFocus.deactivate();
        assertNull(WDKeyboardFocus.getCameraPosition(eye));
        assertNull(WDKeyboardFocus.getCameraAngle(eye));
    }

    private static void assertVec(double x, double y, double z, Vec3 actual) {
        assertArrayEquals(new double[] {x, y, z}, new double[] {actual.x, actual.y, actual.z}, 1e-6);
    }

    @Test
    void hudAndMovementAreBlockedOnlyDuringFocus() throws Exception {
        TestGame game = focused(TestGame.start(dir), BlockSide.SOUTH);
        // The handlers get null arguments, so they decide on focus alone. The contextual bar's
        // handler is static and is reached through its Class.
        assertTrue(cancels(new MixinExperienceBar(), "wd_hideExperienceBarDuringFocus", null, null));
        assertTrue(cancels(MixinContextualBar.class, "wd_hideExperienceLevelDuringFocus", null, null, 5));
        assertTrue(cancels(new MixinLocalPlayer(), "wd_blockMovementDuringFocus"));

        key(GLFW.GLFW_KEY_ESCAPE, GLFW.GLFW_PRESS);
        assertFalse(cancels(new MixinExperienceBar(), "wd_hideExperienceBarDuringFocus", null, null));
        assertFalse(cancels(MixinContextualBar.class, "wd_hideExperienceLevelDuringFocus", null, null, 5));
        assertFalse(cancels(new MixinLocalPlayer(), "wd_blockMovementDuringFocus"));
        // After Escape every input handler lets vanilla run, and nothing reached the browser or
        // played a sound.
        assertFalse(turn(60, 30));
        assertFalse(key(GLFW.GLFW_KEY_A, GLFW.GLFW_PRESS));
        assertFalse(cancels(new MixinKeyboardHandler(), "wd_interceptCharTyped", 0L, new CharacterEvent('h', 0)));
        assertFalse(click(GLFW.GLFW_PRESS));
        assertFalse(cancels(new MixinMouseHandlerScroll(), "wd_interceptOnScroll", 0L, 0.0, 2.0));
        assertEquals(List.of(), game.clientBrowser(BlockSide.SOUTH).events);
        assertEquals(List.of(), game.client.level.sounds);
    }

    @Test
    void everyClientMixinIsDeclared() throws Exception {
        JsonObject config;
        try (var in = new InputStreamReader(getClass().getResourceAsStream("/webdisplays.mixins.json"))) {
            config = JsonParser.parseReader(in).getAsJsonObject();
        }
        // The path is resolved against the working directory, so the test expects to run from the
        // project root.
        Path pkg = Path.of("src/main/java/net/meltavik/wd/mixin");
        // Files.list does not descend into subdirectories. The top-level set therefore holds only
        // classes directly in the mixin package, and the client ones are matched separately under
        // the "client." prefix.
        assertEquals(mixinsIn(pkg, ""), names(config, "mixins"));
        assertEquals(mixinsIn(pkg.resolve("client"), "client."), names(config, "client"));
    }

    private static Set<String> names(JsonObject config, String key) {
        return config.getAsJsonArray(key).asList().stream().map(e -> e.getAsString()).collect(Collectors.toSet());
    }

    private static Set<String> mixinsIn(Path dir, String prefix) throws Exception {
        try (Stream<Path> files = Files.list(dir)) {
            return files.map(p -> p.getFileName().toString()).filter(n -> n.endsWith(".java"))
                    .map(n -> prefix + n.substring(0, n.length() - 5)).collect(Collectors.toSet());
        }
    }

    @Test
    void pageQueriesAreAnsweredForTheirScreen() {
        TestGame game = TestGame.start(dir);
        game.addScreen(BlockSide.SOUTH);
        WDClientBrowser browser = game.clientBrowser(BlockSide.SOUTH);

        assertEquals("{\"x\":1,\"y\":1}", query(browser, "WebDisplays_GetSize"));
        assertEquals("{\"side\":3}", query(browser, "WebDisplays_GetSide"));
        assertEquals("{\"rotation\":0}", query(browser, "WebDisplays_GetRotation"));
        assertTrue(JsonParser.parseString(query(browser, "WebDisplays_GetUpgrades")).getAsJsonObject().get("upgrades").isJsonArray());
        // IsOwner is answered from the client's copy, so clearing its ownerPair flips the answer.
        assertEquals("{\"isOwner\":true}", query(browser, "WebDisplays_IsOwner"), "the viewing player owns it");
        game.clientScreens().getScreen(BlockSide.SOUTH).ownerPair = null;
        assertEquals("{\"isOwner\":false}", query(browser, "WebDisplays_IsOwner"));

        // The reported time is stored on the server's copy. Once the client's copy shows another
        // URL, a report leaves that time unchanged.
        assertEquals("{}", query(browser, "WebDisplays_ReportVideoTime(12.5)"));
        assertEquals(12.5, game.serverScreens().getScreen(BlockSide.SOUTH).rememberedVideoTime);
        game.clientScreens().getScreen(BlockSide.SOUTH).url = "https://example.com/old";
        query(browser, "WebDisplays_ReportVideoTime(30)");
        assertEquals(12.5, game.serverScreens().getScreen(BlockSide.SOUTH).rememberedVideoTime, "a report for another video is ignored");

        // An unknown WebDisplays_ query fails with 4, and a query with another prefix goes
        // unanswered. A plain MCEFBrowser fails with 1, and a WDClientBrowser on a face without a
        // screen fails with 3.
        assertEquals("failure 4", query(browser, "WebDisplays_Explode"));
        assertEquals("not taken", query(browser, "SomeoneElse_Query"));
        assertEquals("failure 1", query(new MCEFBrowser(MCEF.getClient(), "about:blank", false), "WebDisplays_GetSize"));
        assertEquals("failure 3", query(new WDClientBrowser(game.clientScreens(), BlockSide.NORTH, "about:blank"), "WebDisplays_GetSize"));
    }

    @Test
    void requestHandlerBlocksAdsAndSetsTheRefererOnVideoHosts() {
        TestGame game = TestGame.start(dir);
        game.addScreen(BlockSide.SOUTH);
        WDClientBrowser browser = game.clientBrowser(BlockSide.SOUTH);
        var cef = MCEF.getClient().getHandle();

        // A true result blocks the request, as for the ad script and the video request with
        // ctier=L. A plain videoplayback request passes with the video site's Referer set, and an
        // unrelated page gets no Referer.
        assertTrue(cef.loadResource(browser, new CefRequest("https://securepubads.g.doubleclick.net/tag/js/gpt.js")));
        assertTrue(cef.loadResource(browser, new CefRequest("https://r1.googlevideo.com/videoplayback?ctier=L&id=1")));
        CefRequest video = new CefRequest("https://rr3.googlevideo.com/videoplayback?id=1");
        assertFalse(cef.loadResource(browser, video));
        assertEquals("https://www.youtube.com/", video.getHeaderByName("Referer"));
        CefRequest page = new CefRequest("https://example.com/index.html");
        assertFalse(cef.loadResource(browser, page));
        assertNull(page.getHeaderByName("Referer"));
    }
}
