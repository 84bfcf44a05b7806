/*
 * Implements LifecycleListener with an empty body for each callback shown here, the Activity
 * lifecycle steps plus foreground and background. A subclass can therefore override only the hooks
 * it needs.
 */
package app.scene;

import android.app.Activity;

import androidx.annotation.NonNull;

import org.jetbrains.annotations.NotNull;

public class NoOpLifecycleListener implements LifecycleListener {
    @Override
    public void onPostCreate(@NonNull Activity activity) {
    }

    @Override
    public void onCreate(@NotNull Activity activity) {
    }

    @Override
    public void onStart(@NotNull Activity activity) {
    }

    @Override
    public void onResume(@NotNull Activity activity) {
    }

    @Override
    public void onPause(@NotNull Activity activity) {
    }

    @Override
    public void onStop(@NotNull Activity activity) {
    }

    @Override
    public void onDestroy(@NotNull Activity activity) {
    }

    /**
     * Unlike the callbacks above, onForeground and onBackground take no Activity.
     */
    @Override
    public void onForeground() {
    }

    @Override
    public void onBackground() {
    }
}
