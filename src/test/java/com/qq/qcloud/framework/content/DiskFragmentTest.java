/*
 * Drives the files tab of the main screen, signed in, through browsing, sorting, grid view, making
 * folders, renaming, moving, copying, deleting and printing, and checks both the drawn list and
 * the server's own listing. Each test first makes its folders on the server with makeDir, passing
 * the parent's key and that parent's parent key, and gets back the new folder's key. It then opens
 * the main screen, usually through openFolder. The helpers share the fields main and disk, which
 * must be set before tap, names, bar or back are called. Dialogs are found by fragment tag or as
 * the latest dialog, and the test waits for each one before it touches its views.
 */
package com.qq.qcloud.framework.content;

import static com.qq.qcloud.TestJobs.makeDir;
import static com.qq.qcloud.TestJobs.send;
import static com.qq.qcloud.TestJobs.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import com.qq.qcloud.PhoneFiles;
import com.qq.qcloud.R;
import com.qq.qcloud.TestDevice;
import com.qq.qcloud.TestJobs;
import com.qq.qcloud.activity.picker.PickerVelneliaFolderActivity;
import com.qq.qcloud.adapter.ListItems.CommonItem;
import com.qq.qcloud.global.ui.MainFrameActivity;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.helper.QQDiskReqArg;
import com.qq.qcloud.recycle.RecycleBinActivity;
import com.qq.qcloud.recycle.RecycleBinFragment;
import com.qq.qcloud.recycle.RecycleItem;
import com.qq.qcloud.utils.StringUtil;
import com.qq.qcloud.widget.pulltorefresh.PullToRefreshListView;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import operation.BatchOperateDialog;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The files tab (DiskFragment), signed in: each test works in a folder of its own under the disk's root. */
@RunWith(RobolectricTestRunner.class)
public class DiskFragmentTest {
    /**
     * Key of the disk's main folder, read at sign-in; folders made at the top level of a test go
     * directly inside it.
     */
    private String mainKey;
    /**
     * Key of the main folder's parent, passed as the grandparent whenever a folder is made in the
     * main one.
     */
    private String root;
    /**
     * Set by openFolder or by the test itself; the print test points it at the recreated activity.
     */
    private MainFrameActivity main;
    private DiskFragment disk;

    /**
     * Runs before each test: signs in, then asks the server for the user's info to learn both
     * keys, which arrive as bytes and are turned into strings for makeDir and serverNames.
     */
    @Before
    public void signIn() throws Exception {
        TestJobs.signIn();
        VelneliaClient.DiskUserInfoGetMsgRsp info = send(new QQDiskReqArg.DiskUserInfoGetMsgReq_Arg());
        root = StringUtil.bytesToString(info.root_dir_key.b());
        mainKey = StringUtil.bytesToString(info.main_dir_key.b());
    }

