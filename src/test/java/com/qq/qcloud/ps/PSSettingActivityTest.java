/*
 * Tests the photo stream settings screen. `open` pauses the choreographer, binds the screen to a
 * real `PSService` binder, builds the activity and lets the looper run for half a second. One test
 * confirms the mobile network dialog and checks that a newly built screen shows the box checked.
 * The other taps the device list header twice with real touch events and checks that the list
 * shows and hides while its arrow stays visible.
 */
package com.qq.qcloud.ps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import com.qq.qcloud.R;
import com.qq.qcloud.TestJobs;
import com.qq.qcloud.ps.core.PSService;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import java.time.Duration;

/** The photo stream settings keep the account's mobile network choice once the user confirms it. */
@RunWith(RobolectricTestRunner.class)
public class PSSettingActivityTest {

    @Test
    public void usingTheMobileNetworkIsStoredOnceConfirmed() {
        PSSettingActivity settings = open();

        // The click raises a confirmation dialog, and the choice is stored only after its positive
        // button is pressed.
        settings.findViewById(R.id.ps_use_network_box).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // One second of looper time lets the stored choice be written before the screen is opened
        // again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // The screen opened again shows the choice it stored.
        PSSettingActivity again = Robolectric.buildActivity(PSSettingActivity.class).setup().get();
        assertTrue(((CheckBox) again.findViewById(R.id.ps_use_network_box)).isChecked());
    }

    @Test
    public void theDeviceListOpensAndClosesAgainFromItsHeader() throws Exception {
        PSSettingActivity settings = open();
        View header = settings.findViewById(R.id.ps_delete_btn_layout);
        View list = settings.findViewById(R.id.ps_setting_scroolview_parent);

        // The first tap shows the device list, and the second hides it again.
        tap(header);
        assertEquals(View.VISIBLE, list.getVisibility());
        tap(header);
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.ps_delete_btn_arrow).getVisibility());
    }

    private static PSSettingActivity open() {
        // Frames advance only with the looper clock, which the idle calls below move.
        ShadowChoreographer.setPaused(true);
        Application app = RuntimeEnvironment.getApplication();
        // Hands back the binder of a real `PSService` whenever something binds to that component,
        // so the screen's `bindService` call connects.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PSService.class),
                Robolectric.setupService(PSService.class).onBind(null));
        PSSettingActivity settings = Robolectric.buildActivity(PSSettingActivity.class).setup().get();
        // Half a second of looper time lets the bind connection and screen setup run before the
        // test clicks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return settings;
    }

    /** Touches the view as a finger does, then lets the list's slide end. */
    private static void tap(View view) throws Exception {
        long now = SystemClock.uptimeMillis();
        // Down and up share the same down time and the same point (5, 5), 50 ms apart, so the view
        // reads them as one tap rather than a drag.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        TestJobs.run(500);
    }
}
