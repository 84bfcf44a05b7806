/*
 * Keeps track of the simple class name of the most recently resumed activity and passes name
 * changes and foreground/background switches on to an ActivityStateListener. Events come in only
 * between register() and unregister(), which add and remove this tracker with LifecycleMonitor.
 * The field currentActivityName is set in onResume and read and cleared in onDestroy. Create,
 * start, pause, post-create and stop events are ignored.
 */
package looper.monitor;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.scene.LifecycleListener;
import lifecycle.LifecycleMonitor;

import org.jetbrains.annotations.NotNull;

public class ActivityLifecycleTracker implements LifecycleListener {
    public final ActivityStateListener callback;
    /**
     * Null until an activity is resumed, and null again after the activity it names is destroyed.
     */
    public String currentActivityName = null;

    public ActivityLifecycleTracker(@NotNull ActivityStateListener callback) {
        this.callback = callback;
    }

    /**
     * Simple names drop the package, so two activity classes with the same simple name compare as
     * equal in onDestroy.
     */
    public final String getActivityName(Activity activity) {
        return activity.getClass().getSimpleName();
    }

    public void register() {
        LifecycleMonitor.registerCallback(this);
    }

    public void unregister() {
        LifecycleMonitor.unregisterCallback(this);
    }

    @Override
    public void onBackground() {
        callback.onBackground();
    }

    @Override
    public void onCreate(@NotNull Activity activity) {
    }

    @Override
    public void onDestroy(@NotNull Activity activity) {
        // Destroying an activity other than the current one keeps the name as it is, but that name
        // is still reported again.
        if (TextUtils.equals(getActivityName(activity), currentActivityName)) {
            // 当前Activity销毁时, 置空ActivityName
            currentActivityName = null;
        }
        // 同步一次Activity的名称变化
        callback.onActivityChanged(currentActivityName);
    }

    @Override
    public void onForeground() {
        callback.onForeground();
    }

    @Override
    public void onPause(@NotNull Activity activity) {
    }

    @Override
    public void onPostCreate(@NonNull Activity activity) {

    }

    @Override
    public void onResume(@NotNull Activity activity) {
        // A later resume always replaces the name: resuming B after A reports "B", whatever order
        // A and B are destroyed in.
        currentActivityName = getActivityName(activity);
        callback.onActivityChanged(currentActivityName);
    }

    @Override
    public void onStart(@NotNull Activity activity) {

    }

    @Override
    public void onStop(@NotNull Activity activity) {

    }
}