    @Test
    public void foldersDrawOpenGoBackSortAndShowAsGridOrList() throws Exception {
        String browse = makeDir(mainKey, root, "Browse");
        makeDir(browse, mainKey, "Beta");
        // The pauses give Beta, Alpha and Gamma distinct times, so newest-first has one answer:
        // Gamma, then Alpha, then Beta, as checked further down.
        Thread.sleep(5);
        // Alpha gets a subfolder, Inside, so opening Alpha has something to list.
        makeDir(makeDir(browse, mainKey, "Alpha"), browse, "Inside");
        Thread.sleep(5);
        makeDir(browse, mainKey, "Gamma");
        openFolder("Browse", "Alpha", "Beta", "Gamma");
        ArrayList<View> drawn = new ArrayList<>();
        // The Gamma row is looked up among the drawn views, not the adapter, to show that the list
        // is actually laid out.
        until(() -> {
            disk.listView.getRefreshableView().findViewsWithText(drawn, "Gamma", View.FIND_VIEWS_WITH_TEXT);
            return !drawn.isEmpty();
        });
        assertTrue(drawn.get(0).isShown());
        assertTrue(TestDevice.phoneHeight(main, disk.listView) > 0);
        // A plain tap outside selection opens the folder.
        tap("Alpha", false);
        until(() -> names().equals(List.of("Inside")));
        assertEquals(List.of("Inside"), names());
        // The title's Back leaves the folder for its parent.
        TextView titleBack = main.findViewById(R.id.fw_title_back);
        assertTrue(titleBack.isShown() && TestDevice.phoneHeight(main, titleBack) > 0);
        assertEquals("Back", titleBack.getHint().toString());
        titleBack.performClick();
        // Back in Browse, its three folders are listed again in whatever order the current sort
        // gives.
        until(() -> names().size() == 3);

        // Sorting by name gives alphabetical order; sorting by modified time then puts the newest
        // first.
        sortSheet(R.string.rank_by_name);
        until(() -> names().equals(List.of("Alpha", "Beta", "Gamma")));
        assertEquals(List.of("Alpha", "Beta", "Gamma"), names());
        sortSheet(R.string.rank_by_modified_time);
        until(() -> names().equals(List.of("Gamma", "Alpha", "Beta")));
        assertEquals(List.of("Gamma", "Alpha", "Beta"), names());

        // In thumbnail mode the adapter's items are grid rows, so the three folders fit in one
        // row, and that row's first cell shows Alpha.
        sortSheet(R.string.thumbnail);
        until(() -> disk.adapter.getCount() == 1);
        ViewGroup gridRow = (ViewGroup) disk.adapter.getView(0, null, disk.listView.getRefreshableView());
        assertEquals("Alpha", ((TextView) gridRow.findViewById(R.id.item1).findViewById(R.id.dir_name)).getText().toString());
        // In list mode each folder is a row again, still in the newest-first order set before the
        // grid.
        sortSheet(R.string.listview);
        until(() -> disk.adapter.getCount() == 3);
        assertEquals(List.of("Gamma", "Alpha", "Beta"), names());
    }

    @Test
    public void aFolderIsMadeFromTheScreenAndAnEmptyOrTakenNameRefused() throws Exception {
        String work = makeDir(mainKey, root, "Work");
        openFolder("Work");
        // With the folder empty, the empty view's own button opens the sheet whose new-folder
        // button newFolderDialog taps.
        disk.emptyView.findViewById(R.id.list_text_task).performClick();
        DialogFragment input = newFolderDialog();
        // A name of only a space is refused: the dialog stays added instead of closing.
        submit(input, " ");
        assertTrue(input.isAdded());
        submit(input, "Docs");
        // Making the folder also opens it, so the current node's path becomes its name; back then
        // returns to Work to list it.
        until(() -> "Docs".equals(disk.getCurrentNode().path));
        back();
        until(() -> names().equals(List.of("Docs")));

        // The second try starts from the disk tab's plus button rather than the empty view.
        main.findViewById(R.id.fw_tab_disk).performClick();
        main.findViewById(R.id.fw_tab_plus).performClick();
        DialogFragment again = newFolderDialog();
        // Docs is taken now, so a new name dialog replaces the first under the same tag, filled
        // with the free name Docs(1); the wait skips the old fragment until the new one has
        // arrived.
        submit(again, "Docs");
        FragmentManager op = main.getSupportFragmentManager().findFragmentByTag("tag_new_dir").getChildFragmentManager();
        until(() -> op.findFragmentByTag("op_new_dir") != again && op.findFragmentByTag("op_new_dir") != null);
        DialogFragment suggested = dialog(op, "op_new_dir");
        assertEquals("Docs(1)", ((TextView) suggested.getView().findViewById(R.id.dlg_input)).getText().toString());
        submit(suggested, "Docs(1)");
        until(() -> "Docs(1)".equals(disk.getCurrentNode().path));
        // The server's listing of Work holds both folders.
        assertEquals(List.of("Docs", "Docs(1)"), serverNames(work));
    }

