// Stand-in for DataFixerUpper's Codec (Mojang's library, not on Maven Central): turns a value into a tag value and back.
package com.mojang.serialization;

import java.util.function.Function;

public final class Codec<A> {
    public static final Codec<Integer> INT = of(v -> v, v -> ((Number) v).intValue());
    public static final Codec<Byte> BYTE = of(v -> v, v -> ((Number) v).byteValue());
    public static final Codec<Double> DOUBLE = of(v -> v, v -> ((Number) v).doubleValue());
    public static final Codec<String> STRING = of(v -> v, v -> (String) v);

    private final Function<A, Object> encoder;
    private final Function<Object, A> decoder;

    private Codec(Function<A, Object> encoder, Function<Object, A> decoder) {
        this.encoder = encoder;
        this.decoder = decoder;
    }

    public static <A> Codec<A> of(Function<A, Object> encoder, Function<Object, A> decoder) {
        return new Codec<>(encoder, decoder);
    }

    public Object encode(A value) {
        return encoder.apply(value);
    }

    /**
     * Bad input throws here, for example ClassCastException; DataFixerUpper's decode returns an
     * error result instead.
     */
    public A decode(Object value) {
        return decoder.apply(value);
    }

    public <S> Codec<S> xmap(Function<A, S> to, Function<S, A> from) {
        return of(s -> encode(from.apply(s)), v -> to.apply(decode(v)));
    }

    public MapCodec<A> fieldOf(String name) {
        return new MapCodec<>(name, this);
    }
}
