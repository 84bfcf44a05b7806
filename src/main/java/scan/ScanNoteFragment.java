/*
 * Shows a scan note's pages in a two-column grid and handles the note's actions. Data come from a
 * ScanNotePresenter passed in through setScanNote, which must be set before item events or title
 * clicks arrive, because those paths read it. Tapping a page opens ScanDetailActivity, except in
 * selection mode. The title bar's right image opens a NoteMoreMenu that gets this fragment as its
 * listener. In onNoteItemChanged, action 17 builds a PDF on a worker thread and signals the UI
 * through handler messages 8000 and 8001; other actions open a FileOperateDialogFragment. Deleting
 * a page in the adapter reaches onResultsChanged, which saves the list.
 */
package scan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.action.FileSystemServiceHelper;
import app.recent.FeedDetailFragment;
import app.recent.listener.NoteItemListener;
import app.scan2.PdfUtil;

import com.qq.qcloud.R;
import com.qq.qcloud.activity.detail.DetailActionCallback;
import com.qq.qcloud.activity.detail.FileOperateDialogFragment;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.ai.scan.ScanDetailActivity;
import com.qq.qcloud.ai.scan.presenter.ScanResult;
import com.qq.qcloud.framework.content.ContentFragment;
import com.qq.qcloud.global.ui.titlebar.adapter.BaseTitleBar;
import com.qq.qcloud.global.ui.titlebar.adapter.MainFrameTitleBarAdapter;
import com.qq.qcloud.note.scan.ScanNotePresenter;
import com.qq.qcloud.note.scan.pdf.TranslatePDFActivity;
import com.qq.qcloud.utils.FileUtils2;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.widget.ItemClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.collect.CursorUtils;

import notemenu.NoteMoreMenu;

import task.TaskRunner;

