package net.meltavik.wd.registry;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;
import net.meltavik.wd.block.ScreenBlock;
import net.meltavik.wd.block.ServerBlock;

public class BlockRegistry {
    public static Block SCREEN;
    public static Block SERVER;
    public static Block REDSTONE_CONTROLLER;
    public static Block REMOTE_CONTROL;
    public static Block KEYBOARD_LEFT;

    public static void init() {
        SCREEN = register("screen", new ScreenBlock(Block.Properties.of()));
        SERVER = register("server", new ServerBlock(Block.Properties.of()));
        REDSTONE_CONTROLLER = register("redstone_controller", new Block(Block.Properties.of()));
        REMOTE_CONTROL = register("remote_control", new Block(Block.Properties.of()));
        KEYBOARD_LEFT = register("keyboard", new Block(Block.Properties.of()));
    }

    private static Block register(String name, Block block) {
        return Registry.register(BuiltInRegistries.BLOCK, Identifier.fromNamespaceAndPath("webdisplays", name), block);
    }
}
