/*
 * Tests the mini file server and the MinePad against a TestGame built in a fresh temporary folder.
 * startServer places a server block, binds the mini server to a free port through the
 * server-started event, and records the owner's UUID as the client id. Tests then upload through
 * in-game C2SMessageServerAction messages and through HTTP requests to ServerAPI.getServerURL(),
 * checking status codes, bodies, ServerAPI.listFiles and getStorageInfo. The quotas and the port
 * are static state that tests overwrite, so stopServer fires the stopping event and restores them
 * after every test. The MinePad tests use the pad, drop it through an ItemEntity woven with ASM,
 * read its tooltip key, and let server ticks clear idle pads.
 */
package net.meltavik.wd.miniserv;

import static java.nio.charset.StandardCharsets.UTF_8;
import static net.meltavik.wd.net.server_bound.C2SMessageServerAction.Action.*;
import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.meltavik.wd.TestGame;
import net.meltavik.wd.WebDisplays;
import net.meltavik.wd.client.network.ClientNetworkHelper;
import net.meltavik.wd.config.ModConfig;
import net.meltavik.wd.item.ItemMinePad;
import net.meltavik.wd.mixin.MixinItemEntity;
import net.meltavik.wd.mixin.MixinPlayerDrop;
import net.meltavik.wd.net.C2SMessageMinepadUrl;
import net.meltavik.wd.net.C2SPayloads;
import net.meltavik.wd.net.S2CPayloads;
import net.meltavik.wd.net.client_bound.S2CMessageOpenGui;
import net.meltavik.wd.net.server_bound.C2SMessageServerAction;
import net.meltavik.wd.registry.BlockRegistry;
import net.meltavik.wd.registry.ItemRegistry;
import net.meltavik.wd.registry.ModDataComponents;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.SimpleRemapper;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

class MiniServerTest {
    /**
     * Where startServer puts the server block; act aims every in-game action here, so a message
     * aimed anywhere else finds no server block.
     */
    private static final BlockPos SERVER_POS = new BlockPos(4, 64, 0);
    private static final HttpClient HTTP = HttpClient.newHttpClient();
    /**
     * Holds the last OpenGui payload that reached the client receiver; the MinePad test clears it
     * before each use so it sees only that use's payload.
     */
    private static final AtomicReference<S2CPayloads.OpenGui> OPENED = new AtomicReference<>();
    /**
     * registerGlobalReceiver returns false if the type already has a global receiver; the MinePad
     * test asserts this flag, since OPENED would otherwise never be set.
     */
    private static final boolean GUI_RECEIVER =
        ClientPlayNetworking.registerGlobalReceiver(S2CPayloads.OpenGui.TYPE, (payload, context) -> OPENED.set(payload));

    /**
     * Read when JUnit creates the instance for each test, before any test changes the quotas, so
     * stopServer can put the defaults back.
     */
    private final long quota = ModConfig.miniservQuota, transferQuota = ModConfig.miniservTransferQuota;

    @TempDir
    Path dir;
    private TestGame game;
    private String id;

    @AfterEach
    void stopServer() {
        // Also runs after tests that only call TestGame.start, so game must be set in every test
        // before this method runs.
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(game.server);
        ModConfig.miniservQuota = quota;
        ModConfig.miniservTransferQuota = transferQuota;
        WebDisplays.INSTANCE.miniservPort = ModConfig.miniservPort;
    }

    private void startServer() throws Exception {
        game = TestGame.start(dir);
        game.level.setBlockAndUpdate(SERVER_POS, BlockRegistry.SERVER.defaultBlockState());
        // Binding port 0 makes the OS choose a free port, and closing the socket frees it again,
        // so the mini server does not collide with the configured port; the port is set before
        // SERVER_STARTED fires.
        try (ServerSocket free = new ServerSocket(0)) {
            WebDisplays.INSTANCE.miniservPort = free.getLocalPort();
        }
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(game.server);
        // The same id works two ways: as the X-Client-Id header with paths relative to the
        // client's own folder, or as the first path segment with no header.
        id = game.owner.getUUID().toString();
    }

