/*
 * Tests that `PSService` needs both the boot broadcast and a storage-mounted broadcast before it
 * starts, in either order. Boot is sent through the application so manifest receivers get it. The
 * mount intent is handed straight to a new `PSBroadcastReceiver`. `startedServices` idles the main
 * looper and drains the started-service queue on every call, so each assertion sees only services
 * started since the previous call.
 */
package com.qq.qcloud.ps.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

/** The photo stream's service starts once the phone has booted and its storage is mounted. */
@RunWith(RobolectricTestRunner.class)
public class PSBroadcastReceiverTest {

    @Test
    public void thePhotoStreamServiceStartsWhenTheStorageIsMountedAfterBoot() {
        ShadowChoreographer.setPaused(true);
        Application app = RuntimeEnvironment.getApplication();
        // Drains services started during app setup so they are not mistaken for starts caused
        // below.
        startedServices(app);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Boot alone must not start the service.
        assertFalse(startedServices(app).contains(PSService.class.getName()));

        Intent mounted = new Intent(Intent.ACTION_MEDIA_MOUNTED,
                Uri.fromFile(Environment.getExternalStorageDirectory()));
        // Robolectric's manifest receivers match by action only, so an intent with a file: address
        // is handed to the receiver as the system would.
        new PSBroadcastReceiver().onReceive(app, mounted);
        // The mount after boot starts the service.
        assertTrue(startedServices(app).contains(PSService.class.getName()));
    }

    @Test
    public void thePhotoStreamServiceStartsWhenTheStorageIsMountedBeforeBootEnds() {
        ShadowChoreographer.setPaused(true);
        Application app = RuntimeEnvironment.getApplication();
        startedServices(app);
        Intent mounted = new Intent(Intent.ACTION_MEDIA_MOUNTED,
                Uri.fromFile(Environment.getExternalStorageDirectory()));
        // Mounted before boot, the service must not start yet.
        new PSBroadcastReceiver().onReceive(app, mounted);
        assertFalse(startedServices(app).contains(PSService.class.getName()));

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The later boot broadcast completes the pair, and the service starts.
        assertTrue(startedServices(app).contains(PSService.class.getName()));
    }

    private static java.util.List<String> startedServices(Application app) {
        // Idling first delivers pending broadcasts, so their service starts are in the queue
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        java.util.List<String> names = new java.util.ArrayList<String>();
        // Reading empties the queue, and each class name is collected in the order the services
        // were started.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            names.add(i.getComponent().getClassName());
        }
        return names;
    }
}
