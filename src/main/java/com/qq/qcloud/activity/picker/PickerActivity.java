/*
 * Runs the local-file picker used for uploads, in one of two modes chosen in onCreate from intent
 * extras. In system-selector mode it opens the platform document picker and copies the chosen
 * content URIs into temp files. It then asks for a cloud or secret-box folder and queues the
 * uploads, or, for BT picks, hands .torrent files to LocalTorrentPickerFragment. Otherwise it
 * shows a MainPickerFragment in main_content and an UploadBoxFragment in upload_box, and can swap
 * in album list and album image fragments. Selection changes flow from the current PickerListView,
 * or from the per-album selectedMedia map, into setDisplayMode, which updates the title, the
 * select-all button and the upload box. parseArguments must run before either mode starts, since
 * both read the fields it fills.
 */
package com.qq.qcloud.activity.picker;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.secret.SecretPickerActivity;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.btdownload.LocalTorrentPickerFragment;
import com.qq.qcloud.frw.base.MenuGroup;
import com.qq.qcloud.helper.UploadTaskHelper;
import com.qq.qcloud.meta.bean.CommonBean;
import com.qq.qcloud.meta.model.Category;
import com.qq.qcloud.picker.FileInfo;
import com.qq.qcloud.provider.secret.SecretItemHelper;
import com.qq.qcloud.provider.secret.SecretProviderHelper;
import com.qq.qcloud.report.ReportDispatcher;
import com.qq.qcloud.utils.FileUtils2;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.StorageUtils;
import com.qq.qcloud.utils.ToastUtils;
import com.qq.qcloud.utils.whitelist.ASWLDialogHelper;
import com.qq.qcloud.widget.TopToast;
import com.qq.qcloud.widget.ToastUtil;

import downloadbox.DownloadBoxFragment;
import app.inode.CloudNode;
import app.inode.INodeFactory;
import app.collect.CursorUtils;
import lock.LockCodeManager;
import app.model.NotePathBuilder;
import params.IntentParams;
import app.event.model.MainPickerFragment;
import app.event.model.PickerAlbumFragment;
import app.event.model.PickerListView;
import com.qq.qcloud.fragment.upload.UploadBoxFragment;
import app.provider.ContentQueryHelper;
import app.provider.UserActivityTracker;
import app.picker.RecentRecords;
import app.media.WifiTransferWarning;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Builds on PickerBaseActivity, which supplies the title-bar views (mLeftBtnText, mRightBtnText,
 * mCenterContentContainer), the loading dialog and the base selection callbacks overridden here.
 */
public class PickerActivity extends PickerBaseActivity {
    private static final String TAG = "PickerActivity";

    /**
     * Tag for whatever sits in main_content, whether the main picker or an album fragment;
     * initViews looks it up to reuse a fragment the FragmentManager restored after recreation.
     */
    private static final String TAG_FRAGMENT_CONTENT = "tag_fragment_content";

    /**
     * Upload box lookups by this tag are used in onActivityResult, isUploadReady, resetUploadBox,
     * refreshUploadBox and getUploadSize, while setDisplayMode, findUploadBox and
     * setUploadBoxState look it up by the R.id.upload_box container instead.
     */
    private static final String TAG_UPLOAD = "tag_upload";

    /**
     * Its result handler reads the quality flag from "video_hd", a directory id from "upload_path"
     * and the destination from the secret_* extras.
     */
    private static final int REQUEST_GALLERY = 111;

    /**
     * Shared by the cloud folder picker and the secret-box picker; saveAndFinish tells the two
     * results apart by isSecretType, not by request code.
     */
    private static final int REQUEST_PICK_FOLDER = 1002;

    /**
     * Results for this code are copied to temp files on a worker thread and then routed to a
     * folder picker.
     */
    private static final int REQUEST_SYSTEM_SELECT_FILE = 2000;

    /**
     * Results for this code are copied synchronously and accepted only when every file has a
     * torrent extension.
     */
    private static final int REQUEST_SYSTEM_SELECT_BT_FILE = 2002;

