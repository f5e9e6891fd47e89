/*
 * A singleton value that describes itself as "null" and builds its ValueSerializer lazily on the
 * first serializer call. In PUBLICATION mode, concurrent first calls may each run the initializer,
 * but all of them get the first stored result.
 */
package app.serial;

import app.serialcore.ValueSerializer;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;

public final class NullSerializer extends SerialValue {
    public static final NullSerializer INSTANCE = new NullSerializer();
    public static final Object serializerLazy = LazyKt.lazy(LazyThreadSafetyMode.PUBLICATION, SerializerInitializers.NULL_SERIALIZER);

    public final ValueSerializer serializer() {
        return (ValueSerializer) ((Lazy) serializerLazy).getValue();
    }

    @Override
    public final String describe() {
        return "null";
    }
}
