package app.scene;

import android.app.Activity;
import android.text.TextUtils;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.concurrent.CopyOnWriteArraySet;

public class ActivityTracker {

    public WeakReference<Activity> activityRef = null;
    public String activitySimpleName = "";
    public String activityClassName = "";

    public String pushedScene = "";

    public static final ActivityTracker INSTANCE = new ActivityTracker();

    public String currentSceneName = "";

    public final CopyOnWriteArraySet<SceneListener> sceneListeners = new CopyOnWriteArraySet<>();

    public final CopyOnWriteArraySet<SceneChangeListener> sceneChangeListeners = new CopyOnWriteArraySet<>();

    public static Activity getTopActivity() {
        return ActivityTracker.getInstance().getActivity();
    }

    public static String getTopActivitySimpleName() {
        return ActivityTracker.getInstance().getActivitySimpleName();
    }

    public static String getCurrentScene() {
        return ActivityTracker.getInstance().resolveScene();
    }

    public static ActivityTracker getInstance() {
        return INSTANCE;
    }

    // last 10 scene records
    public final String[] sceneHistory = new String[10];


    public ActivityTracker() {
        Arrays.fill(sceneHistory, "");
    }

    /**
     * Records the latest scene in history.
     *
     * <p>Maintains a fixed-size (10–scene) circular buffer. Skips if the scene is
     * identical to the current head entry to avoid consecutive duplicates.
     *
     * @param scene scene identifier to record.
     */
    public void pushHistory(String scene) {
        if (sceneIndex >= 0 && TextUtils.equals(scene, sceneHistory[sceneIndex])) {
            return;
        }
        sceneIndex = (sceneIndex + 1) % sceneHistory.length;
        sceneHistory[sceneIndex] = scene;
    }

    /**
     * Compares the resolved scene with {@code currentSceneName}.
     * If there is a change, notifies all {@link SceneChangeListener} instances.
     */
    public void notifySceneChanged() {
        String newScene = resolveScene();
        if (!TextUtils.equals(newScene, currentSceneName)) {
            currentSceneName = newScene;
            for (SceneChangeListener listener : sceneChangeListeners) {
                listener.onSceneChanged(newScene);
            }
        }
    }


    /**
     * Pushes a business scene.
     *
     * <p>Overwrites any previously pushed scene. While it is set,
     * {@link #resolveScene()} returns it instead of the Activity name.
     *
     * @param scene scene identifier to push.
     */
    public void pushScene(String scene) {
        if (TextUtils.isEmpty(scene)) {
            return;
        }
        this.pushedScene = scene;
        pushHistory(scene);
        for (SceneListener listener : sceneListeners) {
            listener.onScenePushed(scene);
        }
        notifySceneChanged();
    }

    /**
     * Pops the pushed business scene.
     *
     * <p>If {@code scene} is provided and does not match the currently pushed scene,
     * the pop is silently ignored (guard against mis-matched push/pop calls).</p>
     *
     * @param scene scene identifier expected to be popped, or {@code null} to pop unconditionally.
     */
    public void popScene(String scene) {
        // guard: only pop if scene matches or no scene constraint given
        if (scene != null && !scene.equals(pushedScene)) {
            return;
        }
        this.pushedScene = "";
        if (!TextUtils.isEmpty(activityClassName)) {
            pushHistory(activityClassName);
        }
        for (SceneListener listener : sceneListeners) {
            listener.onScenePopped(scene);
        }
        notifySceneChanged();
    }

    /**
     * Resolves the current scene identifier.
     *
     * <p>If a business scene has been pushed via {@link #pushScene(String)},
     * that name is returned. Otherwise falls back to the current Activity's
     * simple class name.</p>
     *
     * @return scene identifier, never {@code null}.
     */
    public String resolveScene() {
        String scene = getPushedScene();
        return TextUtils.isEmpty(scene) ? getActivitySimpleName() : scene;
    }

    public String getPushedScene() {
        return pushedScene;
    }

    public Activity getActivity() {
        Reference<Activity> ref = this.activityRef;
        return ref == null ? null : ref.get();
    }

    public String getActivitySimpleName() {
        return activitySimpleName;
    }

    // ---- internal state ----

    public int sceneIndex = -1;

    /**
     * Returns whether a business scene is currently pushed.
     *
     * @return {@code true} if a non-empty scene name has been pushed
     */
    public boolean hasPushedScene() {
        return !TextUtils.isEmpty(pushedScene);
    }

    public void setCurrentActivity(Activity activity) {
        Reference<Activity> ref = this.activityRef;
        if (activity != null && (ref == null || ref.get() != activity)) {
            this.activityRef = new WeakReference<>(activity);
            this.activityClassName = activity.getClass().getName();
            this.activitySimpleName = activity.getClass().getSimpleName();

            //if pushScene called, ignore.
            if (!hasPushedScene()) {
                //record in history
                pushHistory(activityClassName);
            }

            notifySceneChanged();
        }
    }

    /**
     * Registers a {@link SceneListener} to receive push/pop callbacks.
     *
     * @param listener listener to add
     */
    public void addSceneListener(SceneListener listener) {
        sceneListeners.add(listener);
    }

    /**
     * Registers a {@link SceneChangeListener} to receive combined scene-change callbacks.
     *
     * @param listener listener to add
     */
    public void addSceneChangeListener(SceneChangeListener listener) {
        sceneChangeListeners.add(listener);
    }

    /**
     * Removes a previously registered {@link SceneListener}.
     *
     * @param listener listener to remove
     */
    public void removeSceneListener(SceneListener listener) {
        sceneListeners.remove(listener);
    }
}
