package app.core;

/**
 * PUBLICATION: concurrent first reads may each run the initializer; the first value stored wins.
 */
public enum ThreadSafetyMode {
    PUBLICATION
}
