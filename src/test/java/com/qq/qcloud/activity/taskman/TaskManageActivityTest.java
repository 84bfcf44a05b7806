/*
 * Tests the transfer list screen under Robolectric by queuing real uploads, opening the list and
 * reading each row's state text. Uploads are queued either straight through UploadTaskHelper after
 * a sign-in, or through the main screen's upload and files-tab flow with the list built from the
 * intent that screen starts. Rows are found by a depth-first walk of the window's views for a
 * task_name text, and the state or progress is read from that view's grandparent. Waits poll:
 * idle() advances the main looper and sleeps, or TestJobs.until repeats a check. The pause/resume
 * case throttles the disk server through a system property that it clears in finally.
 */
package com.qq.qcloud.activity.taskman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.qq.qcloud.PhoneFiles;
import com.qq.qcloud.R;
import com.qq.qcloud.TestDevice;
import com.qq.qcloud.TestJobs;
import com.qq.qcloud.global.ui.MainFrameActivity;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.adapter.ListItems.DirItem;
import com.qq.qcloud.helper.UploadTaskHelper;
import com.qq.qcloud.lite.UDCmdChannelImpl;
import com.qq.qcloud.login.LoginActivity;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.helper.QQDiskReqArg;
import com.qq.qcloud.utils.StringUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import app.channel.CmdChannel;
import app.download3.DownloadRecordStore;
import app.storage.DatabaseHandle;
import app.storage.DatabaseManager;
import transfer.BackgroundTaskManager;
import upload.ProgressStatistics;
import upload.db.TransferSummary;

/** The transfer list screen lists the app's uploads with their state. */
@RunWith(RobolectricTestRunner.class)
public class TaskManageActivityTest {

