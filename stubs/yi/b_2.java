// Stand-in for the remote config SDK's client: there is no config server here, so no config is ever found and every fetch ends with "config result empty".
package yi;

import android.content.Context;

import com.tencent.rdelivery.RDeliverySetting;

import org.json.JSONObject;

import java.util.List;

import zi.g_2;

public class b_2 {
    /** Builds a client. */
    public static class Factory {
        public b_2 a(Context context, RDeliverySetting setting, a_2 dependencies, Object listener) {
            return new b_2(setting);
        }
    }

    public static final Factory o = new Factory();

    public final RDeliverySetting setting;

    b_2(RDeliverySetting setting) {
        this.setting = setting;
    }

    /** The JSON config of a key, or the default. */
    public JSONObject i(String key, JSONObject defaultValue, boolean fromCache) {
        return defaultValue;
    }

    /** The text config of a key, or the default. */
    public String m(String key, String defaultValue, boolean fromCache) {
        return defaultValue;
    }

    /** Fetches the configs of several keys. */
    public void q(List<String> keys, g_2 callback) {
        if (callback != null) {
            callback.onFail("config result empty");
        }
    }
}
