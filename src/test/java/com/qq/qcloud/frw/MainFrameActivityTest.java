/*
 * Runs the older main frame, whose tabs are fragments tagged "fragment:tab:" plus an index. One
 * test checks that the libs tab button swaps the visible fragment and the tab buttons' checked
 * states; the other checks that leaving an opened folder by the title's back button lists the
 * disk's folders again. The first test signs in through the login screen itself, while the second
 * signs in through TestJobs and makes its folders on the server first. names reads file items from
 * a list's adapter for both the waits and the checks.
 */
package com.qq.qcloud.frw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.qq.qcloud.R;
import com.qq.qcloud.TestJobs;
import com.qq.qcloud.frw.content.DiskComponent;
import com.qq.qcloud.login.LoginActivity;
import com.qq.qcloud.model.CloudFileItem;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.helper.QQDiskReqArg;
import com.qq.qcloud.utils.StringUtil;
import com.qq.qcloud.widget.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/** The older main frame, signed in, opens on the disk tab, and its tab buttons switch the content shown. */
@RunWith(RobolectricTestRunner.class)
public class MainFrameActivityTest {

    @Test
    public void aTabButtonShowsItsContentInPlaceOfTheDisk() throws Exception {
        ShadowChoreographer.setPaused(true);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The agreement box is ticked, then the login button is tapped.
        login.findViewById(R.id.cb_agree).performClick();
        login.findViewById(R.id.qq_login_button).performClick();
        // Polls up to 300 times until the login screen finishes; each pass runs 100 ms of main
        // looper time and sleeps 20 ms of real time, so at most 30 s of looper time passes.
        for (int i = 0; i < 300 && !login.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        MainFrameActivity frame = Robolectric.buildActivity(MainFrameActivity.class).setup().get();
        // 300 ms of looper time lets the first tab's fragment be added and shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        FragmentManager fragments = frame.getSupportFragmentManager();
        // Tabs are found by tag: the disk is index 0 and libs is index 1.
        Fragment disk = fragments.findFragmentByTag("fragment:tab:0");
        assertTrue(disk instanceof DiskComponent && disk.isVisible());

        frame.findViewById(R.id.fw_tab_libs).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Fragment libs = fragments.findFragmentByTag("fragment:tab:1");
        assertTrue(libs instanceof TabLibsFragment && libs.isVisible());
        // The disk fragment is hidden rather than removed, and the tab buttons' checked states
        // follow the switch.
        assertTrue(disk.isHidden());
        assertTrue(((CheckedTextView) frame.findViewById(R.id.fw_tab_libs)).isChecked());
        assertFalse(((CheckedTextView) frame.findViewById(R.id.fw_tab_disk)).isChecked());
    }

    /** On the disk tab, once the screen is up, a folder opened and left by the title's back lists the disk's folders again. */
    @Test
    public void theDiskListsItsFoldersAgainWhenAFolderIsLeft() throws Exception {
        TestJobs.signIn();
        VelneliaClient.DiskUserInfoGetMsgRsp info = TestJobs.send(new QQDiskReqArg.DiskUserInfoGetMsgReq_Arg());
        String root = StringUtil.bytesToString(info.root_dir_key.b());
        String mainKey = StringUtil.bytesToString(info.main_dir_key.b());
        TestJobs.makeDir(mainKey, root, "Trip");
        TestJobs.makeDir(mainKey, root, "Work");
        MainFrameActivity frame = Robolectric.buildActivity(MainFrameActivity.class).setup().get();
        DiskComponent disk = (DiskComponent) frame.getSupportFragmentManager().findFragmentByTag("fragment:tab:0");
        View shown = disk.getView().findViewById(R.id.list_view);
        ListView list = ((PullToRefreshListView) shown).getRefreshableView();
        TestJobs.until(() -> names(list).containsAll(List.of("Trip", "Work")));
        // names skips rows that aren't files, so the header count is added to turn a name index
        // into a list position; with one header, Trip at index 0 is row 1.
        int row = names(list).indexOf("Trip") + list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(row, null, list), row, list.getItemIdAtPosition(row));
        TextView title = disk.getView().findViewById(R.id.fw_title_text);
        // The title shows Trip right after the click, with no wait.
        assertEquals("Trip", title.getText().toString());
        // A second of app time passes in the folder before going back.
        TestJobs.run(1000);
        disk.getView().findViewById(R.id.fw_btn_back).performClick();
        // Compared as sets, since the sort order is not what is checked.
        TestJobs.until(() -> Set.copyOf(names(list)).equals(Set.of("Trip", "Work")));
        assertEquals(Set.of("Trip", "Work"), Set.copyOf(names(list)));
        assertTrue(shown.isShown());
    }

    /** The names of the disk tab's rows, top to bottom. */
    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int p = 0; p < list.getCount(); p++) {
            // Only CloudFileItem rows are named; other rows are skipped.
            if (list.getItemAtPosition(p) instanceof CloudFileItem) {
                names.add(((CloudFileItem) list.getItemAtPosition(p)).name);
            }
        }
        return names;
    }
}
