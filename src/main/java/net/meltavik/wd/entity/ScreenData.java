/*
 * Holds one screen's state in public fields that ScreenBlockEntity fills, saves and sends, and
 * works out what a player may do on it. writeToNBT and readFromNBT give the tag form used both on
 * disk and for the client's copy. Fields they don't name stay with the copy that set them: laser
 * state, the last mouse position, the remembered video time, pending script callbacks, the on flag
 * and the browser.
 */
package net.meltavik.wd.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.entity.player.Player;
import net.meltavik.wd.utilities.BlockSide;
import net.meltavik.wd.utilities.Rotation;
import net.meltavik.wd.utilities.browser.WDClientBrowser;
import net.meltavik.wd.utilities.math.Vector2i;
import net.meltavik.wd.utilities.serialization.NameUUIDPair;

/**
 * One screen on a side of a screen block.
 *
 * <p>Rights bits: 0x01 change URL, 0x02 interact, 0x04 manage upgrades and settings,
 * 0x08 manage friends, 0x20 run JavaScript; the owner has them all.
 */
public class ScreenData {
    /**
     * 63 is 0x3F, with every bit from 0x01 to 0x20 set, so the owner passes a test for any listed
     * right.
     */
    public static final int ALL_RIGHTS = 63;

    public BlockSide side;
    public String url;
    public Vector2i size;
    public Vector2i resolution;
    public Rotation rotation = Rotation.ROT_0;

    public NameUUIDPair ownerPair;
    public final List<NameUUIDPair> friends = new ArrayList<>();
    /**
     * 0x03 is change URL plus interact, given by default to friends and to everyone else alike.
     */
    public int friendRights = 0x03;
    public int otherRights = 0x03;
    /** When on, the friend list is a list of players that get otherRights, and everyone else gets friendRights */
    public boolean blacklistMode;
    public final Set<String> upgrades = new HashSet<>();

    public boolean laserMode;
    public boolean hasLaser;
    public UUID laserOwner;
    public final Vector2i laserPos = new Vector2i(0, 0);
    /**
     * Set by each click on the client's copy; scroll sends the wheel event at this point.
     */
    public final Vector2i lastMousePos = new Vector2i(0, 0);

    public boolean enableAudio = true;
    public boolean autoVolume;
    public float autoVolumeDistance = 32.0f;
    public float autoVolumeMaxLevel = 1.0f;
    public double rememberedVideoTime;

    public final Map<String, UUID> pendingJSCallbacks = new HashMap<>();
    /** On once added, off once turned off */
    public boolean on = true;

    /** The screen's browser, on the client's copy only */
    public WDClientBrowser browser;

    /**
     * The owner gets ALL_RIGHTS whatever the list says. Otherwise being listed is compared with
     * blacklistMode: listed with the mode off, or unlisted with it on, gives friendRights; listed
     * with it on, or unlisted with it off, gives otherRights.
     */
    public int rightsFor(Player player) {
        if (ownerPair != null && ownerPair.uuid.equals(player.getUUID()))
            return ALL_RIGHTS;

        boolean listed = friends.stream().anyMatch(f -> f.uuid.equals(player.getUUID()));
        return listed != blacklistMode ? friendRights : otherRights;
    }

    public boolean hasUpgrade(String upgradeId) {
        return upgrades.contains(upgradeId);
    }

    /** The script that sets the volume of the page's audio and video elements. */
    public static String volumeScript(float volume) {
        return "document.querySelectorAll('audio, video').forEach(e => e.volume = " + volume + ");";
    }

