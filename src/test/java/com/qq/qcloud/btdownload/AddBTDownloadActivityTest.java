package com.qq.qcloud.btdownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.login.LoginActivity;
import com.qq.qcloud.utils.ToastUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

/** The offline download screen's address page refuses an empty address and shows the server's refusal of one it sends. */
@RunWith(RobolectricTestRunner.class)
public class AddBTDownloadActivityTest {

    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Thread.sleep(20);
    }

    /** The text of the app's one toast, which an earlier test in this process may have left. */
    private static String toastText(AddBTDownloadActivity screen) {
        return ToastUtils.getToast(screen.getApplicationContext()) == null ? ""
                : ToastUtils.getToast(screen.getApplicationContext()).textView.getText().toString();
    }

    private static String shownError(AddBTDownloadActivity screen, String before) throws InterruptedException {
        for (int i = 0; i < 100 && toastText(screen).equals(before); i++) {
            idle();
        }
        return toastText(screen);
    }

    @Test
    public void anEmptyOrRefusedAddressShowsWhyAndTheScreenStays() throws Exception {
        ShadowChoreographer.setPaused(true);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.cb_agree).performClick();
        login.findViewById(R.id.qq_login_button).performClick();
        for (int i = 0; i < 300 && !login.isFinishing(); i++) {
            idle();
        }
        AddBTDownloadActivity screen = Robolectric.buildActivity(AddBTDownloadActivity.class).setup().get();
        screen.findViewById(R.id.url_download_btn).performClick();
        for (int i = 0; i < 10; i++) {
            idle();
        }
        String before = toastText(screen);
        screen.findViewById(R.id.download_btn).performClick();
        String empty = shownError(screen, before);
        assertEquals(screen.getString(R.string.url_is_empty), empty);

        ((TextView) screen.findViewById(R.id.url_content)).setText("http://files.example/a.zip");
        screen.findViewById(R.id.download_btn).performClick();
        // The server replacement serves no offline downloads: its refusal is what the user sees.
        assertEquals("command 28211 is not served here", shownError(screen, empty));
        assertFalse(screen.isFinishing());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
