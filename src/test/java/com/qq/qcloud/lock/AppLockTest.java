/*
 * Drives the lock setup from the security settings: the lock item starts the code input screen,
 * where a PIN is entered and then confirmed, and a confirmation that differs stores nothing. After
 * a screen-off broadcast puts the lock into the background, resuming the settings screen starts
 * the validation screen. That screen stays open on a wrong PIN and finishes on the right one.
 */
package com.qq.qcloud.lock;

import static com.qq.qcloud.TestJobs.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;
import com.qq.qcloud.R;
import com.qq.qcloud.TestJobs;
import com.qq.qcloud.activity.setting.SecurityActivity;
import com.qq.qcloud.widget.InputCodeWidget;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import lock.LockCodeManager;

/** The app lock from the security settings: a PIN is set, and on return the app asks for it and refuses a wrong one. */
@RunWith(RobolectricTestRunner.class)
public class AppLockTest {
    /**
     * Indexed by digit, so KEYS[4] is the id of the 4 key.
     */
    private static final int[] KEYS = {R.id.key_0, R.id.key_1, R.id.key_2, R.id.key_3, R.id.key_4,
            R.id.key_5, R.id.key_6, R.id.key_7, R.id.key_8, R.id.key_9};

    private static void type(Activity screen, String code) throws Exception {
        InputCodeWidget widget = screen.findViewById(R.id.input_code_widget);
        for (char c : code.toCharArray()) {
            // Each tap waits until the widget is no longer animating.
            until(() -> !widget.animating);
            // c - '0' turns '7' into 7; any character other than 0 to 9 gives an index outside the
            // array and throws.
            widget.findViewById(KEYS[c - '0']).performClick();
        }
        TestJobs.run(500);
    }

    private static String title(Activity screen) {
        return ((TextView) screen.findViewById(R.id.input_code_title)).getText().toString();
    }

    @Test
    public void aSavedPinIsAskedForOnReturnAndAWrongOneRefused() throws Exception {
        TestJobs.signIn();
        ActivityController<SecurityActivity> settings = Robolectric.buildActivity(SecurityActivity.class).setup();
        settings.get().findViewById(R.id.item_lock).performClick();
        InputCodeActivity input = Robolectric.buildActivity(InputCodeActivity.class,
                shadowOf(settings.get()).getNextStartedActivity()).setup().get();
        assertEquals(input.getString(R.string.input_passwd), title(input));
        // First entry 1357, confirmation 2468: the two differ, so no code may be stored yet.
        type(input, "1357");
        type(input, "2468");
        assertFalse(LockCodeManager.getInstance().hasStoredCode());
        type(input, "1357");
        type(input, "1357");
        assertTrue(input.isFinishing());
        assertTrue(LockCodeManager.getInstance().hasStoredCode());

        // The screen goes off; back in the app, the screen shown asks for the PIN.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // The lock must count the app as in the background before the return is played by pausing
        // and resuming the settings screen.
        until(() -> LockCodeManager.getInstance().isInBackground());
        settings.pause().resume();
        // peek leaves the intent queued, so the next line still gets it.
        until(() -> shadowOf(settings.get()).peekNextStartedActivity() != null);
        Intent ask = shadowOf(settings.get()).getNextStartedActivity();
        assertEquals(ValidateCodeActivity.class.getName(), ask.getComponent().getClassName());
        ValidateCodeActivity validate = Robolectric.buildActivity(ValidateCodeActivity.class, ask).setup().get();
        type(validate, "2468");
        assertFalse(validate.isFinishing());
        type(validate, "1357");
        assertTrue(validate.isFinishing());
        assertEquals(1, shadowOf(validate).getResultCode());
    }
}
