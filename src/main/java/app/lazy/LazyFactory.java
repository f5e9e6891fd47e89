package app.lazy;

import app.core.LazyValue;
import app.core.ThreadSafetyMode;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

public final class LazyFactory {
    private static final Object UNSET = new Object();

    private LazyFactory() {
    }

    /**
     * Runs the initializer on the first getValue() and keeps the first value stored.
     */
    public static LazyValue create(ThreadSafetyMode mode, Supplier<?> initializer) {
        AtomicReference<Object> value = new AtomicReference<>(UNSET);
        return () -> {
            if (value.get() == UNSET) {
                value.compareAndSet(UNSET, initializer.get());
            }
            return value.get();
        };
    }
}