    @Test
    public void theFreeNameOfferedForATakenFolderNameIsTakenAsIs() throws Exception {
        String taken = makeDir(mainKey, root, "Taken");
        makeDir(taken, mainKey, "Docs");
        // Taken already holds Docs, so submitting Docs brings up the suggestion.
        openFolder("Taken", "Docs");
        main.findViewById(R.id.fw_tab_disk).performClick();
        main.findViewById(R.id.fw_tab_plus).performClick();
        DialogFragment input = newFolderDialog();
        submit(input, "Docs");
        FragmentManager op = main.getSupportFragmentManager().findFragmentByTag("tag_new_dir").getChildFragmentManager();
        until(() -> op.findFragmentByTag("op_new_dir") != input && op.findFragmentByTag("op_new_dir") != null);
        DialogFragment suggested = dialog(op, "op_new_dir");
        assertEquals("Docs(1)", ((TextView) suggested.getView().findViewById(R.id.dlg_input)).getText().toString());
        // The offered name is confirmed with OK as it stands, without editing it first.
        View ok = suggested.getView().findViewById(R.id.dlg_btn_positive);
        assertTrue(ok.isEnabled());
        ok.performClick();
        // A second of main looper time lets the OK tap's posted work run before the server is
        // asked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        until(() -> serverNames(taken).contains("Docs(1)"));
        assertEquals(List.of("Docs", "Docs(1)"), serverNames(taken));
    }

    @Test
    public void selectedItemsAreRenamedMovedAndDeletedFromTheBottomBar() throws Exception {
        String ops = makeDir(mainKey, root, "Ops");
        makeDir(ops, mainKey, "Alpha");
        makeDir(ops, mainKey, "Beta");
        String target = makeDir(ops, mainKey, "Target");
        openFolder("Ops", "Alpha", "Beta", "Target");

        // A long press on Alpha starts selection with Alpha checked; the bar button then opens the
        // operations sheet.
        tap("Alpha", true);
        bar(18);
        operation("Rename");
        DialogFragment rename = dialog(disk.getChildFragmentManager(), "tag_rename");
        assertEquals("Alpha", ((TextView) rename.getView().findViewById(R.id.dlg_input)).getText().toString());
        // Renaming Alpha to Beta, a name already in the folder, leaves all three names as they
        // were, and selection still ends.
        submit(rename, "Beta");
        until(() -> !disk.editMode && names().size() == 3);
        assertEquals(Set.of("Alpha", "Beta", "Target"), new HashSet<>(names()));
        tap("Alpha", true);
        bar(18);
        operation("Rename");
        submit(dialog(disk.getChildFragmentManager(), "tag_rename"), "Plans");
        until(() -> names().contains("Plans") && !disk.editMode);

        // Beta is moved into Target through the folder picker, going to Ops and then to Target
        // from the main folder.
        tap("Beta", true);
        bar(18);
        operation("Move");
        pickFolder("Ops", "Target");
        // The server is checked first; the list then drops Beta, and selection ends once the move
        // is done.
        until(() -> serverNames(target).equals(List.of("Beta")));
        until(() -> new HashSet<>(names()).equals(Set.of("Plans", "Target")) && !disk.editMode);
        assertEquals(List.of("Beta"), serverNames(target));

        // Plans is checked by a long press and Target is added by a plain tap, since a tap during
        // selection checks the row.
        tap("Plans", true);
        tap("Target", false);
        // This bar button opens the batch operation dialog, whose child delete confirm is tagged
        // tag_delete.
        bar(32);
        FragmentManager batch = dialog(disk.getChildFragmentManager(), "tag_batch_operation").getChildFragmentManager();
        dialog(batch, "tag_delete").getView().findViewById(R.id.dlg_btn_positive).performClick();
        // The server's folder must be empty before the list is expected to empty.
        until(() -> serverNames(ops).isEmpty());
        until(() -> names().isEmpty() && !disk.editMode);
        assertEquals(List.of(), names());
        assertEquals(List.of(), serverNames(ops));
    }

