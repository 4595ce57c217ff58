/*
 * Creates and registers the MinePad and the extension-card crafting component under the
 * webdisplays namespace, in typed static fields that stay null until init runs. The generic
 * register keeps each item's own type, so MINEPAD is an ItemMinePad without a cast.
 */
package net.meltavik.wd.registry;

import java.util.function.Function;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.meltavik.wd.item.ItemMinePad;
import net.meltavik.wd.item.craftcomp.CraftComponent;

public class ItemRegistry {
    public static ItemMinePad MINEPAD;
    public static CraftComponent CRAFT_EXTCARD;

    public static void init() {
        MINEPAD = register("minepad", ItemMinePad::new);
        // The crafting component also takes its short name, extcard, besides the properties.
        CRAFT_EXTCARD = register("craftcomp_extcard", properties -> new CraftComponent(properties, "extcard"));
    }

    /** Makes the item with properties that carry its id, as the game requires, and registers it. */
    private static <T extends Item> T register(String name, Function<Item.Properties, T> factory) {
        Identifier id = Identifier.fromNamespaceAndPath("webdisplays", name);
        // Each item gets fresh Item.Properties holding only its registry key.
        return Registry.register(BuiltInRegistries.ITEM, id, factory.apply(new Item.Properties().setId(ResourceKey.create(Registries.ITEM, id))));
    }
}
