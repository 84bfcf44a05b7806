/*
 * Shows one scan note: a retained ScanNoteFragment fills the result container, and a
 * ScanNotePresenter created in initViews loads the note by the cloud key that start put in the
 * intent. The presenter keeps the note's scan results and calls back through FinishListener and
 * VisibilityListener to close the screen or show the add-photo button. Tapping the title opens a
 * rename dialog. Its positive button runs renameItem, whose checks either keep the dialog open or
 * send a rename request; RenameCallback then posts a message that handleMsg turns into a bubble
 * and a new title. Scan results returned by other activities reach the presenter through
 * onActivityResult.
 */
package com.qq.qcloud.note.scan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.ai.scan.AddScanActivity;
import com.qq.qcloud.ai.scan.presenter.ScanResult;
import com.qq.qcloud.global.ui.titlebar.RootTitleBarActivity;
import com.qq.qcloud.global.ui.titlebar.adapter.BaseTitleBar;
import com.qq.qcloud.global.ui.titlebar.adapter.MainFrameTitleBarAdapter;
import com.qq.qcloud.global.ui.titlebar.adapter.TitleBarAdapter;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.AssertUtil;
import com.qq.qcloud.utils.FileUtils2;
import com.qq.qcloud.utils.LogUtils;

import app.action.FileSystemServiceHelper;
import app.action.WeakResultCallback;
import app.provider.UserActivityTracker;
import scan.ScanNoteFragment;
import ui.dialog.InputDialog;

import java.util.ArrayList;
import java.util.List;

