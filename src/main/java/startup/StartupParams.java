/*
 * Carries an Android Context and a JsEngine together; both fields are final and set only by the
 * constructor.
 */
package startup;

import android.content.Context;

import app.jsbridge.JsEngine;

public class StartupParams {
    public final Context context;
    public final JsEngine settings;
    public StartupParams(Context context, JsEngine settings) {
        this.context = context;
        this.settings = settings;
    }
}
