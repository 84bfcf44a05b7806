/*
 * Tests the album backup settings screen in three ways. One test signs in through the login screen
 * and checks that each switch row flips its stored setting and sends `BackupService` a
 * condition-change intent. Another lays photos in the camera folder and a screenshot folder, turns
 * backup on through the main screen and settings menu, and checks that only the three camera files
 * reach the cloud listing. The last pre-marks a photo as uploaded, leaves only the music scan
 * unfinished, and checks that the mark survives the next run. `lastConditionAction` drains the
 * started-service queue on every call, so each check sees only intents sent since the previous
 * one.
 */
package com.qq.qcloud.plugin.backup.album.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.qq.qcloud.R;
import com.qq.qcloud.TestDevice;
import com.qq.qcloud.TestJobs;
import com.qq.qcloud.activity.setting.SettingMainActivity;
import com.qq.qcloud.global.ui.MainFrameActivity;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.login.LoginActivity;
import com.qq.qcloud.plugin.backup.album.BackupService;
import com.qq.qcloud.utils.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import album.backup.AlbumBackupFacade;
import app.picker.PickerRecordsManager;
import app.provider.DeviceInfo;

/**
 * The album backup settings screen stores its Wi-Fi and low-battery switches and hands the backup
 * service the new conditions; turned on from the settings on a new account's empty disk, the
 * backup uploads the camera album's photos and no other album's.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumBackupSettingActivityTest {

    /**
     * Reads every queued started-service intent, keeping the action of the last one aimed at
     * `BackupService`. It returns null when none was, and it leaves the queue empty for the next
     * call.
     */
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
        // Pauses the choreographer so frames advance only with the looper clock that the loop
        // below moves.
        ShadowChoreographer.setPaused(true);
        Application app = RuntimeEnvironment.getApplication();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The agreement box is ticked before the login button is pressed.
        login.findViewById(R.id.cb_agree).performClick();
        login.findViewById(R.id.qq_login_button).performClick();
        // Waits for the login activity to finish, for at most 300 rounds. Each round advances the
        // main looper by 100 ms and sleeps 20 ms of real time, so the wait spans at most 30 s of
        // looper time and about 6 s of wall time.
        for (int i = 0; i < 300 && !login.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        AlbumBackupSettingActivity screen = Robolectric.buildActivity(AlbumBackupSettingActivity.class).setup().get();
        AlbumBackupFacade settings = VelneliaApplication.getInstance().getPlayerInstance().getFacade();
        // Both switches start on, so a single click on each must turn it off.
        assertTrue(settings.isBackupOnWifi());
        assertTrue(settings.isAutoPauseOnLowBattery());
        // Services started during login and screen setup are cleared, so only the clicks below are
        // counted.
        shadowOf(app).clearStartedServices();

        screen.findViewById(R.id.item_wifi).performClick();
        assertFalse(settings.isBackupOnWifi());
        // The first `lastConditionAction` call empties the queue, so the second assertion sees
        // only the intent from the battery row's click.
        assertEquals("com.qq.qcloud.ACTION_CHANGE_CONDITION", lastConditionAction(app));
        screen.findViewById(R.id.item_low_battery_set).performClick();
        assertFalse(settings.isAutoPauseOnLowBattery());
        assertEquals("com.qq.qcloud.ACTION_CHANGE_CONDITION", lastConditionAction(app));
    }

    @Test
    public void turningPhotoBackupOnUploadsTheCameraAlbum() throws Exception {
        TestDevice.setUp();
        File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        for (String name : new String[] {"IMG_1.jpg", "IMG_2.jpg", "IMG_3.jpg"}) {
            // Gives each photo a distinct color from the digit at index 4. For "IMG_1.jpg" that
            // character is '1' (0x31), so the color is 0xff203040 + 0x31 = 0xff203071, and the
            // other two are ...72 and ...73.
            TestDevice.photo(camera, name, 0xff203040 + name.charAt(4), true);
        }
        // A screenshot in another album, which must not appear in the backup.
        TestDevice.photo(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Screenshots"),
                "shot.jpg", 0xff00ff00, true);
        TestDevice.signInAs("29005");
        MainFrameActivity main = TestJobs.mainScreen();
        main.findViewById(R.id.fw_tab_mine).performClick();
        // The settings entry on the "mine" tab is awaited, since it may not exist right after the
        // click.
        TestDevice.until(() -> main.findViewById(R.id.layout_tools_setting) != null);
        main.findViewById(R.id.layout_tools_setting).performClick();
        SettingMainActivity menu = Robolectric.buildActivity(SettingMainActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        menu.findViewById(R.id.item_album_backup).performClick();

        AlbumBackupSettingActivity settings = Robolectric.buildActivity(AlbumBackupSettingActivity.class,
                shadowOf(menu).getNextStartedActivity()).setup().get();
        settings.findViewById(R.id.photo_auto_backup).performClick();
        // Two albums are expected, the camera folder and the screenshot folder, before the rows
        // are drawn.
        TestDevice.until(() -> settings.albumAdapter.getCount() == 2);
        // The album rows, with their switches, are drawn.
        TestDevice.draw(settings.getWindow().getDecorView());
        String phone = DeviceInfo.getBackupDirName();
        // Waits until the phone's folder under "Album backup" lists three files, then checks their
        // names.
        TestDevice.until(() -> TestDevice.listed("Album backup", phone).size() == 3);
        List<String> backedUp = TestDevice.listed("Album backup", phone);
        // A null comparator sorts by natural string order, so the assertion does not depend on
        // listing order.
        backedUp.sort(null);
        assertEquals(Arrays.asList("IMG_1.jpg", "IMG_2.jpg", "IMG_3.jpg"), backedUp);
    }

    @Test
    public void aRunForTheMusicAloneKeepsThePhotoUploadMarks() throws Exception {
        TestDevice.setUp();
        File photo = TestDevice.photo(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera"),
                "IMG_1.jpg", 0xff203040, true);
        TestDevice.signInAs("29006");
        // The first scan after sign-in is awaited so it cannot overwrite the state set below.
        TestDevice.until(PreferenceUtil::isMusicDeduplicateFinished);
        // An earlier run ended the photo and video scans, which marked the photo as uploaded, but
        // not the music scan.
        String uin = String.valueOf(VelneliaApplication.getInstance().getUin());
        PickerRecordsManager marks = PickerRecordsManager.getInstance(VelneliaApplication.getInstance());
        // Marks the photo as already uploaded for this account's uin.
        marks.markImageBatch(Arrays.asList(photo.getPath()), uin);
        PreferenceUtil.setImageDeduplicateFinished(true);
        PreferenceUtil.setVideoDeduplicateFinished(true);
        // Only the music scan is left unfinished, so the next backup run has just that scan to do.
        PreferenceUtil.setMusicDeduplicateFinished(false);

        AlbumBackupSettingActivity settings = Robolectric.buildActivity(AlbumBackupSettingActivity.class).setup().get();
        settings.findViewById(R.id.photo_auto_backup).performClick();
        // The backup switch starts a run, and its finishing the music scan is what the test waits
        // for.
        TestDevice.until(PreferenceUtil::isMusicDeduplicateFinished);
        assertTrue(PreferenceUtil.isMusicDeduplicateFinished());
        // The mark is stored as the decimal string of `String.hashCode` of the file path, and it
        // must still be there after the music-only run.
        assertTrue(marks.getImageMarks(uin).contains(String.valueOf(photo.getPath().hashCode())));
    }
}