public class ScanNoteFragment extends ContentFragment implements ItemClickListener,
        ScanResultAdapter.OnItemLongClickListener, ScanResultAdapter.OnResultsChangedListener, NoteItemListener,
        DetailActionCallback {

    public RecyclerView resultGrid;
    public ScanResultAdapter adapter;
    public NoteMoreMenu actionDialog;
    public FileOperateDialogFragment operationFragment;

    public ScanNotePresenter scanNote;

    @Override
    public ListItems.CommonItem getItem() {
        // Requires setScanNote to have been called first, because this reads the presenter
        // directly.
        return scanNote.getNoteItem();
    }

    public void setScanNote(ScanNotePresenter scanNote) {
        this.scanNote = scanNote;
    }

    @Override
    public void onOperationDialogDismiss() {
    }

    @Override
    public void deleteFileSuc(ListItems.CommonItem item) {
        // Reports RESULT_OK to the presenter once the delete has succeeded.
        showBubbleSucc(getString(R.string.batch_delete_success));
        scanNote.notifyFinish(Activity.RESULT_OK);
    }

    @Override
    public void rename(String name) {

    }

    @Override
    public void startMarkFavorite(boolean isFavorite) {

    }

    @Override
    public void moveFileSuc(ListItems.CommonItem item) {

    }

    @Override
    public void moveDirFileToBoxSuc(ListItems.CommonItem item) {

    }

    @Override
    public void moveSecretFileToDirSuc(ListItems.CommonItem item) {

    }

    @Override
    public void doDownload(Intent data) {

    }

    public void dismissAllowingStateLoss() {
        // Uses dismissAllowingStateLoss so dismissing still works after the activity has saved its
        // state.
        if (operationFragment != null) {
            operationFragment.dismissAllowingStateLoss();
        }
    }

    public void exitFragment() {
        // Sends a synthetic back release so exiting follows onKeyUp: selection mode is left first,
        // otherwise the activity finishes.
        onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Override
    public void onItemClick(View view, int position, long id) {
        if (adapter.isSelectionMode()) {//正处在多选模式，
            return;
        }
        // Opens the detail screen at the tapped position over the presenter's full result list.
        // Nothing opens if there is no list.
        ArrayList<ScanResult> results = scanNote.getScanResults();
        if (results == null) {
            return;
        }
        ScanDetailActivity.start(getActivity(), results, position, 1);
    }

    @Override
    public boolean onItemLongClick(View v, int pos) {
        // Long presses are not consumed.
        return false;
    }

    @Override
    public void notifyDataChange() {

    }

    @Override
    public void onNoteItemChanged(ListItems.NoteItem noteItem, int actionId) {
        // 点击的是生成PDF按钮
        if (actionId == 17) {
            // The external cache dir can be null, in which case capturedPath is null too.
            File externalCacheDir = getApp().getExternalCacheDir();
            final String capturedPath = externalCacheDir == null ? null : externalCacheDir.getAbsolutePath();
            // Created before the free-space check and the file write below, both of which use this
            // path.
            if (externalCacheDir != null && !externalCacheDir.exists()) {
                externalCacheDir.mkdirs();
            }
            long availableBytes = CursorUtils.getAvailableBytes(capturedPath);
            // Zero or negative free space stops PDF creation before any work is queued.
            if (availableBytes <= 0) {
                showBubble(R.string.local_space_not_enough_cannot_create_pdf);
                return;
            }
            // Message 8000 is handled in handleMsg, which closes the menu and shows a loading
            // dialog.
            getHandler().sendEmptyMessage(8000);
            getApp().getWorkThread().submit(new TaskRunner.Task<Void>() {
                @Override
                public Void run(TaskRunner.TaskContext taskContext) {
                    // For a note named "Trip", the target is "<cache dir>/Trip.pdf", with the name
                    // first passed through toSafeFileName.
                    String targetPath = capturedPath +
                            File.separator + FileUtils2.toSafeFileName(scanNote.getNoteItem().getName()) +
                            ".pdf";
                    File f = new File(targetPath);
                    // An existing file with the same name is removed so the new PDF replaces it.
                    if (f.exists()) {
                        f.delete();
                    }
                    String path = PdfUtil.buildPdfFromScans(scanNote.getScanResults(), targetPath);
                    LogUtils.logError("ScanNoteDebug", path);
                    // The result path goes back in message 8001 so that the UI steps (closing the
                    // dialog, launching TranslatePDFActivity) run in handleMsg and not on the
                    // worker thread.
                    Message msg = new Message();
                    msg.what = 8001;
                    msg.obj = path;
                    getHandler().sendMessage(msg);
                    return null;
                }
            });
        } else {
            // Every action other than PDF creation needs a note item to act on.
            if (noteItem == null) {
                showBubble(R.string.operate_data_is_empty);
                return;
            }
            FragmentManager fm = getFragmentManager();
            // A previous dialog with the same tag is removed, and its listener is detached first
            // so the old instance stops calling back into this fragment.
            operationFragment = (FileOperateDialogFragment) fm.findFragmentByTag("tag_scan_detail_operation");
            if (operationFragment != null) {
                operationFragment.setOperationListener(null);
                fm.beginTransaction().remove(operationFragment).commitAllowingStateLoss();
            }
            operationFragment = FileOperateDialogFragment.newInstance(noteItem, actionId);
            operationFragment.setOperationListener(this);
            operationFragment.show(fm, "tag_scan_detail_operation");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class still does its setup, but its returned view is ignored in favour of this
        // layout.
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_scan_note, container, false);
        initView(view);
        return view;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is always consumed. In selection mode it only leaves selection mode; otherwise it
        // finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {//拦截掉back键，做自己的处理
            if (adapter.isSelectionMode()) {
                refreshTitleBarState();
            } else {
                getActivity().finish();//拦截back键，finish
            }
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void setupView() {
        // A fresh params object is built on each setup and then filled in by setupTitleBar.
        titleBarConfig = new MainFrameTitleBarAdapter.MainFrameTitleBarParams();
        setupTitleBar();
    }

    @Override
    public boolean onTitleClick(View v, BaseTitleBar.TitleClickType type) {
        switch (type) {
            case RIGHT_IMAGE_CLICK_TYPE: {
                // Any menu that is already open is dismissed before a new one is built.
                if (actionDialog != null) {
                    actionDialog.dismiss();
                }
                WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
                // Passes on whether the window is fullscreen so the menu can be shown to match.
                final boolean isFullScreen = (attrs.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) > 0;
                ListItems.NoteItem noteItem = scanNote.getNoteItem();
                if (noteItem == null) {
                    return true;
                }
                actionDialog = new NoteMoreMenu(getActivity(), this, noteItem);
                actionDialog.setFullScreen(isFullScreen);
                actionDialog.show();
                return true;
            }
            case RIGHT_IMAGE_CLICK_TYPE2: {
                // The second right image only writes a log line.
                LogUtils.logError("ScanNoteDebug", "2");
                return true;
            }
            case BACK_CLICK_TYPE: {
                onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                return true;
            }
            case CANCEL_CLICK_TYPE:
                refreshTitleBarState();
                return true;
        }
        return super.onTitleClick(v, type);
    }

    @Override
    public void setTitleBarEditable() {
    }

    @Override
    public void refreshTitleBarState() {
        if (adapter.isSelectionMode()) {
            // Only acts in selection mode, and bails out if setupView has not yet created the
            // title bar config. Leaving selection mode hides the delete buttons, restores the
            // title bar and tells the presenter to hide its related views.
            if (titleBarConfig == null) return;
            adapter.setSelectionMode(false);
            setupTitleBar();
            scanNote.notifyVisibility(false);
        }
    }

    public final void setupTitleBar() {
        // Applies one fixed title bar setup, then passes the whole params object to applyTitleBar.
        titleBarConfig.backTitle = getString(R.string.add_note_title);
        titleBarConfig.selectAllVisibility = 0;
        titleBarConfig.mainTitleVisibility = 1;
        titleBarConfig.editVisibility = 0;
        titleBarConfig.taskStateVisibility = 0;
        titleBarConfig.giftVisibility = 0;
        titleBarConfig.createGroupVisibility = 0;
        titleBarConfig.cancelVisibility = 0;
        titleBarConfig.backVisibility = 3;
        titleBarConfig.rightImageVisibility = 3;
        titleBarConfig.expandable = false;
        titleBarConfig.searchVisibility = 0;
        titleBarConfig.pullRefreshEnable = false;
        applyTitleBar(titleBarConfig);
    }

    public final void initView(View view) {
        resultGrid = (RecyclerView) view.findViewById(R.id.scan_grid_result);
        // Uses the application context for the adapter and layout manager rather than the
        // activity.
        adapter = new ScanResultAdapter(getActivity().getApplicationContext());
        adapter.setOnItemClickListener(this);
        GridLayoutManager layoutManager = new GridLayoutManager(
                getActivity().getApplicationContext(), 2);
        resultGrid.setLayoutManager(layoutManager);
        resultGrid.setAdapter(adapter);
        resultGrid.addItemDecoration(new FeedDetailFragment.GridSpacingDecoration(5, 2));
        adapter.setLongClickListener(this);
        adapter.setDeleteListener(this);
        // Turning off the item animator means the full redraws from notifyDataSetChanged show no
        // change animations.
        resultGrid.setItemAnimator(null);
    }

    public void refreshResults() {
        ArrayList<ScanResult> results = scanNote.getScanResults();
        // With no results the grid keeps its current contents, but the loading dialog is still
        // dismissed.
        if (results != null) {
            adapter.setResults(results);
        }
        dismissLoadingDialog();
    }

    @Override
    public void onResultsChanged(List<ScanResult> results) {
        ListItems.CommonItem item = scanNote.getNoteItem();
        if (item == null) return;
        // Persists the edited page list under the note's localId. Nothing is saved without a note
        // item.
        FileSystemServiceHelper.updateScanNote(item.localId, results, null);
    }

    // 8000: 开始生成PDF，8001: PDF已生成
    @Override
    public void handleMsg(Message msg) {
        // The base handling runs first, then the PDF messages.
        super.handleMsg(msg);
        switch (msg.what) {
            case 8000: {
                if (actionDialog != null) {
                    actionDialog.dismiss();
                }
                showLoadingDialog(getString(R.string.view_create_ing));
                break;
            }
            case 8001: {
                dismissLoadingDialog();
                // msg.obj carries the PDF path returned by PdfUtil.buildPdfFromScans.
                TranslatePDFActivity.launch(getActivity(), (String) msg.obj);
                break;
            }
        }
    }
}
