/*
 * Signs in, empties the server's recycle bin and then fills it by batch-deleting folders made in a
 * known parent. The first test goes through the me tab to the bin, restores one of three rows and
 * then deletes the other two. The second test re-creates a deleted folder's name so that its
 * restore cannot succeed. Both tests check the list through the fragment's adapter and `until`
 * polling, and check the outcome on the server with direct requests. The helpers long-press a row
 * to start selecting, and they press OK on whichever alert dialog fragment is showing.
 */
package com.qq.qcloud.recycle;

import static com.qq.qcloud.TestJobs.makeDir;
import static com.qq.qcloud.TestJobs.send;
import static com.qq.qcloud.TestJobs.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import com.qq.qcloud.R;
import com.qq.qcloud.TestDevice;
import com.qq.qcloud.TestJobs;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.global.ui.MainFrameActivity;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.helper.QQDiskReqArg;
import com.qq.qcloud.utils.StringUtil;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import ui.dialog.AlertDialogFragment;

/** The recycle bin (me tab, recycle bin) lists deleted folders, restores one into its folder and, all selected, deletes the rest. */
@RunWith(RobolectricTestRunner.class)
public class RecycleBinActivityTest {
    @Test
    public void oneDeletedFolderIsRestoredIntoItsFolderAndTheRestDeleted() throws Exception {
        TestJobs.signIn();
        // The user info supplies the root and main folder keys as bytes, which are converted to
        // the string keys that the later requests take.
        VelneliaClient.DiskUserInfoGetMsgRsp info = send(new QQDiskReqArg.DiskUserInfoGetMsgReq_Arg());
        String root = StringUtil.bytesToString(info.root_dir_key.b());
        String mainKey = StringUtil.bytesToString(info.main_dir_key.b());
        // Emptying the bin first means the row counts checked later (3, then 2, then 0) count only
        // this test's folders.
        send(new QQDiskReqArg.DiskRecycleClearMsgReq_Arg());
        // "Old" goes under the main folder, whose own parent is the root; each subfolder below
        // passes "Old" and main in that same order.
        String old = makeDir(mainKey, root, "Old");
        // The batch delete takes list items, so each new folder is wrapped in a `DirItem` holding
        // its cloud key and name.
        List<ListItems.CommonItem> dirs = new ArrayList<>();
        for (String name : new String[] {"Old1", "Old2", "Old3"}) {
            ListItems.DirItem dir = new ListItems.DirItem();
            dir.setCloudKey(makeDir(old, mainKey, name));
            dir.setName(name);
            dirs.add(dir);
        }
        QQDiskReqArg.DiskItemBatchDeleteMsgReq_Arg delete = new QQDiskReqArg.DiskItemBatchDeleteMsgReq_Arg();
        delete.addFileList(dirs);
        send(delete);

        MainFrameActivity main = TestJobs.mainScreen();
        TestJobs.run(1000);
        main.findViewById(R.id.fw_tab_mine).performClick();
        main.findViewById(R.id.tab_recycle_bin).performClick();
        // The tap only records the started intent, so the bin activity has to be built from that
        // intent.
        RecycleBinActivity bin = Robolectric.buildActivity(RecycleBinActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecycleBinFragment list = bin.getRecycleFragment();
        // The adapter is set and filled asynchronously, so the test polls until all three deleted
        // folders are listed.
        until(() -> list.adapter != null && list.adapter.getCount() == 3);
        // The first row is expected to be "Old3", the last of the three folders made.
        assertEquals("Old3", ((RecycleItem) list.adapter.getItem(0)).getFileName());
        assertTrue(TestDevice.phoneHeight(bin, bin.findViewById(R.id.recycle_list_view)) > 0);

        select(bin, 0);
        // Child 1 of the bottom bar opens a sheet; the confirm text checked below shows that the
        // sheet's first entry is restore.
        bin.presenter.container.getChildAt(1).performClick();
        ViewGroup sheet = ShadowDialog.getLatestDialog().findViewById(R.id.dialogLayout);
        sheet.getChildAt(0).performClick();
        assertEquals("Restore the selected items (1)?", confirm(bin));
        // A successful restore both drops the row and ends edit mode; waiting on both keeps the
        // next `select` from meeting a stale state.
        until(() -> list.adapter.getCount() == 2 && !list.isEditing);
        // The restored folder is back under "Old" on the server, and it is the only child there,
        // because the other two are still in the bin.
        assertEquals(List.of("Old3"), namesIn(old));

        // One checked, the title's Select all checks the other too and keeps both rows.
        select(bin, 0);
        // With one of the two rows checked, Select all must check the second as well, and the
        // count must stay at 2.
        bin.findViewById(R.id.fw_edit_btn_select_all).performClick();
        until(() -> list.getSelectedItems().size() == 2);
        assertEquals(2, list.adapter.getCount());
        // Child 4 of the bar is delete-forever, as the question checked next shows.
        bin.presenter.container.getChildAt(4).performClick();
        assertEquals("Delete the selected items (2) forever?", confirm(bin));
        until(() -> list.adapter.getCount() == 0);
        QQDiskReqArg.DiskRecycleListMsgReq_Arg recycled = new QQDiskReqArg.DiskRecycleListMsgReq_Arg();
        // Asks for up to 50 entries, which is well over the two expected, so an empty list means
        // the bin is truly empty.
        recycled.setCount(50);
        assertEquals(0, ((VelneliaClient.DiskRecycleListMsgRsp) send(recycled)).dir_list.get().size());
    }

    @Test
    public void aFolderWhoseNameIsTakenAgainStaysInTheBinWhenItsRestoreFails() throws Exception {
        TestJobs.signIn();
        VelneliaClient.DiskUserInfoGetMsgRsp info = send(new QQDiskReqArg.DiskUserInfoGetMsgReq_Arg());
        String mainKey = StringUtil.bytesToString(info.main_dir_key.b());
        send(new QQDiskReqArg.DiskRecycleClearMsgReq_Arg());
        String old = makeDir(mainKey, StringUtil.bytesToString(info.root_dir_key.b()), "Trip");
        ListItems.DirItem dir = new ListItems.DirItem();
        dir.setCloudKey(makeDir(old, mainKey, "Day1"));
        dir.setName("Day1");
        QQDiskReqArg.DiskItemBatchDeleteMsgReq_Arg delete = new QQDiskReqArg.DiskItemBatchDeleteMsgReq_Arg();
        delete.addFileList(List.of(dir));
        send(delete);
        // Re-creating "Day1" in "Trip" takes the deleted folder's name back, so restoring it there
        // has to fail.
        makeDir(old, mainKey, "Day1");

        MainFrameActivity main = TestJobs.mainScreen();
        TestJobs.run(1000);
        main.findViewById(R.id.fw_tab_mine).performClick();
        main.findViewById(R.id.tab_recycle_bin).performClick();
        RecycleBinActivity bin = Robolectric.buildActivity(RecycleBinActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecycleBinFragment list = bin.getRecycleFragment();
        until(() -> list.adapter != null && list.adapter.getCount() == 1);
        select(bin, 0);
        bin.presenter.container.getChildAt(1).performClick();
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.dialogLayout)).getChildAt(0).performClick();
        confirm(bin);
        // The name is taken in its folder, so the server refuses it: it stays in the bin.
        until(() -> !list.loadingInProgress);
        // The extra 500 ms lets a late list refresh land, so that a row wrongly removed would show
        // in the count.
        TestJobs.run(500);
        assertEquals(1, list.adapter.getCount());
    }

