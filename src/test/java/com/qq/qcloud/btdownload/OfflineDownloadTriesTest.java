/*
 * Checks that the link page counts down the day's offline download tries and refuses a link past
 * them. It starts a loopback HTTP server that answers every path with a four-byte body, then signs
 * in on wifi and makes three passes through the add panel. Each pass waits until
 * BtDownloadState.tryCount equals the expected tries left (2, 1, 0), checks the link page's
 * wording and submits a link named after that count. Accepted links open the transfer list, and
 * the last one is refused with a toast. Afterwards the server listing must hold part2.zip and
 * part1.zip but not part0.zip, and the web server is stopped in finally even when an assertion
 * fails.
 */
package com.qq.qcloud.btdownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.qq.qcloud.PhoneFiles;
import com.qq.qcloud.R;
import com.qq.qcloud.TestJobs;
import com.qq.qcloud.activity.taskman.TaskManageActivity;
import com.qq.qcloud.global.ui.MainFrameActivity;
import com.qq.qcloud.utils.ToastUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;

/**
 * A non-member's offline downloads of the day (a class of its own: the tries are the account's, and
 * AddBTDownloadActivityTest's downloads would take some): the link page counts down the tries the
 * server gives, and a link past them is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineDownloadTriesTest {

    /**
     * A UrlAddFragment counts only once its vipWordingView is set, so polling through
     * TestJobs.until waits for a bound page and not just an attached fragment; until then this
     * returns null.
     */
    private static UrlAddFragment linkPage(AddBTDownloadActivity screen) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof UrlAddFragment && ((UrlAddFragment) f).vipWordingView != null) {
                return (UrlAddFragment) f;
            }
        }
        return null;
    }

    @Test
    public void theDaysTriesCountDownAndOnePastThemIsRefused() throws Exception {
        // Port 0 lets the system pick a free port, which is read back later through
        // getAddress().getPort(). Binding to the loopback address keeps the server local to the
        // test machine.
        HttpServer web = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        web.createContext("/", ex -> {
            // The declared length 4 is the byte length of "part", the only body ever written,
            // whatever path is asked for.
            ex.sendResponseHeaders(200, 4);
            ex.getResponseBody().write("part".getBytes());
            ex.close();
        });
        web.start();
        PhoneFiles.wifi();
        TestJobs.signIn();
        MainFrameActivity main = TestJobs.mainScreen();
        try {
            // left is the number of tries the server should report on each pass: 2, then 1, then
            // 0. The third pass is the one past the limit, and each link's file name carries left,
            // giving part2.zip, part1.zip and part0.zip.
            for (int left = 2; left >= 0; left--) {
                main.findViewById(R.id.fw_tab_plus).performClick();
                TestJobs.until(() -> PhoneFiles.dialog() != null);
                // The panel asks the server for the user config, which holds the tries left, while the user reads it.
                int tries = left;
                // The copy in tries exists because the lambda can only capture an effectively
                // final variable, and the loop counter left is not.
                TestJobs.until(() -> BtDownloadState.tryCount == tries);
                PhoneFiles.dialog().findViewById(R.id.btn_action_btdownload).performClick();
                // The panel's button asks main to start AddBTDownloadActivity; Robolectric only
                // records that intent, so the test builds the activity from it by hand.
                AddBTDownloadActivity screen = Robolectric.buildActivity(AddBTDownloadActivity.class,
                        shadowOf(main).getNextStartedActivity()).setup().get();
                screen.findViewById(R.id.url_download_btn).performClick();
                TestJobs.until(() -> linkPage(screen) != null);
                // With tries left, the wording is the format string filled with the count, for
                // example 2; at zero it is the separate end string.
                assertEquals(left > 0 ? screen.getString(R.string.btdownload_try_wording, left)
                        : screen.getString(R.string.btdownload_try_wording_end), linkPage(screen).vipWordingView.getText().toString());
                ((TextView) screen.findViewById(R.id.url_content)).setText(
                        "http://127.0.0.1:" + web.getAddress().getPort() + "/part" + left + ".zip");
                screen.findViewById(R.id.download_btn).performClick();
                if (left > 0) {
                    // Taken: the transfer list opens.
                    TestJobs.until(() -> shadowOf(screen).peekNextStartedActivity() != null);
                    assertEquals(TaskManageActivity.class.getName(),
                            shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
                } else {
                    TestJobs.until(() -> ToastUtils.getToast(screen).textView.getText().toString().equals("Today's offline downloads are used up"));
                    assertEquals("Today's offline downloads are used up", ToastUtils.getToast(screen).textView.getText().toString());
                }
            }
            // The test waits for part1.zip, the later of the two accepted links, before reading
            // the listing once.
            TestJobs.until(() -> PhoneFiles.onServer(null).containsKey("Offline download/part1.zip"));
            Map<String, Long> server = PhoneFiles.onServer(null);
            assertTrue(server.containsKey("Offline download/part2.zip") && server.containsKey("Offline download/part1.zip"));
            assertFalse(server.containsKey("Offline download/part0.zip"));
        } finally {
            // stop(0) stops at once, without waiting for open exchanges to finish.
            web.stop(0);
        }
    }
}
