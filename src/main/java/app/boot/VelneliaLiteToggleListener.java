/*
 * Mirrors the app's foreground and background transitions into the shared WeiyunLiteStatus
 * background flag, which is true while the app is in the background.
 */
package app.boot;

import com.qq.qcloud.utils.AppStatusDetector;
import com.tencent.weiyun.lite.WeiyunLiteStatus;

public class VelneliaLiteToggleListener implements AppStatusDetector.StatusListener{

    @Override
    public void onForeground() {
        WeiyunLiteStatus.getInstance().setBackground(false);
    }

    @Override
    public void onBackground() {
        WeiyunLiteStatus.getInstance().setBackground(true);
    }
}
