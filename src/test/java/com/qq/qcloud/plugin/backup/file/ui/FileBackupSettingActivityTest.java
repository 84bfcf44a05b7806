package com.qq.qcloud.plugin.backup.file.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.qq.qcloud.TestDevice;
import com.qq.qcloud.VelneliaApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import app.provider.DeviceInfo;
import app.res.ExternalPaths;

/** Turning on the QQ files backup uploads the files of QQ's folders, and not WeChat's. */
@RunWith(RobolectricTestRunner.class)
public class FileBackupSettingActivityTest {

    @Test
    public void theQqFolderIsBackedUp() throws Exception {
        TestDevice.setUp();
        // QQ and WeChat are installed: their folders are there (the backup watches them).
        for (String dir : new String[] {ExternalPaths.qqFileRecvDir, ExternalPaths.qqImagesDir,
                ExternalPaths.mobileQqFileRecvDir, ExternalPaths.mobileQqImagesDir, ExternalPaths.wechatMsgDir + "/Download"}) {
            new File(dir).mkdirs();
        }
        Files.write(new File(ExternalPaths.qqFileRecvDir, "report.pdf").toPath(), "%PDF-1.4 report".getBytes());
        Files.write(new File(ExternalPaths.mobileQqFileRecvDir, "notes.txt").toPath(), "some notes".getBytes());
        Files.write(new File(ExternalPaths.wechatMsgDir + "/Download", "chat.txt").toPath(), "from WeChat".getBytes());
        TestDevice.signInAs("29003");
        FileBackupSettingActivity settings = Robolectric.buildActivity(FileBackupSettingActivity.class,
                new Intent(VelneliaApplication.getInstance(), FileBackupSettingActivity.class)).setup().get();
        settings.qqSetting.switchButton.performClick();

        String phone = DeviceInfo.getBackupDirName();
        TestDevice.until(() -> TestDevice.listed("File backup", phone, "qq").size() == 2);
        List<String> backedUp = TestDevice.listed("File backup", phone, "qq");
        backedUp.sort(null);
        assertEquals(Arrays.asList("notes.txt", "report.pdf"), backedUp);
        assertEquals(List.of("qq"), TestDevice.listed("File backup", phone));
    }
}
