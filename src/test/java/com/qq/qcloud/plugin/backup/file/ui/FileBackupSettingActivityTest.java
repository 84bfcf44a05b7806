/*
 * Tests the QQ file backup. The test creates the QQ and WeChat folders with two QQ files and one
 * WeChat file, signs in, and turns on the QQ switch of the file backup settings. It then swaps the
 * active network to mobile and back to Wi-Fi, broadcasting each change. It checks that exactly the
 * two QQ files land under the phone's "qq" folder, and that no other folder appears beside it.
 */
package com.qq.qcloud.plugin.backup.file.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.qq.qcloud.TestDevice;
import com.qq.qcloud.VelneliaApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import app.provider.DeviceInfo;
import app.res.ExternalPaths;

/** Turning on the QQ files backup uploads the files of QQ's folders, and not WeChat's, though the network changes type on the way. */
@RunWith(RobolectricTestRunner.class)
public class FileBackupSettingActivityTest {

    @Test
    public void theQqFolderIsBackedUp() throws Exception {
        TestDevice.setUp();
        // QQ and WeChat are installed: their folders are there (the backup watches them).
        for (String dir : new String[] {ExternalPaths.qqFileRecvDir, ExternalPaths.qqImagesDir,
                ExternalPaths.mobileQqFileRecvDir, ExternalPaths.mobileQqImagesDir, ExternalPaths.wechatMsgDir + "/Download"}) {
            // `mkdirs` makes any missing parent folders, so each path exists before files are
            // written into it.
            new File(dir).mkdirs();
        }
        // One QQ file is in the desktop QQ receive folder and one in the mobile QQ receive folder;
        // the WeChat file must not be uploaded.
        Files.write(new File(ExternalPaths.qqFileRecvDir, "report.pdf").toPath(), "%PDF-1.4 report".getBytes());
        Files.write(new File(ExternalPaths.mobileQqFileRecvDir, "notes.txt").toPath(), "some notes".getBytes());
        Files.write(new File(ExternalPaths.wechatMsgDir + "/Download", "chat.txt").toPath(), "from WeChat".getBytes());
        TestDevice.signInAs("29003");
        FileBackupSettingActivity settings = Robolectric.buildActivity(FileBackupSettingActivity.class,
                new Intent(VelneliaApplication.getInstance(), FileBackupSettingActivity.class)).setup().get();
        settings.qqSetting.switchButton.performClick();
        // The phone leaves Wi-Fi for the mobile network and comes back during the backup.
        for (int type : new int[] {ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            // Replaces the shadow connectivity manager's active network with a connected one of
            // the given type, ending on Wi-Fi after the mobile step.
            shadowOf((ConnectivityManager) settings.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                    ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
            // Announces the change so registered receivers react, and idling the main looper
            // delivers the broadcast before the next switch.
            settings.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            shadowOf(Looper.getMainLooper()).idle();
        }

        String phone = DeviceInfo.getBackupDirName();
        // Waits for both QQ files, then sorts them by natural order, so the comparison does not
        // depend on listing order.
        TestDevice.until(() -> TestDevice.listed("File backup", phone, "qq").size() == 2);
        List<String> backedUp = TestDevice.listed("File backup", phone, "qq");
        backedUp.sort(null);
        assertEquals(Arrays.asList("notes.txt", "report.pdf"), backedUp);
        // The phone's backup folder holds only "qq", so nothing was uploaded for WeChat.
        assertEquals(List.of("qq"), TestDevice.listed("File backup", phone));
    }
}
