package talvarix.internal;

import android.os.Build;

import dualsim.common.PhoneInfoBridge;

/**
 * The device's model and system level, and the notice to the host each time the SDK reads phone
 * information (1 ICCID, 2 IMSI, 3 carrier).
 */
public final class PhoneInfoHelper {

    private PhoneInfoHelper() {
    }

    public static int getBuildVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    /** Tells the host's phone info bridge, when there is one, what was read. */
    public static void notifyPhoneInfoCalled(int type, String info) {
        PhoneInfoBridge bridge = AppContext.getPhoneInfoBridge();
        if (bridge != null) {
            bridge.onCalledOnThreadInner(type, info);
        }
    }
}