    /** Writes the screen, for the client's copy and for saving: what it shows, its rights, friends, upgrades and settings. */
    public void writeToNBT(CompoundTag tag) {
        // Side is stored by ordinal and Rotation by name. Reordering BlockSide therefore changes
        // the side that saved screens come back on, and renaming a Rotation constant makes
        // readFromNBT's valueOf throw.
        tag.putInt("Side", side.ordinal());
        tag.putString("URL", url);
        tag.putInt("Width", size.x);
        tag.putInt("Height", size.y);
        tag.putInt("ResolutionX", resolution.x);
        tag.putInt("ResolutionY", resolution.y);
        tag.putString("Rotation", rotation.name());
        // Without an owner no Owner keys are written, and readFromNBT turns their absence back
        // into a null ownerPair, for which rightsFor grants ALL_RIGHTS to no one.
        if (ownerPair != null) {
            tag.putString("OwnerName", ownerPair.name);
            tag.store("Owner", UUIDUtil.CODEC, ownerPair.uuid);
        }
        tag.putInt("FriendRights", friendRights);
        tag.putInt("OtherRights", otherRights);
        tag.putBoolean("BlacklistMode", blacklistMode);
        ListTag friendList = new ListTag();
        for (NameUUIDPair friend : friends) {
            CompoundTag entry = new CompoundTag();
            entry.putString("Name", friend.name);
            entry.store("UUID", UUIDUtil.CODEC, friend.uuid);
            friendList.add(entry);
        }
        tag.put("Friends", friendList);
        ListTag upgradeList = new ListTag();
        for (String upgrade : upgrades) {
            CompoundTag entry = new CompoundTag();
            entry.putString("Id", upgrade);
            upgradeList.add(entry);
        }
        tag.put("Upgrades", upgradeList);
        tag.putBoolean("LaserMode", laserMode);
        tag.putBoolean("EnableAudio", enableAudio);
        tag.putBoolean("AutoVolume", autoVolume);
        tag.putFloat("AutoVolumeDistance", autoVolumeDistance);
        tag.putFloat("AutoVolumeMaxLevel", autoVolumeMaxLevel);
    }

    public void readFromNBT(CompoundTag tag) {
        // A missing Side reads as index 0, BOTTOM; an index beyond the six values throws.
        side = BlockSide.values()[tag.getInt("Side").orElse(0)];
        url = tag.getString("URL").orElse("");
        // A tag without a size gives 1 by 1, and one without a resolution gives 0 by 0.
        size = new Vector2i(tag.getInt("Width").orElse(1), tag.getInt("Height").orElse(1));
        resolution = new Vector2i(tag.getInt("ResolutionX").orElse(0), tag.getInt("ResolutionY").orElse(0));
        rotation = Rotation.valueOf(tag.getString("Rotation").orElse("ROT_0"));
        UUID owner = tag.read("Owner", UUIDUtil.CODEC).orElse(null);
        ownerPair = owner != null ? new NameUUIDPair(tag.getString("OwnerName").orElse(""), owner) : null;
        // Missing rights keep the field's current value, which is 0x03 on a new ScreenData.
        friendRights = tag.getInt("FriendRights").orElse(friendRights);
        otherRights = tag.getInt("OtherRights").orElse(otherRights);
        blacklistMode = tag.getBoolean("BlacklistMode").orElse(false);
        ListTag friendList = tag.getList("Friends").orElse(new ListTag());
        // Clearing first makes a second read replace the friends and upgrades instead of appending
        // duplicates.
        friends.clear();
        for (int i = 0; i < friendList.size(); i++) {
            // An entry that isn't a compound or lacks a UUID throws here, which fails the whole
            // read.
            CompoundTag entry = friendList.getCompound(i).orElseThrow();
            friends.add(new NameUUIDPair(entry.getString("Name").orElse(""), entry.read("UUID", UUIDUtil.CODEC).orElseThrow()));
        }
        ListTag upgradeList = tag.getList("Upgrades").orElse(new ListTag());
        upgrades.clear();
        for (int i = 0; i < upgradeList.size(); i++)
            upgrades.add(upgradeList.getCompound(i).orElseThrow().getString("Id").orElse(""));
        laserMode = tag.getBoolean("LaserMode").orElse(false);
        enableAudio = tag.getBoolean("EnableAudio").orElse(true);
        autoVolume = tag.getBoolean("AutoVolume").orElse(false);
        autoVolumeDistance = tag.getFloat("AutoVolumeDistance").orElse(autoVolumeDistance);
        autoVolumeMaxLevel = tag.getFloat("AutoVolumeMaxLevel").orElse(autoVolumeMaxLevel);
    }
}
