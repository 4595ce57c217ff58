/*
 * Declares and registers five item data component types under the webdisplays namespace. Each has
 * a persistent codec, so its value is saved with the item stack. The public static fields are null
 * until init() runs, so any code that reads or writes these components needs init() to have run
 * first. PendingLinkData is the only compound value: its codec turns the record into a map with
 * the keys x, y, z and side.
 */
package net.meltavik.wd.registry;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.UUID;

import net.minecraft.core.Registry;
import net.minecraft.core.UUIDUtil;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public class ModDataComponents {

    // ── Component types ───────────────────────────────────────────────────────

    /** Block position and side of a pending link. */
    public static DataComponentType<PendingLinkData> PENDING_LINK;

    /** URL stored on an item. */
    public static DataComponentType<String> PAD_URL;

    /** Unique identifier for a pad. */
    public static DataComponentType<UUID> PAD_ID;

    /** Throw height stored on an item. */
    public static DataComponentType<Double> THROW_HEIGHT;

    /** UUID of the player who threw the item. */
    public static DataComponentType<UUID> THROWER_UUID;

    // ── Data carrier ─────────────────────────────────────────────────────────

    /** Coordinates use INT codecs so any block position fits. */
    public record PendingLinkData(int x, int y, int z, byte side) {
        /**
         * The fields in group() must follow the record's constructor order, because apply() passes
         * the decoded values by position. Each key is required, so saved data that lacks one of x,
         * y, z or side fails to decode.
         */
        public static final Codec<PendingLinkData> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Codec.INT.fieldOf("x").forGetter(PendingLinkData::x),
                Codec.INT.fieldOf("y").forGetter(PendingLinkData::y),
                Codec.INT.fieldOf("z").forGetter(PendingLinkData::z),
                Codec.BYTE.fieldOf("side").forGetter(PendingLinkData::side)
        ).apply(instance, PendingLinkData::new));
    }

    // ── Registration ─────────────────────────────────────────────────────────

    public static void init() {
        // persistent() attaches the codec used to save the component, and build() makes the type
        // that Registry.register then stores and returns.
        PENDING_LINK = Registry.register(
                BuiltInRegistries.DATA_COMPONENT_TYPE,
                Identifier.fromNamespaceAndPath("webdisplays", "pending_link"),
                DataComponentType.<PendingLinkData>builder()
                        .persistent(PendingLinkData.CODEC)
                        .build()
        );

        // Codec.STRING accepts any string, so nothing checks the URL when it is decoded.
        PAD_URL = Registry.register(
                BuiltInRegistries.DATA_COMPONENT_TYPE,
                Identifier.fromNamespaceAndPath("webdisplays", "pad_url"),
                DataComponentType.<String>builder()
                        .persistent(Codec.STRING)
                        .build()
        );

        // UUIDUtil.CODEC stores a UUID as an array of four ints.
        PAD_ID = Registry.register(
                BuiltInRegistries.DATA_COMPONENT_TYPE,
                Identifier.fromNamespaceAndPath("webdisplays", "pad_id"),
                DataComponentType.<UUID>builder()
                        .persistent(UUIDUtil.CODEC)
                        .build()
        );

        // Codec.DOUBLE accepts any double value, negative ones included, so any range rule must
        // come from the code that uses it.
        THROW_HEIGHT = Registry.register(
                BuiltInRegistries.DATA_COMPONENT_TYPE,
                Identifier.fromNamespaceAndPath("webdisplays", "throw_height"),
                DataComponentType.<Double>builder()
                        .persistent(Codec.DOUBLE)
                        .build()
        );

        THROWER_UUID = Registry.register(
                BuiltInRegistries.DATA_COMPONENT_TYPE,
                Identifier.fromNamespaceAndPath("webdisplays", "thrower_uuid"),
                DataComponentType.<UUID>builder()
                        .persistent(UUIDUtil.CODEC)
                        .build()
        );
    }
}
