// Stand-in for the carrier free-data SDK's service, which runs in its own process on a phone and
// answers the SDK's IPC: that service isn't here, so binding to it gives no binder.
package pelmelix.common;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class KcBaseService extends Service {
    /** Read by the SDK's client to check that the service is packaged. */
    public static int d = 0;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
