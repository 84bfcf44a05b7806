/*
 * Exposes a notification and its integer id together from one object.
 */
package compress;

import android.app.Notification;

public interface ForegroundNotificationHost {
    public int getNotificationId();
    public Notification getNotification();
}
