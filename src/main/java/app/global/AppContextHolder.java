/*
 * Static access to the application's package name and resources, both taken from Global.
 */
package app.global;

import android.content.res.Resources;

import com.tencent.base.Global;

public class AppContextHolder {

    public static final String getAppPackageName() {
        return Global.getPackageName();
    }

    public static final Resources getAppResources() {
        return Global.getResources();
    }
}
