package net.meltavik.wd.registry;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.meltavik.wd.item.ItemMinePad;
import net.meltavik.wd.item.craftcomp.CraftComponent;

public class ItemRegistry {
    public static ItemMinePad MINEPAD;
    public static CraftComponent CRAFT_EXTCARD;

    public static void init() {
        MINEPAD = Registry.register(BuiltInRegistries.ITEM, Identifier.fromNamespaceAndPath("webdisplays", "minepad"),
                new ItemMinePad(new Item.Properties()));
        CRAFT_EXTCARD = Registry.register(BuiltInRegistries.ITEM, Identifier.fromNamespaceAndPath("webdisplays", "craftcomp_extcard"),
                new CraftComponent(new Item.Properties(), "extcard"));
    }
}
