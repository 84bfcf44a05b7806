/*
 * Hosts a rich-text note screen that either creates a note or opens an existing one, and routes
 * editor, dialog, image and sharing events to a ViewRichTextController and a NoteSyncer. A note
 * without a cloud key is created at once in onCreate. A keyed note is loaded on the thread pool,
 * and the editor is set up only when message 20 brings the NoteItem back through handleMsg. Saved
 * HTML passes through saveContent, which either fetches a newly created note once or updates the
 * modify time of an existing one. Images from the camera, the device gallery or cloud storage are
 * copied or downloaded into the note cache, then inserted as file-scheme HTML through the
 * controller.
 */
package com.qq.qcloud.note.richtext;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.activity.detail.DetailActionCallback;
import com.qq.qcloud.activity.detail.FileOperateDialogFragment;
import com.qq.qcloud.activity.tools.CameraActivity;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.adapter.ListItems.CommonItem;
import com.qq.qcloud.adapter.ListItems.NoteItem;
import com.qq.qcloud.ai.AddAIActivity;
import com.qq.qcloud.note.NoteListActivity;
import com.qq.qcloud.picker.CloudImagePickerActivity;
import com.qq.qcloud.picker.PickerActivityForShare;
import com.qq.qcloud.share.ShareException;
import com.qq.qcloud.share.creator.ShareLinkCreator;
import com.qq.qcloud.share.service.ShareLinkService;
import com.qq.qcloud.utils.AsyncJob;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.utils.FileUtils2;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.Schema;
import com.qq.qcloud.utils.ThumbnailUtils;
import com.qq.qcloud.utils.UrlHelper;
import com.tencent.weiyun.lite.utils.UIHelper;

import app.note.HtmlNoteUtils;
import app.note.NoteCacheUtil;
import app.note.NoteLoadTask;
import app.note.NoteSyncer;

import app.thread.ThreadUtil2;

import app.download.DownloadListener2;
import app.download.DownloadRequest;
import app.download.DownloadResponse;
import app.event.EventCenter;
import app.menu2.ItemMenuDialog;
import app.ui.bottompopup.BottomPopupDialog;
import app.provider.UserActivityTracker;
import app.recent.listener.CommonItemListener;
import app.share4.ShareListener;
import task.TaskRunner.TaskContext;

import ui.dialog.AlertDialogFragment;

import download.DownloadManager2;
import download.DownloadStatusHelper;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import vapor.event.EventMode;
import vapor.event.Subscribe;

/**
 * Acts as the callback target for the syncer, the bottom image-source popup, the file operation
 * dialog and item menus, so most of its public methods are invoked by those collaborators rather
 * than by callers in this activity.
 */
