package intent.action;

import android.content.Intent;

/**
 * Handles one intent of a service action, on the dispatcher's worker thread.
 */
public interface IntentHandler {
    void handle(Intent intent);
}
