/*
 * Covers a share group from its creation to its content. The test signs in, adds two disk files,
 * creates a group from the empty group list, shares both files with it from the files tab, and
 * checks the group's server listing and its feed screen. A second test sends a delete with no
 * files and expects an answer. The private helpers find the group list fragment and test whether a
 * visible view in a tree matches a condition. The screens are built in order, each from the intent
 * that the previous screen started.
 */
package com.qq.qcloud.activity.group;

import static com.qq.qcloud.TestJobs.onWorker;
import static com.qq.qcloud.TestJobs.run;
import static com.qq.qcloud.TestJobs.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import com.qq.qcloud.R;
import com.qq.qcloud.TestDevice;
import com.qq.qcloud.TestJobs;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.global.ui.MainFrameActivity;
import com.qq.qcloud.viewmodel.group.GroupModelItem;
import app.action.FileSystemServiceHelper;
import app.channel.ShareDirClient;
import app.group.ui.GroupListFragment;
import android.widget.ListView;
import com.qq.qcloud.adapter.ListItems.CommonItem;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import operation.BatchOperateDialog;
import org.robolectric.shadows.ShadowDialog;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import java.util.function.Predicate;

/** A share group is created from the group list, its toast naming it, is listed there, and holds a file copied in from the disk list. */
@RunWith(RobolectricTestRunner.class)
public class GroupJobTest {

    /**
     * The fragment is looked up by its tag, so the result is null until the activity has added it.
     */
    private static GroupListFragment groups(GroupListActivity screen) {
        return (GroupListFragment) screen.getSupportFragmentManager().findFragmentByTag("group_list");
    }