    private void act(C2SMessageServerAction.Action action, String name, String data) {
        // A null data argument stays null rather than becoming an empty array, which suits DELETE
        // and TOGGLE_PUBLIC since neither carries bytes.
        C2SMessageServerAction.send(action, SERVER_POS, name, data == null ? null : data.getBytes(UTF_8));
    }

    /**
     * Sends a request to the server URL plus path; a null body sends no body, the client id header
     * is added only when it is given, and the extra headers come as name and value pairs, such as
     * "X-Visibility", "public".
     */
    private HttpResponse<String> http(String method, String path, String clientId, String body, String... headers) throws Exception {
        HttpRequest.Builder req = HttpRequest.newBuilder(URI.create(ServerAPI.getServerURL() + path))
            .method(method, body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(body));
        if (clientId != null) req.header("X-Client-Id", clientId);
        if (headers.length > 0) req.headers(headers);
        return HTTP.send(req.build(), HttpResponse.BodyHandlers.ofString());
    }

    private int status(String method, String path, String clientId) throws Exception {
        // A PUT gets the one-byte body "x" and other methods send none, which is why a file stored
        // through this method lists with size 1.
        return http(method, path, clientId, method.equals("PUT") ? "x" : null).statusCode();
    }

    private String read(String path, String clientId) throws Exception {
        HttpResponse<String> res = http("GET", path, clientId, null);
        assertEquals(200, res.statusCode(), path);
        return res.body();
    }

    private List<String> files(ServerPlayer player) {
        // Backslashes become '/' so names compare the same on any file system, and the sorted
        // "name=size" strings make the order of the listing irrelevant.
        return ServerAPI.listFiles(player).stream().map(f -> f.name.replace('\\', '/') + "=" + f.size).sorted().toList();
    }

    @Test
    void inGameUploadOpensHttpAccessByClientIdAndPathPrefix() throws Exception {
        startServer();
        act(UPLOAD, "index.html", "<p>hi</p>");
        assertEquals("<p>hi</p>", read("/index.html", id));

        // An id-prefixed path with no header reaches the same folder as the header form.
        assertEquals(200, http("PUT", "/" + id + "/img/a.txt", null, "abc").statusCode());
        assertEquals("abc", read("/img/a.txt", id));
        assertEquals(200, status("DELETE", "/" + id + "/index.html", null));
        assertEquals(404, status("GET", "/index.html", id));

        // After index.html is deleted, only the 3-byte file remains, and storage used falls to 3.
        assertEquals(List.of("img/a.txt=3"), files(game.owner));
        assertEquals(3, ServerAPI.getStorageInfo(game.owner).storageUsed);
        act(UPLOAD, "new/b.txt", "b");
        assertEquals("b", read("/new/b.txt", id), "an in-game upload makes its subfolder");
    }

    @Test
    void inGameActionsNeedAServerBlockAndStayInTheFolder() throws Exception {
        startServer();
        // SCREEN_POS holds no server block, so the upload is ignored and the listing stays empty.
        C2SMessageServerAction.send(UPLOAD, TestGame.SCREEN_POS, "a.txt", new byte[4]);
        assertEquals(List.of(), files(game.owner));

        // A name that climbs out of the folder must not be written to the test folder or to the
        // server root.
        act(UPLOAD, "../../escaped.txt", "x");
        assertFalse(Files.exists(dir.resolve("escaped.txt")));
        assertFalse(Files.exists(MiniServer.getInstance().getServerRoot().resolve("escaped.txt")));

        // The in-game upload and the HTTP PUT add to one storage count: 5 + 1 = 6 bytes.
        act(UPLOAD, "a.txt", "12345");
        assertEquals(200, http("PUT", "/b.txt", id, "1").statusCode());
        assertEquals(List.of("a.txt=5", "b.txt=1"), files(game.owner));
        assertEquals(6, ServerAPI.getStorageInfo(game.owner).storageUsed);

        act(DELETE, "a.txt", null);
        assertEquals(List.of("b.txt=1"), files(game.owner));
        assertEquals(1, ServerAPI.getStorageInfo(game.owner).storageUsed);
    }

