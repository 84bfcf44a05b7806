package app.scene;

public interface SceneChangeListener {
    /**
     * Called when the resolved scene identifier changes.
     * This fires when either a business scene is pushed/popped,
     * or the active Activity changes (when no business scene is set).
     *
     * @param newScene the new resolved scene identifier
     */
    void onSceneChanged(String newScene);
}
