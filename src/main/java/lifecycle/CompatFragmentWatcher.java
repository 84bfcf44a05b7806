/*
 * Connects to an activity's AndroidX fragment manager and passes each destroyed fragment to the
 * DestroyReporter with an empty tag. When a fragment's view is torn down, it also passes that
 * view, if the fragment still returns one. isSupported delegates to d_2.b with the
 * FragmentActivity class name. register and unregister add and remove the same callback instance,
 * so each register call should be matched by an unregister call on the same activity.
 */
package lifecycle;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import monitor.DestroyReporter;

public class CompatFragmentWatcher implements LifecycleWatcher {
    public final DestroyReporter reporter;
    /**
     * One callback object is shared by every activity this watcher registers with, so unregister
     * removes exactly what register added.
     */
    public final FragmentManager.FragmentLifecycleCallbacks lifecycleCallbacks = new FragmentManager.FragmentLifecycleCallbacks() {
        @Override
        public void onFragmentDestroyed(FragmentManager fragmentManager, Fragment fragment) {
            reporter.watch(fragment, "");
        }

        @Override
        public void onFragmentViewDestroyed(FragmentManager fragmentManager, Fragment fragment) {
            // The view is reported only when getView returns non-null, which avoids passing null
            // to the reporter.
            if (fragment.getView() != null) {
                reporter.watch(fragment.getView(), "");
            }
        }
    };

    public CompatFragmentWatcher(DestroyReporter reporter) {
        this.reporter = reporter;
    }

    @Override
    public boolean isSupported(Activity activity) {
        return com.tencent.rmonitor.common.util.d_2.b(activity, "androidx.fragment.app.FragmentActivity");
    }

    @Override
    public void register(Activity activity) {
        // Activities that are not FragmentActivity are ignored, and the true flag also covers
        // nested child fragments.
        if (activity instanceof FragmentActivity) {
            ((FragmentActivity) activity).getSupportFragmentManager().registerFragmentLifecycleCallbacks(lifecycleCallbacks, true);
        }
    }

    @Override
    public void unregister(Activity activity) {
        if (activity instanceof FragmentActivity) {
            ((FragmentActivity) activity).getSupportFragmentManager().unregisterFragmentLifecycleCallbacks(lifecycleCallbacks);
        }
    }
}
