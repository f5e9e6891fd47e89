package app.base;

import android.app.Activity;

import com.tordeto.driver.R;

/**
 * Moves an activity from its starting theme to the theme that the starting theme names in
 * postSplashScreenTheme.
 */
public class ActivityDelegate {
    public final Activity host;

    public ActivityDelegate(Activity activity, int mode) {
        this.host = activity;
    }

    public void applySplashTheme() {
        applyTheme(this.host.getTheme(), new android.util.TypedValue());
    }

    protected final void applyTheme(android.content.res.Resources.Theme theme, android.util.TypedValue typedValue) {
        if (theme.resolveAttribute(R.attr.postSplashScreenTheme, typedValue, true) && typedValue.resourceId != 0) {
            this.host.setTheme(typedValue.resourceId);
        }
    }
}
