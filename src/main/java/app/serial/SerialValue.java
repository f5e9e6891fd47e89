package app.serial;

/**
 * A value that can describe itself.
 */
public abstract class SerialValue {
    public abstract String describe();
}
