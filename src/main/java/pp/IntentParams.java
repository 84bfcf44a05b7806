package pp;

import android.content.Intent;

/**
 * The safe intent reader (params.IntentParams) under the name this package's callers import.
 */
public class IntentParams extends params.IntentParams {
    public IntentParams(Intent intent) {
        super(intent);
    }
}
