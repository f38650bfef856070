// Stand-in for the codec library's DataResult: a decoded value or an error message.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;

public final class DataResult<A> {
    private final A value;
    private final Supplier<String> message;

    private DataResult(A value, Supplier<String> message) {
        this.value = value;
        this.message = message;
    }

    public static <A> DataResult<A> success(A value) {
        return new DataResult<>(value, null);
    }

    public static <A> DataResult<A> error(Supplier<String> message) {
        return new DataResult<>(null, message);
    }

    public Optional<A> result() {
        return isError() ? Optional.empty() : Optional.ofNullable(value);
    }

    /**
     * Returns the message string; the library's error() returns an Optional of an error object
     * that carries the message and can carry a partial result.
     */
    public Optional<String> error() {
        return isError() ? Optional.of(message.get()) : Optional.empty();
    }

    public boolean isError() {
        return message != null;
    }

    public <B> DataResult<B> map(Function<? super A, ? extends B> function) {
        return isError() ? error(message) : success(function.apply(value));
    }

    public <B> DataResult<B> flatMap(Function<? super A, DataResult<B>> function) {
        return isError() ? error(message) : function.apply(value);
    }

    public A getOrThrow() {
        if (isError()) {
            throw new IllegalStateException(message.get());
        }
        return value;
    }

    public A orElse(A other) {
        return isError() ? other : value;
    }
}
