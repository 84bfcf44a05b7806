/*
 * Watches fragments through the platform android.app fragment manager rather than AndroidX. Each
 * destroyed fragment, and each fragment view still returned when its view is destroyed, goes to
 * the DestroyReporter with an empty tag. The callback API requires API level O, so register and
 * unregister carry that annotation. Callers should check isSupported, which returns
 * AndroidVersion.isOverO(), before calling either one. A null activity is skipped in both methods,
 * and the same callback instance is added and removed.
 */
package lifecycle;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Build.VERSION_CODES;

import androidx.annotation.RequiresApi;

import com.tencent.bugly.common.utils.AndroidVersion;

import monitor.DestroyReporter;

public class NativeFragmentWatcher implements LifecycleWatcher {
    public final DestroyReporter reporter;
    @RequiresApi(api = VERSION_CODES.O)
    public final FragmentManager.FragmentLifecycleCallbacks lifecycleCallbacks = new FragmentManager.FragmentLifecycleCallbacks() {
        @Override
        public void onFragmentDestroyed(FragmentManager fragmentManager, Fragment fragment) {
            reporter.watch(fragment, "");
        }

        @Override
        public void onFragmentViewDestroyed(FragmentManager fragmentManager, Fragment fragment) {
            // A fragment that returns no view is skipped, so null never reaches the reporter.
            if (fragment.getView() != null) {
                reporter.watch(fragment.getView(), "");
            }
        }
    };

    public NativeFragmentWatcher(DestroyReporter reporter) {
        this.reporter = reporter;
    }

    @Override
    public boolean isSupported(Activity activity) {
        return AndroidVersion.isOverO();
    }

    @Override
    @RequiresApi(api = VERSION_CODES.O)
    public void register(Activity activity) {
        if (activity != null) {
            // Passing true also delivers callbacks for child fragments nested inside this
            // activity's fragments.
            activity.getFragmentManager().registerFragmentLifecycleCallbacks(lifecycleCallbacks, true);
        }
    }

    @Override
    @RequiresApi(api = VERSION_CODES.O)
    public void unregister(Activity activity) {
        if (activity != null) {
            activity.getFragmentManager().unregisterFragmentLifecycleCallbacks(lifecycleCallbacks);
        }
    }
}