    @Test
    void httpRefusesNoClientOtherClientsFilesAndEscapes() throws Exception {
        startServer();
        ServerPlayer other = game.addPlayer("Other");
        String otherId = other.getUUID().toString();
        // handle is called directly with the other player as sender, because send always comes
        // from the owner; the action travels as its ordinal.
        C2SMessageServerAction.handle(new C2SPayloads.ServerAction(UPLOAD.ordinal(), SERVER_POS, "secret.txt", "s".getBytes(UTF_8)), other);
        act(UPLOAD, "mine.txt", "m");

        String theirs = "/" + otherId + "/secret.txt";
        // Another client's path, asked for under one's own id, is not found (404) rather than
        // forbidden.
        assertEquals(404, status("GET", theirs, id));
        assertEquals(404, status("DELETE", theirs, id));
        // "/a/../.." climbs above the root, so every method gets 403, and so does the id-prefixed
        // climb with no header.
        String escape = "/a/../.." + theirs;
        assertEquals(403, status("GET", escape, id));
        assertEquals(403, status("PUT", escape, id));
        assertEquals(403, status("DELETE", escape, id));
        assertEquals(403, status("DELETE", "/" + id + "/.." + theirs, null));
        assertEquals("s", read("/secret.txt", otherId));
        // The server normalises "/a/../dotted.txt" to "/dotted.txt" inside the caller's folder, so
        // the file lists as dotted.txt=1.
        assertEquals(200, status("PUT", "/a/../dotted.txt", id), "the server normalises what it is sent");
        assertEquals(List.of("dotted.txt=1", "mine.txt=1"), files(game.owner));

        // Each method is refused with 401 when the id is missing, unknown, or not a UUID.
        for (String method : List.of("GET", "PUT", "DELETE")) {
            assertEquals(401, status(method, "/mine.txt", null), method);
            assertEquals(401, status(method, "/mine.txt", UUID.randomUUID().toString()), method);
            assertEquals(401, status(method, "/mine.txt", "not-a-uuid"), method);
        }
    }

    @Test
    void quotasStopUploadsPastStorageAndReadsPastTransfer() throws Exception {
        // Storage quota 10 bytes, transfer quota 12. a.txt takes 6; a 5-byte b.txt would make 11
        // and gets 507; 4 bytes make exactly 10; overwriting with 3 bytes counts 10 - 4 + 3 = 9.
        ModConfig.miniservQuota = 10;
        ModConfig.miniservTransferQuota = 12;
        startServer();
        act(UPLOAD, "a.txt", "123456");
        assertEquals(507, http("PUT", "/b.txt", id, "12345").statusCode());
        assertEquals(200, http("PUT", "/b.txt", id, "1234").statusCode());
        assertEquals(200, http("PUT", "/b.txt", id, "123").statusCode(), "an overwrite counts the difference");
        // The in-game overwrite back to 4 bytes brings storage to 10; the 1-byte c.txt would make
        // 11, so it is refused and does not list.
        act(UPLOAD, "b.txt", "1234");
        act(UPLOAD, "c.txt", "1");
        assertEquals(List.of("a.txt=6", "b.txt=4"), files(game.owner));

        // Two 6-byte reads use the full 12 of transfer, by header or by id prefix, so the third
        // gets 509; the refused read and the PUTs add nothing, and transferUsed stays 12.
        read("/a.txt", id);
        read("/" + id + "/a.txt", null);
        assertEquals(509, status("GET", "/a.txt", id));
        ServerAPI.StorageInfo info = ServerAPI.getStorageInfo(game.owner);
        assertEquals(List.of(10L, 10L, 12L, 12L), List.of(info.storageUsed, info.storageQuota, info.transferUsed, info.transferQuota));
    }

