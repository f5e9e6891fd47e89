package app.serialcore;

/**
 * The type of every serializer.
 */
public interface ValueSerializer {
}
