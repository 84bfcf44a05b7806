package listener;

import android.os.Bundle;

/**
 * Told the outcome of a report or request: a result code (0 for success) and its data, which may
 * be null.
 */
public interface ResultCallback {
    void onResult(int resultCode, Bundle resultData);
}