    /** Presses the row long (selecting starts); the bottom bar then shows. */
    private static void select(RecycleBinActivity bin, int position) throws Exception {
        ListView rows = bin.findViewById(R.id.recycle_list_view);
        // Calls the long-click listener directly with a null view, just as the list would on a
        // long press at that position.
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, position, rows.getItemIdAtPosition(position));
        until(() -> bin.getRecycleFragment().getSelectedItems().size() == 1);
        assertTrue(bin.presenter.operationBar.isShown());
    }

    /** Presses the confirm's OK; gives its question. */
    private static String confirm(RecycleBinActivity bin) throws Exception {
        // The dialog fragment is added asynchronously, so this waits until it is added and its
        // view exists.
        until(() -> alert(bin) != null);
        String question = ((TextView) alert(bin).getView().findViewById(R.id.dlg_message)).getText().toString();
        alert(bin).getView().findViewById(R.id.dlg_btn_positive).performClick();
        return question;
    }

    private static DialogFragment alert(RecycleBinActivity bin) {
        for (Fragment f : bin.getSupportFragmentManager().getFragments()) {
            // Requiring `isAdded` and a view skips a dialog that is being removed or is not yet
            // built; the first match wins, and null means none is showing.
            if (f instanceof AlertDialogFragment && f.isAdded() && f.getView() != null) {
                return (DialogFragment) f;
            }
        }
        return null;
    }

    private static List<String> namesIn(String dirKey) throws Exception {
        List<String> names = new ArrayList<>();
        // Asks for up to 100 entries of the folder, then keeps only the subfolder names.
        for (VelneliaClient.DirItem d : ((VelneliaClient.DiskDirFileInfoListMsgRsp) send(
                new QQDiskReqArg.DiskDirFileInfoListReq_Arg(dirKey, 100))).DirItem_items.get()) {
            names.add(d.dir_name.b());
        }
        return names;
    }
}
