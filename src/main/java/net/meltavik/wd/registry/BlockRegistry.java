/*
 * Creates and registers the mod's five blocks under the webdisplays namespace and keeps them in
 * static fields that stay null until init runs. The screen and server blocks have their own
 * classes; the redstone controller, remote control and keyboard are plain blocks. Each block is
 * built from default properties that carry its registry key, then registered under the same id.
 */
package net.meltavik.wd.registry;

import java.util.function.Function;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.Block;
import net.meltavik.wd.block.ScreenBlock;
import net.meltavik.wd.block.ServerBlock;

public class BlockRegistry {
    public static Block SCREEN;
    public static Block SERVER;
    public static Block REDSTONE_CONTROLLER;
    public static Block REMOTE_CONTROL;
    /**
     * Registered under the id keyboard, not keyboard_left.
     */
    public static Block KEYBOARD_LEFT;

    public static void init() {
        SCREEN = register("screen", ScreenBlock::new);
        SERVER = register("server", ServerBlock::new);
        REDSTONE_CONTROLLER = register("redstone_controller", Block::new);
        REMOTE_CONTROL = register("remote_control", Block::new);
        KEYBOARD_LEFT = register("keyboard", Block::new);
    }

    /** Makes the block with properties that carry its id, as the game requires, and registers it. */
    private static Block register(String name, Function<Block.Properties, Block> factory) {
        Identifier id = Identifier.fromNamespaceAndPath("webdisplays", name);
        // Properties.of() starts from default settings, so this code sets no hardness, sound or
        // other behaviour for these blocks.
        return Registry.register(BuiltInRegistries.BLOCK, id, factory.apply(Block.Properties.of().setId(ResourceKey.create(Registries.BLOCK, id))));
    }
}