    /** Whether the view shows one that is what, itself or in a view it holds. */
    private static boolean shows(View view, Predicate<View> what) {
        // A hidden view hides its whole subtree, so nothing below it counts as shown.
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        // The search is depth-first, and the children are tried before the view itself.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), what)) {
                return true;
            }
        }
        return what.test(view);
    }

    private static Predicate<View> text(String text) {
        // contentEquals compares the text as characters, so styled text matches its plain string.
        return v -> v instanceof TextView && text.contentEquals(((TextView) v).getText());
    }

    @Test
    public void aCreatedGroupIsListedAndHoldsAFileFromTheDisk() throws Exception {
        TestJobs.signIn();
        TestJobs.addFile("trip.jpg");
        TestJobs.addFile("map.pdf");
        GroupListActivity list = Robolectric.buildActivity(GroupListActivity.class).setup().get();
        // With no group yet, the list's answer brings the empty page with its create link.
        until(() -> groups(list).emptyView.findViewById(R.id.list_text_task).hasOnClickListeners());
        groups(list).emptyView.findViewById(R.id.list_text_task).performClick();
        CreateGroupActivity create = Robolectric.buildActivity(CreateGroupActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        EditText name = create.findViewById(R.id.group_name);
        // A name made only of spaces must not close the screen, even after 500 ms of run time.
        name.setText("  ");
        create.findViewById(R.id.confirm).performClick();
        run(500);
        assertFalse(create.isFinishing());
        name.setText("Family trip");
        create.findViewById(R.id.confirm).performClick();
        until(create::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
        assertEquals(create.getString(R.string.share_group_create_group_success, "Family trip"),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString());
        // With a single group, the adapter holds three display items, and the group is at index 1.
        until(() -> groups(list).adapter.getItemCount() == 3);
        RecyclerView rows = groups(list).listView.getRefreshableView();
        until(() -> rows.getChildCount() == 3);
        GroupModelItem group = groups(list).adapter.displayItems.get(1);
        assertEquals("Family trip", group.group.dir.mDirName);
        assertTrue(TestDevice.phoneHeight(list, groups(list).listView) > 0);

        // From the disk list, two files are shared with the group.
        MainFrameActivity frame = TestJobs.openFilesTab();
        // Long-presses trip.jpg, which selects it; the bar button whose id is -1 is tapped if one
        // exists.
        TestJobs.selectAndTap(frame, "trip.jpg", -1);
        ListView files = frame.fileFragment.listView.getRefreshableView();
        // The test relies on this tap adding map.pdf to the selection, as the server check below
        // expects both files in the group.
        for (int row = 0; row < files.getCount(); row++) {
            if (files.getItemAtPosition(row) instanceof CommonItem && "map.pdf".equals(((CommonItem) files.getItemAtPosition(row)).getName())) {
                files.performItemClick(null, row, files.getItemIdAtPosition(row));
            }
        }
        // A row is long-pressed only if it is named "-"; the op-18 bar button is then tapped, and
        // the batch dialog is awaited next.
        TestJobs.selectAndTap(frame, "-", 18);
        // Rows are looked for only after the dialog's animation has ended and its list holds
        // children.
        until(() -> ShadowDialog.getLatestDialog() instanceof BatchOperateDialog && !((BatchOperateDialog) ShadowDialog.getLatestDialog()).isAnimating()
                && ((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.list_view)).getChildCount() > 0);
        RecyclerView ops = ShadowDialog.getLatestDialog().findViewById(R.id.list_view);
        for (int i = 0; i < ops.getChildCount(); i++) {
            TextView title = ops.getChildAt(i).findViewById(R.id.title);
            if (title.getText().toString().equals(frame.getString(R.string.action_share_with_friends))) {
                ops.getChildAt(i).performClick();
            }
        }
        until(() -> shadowOf(frame).peekNextStartedActivity() != null);
        GroupListActivity pick = Robolectric.buildActivity(GroupListActivity.class,
                shadowOf(frame).getNextStartedActivity()).setup().get();
        // The rows are tapped once drawn with the list's latest reply (each reply rebinds them on the next frame).
        RecyclerView picked = groups(pick).listView.getRefreshableView();
        until(() -> picked.getChildCount() == 3 && !picked.hasPendingAdapterUpdates());
        // Opened from the share action, the group list is in selection mode.
        assertTrue(groups(pick).isSelectionMode());
        ((ViewGroup) picked.getChildAt(1)).getChildAt(0).performClick();
        // The share dialog is tapped only after its view exists, since its buttons live in that
        // view.
        until(() -> groups(pick).getChildFragmentManager().findFragmentByTag("tag_share") != null
                && groups(pick).getChildFragmentManager().findFragmentByTag("tag_share").getView() != null);
        ((DialogFragment) groups(pick).getChildFragmentManager().findFragmentByTag("tag_share")).getView()
                .findViewById(R.id.dlg_btn_positive).performClick();
        until(() -> shadowOf(pick).peekNextStartedActivity() != null);
        Intent feed = shadowOf(pick).getNextStartedActivity();
        GroupFeedActivity groupScreen = Robolectric.buildActivity(GroupFeedActivity.class, feed).setup().get();
        long uin = VelneliaApplication.getInstance().getUin();
        String key = group.group.dir.mDirKey;
        // Each poll is a fresh server request run on a worker thread. The first wait sees the
        // group fill, and the second waits for both files.
        until(() -> !onWorker(() -> new ShareDirClient().listFiles(key, key, "", false, uin)).files.isEmpty());
        until(() -> onWorker(() -> new ShareDirClient().listFiles(key, key, "", false, uin)).files.size() == 2);
        List<String> inGroup = new ArrayList<>();
        onWorker(() -> new ShareDirClient().listFiles(key, key, "", false, uin)).files.forEach(f -> inGroup.add(f.mFileName));
        // The names are sorted, so the check does not depend on the order in which the server
        // lists them.
        inGroup.sort(null);
        assertEquals(List.of("map.pdf", "trip.jpg"), inGroup);
        // The group's screen lists the file, put in by this account; it refreshes once no transfer is left (2.5 s later),
        // and then no spinner turns.
        View screen = groupScreen.getWindow().getDecorView();
        // The screen is laid out by hand before each check, because shows() goes by visibility and
        // positions need a layout pass.
        until(() -> {
            TestDevice.layout(screen);
            return shows(screen, text("trip.jpg"));
        });
        run(4000);
        until(() -> {
            TestDevice.layout(screen);
            return !shows(screen, v -> v instanceof ProgressBar);
        });
        // The account's uin is shown as text, naming who put the file in.
        assertTrue(shows(screen, text("trip.jpg")) && shows(screen, text(String.valueOf(uin))));
        // Both files' rows show, one under the other, above the line that tells how they came.
        List<View> map = new ArrayList<>(), how = new ArrayList<>();
        screen.findViewsWithText((ArrayList<View>) map, "map.pdf", View.FIND_VIEWS_WITH_TEXT);
        screen.findViewsWithText((ArrayList<View>) how, groupScreen.getString(R.string.upload_through_phone), View.FIND_VIEWS_WITH_TEXT);
        int[] mapAt = new int[2], howAt = new int[2];
        map.get(0).getLocationInWindow(mapAt);
        how.get(0).getLocationInWindow(howAt);
        // The message gives both tops; the bottom of map.pdf's row must lie at or above the top of
        // the upload-through-phone line.
        assertTrue(mapAt[1] + " " + howAt[1], mapAt[1] + map.get(0).getHeight() <= howAt[1]);
        assertFalse(shows(screen, v -> v instanceof ProgressBar));
        // Back and Upload file show once: the title bar lies over the top of the list, on the head's own pair.
        View bar = groupScreen.getTitleBar();
        View feeds = groupScreen.findViewById(R.id.list_view);
        ViewGroup both = (ViewGroup) bar.getParent();
        // The bar and the list share a parent and a top edge, and the bar comes later among the
        // children, so it lies over the list.
        assertTrue(bar.isShown() && both == feeds.getParent() && bar.getTop() == feeds.getTop()
                && both.indexOfChild(bar) > both.indexOfChild(feeds));
    }

    @Test
    public void aDeleteOfNoGroupFilesStillAnswers() throws Exception {
        TestJobs.signIn();
        LinkedBlockingQueue<Integer> answer = new LinkedBlockingQueue<>();
        // Empty keys and empty lists: the call must still report back through the receiver.
        FileSystemServiceHelper.deleteGroupFiles("", "", "", VelneliaApplication.getInstance().getUin(), new ArrayList<>(), new ArrayList<>(),
                new ResultReceiver(null) {
                    @Override
                    protected void onReceiveResult(int resultCode, Bundle resultData) {
                        answer.add(resultCode);
                    }
                });
        until(() -> !answer.isEmpty());
        // The answer's result code is 0.
        assertEquals(Integer.valueOf(0), answer.peek());
    }
}
