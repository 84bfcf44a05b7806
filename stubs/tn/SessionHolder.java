// Stand-in for the WNS transport's session holder: what the session says of the device.
package tn;

import android.os.Build;

public final class SessionHolder {
    private static final SessionHolder INSTANCE = new SessionHolder();

    private SessionHolder() {
    }

    public static SessionHolder getInstance() {
        return INSTANCE;
    }

    /** The device's model and system version; with details, its maker too. */
    public String getDeviceInfo(boolean detailed) {
        String info = Build.MODEL + ";" + Build.VERSION.RELEASE;
        return detailed ? Build.MANUFACTURER + ";" + info : info;
    }
}
