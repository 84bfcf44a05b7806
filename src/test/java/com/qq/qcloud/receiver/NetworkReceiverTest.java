/*
 * Sends a connectivity-change broadcast through the application so the manifest's receiver handles
 * it. After 100 ms of looper time, the test checks that the network receiver logged the change and
 * that `AliveHelper` logged a wake-up beginning "woken by 6 ".
 */
package com.qq.qcloud.receiver;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** A network change reaches the receiver that the manifest registers, which counts the wake-up. */
@RunWith(RobolectricTestRunner.class)
public class NetworkReceiverTest {

    @Test
    public void aNetworkChangeIsCountedAsAWakeUp() {
        // Frames advance only with the looper clock, so the 100 ms idle below runs a bounded
        // number of frames.
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        assertTrue(ShadowLog.getLogsForTag("NetworkReceiver").stream().anyMatch(l -> l.msg.equals("qcloud network change")));
        // The trailing space in "woken by 6 " keeps lines such as "woken by 60" from matching.
        assertTrue(ShadowLog.getLogsForTag("AliveHelper").stream().anyMatch(l -> l.msg.startsWith("woken by 6 ")));
    }
}
