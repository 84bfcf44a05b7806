// Stand-in for the Meizu push SDK's notification builder: holds the status bar icon.
package com.meizu.cloud.pushsdk.notification;

public class PushNotificationBuilder {
    private int statusbarIcon;

    public void setmStatusbarIcon(int icon) {
        this.statusbarIcon = icon;
    }

    public int getmStatusbarIcon() {
        return statusbarIcon;
    }
}
