package com.qq.qcloud.activity;

import static com.qq.qcloud.TestJobs.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.ViewGroup;
import com.qq.qcloud.R;
import com.qq.qcloud.Start;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.global.ui.MainFrameActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Once signed in, starting the app again goes through the splash, where no ad is served, to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class VelneliaRootActivityTest {

    @Test
    public void aSignedInRelaunchGoesThroughTheSplashToTheMainScreen() throws Exception {
        new Start().start();
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        long started = SystemClock.uptimeMillis();
        VelneliaRootActivity root = Robolectric.buildActivity(VelneliaRootActivity.class, launcher).setup().get();
        until(() -> shadowOf(root).peekNextStartedActivity() != null);
        assertEquals(MainFrameActivity.class.getName(), shadowOf(root).getNextStartedActivity().getComponent().getClassName());
        // With no ad to wait for, the splash ends well before its 10 s time-out.
        assertTrue(SystemClock.uptimeMillis() - started < 10000);
        // The avatar splash, the last stub of the splash layout, was inflated in its place with the user's picture.
        assertNull(root.findViewById(R.id.vs_splash_avatar));
        ViewGroup splash = (ViewGroup) root.findViewById(R.id.splash_operation).getParent();
        assertNotNull(splash.getChildAt(splash.getChildCount() - 1).findViewById(R.id.user_image));
    }

    @Test
    public void aSplashThatCannotBeTappedEndsAfterItsShowTime() throws Exception {
        new Start().start();
        // A downloaded splash that is shown now, not tappable, for the stored 1000 ms default.
        VelneliaApplication.getInstance().getMainPref().edit().putLong("activity_start_time", 1)
                .putLong("activity_end_time", Long.MAX_VALUE).putBoolean("activity_is_download", true).commit();
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        long started = SystemClock.uptimeMillis();
        VelneliaRootActivity root = Robolectric.buildActivity(VelneliaRootActivity.class, launcher).setup().get();
        until(() -> shadowOf(root).peekNextStartedActivity() != null);
        assertEquals(MainFrameActivity.class.getName(), shadowOf(root).getNextStartedActivity().getComponent().getClassName());
        assertTrue(SystemClock.uptimeMillis() - started < 10000);
    }
}
