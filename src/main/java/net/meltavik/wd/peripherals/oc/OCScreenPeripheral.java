/*
 * Exposes a web display screen face to OpenComputers through calls looked up by name. The
 * constructor fills a per-instance map from method name to a lambda, and invoke finds that lambda
 * and runs it. Each lambda checks its argument count with checkArgs, converts values with toInt,
 * toFloat or toBoolean, fills missing optional arguments with 0 or null, and returns the inherited
 * ScreenPeripheral result in a one-element array. The registered names match the ComputerCraft
 * peripheral's list. Actions needing a player use a FakeComputerPlayer with a fixed OpenComputers
 * profile, built only on a server level.
 */
package net.meltavik.wd.peripherals.oc;

import com.mojang.authlib.GameProfile;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.meltavik.wd.entity.ScreenBlockEntity;
import net.meltavik.wd.peripherals.ScreenPeripheral;
import net.meltavik.wd.peripherals.cc.FakeComputerPlayer;
import net.meltavik.wd.utilities.BlockSide;

/**
 * OpenComputers peripheral implementation for web display screens
 * Uses a simple name-based method dispatch system
 */
public class OCScreenPeripheral extends ScreenPeripheral {
    
    // Dummy UUID for the OpenComputers fake player
    private static final UUID COMPUTER_UUID = UUID.fromString("68d4c827-bfdb-4e24-aa67-23d2c99cae88");
    /**
     * Every fake player this class creates shares this profile, so all OpenComputers-driven
     * actions carry one fixed identity separate from the ComputerCraft one.
     */
    private static final GameProfile COMPUTER_PROFILE = new GameProfile(COMPUTER_UUID, "[OpenComputers]");
    
    /**
     * Filled once in the constructor and only read afterwards; each instance holds its own lambdas
     * because they call that instance's methods.
     */
    private final Map<String, OCMethod> methods = new HashMap<>();
    
    public OCScreenPeripheral(ScreenBlockEntity blockEntity, BlockSide side) {
        super(blockEntity, side);
        // The map field initializer runs after super returns and before this line, so registration
        // finds a non-null, empty map.
        registerMethods();
    }
    
    /**
     * A later put with the same name would replace the earlier lambda, so each name must be
     * registered once.
     */
    private void registerMethods() {
        methods.put("getURL", args -> new Object[] { getURL() });
        
        methods.put("setURL", args -> {
            // Optional arguments appear in brackets in the usage text, which only shapes the
            // error. With no arguments the error reads "Expected at least 1 arguments:
            // url:string[, player:string]".
            checkArgs(args, 1, "url:string[, player:string]");
            String url = args[0].toString();
            String player = args.length > 1 ? args[1].toString() : null;
            return new Object[] { setURL(url, player) };
        });
        
        methods.put("click", args -> {
            checkArgs(args, 2, "x:number, y:number[, button:number][, player:string]");
            // toInt truncates, so a coordinate of 12.9 becomes 12. A string throws an Exception
            // naming its class instead of a ClassCastException.
            int x = toInt(args[0]);
            int y = toInt(args[1]);
            // Arguments are positional, so a player at index 3 needs a button at index 2;
            // click(10, 20) runs click(10, 20, 0, null).
            int button = args.length > 2 ? toInt(args[2]) : 0;
            String player = args.length > 3 ? args[3].toString() : null;
            return new Object[] { click(x, y, button, player) };
        });
        
        methods.put("type", args -> {
            checkArgs(args, 1, "text:string[, player:string]");
            String text = args[0].toString();
            String player = args.length > 1 ? args[1].toString() : null;
            return new Object[] { type(text, player) };
        });
        
        methods.put("keyPress", args -> {
            checkArgs(args, 1, "keyCode:number[, modifiers:number][, player:string]");
            int keyCode = toInt(args[0]);
            int modifiers = args.length > 1 ? toInt(args[1]) : 0;
            String player = args.length > 2 ? args[2].toString() : null;
            return new Object[] { keyPress(keyCode, modifiers, player) };
        });
        
        methods.put("runJS", args -> {
            checkArgs(args, 1, "code:string[, callbackId:string][, player:string]");
            String code = args[0].toString();
            // To pass a player, something must still sit at index 1 for the callback id.
            String callbackId = args.length > 1 ? args[1].toString() : null;
            String player = args.length > 2 ? args[2].toString() : null;
            return new Object[] { runJS(code, callbackId, player) };
        });
        
        methods.put("getResolution", args -> new Object[] { getResolution() });
        
        methods.put("setResolution", args -> {
            checkArgs(args, 2, "width:number, height:number[, player:string]");
            int width = toInt(args[0]);
            int height = toInt(args[1]);
            String player = args.length > 2 ? args[2].toString() : null;
            return new Object[] { setResolution(width, height, player) };
        });
        
        methods.put("getRotation", args -> new Object[] { getRotation() });
        
        methods.put("setRotation", args -> {
            checkArgs(args, 1, "rotation:string[, player:string]");
            String rotation = args[0].toString();
            String player = args.length > 1 ? args[1].toString() : null;
            return new Object[] { setRotation(rotation, player) };
        });
        
        methods.put("getVolume", args -> new Object[] { getVolume() });
        
        methods.put("setVolume", args -> {
            checkArgs(args, 1, "volume:number[, player:string]");
            float volume = toFloat(args[0]);
            String player = args.length > 1 ? args[1].toString() : null;
            return new Object[] { setVolume(volume, player) };
        });
        
        methods.put("isAutoVolumeEnabled", args -> new Object[] { isAutoVolumeEnabled() });
        
        methods.put("setAutoVolume", args -> {
            checkArgs(args, 3, "enabled:boolean, distance:number, maxVolume:number[, player:string]");
            // toBoolean accepts only real Boolean values; a number such as 1 is rejected with an
            // error naming its class.
            boolean enabled = toBoolean(args[0]);
            float distance = toFloat(args[1]);
            float maxVolume = toFloat(args[2]);
            String player = args.length > 3 ? args[3].toString() : null;
            return new Object[] { setAutoVolume(enabled, distance, maxVolume, player) };
        });
        
        methods.put("turnOff", args -> {
            // No count check, since the only argument is optional; with none, the player is null.
            String player = args.length > 0 ? args[0].toString() : null;
            return new Object[] { turnOff(player) };
        });
        
        methods.put("isOn", args -> new Object[] { isOn() });
        
        methods.put("getRights", args -> {
            // The only argument names the player whose rights are read; no acting player is taken.
            checkArgs(args, 1, "targetPlayer:string");
            String targetPlayer = args[0].toString();
            return new Object[] { getRights(targetPlayer) };
        });
        
        methods.put("setOtherRights", args -> {
            checkArgs(args, 1, "rights:number[, player:string]");
            // The rights value is truncated to int and passed on with no range check here.
            int rights = toInt(args[0]);
            String player = args.length > 1 ? args[1].toString() : null;
            return new Object[] { setOtherRights(rights, player) };
        });
        
        methods.put("setFriendRights", args -> {
            checkArgs(args, 1, "rights:number[, player:string]");
            int rights = toInt(args[0]);
            String player = args.length > 1 ? args[1].toString() : null;
            return new Object[] { setFriendRights(rights, player) };
        });
        
        methods.put("addFriend", args -> {
            checkArgs(args, 1, "friendName:string[, player:string]");
            String friendName = args[0].toString();
            String player = args.length > 1 ? args[1].toString() : null;
            return new Object[] { addFriend(friendName, player) };
        });
        
        methods.put("removeFriend", args -> {
            checkArgs(args, 1, "friendName:string[, player:string]");
            String friendName = args[0].toString();
            String player = args.length > 1 ? args[1].toString() : null;
            return new Object[] { removeFriend(friendName, player) };
        });
        
        methods.put("clearFriends", args -> {
            String player = args.length > 0 ? args[0].toString() : null;
            return new Object[] { clearFriends(player) };
        });
        
        methods.put("getOwner", args -> new Object[] { getOwner() });
        
        methods.put("transferOwnership", args -> {
            checkArgs(args, 1, "newOwner:string[, player:string]");
            String newOwner = args[0].toString();
            String player = args.length > 1 ? args[1].toString() : null;
            return new Object[] { transferOwnership(newOwner, player) };
        });
        
        methods.put("enableLaserMode", args -> {
            checkArgs(args, 1, "enabled:boolean[, player:string]");
            boolean enabled = toBoolean(args[0]);
            String player = args.length > 1 ? args[1].toString() : null;
            return new Object[] { enableLaserMode(enabled, player) };
        });
        
        methods.put("moveLaser", args -> {
            checkArgs(args, 2, "x:number, y:number[, player:string]");
            int x = toInt(args[0]);
            int y = toInt(args[1]);
            String player = args.length > 2 ? args[2].toString() : null;
            return new Object[] { moveLaser(x, y, player) };
        });
        
        methods.put("hideLaser", args -> {
            String player = args.length > 0 ? args[0].toString() : null;
            return new Object[] { hideLaser(player) };
        });
    }
    
