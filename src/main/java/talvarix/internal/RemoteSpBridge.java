/*
 * Sends preference reads and writes to another component as Bundles with act_type, sp_name,
 * sp_type and sp_key entries, using SharkControl.sendBundle. query passes a response Bundle and
 * decodes it through read, falling back to the caller's default. write sends the value in sp_data
 * and ignores the response.
 */
package talvarix.internal;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class RemoteSpBridge {
    /**
     * ACT_IO marks query requests and ACT_BATCH marks write requests, as set in query and write
     * below.
     */
    public final static int ACT_IO = 2;

    public final static int ACT_BATCH = 1;

    /**
     * Codes 1 to 5 name value kinds and 6 to 8 name contains, clear and remove. 9 and 10 bracket a
     * transaction, and 11 fetches every entry.
     */
    public final static int TYPE_INT = 2;
    public final static int TYPE_LONG = 3;
    public final static int TYPE_FLOAT = 4;
    public final static int TYPE_BOOLEAN = 5;
    public final static int TYPE_STRING = 1;

    public final static int TYPE_CLEAR = 7;
    public final static int TYPE_REMOVE = 8;
    public final static int TYPE_CONTAINS = 6;

    public final static int TYPE_BEGIN_TSC = 9;
    public final static int TYPE_END_TSC = 10;
    public final static int TYPE_ALL = 11;

    public static <T> T query(String name, String key, int type, Class<T> clazz, T defaultValue) {
        Bundle data = new Bundle();
        data.putInt("act_type", ACT_IO);
        data.putString("sp_name", name);
        data.putInt("sp_type", type);
        // A null key becomes "key", the same entry read uses for TYPE_ALL answers, so whole-map
        // queries pass null.
        if (key == null) {
            key = "key";
        }
        data.putString("sp_key", key);
        Bundle resp = new Bundle();
        // resp is passed in and then decoded by read, so the answer comes back inside it; an
        // answer without the key gives defaultValue.
        ServiceLocator.get(SharkControl.class)
                .sendBundle(2, 268435457, data, resp);
        return read(resp, key, type, clazz, defaultValue);
    }

    public static <T> void write(String name, String key, int type, T data) {
        Bundle msgContent = new Bundle();
        msgContent.putInt("act_type", ACT_BATCH);
        msgContent.putString("sp_name", name);
        msgContent.putString("sp_key", key);
        msgContent.putInt("sp_type", type);
        // The cast must match type, e.g. TYPE_LONG needs a Long. A different boxed class throws
        // ClassCastException, and a null number throws NullPointerException on unboxing. Other
        // type codes send no sp_data.
        switch (type) {
            case TYPE_INT:
                msgContent.putInt("sp_data", (Integer) data);
                break;
            case TYPE_LONG:
                msgContent.putLong("sp_data", (Long) data);
                break;
            case TYPE_FLOAT:
                msgContent.putFloat("sp_data", (Float) data);
                break;
            case TYPE_BOOLEAN:
                msgContent.putBoolean("sp_data", (Boolean) data);
                break;
            case TYPE_STRING:
                msgContent.putString("sp_data", (String) data);
                break;
            default:

        }
        Bundle resp = new Bundle();
        // The response is never read, so write gives callers no result.
        ServiceLocator.get(SharkControl.class)
                .sendBundle(2, 268435457, msgContent, resp);
    }

    public static <T> T read(Bundle resp, String key, int type, Class<T> clazz, T defaultValue) {
        // Without the requested key the default is returned at once, TYPE_ALL included.
        if (!resp.containsKey(key)) {
            return defaultValue;
        }
        T t = null;
        try {
            switch (type) {
                case TYPE_ALL:
                    // TYPE_ALL answers arrive as a nested Bundle under "key" and are copied entry
                    // by entry into a HashMap. A missing nested bundle falls through to
                    // defaultValue.
                    Bundle data = resp.getBundle("key");
                    if (data != null) {
                        Map<String, Object> map = new HashMap<String, Object>();
                        Set<String> keys = data.keySet();
                        for (String key1 : keys) {
                            map.put(key1, data.get(key1));
                        }
                        return (T) map;
                    }
                    break;
                default:
                    // clazz.cast throws on a value of another class; the catch logs it and
                    // defaultValue is returned. A stored null also ends in defaultValue.
                    t = clazz.cast(resp.get(key));
                    break;
            }
        } catch (Throwable e) {
            ErrorReporter.error();
        }
        if (t != null) {
            return t;
        } else {
            return defaultValue;
        }
    }
}
