/*
 * Registers five block entity types under the webdisplays namespace and stores each one in a
 * public static field, which stays null until init() runs. Each type pairs a block entity
 * constructor with a block taken from BlockRegistry. Because init() reads those block fields when
 * it runs, BlockRegistry must already hold its blocks by then.
 */
package net.meltavik.wd.registry;

import net.fabricmc.fabric.api.object.builder.v1.block.entity.FabricBlockEntityTypeBuilder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.meltavik.wd.entity.KeyboardBlockEntity;
import net.meltavik.wd.entity.RedstoneControlBlockEntity;
import net.meltavik.wd.entity.RemoteControlBlockEntity;
import net.meltavik.wd.entity.ScreenBlockEntity;
import net.meltavik.wd.entity.ServerBlockEntity;

public class BlockEntityRegistry {
    public static BlockEntityType<ScreenBlockEntity> SCREEN_BLOCK_ENTITY;
    public static BlockEntityType<ServerBlockEntity> SERVER_BLOCK_ENTITY;
    public static BlockEntityType<RedstoneControlBlockEntity> REDSTONE_CONTROLLER;
    public static BlockEntityType<RemoteControlBlockEntity> REMOTE_CONTROL_BLOCK_ENTITY;
    public static BlockEntityType<KeyboardBlockEntity> KEYBOARD_BLOCK_ENTITY;

    /**
     * Every call registers all five identifiers again, so this belongs in one-time mod setup. Code
     * that reads the fields must run after it.
     */
    public static void init() {
        // Each registration returns the type it stored, so the field and the registry entry are
        // the same object, here under the id webdisplays:screen.
        SCREEN_BLOCK_ENTITY = Registry.register(
                BuiltInRegistries.BLOCK_ENTITY_TYPE,
                Identifier.fromNamespaceAndPath("webdisplays", "screen"),
                FabricBlockEntityTypeBuilder.create(
                        ScreenBlockEntity::new,
                        BlockRegistry.SCREEN
                ).build()
        );

        SERVER_BLOCK_ENTITY = Registry.register(
                BuiltInRegistries.BLOCK_ENTITY_TYPE,
                Identifier.fromNamespaceAndPath("webdisplays", "server"),
                FabricBlockEntityTypeBuilder.create(
                        ServerBlockEntity::new,
                        BlockRegistry.SERVER
                ).build()
        );

        // Saved worlds look up this entity type by its id path redstone_controller, so renaming
        // that path stops stored entities from matching it.
        REDSTONE_CONTROLLER = Registry.register(
                BuiltInRegistries.BLOCK_ENTITY_TYPE,
                Identifier.fromNamespaceAndPath("webdisplays", "redstone_controller"),
                FabricBlockEntityTypeBuilder.create(
                        RedstoneControlBlockEntity::new,
                        BlockRegistry.REDSTONE_CONTROLLER
                ).build()
        );

        REMOTE_CONTROL_BLOCK_ENTITY = Registry.register(
                BuiltInRegistries.BLOCK_ENTITY_TYPE,
                Identifier.fromNamespaceAndPath("webdisplays", "remote_control"),
                FabricBlockEntityTypeBuilder.create(
                        RemoteControlBlockEntity::new,
                        BlockRegistry.REMOTE_CONTROL
                ).build()
        );

        // KEYBOARD_LEFT is the only block given to the builder, so this type is tied to that one
        // block.
        KEYBOARD_BLOCK_ENTITY = Registry.register(
                BuiltInRegistries.BLOCK_ENTITY_TYPE,
                Identifier.fromNamespaceAndPath("webdisplays", "keyboard"),
                FabricBlockEntityTypeBuilder.create(
                        KeyboardBlockEntity::new,
                        BlockRegistry.KEYBOARD_LEFT
                ).build()
        );
    }
}
