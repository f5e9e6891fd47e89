package app.serial;

import app.core.LazyValue;
import app.core.ThreadSafetyMode;
import app.lazy.LazyFactory;
import app.serialcore.ValueSerializer;

public final class NullSerializer extends SerialValue {
    public static final NullSerializer INSTANCE = new NullSerializer();
    /**
     * Created lazily, so the serializer is built only when serializer() first asks for it.
     */
    public static final Object serializerLazy = LazyFactory.create(ThreadSafetyMode.PUBLICATION, SerializerInitializers.NULL_SERIALIZER);

    /**
     * The cast assumes the lazy holder always yields a ValueSerializer.
     */
    public final ValueSerializer serializer() {
        return (ValueSerializer) ((LazyValue) serializerLazy).getValue();
    }

    @Override
    public final String describe() {
        return "null";
    }
}
