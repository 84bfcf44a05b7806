/*
 * Declares string reads with a default, string saves, int reads and flag checks by key.
 */
package talvarix.internal;

public interface KeyValueStore {


    String getString(String key, String defaultStr);

    boolean saveString(String key, String str);

    int getInt(String key);

    boolean checkFlag(String key, int flag);
}
