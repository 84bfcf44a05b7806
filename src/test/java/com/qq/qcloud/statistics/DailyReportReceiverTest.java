package com.qq.qcloud.statistics;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.qq.qcloud.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

/** The daily report broadcast reaches the receiver that the manifest registers, which reports and records when. */
@RunWith(RobolectricTestRunner.class)
public class DailyReportReceiverTest {

    @Test
    public void dailyBroadcastRecordsTheReportTime() {
        ShadowChoreographer.setPaused(true);
        Application app = RuntimeEnvironment.getApplication();
        // The receiver keeps its record where the older core's context keeps its preferences.
        SharedPreferences prefs = AppContext.getInstance().getContext()
                .getSharedPreferences("qqdisk.pref.main", Context.MODE_PRIVATE);
        long before = System.currentTimeMillis();
        app.sendBroadcast(new Intent(DailyReportReceiver.ACTION).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(prefs.getLong("PREF_LAST_DAILY_REPORT", 0L) >= before);
    }
}
