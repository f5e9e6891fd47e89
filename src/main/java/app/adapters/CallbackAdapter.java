package app.adapters;

import app.functions.UnaryFunction;

/**
 * Hands each value on to the wrapped function.
 */
public final class CallbackAdapter implements UnaryFunction {
    public final UnaryFunction function;

    public CallbackAdapter(UnaryFunction function, int mode) {
        this.function = function;
    }

    @Override
    public final Object invoke(Object value) {
        return this.function.invoke(value);
    }
}