    @Test
    void publicFilesOpenToAnyoneUntilToggledBackOrDeleted() throws Exception {
        startServer();
        act(UPLOAD, "pub.txt", "hello");
        String url = "/" + id + "/pub.txt", stranger = UUID.randomUUID().toString();
        // An unknown UUID gets 401 while the file is private.
        assertEquals(401, status("GET", url, stranger));

        act(TOGGLE_PUBLIC, "pub.txt", null);
        assertEquals("hello", read(url, stranger));
        // Deleting a public file ends public access: a later request for the same path gets 401.
        act(DELETE, "pub.txt", null);
        assertEquals(401, status("GET", url, stranger));

        // A PUT with X-Visibility: public makes the file public without a toggle; a toggle then
        // makes it private again.
        http("PUT", "/pub.txt", id, "hi", "X-Visibility", "public");
        assertEquals("hi", read(url, stranger));
        act(TOGGLE_PUBLIC, "pub.txt", null);
        assertEquals(401, status("GET", url, stranger));
        // The file is made public once more, so the 401 after the HTTP DELETE comes from the
        // delete and not from a private flag.
        act(TOGGLE_PUBLIC, "pub.txt", null);
        status("DELETE", "/pub.txt", id);
        assertEquals(401, status("GET", url, stranger));
    }

    @Test
    void clientRecordsSurviveARestart() throws Exception {
        // The record is created under a quota of 100. The config is set back before the second
        // start, yet the quota still reads 100, so the quota travels with the stored client
        // record.
        ModConfig.miniservQuota = 100;
        startServer();
        act(UPLOAD, "keep.txt", "kept");
        read("/keep.txt", id);
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(game.server);
        ModConfig.miniservQuota = quota;

        startServer();
        ServerAPI.StorageInfo info = ServerAPI.getStorageInfo(game.owner);
        // 4 bytes stored for "kept", and 4 bytes of transfer from the single read before the
        // restart.
        assertEquals(List.of(4L, 100L, 4L), List.of(info.storageUsed, info.storageQuota, info.transferUsed));
        assertEquals("kept", read("/" + id + "/keep.txt", null));
    }

    @Test
    void usingTheMinePadGivesItAnIdAndOpensItsGuiAndPadUpdateSetsItsUrl() {
        assertTrue(GUI_RECEIVER, "another receiver took OpenGui");
        game = TestGame.start(dir);
        ItemStack pad = new ItemStack(ItemRegistry.MINEPAD);
        game.owner.setItemInHand(InteractionHand.MAIN_HAND, pad);
        // A new pad starts at the configured homepage.
        assertEquals(ModConfig.homepage, ItemMinePad.getURL(pad));

        OPENED.set(null);
        assertEquals(InteractionResult.SUCCESS, ItemRegistry.MINEPAD.use(game.level, game.owner, InteractionHand.MAIN_HAND));
        UUID padId = pad.get(ModDataComponents.PAD_ID);
        assertNotNull(padId);
        assertEquals(S2CMessageOpenGui.GuiType.MINEPAD.ordinal(), OPENED.get().guiType());
        // The GUI payload carries the pad id's hashCode as its int data.
        assertEquals(padId.hashCode(), OPENED.get().intData());
        OPENED.set(null);
        // A second use keeps the id set by the first and opens the GUI with the same hash.
        ItemRegistry.MINEPAD.use(game.level, game.owner, InteractionHand.MAIN_HAND);
        assertEquals(padId, pad.get(ModDataComponents.PAD_ID));
        assertEquals(padId.hashCode(), OPENED.get().intData());

        // The update lands on the pad in the main hand; once an extension card is held, the update
        // sets no PAD_URL on it.
        ClientNetworkHelper.sendPadUpdate("https://example.org/");
        assertEquals("https://example.org/", ItemMinePad.getURL(pad));
        ItemStack card = new ItemStack(ItemRegistry.CRAFT_EXTCARD);
        game.owner.setItemInHand(InteractionHand.MAIN_HAND, card);
        ClientNetworkHelper.sendPadUpdate("https://other.org/");
        assertNull(card.get(ModDataComponents.PAD_URL));
    }

    /**
     * Built on first use by drop and reused; land reads it, so land works only after at least one
     * drop.
     */
    private static Class<?> wovenItemEntity;

