package app.runtime;

import java.io.Serializable;

/**
 * A value that a callback can set for its caller.
 */
public final class ObjectHolder implements Serializable {
    public Object value;
}
