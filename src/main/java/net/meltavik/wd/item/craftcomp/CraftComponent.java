/*
 * A generic crafting-ingredient item whose only behaviour is a one-line translated tooltip derived
 * from its component id.
 */
package net.meltavik.wd.item.craftcomp;

import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;

public class CraftComponent extends Item {

    private final String componentId;
    private final String tooltipKey;

    public CraftComponent(Properties settings, String componentId) {
        super(settings);
        this.componentId = componentId;
        // The key is built once per item; an id "x" gives "item.webdisplays.craftcomp.x.tooltip".
        this.tooltipKey = "item.webdisplays.craftcomp." + componentId + ".tooltip";
    }

    /**
     * Ignores the stack, context and flag, and always adds that same single line.
     */
    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display, Consumer<Component> tooltip, TooltipFlag tooltipFlag) {
        tooltip.accept(Component.translatable(tooltipKey));
    }

    public String getComponentId() {
        return componentId;
    }

}