    /**
     * ItemEntity with MixinItemEntity's handler merged in, as the weaver merges it into the game's class, so that the
     * handler's {@code this} is the item entity.
     */
    private static Class<?> weaveItemEntity() throws Exception {
        // The mixin class is rewritten to extend ItemEntity; its constructors are dropped, and one
        // is added that passes (Level, x, y, z, ItemStack) to ItemEntity's constructor.
        String target = Type.getInternalName(ItemEntity.class);
        ClassWriter out = new ClassWriter(ClassWriter.COMPUTE_MAXS);
        ClassVisitor woven = new ClassVisitor(Opcodes.ASM9, out) {
            @Override
            public void visit(int version, int access, String name, String signature, String superName, String[] interfaces) {
                super.visit(version, access, name, signature, target, interfaces);
            }

            @Override
            public MethodVisitor visitMethod(int access, String name, String descriptor, String signature, String[] exceptions) {
                // Returning null leaves the method out of the output.
                return name.equals("<init>") ? null : super.visitMethod(access, name, descriptor, signature, exceptions);
            }

            @Override
            public void visitEnd() {
                String init = "(Lnet/minecraft/world/level/Level;DDDLnet/minecraft/world/item/ItemStack;)V";
                MethodVisitor ctor = super.visitMethod(Opcodes.ACC_PUBLIC, "<init>", init, null, null);
                ctor.visitVarInsn(Opcodes.ALOAD, 0);
                ctor.visitVarInsn(Opcodes.ALOAD, 1);
                // Slot 0 is this and slot 1 the level; each double takes two slots, so x, y and z
                // sit at 2, 4 and 6, and the stack at 8.
                for (int slot : new int[] {2, 4, 6})
                    ctor.visitVarInsn(Opcodes.DLOAD, slot);
                ctor.visitVarInsn(Opcodes.ALOAD, 8);
                ctor.visitMethodInsn(Opcodes.INVOKESPECIAL, target, "<init>", init, false);
                ctor.visitInsn(Opcodes.RETURN);
                // COMPUTE_MAXS recomputes the stack and locals sizes, so the zeros are
                // placeholders.
                ctor.visitMaxs(0, 0);
                super.visitEnd();
            }
        };
        String mixin = Type.getInternalName(MixinItemEntity.class);
        try (InputStream in = MixinItemEntity.class.getResourceAsStream("MixinItemEntity.class")) {
            // Renaming to MixinItemEntityWoven keeps the same package, which privateLookupIn
            // needs, without clashing with the loaded MixinItemEntity.
            new ClassReader(in).accept(new ClassRemapper(woven, new SimpleRemapper(mixin, mixin + "Woven")), 0);
        }
        return MethodHandles.privateLookupIn(MixinItemEntity.class, MethodHandles.lookup()).defineClass(out.toByteArray());
    }

    /** A MinePad dropped by the owner as the game drops it, marked by MixinPlayerDrop. */
    private ItemEntity drop(boolean byPlayer) throws Exception {
        if (wovenItemEntity == null) wovenItemEntity = weaveItemEntity();
        // The only public constructor is the one added in visitEnd, since all the original
        // constructors were removed.
        ItemEntity item = (ItemEntity) wovenItemEntity.getConstructors()[0].newInstance(game.level,
            game.owner.getX(), game.owner.getY() + 1.32, game.owner.getZ(), new ItemStack(ItemRegistry.MINEPAD));
        // Only a pad dropped by the player gets a thrower; the unowned pad has none.
        if (byPlayer) item.setThrower(game.owner);
        game.level.addFreshEntity(item);
        Method mark = MixinPlayerDrop.class.getDeclaredMethod("wd_markDroppedMinePad",
            ItemStack.class, boolean.class, boolean.class, CallbackInfoReturnable.class);
        mark.setAccessible(true);
        // Calls the private drop handler reflectively, passing a CallbackInfoReturnable whose
        // return value is the new entity, as the hook receives it after a drop.
        mark.invoke(new MixinPlayerDrop(), item.getItem(), false, byPlayer, new CallbackInfoReturnable<>("drop", false, item));
        return item;
    }

