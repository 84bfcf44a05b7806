package com.qq.qcloud.plugin.backup.album.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.login.LoginActivity;
import com.qq.qcloud.plugin.backup.album.BackupService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

import album.backup.AlbumBackupFacade;

/** The album backup settings screen stores its Wi-Fi and low-battery switches and hands the backup service the new conditions. */
@RunWith(RobolectricTestRunner.class)
public class AlbumBackupSettingActivityTest {

    private static String lastConditionAction(Application app) {
        String action = null;
        for (Intent sent = shadowOf(app).getNextStartedService(); sent != null; sent = shadowOf(app).getNextStartedService()) {
            if (BackupService.class.getName().equals(sent.getComponent().getClassName())) {
                action = sent.getAction();
            }
        }
        return action;
    }

    @Test
    public void theWifiAndBatteryRowsStoreTheirSettings() throws Exception {
        ShadowChoreographer.setPaused(true);
        Application app = RuntimeEnvironment.getApplication();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.cb_agree).performClick();
        login.findViewById(R.id.qq_login_button).performClick();
        for (int i = 0; i < 300 && !login.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        AlbumBackupSettingActivity screen = Robolectric.buildActivity(AlbumBackupSettingActivity.class).setup().get();
        AlbumBackupFacade settings = VelneliaApplication.getInstance().getPlayerInstance().getFacade();
        assertTrue(settings.isBackupOnWifi());
        assertTrue(settings.isAutoPauseOnLowBattery());
        shadowOf(app).clearStartedServices();

        screen.findViewById(R.id.item_wifi).performClick();
        assertFalse(settings.isBackupOnWifi());
        assertEquals("com.qq.qcloud.ACTION_CHANGE_CONDITION", lastConditionAction(app));
        screen.findViewById(R.id.item_low_battery_set).performClick();
        assertFalse(settings.isAutoPauseOnLowBattery());
        assertEquals("com.qq.qcloud.ACTION_CHANGE_CONDITION", lastConditionAction(app));
    }
}
