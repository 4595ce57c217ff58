// Stand-in for Minecraft's ItemEntity: an item stack lying in the world. Its tick has no physics: whoever moves it sets
// its position and whether it is on the ground.
package net.minecraft.world.entity.item;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    private final ItemStack item;
    private Entity thrower;

    public ItemEntity(Level level, double x, double y, double z, ItemStack item) {
        super(level, UUID.randomUUID());
        this.item = item;
        setPos(x, y, z);
    }

    @Override
    public Component getName() {
        return Component.literal("item");
    }

    public ItemStack getItem() { return item; }
    public Entity getOwner() { return thrower; }
    public void setThrower(Entity thrower) { this.thrower = thrower; }

    /**
     * Does nothing; Minecraft's moves, merges and despawns the item.
     */
    public void tick() {
    }
}
