/*
 * One shared ValueSerializer held in INSTANCE; the private constructor allows no other.
 */
package app.serial;

import app.serialcore.ValueSerializer;

public final class DefaultSerializer implements ValueSerializer {
    public static final DefaultSerializer INSTANCE = new DefaultSerializer();

    private DefaultSerializer() {
    }
}
