/*
 * Checks that a notice push is shown as a notification. The test picks out the PushChannel among
 * the receivers registered with the application and hands it a push intent. The intent's data is
 * one encoded DataBundle holding pushtype, title and alert. It then idles the main looper and
 * reads notification 2005 from the shadow NotificationManager to compare its title and text. The
 * test shifts the default time zone and an @After method puts it back.
 */
package com.qq.qcloud.channel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.tencent.wns.client.ipc.PushReceiver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.time.ZonedDateTime;
import java.time.ZoneOffset;
import java.util.TimeZone;

import codec.DataBundle;

/** A WNS push of a notice reaches the push receiver that the manifest registers, which shows it as a notification. */
@RunWith(RobolectricTestRunner.class)
public class PushChannelTest {
    /**
     * Captured when the instance is built; JUnit makes a new instance per test, so restoreZone
     * restores the zone that was in force before this test shifted it.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void noticePushIsShownAsNotification() {
        ShadowChoreographer.setPaused(true);
        // Pushes are not shown at night: the test's clock reads midday.
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(12 - ZonedDateTime.now(ZoneOffset.UTC).getHour())));
        Application app = RuntimeEnvironment.getApplication();
        DataBundle body = new DataBundle();
        body.put("pushtype", "1");
        body.put("title", "Backup finished");
        body.put("alert", "12 photos are in the cloud");
        Intent push = new Intent(PushReceiver.pushAction)
                .putExtra(PushReceiver.EXTRA_PUSH_DATA, new byte[][]{body.encode()});
        // get() throws if no PushChannel is registered, which fails the test at once instead of
        // later.
        BroadcastReceiver receiver = shadowOf(app).getRegisteredReceivers().stream()
                .map(w -> w.broadcastReceiver).filter(r -> r instanceof PushChannel).findFirst().get();
        receiver.onReceive(app, push);
        // Runs whatever onReceive posted to the main looper within 100 ms of simulated time, so
        // the notification exists before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(2005);
        assertEquals("Backup finished", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("12 photos are in the cloud", shown.extras.getString(Notification.EXTRA_TEXT));
    }
}
