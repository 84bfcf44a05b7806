package talvarix.internal;

import android.content.Intent;
import android.os.Bundle;

/**
 * Runs in the main process the requests that other processes send to the order state: command
 * 536870914 asks for a check, as EventBus.notifyCheck sends it. Unknown commands return 5.
 */
public final class CommandDispatcher implements ResultHandler {
    @Override
    public final int handle(int cmdId, Bundle input, Bundle output) {
        if (cmdId != 536870914) {
            return 5;
        }
        String msgType = input.getString("msgType");
        boolean immediate = input.getBoolean("immediate");
        Intent extra = input.getParcelable("extra");
        EventBus.getInstance().notifyCheck(msgType, immediate, extra);
        return 0;
    }
}
