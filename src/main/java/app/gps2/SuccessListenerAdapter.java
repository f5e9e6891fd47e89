/*
 * Turns a Kotlin function into a Play services success listener: onSuccess hands the task's result
 * to the function and drops whatever it returns.
 */
package app.gps2;

import kotlin.jvm.functions.Function1;

import com.google.android.gms.tasks.OnSuccessListener;

/**
 * Hands a task's result on to the wrapped function.
 */
public final class SuccessListenerAdapter implements OnSuccessListener {
    public final Function1<Object, Object> function;

    public SuccessListenerAdapter(Function1<Object, Object> function, int mode) {
        this.function = function;
    }

    @Override
    public final void onSuccess(Object result) {
        this.function.invoke(result);
    }
}
