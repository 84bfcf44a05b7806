package lifecycle;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import monitor.DestroyReporter;

/**
 * Reports AndroidX fragments, and their views, to the DestroyReporter as they are destroyed. It
 * does this by attaching one shared callback object to the support fragment manager of a
 * FragmentActivity. isSupported asks d_2.b about the FragmentActivity class name. register is
 * recursive, so child fragments are included. unregister detaches the identical object. Activities
 * of any other type are silently skipped in both methods, so calling register or unregister on
 * them does nothing.
 */
public class SupportFragmentWatcher implements LifecycleWatcher {
    public final DestroyReporter reporter;
    public final FragmentManager.FragmentLifecycleCallbacks lifecycleCallbacks = new FragmentManager.FragmentLifecycleCallbacks() {
        @Override
        public void onFragmentDestroyed(FragmentManager fragmentManager, Fragment fragment) {
            reporter.watch(fragment, "");
        }

        @Override
        public void onFragmentViewDestroyed(FragmentManager fragmentManager, Fragment fragment) {
            // The view is reported only when the fragment still returns one.
            if (fragment.getView() != null) {
                reporter.watch(fragment.getView(), "");
            }
        }
    };

    public SupportFragmentWatcher(DestroyReporter reporter) {
        this.reporter = reporter;
    }

    @Override
    public boolean isSupported(Activity activity) {
        return com.tencent.rmonitor.common.util.d_2.b(activity, "androidx.fragment.app.FragmentActivity");
    }

    @Override
    public void register(Activity activity) {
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
