/*
 * Watches the activity's decor view for a SplashScreenView child. When one is added, it computes
 * system window insets on the splash root view starting from empty insets, then removes itself
 * from the decor view, so the work happens once. Removal events and other child types are ignored.
 */
package app.splash;

import android.window.SplashScreenView;

import com.tordeto.driver.MainActivity;

import kotlin.jvm.internal.Intrinsics;

public final class SplashScreenListener implements android.view.ViewGroup.OnHierarchyChangeListener {
    public final MainActivity activity;
    public final SplashScreenSetup owner;

    public SplashScreenListener(SplashScreenSetup splashScreenSetup, MainActivity mainActivity) {
        this.owner = splashScreenSetup;
        this.activity = mainActivity;
    }

    @Override
    public void onChildViewAdded(android.view.View parent, android.view.View child) {
        if (child instanceof SplashScreenView) {
            SplashScreenView splashScreenView = (SplashScreenView) child;
            this.owner.getClass();
            Intrinsics.checkNotNullParameter(splashScreenView, "child");
            android.view.WindowInsets insets = PlatformInsets.newInsetsBuilder().build();
            Intrinsics.checkNotNullExpressionValue(insets, "Builder().build()");
            // The rect is the out parameter that receives the local insets, so its extreme
            // starting values are overwritten by the call.
            android.graphics.Rect rect = new android.graphics.Rect(Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE);
            splashScreenView.getRootView().computeSystemWindowInsets(insets, rect);
            ((android.view.ViewGroup) this.activity.getWindow().getDecorView()).setOnHierarchyChangeListener(null);
        }
    }

    @Override
    public void onChildViewRemoved(android.view.View parent, android.view.View child) {
    }
}
