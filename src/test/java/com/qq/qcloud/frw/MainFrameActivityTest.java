package com.qq.qcloud.frw;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.CheckedTextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.qq.qcloud.R;
import com.qq.qcloud.frw.content.DiskComponent;
import com.qq.qcloud.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

/** The older main frame, signed in, opens on the disk tab, and its tab buttons switch the content shown. */
@RunWith(RobolectricTestRunner.class)
public class MainFrameActivityTest {

    @Test
    public void aTabButtonShowsItsContentInPlaceOfTheDisk() throws Exception {
        ShadowChoreographer.setPaused(true);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.cb_agree).performClick();
        login.findViewById(R.id.qq_login_button).performClick();
        for (int i = 0; i < 300 && !login.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        MainFrameActivity frame = Robolectric.buildActivity(MainFrameActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        FragmentManager fragments = frame.getSupportFragmentManager();
        Fragment disk = fragments.findFragmentByTag("fragment:tab:0");
        assertTrue(disk instanceof DiskComponent && disk.isVisible());

        frame.findViewById(R.id.fw_tab_libs).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Fragment libs = fragments.findFragmentByTag("fragment:tab:1");
        assertTrue(libs instanceof TabLibsFragment && libs.isVisible());
        assertTrue(disk.isHidden());
        assertTrue(((CheckedTextView) frame.findViewById(R.id.fw_tab_libs)).isChecked());
        assertFalse(((CheckedTextView) frame.findViewById(R.id.fw_tab_disk)).isChecked());
    }
}
