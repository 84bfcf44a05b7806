// Stand-in for the carrier SDK's shark instance and holder of the application context: an instance keeps the settings (the factory's builder) it was built with.
package talvarix.internal;

import android.content.Context;

public class AppContextHolder {
    public static Context context;

    public final Object settings;

    public AppContextHolder(Object settings) {
        this.settings = settings;
    }

    public static void setContext(Context value) {
        context = value;
    }

    /** The permission the SDK's broadcasts to its own package go with: none, the package is set on each intent. */
    public static String getAppKey() {
        return null;
    }

    public static String getPermission() {
        return null;
    }

    public static String getBroadcastPermission() {
        return null;
    }
}
