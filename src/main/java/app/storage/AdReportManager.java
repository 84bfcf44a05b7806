package app.storage;

import android.content.Context;

/**
 * The store beside the transfer records that DatabaseManager keeps; it holds the application
 * context it was made with.
 */
public class AdReportManager {

    public final Context context;

    public AdReportManager(Context context) {
        this.context = context.getApplicationContext();
    }
}
