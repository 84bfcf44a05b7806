package x9;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Helper of the sign-in through the QQ app: tells whether that app is installed on the device.
 */
public class QQLoginHelper {
    public static final String QQ_PACKAGE = "com.tencent.mobileqq";

    private static volatile QQLoginHelper instance;

    public static QQLoginHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (QQLoginHelper.class) {
                if (instance == null) {
                    instance = new QQLoginHelper();
                }
            }
        }
        return instance;
    }

    public boolean isQQInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
