package app.scene;

import android.app.Activity;

/**
 * Told of every activity lifecycle step, and when the app as a whole goes to the foreground or
 * the background.
 */
public interface LifecycleListener {
    void onPostCreate(Activity activity);

    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onForeground();

    void onBackground();
}