    @Test
    public void selectedFilesAreCopiedFromTheBottomBarIntoAPickedFolderThenDeletedWithIt() throws Exception {
        String copies = makeDir(mainKey, root, "Copies");
        // The two files are uploaded to the main folder through the app after PhoneFiles.wifi; the
        // files tab is then opened directly, without openFolder.
        PhoneFiles.wifi();
        main = TestJobs.mainScreen();
        PhoneFiles.upload(main, "memo.txt", "list.txt");
        main.findViewById(R.id.fw_tab_classify).performClick();
        // disk is set here by hand because openFolder is not used.
        disk = main.fileFragment;
        until(() -> names().containsAll(List.of("Copies", "memo.txt", "list.txt")));
        tap("memo.txt", true);
        tap("list.txt", false);
        bar(18);
        operation("Copy");
        pickFolder("Copies");
        // Done once the server holds two files in Copies and selection has ended.
        until(() -> PhoneFiles.onServer(copies).size() == 2 && !disk.editMode);
        // The originals stay where they are; the copies, of ids of their own, are listed in the folder.
        TestJobs.run(3000);
        assertEquals(Set.of("Copies", "memo.txt", "list.txt"), new HashSet<>(names()));
        tap("Copies", false);
        until(() -> names().size() == 2);
        assertEquals(Set.of("memo.txt", "list.txt"), new HashSet<>(names()));
        // The keys are paths from the main folder, so the copies appear as Copies/memo.txt and
        // Copies/list.txt beside the originals.
        assertTrue(PhoneFiles.onServer(null).keySet().containsAll(List.of("memo.txt", "list.txt", "Copies/memo.txt", "Copies/list.txt")));

        // A second copy of the same files into Copies is refused: a toast other than the success
        // one is shown, and Copies still holds two files.
        back();
        until(() -> names().contains("memo.txt"));
        tap("memo.txt", true);
        tap("list.txt", false);
        bar(18);
        operation("Copy");
        // The toast count taken before picking lets the wait tell a new toast from earlier ones.
        int toasts = ShadowToast.shownToastCount();
        pickFolder("Copies");
        until(() -> ShadowToast.shownToastCount() > toasts);
        String refused = ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
        assertTrue(refused, !refused.isEmpty() && !refused.equals(main.getString(R.string.batch_copy_success)));
        assertEquals(2, PhoneFiles.onServer(copies).size());
        // The refused files stay selected; with the folder they are deleted.
        tap("Copies", false);
        // Three are checked: the two refused files plus Copies.
        assertEquals(3, disk.getCheckedItems().size());
        bar(32);
        FragmentManager batch = dialog(disk.getChildFragmentManager(), "tag_batch_operation").getChildFragmentManager();
        View confirm = dialog(batch, "tag_delete").getView();
        // The copies in the folder have the files' content: the confirm tells that they go too, and the recycle bin's days.
        assertEquals("Delete 3 items? Copies with the same content elsewhere on the disk are deleted too.",
                ((TextView) confirm.findViewById(R.id.dlg_message)).getText().toString());
        assertEquals("Deleted files stay in the recycle bin for 30 days. Members keep them for up to 90 days.",
                ((TextView) confirm.findViewById(R.id.dlg_message_content)).getText().toString());
        confirm.findViewById(R.id.dlg_btn_positive).performClick();
        // The list empties and the selection ends once the server has deleted all, and no failure is told.
        until(() -> names().isEmpty() && !disk.editMode);
        assertTrue(!disk.editMode);
        // The latest toast is the batch delete success message.
        assertEquals(main.getString(R.string.batch_delete_success),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString());
        until(() -> PhoneFiles.onServer(null).isEmpty());
        assertEquals(Map.of(), PhoneFiles.onServer(null));
        // The recycle bin opens in an activity of its own, built here from the intent that the tab
        // started.
        main.findViewById(R.id.fw_tab_mine).performClick();
        main.findViewById(R.id.tab_recycle_bin).performClick();
        RecycleBinFragment bin = Robolectric.buildActivity(RecycleBinActivity.class, shadowOf(main).getNextStartedActivity())
                .setup().get().getRecycleFragment();
        Set<String> recycled = new HashSet<>();
        // recycled is cleared on each poll, so names from an earlier pass don't count toward the
        // three; a null adapter adds nothing.
        until(() -> {
            recycled.clear();
            for (int i = 0; bin.adapter != null && i < bin.adapter.getCount(); i++) {
                recycled.add(((RecycleItem) bin.adapter.getItem(i)).getFileName());
            }
            return recycled.size() == 3;
        });
        // As a set, the bin's names are the two file names and Copies; copies with the same names
        // fold into the same entries.
        assertEquals(Set.of("memo.txt", "list.txt", "Copies"), recycled);
    }

