package app.scene;

public interface SceneListener {
    /**
     * Called when a business scene is pushed.
     *
     * @param scene the pushed scene identifier
     */
    void onScenePushed(String scene);

    /**
     * Called when a business scene is popped.
     *
     * @param scene the scene identifier passed to the pop (may be null)
     */
    void onScenePopped(String scene);
}
