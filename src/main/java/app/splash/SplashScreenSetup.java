package app.splash;

import app.base.ActivityDelegate;
import app.runtime.NullChecks;

import com.tordeto.driver.MainActivity;

public final class SplashScreenSetup extends ActivityDelegate {
    /**
     * Created once here and reused each time the hierarchy listener is installed.
     */
    public final SplashScreenListener listener;

    public SplashScreenSetup(MainActivity mainActivity) {
        super(mainActivity, 3);
        this.listener = new SplashScreenListener(this, mainActivity);
    }

    @Override
    public final void applySplashTheme() {
        android.content.res.Resources.Theme theme = ((MainActivity) this.host).getTheme();
        NullChecks.checkValue(theme, "activity.theme");
        android.util.TypedValue typedValue = new android.util.TypedValue();
        // The theme is applied before the listener is installed, so only a splash view attached
        // after this call is caught.
        applyTheme(theme, typedValue);
        ((android.view.ViewGroup) ((MainActivity) this.host).getWindow().getDecorView()).setOnHierarchyChangeListener(this.listener);
    }
}
