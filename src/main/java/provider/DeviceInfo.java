package provider;

import android.telephony.TelephonyManager;

/**
 * Reads what the phone tells of its network operator.
 */
public class DeviceInfo {

    /**
     * The operator's MCC+MNC, e.g. "46000", or empty when there is none.
     */
    public static String getOperator(TelephonyManager telephonyManager) {
        return telephonyManager.getNetworkOperator();
    }
}
