// Stand-in for the remote-config SDK's client: there is no config server, so no remote value ever arrives and every getter answers the caller's default.
package config;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import callback.LocalDataInitListener;

public class RDeliveryClient {
    private final Object setting;
    private final RDeliveryClientBuilder builder;
    private final Map<String, String> customParams = new HashMap<>();
    private String userId;

    private RDeliveryClient(Object setting, RDeliveryClientBuilder builder) {
        this.setting = setting;
        this.builder = builder;
    }

    /** Builds the client; its local data (none is kept) is ready at once, so the listener is told right away. */
    public static RDeliveryClient create(Context context, Object setting, RDeliveryClientBuilder builder,
            LocalDataInitListener listener) {
        RDeliveryClient client = new RDeliveryClient(setting, builder);
        if (listener != null) {
            listener.onInitFinish();
        }
        return client;
    }

    public synchronized void putCustomParam(String key, String value) {
        customParams.put(key, value);
    }

    public synchronized void switchUserId(String userId, LocalDataInitListener listener) {
        this.userId = userId;
        if (listener != null) {
            listener.onInitFinish();
        }
    }

    public JSONObject getJSONObject(String key, JSONObject defaultValue, boolean report) {
        return defaultValue;
    }

    public JSONArray getJSONArray(String key, JSONArray defaultValue, boolean report) {
        return defaultValue;
    }

    public boolean getBoolean(String key, boolean defaultValue, boolean report) {
        return defaultValue;
    }
}
