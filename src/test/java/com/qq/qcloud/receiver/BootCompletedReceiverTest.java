package com.qq.qcloud.receiver;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The boot broadcast reaches the receiver that the manifest registers, which counts the wake-up. */
@RunWith(RobolectricTestRunner.class)
public class BootCompletedReceiverTest {

    @Test
    public void bootBroadcastIsCountedAsAWakeUp() {
        // The app's frame monitor asks for a frame on every frame: frames come at the clock's pace.
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        assertTrue(ShadowLog.getLogsForTag("AliveHelper").stream().anyMatch(l -> l.msg.startsWith("woken by 7 ")));
    }
}
