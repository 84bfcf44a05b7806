/*
 * Handles service callbacks by code. Two codes carry an OrderCheckResult under "state" and forward
 * it to EventBus, one code is ignored, and one logs a tag and a message. Any other code returns 5
 * instead of 0.
 */
package talvarix.internal;

import android.os.Bundle;

import dualsim.common.OrderCheckResult;

public final class OrderCallback implements ResultHandler {
    @Override
    public final int handle(int i, Bundle data, Bundle extras) {
        switch (i) {
            case 536870929:
                // A missing state still counts as handled and returns 0, but nothing is forwarded.
                OrderCheckResult orderCheckResult = (OrderCheckResult) data.getParcelable("state");
                if (orderCheckResult != null) {
                    EventBus.getInstance().notifyChange(orderCheckResult, false);
                    break;
                }
                break;
            case 536870930:
                OrderCheckResult orderCheckResult2 = (OrderCheckResult) data.getParcelable("state");
                if (orderCheckResult2 != null) {
                    EventBus.getInstance().notifyNetworkChange(orderCheckResult2, false);
                    break;
                }
                break;
            case 536870931:
                break;
            case 1073741826:
                ErrorReporter.info(data.getString("tag"), data.getString("message"));
                break;
            default:
                return 5;
        }
        return 0;
    }
}
