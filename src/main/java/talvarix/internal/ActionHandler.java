/*
 * Handles only service id 1, passing the input bundle to the SessionHolder session built on
 * BundleRetrySender; other ids return 5.
 */
package talvarix.internal;

import android.os.Bundle;

public final class ActionHandler implements ResultHandler {

    @Override
    public final int handle(int serviceId, Bundle inputBundle, Bundle outputBundle) {
        if (serviceId != 1) {
            return 5;
        }
        BundleRetrySender sender = BundleRetrySender.getInstance();
        SessionHolder.getSession(sender, false).handleBundle(inputBundle);
        return 0;
    }
}
