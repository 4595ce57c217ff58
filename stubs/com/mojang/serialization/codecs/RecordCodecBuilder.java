// Stand-in for DataFixerUpper's RecordCodecBuilder: a codec for a record, kept as a CompoundTag of its fields.
package com.mojang.serialization.codecs;

import com.mojang.serialization.Codec;

import java.util.function.Function;

import net.minecraft.nbt.CompoundTag;

public final class RecordCodecBuilder<O, F> {
    private final String name;
    private final Codec<F> codec;
    private final Function<O, F> getter;

    public RecordCodecBuilder(String name, Codec<F> codec, Function<O, F> getter) {
        this.name = name;
        this.codec = codec;
        this.getter = getter;
    }

    private void write(CompoundTag tag, O value) {
        tag.store(name, codec, getter.apply(value));
    }

    private F read(CompoundTag tag) {
        // A missing field throws NoSuchElementException here; DataFixerUpper decoding gives an
        // error result instead.
        return tag.read(name, codec).orElseThrow();
    }

    public static <O> Codec<O> create(Function<Instance<O>, Codec<O>> builder) {
        return builder.apply(new Instance<>());
    }

    public interface Function4<A, B, C, D, R> {
        R apply(A a, B b, C c, D d);
    }

    public static final class Instance<O> {
        /**
         * Only four-field groups exist here; DataFixerUpper's group takes from one to sixteen
         * fields.
         */
        public <A, B, C, D> P4<O, A, B, C, D> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b,
                                                    RecordCodecBuilder<O, C> c, RecordCodecBuilder<O, D> d) {
            return new P4<>(a, b, c, d);
        }
    }

    public record P4<O, A, B, C, D>(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b,
                                    RecordCodecBuilder<O, C> c, RecordCodecBuilder<O, D> d) {
        public Codec<O> apply(Instance<O> instance, Function4<A, B, C, D, O> constructor) {
            return Codec.of(value -> {
                CompoundTag tag = new CompoundTag();
                a.write(tag, value);
                b.write(tag, value);
                c.write(tag, value);
                d.write(tag, value);
                return tag;
            }, stored -> {
                CompoundTag tag = (CompoundTag) stored;
                return constructor.apply(a.read(tag), b.read(tag), c.read(tag), d.read(tag));
            });
        }
    }
}
