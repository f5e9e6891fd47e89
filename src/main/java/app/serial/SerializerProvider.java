/*
 * Every serializer call returns the same shared DefaultSerializer instance.
 */
package app.serial;

import app.serialcore.ValueSerializer;

public final class SerializerProvider {
    public final ValueSerializer serializer() {
        return DefaultSerializer.INSTANCE;
    }
}
