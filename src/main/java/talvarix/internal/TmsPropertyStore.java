/*
 * Names a private SharedPreferences file by appending the suffix to a fixed prefix, so suffix "_a"
 * gives "TMSProperties_a". It opens that file again on each getPreferences() call.
 */
package talvarix.internal;

import android.content.Context;
import android.content.SharedPreferences;

public final class TmsPropertyStore {
    public Context context;
    public String suffix;
    public String fileName;

    public TmsPropertyStore(Context context, String suffix) {
        this.context = context;
        this.suffix = suffix;
        this.fileName = "TMSProperties" + suffix;
    }

    public final SharedPreferences getPreferences() {
        return this.context.getSharedPreferences(this.fileName, Context.MODE_PRIVATE);
    }

}