    /**
     * Packs the picker options into extras that parseArguments reads back under the same keys.
     */
    public static void start2(Activity context, String title, int dataType, boolean canNewDir, boolean isNeedFilter,
            boolean isNeedSelectAll, String path_id, PickerLocalMediaConfig config, boolean isSecret, int requestCode) {
        final Intent intent = new Intent(context, PickerActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("data_type", dataType);
        intent.putExtra("can_new_folder", canNewDir);
        intent.putExtra("is_need_filter", isNeedFilter);
        intent.putExtra("is_need_select_all", isNeedSelectAll);
        intent.putExtra("upload_path_id", path_id);
        intent.putExtra("config", config);
        intent.putExtra("key_secret_type", isSecret);
        // A requestCode of zero or below starts the picker without expecting a result.
        if (requestCode > 0) {
            context.startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * Cached result of the last getCurrentFragment call, reassigned by most methods before use;
     * getStorageListener returns it as is, so it reflects the latest lookup rather than a fresh
     * one.
     */
    public PickerListView currentListView;

    /**
     * Parsed with a default of 10; switchToMusicPicker and the static setDataType change it later,
     * and it decides the selection source, the title text and the left button.
     */
    public int dataType;

    public int uploadBoxType;

    public boolean isNeedFilter;

    public PickerLocalMediaConfig localMediaConfig;

    public boolean isNeedSelectAll;

    /**
     * Mirrors the current list's select-all state; setDisplayMode updates it only when it differs,
     * and it chooses between the clear-all and select-all labels.
     */
    public boolean isAllSelected = false;

    /**
     * Base title restored by setDisplayMode when the selection count drops to zero; setTitleText
     * updates it, but setTitleInternal does not.
     */
    public String title = "";

    public MainPickerFragment mainFragment;

    /**
     * Whatever main_content currently shows: mainFragment, a PickerAlbumFragment or a
     * PickerAlbumImageFragment.
     */
    public Fragment currentFragment;

    public boolean isSecretType;

    /**
     * Running total of paths across all selectedMedia lists, recomputed by setSelectedMedia and
     * adjusted by delta in onPathChanged.
     */
    public int selectedCount;

    /**
     * Set by parseArguments only when isSecretType is false; uploadPathKey is set only in the
     * opposite case.
     */
    public String uploadPathId;

    public String uploadPathKey;

    public boolean uploadEnabled = true;

    /**
     * Maps an album or path key to the paths selected in it; created empty in parseArguments, and
     * a path may appear under more than one key.
     */
    public Map<String, List<String>> selectedMedia;

    /**
     * When true, onCreate skips the layout and opens the platform document picker straight away.
     */
    public boolean needOpenSystemSelector = false;

    public boolean needOpenSystemSelectorForBt = false;

    /**
     * Absolute paths of the temp copies made from system-picker URIs; handleUris replaces the
     * list, handleSelectedFiles filters it, and a cancelled folder pick deletes the files.
     */
    public ArrayList<String> selectedFiles = new ArrayList<>();

    public boolean isSecretMode() {
        return isSecretType;
    }

    /**
     * Hands the copied paths to the cloud folder picker, whose result comes back under
     * REQUEST_PICK_FOLDER.
     */
    public final void openVelneliaFolderPicker() {
        //使用自定义的网盘选择器
        final Intent intent = new Intent(this, PickerVelneliaFolderActivity.class);
        intent.putExtra("save_to", true);
        intent.putExtra("path_prefix", "");
        intent.putStringArrayListExtra("file_path", selectedFiles);
        PickerVelneliaFolderActivity.putSaveTo(intent);
        startActivityForResult(intent, REQUEST_PICK_FOLDER);
    }

    /**
     * The secret-box folder picker reports back under the same request code as the cloud one.
     */
    public final void openSecretPicker() {
        final Intent intent = new Intent(this, SecretPickerActivity.class);
        intent.putExtra("picker_btn_ok_text", getString(R.string.confirm));
        startActivityForResult(intent, REQUEST_PICK_FOLDER);
    }

    public final void openSystemFileSelector(boolean isBtSelector) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[] {"application/*", "text/*", "audio/*"});
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        if (isBtSelector) {
            startActivityForResult(intent, REQUEST_SYSTEM_SELECT_BT_FILE);
        } else {
            startActivityForResult(intent, REQUEST_SYSTEM_SELECT_FILE);
        }
        ToastUtil.showToast(PickerActivity.this, R.string.system_file_selector_tips);
    }

    /**
     * Performs blocking file I/O, so the regular system-picker path calls it on a worker thread,
     * while the BT path calls it on the main thread inside onActivityResult. Only successful
     * copies are returned, so the list can be shorter than uris: with three URIs and one failing
     * copy, two paths come back.
     */
    public final ArrayList<String> copyUrisToLocal(Uri[] uris) {
        ArrayList<String> selectedFiles = new ArrayList<>(uris.length);
        for (Uri uri : uris) {
            // Fallback name used when the provider returns no cursor or the name lookup throws.
            String fileName = String.valueOf(System.currentTimeMillis());
            Cursor cursor = null;
            try {
                cursor = ContentQueryHelper.query(getContentResolver(), uri, null, null, null, null);
                if (cursor != null) {
                    // If the display-name column is missing or the cursor is empty, getString
                    // throws, the catch logs it, and fileName keeps the timestamp.
                    int colIndex = cursor.getColumnIndex("_display_name");
                    cursor.moveToFirst();
                    fileName = cursor.getString(colIndex);
                }
            } catch (Throwable th) {
                LogUtils.logErrorThrowable(TAG, "query file name failed", th);
            } finally {
                CursorUtils.closeQuietly(cursor);
            }

            try {
                File outputFile = new File(StorageUtils.getTempDir());
                // getName keeps only the last path segment, so a provider name such as
                // "a/../b.txt" becomes "b.txt" and the copy stays directly inside the temp dir.
                String baseName = new File(fileName).getName();
                // An empty name, "." or ".." would resolve to the temp dir itself or its parent,
                // so a timestamp name is used instead.
                if (baseName.isEmpty() || ".".equals(baseName) || "..".equals(baseName)) {
                    baseName = String.valueOf(System.currentTimeMillis());
                }
                File file = new File(outputFile, baseName);
                // openInputStream may throw if the URI cannot be opened; the catch below logs it
                // and skips only this URI.
                boolean isSuccess = FileUtils2.copyToFile(getContentResolver().openInputStream(uri), file);
                LogUtils.logInfo(TAG, "copyFile isSuccess:" + isSuccess);
                if (isSuccess) {
                    String filePath = file.getAbsolutePath();
                    selectedFiles.add(filePath);
                    LogUtils.logInfo(TAG, "copyFile filePath" + filePath);
                }
            } catch (Throwable th) {
                LogUtils.logErrorThrowable(TAG, "copyFile failed", th);
            }

        }
        return selectedFiles;
    }

    /**
     * Runs on the worker thread started in onActivityResult. Multi-select results arrive in
     * ClipData, single picks in getData.
     */
    private void handleSystemPickedUris(Intent data) {
        Uri[] uris = null;
        ClipData clipData = data.getClipData();
        if (clipData != null && clipData.getItemCount() > 0) {
            uris = new Uri[clipData.getItemCount()];
            for (int i = 0; i < clipData.getItemCount(); i++) {
                ClipData.Item item = clipData.getItemAt(i);
                uris[i] = item.getUri();
            }
        }
        // When getData is set it replaces any ClipData list, so a result carrying three clip items
        // and a data URI is handled as that one URI.
        Uri uri = data.getData();
        if (uri != null) {
            uris = new Uri[] {uri};
        }
        // With no URIs at all, nothing further happens on this path.
        if (uris != null) {
            handleUris(uris);
        }
    }

    /**
     * Always posted to the UI thread, because it dismisses the loading dialog shown in
     * onActivityResult and starts another activity.
     */
    private void onCopyFinished() {
        dismissLoadingDialog();
        //保存选择的文件到微云目录中去
        if (isSecretType) {
            openSecretPicker();
        } else {
            openVelneliaFolderPicker();
        }
    }

    /**
     * Runs on the calling worker thread; only the follow-up step is posted to the UI thread.
     */
    public final void handleUris(Uri[] uris) {
        //获取文件真实路径
        selectedFiles = copyUrisToLocal(uris);
        //保存选择的文件到微云目录中去
        runOnUiThread(this::onCopyFinished);
    }

    /**
     * Non-VIP users lose large files from the batch before upload: three copied files with one
     * large one leave two. The upload itself waits until the WifiTransferWarning callback supplies
     * the flow flag.
     */
    public final void handleSelectedFiles(Intent data) {
        if (selectedFiles.isEmpty()) {
            return;
        }
        LogUtils.logInfo(TAG, "selectedFilesCount:" + selectedFiles.size());
        boolean isVip = VelneliaApplication.getInstance().isVip();
        if (!isVip) {
            // Filters through a copy because removing from selectedFiles while iterating over it
            // would throw ConcurrentModificationException.
            List<String> tmp = new ArrayList<>(selectedFiles);
            selectedFiles.clear();
            for (String path : tmp) {
                if (!FileUtils2.isLargeFile(path)) {
                    selectedFiles.add(path);
                }
            }
        }
        WifiTransferWarning warning = new WifiTransferWarning(getApp());
        warning.showWarning(getSupportFragmentManager(),
                (flow) -> saveAndFinish(data, isVip, flow));
    }

    /**
     * The size warning sees the filtered list, and the activity finishes right after the upload
     * tasks are queued.
     */
    private void saveAndFinish(Intent data, boolean isVip, boolean flow) {
        if (isSecretType) {
            saveToSecretBox(data, isVip, flow);
        } else {
            saveToVelneliaFolder(data, isVip, flow);
        }
        ASWLDialogHelper.showSizeWarning(this, selectedFiles);
        finish();
    }

    /**
     * Rebuilds the display path by walking parent keys from the picked directory up to the secret
     * root's dirKey. For a picked C under B under A under the root, nameList is [C, B, A], which
     * is reversed into "<secret title>/A/B/C".
     */
    public final void saveToSecretBox(Intent data, boolean isVip, boolean flow) {
        String string = getString(R.string.title_secret_box);
        String topKey = new SecretProviderHelper().getSyncMeta().dirKey;
        String key = SecretPickerActivity.getPickedDir(data);
        List<String> nameList = new ArrayList<>();
        // The walk stops at the root key or at a null parent key; a missing item is only logged,
        // and its name is left out of the path.
        while (key != null && !key.equals(topKey)) {
            ListItems.CommonItem item = SecretItemHelper.queryItem(key);
            if (item != null) {
                nameList.add(item.getName());
            } else {
                LogUtils.logError(TAG, "item is null, key = " + key);
            }
            key = SecretItemHelper.queryParentKey(key);
        }
        StringBuilder path = new StringBuilder();
        path.append(string);
        Collections.reverse(nameList);
        for (String item : nameList) {
            path.append("/").append(item);
        }
        // Picking the root itself leaves nameList empty, so the path is just the secret-box title.
        String dstPath = path.toString();
        String dstPdirKey = SecretItemHelper.queryParentKey(SecretPickerActivity.getPickedDir(data));
        ListItems.DirItem dir = new ListItems.DirItem();
        dir.setCloudKey(SecretPickerActivity.getPickedDir(data));
        dir.setParentKey(dstPdirKey);
        // The flag passed as isVip ? false : true is simply the negation of isVip.
        UploadTaskHelper.uploadItemsQuietly(dir, dstPath, selectedFiles, isVip ? false : true, flow);
    }

    /**
     * Resolves the picked cloud directory into a node so NotePathBuilder can produce the display
     * path.
     */
    public final void saveToVelneliaFolder(Intent data, boolean isVip, boolean flow) {
        CommonBean bean = PickerVelneliaFolderActivity.getPickedDirFromIntent(data);
        CloudNode cloudNode = INodeFactory.getInstance(VelneliaApplication.getInstance()).loadByCloudKey(getUin(), bean.key);
        NotePathBuilder pathBuilder = new NotePathBuilder(VelneliaApplication.getInstance(), cloudNode);
        String dstPath = pathBuilder.buildPath();
        // The picker's parentKey takes precedence; the node's own parent key is used only when the
        // bean has none.
        String dstPdirKey = bean.parentKey == null ? pathBuilder.getNote().getParentKey() : bean.parentKey;
        ListItems.DirItem item = new ListItems.DirItem();
        item.setCloudKey(bean.key);
        item.setName(bean.name);
        item.setParentKey(dstPdirKey);
        UploadTaskHelper.uploadItems(item, dstPath, selectedFiles, isVip ? false : true, flow);
        // Only directory-category nodes are stored in RecentRecords.
        if (pathBuilder.getNote().getCategoryKey() == Category.CategoryKey.DIR.getKey()) {
            RecentRecords.saveId(pathBuilder.getNote().getId());
        }
    }

    /**
     * parseArguments must come first, because both branches read the flags and ids it sets.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parseArguments();
        if (needOpenSystemSelector) {
            // The selector mode never calls setContentView, so requesting no title here is still
            // allowed.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            openSystemFileSelector(needOpenSystemSelectorForBt);
        } else {
            initViews();
            // The storage permission check runs only in the in-app picker mode.
            checkAndRequestStoragePermissions(false, "business_module_upload");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onUserInteraction() {
        UserActivityTracker.recordInteraction();
        super.onUserInteraction();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * In selector mode no picker fragments exist, so this falls straight through to the base
     * class.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (needOpenSystemSelector) {
            return super.onKeyUp(keyCode, event);
        }
        PickerListView content = getCurrentFragment();
        currentListView = content;
        // The current list gets the first chance to consume the key.
        if (content != null && content.onKeyUp(keyCode, event)) {
            return true;
        }
        // Back steps out one level: album images go to the album list, and the album list goes
        // back to the main photo picker. Anywhere else it closes the activity, and in every case
        // the key is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (currentFragment instanceof PickerAlbumImageFragment) { //切换到相册列表
                showAlbumList();
            } else if (currentFragment instanceof PickerAlbumFragment) { //切换到图片列表
                showPhotoPicker();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 101 carries a selection back into whichever list type is showing, so its
        // restoreSelection call must match that list's type.
        if (requestCode == 101) {
            PickerListView content = getCurrentFragment();
            currentListView = content;
            if (content == null) {
                return;
            }
            if (content instanceof PickerAlbumImageFragment) {
                // For dataType 11 with an album image list showing, getCurrentFragment returns
                // currentFragment itself, so both references point to the same object.
                PickerAlbumImageFragment picker = (PickerAlbumImageFragment) currentFragment;
                if (picker != null) {
                    picker.restoreSelection(data);
                }
            } else if (content instanceof PickerLocalImageFragment) {
                PickerLocalImageFragment picker = (PickerLocalImageFragment) content;
                if (picker != null) {
                    picker.restoreSelection(data);
                }
            } else if (content instanceof PickerLocalMediaFragment2) {
                PickerLocalMediaFragment2 picker = (PickerLocalMediaFragment2) content;
                if (picker != null) {
                    picker.restoreSelection(data);
                }
            } else if (content instanceof PickerLocalMediaFragment) {
                PickerLocalMediaFragment picker = (PickerLocalMediaFragment) content;
                if (picker != null) {
                    picker.restoreSelection();
                }
            }
            UploadBoxFragment caller =
                    (UploadBoxFragment) getSupportFragmentManager().findFragmentByTag(TAG_UPLOAD);
            if (isSelectMode()) {
                if (getSelectedPaths().size() > 0) {
                    caller.showPicker(false);
                } else {
                    caller.hidePicker(false);
                }
            }
            // On OK, the quality flag and destination are copied into the upload box before the
            // upload starts, and the activity finishes even when no box is found.
            if (resultCode == Activity.RESULT_OK) {
                if (caller != null) {
                    caller.setQualityChecked(data.getBooleanExtra("is_support_hd", false));
                    long dirid = data.getLongExtra("key_dirid", 0L);
                    caller.setUploadDir(data.getStringExtra("key_dst_key"),
                            data.getStringExtra("key_dst_pdirKey"),
                            data.getStringExtra("key_dst_path"));
                    if (uploadBoxType == 102) {
                        caller.startUpload(true);
                    }
                    // A positive directory id selects startUploadToDir; otherwise the box's own
                    // destination is used.
                    if (dirid > 0L) {
                        caller.startUploadToDir(dirid, false);
                    } else {
                        caller.startUpload(false);
                    }
                }
                finish();
            }
        } else if (requestCode == PickerActivity.REQUEST_GALLERY) {
            // Cancelling the gallery closes the picker.
            if (resultCode == Activity.RESULT_CANCELED) {
                finish();
            } else if (resultCode == Activity.RESULT_OK) {
                UploadBoxFragment caller =
                        (UploadBoxFragment) getSupportFragmentManager().findFragmentByTag(TAG_UPLOAD);
                if (data != null && caller != null) {
                    caller.setQualityChecked(data.getBooleanExtra("video_hd", false));
                    long dirid = data.getLongExtra("upload_path", 0L);
                    caller.setUploadDir(data.getStringExtra("secret_dstdirkey"),
                            data.getStringExtra("secret_dst_pdir_key"), data.getStringExtra("secret_path"));
                    if (dirid > 0L) {
                        caller.startUploadToDir(dirid, true);
                    } else {
                        caller.startUpload(true);
                    }
                } else {
                    finish();
                }
            }
        } else if (requestCode == REQUEST_SYSTEM_SELECT_FILE) {
            // Resets LockCodeManager's background flag on return from the platform picker,
            // whatever the result.
            LockCodeManager.getInstance().setInBackground(false);
            if (resultCode == Activity.RESULT_OK && data != null) {
                showLoadingDialog(getString(R.string.handling));
                // Copying can take long for large files, so it runs off the main thread while the
                // loading dialog stays up until onCopyFinished.
                new Thread(() -> handleSystemPickedUris(data)).start();
            } else {
                finish();
            }
        } else if (requestCode == REQUEST_PICK_FOLDER) {
            // A cancelled folder pick deletes every temp copy before closing, so copied files do
            // not outlive the picker.
            if (resultCode != Activity.RESULT_OK || data == null) {
                for (String path : selectedFiles) {
                    CursorUtils.deleteFile(PickerActivity.this, path);
                }
                finish();
            } else {
                handleSelectedFiles(data);
                // Returns early, so super.onActivityResult is skipped for this result; the
                // activity finishes later in saveAndFinish.
                return;
            }
        } else if (requestCode == REQUEST_SYSTEM_SELECT_BT_FILE) {
            // Unlike the plain file path, this copies synchronously on the main thread.
            LockCodeManager.getInstance().setInBackground(false);
            if (resultCode == Activity.RESULT_OK && data != null) {
                Uri[] uris = null;
                final ClipData clipData = data.getClipData();
                if (clipData != null && clipData.getItemCount() > 0) {
                    uris = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        uris[i] = item.getUri();
                    }
                }
                Uri uri = data.getData();
                if (uri != null) {
                    uris = new Uri[] {uri};
                }
                if (uris != null) {
                    ArrayList<String> selectFiles = copyUrisToLocal(uris);
                    List<FileInfo> files = new ArrayList<>(selectFiles.size());
                    for (String path : selectFiles) {
                        // A single non-torrent file rejects the whole batch: picking a.torrent and
                        // b.pdf shows the error toast and passes nothing on.
                        if (!FileUtils2.getExtension(path).equals("torrent")) {
                            ToastUtils.showTextToastContextTypeOnly(getApp(), "只能选择BT文件", TopToast.Type.ERROR);
                            finish();
                            return;
                        }
                        files.add(new FileInfo(new File(path)));
                    }
                    // The copied torrent files are handed over through setPendingFiles.
                    LocalTorrentPickerFragment fragment = LocalTorrentPickerFragment.newInstance(null);
                    fragment.setPendingFiles(files);
                }
            }
            // The activity closes on every outcome of the BT pick.
            finish();
        }
        // Reached for every request code except a successful folder pick.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onItemClick3(int pos) {
        PickerListView listener = getCurrentFragment();
        currentListView = listener;
        if (listener != null) {
            listener.onItemClick3(pos);
        }
    }

    @Override
    public void refresh() {
        super.refresh();
        refreshSelectState();
    }

    @Override
    public void onSelectAllAction() {
        super.onSelectAllAction();
        refreshSelectState();
    }

    /**
     * Acts as a toggle: a fully selected list is cleared, and any other list is asked to refresh.
     */
    public final void refreshSelectState() {
        PickerListView listener = getCurrentFragment();
        currentListView = listener;
        if (listener == null) {
            return;
        }
        if (listener.isSelectAll()) {
            currentListView.clearSelection();
        } else {
            currentListView.refresh();
        }
    }

    @Override
    public boolean isAllSelected() {
        // Assumes getCurrentFragment returns a list; a null result would throw here.
        return (currentListView = getCurrentFragment()).isSelectAll();
    }

    @Override
    public PickerListView getStorageListener() {
        return currentListView;
    }

    /**
     * Always false in this activity.
     */
    @Override
    public boolean isSelectMode() {
        return false;
    }

    /**
     * With no upload box present, uploads count as ready.
     */
    @Override
    public boolean isUploadReady() {
        UploadBoxFragment box =
                (UploadBoxFragment) getSupportFragmentManager().findFragmentByTag(TAG_UPLOAD);
        if (box != null) {
            return box.isReady();
        }
        return true;
    }

    @Override
    public List<MenuGroup> getMenuGroups() {
        PickerListView listener = getCurrentFragment();
        currentListView = listener;
        return listener == null ? null : listener.getMenuGroups();
    }

    /**
     * Returns a fixed value per dataType rather than counting selections. For 11 it returns 1 when
     * the config includes video, and 2 otherwise, including when the config is null.
     */
    @Override
    public int getSelectedCount() {
        switch (dataType) {
            case 10:
                return 3;
            case 11:
                return localMediaConfig != null && localMediaConfig.includeVideo ? 1 : 2;
            case 12:
                return 4;
            default:
                return 1;
        }
    }

    /**
     * For dataType 11 the paths come from every album in selectedMedia and are not deduplicated,
     * unlike in showMainFragment; other types ask the current list.
     */
    @Override
    public List<String> getSelectedPaths() {
        List<String> paths = new ArrayList<>();
        if (dataType == 11) {
            for (Map.Entry<String, List<String>> entry : selectedMedia.entrySet()) {
                paths.addAll(entry.getValue());
            }
        } else {
            PickerListView content = getCurrentFragment();
            currentListView = content;
            if (content != null) {
                paths.addAll(content.getSelectedPaths());
            }
        }
        return paths;
    }

    /**
     * For dataType 11 with an album fragment showing, that fragment is the list; in every other
     * case the main fragment supplies its current list. mainFragment is never set in selector
     * mode, which is why onKeyUp returns before calling this.
     */
    public final PickerListView getCurrentFragment() {
        if (dataType == 11
                && (currentFragment instanceof PickerAlbumImageFragment
                        || currentFragment instanceof PickerAlbumFragment)) {
            return (PickerListView) currentFragment;
        }
        if (dataType != 11) {
            return mainFragment.getCurrentListView();
        } else {
            return mainFragment.getCurrentListView();
        }
    }

    /**
     * With a count above zero, the title becomes picker_select followed by a type-specific footer;
     * for example dataType 12 with 3 selected uses video_footer_content formatted with 3. A count
     * of zero restores the saved title.
     */
    @Override
    public void setDisplayMode(int selectedNum) {
        if (selectedNum > 0) {
            StringBuilder res = new StringBuilder(getString(R.string.picker_select));
            switch (dataType) {
                case 13:
                    res.append(getString(R.string.common_footer_content, selectedNum));
                    break;
                case 11:
                    if (localMediaConfig == null || !localMediaConfig.includeVideo) {
                        res.append(getString(R.string.image_footer_content, selectedNum));
                    } else {
                        // When videos are included, the count is written as the number followed by
                        // the generic item string.
                        res.append(selectedNum).append(getString(R.string.item));
                    }
                    break;
                case 10:
                    res.append(getString(R.string.audio_footer_content, selectedNum));
                    break;
                case 12:
                    res.append(getString(R.string.video_footer_content, selectedNum));
                    break;
                default:
                    // Unlisted types clear the builder, so the title becomes empty.
                    res.setLength(0);
                    break;
            }
            setTitleInternal(res.toString());
        } else {
            setTitleInternal(title);
        }
        PickerListView content = getCurrentFragment();
        currentListView = content;
        // The album list fragment is skipped, and the left button changes only when the select-all
        // state actually flips and select-all was requested.
        if (content != null && !(content instanceof PickerAlbumFragment)) {
            if (isAllSelected != content.isSelectAll()) {
                isAllSelected = currentListView.isSelectAll();
                if (isNeedSelectAll) {
                    mLeftBtnText.setText(isAllSelected ? R.string.clear_all_selected : R.string.selectAll_text);
                }
            }
        }
        // Unlike the tag-based lookups, the box here is found by its container id.
        Fragment uploadBox = getSupportFragmentManager().findFragmentById(R.id.upload_box);
        if (uploadBox != null) {
            ((UploadBoxFragment) uploadBox).onSelectedCountChanged(selectedNum);
        }
    }

    /**
     * Keeps the text so setDisplayMode can restore it after a selection is cleared.
     */
    @Override
    public void setTitleText(String text) {
        super.setTitleText(text);
        this.title = text;
    }

    /**
     * Used for the temporary selection-count title, which must not overwrite the saved title.
     */
    public void setTitleInternal(String title) {
        super.setTitleText(title);
    }

    @Override
    public boolean onBackBtnClick() {
        return super.onBackBtnClick();
    }

    /**
     * Rebuilds the main fragment from the merged album selections and turns the left button back
     * into the select-all toggle.
     */
    public void showPhotoPicker() {
        showMainFragment();
        setTitleText(R.string.picker_photo_title);
        mLeftBtnText.setText(isAllSelected ? R.string.clear_all_selected : R.string.selectAll_text);
        setLeftBtnBg(0);
        mLeftBtnText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSelectAllClick(PickerActivity.this);
            }
        });
        refreshUploadBox();
    }

    /**
     * Works only from dataType 13 with a main fragment. The back button switches dataType back to
     * 13 and hides the music list again.
     */
    public void switchToMusicPicker() {
        if (dataType == 13 && mainFragment != null) {
            dataType = 10;
            setTitleText(getString(R.string.lib_music));
            setLeftBtnText(getString(R.string.back_btn_text), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setDataType(PickerActivity.this, 13);
                    getMainFragment(PickerActivity.this).showMusicList(false);
                }
            });
            mainFragment.showMusicList(true);
        }
    }

    /**
     * Stores the given map itself, without copying it, and recomputes the total: {A: [x, y], B:
     * [z]} gives 3.
     */
    public void setSelectedMedia(Map<String, List<String>> selectedMedia) {
        this.selectedMedia = selectedMedia;
        selectedCount = 0;
        for (Map.Entry<String, List<String>> entry : selectedMedia.entrySet()) {
            selectedCount += entry.getValue().size();
        }
        setDisplayMode(selectedCount);
    }

    /**
     * Passes the album's current selection, or null when it has none. The cast holds for lists
     * created by onPathChanged, which are ArrayLists, and any list supplied through
     * setSelectedMedia must also be an ArrayList.
     */
    public void showAlbum(String id, String name) {
        PickerAlbumImageFragment picker =
                PickerAlbumImageFragment.newInstance(id, name, (ArrayList<String>) selectedMedia.get(id));
        currentFragment = picker;
        replaceContentFragment(picker);
        setTitleText(name);
        mLeftBtnText.setText(isAllSelected ? R.string.clear_all_selected : R.string.selectAll_text);
        setLeftBtnBg(0);
        mLeftBtnText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSelectAllClick(PickerActivity.this);
            }
        });
        findUploadBox(name);
        refreshUploadBox();
    }

    /**
     * Sets the left button to return to the all-photos view and hides the upload picker while
     * albums are listed.
     */
    public void showAlbumList() {
        setTitleText(R.string.picker_pick_album_title);
        mLeftBtnText.setVisibility(View.VISIBLE);
        mLeftBtnText.setText(R.string.picker_all_photo);
        mLeftBtnText.setBackgroundResource(R.drawable.icon_title_bar_back);
        mLeftBtnText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPhotoPicker();
            }
        });

        PickerAlbumFragment picker = PickerAlbumFragment.newInstance();
        replaceContentFragment(picker);
        // commitAllowingStateLoss only schedules the transaction, so currentFragment is updated
        // before the fragment is actually attached.
        currentFragment = picker;

        findUploadBox(getString(R.string.picker_all_photo));
        resetUploadBox();
    }

    /**
     * replace removes whatever occupies main_content; allowing state loss avoids an exception
     * after state is saved, but the change may be lost on restore.
     */
    public void replaceContentFragment(Fragment fragment) {
        FragmentTransaction xfer = getSupportFragmentManager().beginTransaction();
        xfer.replace(R.id.main_content, fragment, TAG_FRAGMENT_CONTENT);
        xfer.commitAllowingStateLoss();
    }

    /**
     * Removes both old fragments, which are the same object when the main picker is showing. It
     * merges every album's selection into a set, so {A: [p1, p2], B: [p2, p3]} becomes p1, p2, p3
     * in HashSet order, and passes that list with the launch extras to a new MainPickerFragment.
     */
    public void showMainFragment() {
        FragmentTransaction xfer = getSupportFragmentManager().beginTransaction();
        xfer.remove(mainFragment);
        xfer.remove(currentFragment);
        Iterator<Map.Entry<String, List<String>>> iterator = selectedMedia.entrySet().iterator();
        Set<String> set = new HashSet<>();
        while (iterator.hasNext()) {
            List<String> pathList = iterator.next().getValue();
            set.addAll(pathList);
        }
        List<String> selectedList = new ArrayList<>(set);
        Bundle extras = getIntent().getExtras();
        extras.putStringArrayList("key_selected_media",
                (ArrayList<String>) selectedList);
        mainFragment = MainPickerFragment.newInstance(extras);
        xfer.add(R.id.main_content, mainFragment, TAG_FRAGMENT_CONTENT);
        currentFragment = mainFragment;
        xfer.commitAllowingStateLoss();
    }

    public void findUploadBox(String albumName) {
        Fragment fragment =
                getSupportFragmentManager().findFragmentById(R.id.upload_box);
        if (fragment != null) {
            UploadBoxFragment caller = (UploadBoxFragment) fragment;
        }
    }

    /**
     * Replaces the selection stored for one path and adjusts the total by the difference: a stored
     * list of 2 replaced by 5 adds 3. A null partial counts as empty, and partial is copied, so
     * later changes to the caller's list do not reach the map.
     */
    @Override
    public void onPathChanged(String path, List<String> partial) {
        List<String> selected = selectedMedia.get(path);
        if (selected == null) {
            selected = partial == null ? new ArrayList<String>() : new ArrayList<String>(partial);
            selectedMedia.put(path, selected);
            selectedCount += partial == null ? 0 : partial.size();
        } else {
            selectedCount -= selected.size();
            selectedCount += partial == null ? 0 : partial.size();
            selected.clear();
            if (partial != null) {
                selected.addAll(partial);
            }
        }
        setDisplayMode(selectedCount);
    }

    /**
     * Hides the upload box's picker part, for example while the album list is shown.
     */
    public void resetUploadBox() {
        UploadBoxFragment fragment =
                (UploadBoxFragment) getSupportFragmentManager().findFragmentByTag(TAG_UPLOAD);
        if (fragment != null) {
            fragment.hidePicker(false);
        }
    }

    /**
     * Only stores the flag; nothing in this activity reads it.
     */
    @Override
    public void setEmptyVisible(boolean visible) {
        uploadEnabled = visible;
    }

    /**
     * Shows the upload box's picker part again after switching to a photo list.
     */
    public void refreshUploadBox() {
        UploadBoxFragment fragment =
                (UploadBoxFragment) getSupportFragmentManager().findFragmentByTag(TAG_UPLOAD);
        if (fragment != null) {
            fragment.showPicker(false);
        }
    }

    /**
     * Returns the upload box's directory id, or 0 when no box exists.
     */
    public long getUploadSize() {
        UploadBoxFragment box =
                (UploadBoxFragment) getSupportFragmentManager().findFragmentByTag(TAG_UPLOAD);
        if (box != null) {
            return box.getUploadDirId();
        }
        return 0L;
    }

    /** The picker of un-backed-up photos (upload box type 102) is the backup entry. */
    public boolean isBackupEntry() {
        return uploadBoxType == 102;
    }

    /**
     * The enabled flag is passed straight through to setQualityOptions together with the
     * destination path.
     */
    public void setUploadBoxState(boolean enabled, String dstPath) {
        Fragment fragment =
                getSupportFragmentManager().findFragmentById(R.id.upload_box);
        if (fragment != null) {
            UploadBoxFragment caller = (UploadBoxFragment) fragment;
            if (enabled) {
                caller.setQualityOptions(true, dstPath);
            } else {
                caller.setQualityOptions(false, dstPath);
            }
        }
    }

    /**
     * Throws when the activity is started without extras. Defaults are dataType 10 and upload box
     * type 101, and the title stays empty unless a non-empty one is supplied.
     */
    public final void parseArguments() {
        if (getIntent() == null || getIntent().getExtras() == null) {
            throw new IllegalArgumentException("args extra invalid");
        }
        IntentParams params = new IntentParams(getIntent());
        // The class loader is set so that the PickerLocalMediaConfig Parcelable in "config" can be
        // unmarshalled from the bundle.
        params.getExtras().setClassLoader(getClass().getClassLoader());
        dataType = params.getInt("data_type", 10);
        uploadBoxType = params.getInt("upload_box_type", 101);
        isNeedFilter = params.getBoolean("is_need_filter", false);
        localMediaConfig = (PickerLocalMediaConfig) params.get("config");
        isNeedSelectAll = params.getBoolean("is_need_select_all", false);
        needOpenSystemSelector = params.getBoolean("is_need_open_system_selector", false);
        needOpenSystemSelectorForBt = params.getBoolean("is_need_open_system_selector_for_bt", false);

        isSecretType = params.getBoolean("key_secret_type", false);
        if (isSecretType) {
            uploadPathKey = params.getString("upload_path_key");
        } else {
            uploadPathId = params.getString("upload_path_id");
        }
        String str = params.getString("title");
        if (!TextUtils.isEmpty(str)) {
            title = str;
        }
        // A fresh map on every parse, so selections do not carry over between launches.
        selectedMedia = new HashMap<>();
    }

    /**
     * Reuses a content fragment restored by the FragmentManager when one exists; the upload box
     * and main picker are added only on a fresh start.
     */
    public final void initViews() {
        setTheme(R.style.default_theme_no_window_background);
        setContentView(R.layout.activity_main_picker);
        FragmentManager fm = getSupportFragmentManager();
        currentFragment = fm.findFragmentByTag(TAG_FRAGMENT_CONTENT);
        mainFragment = currentFragment instanceof MainPickerFragment ? (MainPickerFragment) currentFragment
                : MainPickerFragment.newInstance(getIntent().getExtras());
        // Type 102 gets a DownloadBoxFragment. Otherwise the box is created from the secret key or
        // from the cloud path id, depending on the mode.
        UploadBoxFragment uploadFragment = uploadBoxType == 102 ?
                new DownloadBoxFragment() :
                (isSecretType ? UploadBoxFragment.newInstanceWithKey(uploadPathKey) :
                        UploadBoxFragment.newInstanceWithId(uploadPathId));

        // After recreation, the FragmentManager has already restored both fragments, so adding
        // them again would create duplicates.
        if (currentFragment == null) {
            FragmentTransaction xfer = fm.beginTransaction();
            xfer.add(R.id.upload_box, uploadFragment, TAG_UPLOAD);
            xfer.add(R.id.main_content, mainFragment, TAG_FRAGMENT_CONTENT);
            xfer.commit();
        }
        // Left button: select-all when requested for dataType 11, an album-list entry for dataType
        // 11 otherwise, and empty for every other type.
        if (dataType == 11 && isNeedSelectAll) {
            mLeftBtnText.setText(R.string.selectAll_text);
            setLeftBtnBg(0);
            mLeftBtnText.setOnClickListener(v -> {
                ReportDispatcher.reportById(4703);
                onSelectAllClick(PickerActivity.this);
            });
        } else if (dataType == 11) {
            mLeftBtnText.setText(R.string.gallery_title);
            mLeftBtnText.setBackgroundResource(R.drawable.icon_title_bar_back);
            mLeftBtnText.setOnClickListener(v -> {
                // Report events are sent only outside secret mode.
                if (!isSecret(PickerActivity.this)) {
                    ReportDispatcher.reportById(34026);
                }
                showAlbumList();
            });
        } else {
            mLeftBtnText.setText("");
        }

        // The cancel button closes the picker without returning any result.
        mRightBtnText.setText(R.string.cancel_text);
        mRightBtnText.setVisibility(View.VISIBLE);
        mRightBtnText.setOnClickListener(v -> {
            if (!isSecret(PickerActivity.this)) {
                ReportDispatcher.reportById(34027);
            }
            finish();
        });

        setTitleText(title);
        // Tapping the title area opens the album list whatever the dataType.
        mCenterContentContainer.setOnClickListener(v -> {
            if (!isSecret(PickerActivity.this)) {
                ReportDispatcher.reportById(34026);
            }
            showAlbumList();
        });
    }

    /**
     * Static accessors let the click listeners above read and change the activity's fields.
     */
    public static boolean isSecret(PickerActivity activity) {
        return activity.isSecretType;
    }

    public static int setDataType(PickerActivity activity, int dataType) {
        return activity.dataType = dataType;
    }

    public static MainPickerFragment getMainFragment(PickerActivity activity) {
        return activity.mainFragment;
    }

    public static void onSelectAllClick(PickerActivity activity) {
        activity.refreshSelectState();
    }

    /**
     * Same test as isBackupEntry.
     */
    public boolean isUploadBoxMode() {
        return uploadBoxType == 102;
    }
}
