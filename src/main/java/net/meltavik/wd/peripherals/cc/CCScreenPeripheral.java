/*
 * Exposes a web display screen face to ComputerCraft through numbered methods. getMethodNames
 * gives the name list, and callMethod maps the same position in that list to a call on the
 * inherited ScreenPeripheral operations. callMethod checks the minimum argument count, converts
 * incoming values to Java types, fills missing trailing arguments with 0 or null, and wraps each
 * result in a one-element array. Actions that need a player use a FakeComputerPlayer built from a
 * fixed profile, and only on a server level. Two instances are equal when they wrap the same block
 * entity and side.
 */
package net.meltavik.wd.peripherals.cc;

import com.mojang.authlib.GameProfile;

import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.meltavik.wd.entity.ScreenBlockEntity;
import net.meltavik.wd.peripherals.ScreenPeripheral;
import net.meltavik.wd.utilities.BlockSide;

/**
 * ComputerCraft peripheral implementation for web display screens.
 */
public class CCScreenPeripheral extends ScreenPeripheral {
    
    // Dummy UUID for the ComputerCraft fake player
    private static final UUID COMPUTER_UUID = UUID.fromString("41c82c87-7afb-4024-ba57-13d2c99cae77");
    /**
     * Every fake player this class creates shares this profile, so all computer-driven actions
     * appear under one fixed UUID and the bracketed name.
     */
    private static final GameProfile COMPUTER_PROFILE = new GameProfile(COMPUTER_UUID, "[ComputerCraft]");
    
    /**
     * Binds the peripheral to one block entity and one face; CCPeripheralProvider constructs it
     * only for faces that have a screen.
     */
    public CCScreenPeripheral(ScreenBlockEntity blockEntity, BlockSide side) {
        super(blockEntity, side);
    }
    
    /**
     * Get list of available method names (indexed)
     */
    public String[] getMethodNames() {
        // A name's position in this array is the index callMethod expects, so the two must change
        // together: inserting a name before "click" would shift the list while callMethod(2, ...)
        // still calls click. A new array is built on each call.
        return new String[] {
            "getURL",                  // 0
            "setURL",                  // 1
            "click",                   // 2
            "type",                    // 3
            "keyPress",                // 4
            "runJS",                   // 5
            "getResolution",           // 6
            "setResolution",           // 7
            "getRotation",             // 8
            "setRotation",             // 9
            "getVolume",               // 10
            "setVolume",               // 11
            "isAutoVolumeEnabled",     // 12
            "setAutoVolume",           // 13
            "turnOff",                 // 14
            "isOn",                    // 15
            "getRights",               // 16
            "setOtherRights",          // 17
            "setFriendRights",         // 18
            "addFriend",               // 19
            "removeFriend",            // 20
            "clearFriends",            // 21
            "getOwner",                // 22
            "transferOwnership",       // 23
            "enableLaserMode",         // 24
            "moveLaser",               // 25
            "hideLaser"                // 26
        };
    }
    
