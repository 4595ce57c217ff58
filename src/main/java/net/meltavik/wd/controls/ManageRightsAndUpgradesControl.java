/*
 * Changes a screen's access settings and upgrade list: execute switches on the stored action to
 * set the rights value for others or friends, add or remove one upgrade id, or clear all upgrades,
 * logs each change at info level, then marks the block entity changed. The right-setting
 * constructor fills rights and the upgrade constructor fills upgradeId; fields the chosen action
 * does not use keep their defaults. Permission needs rights bit 0x04, and the fields round-trip
 * through NBT as Action, Rights, Upgrade and Target.
 */
package net.meltavik.wd.controls;

import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.meltavik.wd.WebDisplays;
import net.meltavik.wd.entity.ScreenBlockEntity;
import net.meltavik.wd.entity.ScreenData;
import net.meltavik.wd.utilities.BlockSide;

public class ManageRightsAndUpgradesControl extends ScreenControl {

    private Action action;
    private int rights; // For right-setting actions
    private String upgradeId; // For upgrade actions
    private UUID targetPlayer;

    public enum Action {
        SET_OTHER_RIGHTS,
        SET_FRIEND_RIGHTS,
        ADD_UPGRADE,
        REMOVE_UPGRADE,
        CLEAR_UPGRADES
    }

    public ManageRightsAndUpgradesControl() {
        super(ScreenControlRegistry.MANAGE_RIGHTS);
    }

    // Constructor for setting rights
    public ManageRightsAndUpgradesControl(Action action, int rights) {
        super(ScreenControlRegistry.MANAGE_RIGHTS);
        this.action = action;
        this.rights = rights;
    }

    // Constructor for upgrade operations
    public ManageRightsAndUpgradesControl(Action action, String upgradeId) {
        super(ScreenControlRegistry.MANAGE_RIGHTS);
        this.action = action;
        this.upgradeId = upgradeId;
    }

    @Override
    public boolean execute(Level world, ScreenBlockEntity te, ScreenData screen, BlockSide side, Player player, CompoundTag data) {
        switch (action) {
            case SET_OTHER_RIGHTS:
                screen.otherRights = rights;
                WebDisplays.LOGGER.info("Player {} set other rights to {} for screen at {}",
                    player.getName().getString(), rights, te.getBlockPos());
                break;

            case SET_FRIEND_RIGHTS:
                screen.friendRights = rights;
                WebDisplays.LOGGER.info("Player {} set friend rights to {} for screen at {}",
                    player.getName().getString(), rights, te.getBlockPos());
                break;

            case ADD_UPGRADE:
                // Adding is skipped when the id is null or already present, so the list never gets
                // a second copy through this path and nothing is logged.
                if (upgradeId != null && !screen.hasUpgrade(upgradeId)) {
                    screen.upgrades.add(upgradeId);
                    WebDisplays.LOGGER.info("Player {} added upgrade {} to screen at {}",
                        player.getName().getString(), upgradeId, te.getBlockPos());
                }
                break;

            case REMOVE_UPGRADE:
                // Removal only runs, and only logs, when the id is present.
                if (upgradeId != null && screen.hasUpgrade(upgradeId)) {
                    screen.upgrades.remove(upgradeId);
                    WebDisplays.LOGGER.info("Player {} removed upgrade {} from screen at {}",
                        player.getName().getString(), upgradeId, te.getBlockPos());
                }
                break;

            case CLEAR_UPGRADES:
                // Clearing always runs and logs, even on an empty list.
                screen.upgrades.clear();
                WebDisplays.LOGGER.info("Player {} cleared all upgrades from screen at {}",
                    player.getName().getString(), te.getBlockPos());
                break;
        }

        // The block entity is marked changed and true returned for every action, including an add
        // or remove that changed nothing.
        te.setChanged();
        return true;
    }

    @Override
    public boolean hasPermission(ScreenData screen, Player player) {
        // Requires rights bit 0x04
        return (screen.rightsFor(player) & 0x04) != 0;
    }

    @Override
    public void writeToNBT(CompoundTag tag) {
        super.writeToNBT(tag);
        // The action is stored by its enum name; readFromNBT feeds it to valueOf, which throws
        // IllegalArgumentException when Action is missing and the read gives an empty string.
        tag.putString("Action", action.name());
        // Rights is written for every action, so upgrade actions store 0.
        tag.putInt("Rights", rights);
        if (upgradeId != null) {
            tag.putString("Upgrade", upgradeId);
        }
        if (targetPlayer != null) {
            tag.store("Target", UUIDUtil.CODEC, targetPlayer);
        }
    }

    @Override
    public void readFromNBT(CompoundTag tag) {
        action = Action.valueOf(tag.getString("Action").orElse(""));
        rights = tag.getInt("Rights").orElse(0);
        // Upgrade and Target are only read when present; otherwise the field keeps whatever value
        // it already had.
        if (tag.contains("Upgrade")) {
            upgradeId = tag.getString("Upgrade").orElse(null);
        }
        if (tag.contains("Target")) {
            targetPlayer = tag.read("Target", UUIDUtil.CODEC).orElse(null);
        }
    }
}
