// Stand-in for Minecraft's TagValueOutput: a ValueOutput that writes into a CompoundTag.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.ProblemReporter;

public class TagValueOutput implements ValueOutput {
    private final CompoundTag output = new CompoundTag();

    /**
     * Reporter and registries are ignored; Minecraft encodes with registry-aware ops.
     */
    public static TagValueOutput createWithContext(ProblemReporter problemReporter, HolderLookup.Provider registries) {
        return new TagValueOutput();
    }

    @Override
    public <T> void store(String key, Codec<T> codec, T value) {
        output.store(key, codec, value);
    }

    public CompoundTag buildResult() {
        return output;
    }
}
