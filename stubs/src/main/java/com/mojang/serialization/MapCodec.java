// Stand-in for the codec library's MapCodec: decodes a value from the fields of one JSON object.
package com.mojang.serialization;

import com.google.gson.JsonObject;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.function.Function;

public interface MapCodec<A> {
    DataResult<A> decode(JsonObject object);

    default Codec<A> codec() {
        return json -> json instanceof JsonObject object
                ? decode(object) : DataResult.error(() -> "Not a JSON object: " + json);
    }

    default <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return RecordCodecBuilder.of(getter, this);
    }

    default <B> MapCodec<B> xmap(Function<? super A, ? extends B> to, Function<? super B, ? extends A> from) {
        return object -> decode(object).map(to);
    }
}