    /**
     * Invoke a method by name
     */
    public Object[] invoke(String method, Object[] args) throws Exception {
        // Names are case-sensitive HashMap keys, so "geturl" is not found and throws below.
        OCMethod m = methods.get(method);
        if (m == null) {
            throw new Exception("Unknown method: " + method);
        }
        // Exceptions from the lambda's checks and converters reach the caller unchanged.
        return m.invoke(args);
    }
    
    /**
     * Get list of available method names
     */
    public String[] getMethods() {
        // Order follows HashMap iteration, not registration order, and the result is a new array
        // of the current keys.
        return methods.keySet().toArray(new String[0]);
    }
    
    @Override
    protected Player getComputerPlayer() {
        // Returns null on a non-server level; otherwise builds a fresh fake player on every call.
        if (world instanceof ServerLevel) {
            return new FakeComputerPlayer((ServerLevel) world, COMPUTER_PROFILE);
        }
        return null;
    }
    
    /**
     * Checks only a lower bound; arguments past those a lambda reads are ignored.
     */
    private void checkArgs(Object[] args, int min, String usage) throws Exception {
        if (args.length < min) {
            throw new Exception("Expected at least " + min + " arguments: " + usage);
        }
    }
    
    private int toInt(Object o) throws Exception {
        if (o instanceof Number) {
            return ((Number) o).intValue();
        }
        // A null argument is not a Number, so it reaches this line and throws NullPointerException
        // from getClass rather than this message.
        throw new Exception("Expected number, got " + o.getClass().getSimpleName());
    }
    
    private float toFloat(Object o) throws Exception {
        if (o instanceof Number) {
            return ((Number) o).floatValue();
        }
        throw new Exception("Expected number, got " + o.getClass().getSimpleName());
    }
    
    private boolean toBoolean(Object o) throws Exception {
        if (o instanceof Boolean) {
            return (Boolean) o;
        }
        // As in toInt and toFloat, a null argument throws NullPointerException here instead of
        // this message.
        throw new Exception("Expected boolean, got " + o.getClass().getSimpleName());
    }
    
    /**
     * Declares throws Exception so the lambdas can propagate the checked exceptions from checkArgs
     * and the converters.
     */
    @FunctionalInterface
    private interface OCMethod {
        Object[] invoke(Object[] args) throws Exception;
    }
}
