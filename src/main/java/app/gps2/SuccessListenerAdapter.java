package app.gps2;

import app.functions.UnaryFunction;

import com.google.android.gms.tasks.OnSuccessListener;

/**
 * Hands a task's result on to the wrapped function.
 */
public final class SuccessListenerAdapter implements OnSuccessListener {
    public final UnaryFunction function;

    public SuccessListenerAdapter(UnaryFunction function, int mode) {
        this.function = function;
    }

    @Override
    public final void onSuccess(Object result) {
        this.function.invoke(result);
    }
}
