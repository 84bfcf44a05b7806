package com.qq.qcloud.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.qq.qcloud.R;
import com.qq.qcloud.TestJobs;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.VelneliaRootActivity;
import com.qq.qcloud.activity.setting.SettingMainActivity;
import com.qq.qcloud.utils.ToastUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

/** Signing in on the sign-in screen and signing out in the settings, as the user does them. */
@RunWith(RobolectricTestRunner.class)
public class SignInOutTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void pauseFrames() {
        ShadowChoreographer.setPaused(true);
    }

    private static void idle(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** QQ sign-in is refused until the agreement box is ticked, and the screen says why. */
    @Test
    public void signInWaitsForTheAgreement() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.qq_login_button).performClick();
        idle(500);
        assertEquals(login.getString(R.string.velnelia_reading_protocol_tip),
                ToastUtils.getToast(app).textView.getText().toString());
        assertFalse(login.isFinishing());
        assertFalse(VelneliaApplication.getInstance().isLoggedIn());
    }

    /** The sign-in is kept for the next start: the login history read afresh still holds the account. */
    @Test
    public void signInIsKeptForTheNextStart() throws Exception {
        TestJobs.signIn();
        LoginInfoHelper.LoginInfo last = new LoginInfoHelper().getLastLoginInfo();
        assertNotNull(last);
        assertTrue(last.isEnable());
    }

    /** Back on the verify-code panel returns to the sign-in form and keeps the screen open. */
    @Test
    public void backOnTheVerifyCodePanelReturnsToTheForm() {
        LoginInputActivity input = Robolectric.buildActivity(LoginInputActivity.class).setup().get();
        // what the sign-in callback sends when the server asks for a verify code
        input.sendMessage(0x04, "");
        idle(100);
        assertEquals(View.VISIBLE, input.findViewById(R.id.layout_verify).getVisibility());
        input.onBackPressed();
        assertFalse(input.isFinishing());
        assertEquals(View.VISIBLE, input.findViewById(R.id.layout_login).getVisibility());
    }

    /** After QQ sign-in, "log out" in the settings, once confirmed, ends the session and goes back to the root screen. */
    @Test
    public void logOutInSettingsEndsTheSession() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.cb_agree).performClick();
        login.findViewById(R.id.qq_login_button).performClick();
        for (int i = 0; i < 300 && !login.isFinishing(); i++) {
            idle(100);
            Thread.sleep(20);
        }
        assertTrue(VelneliaApplication.getInstance().isLoggedIn());

        SettingMainActivity settings = Robolectric.buildActivity(SettingMainActivity.class).setup().get();
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drops what was started before the log-out
        }
        settings.findViewById(R.id.item_logout).performClick();
        idle(100);
        DialogFragment confirm = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("logout");
        confirm.getDialog().findViewById(R.id.dlg_btn_positive).performClick();
        idle(500);
        assertFalse(VelneliaApplication.getInstance().isLoggedIn());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(VelneliaRootActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("skip_splash", false));
    }
}
