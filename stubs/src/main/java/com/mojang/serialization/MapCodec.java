// Stand-in for Mojang's MapCodec: a decoder from a JSON object.
package com.mojang.serialization;

import com.google.gson.JsonObject;

import java.util.function.Function;

public final class MapCodec<A> {
    private final Function<JsonObject, A> decoder;

    private MapCodec(Function<JsonObject, A> decoder) { this.decoder = decoder; }
    public static <A> MapCodec<A> unit(A value) { return new MapCodec<>(input -> value); }

    public static <A> MapCodec<A> of(Function<JsonObject, A> decoder) { return new MapCodec<>(decoder); }
    /**
     * Returns the value itself, unlike the library's MapCodec, whose decode returns a DataResult.
     */
    public A decode(JsonObject input) { return decoder.apply(input); }
}
