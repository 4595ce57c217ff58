// Stand-in for Minecraft's Level: one side's copy of a world, with its block entities, entities and the sounds played.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public abstract class Level {
    private final boolean clientSide;
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    public final List<Entity> entities = new ArrayList<>();
    public final List<SoundEvent> sounds = new ArrayList<>();

    protected Level(boolean clientSide) {
        this.clientSide = clientSide;
    }

    public boolean isClientSide() {
        return clientSide;
    }

    /** @return the server, or null on the client */
    public MinecraftServer getServer() {
        return null;
    }

    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    /**
     * Places the block; a block with a block entity gets a new one. On the server, the one it replaces is told first;
     * on both sides, it is then marked removed.
     */
    public void setBlockAndUpdate(BlockPos pos, BlockState state) {
        BlockEntity old = blockEntities.get(pos);
        if (old != null && !clientSide)
            old.preRemoveSideEffects(pos, old.getBlockState());
        if (old != null)
            old.setRemoved();
        // The old block entity is always replaced; Minecraft keeps it while the block stays the
        // same.
        blockEntities.remove(pos);
        if (state.getBlock() instanceof EntityBlock block) {
            BlockEntity blockEntity = block.newBlockEntity(pos, state);
            blockEntity.setLevel(this);
            blockEntities.put(pos, blockEntity);
        }
    }
}