public class ViewRichTextActivity extends BaseFragmentActivity implements CommonItemListener,
        DetailActionCallback, BottomPopupDialog.NoteActionListener,
        NoteSyncer.NoteSyncCallback {

    private static final String TAG = "ViewRichTextActivity";
    private static final String TAG_DETAIL_OPERATION = "tag_detail_operation";
    private static final String TAG_EXIT_CONFIRM = "exit_confirm";
    /**
     * The dialog ids 200 to 203 are handed to AlertDialogFragment builders and come back through
     * onDialogClick, so they must stay distinct from ids handled by the superclass.
     */
    private static final int DIALOG_EXIT_POSITIVE = 200;
    private static final int DIALOG_EXIT_NEGATIVE = 201;
    private static final int DIALOG_INSERT_LINK_SAVE = 202;
    private static final int DIALOG_INSERT_LINK_CANCEL = 203;
    private static final int REQ_SHORT_NOTE_SHEET = 75;
    private static final int REQ_CAMERA = 1003;
    private static final String TAG_INSERT_LINK = "insert_link";
    private static final int REQ_RECOGNITION = 1002;
    private static final int REQ_IMAGE_FROM_DEVICE = 1004;
    private static final int REQ_IMAGE_FROM_CLOUD = 1005;
    /**
     * Delayed message that drops the editor back to preview; scheduleTimeout posts it and
     * removeHandlerMessages cancels it.
     */
    private static final int MSG_TIMEOUT_MODE = 19;
    /**
     * Cloud keys with this prefix mark notes that exist only locally; such keys are later swapped
     * for server keys by handleCreateEvent.
     */
    private static final String LOCAL_KEY_PREFIX = "LOCAL_";

    public static void setFontScaleEnabled(boolean enabled) {
        EditorController.setFontScaleEnabled(enabled);
    }

    public static void setNamedFontSizes(boolean enabled) {
        EditorController.setUseNamedFontSizes(enabled);
    }

    public static void start(Activity activity, CommonItem item) {
        start(activity, item, false);
    }

    /**
     * Every extra written here is read back by initFromIntent; no note_group_id is set, so a new
     * note started this way gets group -1.
     */
    public static void start(Activity activity, CommonItem item, boolean forceGotoList) {
        Intent intent = new Intent(activity, ViewRichTextActivity.class);
        // Recording the launch origin lets finishWithResult avoid opening the note list on top of
        // the list that started this screen.
        if (activity instanceof NoteListActivity) {
            intent.putExtra("from.note_list", true);
        }
        if (item != null) {
            intent.putExtra("cloud_key", item.getCloudKey());
            // meta.id is only consulted when the cloud key carries the local prefix.
            intent.putExtra("meta.id", item.id);
        }
        intent.putExtra("force_goto_list", forceGotoList);
        activity.startActivity(intent);
    }

    /**
     * Unlike start, this variant passes a note group id and never sets force_goto_list, which
     * therefore reads as false.
     */
    public static void startForResult(Activity activity, Fragment fragment, int requestCode, CommonItem item, int noteGroupId) {
        Intent intent = new Intent(activity, ViewRichTextActivity.class);
        if (activity instanceof NoteListActivity) {
            intent.putExtra("from.note_list", true);
        }
        if (item != null) {
            intent.putExtra("cloud_key", item.getCloudKey());
            intent.putExtra("meta.id", item.id);
        }
        intent.putExtra("note_group_id", noteGroupId);
        // Launching through the fragment, when one is given, sends the result to that fragment's
        // onActivityResult rather than the activity's.
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * The controller is created during construction with this activity and lives until onDestroy
     * calls release.
     */
    public final ViewRichTextController controller = new ViewRichTextController(this);

    public static ViewRichTextController getController(ViewRichTextActivity activity) {
        return activity.controller;
    }

    public final NoteSyncer syncer = new NoteSyncer(this);

    public static void insertLink(ViewRichTextActivity activity, String linkUrl) {
        activity.showInsertLinkDialog(linkUrl);
    }

    public static NoteItem getNoteItem(ViewRichTextActivity activity) {
        return activity.noteItem;
    }

    /**
     * Runs on the main thread for NotePair events; the activity is registered for them only while
     * a local-key or freshly created note awaits its server key.
     */
    @Subscribe(EventMode.MAIN)
    private void handleCreateEvent(NoteSyncer.NotePair pair) {
        if (isFinishing() || pair == null) return;
        // The pair's key must equal the current cloud key and its value must be non-empty. For
        // example, a pair whose key is LOCAL_x and whose value is a server key replaces LOCAL_x on
        // the note, and then stops listening because no further swap is expected.
        if (noteItem != null && TextUtils.equals(pair.key, noteItem.getCloudKey()) && !TextUtils.isEmpty(pair.value)) {
            noteItem.setCloudKey(pair.value);
            EventCenter.getInstance().unregister(this);
        }
    }

    public static NoteSyncer getPresenter(ViewRichTextActivity activity) {
        return activity.syncer;
    }

    /**
     * Stays null while a keyed note is loading, which is why onPause and onResume check it before
     * touching the controller.
     */
    public NoteItem noteItem;
    /**
     * Set true for notes without a cloud key and cleared by saveContent once the first save starts
     * a fetch; onFetchResult sets it again on failure so the next save retries.
     */
    public volatile boolean isNewNote;
    public boolean fromNoteList;
    public boolean forceGotoList;
    public ItemMenuDialog tipDialog;
    /**
     * Guards showTipDialog against double opening; message 18, sent 250 ms later, clears it.
     */
    public boolean isSaving;
    /**
     * Holds the link shown in the insert dialog so the DIALOG_INSERT_LINK_SAVE branch of
     * onDialogClick can insert it after the user confirms.
     */
    public String linkUrl;
    /**
     * Path handed to CameraActivity; onActivityResult reads it once and clears it.
     */
    public String cameraImagePath;
    public BottomPopupDialog bottomPopupDialog;

    public static boolean setNewNote(ViewRichTextActivity activity, boolean isNewNote) {
        activity.isNewNote = isNewNote;
        return isNewNote;
    }

    /**
     * The value comes from the editor's font-scale flag, the same flag setFontScaleEnabled and
     * setFavoriteEnabled write.
     */
    public static boolean isFavoriteEnabled() {
        return EditorController.isFontScaleEnabled();
    }

    /**
     * The value comes from the editor's named-font-sizes flag, also written by setNamedFontSizes
     * and setEncryptEnabled.
     */
    public static boolean isEncryptEnabled() {
        return EditorController.isNamedFontSizes();
    }

    /** Sets the flag isFavoriteEnabled reads, the font-scale flag of EditorController. */
    public static void setFavoriteEnabled(boolean enabled) {
        EditorController.setFontScaleEnabled(enabled);
    }

    /** Sets the flag isEncryptEnabled reads, the named-font-sizes flag of EditorController. */
    public static void setEncryptEnabled(boolean enabled) {
        EditorController.setUseNamedFontSizes(enabled);
    }

    public void openSharePicker() {
        PickerActivityForShare.startCloudFilePicker(this, 1001, 2005, 3004);
    }

    @Override
    public void onModifyTimeLoaded(long modifyTime) {
        noteItem.modifyTime = modifyTime;
    }

    /**
     * The popup is built lazily on first use and then reused; the item ids 1, 2 and 3 must match
     * the cases in onItemSelected.
     */
    public void showImageSourceDialog() {
        if (bottomPopupDialog == null) {
            bottomPopupDialog = new BottomPopupDialog(this, this,
                    R.layout.richtext_bottom_popup_dialog);
            bottomPopupDialog.addStyledItem(1,
                    getString(R.string.editor_rt_image_source_photo),
                    null, null, true);

            bottomPopupDialog.addStyledItem(2,
                    getString(R.string.editor_rt_image_source_gallery),
                    null, null, true);

            bottomPopupDialog.addStyledItem(3,
                    getString(R.string.editor_rt_image_source_cloud),
                    null, null, true);
        }
        bottomPopupDialog.show();
    }

    public void openAIActivity() {
        AddAIActivity.launchForResult(this, null, REQ_RECOGNITION);
    }

    public final void showInsertLinkDialog(String linkUrl) {
        // An empty link opens no dialog and leaves the previously stored linkUrl untouched.
        if (TextUtils.isEmpty(linkUrl)) return;
        this.linkUrl = linkUrl;
        new AlertDialogFragment.Builder()
                .setMessage(getString(R.string.note_link_message, linkUrl))
                .setTitle2(getString(R.string.note_link_title))
                .setMessageGravity(Gravity.CENTER)
                .setPositiveButton(getString(R.string.note_link_insert), DIALOG_INSERT_LINK_SAVE)
                .setNegativeId(DIALOG_INSERT_LINK_CANCEL)
                .build()
                .show(getSupportFragmentManager(), TAG_INSERT_LINK);
    }

    /**
     * The image file is created in the note cache for the current user before launching, and its
     * path is kept in cameraImagePath for the REQ_CAMERA result.
     */
    public final void openCamera() {
        checkAndRequestCameraPermission(1, false);
        // The call passes true to setDisableShowLock before the camera activity starts.
        setDisableShowLock(true);
        cameraImagePath = NoteCacheUtil.createImageFile(getUin()).getAbsolutePath();
        CameraActivity.startForResult(this, null, REQ_CAMERA, cameraImagePath);
    }

    /**
     * Cancels a pending preview switch, for example while the user keeps editing.
     */
    public void removeHandlerMessages() {
        getHandler().removeMessages(MSG_TIMEOUT_MODE);
    }

    /**
     * For a new note with no title yet, the placeholder string for a new note is shown; an
     * existing note with an empty title returns that empty title.
     */
    public String getNoteTitle() {
        String caption = noteItem.getTitle();
        // 需要处理 new note title 的展示
        if (TextUtils.isEmpty(caption) && isNewNote) {
            caption = getString(R.string.note_pure_new_str);
        }
        return caption;
    }

    /**
     * Derives the title from the HTML, passing the string for an image-only note and the number 20
     * to the extractor, and tells the controller only when the title actually changed.
     */
    public void saveContent(String html) {
        String title = HtmlNoteUtils.extractTitle(html, getString(R.string.note_pure_image_str), 20);
        if (!TextUtils.equals(title, noteItem.getTitle())) {
            noteItem.setTitle(title);
            controller.onCaptionChanged(title);
        }
        noteItem.content = html;
        // The first save of a new note clears the flag, listens for the local-to-server key swap
        // and asks the syncer to fetch the note; later saves only refresh the modify time.
        if (isNewNote) {
            isNewNote = false;
            EventCenter.getInstance().register(this);
            syncer.fetchNote(noteItem);
        } else {
            syncer.updateModifyTime(noteItem);
        }
    }

    /**
     * The fetched item replaces the held one, but the current HTML is copied over first so edits
     * made before the fetch returned are kept; a null item leaves everything as is.
     */
    public void updateNoteItem(NoteItem item) {
        if (item != null) {
            item.content = noteItem.content;
            noteItem = item;
        }
    }

    @Override
    public void deleteFileSuc(CommonItem item) {
        showBubbleSucc(getString(R.string.batch_delete_success));
        finishWithResult();
    }

    @Override
    public CommonItem getItem() {
        return noteItem;
    }

    /**
     * Handles messages posted on this activity's handler: 18 from showTipDialog, MSG_TIMEOUT_MODE
     * from scheduleTimeout, and 20, the number initFromIntent passes to NoteLoadTask.
     */
    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
            case 18:
                isSaving = false;
                break;
            // After switching to preview, the timeout is armed again only if the controller still
            // reports editing, so the check repeats every 10 seconds while editing lasts.
            case MSG_TIMEOUT_MODE:
                controller.switchToPreview();
                if (controller.isEditing()) {
                    scheduleTimeout();
                }
                break;
            // A note that is already present means this is a repeated load result, so only the
            // loading dialog is closed.
            case 20:
                if (noteItem != null) {
                    dismissLoadingDialog();
                    return;
                }
                noteItem = (NoteItem) msg.obj;
                if (noteItem == null) {
                    LogUtils.logError(TAG, "read intent data failed and returns");
                    finishWithResult();
                    return;
                }
                // A loaded note without content cannot be shown; a failure bubble appears only
                // when the network status check passes, and the screen then closes.
                if (TextUtils.isEmpty(noteItem.content)) {
                    LogUtils.logError(TAG, "init NoteItem, comment is empty.");
                    dismissLoadingDialog();
                    if (checkAndShowNetworkStatus(true)) {
                        showBubbleFail(R.string.note_item_is_loading_failed);
                    }
                    finishWithResult();
                    return;
                }
                String key = noteItem.getCloudKey();
                // Local-only notes must catch the later NotePair event that supplies their server
                // key.
                if (!TextUtils.isEmpty(key) && key.startsWith(LOCAL_KEY_PREFIX)) {
                    EventCenter.getInstance().register(this);
                }
                // Initialisation is deferred to this point for keyed notes, and onResume is
                // replayed because the real onResume ran while noteItem was still null.
                controller.initController();
                controller.onResume();
                break;
            default:
                break;
        }
    }

    /**
     * The message differs for creating and for modifying a note; the two buttons come back as
     * DIALOG_EXIT_POSITIVE and DIALOG_EXIT_NEGATIVE.
     */
    public void showExitConfirm() {
        AlertDialogFragment.Builder.create()
                .setMessage(getString(isNewNote ? R.string.rich_text_save_create : R.string.rich_text_save_modify))
                .setPositiveButton(getString(R.string.yes), DIALOG_EXIT_POSITIVE)
                .setNegativeButton(getString(R.string.no), DIALOG_EXIT_NEGATIVE)
                .build()
                .show(getSupportFragmentManager(), TAG_EXIT_CONFIRM);
    }

    /**
     * The syncer may report from any thread, so the UI work is posted to the main thread and
     * skipped once the activity is finishing.
     */
    @Override
    public void onUploadResult(final boolean success, final String msg) {
        ThreadUtil2.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) return;
                dismissLoadingDialog();
                showBubble(success ? getString(R.string.batch_delete_success) : msg);
            }
        });
    }

    @Override
    public void rename(String name) {

    }

    public String getContent() {
        return noteItem.content;
    }

    /**
     * A note whose id is -1 only shows the success bubble; any other id shows a loading dialog and
     * hands the note to the syncer's uploadNote, whose result closes that dialog in
     * onUploadResult.
     */
    public void deleteNote() {
        ThreadUtil2.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) return;
                if (getNoteItem(ViewRichTextActivity.this).id == -1L) {
                    showBubble(getString(R.string.batch_delete_success));
                } else {
                    showLoadingDialog(getString(R.string.view_delete_ing));
                    getPresenter(ViewRichTextActivity.this).uploadNote(getNoteItem(ViewRichTextActivity.this));
                }
            }
        });
    }

    @Override
    public void moveFileSuc(CommonItem item) {

    }

    @Override
    public void moveDirFileToBoxSuc(CommonItem item) {

    }

    @Override
    public void moveSecretFileToDirSuc(CommonItem item) {

    }

    /**
     * Any result other than RESULT_OK is ignored, including one for a request code the superclass
     * would handle.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQ_RECOGNITION:
                String content = data == null ? null : data.getStringExtra("intent_key_ocr_result");
                String path = data == null ? null : data.getStringExtra("intent_key_ocr_image");
                // Recognised text is applied only together with the source image path, which is
                // wrapped in the file scheme first.
                if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(path)) {
                    controller.applyText(content, Schema.FILE.wrap(path));
                }
                break;
            case REQ_CAMERA:
                // The path is read and the field cleared before the background work starts, so a
                // later result cannot reuse a path that is about to be deleted.
                final String path2 = cameraImagePath;
                cameraImagePath = null;
                if (!TextUtils.isEmpty(path2) && new File(path2).exists()) {
                    showLoadingDialog(getString(R.string.note_image_saving));
                    AsyncJob.execute(new AsyncJob<String>(getHandler()) {
                        @Override
                        public void onCancelled() {
                            if (isFinishing()) return;
                            dismissLoadingDialog();
                        }

                        @Override
                        public String doInBackground(TaskContext taskContext) {
                            // Cancellation or a finishing activity yields null, which
                            // onPostExecute treats as nothing to insert.
                            if (taskContext.isCancelled()) return null;
                            if (isFinishing()) return null;
                            File file = NoteCacheUtil.createImageFile(getUin());
                            // When the screen-sized copy cannot be written, the new file is
                            // deleted but its path is still returned; onPostExecute's existence
                            // check then inserts nothing.
                            if (!ThumbnailUtils.saveScreenSizedThumbnail(path2, file.getAbsolutePath())) {
                                file.delete();
                            }
                            // The full-size camera file is removed in both cases, leaving only the
                            // scaled copy in the cache.
                            new File(path2).delete();
                            return file.getAbsolutePath();
                        }

                        @Override
                        public void onPostExecute(TaskContext taskContext, String imagePath) {
                            if (isFinishing()) return;
                            dismissLoadingDialog();
                            if (!TextUtils.isEmpty(imagePath) && new File(imagePath).exists()) {
                                String encodedImagePath = Schema.FILE.wrap(imagePath);
                                getController(ViewRichTextActivity.this).setHtml(encodedImagePath);
                            }
                        }
                    });
                }
                break;
            // The picked document is copied into a fresh cache file, and any error is logged
            // instead of thrown.
            case REQ_IMAGE_FROM_DEVICE: {
                Uri uri = data.getData();
                if (uri != null) {
                    File file = NoteCacheUtil.createImageFile(getUin());
                    try {
                        LogUtils.logInfo(TAG, "[onActivityResult] image gallery copy file, isSuccess:" + FileUtils2.copyToFile(getContentResolver().openInputStream(uri), file));
                    } catch (Throwable e) {
                        LogUtils.logErrorThrowable(TAG, "[onActivityResult] image gallery error", e);
                    }
                    final String imagePath = file.getAbsolutePath();
                    // Insertion relies on the file existing after the copy; if the copy failed and
                    // left no file, nothing is added.
                    if (!TextUtils.isEmpty(imagePath) && file.exists()) {
                        String encodedGalleryImagePath = Schema.FILE.wrap(imagePath);
                        controller.setHtml(encodedGalleryImagePath);
                    }
                }
                break;
            }
            case REQ_IMAGE_FROM_CLOUD: {
                CommonItem item = CloudImagePickerActivity.getPickedItem(data);
                // Only image items are downloaded; other picked items are ignored.
                if (item instanceof ListItems.ImageItem) {
                    downloadCloudImage((ListItems.ImageItem) item);
                }
                break;
            }
            case REQ_SHORT_NOTE_SHEET:
                if (resultCode == RESULT_OK) {
                    // The shared static selection is copied and then cleared so the next share
                    // starts empty.
                    List<CommonItem> shareItems = new ArrayList<>(ShareLinkService.selectedItems);
                    ShareLinkService.selectedItems.clear();
                    new ShareLinkCreator(null, shareItems).init(8,
                            new ShareListener<String>() {
                                @Override
                                public void onProgress(long process) {

                                }

                                @Override
                                public void onError(ShareException e, boolean needLock) {
                                    showBubbleFail(e.getMessage());
                                }

                                @Override
                                public void success(String url) {
                                    // On success the generated URL goes through insertLink, so the
                                    // user confirms it in the insert-link dialog before it reaches
                                    // the note.
                                    StringBuffer sb = new StringBuffer("").append(url);
                                    insertLink(ViewRichTextActivity.this, sb.toString());
                                }
                            });
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Back handling is left entirely to the controller, which may call showExitConfirm or finish
     * through this activity.
     */
    @Override
    public void onBackPressed() {
        controller.onBackPressed();
    }

    /**
     * Open popups are dismissed before the new configuration is applied rather than kept across
     * the change.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (tipDialog != null && !tipDialog.isDismissed()) {
            tipDialog.dismiss();
        }
        if (bottomPopupDialog != null && bottomPopupDialog.isShowing()) {
            bottomPopupDialog.dismiss();
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * initFromIntent returns true only for a new note, which is initialised and put into editing
     * at once; for any other note a loading dialog stays until message 20 arrives.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewNoTitle(R.layout.activity_rich_text);
        if (initFromIntent()) {
            controller.initController();
            if (isNewNote) {
                controller.setEditing(true);
            }
        } else{
            showLoadingDialog(getString(R.string.note_item_is_loading));
        }
    }

    /**
     * The detail fragment is dismissed allowing state loss because onDestroy runs after state may
     * already be saved.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        controller.release();
        if (detailFragment != null) {
            detailFragment.dismissAllowingStateLoss();
        }
    }

    @Override
    public boolean onDialogClick(int dialogId, Bundle bundle) {
        switch (dialogId) {
            // Confirming exit shows the content or the empty state, then goes through
            // finishOrMarkExit, which opens the note list when this screen was not started from
            // it.
            case DIALOG_EXIT_POSITIVE:
                AlertDialogFragment positiveDialog = (AlertDialogFragment) getSupportFragmentManager().findFragmentByTag(TAG_EXIT_CONFIRM);
                if (positiveDialog != null) {
                    positiveDialog.dismissAllowingStateLoss();
                }
                controller.showContentOrEmpty();
                finishOrMarkExit();
                return true;
            // Declining exit finishes directly, so the list opens only if force_goto_list was
            // already set.
            case DIALOG_EXIT_NEGATIVE:
                AlertDialogFragment negativeDialog = (AlertDialogFragment) getSupportFragmentManager().findFragmentByTag(TAG_EXIT_CONFIRM);
                if (negativeDialog != null) {
                    negativeDialog.dismissAllowingStateLoss();
                }
                finishWithResult();
                return true;
            // The link inserted is the one stored by showInsertLinkDialog.
            case DIALOG_INSERT_LINK_SAVE:
                AlertDialogFragment saveDialog = (AlertDialogFragment) getSupportFragmentManager().findFragmentByTag(TAG_INSERT_LINK);
                if (saveDialog != null) {
                    saveDialog.dismissAllowingStateLoss();
                }
                controller.insertText(linkUrl);
                return true;
            case DIALOG_INSERT_LINK_CANCEL:
                AlertDialogFragment cancelDialog = (AlertDialogFragment) getSupportFragmentManager().findFragmentByTag(TAG_INSERT_LINK);
                if (cancelDialog != null) {
                    cancelDialog.dismissAllowingStateLoss();
                }
                return true;
        }
        return super.onDialogClick(dialogId, bundle);
    }

    @Override
    public void onOperationDialogDismiss() {

    }

    @Override
    public void onPause() {
        super.onPause();
        // Before the async load completes there is nothing for the controller to pause.
        if (noteItem != null) {
            controller.onPause();
        }
    }

    /**
     * Mask 1 is the value openCamera passes to the permission check, so a grant for it starts the
     * camera flow again.
     */
    @Override
    public void onRequestPermissionsHasGranted(int mask, @NonNull String[] permissions, @NonNull boolean[] grantResults) {
        if (mask == 1) {
            openCamera();
        } else {
            super.onRequestPermissionsHasGranted(mask, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The controller is resumed only after the note exists; a keyed note that is still loading
        // gets this call from handleMsg instead.
        if (noteItem != null) {
            controller.onResume();
            if (isNewNote) {
                // For a new note, a caption stored under key 10 of the event tracker is applied to
                // the controller 500 ms later, and only when it is non-empty.
                final String caption = (String) VelneliaApplication.getInstance().getEventTracker().get(10);
                if (!TextUtils.isEmpty(caption)) {
                    getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getController(ViewRichTextActivity.this).setCaption(caption);
                        }
                    }, 500);
                }

            }
        }
    }

    @Override
    public void onUserInteraction() {
        UserActivityTracker.markActive();
        super.onUserInteraction();
    }

    /**
     * The window focus state is forwarded to the controller every time it changes.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        controller.onFocusGained(hasFocus);
    }

    /**
     * Reports the outcome of the fetch started by saveContent.
     */
    @Override
    public void onFetchResult(final boolean success, final NoteItem originItem, final String msg) {
        ThreadUtil2.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) return;
                // Success swaps in the fetched item while keeping the current content; failure
                // shows the message and marks the note as new again, so the next saveContent
                // fetches once more.
                if (success) {
                    updateNoteItem(originItem);
                } else {
                    showBubble(msg);
                    setNewNote(ViewRichTextActivity.this, true);
                }
            }
        });
    }

    @Override
    public void notifyDataChange() {
    }

    /**
     * Flag 12 shares the current note as an image whatever the list holds; any other flag needs a
     * non-empty list and opens the operation dialog for the first item only.
     */
    @Override
    public void onCommonItemsChanged(List<CommonItem> items, int operateFlag) {
        if (operateFlag == 12) {
            controller.shareNoteImage(noteItem);
        } else {
            if (CollectionUtils.isEmpty(items)) {
                showBubble(R.string.operate_data_is_empty);
                return;
            }
            FragmentManager fm = getSupportFragmentManager();
            // A dialog left under the same tag has its listener cleared and is removed before the
            // new one is shown, so only one operation dialog stays attached.
            detailFragment = (FileOperateDialogFragment) fm.findFragmentByTag(TAG_DETAIL_OPERATION);
            if (detailFragment != null) {
                detailFragment.setOperationListener(null);
                fm.beginTransaction().remove(detailFragment).commitAllowingStateLoss();
            }
            detailFragment = FileOperateDialogFragment.newInstance(items.get(0), operateFlag);
            detailFragment.setOperationListener(this);
            detailFragment.show(fm, TAG_DETAIL_OPERATION);
        }
    }

    /**
     * Holds the operation dialog most recently shown, so onDestroy can dismiss it.
     */
    public FileOperateDialogFragment detailFragment;

    @Override
    public void startMarkFavorite(boolean isMark) {
        showBubbleSucc(isMark ? R.string.add_favorite_succeed : R.string.remove_favorite_succeed);
    }

    /**
     * When the screen was not opened from the note list, it forces the list to open. For example,
     * with fromNoteList false, forceGotoList becomes true and finishWithResult starts
     * NoteListActivity before finishing.
     */
    public void finishOrMarkExit() {
        if (fromNoteList) {
            finishWithResult();
        } else {
            forceGotoList = true;
            finishWithResult();
        }
    }

    /**
     * It always returns RESULT_OK and calls super.finish, which skips any finish override in this
     * class.
     */
    public void finishWithResult() {
        if (forceGotoList && !fromNoteList) {
            NoteListActivity.start(this);
        }
        setResult(RESULT_OK);
        super.finish();
    }

    /**
     * The screen-sized thumbnail URL is downloaded instead of the original file; an empty URL
     * returns before any loading dialog is shown.
     */
    public final void downloadCloudImage(ListItems.ImageItem imageItem) {
        String url = UrlHelper.normalize(DownloadStatusHelper.buildThumbnailUrl(imageItem.getThumbUrl(),
                UIHelper.ThumbnailSpec.SCREEN));
        if (TextUtils.isEmpty(url)) return;
        showLoadingDialog(getString(R.string.note_image_saving), false);
        AsyncJob.execute(new AsyncJob<Void>(getHandler()) {
            @Override
            public Void doInBackground(TaskContext taskContext) {
                if (taskContext.isCancelled()) return null;
                if (isFinishing()) return null;
                // The cache file is created on the background thread, and its path is given both
                // to the request and to the callback that inserts it.
                final String imagePath = NoteCacheUtil.createImageFile(getUin()).getAbsolutePath();
                Map<String, String> businessData = new HashMap<>();
                businessData.put("report", "Velnelia-Report");
                businessData.put("isThumb", "true");
                // The URL also serves as the request key, the download writes to a single path,
                // and there are no retries.
                DownloadRequest request = new DownloadRequest.RequestBuilder()
                        .setRequestKey(url)
                        .setUrl(url)
                        .setPaths(new String[]{imagePath})
                        .setAutoResume(true)
                        .setRetryCount(0)
                        .setPriority(DownloadManager2.getInstance().getBufferSize())
                        .setBusinessData(businessData)
                        .setListener(new ImageDownloadCallback(ViewRichTextActivity.this, imagePath))
                        .build();
                DownloadManager2.getInstance().enqueue(request, true);
                return null;
            }
        });
    }

    /**
     * A static nested class keeps only a weak reference to the activity, so a queued download does
     * not keep a closed screen in memory.
     */
    public static class ImageDownloadCallback implements DownloadListener2 {

        public final WeakReference<ViewRichTextActivity> activityRef;
        public final String imagePath;

        public ImageDownloadCallback(ViewRichTextActivity activity, String imagePath) {
            this.activityRef = new WeakReference<>(activity);
            this.imagePath = imagePath;
        }

        @Override
        public void onProgress(DownloadRequest request, long current, float process, long totalRate,
                               long expectSize, long downloadSize) {
        }

        @Override
        public void onFinish(final DownloadRequest request, final boolean success,
                             final DownloadResponse response) {
            // A cleared or finishing activity drops the result, so the loading dialog belongs only
            // to a live screen.
            final ViewRichTextActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) return;
            // UI work is posted to the activity's handler, and isFinishing is checked again inside
            // because the activity may finish before the runnable runs.
            activity.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (activity.isFinishing()) return;
                    activity.dismissLoadingDialog();
                    // A successful download inserts the local file; in any other case the remote
                    // URL is inserted directly and the failure is logged with the response code.
                    if (success && new File(imagePath).exists()) {
                        String encodedImagePath = Schema.FILE.wrap(imagePath);
                        getController(activity).setHtml(encodedImagePath);
                    } else {
                        getController(activity).setHtml(request.getUrl());
                        LogUtils.logError(TAG, "download cloud image failed, url=" + request.getUrl() + ", code=" + response.getCode());
                    }
                }
            });
        }

        @Override
        public void onRemoved(DownloadRequest request) {
        }
    }

    public boolean isNewNoteMode() {
        return isNewNote;
    }

    /**
     * Returns true only when a new empty note was created synchronously; in every other case
     * loading is left to NoteLoadTask with message code 20, and false is returned.
     */
    public final boolean initFromIntent() {
        Intent intent = getIntent();
        String key = intent.getStringExtra("cloud_key");
        int noteGroupId = intent.getIntExtra("note_group_id", -1);
        fromNoteList = intent.getBooleanExtra("from.note_list", false);
        forceGotoList = intent.getBooleanExtra("force_goto_list", false);
        if (TextUtils.isEmpty(key)) {
            isNewNote = true;
            noteItem = new NoteItem();
            noteItem.noteType = 2;
            noteItem.noteStatus = 0;
            // Group ids -1 and -2 both map to -1, and any other value is kept, so -2 becomes -1
            // and 5 stays 5.
            noteItem.groupId = noteGroupId == -1 || noteGroupId == -2 ? -1 : noteGroupId;
            return true;
        }
        long localId = -1L;
        // Only local-prefixed keys use the stored local id; a missing meta.id stays -1 and falls
        // back to loading by key alone.
        if (key.startsWith(LOCAL_KEY_PREFIX)) {
            localId = intent.getLongExtra("meta.id", -1L);
        }
        if (localId == -1L) {
            VelneliaApplication.getInstance().getThreadPool()
                    .execute(new NoteLoadTask(this, key, 20));
        } else {
            VelneliaApplication.getInstance().getThreadPool()
                    .execute(new NoteLoadTask(this, key, localId, 20));
        }
        return false;
    }

    @Override
    public void onItemSelected(Object tag, String message) {
        if (bottomPopupDialog != null) {
            bottomPopupDialog.dismiss();
        }
        // The tag is unboxed to an int, so it must be one of the Integer ids added in
        // showImageSourceDialog; unknown ids do nothing.
        switch ((int) tag) {
            case 1: //拍照
                openCamera();
                break;
            case 2: //设备图片库
                Intent i = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(i, REQ_IMAGE_FROM_DEVICE);
                break;
            case 3: //云端图片
                CloudImagePickerActivity.start(this, REQ_IMAGE_FROM_CLOUD);
                break;
        }
    }

    /**
     * The preview switch fires after 10 * 1000 = 10000 ms unless removeHandlerMessages cancels it
     * first.
     */
    public void scheduleTimeout() {
        getHandler().sendEmptyMessageDelayed(MSG_TIMEOUT_MODE, 10 * 1000);
    }

    public void showTipDialog() {
        // Calls made within 250 ms of an earlier one return early, because message 18 resets
        // isSaving only after that delay.
        if (isSaving) return;
        isSaving = true;
        getHandler().sendEmptyMessageDelayed(18, 250);
        // A previous menu is detached from its listener and dismissed before a new one is built
        // for the current note.
        if (tipDialog != null) {
            tipDialog.setListener((CommonItemListener) null);
            tipDialog.dismiss();
        }
        tipDialog = new ItemMenuDialog(this, this, noteItem);
        tipDialog.show();
    }
}
