package app.serial;

import app.serialcore.ValueSerializer;

import java.util.function.Supplier;

public final class SerializerInitializers {
    /**
     * Builds the serializer of the null value.
     */
    public static final Supplier<ValueSerializer> NULL_SERIALIZER = () -> new ValueSerializer() {
    };

    private SerializerInitializers() {
    }
}
