/*
 * A control that changes one setting of a screen. A Property names the setting, and value holds
 * the new value, whose type must match the property's comment or the casts throw. execute stores
 * the value on the ScreenData, runs a volume script on the page for VOLUME, and on the server
 * re-sends the whole screen after a resolution or rotation change. The tag keeps the property name
 * plus X and Y for a resolution, or a typed Value otherwise.
 */
package net.meltavik.wd.controls;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.meltavik.wd.entity.ScreenBlockEntity;
import net.meltavik.wd.entity.ScreenData;
import net.meltavik.wd.net.client_bound.S2CMessageAddScreen;
import net.meltavik.wd.utilities.BlockSide;
import net.meltavik.wd.utilities.Rotation;
import net.meltavik.wd.utilities.math.Vector2i;

// Changes one setting of a screen
public class ScreenModifyControl extends ScreenControl {

    public enum Property {
        RESOLUTION, // Vector2i
        ROTATION,   // Rotation
        VOLUME,     // Float
        LASER_MODE  // Boolean
    }

    /**
     * Must be set, by the two-argument constructor or readFromNBT, before execute or writeToNBT
     * switch on it.
     */
    private Property property;
    private Object value;

    public ScreenModifyControl() {
        super(ScreenControlRegistry.SCREEN_MODIFY);
    }

    public ScreenModifyControl(Property property, Object value) {
        super(ScreenControlRegistry.SCREEN_MODIFY);
        this.property = property;
        this.value = value;
    }

    @Override
    public boolean execute(Level world, ScreenBlockEntity te, ScreenData screen, BlockSide side, Player player, CompoundTag data) {
        switch (property) {
            case RESOLUTION -> screen.resolution = (Vector2i) value;
            case ROTATION -> screen.rotation = (Rotation) value;
            case VOLUME -> {
                // Volume is kept as the auto-volume maximum and applied to the running page at
                // once through runJS.
                screen.autoVolumeMaxLevel = (Float) value;
                te.runJS(side, ScreenData.volumeScript((Float) value));
            }
            case LASER_MODE -> screen.laserMode = (Boolean) value;
        }

        // The players' copies get the new resolution or rotation with the screen
        if ((property == Property.RESOLUTION || property == Property.ROTATION) && !world.isClientSide())
            S2CMessageAddScreen.send(te, screen);
        // Every property marks the entity changed, so the new value is saved with it.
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
        // The property name comes first because readFromNBT uses it to choose how the value is
        // laid out.
        tag.putString("Property", property.name());
        switch (property) {
            case RESOLUTION -> {
                tag.putInt("X", ((Vector2i) value).x);
                tag.putInt("Y", ((Vector2i) value).y);
            }
            case ROTATION -> tag.putString("Value", ((Rotation) value).name());
            case VOLUME -> tag.putFloat("Value", (Float) value);
            case LASER_MODE -> tag.putBoolean("Value", (Boolean) value);
        }
    }

    @Override
    public void readFromNBT(CompoundTag tag) {
        // An absent or unknown name makes valueOf throw IllegalArgumentException.
        property = Property.valueOf(tag.getString("Property").orElse(""));
        value = switch (property) {
            // A missing coordinate reads as 0: a tag holding only X=1280 gives a 1280x0
            // resolution.
            case RESOLUTION -> new Vector2i(tag.getInt("X").orElse(0), tag.getInt("Y").orElse(0));
            // An absent Value gives an empty name, which Rotation.valueOf rejects with
            // IllegalArgumentException.
            case ROTATION -> Rotation.valueOf(tag.getString("Value").orElse(""));
            case VOLUME -> tag.getFloat("Value").orElse(0.0F);
            case LASER_MODE -> tag.getBoolean("Value").orElse(false);
        };
    }
}
