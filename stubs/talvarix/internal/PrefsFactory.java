// Stand-in for the carrier SDK's preference store factory: opens a named store over the app's SharedPreferences.
package talvarix.internal;

import android.content.Context;

public final class PrefsFactory {
    private PrefsFactory() {
    }

    public static ConfigStore open(Context context, String name) {
        return new ConfigStore(context.getSharedPreferences(name, Context.MODE_PRIVATE));
    }
}
