/*
 * Uploads files through the app, downloads them from the files tab into the folder offered by the
 * save-to picker, and checks their bytes. It also checks two effects of a download: a finished job
 * survives clearing the unfinished ones, and a downloaded archive is marked localized in the
 * name-sorted list of other files. uploadAndOpenFilesTab prepares storage and signs in, and
 * download drives the picker, then waits for the file to reach its full length. job and archive
 * look an item up by name and return null when it is absent.
 */
package com.qq.qcloud.framework.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import com.qq.qcloud.PhoneFiles;
import com.qq.qcloud.R;
import com.qq.qcloud.TestJobs;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.picker.PickerChooseLocalPathActivity;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.global.ui.MainFrameActivity;
import com.qq.qcloud.meta.datasource.CategoryOtherAlphaDataSource;
import com.qq.qcloud.utils.StorageUtils;

import download.DownloadJob;
import download.DownloadManager2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;

/** Files the app uploaded download from the files tab's bar into the folder picked on the save-to screen. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    @Test
    public void uploadedFilesDownloadWithTheirBytes() throws Exception {
        MainFrameActivity frame = uploadAndOpenFilesTab("minutes.txt", "budget.pdf");
        for (String name : new String[] {"minutes.txt", "budget.pdf"}) {
            File local = download(frame, name);
            // Each file's content is "bytes of " followed by its name, the same text whose length
            // download waits for.
            assertEquals("bytes of " + name, new String(Files.readAllBytes(local.toPath())));
        }
    }

    private static MainFrameActivity uploadAndOpenFilesTab(String... names) throws Exception {
        PhoneFiles.wifi();
        // External storage is marked mounted, and the default storage path gets StatFs stats of
        // 1000 blocks, all free and available, so the download has room to land.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(new File(StorageUtils.getDefaultStoragePath()), 1000, 1000, 1000);
        TestJobs.signIn();
        PhoneFiles.upload(TestJobs.mainScreen(), names);
        return TestJobs.openFilesTab();
    }

    /** Taps download on the file and saves it to the folder the save-to screen offers. */
    private static File download(MainFrameActivity frame, String name) throws Exception {
        TestJobs.selectAndTap(frame, name, 1);
        // The tap starts the save-to screen, which is built from that intent; its save button
        // picks the folder it offers.
        Intent pick = shadowOf(frame).getNextStartedActivity();
        Activity saveTo = Robolectric.buildActivity(PickerChooseLocalPathActivity.class, pick).setup().get();
        saveTo.findViewById(R.id.save_file_path).performClick();
        Intent picked = shadowOf(saveTo).getResultIntent();
        // The result is handed back to the main screen, whose download then runs.
        shadowOf(frame).receiveResult(pick, shadowOf(saveTo).getResultCode(), picked);
        // The target folder comes from the result's LOCAL_DIR extra.
        File local = new File(picked.getStringExtra("LOCAL_DIR"), name);
        // Done when the file reaches its full length: for minutes.txt, "bytes of minutes.txt" is
        // 20 characters, so 20 bytes.
        TestJobs.until(() -> local.length() == ("bytes of " + name).length());
        return local;
    }

    /** A finished download, restored as at the next sign-in, stays finished when the unfinished downloads are cleared. */
    @Test
    public void restoredFinishedDownloadOutlivesClearingUnfinished() throws Exception {
        download(uploadAndOpenFilesTab("minutes.txt"), "minutes.txt");

        DownloadManager2 downloads = DownloadManager2.getInstance();
        // onLogin is called as at a new sign-in, and the wait makes sure the finished job is
        // listed before clearing.
        downloads.onLogin();
        TestJobs.until(() -> job(downloads, "minutes.txt") != null);
        // The second onLogin after removeAllJobs restores once more; the job must come back
        // finished.
        downloads.removeAllJobs();
        // The store deletes and restores on its one thread, in the order asked.
        downloads.onLogin();
        TestJobs.run(1000);
        DownloadJob job = job(downloads, "minutes.txt");
        assertNotNull("the finished download is still listed", job);
        assertTrue("the finished download is still finished", job.getState().isCompleted());
    }

    /** A downloaded archive is marked as kept on the phone (its localized record) in the other files' list sorted by name. */
    @Test
    public void downloadedArchiveIsDownloadedInTheOtherListByName() throws Exception {
        download(uploadAndOpenFilesTab("photos.zip"), "photos.zip");
        VelneliaApplication app = VelneliaApplication.getInstance();
        CategoryOtherAlphaDataSource byName = new CategoryOtherAlphaDataSource(app, app.getUin(), 0);
        // The wait allows the record to be marked some time after the file lands.
        TestJobs.until(() -> archive(byName) != null && archive(byName).isLocalized());
        assertNotNull("the archive is listed", archive(byName));
        assertTrue("the archive is marked as downloaded", archive(byName).isLocalized());
    }

    private static ListItems.FileItem archive(CategoryOtherAlphaDataSource byName) {
        // Orders up to 100 items, loads that range and picks photos.zip from it.
        for (ListItems.FileItem item : byName.loadRange(byName.computeOrder(null, 100), null)) {
            if ("photos.zip".equals(item.getName())) {
                return item;
            }
        }
        return null;
    }

    private static DownloadJob job(DownloadManager2 downloads, String name) {
        // Matches on the task's file name; the first match wins.
        for (DownloadJob job : downloads.getTasks()) {
            if (name.equals(job.getTask().fileName)) {
                return job;
            }
        }
        return null;
    }
}