public class ScanNoteActivity extends RootTitleBarActivity implements ScanNotePresenter.ResultCallback,
        ScanNotePresenter.FinishListener, ScanNotePresenter.VisibilityListener {

    /**
     * Intent extra holding the note's cloud key; start writes it and loadFromIntent reads it.
     */
    private static final String KEY_CLOUD_KEY = "cloud_key";
    /**
     * Fragment tag of the rename dialog, used to read its text and to dismiss it.
     */
    private static final String TAG_RENAME = "tag_rename";
    private static final int ID_POSITIVE_BTN = 105;
    private static final int ID_NAGATIVE_BTN = 205;
    /**
     * Message codes posted by RenameCallback and handled by handleMsg on the activity's handler.
     */
    private static final int MSG_RENAME_SUCCESS = 821;
    private static final int MSG_RENAME_FAILED = 822;

    public ScanNotePresenter scanPresenter;
    public ImageView addPhotoButton;
    public TextView titleNameView;
    public FrameLayout resultContainer;
    public MainFrameTitleBarAdapter titleBarAdapter;
    /**
     * Rename text carried from onDialogClick into renameItem; appendScanSuffix changes it in place
     * and clearRenameState resets it.
     */
    public String mRenameNewName;

    /**
     * With a null item no cloud key is put in the intent, so the load in onCreate fails and the
     * activity finishes at once.
     */
    public static void start(Activity activity, ListItems.CommonItem scanItem) {
        Intent intent = new Intent(activity, ScanNoteActivity.class);
        if (scanItem != null) {
            intent.putExtra(KEY_CLOUD_KEY, scanItem.getCloudKey());
        }
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewNoTitle(R.layout.activity_scan_note);
        // initViews creates scanPresenter, so it must run before the listener calls below.
        initViews();
        scanPresenter.setFinishListener(this);
        scanPresenter.setVisibilityListener(this);
        // loadNote returns false for a missing or empty key, and only then does the screen close
        // instead of showing the loading dialog.
        if (loadFromIntent()) {
            showLoadingDialog(getString(R.string.note_item_is_loading));
        } else {
            LogUtils.logError("ScanNoteActivity", "read intent data failed and returns");
            finish();
        }
    }

    @Override
    public void onDestroy() {
        // Listeners are cleared before the fragment is dismissed so no callback reaches this
        // finishing activity.
        scanPresenter.setFinishListener(null);
        scanPresenter.setVisibilityListener(null);
        scanPresenter.dismiss();
        scanPresenter = null;
        super.onDestroy();
    }

    public final boolean loadFromIntent() {
        Intent intent = getIntent();
        String key = intent.getStringExtra(KEY_CLOUD_KEY);
        return scanPresenter.loadNote(key);
    }

    public final void initViews() {
        addPhotoButton = (ImageView) findViewById(R.id.add_more_scan_photo);
        addPhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ListItems.NoteItem noteItem = scanPresenter.getNoteItem();
                if (noteItem == null) {
                    return;
                }
                // onActivityResult treats request code 2 as added results and appends them to the
                // presenter's list.
                AddScanActivity.start(ScanNoteActivity.this, noteItem, 2);
            }
        });
        titleNameView = (TextView) findViewById(R.id.scan_title_name);
        titleNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ListItems.NoteItem item = scanPresenter.getNoteItem();
                // Tapping the title before loading completes does nothing.
                if (item == null) {
                    return;
                }
                String filename = FileUtils2.getNameWithoutExtension(
                        item.getName());
                int sel = FileUtils2.getRenameSelection(item);
                InputDialog.Builder dlgBuilder = new InputDialog.Builder();
                // The dialog is found again by TAG_RENAME in getRenameInput and dismissed by
                // clearRenameState; its button ids are the ones onDialogClick switches on.
                dlgBuilder.setMessage(filename)
                        .setMaxInputSize(256)
                        .setTitle(ScanNoteActivity.this.getString(R.string.view_rename_dlg_title))
                        .setNegaBtnId(ID_NAGATIVE_BTN)
                        .setPosBtnId(ID_POSITIVE_BTN)
                        .setText1TextSelection(sel);
                dlgBuilder.create().show(ScanNoteActivity.this.getSupportFragmentManager(), TAG_RENAME);
            }
        });

        resultContainer = (FrameLayout) findViewById(R.id.scan_grid_result_container);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ScanNoteFragment fragment = new ScanNoteFragment();
        // The fragment is retained across configuration changes, so the new one replaces any
        // restored fragment in the container.
        fragment.setRetainInstance(true);
        // The presenter and fragment refer to each other, and scanPresenter is usable only after
        // this line.
        scanPresenter = new ScanNotePresenter(fragment, this);
        fragment.setScanNote(scanPresenter);
        ft.replace(R.id.scan_grid_result_container, fragment, "TAG_SCAN_NOTE");
        // Allowing state loss keeps the commit from throwing if the activity state has already
        // been saved.
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onFinishRequested(int resultCode) {
        finish();
    }

    @Override
    public void handleMsg(Message msg) {
        // On success the new name, which already carries the .scan suffix, goes into the note item
        // and the title; both outcomes close the loading dialog that renameItem opened.
        switch (msg.what) {
            case MSG_RENAME_SUCCESS:
                dismissLoadingDialog();
                showBubbleSucc(R.string.item_rename_success);
                String newName = (String) msg.obj;
                scanPresenter.getNoteItem().setName(newName);
                titleNameView.setText(newName);
                break;
            case MSG_RENAME_FAILED:
                dismissLoadingDialog();
                showBubble(R.string.item_rename_fail);
                break;
            default:
                break;
        }
    }

    @Override
    public void setAddButtonVisible(boolean visible) {
        if (visible) {
            addPhotoButton.setVisibility(View.VISIBLE);
        } else {
            addPhotoButton.setVisibility(View.GONE);
        }
    }

    @Override
    public BaseTitleBar createTitleBar() {
        return (BaseTitleBar) findViewById(R.id.appbar);
    }

    @Override
    public TitleBarAdapter createTitleBarAdapter() {
        titleBarAdapter = new MainFrameTitleBarAdapter<>(this);
        return titleBarAdapter;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled: request 1 replaces all scan results, and request 2
        // appends new ones.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case 1:
                        ArrayList<ScanResult> results = data.getParcelableArrayListExtra("com.qq.qcloud.BASE_ACTIVITY_EXTRA_DATA");
                        if (results != null) {
                            scanPresenter.setScanResults(results);
                        }
                        break;
                    case 2:
                        if (Activity.RESULT_OK == resultCode) {
                            // The added results are handed over through the application under an int key
                            int key = data.getIntExtra("key_scan_results", 0);
                            List<ScanResult> rawResults = (List<ScanResult>) VelneliaApplication.getInstance().getEventTracker().get(key);
                            scanPresenter.addResults(rawResults);
                        }
                        break;
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back is handed to the fragment through the presenter, and super is not called, so
        // pressing back does not finish the activity directly.
        scanPresenter.goBack();
    }

    /**
     * Used on cancel, on a missing dialog and after a rename has been sent; dismissing by tag
     * closes the dialog.
     */
    public final void clearRenameState() {
        mRenameNewName = null;
        dismissDialog(TAG_RENAME);
    }

    /**
     * Returns null when the dialog is no longer shown; the text is trimmed, so input of spaces
     * alone gives an empty string.
     */
    public final String getRenameInput() {
        InputDialog dlg = (InputDialog) getSupportFragmentManager().findFragmentByTag(TAG_RENAME);
        if (dlg == null) {
            return null;
        }
        return dlg.inputText.getText().toString().trim();
    }

    /**
     * Empty or null input gives null; otherwise the field itself gains the suffix, so an input of
     * Receipts yields Receipts.scan.
     */
    public final String appendScanSuffix() {
        if (TextUtils.isEmpty(mRenameNewName)) {
            return null;
        }
        mRenameNewName = mRenameNewName + ".scan";
        return mRenameNewName;
    }

    /**
     * 重命名扫描笔记
     */
    public final boolean renameItem(ListItems.NoteItem item) {
        // Returning false leaves the dialog open so the name can be corrected; true means the
        // request was sent.
        String name = appendScanSuffix();
        if (name == null || name.equals("")) {
            showBubbleFail(R.string.view_rename_is_null);
            return false;
        }
        if (item.type != 7) {
            String baseName = FileUtils2.getNameWithoutExtension(name);
            if (baseName.equals("")) {
                showBubbleFail(R.string.view_rename_is_null);
                return false;
            }
        }
        // 包含非法字符
        if (!AssertUtil.isValidFileName(name)) {
            showBubbleFail(R.string.invalidate_file_name);
            return false;
        }
        // 判断网络是否正常
        if (!this.checkAndShowNetworkStatus(true)) {
            LogUtils.logDebug("ScanNoteActivity", "No network.");
            return false;
        }
        // 本地检查并没有改名
        if (name.equals(item.getName())) {
            LogUtils.logDebug("ScanNoteActivity", "Name had not changed.");
            showBubbleFail(R.string.invalidate_file_name_not_change);
            return false;
        }
        LogUtils.logInfo("ScanNoteActivity", String.format("Rename file %s to %s.", item.getName(), name));
        showLoadingDialog(true, getString(R.string.view_rename_ing));
        RenameCallback callback = new RenameCallback(this, name);
        // The outcome arrives later through RenameCallback, not through this return value.
        FileSystemServiceHelper.renameFile(item.getCloudKey(), item.getParentKey(), item.getName(), name, item.type, callback);
        return true;
    }

    @Override
    public boolean onDialogClick(int dialogId, Bundle args) {
        switch (dialogId) {
            case ID_POSITIVE_BTN:
                mRenameNewName = getRenameInput();
                if (mRenameNewName == null) {
                    clearRenameState();
                } else {
                    ListItems.NoteItem item = scanPresenter.getNoteItem();
                    // With no note item loaded there is nothing to rename, so the dialog just
                    // closes.
                    boolean shouldClose = item == null || renameItem(item);
                    if (shouldClose) {
                        clearRenameState();
                    }
                }
                break;
            case ID_NAGATIVE_BTN:
                clearRenameState();
                break;
        }
        return true;
    }

    /**
     * Gets the activity from its base class, which may pass null; then the result is dropped.
     * Otherwise it posts to the activity's handler so handleMsg does the UI work, with the new
     * name attached when retCode is 0.
     */
    public static class RenameCallback extends WeakResultCallback<ScanNoteActivity> {
        public String newName;

        public RenameCallback(ScanNoteActivity activity, String newName) {
            super(activity);
            this.newName = newName;
        }

        @Override
        public void onReceiveResult(ScanNoteActivity activity, int retCode, PackMap data) {
            if (activity == null) {
                return;
            }
            if (retCode == 0) {
                Message msg = Message.obtain();
                msg.what = MSG_RENAME_SUCCESS;
                msg.obj = newName;
                activity.getHandler().sendMessage(msg);
            } else {
                activity.getHandler().sendEmptyMessage(MSG_RENAME_FAILED);
            }
        }
    }

    @Override
    public void onUserInteraction() {
        // Each user touch or key is recorded with the tracker before normal handling.
        UserActivityTracker.recordInteraction();
        super.onUserInteraction();
    }
}
