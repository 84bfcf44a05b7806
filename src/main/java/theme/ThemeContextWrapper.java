package theme;

import android.content.Context;
import android.view.ContextThemeWrapper;

import com.qq.qcloud.VelneliaApplication;

/**
 * Gives a context without a theme of its own (the application, a service) the app's theme from
 * the manifest, so views inflated through it take the app's styles.
 */
public class ThemeContextWrapper extends ContextThemeWrapper {

    public ThemeContextWrapper(Context base) {
        super(base, base.getApplicationInfo().theme);
    }

    /**
     * True when the manifest gives the app a theme to apply.
     */
    public static boolean isEnabled() {
        VelneliaApplication app = VelneliaApplication.getInstance();
        return app != null && app.getApplicationInfo().theme != 0;
    }
}
