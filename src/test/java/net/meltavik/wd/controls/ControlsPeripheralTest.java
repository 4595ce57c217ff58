/*
 * Tests the screen's computer peripherals. Most tests build a game with one screen on the south
 * face and drive its ComputerCraft peripheral by method name through `call`, then check the return
 * value, the server's `ScreenData` or the client's browser. In `startWithComputer`, `game`,
 * `screen` and `cc` are set together and every test calls it first. Calls that name no player act
 * for the computer, whose rights are the screen's other-rights; calls that end with "Owner" act
 * for the owner. The last two tests check the peripherals' own argument errors, including those of
 * the OpenComputers peripheral, and that every control survives a round trip through its NBT tag.
 */
package net.meltavik.wd.controls;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.meltavik.wd.TestGame;
import net.meltavik.wd.entity.ScreenData;
import net.meltavik.wd.peripherals.cc.CCPeripheralProvider;
import net.meltavik.wd.peripherals.cc.CCScreenPeripheral;
import net.meltavik.wd.peripherals.oc.OCPeripheralProvider;
import net.meltavik.wd.peripherals.oc.OCScreenPeripheral;
import net.meltavik.wd.utilities.BlockSide;
import net.meltavik.wd.utilities.Rotation;
import net.meltavik.wd.utilities.browser.WDClientBrowser;
import net.meltavik.wd.utilities.math.Vector2i;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ControlsPeripheralTest {
    private static final BlockSide SIDE = BlockSide.SOUTH;

    @TempDir
    Path dir;

    private TestGame game;
    private ScreenData screen;
    private CCScreenPeripheral cc;

    /**
     * Starts a fresh game in the temporary directory and places a screen on `SIDE`. The peripheral
     * is created for that face.
     */
    private void startWithComputer() {
        game = TestGame.start(dir);
        screen = game.addScreen(SIDE);
        // The `BlockSide` is turned into a `Direction` by ordinal, so this relies on both enums
        // listing the faces in the same order.
        cc = (CCScreenPeripheral) new CCPeripheralProvider().createPeripheral(game.level, TestGame.SCREEN_POS,
            Direction.values()[SIDE.ordinal()], game.serverScreens());
    }

    /** What the computer gets back from the method of that name, called by its index as ComputerCraft does. */
    private Object call(String method, Object... args) throws Exception {
        // The method index is its position in `getMethodNames`; an unknown name gives -1. Every
        // method checked here must return exactly one value.
        Object[] result = cc.callMethod(Arrays.asList(cc.getMethodNames()).indexOf(method), args);
        assertEquals(1, result.length, method);
        return result[0];
    }

    @Test
    void computerBrowsesAndItsInputReachesTheClientsBrowser() throws Exception {
        startWithComputer();
        assertEquals("https://www.google.com", call("getURL"));
        assertEquals(true, call("setURL", "https://example.org"));
        assertEquals("https://example.org", call("getURL"));
        assertEquals("https://example.org", game.clientBrowser(SIDE).getURL());

        assertEquals(true, call("click", 10, 20));
        assertEquals(true, call("type", "hi"));
        assertEquals(true, call("keyPress", 13));
        // A click arrives as a move, then a press and release with button 0. "hi" becomes one
        // typed event per character, and a key press becomes a press and a release.
        assertEquals(List.of("move 10 20", "press 10 20 0", "release 10 20 0", "typed h", "typed i", "keyPress 13", "keyRelease 13"), game.clientBrowser(SIDE).events);

        // 0x3E is all six bits 0x3F without 0x01. With it, the computer's `setURL` is refused and
        // the URL stays put.
        assertEquals(true, call("setOtherRights", 0x3E, "Owner"));
        assertEquals(false, call("setURL", "https://other.org"));
        assertEquals("https://example.org", call("getURL"));
        // 0x3D clears 0x02 instead. Click, type and key press are then refused, and no new event
        // reaches the browser, so the count stays at 7.
        assertEquals(true, call("setOtherRights", 0x3D, "Owner"));
        assertEquals(false, call("click", 1, 2));
        assertEquals(false, call("type", "x"));
        assertEquals(false, call("keyPress", 13));
        assertEquals(7, game.clientBrowser(SIDE).events.size());
        // 0x1F clears 0x20, and with it `runJS` is refused.
        assertEquals(true, call("setOtherRights", 0x1F, "Owner"));
        assertEquals(false, call("runJS", "go()"));
    }

    @Test
    void computersPageActionsReachTheClientsCopy() throws Exception {
        startWithComputer();
        WDClientBrowser browser = game.clientBrowser(SIDE);
        assertEquals(true, call("runJS", "go()", "cb", "Owner"));
        assertEquals(true, call("setVolume", 0.25, "Owner"));
        // The volume change reaches the page as a script setting the volume of every audio and
        // video element.
        assertEquals(List.of("js go()", "js document.querySelectorAll('audio, video').forEach(e => e.volume = 0.25);"), browser.events);

        assertEquals(true, call("setRotation", "ROT_90", "Owner"));
        // After `ROT_90`, the page's rotation query reports 1.
        assertEquals("{\"rotation\":1}", TestGame.query(game.clientBrowser(SIDE), "WebDisplays_GetRotation"));
        assertEquals(true, call("isOn"));
        assertEquals(true, call("turnOff", "Owner"));
        // Turning off removes the client's browser and closes the old instance.
        assertTrue(game.clientBrowser(SIDE) == null && browser.isClosed());
        assertEquals(false, call("isOn"));
    }

    @Test
    void settingsChangeForTheOwnerAndAreRefusedWithoutTheSettingsRight() throws Exception {
        startWithComputer();
        // 0x3B gives the computer every right but 0x04. So the settings setters below fail for the
        // computer and work only when "Owner" is named.
        assertEquals(true, call("setOtherRights", 0x3B, "Owner"));
        assertEquals(Map.of("width", 1280, "height", 720), call("getResolution"));
        assertEquals("ROT_0", call("getRotation"));
        assertEquals(1.0f, call("getVolume"));
        assertEquals(false, call("isAutoVolumeEnabled"));
        // each setter: refused to the computer, which has every right but 0x04, then done for the owner
        for (Object[] set : List.of(new Object[] {"setResolution", 640, 360}, new Object[] {"setRotation", "ROT_90"},
                new Object[] {"setAutoVolume", true, 16, 0.5}, new Object[] {"setVolume", 0.25},
                new Object[] {"enableLaserMode", true}, new Object[] {"turnOff"})) {
            String method = (String) set[0];
            // The copy is one slot longer than the arguments and ends in null. For example,
            // {"setResolution", 640, 360} gives {640, 360, null}: first called as {640, 360} for
            // the computer, then as {640, 360, "Owner"}.
            Object[] args = Arrays.copyOfRange(set, 1, set.length + 1);
            assertEquals(false, call(method, Arrays.copyOf(args, args.length - 1)), method);
            args[args.length - 1] = "Owner";
            assertEquals(true, call(method, args), method);
        }
        assertEquals(Map.of("width", 640, "height", 360), call("getResolution"));
        assertEquals("ROT_90", call("getRotation"));
        assertEquals(0.25f, call("getVolume"));
        assertEquals(true, call("isAutoVolumeEnabled"));
        // The auto-volume call passed 16 and 0.5, and the distance reads back as 16.0.
        assertEquals(16.0f, screen.autoVolumeDistance);
        assertTrue(screen.laserMode);
        assertEquals(false, call("isOn"));

        // A volume of 7 is accepted but reads back as 1.0.
        assertEquals(true, call("setVolume", 7, "Owner"));
        assertEquals(1.0f, call("getVolume"));
        // `ROT_45` is refused and the rotation stays `ROT_90`.
        assertEquals(false, call("setRotation", "ROT_45", "Owner"));
        assertEquals("ROT_90", call("getRotation"));
    }

    @Test
    void laserIsShownByAnyoneWhoMayInteractAndHiddenOnlyByWhoShowedIt() throws Exception {
        startWithComputer();
        assertEquals(true, call("moveLaser", 5, 6, "Owner"));
        assertTrue(screen.hasLaser);
        assertEquals(List.of(5, 6), List.of(screen.laserPos.x, screen.laserPos.y));
        // The owner showed the laser, so the computer's hide reports true yet the laser stays
        // shown.
        assertEquals(true, call("hideLaser"));
        assertTrue(screen.hasLaser);
        assertEquals(true, call("moveLaser", 7, 8));
        // This time the computer showed the laser itself, so its hide takes effect.
        assertEquals(true, call("hideLaser"));
        assertFalse(screen.hasLaser);
        // Without 0x02, the computer may not move the laser.
        assertEquals(true, call("setOtherRights", 0x3D, "Owner"));
        assertEquals(false, call("moveLaser", 1, 1));
        assertFalse(screen.hasLaser);
    }

    @Test
    void rightsFriendsAndOwnerChangeOnlyForWhoHasTheRight() throws Exception {
        startWithComputer();
        game.addPlayer("Friend");
        // A player who is neither owner nor friend gets change_url and interact only. An unknown
        // name gives null.
        assertEquals(Map.of("change_url", true, "interact", true, "manage_upgrades", false, "manage_friends", false,
            "javascript", false, "all", false), call("getRights", "Friend"));
        assertEquals(true, ((Map<?, ?>) call("getRights", "Owner")).get("all"));
        assertNull(call("getRights", "Nobody"));

        assertEquals(true, call("setOtherRights", 0x3B, "Owner"));
        assertEquals(Map.of("change_url", true, "interact", true, "manage_upgrades", false, "manage_friends", true,
            "javascript", true, "all", false), call("getRights", ""));
        // The computer lacks 0x04, so it may change neither the other nor the friend rights, even
        // though it may add friends.
        assertEquals(false, call("setOtherRights", 63));
        assertEquals(false, call("setFriendRights", 63));
        assertEquals(true, call("addFriend", "Friend"));
        assertEquals(true, call("setFriendRights", 0x04, "Owner"));
        assertEquals(true, ((Map<?, ?>) call("getRights", "Friend")).get("manage_upgrades"));
        // Removing the friend is refused when asked in the friend's own name, but the computer's
        // removal works. Afterwards the friend's rights fall back to the other rights.
        assertEquals(false, call("removeFriend", "Friend", "Friend"));
        assertEquals(true, call("removeFriend", "Friend"));
        assertEquals(false, ((Map<?, ?>) call("getRights", "Friend")).get("manage_upgrades"));
        assertEquals(true, call("addFriend", "Friend"));
        // 0x37 clears 0x08, so `clearFriends` then needs the owner.
        assertEquals(true, call("setOtherRights", 0x37, "Owner"));
        assertEquals(false, call("clearFriends"));
        assertEquals(true, call("clearFriends", "Owner"));
        assertTrue(screen.friends.isEmpty());
        // On the client's copy, adding a friend by UUID succeeds with a null last argument, since
        // there is no name to look up.
        assertTrue(new ModifyFriendListControl(ModifyFriendListControl.Action.ADD_FRIEND, UUID.randomUUID()).execute(game.client.level,
            game.clientScreens(), game.clientScreens().getScreen(SIDE), SIDE, game.client.player, null), "on the client's copy, nothing to look up");

        assertEquals("Owner", call("getOwner"));
        // Even with all six bits, the computer cannot transfer ownership. Only the named owner
        // can, and only to a known player.
        assertEquals(true, call("setOtherRights", 63, "Owner"));
        assertEquals(false, call("transferOwnership", "Friend"));
        assertEquals(false, call("transferOwnership", "Nobody", "Owner"));
        assertEquals(true, call("transferOwnership", "Friend", "Owner"));
        assertEquals("Friend", call("getOwner"));
        // Once "Friend" owns the screen, "Owner" can no longer transfer it.
        assertEquals(false, call("transferOwnership", "Owner", "Owner"));
    }

    @Test
    void badCallsGetThePeripheralsOwnErrors() throws Exception {
        startWithComputer();
        // These calls use raw indices. A missing URL, a single coordinate and an index of 27 each
        // raise the peripheral's own message.
        assertEquals("Expected URL", assertThrows(Exception.class, () -> cc.callMethod(1, new Object[0])).getMessage());
        assertEquals("Expected x, y coordinates",
            assertThrows(Exception.class, () -> cc.callMethod(2, new Object[] {1})).getMessage());
        assertEquals("Invalid method index: 27",
            assertThrows(Exception.class, () -> cc.callMethod(27, new Object[0])).getMessage());

        Direction south = Direction.values()[SIDE.ordinal()];
        OCPeripheralProvider provider = new OCPeripheralProvider();
        // The only screen is on the south face, so asking for the north face gives no peripheral.
        assertNull(provider.createPeripheral(game.level, TestGame.SCREEN_POS, Direction.NORTH, game.serverScreens()));
        OCScreenPeripheral oc = (OCScreenPeripheral) provider.createPeripheral(game.level, TestGame.SCREEN_POS, south,
            game.serverScreens());
        // The OpenComputers peripheral is called by method name and returns an array of results.
        assertArrayEquals(new Object[] {true}, oc.invoke("setURL", new Object[] {"https://example.org"}));
        assertArrayEquals(new Object[] {"https://example.org"}, oc.invoke("getURL", new Object[0]));
        assertEquals("Expected at least 2 arguments: x:number, y:number[, button:number][, player:string]",
            assertThrows(Exception.class, () -> oc.invoke("click", new Object[] {1})).getMessage());
        assertEquals("Expected number, got String",
            assertThrows(Exception.class, () -> oc.invoke("setVolume", new Object[] {"loud"})).getMessage());
        assertEquals("Expected boolean, got Integer",
            assertThrows(Exception.class, () -> oc.invoke("enableLaserMode", new Object[] {1})).getMessage());
        assertEquals("Unknown method: reboot",
            assertThrows(Exception.class, () -> oc.invoke("reboot", new Object[0])).getMessage());
    }

    @Test
    void everyControlComesBackEqualFromItsTag() {
        UUID friend = UUID.randomUUID();
        // One instance of each control, with several instances for controls that carry an action,
        // property or optional field.
        List<ScreenControl> controls = List.of(new AutoVolumeControl(true, 12.5f, 0.75f),
            new ClickControl(3, 4, 1, true), new JSRequestControl("go()", "cb"), new JSRequestControl("go()", null),
            new KeyTypedControl('é', 0, 2), new KeyTypedControl('\0', 13, 0), new LaserControl(5, 6, true),
            new ManageRightsAndUpgradesControl(ManageRightsAndUpgradesControl.Action.SET_FRIEND_RIGHTS, 0x0B),
            new ManageRightsAndUpgradesControl(ManageRightsAndUpgradesControl.Action.ADD_UPGRADE, "laser"),
            new ModifyFriendListControl(ModifyFriendListControl.Action.REMOVE_FRIEND, friend),
            new ModifyFriendListControl(ModifyFriendListControl.Action.ADD_FRIEND, "Friend"),
            new ModifyFriendListControl(ModifyFriendListControl.Action.SET_BLACKLIST_MODE, true),
            new OwnerControl("Friend"),
            new ScreenModifyControl(ScreenModifyControl.Property.RESOLUTION, new Vector2i(640, 360)),
            new ScreenModifyControl(ScreenModifyControl.Property.ROTATION, Rotation.ROT_270),
            new ScreenModifyControl(ScreenModifyControl.Property.VOLUME, 0.5f),
            new ScreenModifyControl(ScreenModifyControl.Property.LASER_MODE, true),
            new SetURLControl("https://example.org"), new TurnOffControl());
        Set<ScreenControlRegistry> written = EnumSet.noneOf(ScreenControlRegistry.class);
        for (ScreenControl control : controls) {
            CompoundTag before = new CompoundTag();
            control.writeToNBT(before);
            CompoundTag after = new CompoundTag();
            // Reads the tag back into a control through the registry and writes it again. The two
            // tags must match exactly.
            ScreenControlRegistry.fromNBT(before).writeToNBT(after);
            assertEquals(before, after);
            written.add(ScreenControlRegistry.valueOf(before.getString("Control").orElseThrow()));
        }
        // Every registry constant must have been written at least once, so a new control type
        // needs an entry in the list above.
        assertEquals(EnumSet.allOf(ScreenControlRegistry.class), written);
    }
}
