package talvarix.internal;

import android.os.Bundle;

/**
 * Handles one IPC call: reads the input bundle, fills the output bundle, returns a result code.
 */
public interface ResultHandler {
    int handle(int serviceId, Bundle input, Bundle output);
}
