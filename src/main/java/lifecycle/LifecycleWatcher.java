/*
 * Defines the calls that attach per-activity lifecycle callbacks and later detach them.
 */
package lifecycle;

import android.app.Activity;

public interface LifecycleWatcher {
    boolean isSupported(Activity activity);

    void register(Activity activity);

    void unregister(Activity activity);
}
