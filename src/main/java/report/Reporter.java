package report;

import android.content.Context;

/**
 * Sends the SDK's reports; set up once with the context when the SDK starts.
 */
public interface Reporter {
    void init(Context context);
}
