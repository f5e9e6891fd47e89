/*
 * Static one-call wrappers around platform and AndroidX APIs. They build WindowInsets, set each
 * inset category on a builder, save styleable attribute data on CoordinatorLayout and
 * RecyclerView, and turn on TLS session tickets for an SSL socket. Callers pass the builder or
 * view in and get its state changed in place, with no extra logic added.
 */
package app.splash;

public abstract class PlatformInsets {
    /**
     * A fresh builder produces insets with every category at zero; SplashScreenListener uses it
     * this way.
     */
    public static android.view.WindowInsets.Builder newInsetsBuilder() {
        return new android.view.WindowInsets.Builder();
    }

    /**
     * The builder starts from a copy of the given insets' values, so only the categories set
     * afterwards differ.
     */
    public static android.view.WindowInsets.Builder newInsetsBuilderFrom(android.view.WindowInsets windowInsets) {
        return new android.view.WindowInsets.Builder(windowInsets);
    }

    public static void setStableInsets(android.view.WindowInsets.Builder builder, android.graphics.Insets insets) {
        builder.setStableInsets(insets);
    }

    public static void setMandatoryGestureInsets(android.view.WindowInsets.Builder builder, android.graphics.Insets insets) {
        builder.setMandatorySystemGestureInsets(insets);
    }

    public static void setTappableInsets(android.view.WindowInsets.Builder builder, android.graphics.Insets insets) {
        builder.setTappableElementInsets(insets);
    }

    public static void setSystemInsets(android.view.WindowInsets.Builder builder, android.graphics.Insets insets) {
        builder.setSystemWindowInsets(insets);
    }

    public static void setSystemGestureInsets(android.view.WindowInsets.Builder builder, android.graphics.Insets insets) {
        builder.setSystemGestureInsets(insets);
    }

    /**
     * defStyleAttr is fixed to the coordinatorLayoutStyle attribute and defStyleRes to 0, whereas
     * the RecyclerView variant takes defStyleAttr from the caller.
     */
    public static void saveCoordinatorStyleable(androidx.coordinatorlayout.widget.CoordinatorLayout coordinatorLayout, android.content.Context context, int[] styleable, android.util.AttributeSet attributeSet, android.content.res.TypedArray typedArray) {
        coordinatorLayout.saveAttributeDataForStyleable(context, styleable, attributeSet, typedArray, androidx.coordinatorlayout.R.attr.coordinatorLayoutStyle, 0);
    }

    public static void saveRecyclerStyleable(androidx.recyclerview.widget.RecyclerView recyclerView, android.content.Context context, int[] styleable, android.util.AttributeSet attributeSet, android.content.res.TypedArray typedArray, int defStyleAttr) {
        recyclerView.saveAttributeDataForStyleable(context, styleable, attributeSet, typedArray, defStyleAttr, 0);
    }

    /**
     * SSLSockets.setUseSessionTickets throws IllegalArgumentException when the socket is not one
     * the platform provides.
     */
    public static void enableSessionTickets(javax.net.ssl.SSLSocket socket) {
        android.net.ssl.SSLSockets.setUseSessionTickets(socket, true);
    }
}
