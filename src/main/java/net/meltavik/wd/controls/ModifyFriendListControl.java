/*
 * Edits a screen's friend list and blacklist flag: execute switches on the stored action to add a
 * player, remove a player by UUID, clear the list or set the blacklist flag, logging each change
 * at info level and then marking the block entity changed. Adding only happens on the server,
 * where the target is looked up among online players, first by UUID and otherwise by name, so an
 * offline or unknown player is not added. Each constructor fills the field its action needs;
 * permission needs rights bit 0x08, and the fields round-trip through NBT as Action, Target, Name
 * and Blacklist.
 */
package net.meltavik.wd.controls;

import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.meltavik.wd.WebDisplays;
import net.meltavik.wd.entity.ScreenBlockEntity;
import net.meltavik.wd.entity.ScreenData;
import net.meltavik.wd.utilities.BlockSide;
import net.meltavik.wd.utilities.serialization.NameUUIDPair;

public class ModifyFriendListControl extends ScreenControl {

    private Action action;
    private UUID targetPlayer; // UUID of player to add/remove
    private String playerName; // Player name (used if no UUID is given)
    /**
     * Read only by SET_BLACKLIST_MODE; the other actions leave it false.
     */
    private boolean blacklistMode;

    public enum Action {
        ADD_FRIEND,
        REMOVE_FRIEND,
        CLEAR_FRIENDS,
        SET_BLACKLIST_MODE
    }

    public ModifyFriendListControl() {
        super(ScreenControlRegistry.MODIFY_FRIENDS);
    }

    // Constructor for adding/removing specific players
    public ModifyFriendListControl(Action action, UUID targetPlayer) {
        super(ScreenControlRegistry.MODIFY_FRIENDS);
        this.action = action;
        this.targetPlayer = targetPlayer;
    }

    // Constructor with player name (looked up on the server)
    public ModifyFriendListControl(Action action, String playerName) {
        super(ScreenControlRegistry.MODIFY_FRIENDS);
        this.action = action;
        this.playerName = playerName;
    }

    // Constructor for blacklist mode toggle
    public ModifyFriendListControl(Action action, boolean blacklistMode) {
        super(ScreenControlRegistry.MODIFY_FRIENDS);
        this.action = action;
        this.blacklistMode = blacklistMode;
    }

    @Override
    public boolean execute(Level world, ScreenBlockEntity te, ScreenData screen, BlockSide side, Player player, CompoundTag data) {
        switch (action) {
            case ADD_FRIEND:
                // A UUID takes precedence over a name. The cast to ServerLevel relies on a level
                // that is not client-side being a ServerLevel, and the online player's current
                // name is stored together with the given UUID.
                if (targetPlayer != null && !world.isClientSide()) {
                    // Look up player by UUID on server
                    ServerPlayer targetPlayerEntity = ((ServerLevel)world).getServer().getPlayerList().getPlayer(targetPlayer);
                    if (targetPlayerEntity != null) {
                        screen.friends.add(new NameUUIDPair(
                            targetPlayerEntity.getName().getString(), targetPlayer));
                        WebDisplays.LOGGER.info("Player {} added {} to friend list of screen at {}",
                            player.getName().getString(), targetPlayer, te.getBlockPos());
                    }
                } else if (playerName != null && !world.isClientSide()) {
                    // Fallback: look up by name on server
                    ServerPlayer target = ((ServerLevel)world).getServer()
                        .getPlayerList().getPlayerByName(playerName);
                    // A name that matches no online player adds nothing and logs nothing, but
                    // execute still returns true.
                    if (target != null) {
                        screen.friends.add(new NameUUIDPair(
                            target.getName().getString(), target.getUUID()));
                        WebDisplays.LOGGER.info("Player {} added {} to friend list of screen at {}",
                            player.getName().getString(), playerName, te.getBlockPos());
                    }
                }
                break;

            case REMOVE_FRIEND:
                // Removal needs a UUID, so a control built only with a name removes nothing; every
                // entry with a matching UUID is removed, not just the first.
                if (targetPlayer != null) {
                    screen.friends.removeIf(friend -> friend.uuid.equals(targetPlayer));
                    WebDisplays.LOGGER.info("Player {} removed {} from friend list of screen at {}",
                        player.getName().getString(), targetPlayer, te.getBlockPos());
                }
                break;

            case CLEAR_FRIENDS:
                screen.friends.clear();
                WebDisplays.LOGGER.info("Player {} cleared friend list of screen at {}",
                    player.getName().getString(), te.getBlockPos());
                break;

            case SET_BLACKLIST_MODE:
                screen.blacklistMode = blacklistMode;
                WebDisplays.LOGGER.info("Player {} set blacklist mode to {} for screen at {}",
                    player.getName().getString(), blacklistMode, te.getBlockPos());
                break;
        }

        // Runs after every action, including an add that found no player or ran on the client.
        te.setChanged();
        return true;
    }

    @Override
    public boolean hasPermission(ScreenData screen, Player player) {
        // Requires rights bit 0x08
        return (screen.rightsFor(player) & 0x08) != 0;
    }

    @Override
    public void writeToNBT(CompoundTag tag) {
        super.writeToNBT(tag);
        // The action name is read back through valueOf, so a tag without Action throws
        // IllegalArgumentException on read.
        tag.putString("Action", action.name());
        if (targetPlayer != null) {
            tag.store("Target", UUIDUtil.CODEC, targetPlayer);
        }
        if (playerName != null) {
            tag.putString("Name", playerName);
        }
        tag.putBoolean("Blacklist", blacklistMode);
    }

    @Override
    public void readFromNBT(CompoundTag tag) {
        action = Action.valueOf(tag.getString("Action").orElse(""));
        // Target and Name are only read when present, so a missing key leaves the field as it was;
        // Blacklist defaults to false.
        if (tag.contains("Target")) {
            targetPlayer = tag.read("Target", UUIDUtil.CODEC).orElse(null);
        }
        if (tag.contains("Name")) {
            playerName = tag.getString("Name").orElse(null);
        }
        blacklistMode = tag.getBoolean("Blacklist").orElse(false);
    }
}
