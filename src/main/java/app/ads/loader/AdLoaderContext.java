/*
 * Holds an Android context and an ad config together as one immutable pair.
 */
package app.ads.loader;

import app.jsbridge.AdConfig;

import android.content.Context;

public final class AdLoaderContext {
    public final Context context;
    public final AdConfig config;

    public AdLoaderContext(Context context, AdConfig config) {
        // Keeps the application context instead of the one passed in, and a null context stays
        // null.
        this.context = (context != null ? context.getApplicationContext() : null);
        this.config = config;
    }
}
