/*
 * Wraps a Kotlin one-argument function as a Function1: invoke passes its argument straight to the
 * held function and returns its result.
 */
package app.adapters;

import kotlin.jvm.functions.Function1;

/**
 * Hands each value on to the wrapped function.
 */
public final class CallbackAdapter implements Function1<Object, Object> {
    public final Function1<Object, Object> function;

    public CallbackAdapter(Function1<Object, Object> function, int mode) {
        this.function = function;
    }

    @Override
    public final Object invoke(Object value) {
        return this.function.invoke(value);
    }
}