    /** The item entity's tick moves it, then runs MixinItemEntity's handler at its end, as woven. */
    private static void land(ItemEntity item, double y, boolean onGround) throws Exception {
        item.setPos(item.getX(), y, item.getZ());
        item.setOnGround(onGround);
        Method handler = wovenItemEntity.getDeclaredMethod("wd_tickDroppedMinePad", CallbackInfo.class);
        handler.setAccessible(true);
        // Invoked with the entity as receiver, so the handler's this is the woven ItemEntity.
        handler.invoke(item, new CallbackInfo("tick", false));
    }

    @Test
    void aPadDroppedTwentyBlocksOrMoreBreaksIntoAnExtensionCard() throws Exception {
        game = TestGame.start(dir);
        ItemEntity near = drop(true), far = drop(true), unowned = drop(false);
        // Every pad starts at the owner's height plus 1.32, so each fall is measured from here.
        double from = far.getY();
        // 19.9 blocks is short of 20, and the unowned pad falls 30 but has no thrower, so neither
        // breaks and no sound plays.
        land(near, from - 19.9, true);
        land(unowned, from - 30, true);
        assertFalse(near.isRemoved() || unowned.isRemoved());
        assertEquals(List.of(), game.level.sounds);

        // 25 blocks down but still in the air: the pad is not broken yet.
        land(far, from - 25, false);
        assertFalse(far.isRemoved(), "it breaks when it lands, not in the air");
        // Landing exactly 20 blocks down breaks it: the entity is removed, glass breaks, and an
        // extension card item appears.
        land(far, from - 20, true);
        assertTrue(far.isRemoved());
        assertEquals(List.of(SoundEvents.GLASS_BREAK), game.level.sounds);
        List<Object> items = new ArrayList<>();
        // Item entities are mapped to their item and other entities kept as they are, so any stray
        // entity would fail the comparison.
        game.level.getAllEntities().forEach(e -> items.add(e instanceof ItemEntity item ? item.getItem().getItem() : e));
        assertEquals(List.of(ItemRegistry.MINEPAD, ItemRegistry.MINEPAD, ItemRegistry.CRAFT_EXTCARD), items);
    }

    @Test
    void theExtensionCardTooltipIsItsKeyWhichTheLangFileHolds() throws Exception {
        game = TestGame.start(dir);
        List<String> lines = new ArrayList<>();
        // The collected lines are compared with the raw key, and that key must then be present in
        // the English lang file.
        ItemRegistry.CRAFT_EXTCARD.appendHoverText(new ItemStack(ItemRegistry.CRAFT_EXTCARD), null, null, c -> lines.add(c.getString()), null);
        assertEquals(List.of("item.webdisplays.craftcomp.extcard.tooltip"), lines);
        try (Reader lang = new InputStreamReader(getClass().getResourceAsStream("/assets/webdisplays/lang/en_us.json"), UTF_8)) {
            JsonObject json = JsonParser.parseReader(lang).getAsJsonObject();
            assertTrue(json.has(lines.get(0)));
        }
    }

    @Test
    void padsUnusedForHalfAnHourAreCleanedUpOnTheServerTick() {
        game = TestGame.start(dir);
        UUID stale = UUID.randomUUID(), fresh = UUID.randomUUID();
        C2SMessageMinepadUrl.send(stale, "https://a.org/");
        C2SMessageMinepadUrl.send(fresh, "https://b.org/");
        // Pushes the stale pad's last access back 31 minutes, past half an hour, while the fresh
        // pad keeps its current time.
        MinePadServer.getPad(stale).lastAccess -= 31 * 60_000L;
        // 1200 end-of-tick events, one minute of game time at 20 ticks a second.
        for (int i = 0; i < 1200; i++)
            ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(game.server);
        assertNull(MinePadServer.getPad(stale));
        assertEquals("https://b.org/", MinePadServer.getPad(fresh).url);
    }
}