    /**
     * Runs main-looper work due within 100 ms of virtual time, then sleeps 20 ms of real time so
     * background threads can make progress between polls.
     */
    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Thread.sleep(20);
    }

    /** The listed task whose name ends in the given one, with its state, or null. */
    private static String row(View v, String name) {
        // The match uses endsWith, so a listed name with a path or other prefix still counts. The
        // state_text is looked up from the name view's grandparent, which holds both texts; the
        // result is "report.pdf: " plus that state.
        if (v.getId() == R.id.task_name && ((TextView) v).getText().toString().endsWith(name)) {
            return name + ": " + ((TextView) ((View) v.getParent().getParent()).findViewById(R.id.state_text)).getText();
        }
        // The walk is depth-first in child order and stops at the first hit, so with two matching
        // rows only the earlier one is seen.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            String found = row(((ViewGroup) v).getChildAt(i), name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Signs in, hands a file to the upload queue as the upload screens do, and opens the transfer list on it. */
    private static TaskManageActivity uploadAndOpenList() throws Exception {
        // Pauses Robolectric's frame scheduling for the rest of this flow.
        ShadowChoreographer.setPaused(true);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.cb_agree).performClick();
        login.findViewById(R.id.qq_login_button).performClick();
        // Polls up to 300 times, about 30 s of looper time, until the login screen finishes; it
        // then carries on even if login never finished.
        for (int i = 0; i < 300 && !login.isFinishing(); i++) {
            idle();
        }
        // sendArgSync blocks until the reply arrives, so it runs on its own thread while the test
        // thread keeps idling the main looper.
        Future<VelneliaClient.DiskUserInfoGetMsgRsp> info = Executors.newSingleThreadExecutor().submit(() ->
                CmdChannel.getInstance().<VelneliaClient.DiskUserInfoGetMsgRsp>sendArgSync(new QQDiskReqArg.DiskUserInfoGetMsgReq_Arg()));
        while (!info.isDone()) {
            idle();
        }
        DirItem main = new DirItem();
        main.type = 7;
        // The target folder's key and its parent's key both come from the user-info reply, so the
        // upload goes into the account's main folder.
        main.setCloudKey(StringUtil.bytesToString(info.get().main_dir_key.b()));
        main.setParentKey(StringUtil.bytesToString(info.get().root_dir_key.b()));
        File local = new File(VelneliaApplication.getInstance().getCacheDir(), "report.pdf");
        try (FileOutputStream out = new FileOutputStream(local)) {
            // The file is 100,000 zero bytes.
            out.write(new byte[100_000]);
        }
        UploadTaskHelper.uploadItems(main, null, Collections.singletonList(local.getPath()), false, false);
        TaskManageActivity screen = Robolectric.buildActivity(TaskManageActivity.class).setup().get();
        String expected = "report.pdf: " + screen.getString(R.string.upload_success);
        // Polls up to 500 times until the row reads "report.pdf: " plus the success text; the test
        // then asserts the same string, so a timeout shows up as that assertion failing.
        for (int i = 0; i < 500 && !expected.equals(row(screen.getWindow().getDecorView(), "report.pdf")); i++) {
            idle();
        }
        return screen;
    }

    @Test
    public void aFileTheAppUploadsIsListedAsUploaded() throws Exception {
        TaskManageActivity screen = uploadAndOpenList();
        assertEquals("report.pdf: " + screen.getString(R.string.upload_success), row(screen.getWindow().getDecorView(), "report.pdf"));
    }

    private static View find(View v, String name) {
        // Unlike row(), this match is exact, so "agenda.txt" does not match "old agenda.txt".
        if (v.getId() == R.id.task_name && ((TextView) v).getText().toString().equals(name)) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String state(TaskManageActivity screen, String name) {
        // TestDevice.layout runs before the search, so the walk sees the rows as of the latest
        // layout pass rather than an older one.
        TestDevice.layout(screen.getWindow().getDecorView());
        View v = find(screen.getWindow().getDecorView(), name);
        // Null means no row has that name; the delete test relies on this to detect the removed
        // row.
        return v == null ? null : ((TextView) ((View) v.getParent().getParent()).findViewById(R.id.state_text)).getText().toString();
    }

    @Test
    public void threeUploadsListByNameWithTheirState() throws Exception {
        PhoneFiles.wifi();
        TestJobs.signIn();
        MainFrameActivity main = TestJobs.mainScreen();
        PhoneFiles.upload(main, "minutes.txt", "budget.pdf", "song.mp3");
        PhoneFiles.filesTab(main);
        main.findViewById(R.id.transfer_layout).performClick();
        TaskManageActivity screen = Robolectric.buildActivity(TaskManageActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        String done = screen.getString(R.string.upload_success);
        String[] names = {"minutes.txt", "budget.pdf", "song.mp3"};
        // Each poll lays out and searches the window once per name, so a row can flip between
        // checks; the loop below asserts all three again.
        TestJobs.until(() -> done.equals(state(screen, names[0])) && done.equals(state(screen, names[1])) && done.equals(state(screen, names[2])));
        for (String name : names) {
            assertEquals(name, done, state(screen, name));
        }
        // The list must take up height on a phone-size screen, not just exist in the view tree.
        assertTrue(TestDevice.phoneHeight(screen, screen.findViewById(R.id.listView)) > 0);
    }

    @Test
    public void aLongPressedUploadIsDeletedFromTheList() throws Exception {
        PhoneFiles.wifi();
        TestJobs.signIn();
        MainFrameActivity main = TestJobs.mainScreen();
        PhoneFiles.upload(main, "agenda.txt", "plan.pdf");
        PhoneFiles.filesTab(main);
        main.findViewById(R.id.transfer_layout).performClick();
        TaskManageActivity screen = Robolectric.buildActivity(TaskManageActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        String done = screen.getString(R.string.upload_success);
        TestJobs.until(() -> done.equals(state(screen, "agenda.txt")) && done.equals(state(screen, "plan.pdf")));
        View row = find(screen.getWindow().getDecorView(), "agenda.txt");
        // Climbs from the name text to the list's direct child, the view the list treats as the
        // row, so the long click reaches the list's long-press handling.
        while (!(row.getParent() instanceof AbsListView)) {
            row = (View) row.getParent();
        }
        row.performLongClick();
        TestJobs.until(() -> PhoneFiles.dialog() != null);
        ListView options = PhoneFiles.dialog().findViewById(R.id.opeartion_list);
        // Picks the first entry of the options dialog; the test expects that entry to delete the
        // task.
        options.performItemClick(options.getChildAt(0), 0, 0);
        TestJobs.until(() -> state(screen, "agenda.txt") == null);
        assertNull(state(screen, "agenda.txt"));
        // The other upload keeps its done state, so only the long-pressed row goes.
        assertEquals(done, state(screen, "plan.pdf"));
    }

    /** Taps the listed task's row. */
    private static void tap(TaskManageActivity screen, String name) {
        View row = find(screen.getWindow().getDecorView(), name);
        // Same climb as in the delete test: the list's direct child is the view getPositionForView
        // can resolve.
        while (!(row.getParent() instanceof AbsListView)) {
            row = (View) row.getParent();
        }
        AbsListView list = (AbsListView) row.getParent();
        int position = list.getPositionForView(row);
        // Goes through the list's item-click path with the row's adapter position and id, as a
        // real tap on the row would.
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    /** The upload queue's job of the named file. */
    private static ProgressStatistics job(String name) {
        for (ProgressStatistics job : BackgroundTaskManager.getInstance().getTasks()) {
            // Matching "/" plus the name keeps, for example, "list.txt" from matching a job for
            // "checklist.txt". Null means the queue no longer holds the job.
            if (job.getTask().localPath.endsWith("/" + name)) {
                return job;
            }
        }
        return null;
    }

    /** The progress that the listed task's row shows. */
    private static String progress(TaskManageActivity screen, String name) {
        TestDevice.layout(screen.getWindow().getDecorView());
        View v = find(screen.getWindow().getDecorView(), name);
        return v == null ? null : ((TextView) ((View) v.getParent().getParent()).findViewById(R.id.progress_txt)).getText().toString();
    }

    /** True once the named upload has sent its last byte or is done. */
    private static boolean allSent(TaskManageActivity screen, String name) {
        ProgressStatistics job = job(name);
        // With the job gone from the queue, only a done row counts as sent; otherwise every byte
        // counts once doneSize equals totalSize, for example 8,000,000 of 8,000,000.
        return job == null ? screen.getString(R.string.upload_success).equals(state(screen, name))
                : job.getState().doneSize == job.getState().totalSize;
    }

    /**
     * Of four uploads on a slow link, the first two run, showing their progress grow, and the others
     * wait; the third's file goes from the phone, so it fails once it runs. A tap pauses a running
     * one, and the fourth, left alone, is done while the second still runs; a tap resumes the paused
     * one to its end, paused again after its last byte it is done all the same; put back, a tap
     * retries the failed one.
     */
    @Test
    public void aTappedUploadPausesResumesAndAFailedOneRetries() throws Exception {
        PhoneFiles.wifi();
        TestJobs.signIn();
        MainFrameActivity main = TestJobs.mainScreen();
        File phone = new File(VelneliaApplication.getInstance().getCacheDir(), "phone");
        phone.mkdirs();
        for (String big : new String[] {"thesis.pdf", "slides.pdf"}) {
            // Each big file is 8,000,000 bytes, seeded by its name's hash so every run writes the
            // same contents.
            byte[] bytes = new byte[8_000_000];
            new java.util.Random(big.hashCode()).nextBytes(bytes);
            Files.write(new File(phone, big).toPath(), bytes);
        }
        // A slower link while the list opens, however long a loaded machine takes; see below.
        System.setProperty("diskserver.uploadRate", "10000");
        // The finally clears the rate property even when an assertion fails, so later tests do not
        // inherit the throttled link.
        try {
            PhoneFiles.upload(main, "thesis.pdf", "slides.pdf", "memo.txt", "list.txt");
            PhoneFiles.filesTab(main);
            // At the files tab's root the title bar's transfers control leads to the list: a word, the count, room to tap.
            TextView transfers = main.findViewById(R.id.fw_task_layout);
            TestJobs.until(() -> transfers.isShown() && transfers.length() > 0);
            // The count is 4, one per queued file.
            assertEquals("Transfers: 4", transfers.getText().toString());
            // A 48 dp minimum in pixels: 48 at density 1, 96 at density 2.
            assertTrue(TestDevice.phoneHeight(main, transfers) >= 48 * main.getResources().getDisplayMetrics().density);
            transfers.performClick();
            TaskManageActivity screen = Robolectric.buildActivity(TaskManageActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
            String running = screen.getString(R.string.state_backuping);
            String paused = screen.getString(R.string.task_paused);
            String done = screen.getString(R.string.upload_success);
            String failed = screen.getString(R.string.upload_fail);
            // Waits until thesis.pdf runs and shows progress and memo.txt is queued, because
            // job("memo.txt") is used below to find its local file.
            TestJobs.until(() -> running.equals(state(screen, "thesis.pdf")) && !progress(screen, "thesis.pdf").isEmpty() && job("memo.txt") != null);
            // The socket's buffers take about half the file at once; at this pace the rest takes long enough for the taps.
            System.setProperty("diskserver.uploadRate", "100000");
            String sent = progress(screen, "thesis.pdf");
            // The progress text must change from the sampled value, which shows the row updating
            // as bytes go out.
            TestJobs.until(() -> !sent.equals(progress(screen, "thesis.pdf")));
            assertNotEquals(sent, progress(screen, "thesis.pdf"));
            // The uploads run on Wi-Fi, two waiting their turn: the main screen's notice bar tells no wait for Wi-Fi.
            TextView notice = main.findViewById(R.id.notify_text);
            assertTrue(notice == null || !notice.isShown() || !screen.getString(R.string.transfer_suspend_wait_wifi).contentEquals(notice.getText()));
            File memo = new File(job("memo.txt").getTask().localPath);
            // Removing memo.txt's local file before its turn makes its run fail.
            memo.delete();
            tap(screen, "thesis.pdf");
            // One wait covers three separate results: thesis.pdf paused by the tap, memo.txt
            // failed for its missing file, and list.txt done while slides.pdf is still running.
            TestJobs.until(() -> paused.equals(state(screen, "thesis.pdf")) && failed.equals(state(screen, "memo.txt"))
                    && done.equals(state(screen, "list.txt")));
            assertEquals(paused, state(screen, "thesis.pdf"));
            assertEquals(3, job("thesis.pdf").getState().status);
            assertEquals(failed, state(screen, "memo.txt"));
            assertEquals(done, state(screen, "list.txt"));
            assertEquals(running, state(screen, "slides.pdf"));
            // Raises the rate so that the resumed thesis.pdf and the retried memo.txt finish
            // within the waits.
            System.setProperty("diskserver.uploadRate", "400000");
            tap(screen, "thesis.pdf");
            // Puts memo.txt back with 17 bytes, the size the server is checked for at the end,
            // before the tap retries it.
            Files.write(memo.toPath(), "bytes of memo.txt".getBytes());
            tap(screen, "memo.txt");
            TestJobs.until(() -> allSent(screen, "thesis.pdf"));
            // This tap comes after the last byte has gone out; the row must still end up done
            // rather than paused.
            tap(screen, "thesis.pdf");
            TestJobs.until(() -> done.equals(state(screen, "thesis.pdf")) && done.equals(state(screen, "memo.txt"))
                    && done.equals(state(screen, "slides.pdf")));
            assertEquals(done, state(screen, "thesis.pdf"));
            assertEquals(done, state(screen, "slides.pdf"));
            assertEquals(done, state(screen, "memo.txt"));
            // The server holds all 8,000,000 bytes, so the pause and resume lost no data.
            assertEquals(Long.valueOf(8_000_000), PhoneFiles.onServer(null).get("thesis.pdf"));
            assertEquals(Long.valueOf(17), PhoneFiles.onServer(null).get("memo.txt"));
        } finally {
            System.clearProperty("diskserver.uploadRate");
        }
    }

    /** The list's safe-box summary of a failed safe-box download holds its state and its error code, each in its place. */
    @Test
    public void aFailedSafeBoxDownloadIsSummedUpWithItsStateAndErrorCode() throws Exception {
        TestJobs.signIn();
        String uid = VelneliaApplication.getInstance().getLoginKey();
        ContentValues row = new ContentValues();
        row.put("uid", uid);
        // The row's command type marks it as a safe-box download, the kind getSecretBoxTransfer
        // reads.
        row.put("cmd_type", UDCmdChannelImpl.UDCmdType.DOWNLOAD_SAFE_BOX.getKey());
        row.put("file_name", "tax.pdf");
        row.put("insert_time", 1000L);
        row.put("valid_flag", 1);
        // State 5 and error code 1030 are arbitrary values; the asserts only check that each comes
        // back in its own field.
        row.put("state", 5);
        row.put("error_code", 1030);
        row.put("error_msg", "No space left");
        DatabaseHandle db = DatabaseManager.getInstance().openSession(false);
        db.insertRow("download", null, row);
        // Releases the session before the summary query opens its own.
        DatabaseManager.getInstance().releaseSession(db);
        TransferSummary summary = DownloadRecordStore.getSecretBoxTransfer(uid);
        assertEquals(5, summary.state);
        assertEquals(1030, summary.errorCode);
    }
}
