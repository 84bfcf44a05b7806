/*
 * Tests offline downloads against a real HTTP server on the loopback address, whose answer for any
 * path is the text "content of " plus that path. A signed-in main screen is set up before each
 * case. Each case either opens the offline download screen from the plus tab or starts the torrent
 * screen directly, and then follows the started intents to the transfer list. Finished files are
 * checked on the server by size, which equals the length of that answer text.
 */
package com.qq.qcloud.btdownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.qq.qcloud.PhoneFiles;
import com.qq.qcloud.R;
import com.qq.qcloud.TestJobs;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.picker.PickerActivity;
import com.qq.qcloud.activity.taskman.TaskManageActivity;
import com.qq.qcloud.global.ui.MainFrameActivity;
import com.qq.qcloud.utils.ToastUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

import app.action.FileSystemServiceHelper;

/** Offline downloads of a link and of a torrent file land in the account's folder and list in the transfer list. */
@RunWith(RobolectricTestRunner.class)
public class AddBTDownloadActivityTest {
    /** A web server on this machine: each path answers "content of PATH". */
    private HttpServer web;
    private MainFrameActivity main;

    @Before
    public void signInWithAWebServer() throws Exception {
        // Port 0 lets the system pick a free port; web() reads the real one back from the server's
        // address.
        web = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        web.createContext("/", ex -> {
            // The answer for "/files/report.zip" is "content of /files/report.zip", which is 28
            // bytes.
            byte[] body = ("content of " + ex.getRequestURI().getPath()).getBytes();
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        web.start();
        // The server's tries of the day last through this class, whose four cases take one each.
        System.setProperty("diskserver.offlineTries", "4");
        PhoneFiles.wifi();
        TestJobs.signIn();
        main = TestJobs.mainScreen();
    }

    @After
    public void stopWebServer() {
        // Stops the server after each case with no wait for open exchanges.
        web.stop(0);
    }

    private String web(String path) {
        return "http://127.0.0.1:" + web.getAddress().getPort() + path;
    }

    /** The plus tab's offline download button: the screen it opens. */
    private ActivityController<AddBTDownloadActivity> openOfflineDownload() throws Exception {
        main.findViewById(R.id.fw_tab_plus).performClick();
        TestJobs.until(() -> PhoneFiles.dialog() != null);
        PhoneFiles.dialog().findViewById(R.id.btn_action_btdownload).performClick();
        // Builds the download screen from the intent the dialog's button started, so it gets the
        // same extras the app passes.
        return Robolectric.buildActivity(AddBTDownloadActivity.class, shadowOf(main).getNextStartedActivity()).setup();
    }

    /** Follows the screen to the transfer list it opens and waits for the task's row to read done; its state. */
    private static String listedState(Activity from, String task) throws Exception {
        // Waits until the screen has started its next activity; the transfer list is then built
        // from that intent.
        TestJobs.until(() -> shadowOf(from).peekNextStartedActivity() != null);
        Activity list = Robolectric.buildActivity(TaskManageActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        String done = list.getString(R.string.upload_success);
        // Polls until the task's row reads done; a timeout in until surfaces as the caller's
        // assert.
        TestJobs.until(() -> done.equals(state(list, task)));
        return state(list, task);
    }

    private static String state(Activity list, String task) {
        View row = row(list.getWindow().getDecorView(), task);
        return row == null ? null : ((TextView) row.findViewById(R.id.state_text)).getText().toString();
    }

    private static View row(View v, String name) {
        if (v.getId() == R.id.task_name && ((TextView) v).getText().toString().equals(name)) {
            // Returns the name view's grandparent, the row layout that also holds state_text.
            return (View) v.getParent().getParent();
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = row(((ViewGroup) v).getChildAt(i), name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void aLinkIsFetchedIntoTheOfflineFolderAndAnEmptyOneIsRefused() throws Exception {
        AddBTDownloadActivity screen = openOfflineDownload().get();
        screen.findViewById(R.id.url_download_btn).performClick();
        TestJobs.until(() -> screen.findViewById(R.id.download_btn) != null);
        screen.findViewById(R.id.download_btn).performClick();
        // Tapping download with the URL field empty shows the url_is_empty toast.
        String empty = screen.getString(R.string.url_is_empty);
        TestJobs.until(() -> empty.equals(ToastUtils.getToast(screen).textView.getText().toString()));
        assertEquals(empty, ToastUtils.getToast(screen).textView.getText().toString());

        ((TextView) screen.findViewById(R.id.url_content)).setText(web("/files/report.zip"));
        screen.findViewById(R.id.download_btn).performClick();
        assertEquals(screen.getString(R.string.upload_success), listedState(screen, "report.zip"));
        // The file lands under "Offline download" with 28 bytes, the length of the server's answer
        // for its path.
        assertEquals(Long.valueOf(28), PhoneFiles.onServer(null).get("Offline download/report.zip"));
    }

    @Test
    public void aTorrentsFilesAreFetchedFromItsWebSeed() throws Exception {
        String seed = web("/seed/");
        // A bencoded torrent whose url-list is the web seed; the seed's length prefix is computed
        // so the string stays valid for any port. It names a "holidays" folder with beach.jpg
        // (length 22) and city.jpg (length 21).
        String torrent = "d8:url-list" + seed.length() + ":" + seed + "4:infod4:name8:holidays5:filesl"
                + "d6:lengthi22e4:pathl9:beach.jpgee" + "d6:lengthi21e4:pathl8:city.jpgeeeee";
        ActivityController<AddBTDownloadActivity> controller = openOfflineDownload();
        AddBTDownloadActivity screen = controller.get();
        // No torrent is found on the phone: the phone's picker gives one.
        TestJobs.until(() -> screen.findViewById(R.id.open_system_selector) != null);
        screen.findViewById(R.id.open_system_selector).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivity();
        // Takes the download screen through pause and stop while the picker runs, as leaving it
        // for another app would.
        controller.pause().stop();
        Activity picker = Robolectric.buildActivity(PickerActivity.class, pick).setup().get();
        Intent data = PhoneFiles.picked("holidays.torrent");
        Files.write(new File(PhoneFiles.Docs.dir, "holidays.torrent").toPath(), torrent.getBytes());
        // The picked result carries the torrent just written into the picker's documents folder.
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivity(), Activity.RESULT_OK, data);
        TestJobs.until(picker::isFinishing);
        // Restarting and resuming the screen makes it read the picked torrent into its list.
        controller.restart().resume();
        ListView torrents = screen.findViewById(R.id.listView);
        TestJobs.until(() -> torrents.getAdapter().getCount() == 1);
        torrents.performItemClick(null, 0, 0);
        Activity files = Robolectric.buildActivity(BTDownloadActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        TestJobs.until(() -> ((ListView) files.findViewById(R.id.torrent_list_view)).getAdapter().getCount() == 2);
        // Only videos come picked: the user picks all, and the download box shows.
        files.findViewById(R.id.select_all_opertaion).performClick();
        TestJobs.until(() -> files.findViewById(R.id.upload_to_dir).isShown());
        files.findViewById(R.id.upload_to_dir).performClick();
        assertEquals(screen.getString(R.string.upload_success), listedState(files, "holidays"));
        Map<String, Long> server = PhoneFiles.onServer(null);
        // The server holds what the web seed answered, not the sizes listed in the torrent:
        // "content of /seed/holidays/beach.jpg" is 35 bytes, and city.jpg's answer is 34.
        assertEquals(Long.valueOf(35), server.get("Offline download/holidays/beach.jpg"));
        assertEquals(Long.valueOf(34), server.get("Offline download/holidays/city.jpg"));
    }

    @Test
    public void aDeletedTaskIsGoneFromTheStoreWhenItsDeleteReportsSuccess() throws Exception {
        AddBTDownloadActivity screen = openOfflineDownload().get();
        screen.findViewById(R.id.url_download_btn).performClick();
        TestJobs.until(() -> screen.findViewById(R.id.download_btn) != null);
        ((TextView) screen.findViewById(R.id.url_content)).setText(web("/files/old.zip"));
        screen.findViewById(R.id.download_btn).performClick();
        listedState(screen, "old.zip");
        String uin = String.valueOf(VelneliaApplication.getInstance().getUin());
        // Reads the new task's id from the local task store by its name.
        long taskId = BtTaskDbHelper.queryTasks(uin).stream().filter(t -> "old.zip".equals(t.taskName)).findFirst().get().taskId;
        // The transfer list's delete sends the task's id with a receiver; a reload from it reads the store.
        LinkedBlockingQueue<Long> left = new LinkedBlockingQueue<>();
        // With a null handler the receiver runs on whichever thread sends the result, so the queue
        // hands the count back to the test thread.
        FileSystemServiceHelper.deleteBtTask(taskId, new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                // Records how many stored tasks still have this id when the delete succeeds, or -1
                // when it reports another code.
                left.add(resultCode == 0 ? BtTaskDbHelper.queryTasks(uin).stream().filter(t -> t.taskId == taskId).count() : -1);
            }
        });
        TestJobs.until(() -> !left.isEmpty());
        // Zero means the store no longer holds the task once its delete has reported success.
        assertEquals(Long.valueOf(0), left.peek());
    }

    @Test
    public void aLinkReadForItsTorrentAnswersTheTorrentScreen() throws Exception {
        // The link points at a zip file, not a torrent.
        Intent open = new Intent(main, BTDownloadActivity.class).putExtra("btdownload_url", web("/files/notes.zip"));
        BTDownloadActivity files = Robolectric.buildActivity(BTDownloadActivity.class, open).setup().get();
        TestJobs.until(() -> files.torrentEmptyIcon.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, files.torrentEmptyIcon.getVisibility());
        // Even though no files are listed, the screen still reports a torrent hex for the link.
        assertNotNull(files.getTorrentHex());
    }
}