    @Test
    public void aFileIsPrintedWhenThePrintConsentIsConfirmedAfterTheScreenTurns() throws Exception {
        TestJobs.addFile("plan.pdf");
        main = TestJobs.mainScreen();
        // The files tab's first load is awaited before switching to it, as in openFolder.
        until(() -> main.fileFragment != null && !main.fileFragment.isFirstLoad);
        main.findViewById(R.id.fw_tab_classify).performClick();
        disk = main.fileFragment;
        until(() -> names().contains("plan.pdf"));
        // The file is selected by a long press, and Print is then picked from the operations
        // sheet.
        tap("plan.pdf", true);
        bar(18);
        operation("Print");
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.print_privacy_confirm) != null);
        // The first consent dialog is kept so that the wait can tell it apart from the one the
        // recreated screen shows.
        Dialog asked = ShadowDialog.getLatestDialog();
        // The screen turns while the consent is asked; the turned screen asks again and is confirmed. The host
        // draws no frame for the new screen, so the last step of its recreate, giving it the window focus, fails
        // on a missing view root; by then the new screen is made, restored, resumed and shown.
        ActivityController<?> screen = ReflectionHelpers.getField(shadowOf(main), "controller");
        assertThrows(NullPointerException.class, screen::recreate);
        // From here on, main is the recreated activity; the string and toast checks go through it.
        main = (MainFrameActivity) screen.get();
        until(() -> ShadowDialog.getLatestDialog() != asked && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.print_privacy_confirm).performClick();
        // The print goes on to its request; no print service is here, so it tells that the request failed.
        String failed = main.getString(R.string.print_request_failed);
        until(() -> ShadowToast.showedCustomToast(failed, R.id.toast_text));
        assertTrue(ShadowToast.showedCustomToast(failed, R.id.toast_text));
    }

    /** The folder picker the app started: opens these folders from the main one in turn and confirms the last. */
    private void pickFolder(String... path) throws Exception {
        // Takes the picker that the app started for a result, keeping its intent so the result can
        // be handed back.
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        PickerVelneliaFolderActivity picker = Robolectric.buildActivity(PickerVelneliaFolderActivity.class, pick.intent).setup().get();
        ListView folders = ((PullToRefreshListView) picker.findViewById(R.id.folder_view)).getRefreshableView();
        for (String name : path) {
            until(() -> position(folders, name) >= 0);
            // Each folder is opened by clicking its row, and the picker's title must show its name
            // before the next one is opened.
            folders.performItemClick(null, position(folders, name), folders.getItemIdAtPosition(position(folders, name)));
            until(() -> name.contentEquals(((TextView) picker.findViewById(R.id.title_text)).getText()));
        }
        // OK confirms the folder now open; the main screen then receives the picker's result code
        // and intent as if the picker had finished, and the pending operation goes on.
        picker.findViewById(R.id.btn_ok_layout).performClick();
        shadowOf(main).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Opens the files tab, then the folder of that name, and waits till it lists these folders. */
    private void openFolder(String folder, String... inside) throws Exception {
        main = TestJobs.mainScreen();
        // The app loads the files tab behind the first one; its title bar buttons act from then on.
        until(() -> main.fileFragment != null && !main.fileFragment.isFirstLoad);
        // This tab button shows the fragment that main.fileFragment holds.
        main.findViewById(R.id.fw_tab_classify).performClick();
        disk = main.fileFragment;
        until(() -> names().contains(folder));
        tap(folder, false);
        // Comparing as sets lets the folders come in any sort order; isAtRoot being false shows
        // that the folder itself is open, not the main one.
        until(() -> !disk.isAtRoot && new HashSet<>(names()).equals(Set.of(inside)));
    }

    private List<String> names() {
        // Names come from the adapter's items, not from drawn rows, so rows off screen count too.
        List<String> names = new ArrayList<>();
        for (int i = 0; i < disk.adapter.getCount(); i++) {
            names.add(((CommonItem) disk.adapter.getItem(i)).getName());
        }
        return names;
    }

    private static int position(ListView list, String name) {
        // Returns the first CommonItem row with that name, or -1; rows of other types are skipped
        // by the type check.
        for (int p = 0; p < list.getCount(); p++) {
            Object item = list.getItemAtPosition(p);
            if (item instanceof CommonItem && name.equals(((CommonItem) item).getName())) {
                return p;
            }
        }
        return -1;
    }

    /** Taps the row, or presses it long (which starts selecting). */
    private void tap(String name, boolean longPress) throws Exception {
        ListView list = disk.listView.getRefreshableView();
        int p = position(list, name);
        // A fresh row view is built from the adapter to hand to the click or long-click listener.
        View row = list.getAdapter().getView(p, null, list);
        if (longPress) {
            // The long press goes straight to the list's listener, and the method then waits for
            // selection mode to start.
            list.getOnItemLongClickListener().onItemLongClick(list, row, p, list.getItemIdAtPosition(p));
            until(() -> disk.editMode);
        } else {
            list.performItemClick(row, p, list.getItemIdAtPosition(p));
        }
    }

    private void back() {
        // A Back key up event, dispatched to the main screen.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** The sort and view sheet of the search entrance's outer button: taps the row of that label. */
    private void sortSheet(int label) throws Exception {
        // The button sits in the title bar's current search view.
        View sort = main.getTitleBarAdapter3().getViewHolder().currentSearchView.outerIv;
        assertTrue(sort.isShown());
        sort.performClick();
        // Waits until the latest dialog is the sheet with its dialogLayout rows.
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialogLayout) != null);
        ViewGroup rows = ShadowDialog.getLatestDialog().findViewById(R.id.dialogLayout);
        // Rows are matched on the text of the label's string; if none matches, the test fails.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (main.getString(label).contentEquals(((TextView) rows.getChildAt(i).findViewById(R.id.item_text)).getText())) {
                rows.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no sort row");
    }

    /** Taps the bottom bar's button of that operation. */
    private void bar(int operation) {
        // The bar must be on screen before its buttons are tapped.
        assertTrue(main.presenter.operationBar.isShown());
        for (int i = 0; i < disk.operationMenuItems.size(); i++) {
            if (disk.operationMenuItems.get(i).first.id == operation) {
                // Menu position i maps to container child 3*i+1, for example position 2 to child
                // 7: the container holds three children per item, and the second one is clicked.
                main.presenter.container.getChildAt(3 * i + 1).performClick();
                return;
            }
        }
        throw new AssertionError("no operation " + operation);
    }

    /** Taps the row of that label in the operations sheet that "more" opens. */
    private void operation(String label) throws Exception {
        // Waits until the sheet is shown, has stopped animating and has laid out rows, so the
        // clicked row is a live view.
        until(() -> ShadowDialog.getLatestDialog() instanceof BatchOperateDialog && ShadowDialog.getLatestDialog().isShowing()
                && !((BatchOperateDialog) ShadowDialog.getLatestDialog()).isAnimating()
                && ((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.list_view)).getChildCount() > 0);
        RecyclerView rows = ShadowDialog.getLatestDialog().findViewById(R.id.list_view);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (label.contentEquals(((TextView) rows.getChildAt(i).findViewById(R.id.title)).getText())) {
                rows.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no " + label);
    }

    /** The plus sheet's new folder: its name dialog. */
    private DialogFragment newFolderDialog() throws Exception {
        // Taps the new-folder button in the latest dialog, which must be the plus sheet; the name
        // dialog is a child fragment of the fragment tagged tag_new_dir.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_action_newdir).performClick();
        until(() -> main.getSupportFragmentManager().findFragmentByTag("tag_new_dir") != null);
        return dialog(main.getSupportFragmentManager().findFragmentByTag("tag_new_dir").getChildFragmentManager(), "op_new_dir");
    }

    private static DialogFragment dialog(FragmentManager fragments, String tag) throws Exception {
        // Waits for the fragment and also for its view, since callers read views from it right
        // away.
        until(() -> fragments.findFragmentByTag(tag) != null && fragments.findFragmentByTag(tag).getView() != null);
        return (DialogFragment) fragments.findFragmentByTag(tag);
    }

    private static void submit(DialogFragment input, String text) {
        ((TextView) input.getView().findViewById(R.id.dlg_input)).setText(text);
        input.getView().findViewById(R.id.dlg_btn_positive).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static List<String> serverNames(String dirKey) throws Exception {
        // Asks the server for up to 100 entries of the folder; only its folder entries are read,
        // so files in it are not listed.
        VelneliaClient.DiskDirFileInfoListMsgRsp list = send(new QQDiskReqArg.DiskDirFileInfoListReq_Arg(dirKey, 100));
        List<String> names = new ArrayList<>();
        for (VelneliaClient.DirItem d : list.DirItem_items.get()) {
            names.add(d.dir_name.b());
        }
        return names;
    }
}
