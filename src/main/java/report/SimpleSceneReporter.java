package report;

/** Reports a value of a simple scene (a type and a name) as one event. */
public final class SimpleSceneReporter {
    private static final SimpleSceneReporter INSTANCE = new SimpleSceneReporter();

    private SimpleSceneReporter() {
    }

    public static SimpleSceneReporter getInstance() {
        return INSTANCE;
    }

    public void reportSimpleScene(int sceneType, String name, int value) {
        ReportManager.getInstance().reportEvent("wns.scene." + name, 0L, sceneType, value);
    }
}
