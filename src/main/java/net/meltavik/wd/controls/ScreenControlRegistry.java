package net.meltavik.wd.controls;

import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;

/**
 * One entry per screen control, and the way back from a control's tag to the control.
 */
public enum ScreenControlRegistry {
    AUTO_VOLUME(AutoVolumeControl::new),
    CLICK(ClickControl::new),
    JS_REQUEST(JSRequestControl::new),
    KEY_TYPED(KeyTypedControl::new),
    LASER(LaserControl::new),
    MANAGE_RIGHTS(ManageRightsAndUpgradesControl::new),
    MODIFY_FRIENDS(ModifyFriendListControl::new),
    OWNER(OwnerControl::new),
    SCREEN_MODIFY(ScreenModifyControl::new),
    SET_URL(SetURLControl::new),
    TURN_OFF(TurnOffControl::new);

    private final Supplier<ScreenControl> factory;

    ScreenControlRegistry(Supplier<ScreenControl> factory) {
        this.factory = factory;
    }

    /** Makes the control whose tag this is, from the tag. */
    public static ScreenControl fromNBT(CompoundTag tag) {
        ScreenControl control = valueOf(tag.getString("Control").orElse("")).factory.get();
        control.readFromNBT(tag);
        return control;
    }
}
