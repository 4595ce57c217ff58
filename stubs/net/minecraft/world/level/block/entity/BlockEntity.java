// Stand-in for Minecraft's BlockEntity: data at a block position of a level.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.TagValueOutput;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public class BlockEntity {
    private final BlockPos pos;
    private final BlockState state;
    private Level level;

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        // The type is dropped, with no check that it fits the state, unlike Minecraft, which
        // throws.
        this.pos = pos;
        this.state = state;
    }

    public BlockPos getBlockPos() {
        return pos;
    }

    public BlockState getBlockState() {
        return state;
    }

    public Level getLevel() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    /** The game calls it on the server before the block entity's block is removed from the world. */
    public void preRemoveSideEffects(BlockPos pos, BlockState state) {
    }

    /** The game marks the chunk for saving; nothing is saved here. */
    public void setChanged() {
    }

    protected void saveAdditional(ValueOutput output) {
    }

    protected void loadAdditional(ValueInput input) {
    }

    /** The block entity's data, as the game saves it; on disk, the id and position join it. */
    public final CompoundTag saveWithoutMetadata(HolderLookup.Provider registries) {
        TagValueOutput output = TagValueOutput.createWithContext(ProblemReporter.DISCARDING, registries);
        saveAdditional(output);
        return output.buildResult();
    }

    /** The game loads data this way: on the server from disk, before the level is set; on the client from chunk data or an update packet. */
    public final void loadWithComponents(ValueInput input) {
        loadAdditional(input);
    }

    /** The data sent to a client's copy with the chunk. */
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        return new CompoundTag();
    }

    /** The packet sent to the tracking players' copies when the game reports the block changed; none by default. */
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return null;
    }

    /** The game calls it on both sides when the block entity leaves its level: block replaced or chunk unloaded. */
    public void setRemoved() {
    }
}
