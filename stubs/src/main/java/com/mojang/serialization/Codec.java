// Stand-in for the codec library's Codec: decodes a value from Gson JSON (decoding only).
package com.mojang.serialization;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;

public interface Codec<A> {
    /**
     * Decodes only, straight from a Gson element; the library's Codec also encodes and decodes
     * through any DynamicOps, not just JSON.
     */
    DataResult<A> parse(JsonElement json);

    Codec<Boolean> BOOL = json -> json instanceof JsonPrimitive p && p.isBoolean()
            ? DataResult.success(p.getAsBoolean()) : DataResult.error(() -> "Not a boolean: " + json);

    Codec<Integer> INT = json -> {
        if (json instanceof JsonPrimitive p && p.isNumber()) {
            double d = p.getAsDouble();
            // Fractions and numbers beyond int range give an error here, whereas the library's INT
            // takes the number's int value.
            if (d == Math.rint(d) && d >= Integer.MIN_VALUE && d <= Integer.MAX_VALUE) {
                return DataResult.success((int) d);
            }
        }
        return DataResult.error(() -> "Not an int: " + json);
    };

    Codec<Float> FLOAT = json -> json instanceof JsonPrimitive p && p.isNumber()
            ? DataResult.success(p.getAsFloat()) : DataResult.error(() -> "Not a number: " + json);

    Codec<String> STRING = json -> json instanceof JsonPrimitive p && p.isString()
            ? DataResult.success(p.getAsString()) : DataResult.error(() -> "Not a string: " + json);

    static Codec<Integer> intRange(int min, int max) {
        return INT.comapFlatMap(v -> inRange(v, min, max, v >= min && v <= max), v -> v);
    }

    static Codec<Float> floatRange(float min, float max) {
        return FLOAT.comapFlatMap(v -> inRange(v, min, max, v >= min && v <= max), v -> v);
    }

    private static <N> DataResult<N> inRange(N value, N min, N max, boolean ok) {
        return ok ? DataResult.success(value)
                : DataResult.error(() -> "Value " + value + " outside of range [" + min + ":" + max + "]");
    }

    default Codec<List<A>> listOf() {
        return json -> {
            if (!(json instanceof JsonArray array)) {
                return DataResult.error(() -> "Not a list: " + json);
            }
            List<A> list = new ArrayList<>(array.size());
            for (JsonElement element : array) {
                DataResult<A> result = parse(element);
                if (result.isError()) {
                    return DataResult.error(() -> result.error().orElseThrow());
                }
                list.add(result.getOrThrow());
            }
            return DataResult.success(list);
        };
    }

    default MapCodec<A> fieldOf(String name) {
        return object -> object.has(name) ? parse(object.get(name)) : DataResult.error(() -> "No key " + name);
    }

    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return object -> object.has(name) && !object.get(name).isJsonNull()
                ? parse(object.get(name)) : DataResult.success(defaultValue);
    }

    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        return object -> object.has(name) && !object.get(name).isJsonNull()
                ? parse(object.get(name)).map(Optional::of) : DataResult.success(Optional.empty());
    }

    default <B> Codec<B> xmap(Function<? super A, ? extends B> to, Function<? super B, ? extends A> from) {
        // from is ignored because this stub has no encoding; the library uses it to encode, as in
        // comapFlatMap below.
        return json -> parse(json).map(to);
    }

    default <B> Codec<B> comapFlatMap(Function<? super A, ? extends DataResult<? extends B>> to,
            Function<? super B, ? extends A> from) {
        return json -> parse(json).flatMap(a -> to.apply(a).map(b -> b));
    }
}
