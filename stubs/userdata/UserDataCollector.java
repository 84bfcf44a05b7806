// Stand-in for the performance monitor (RMonitor): monitor reports go nowhere here; adds the app's custom data to a result. The app gives none here, so nothing is added.
package userdata;

import org.json.JSONObject;

public class UserDataCollector {
    private static final UserDataCollector INSTANCE = new UserDataCollector();

    public static UserDataCollector getInstance() {
        return INSTANCE;
    }

    public void collect(boolean withCustom, String pluginName, String scene, JSONObject out) {
    }
}
