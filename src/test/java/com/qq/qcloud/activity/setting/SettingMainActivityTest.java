/*
 * Checks that settings picked on the settings screens are kept and read back when a screen is
 * opened again. Each test signs in first and then drives SettingMainActivity and the screens it
 * starts, rebuilding a screen to see what it reads. The download count sheet is driven through
 * pickDownloadCount, and started screens are built from the intents the settings screen sent.
 */
package com.qq.qcloud.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.qq.qcloud.TestJobs.until;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.qq.qcloud.R;
import com.qq.qcloud.TestJobs;
import com.qq.qcloud.plugin.backup.album.ui.activity.FileNameStyleSettingActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Settings changed on their screens are kept, and the screens read them back when opened again. */
@RunWith(RobolectricTestRunner.class)
public class SettingMainActivityTest {

    /**
     * Runs before each test, so every screen opens signed in.
     */
    @Before
    public void signIn() throws Exception {
        TestJobs.signIn();
    }

    private static SettingMainActivity openSettings() {
        return Robolectric.buildActivity(SettingMainActivity.class).setup().get();
    }

    /** Picks a count on the download count sheet, whose rows lie between dividers. */
    private static void pickDownloadCount(SettingMainActivity settings, int count) {
        settings.findViewById(R.id.item_download_concurrent_count).performClick();
        LinearLayout rows = ShadowDialog.getLatestDialog().findViewById(R.id.dialogLayout);
        rows.getChildAt(2 * (count - 1)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aDownloadCountIsKeptAndMoreThanTwoAskForMembership() throws Exception {
        SettingMainActivity settings = openSettings();
        pickDownloadCount(settings, 2);
        assertEquals("2", settings.downloadConcurrentItem.contentView.getText().toString());
        // Not a member: four downloads at once bring the membership offer and the count stays.
        pickDownloadCount(settings, 4);
        until(() -> settings.getSupportFragmentManager().findFragmentByTag("download_concurrent_count_limit") != null);
        assertNotNull(settings.getSupportFragmentManager().findFragmentByTag("download_concurrent_count_limit"));
        // A new settings screen reads the kept count, which must still be 2.
        assertEquals("2", openSettings().downloadConcurrentItem.contentView.getText().toString());
    }

    @Test
    public void aboutShowsTheAppsVersion() {
        SettingMainActivity settings = openSettings();
        settings.findViewById(R.id.item_about).performClick();
        // The About screen is built from the intent the settings screen started.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        assertEquals("v6.10.20", ((TextView) about.findViewById(R.id.item_velnelia_version)).getText().toString());
    }

    @Test
    public void theFileNameStyleIsKeptAndReadBack() {
        SettingMainActivity settings = openSettings();
        settings.findViewById(R.id.item_file_name_style).performClick();
        Intent opened = shadowOf(settings).getNextStartedActivity();
        // The intent is kept so that the same screen can be rebuilt below.
        FileNameStyleSettingActivity style = Robolectric.buildActivity(FileNameStyleSettingActivity.class, opened).setup().get();
        // The switch starts on; one tap turns it off.
        assertTrue(style.styleSetting.switchButton.isChecked());
        style.findViewById(R.id.file_name_style_setting).performClick();
        style.finish();
        // Rebuilt from the same intent, the switch must show off, so the choice is read from
        // stored settings and not from the intent.
        style = Robolectric.buildActivity(FileNameStyleSettingActivity.class, opened).setup().get();
        assertFalse(style.styleSetting.switchButton.isChecked());
    }

    @Test
    public void theDownloadedFilesRowOpensTheDownloadedFiles() {
        SettingMainActivity settings = openSettings();
        settings.findViewById(R.id.item_cache_config).performClick();
        // The cache row starts the space screen, and that screen's download-files tab should start
        // the localized files screen.
        FreeNativeSpaceActivity space = Robolectric.buildActivity(FreeNativeSpaceActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        space.findViewById(R.id.tab_cleanup_local_download_file).performClick();
        Intent opened = shadowOf(space).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(com.qq.qcloud.activity.tools.localized.LocalizedActivity.class.getName(), opened.getComponent().getClassName());
    }
}
