/*
 * Plugin whose launch opens the splash screen of a separate wifi-transfer app by explicit package
 * and activity name. start and stop do nothing and getInfo returns null.
 */
package app.plugin;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public class WifiTransferPlugin implements Plugin {

    private static final String PACKAGE_WIFI_TRANSFER = "com.qq.wifi_transfer";
    private static final java.lang.String ACTIVITY_SPLASH_ACTIVITY = "com.qq.wifi_transfer.SplashActivity";

    public Context context;

    public WifiTransferPlugin(Context context) {
        this.context = context;
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void launch() {
        // 启动WiFi传输应用的启动页
        Intent i = new Intent("android.intent.action.MAIN");
        i.addCategory("android.intent.category.LAUNCHER");
        // With FLAG_ACTIVITY_NEW_TASK, an existing task of that app is brought forward and reset.
        i.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // An explicit component is used; if that package is not installed, startActivity throws
        // ActivityNotFoundException, which is not caught here.
        i.setComponent(new ComponentName(PACKAGE_WIFI_TRANSFER, ACTIVITY_SPLASH_ACTIVITY));
        context.startActivity(i);
    }

    @Override
    public ClipboardState getInfo() {
        return null;
    }

}
