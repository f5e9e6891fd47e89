/*
 * An activity delegate that applies the activity theme through the base class's applyTheme, then
 * installs its SplashScreenListener on the decor view. The listener is created in the constructor,
 * so it already exists by the time applySplashTheme hooks it up.
 */
package app.splash;

import app.base.ActivityDelegate;

import com.tordeto.driver.MainActivity;

import kotlin.jvm.internal.Intrinsics;

public final class SplashScreenSetup extends ActivityDelegate {
    public final SplashScreenListener listener;

    public SplashScreenSetup(MainActivity mainActivity) {
        super(mainActivity, 3);
        this.listener = new SplashScreenListener(this, mainActivity);
    }

    @Override
    public final void applySplashTheme() {
        android.content.res.Resources.Theme theme = this.host.getTheme();
        Intrinsics.checkNotNullExpressionValue(theme, "activity.theme");
        android.util.TypedValue typedValue = new android.util.TypedValue();
        applyTheme(theme, typedValue);
        ((android.view.ViewGroup) this.host.getWindow().getDecorView()).setOnHierarchyChangeListener(this.listener);
    }
}
