package app.serial;

import app.serialcore.ValueSerializer;

import kotlin.jvm.functions.Function0;

public final class SerializerInitializers {
    /**
     * Builds the serializer of the null value.
     */
    public static final Function0<ValueSerializer> NULL_SERIALIZER = () -> new ValueSerializer() {
    };

    private SerializerInitializers() {
    }
}
