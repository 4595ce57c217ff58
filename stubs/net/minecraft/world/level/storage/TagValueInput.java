// Stand-in for Minecraft's TagValueInput: a ValueInput that reads from a CompoundTag.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;

import java.util.Optional;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.ProblemReporter;

public class TagValueInput implements ValueInput {
    private final CompoundTag input;

    private TagValueInput(CompoundTag input) {
        this.input = input;
    }

    /**
     * Reporter and registries are ignored; Minecraft decodes with registry-aware ops.
     */
    public static ValueInput create(ProblemReporter problemReporter, HolderLookup.Provider registries, CompoundTag input) {
        return new TagValueInput(input);
    }

    @Override
    public <T> Optional<T> read(String key, Codec<T> codec) {
        return input.read(key, codec);
    }
}