    /**
     * Call method by index
     */
    public Object[] callMethod(int method, Object[] arguments) throws Exception {
        // Each branch returns a one-element array holding the result of the matching
        // ScreenPeripheral method; an index outside 0 to 26 reaches default and throws.
        return switch (method) {
            case 0 -> new Object[] { getURL() };
            case 1 -> {
                // Only a minimum count is checked; any arguments beyond the ones read are ignored.
                if (arguments.length < 1)
                    throw new Exception("Expected URL");
                // Uses toString rather than a cast, so a non-string value is accepted in its
                // string form; a null entry throws NullPointerException.
                String url = arguments[0].toString();
                String player = arguments.length > 1 ? arguments[1].toString() : null;
                yield new Object[] { setURL(url, player) };
            }
            case 2 -> {
                if (arguments.length < 2)
                    throw new Exception("Expected x, y coordinates");
                // The Number cast accepts any boxed numeric type, and intValue truncates toward
                // zero, so 12.9 becomes 12. A non-numeric value throws ClassCastException instead
                // of the message above.
                int x = ((Number) arguments[0]).intValue();
                int y = ((Number) arguments[1]).intValue();
                // Button defaults to 0 and player to null, so callMethod(2, {10, 20}) calls
                // click(10, 20, 0, null). Arguments are positional, so a player can only be given
                // after a button.
                int button = arguments.length > 2 ? ((Number) arguments[2]).intValue() : 0;
                String player = arguments.length > 3 ? arguments[3].toString() : null;
                yield new Object[] { click(x, y, button, player) };
            }
            case 3 -> {
                if (arguments.length < 1)
                    throw new Exception("Expected text");
                String text = arguments[0].toString();
                String player = arguments.length > 1 ? arguments[1].toString() : null;
                yield new Object[] { type(text, player) };
            }
            case 4 -> {
                if (arguments.length < 1)
                    throw new Exception("Expected key code");
                int keyCode = ((Number) arguments[0]).intValue();
                int modifiers = arguments.length > 1 ? ((Number) arguments[1]).intValue() : 0;
                String player = arguments.length > 2 ? arguments[2].toString() : null;
                yield new Object[] { keyPress(keyCode, modifiers, player) };
            }
            case 5 -> {
                if (arguments.length < 1)
                    throw new Exception("Expected JavaScript code");
                String code = arguments[0].toString();
                // Both optional arguments are positional, so passing a player still requires
                // something at index 1 for the callback id.
                String callbackId = arguments.length > 1 ? arguments[1].toString() : null;
                String player = arguments.length > 2 ? arguments[2].toString() : null;
                yield new Object[] { runJS(code, callbackId, player) };
            }
            case 6 -> new Object[] { getResolution() };
            case 7 -> {
                if (arguments.length < 2)
                    throw new Exception("Expected width, height");
                int width = ((Number) arguments[0]).intValue();
                int height = ((Number) arguments[1]).intValue();
                String player = arguments.length > 2 ? arguments[2].toString() : null;
                yield new Object[] { setResolution(width, height, player) };
            }
            case 8 -> new Object[] { getRotation() };
            case 9 -> {
                if (arguments.length < 1)
                    throw new Exception("Expected rotation");
                String rotation = arguments[0].toString();
                String player = arguments.length > 1 ? arguments[1].toString() : null;
                yield new Object[] { setRotation(rotation, player) };
            }
            case 10 -> new Object[] { getVolume() };
            case 11 -> {
                if (arguments.length < 1)
                    throw new Exception("Expected volume");
                float volume = ((Number) arguments[0]).floatValue();
                String player = arguments.length > 1 ? arguments[1].toString() : null;
                yield new Object[] { setVolume(volume, player) };
            }
            case 12 -> new Object[] { isAutoVolumeEnabled() };
            case 13 -> {
                if (arguments.length < 3)
                    throw new Exception("Expected enabled, distance, maxVolume");
                // A direct Boolean cast, so a number or string here throws ClassCastException
                // rather than being coerced.
                boolean enabled = (Boolean) arguments[0];
                float distance = ((Number) arguments[1]).floatValue();
                float maxVolume = ((Number) arguments[2]).floatValue();
                String player = arguments.length > 3 ? arguments[3].toString() : null;
                yield new Object[] { setAutoVolume(enabled, distance, maxVolume, player) };
            }
            case 14 -> {
                // Takes no required arguments; an empty array yields turnOff(null).
                String player = arguments.length > 0 ? arguments[0].toString() : null;
                yield new Object[] { turnOff(player) };
            }
            case 15 -> new Object[] { isOn() };
            case 16 -> {
                if (arguments.length < 1)
                    throw new Exception("Expected player name");
                // Unlike the setters, takes no acting player; the single argument names the player
                // whose rights are queried.
                String targetPlayer = arguments[0].toString();
                yield new Object[] { getRights(targetPlayer) };
            }
            case 17 -> {
                if (arguments.length < 1)
                    throw new Exception("Expected rights value");
                // The rights value is truncated to int and passed on with no range check here.
                int rights = ((Number) arguments[0]).intValue();
                String player = arguments.length > 1 ? arguments[1].toString() : null;
                yield new Object[] { setOtherRights(rights, player) };
            }
            case 18 -> {
                if (arguments.length < 1)
                    throw new Exception("Expected rights value");
                int rights = ((Number) arguments[0]).intValue();
                String player = arguments.length > 1 ? arguments[1].toString() : null;
                yield new Object[] { setFriendRights(rights, player) };
            }
            case 19 -> {
                if (arguments.length < 1)
                    throw new Exception("Expected friend name");
                String friendName = arguments[0].toString();
                String player = arguments.length > 1 ? arguments[1].toString() : null;
                yield new Object[] { addFriend(friendName, player) };
            }
            case 20 -> {
                if (arguments.length < 1)
                    throw new Exception("Expected friend name");
                String friendName = arguments[0].toString();
                String player = arguments.length > 1 ? arguments[1].toString() : null;
                yield new Object[] { removeFriend(friendName, player) };
            }
            case 21 -> {
                String player = arguments.length > 0 ? arguments[0].toString() : null;
                yield new Object[] { clearFriends(player) };
            }
            case 22 -> new Object[] { getOwner() };
            case 23 -> {
                if (arguments.length < 1)
                    throw new Exception("Expected new owner name");
                String newOwner = arguments[0].toString();
                String player = arguments.length > 1 ? arguments[1].toString() : null;
                yield new Object[] { transferOwnership(newOwner, player) };
            }
            case 24 -> {
                if (arguments.length < 1)
                    throw new Exception("Expected enabled state");
                boolean enabled = (Boolean) arguments[0];
                String player = arguments.length > 1 ? arguments[1].toString() : null;
                yield new Object[] { enableLaserMode(enabled, player) };
            }
            case 25 -> {
                if (arguments.length < 2)
                    throw new Exception("Expected x, y coordinates");
                int x = ((Number) arguments[0]).intValue();
                int y = ((Number) arguments[1]).intValue();
                String player = arguments.length > 2 ? arguments[2].toString() : null;
                yield new Object[] { moveLaser(x, y, player) };
            }
            case 26 -> {
                String player = arguments.length > 0 ? arguments[0].toString() : null;
                yield new Object[] { hideLaser(player) };
            }
            // Reached for negative indexes and for anything above 26.
            default -> throw new Exception("Invalid method index: " + method);
        };
    }
    
    @Override
    protected Player getComputerPlayer() {
        // On a non-server level no fake player can be built, so null is returned. Otherwise a new
        // FakeComputerPlayer is created on every call rather than cached.
        if (world instanceof ServerLevel) {
            return new FakeComputerPlayer((ServerLevel) world, COMPUTER_PROFILE);
        }
        return null;
    }
    
    /**
     * Matches the type string CCPeripheralProvider reports, so the provider and the peripheral
     * name it the same way.
     */
    public String getType() {
        return "webdisplays_screen";
    }
    
    @Override
    public boolean equals(Object other) {
        if (other instanceof CCScreenPeripheral) {
            CCScreenPeripheral o = (CCScreenPeripheral) other;
            // Equality depends only on the wrapped block entity and face, so two peripheral
            // objects created separately for the same screen face compare equal.
            return o.blockEntity.equals(blockEntity) && o.side.equals(side);
        }
        return false;
    }
}
