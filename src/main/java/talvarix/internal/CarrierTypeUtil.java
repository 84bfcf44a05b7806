/*
 * Classifies an imsi string by its five-character prefix into group 0, 1 or 2, and returns -2 for
 * empty input or any prefix not listed.
 */
package talvarix.internal;

import android.text.TextUtils;

public final class CarrierTypeUtil {
    public static int getCarrierType(String imsi) {
        // Null is caught here along with the empty string, so callers get -2 instead of an
        // exception.
        if (TextUtils.isEmpty(imsi)) {
            return -2;
        }
        if (imsi.startsWith("46000") || imsi.startsWith("46002") || imsi.startsWith("46004") || imsi.startsWith("46007") || imsi.startsWith("46008")) {
            return 0;
        }
        if (imsi.startsWith("46001") || imsi.startsWith("46006") || imsi.startsWith("46009") || imsi.startsWith("46010")) {
            return 1;
        }
        return (imsi.startsWith("46003") || imsi.startsWith("46005") || imsi.startsWith("46011") || imsi.startsWith("46012")) ? 2 : -2;
    }
}
