/*
 * Shows a shared group's feed of file posts in a pull-to-refresh list and lets the user comment,
 * reply, delete posts or comments, save a post's files elsewhere and add new files to the group.
 * onCreate runs initManagers, which resolves the group through GroupFileService and builds a
 * ShareDirDataSource, and then initViews. Load results, result callbacks and the
 * FilePresenterCallback observer turn their outcomes into handler messages that handleMsg applies
 * to the UI. feedList is the shared model: refreshFeedList and initPlaceholderFeed put the
 * placeholder feed first, and padFeedList tops it up before GroupFeedAdapter receives it. Menu and
 * dialog actions store selectedFeed or pendingComment first, so onActivityResult and onDialogClick
 * can act on that entry later.
 */
package com.qq.qcloud.activity.group;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.detail.ViewDetailActivity;
import com.qq.qcloud.activity.picker.PickerVelneliaFolderActivity;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.channel.model.group.Group;
import com.qq.qcloud.channel.model.meta.DirItem;
import com.qq.qcloud.fragment.group.presenter.GroupFileService;
import com.qq.qcloud.fragment.group.presenter.GroupItemListener;
import com.qq.qcloud.frw.content.taskbar.TaskBar;
import com.qq.qcloud.global.ui.titlebar.RootTitleBarActivity;
import com.qq.qcloud.global.ui.titlebar.adapter.BaseTitleBar;
import com.qq.qcloud.global.ui.titlebar.adapter.TitleBarAdapter;
import com.qq.qcloud.group.activity.FileAddActivity;
import com.qq.qcloud.group.activity.GroupFeedDetailActivity;
import com.qq.qcloud.meta.bean.CommonBean;
import com.qq.qcloud.meta.datasource.MetaItemQuery;
import com.qq.qcloud.report.ReportDispatcher;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.utils.FileUtils2;
import com.qq.qcloud.utils.ListItemUtils;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.StorageUtils;
import com.qq.qcloud.widget.CommentInputView;
import com.qq.qcloud.widget.pulltorefresh.PullToRefreshBase;
import com.qq.qcloud.widget.pulltorefresh.PullToRefreshListView;

import lock.LockCodeManager;
import app.group.ui.GroupEvents;
import app.group.ui.GroupFileActionDialog;
import app.provider.ContentQueryHelper;
import app.provider.UserActivityTracker;
import app.filegrid.GroupFeedAdapter;
import ui.dialog.AlertDialogFragment;
import ui.dialog.InputDialog;
import ui.dialog.ProgressDialog;
import actionmenu.GroupShareActionMenu;
import app.share.datasource.ShareDirDataSource;
import app.action.FileSystemServiceHelper;
import app.action.WeakResultCallback;
import share3.ShareComment;
import share3.ShareFeed;
import share3.ShareOwner;
import share3.ShareReply;
import share3.ShareUser;
import app.space.SpaceLackDialogs;

import java.io.File;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import lombok.SneakyThrows;
import np.EventBus;
import com.qq.qcloud.channel.model.group.GroupListener;

import vapor.event.EventMode;
import vapor.event.Subscribe;

public class GroupFeedActivity extends RootTitleBarActivity
        implements GroupListener, GroupFileActionDialog.GroupFileActionHost,
        GroupFeedAdapter.FeedCommentListener, GroupFeedAdapter.FeedActionListener,
        CommentInputView.OnCommentCreatedListener, GroupFeedAdapter.FeedMoreListener,
        TaskBar.TaskStateListener {

    private static final String TAG = "GroupFeedActivity";
    private static final String TAG_DELETE_COMMIT = "tag_delete_commit";
    private static final String TAG_DELETE = "tag_delete";
    /**
     * Request code for the folder picker; onActivityResult answers it by saving the selected feed
     * into the chosen folder.
     */
    private static final int PICK_FOLDER = 74;

    /**
     * loadState is only ever assigned in this class: initPlaceholderFeed sets it to
     * LOAD_STATUS_MORE.
     */
    private static final int LOAD_STATUS_READY = 0;
    private static final int LOAD_STATUS_MORE = 1;

    /**
     * Handler message codes, all handled in handleMsg. MSG_DELAY_REFRESH and MSG_REFRESH_TIME are
     * removed from the queue when handled, so repeated posts collapse into a single run.
     */
    private static final int MSG_DELAY_REFRESH = 101;
    private static final int MSG_REFRESH_FAIL = 102;
    private static final int MSG_LIST_FEED_LIST = 103;
    private static final int MSG_DELETE_ITEM = 104;

    private static final String TAG_PICK_LOCAL_FILE_DLG = "tag_pick_local_file_dlg";

    private static final int PICK_LOCAL_FILE_CODE = 201;

    /**
     * Button ids given to the delete dialogs and compared only in onDialogClick, apart from the
     * MSG_ codes that handleMsg compares.
     */
    private static final int DIALOG_DELETE_COMMIT_BUTTON = 106;
    private static final int DIALOG_CANCEL_COMMIT_BUTTON = 206;
    private static final int DIALOG_DELETE_FEED_BUTTON = 104;
    private static final int DIALOG_CANCEL_FEED_BUTTON = 204;
    private static final int MSG_VIEW_UNLOAD = 105;
    private static final int MSG_REFRESH_TIME = 106;
    private static final int MSG_FEED_RESET_SELECT = 100;
    private static final int MSG_ACTION_SHOW = 255;
    private static final int LAUNCH_LOCAL_FILE_PICKER = 77;

    private static final String EXTRA_GROUP_KEY = "group_key";
    public static final String EXTRA_VISIT_TYPE = "visit_type";
    public static final String IS_PICKER_EXTRA = "picker_state";
    public static final String BATCH_ID = "batch_id";

    public static final int VISIT_TYPE_INTERNAL = 0;

    /**
     * Comment chosen by a long press, held until the delete-comment dialog is confirmed in
     * onDialogClick.
     */
    public ShareComment pendingComment;
    /**
     * True from refreshFeeds until MSG_DELAY_REFRESH is handled; it drives the adapter's select
     * mode and the title bar's loading indicator.
     */
    public boolean refreshing;
    public CommentInputView commentInput;
    public PullToRefreshListView listView;
    /**
     * Set between onStart and onStop; the showBubble overrides show nothing while it is false.
     */
    public boolean started;
    public GroupFeedAdapter feedAdapter;
    public ShareDirDataSource feedManager;
    public Group group;
    public GroupFileService fileService;
    public FilePresenterCallback presenterCallback;
    public GroupTitleBarAdapter.GroupTitleState titleState;
    public GroupShareActionMenu.OnShareActionListener actionListener;
    public GroupShareActionMenu feedActionDialog;
    public boolean actionDialogShowing;
    /**
     * Entry that refreshFeedList and initPlaceholderFeed place at index 0 of feedList.
     */
    public ShareFeed placeholderFeed;
    /**
     * Entry appended by padFeedList when the feed list holds at most the placeholder.
     */
    public ShareFeed emptyFeed;
    /**
     * Feed picked from the action menu, a comment long press or a list item, read later by
     * shareToVelnelia, onDialogClick and getSelectedItems.
     */
    public ShareFeed selectedFeed;
    public List<ShareFeed> feedList;
    public int loadState = LOAD_STATUS_READY;

    /**
     * Callback for posting a comment: success clears the input box, failure shows the returned
     * message.
     */
    public ShareDirDataSource.ResultCallback sendCommentCallback = new ShareDirDataSource.ResultCallback() {

        @Override
        public void onResult(boolean success, String message) {
            if (success) {
                commentInput.reset();
            } else {
                showBubble(message);
            }
        }
    };

    public ShareDirDataSource.ResultCallback deleteCommentCallback = new ShareDirDataSource.ResultCallback() {

        @Override
        public void onResult(boolean success, String message) {
            if (success) {
                showBubbleSucc(message);
            } else {
                showBubble(message);
            }
        }
    };

    /**
     * actionDialogShowing drops repeat taps; MSG_ACTION_SHOW clears it 250 ms later, so a new menu
     * can open at most once per 250 ms. Any previous menu has its listener cleared before
     * dismissal, so a late action from it never reaches actionListener.
     */
    public void showFeedActionDialog(ShareFeed entry) {
        if (actionDialogShowing) {
            return;
        }
        actionDialogShowing = true;
        getHandler().sendEmptyMessageDelayed(MSG_ACTION_SHOW, 250L);
        if (feedActionDialog != null) {
            feedActionDialog.setListener((GroupShareActionMenu.OnShareActionListener) null);
            feedActionDialog.dismiss();
        }
        feedActionDialog = new GroupShareActionMenu(this, group, entry, actionListener);
        feedActionDialog.show();
    }

    /**
     * Routes menu actions: action 7 opens the folder picker and action 33 asks to delete the feed;
     * other ids only record selectedFeed.
     */
    public class FeedActionListener implements GroupShareActionMenu.OnShareActionListener {

        @Override
        public void onShareAction(ShareFeed feed, int actionId) {
            selectedFeed = feed;
            switch (actionId) {
                case 7:
                    openFolderPickerActivity();
                    break;
                case 33:
                    showDeleteFeedDialog(feed);
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Blocking progress dialog registered under a tag, so another method can later close it with
     * dismissDialog(tag) rather than dismissLoadingDialog.
     */
    public final void showTaggedLoadingDialog(String tip, String tag) {
        ProgressDialog dialog = ProgressDialog.newInstance(true);
        dialog.setMessage(tip);
        dialog.setCancelId(-1);
        dialog.setCancelable(false);
        dialog.show(getSupportFragmentManager(), tag);
    }

    /**
     * Closes the tagged "handling" dialog opened by handleSelectedFiles, then passes the cached
     * copies to the file-add flow.
     */
    private void launchFileAdd(ArrayList<String> filePaths) {
        dismissDialog(TAG_PICK_LOCAL_FILE_DLG);
        FileAddActivity.startLocalFilePicker(this, group, 0, filePaths);
    }

    /**
     * The count shown is the feed's directory total plus file total, for example 2 directories and
     * 3 files give 5. The feed argument only fills the message; the confirm button deletes
     * selectedFeed, which onShareAction set to the same feed.
     */
    public final void showDeleteFeedDialog(final ShareFeed feed) {
        String tip = getString(R.string.dlg_delete_mix_msg, feed.totalDirCount + feed.totalFileCount);
        InputDialog.Builder builder = new InputDialog.Builder();
        builder.setTitle(tip).setInputVisible(false).
                setNegaBtnId(DIALOG_CANCEL_FEED_BUTTON).setPosBtnId(DIALOG_DELETE_FEED_BUTTON);
        builder.create().show(getSupportFragmentManager(), TAG_DELETE);
    }

    /**
     * Without EXTRA_VISIT_TYPE, readIntentExtras falls back to VISIT_TYPE_INTERNAL and looks the
     * group up in GroupFileService.
     */
    public static void start(Activity activity, String dirKey) {
        Intent intent = new Intent(activity, GroupFeedActivity.class);
        intent.putExtra(EXTRA_GROUP_KEY, dirKey);
        activity.startActivity(intent);
    }

    /** Same as startGroupFeedForPicker: the group opens with the copied batch to upload. */
    public static void startWithCopyBatch(Activity activity, String dirKey, String batchId) {
        startGroupFeedForPicker(activity, dirKey, batchId);
    }

    /**
     * Sets IS_PICKER_EXTRA and BATCH_ID so that readIntentExtras starts copying the items cached
     * under batchId into this group as soon as the group resolves.
     */
    public static void startGroupFeedForPicker(Activity activity, String dirKey, String batchId) {
        Intent intent = new Intent(activity, GroupFeedActivity.class);
        intent.putExtra(EXTRA_GROUP_KEY, dirKey);
        intent.putExtra(EXTRA_VISIT_TYPE, VISIT_TYPE_INTERNAL);
        intent.putExtra(BATCH_ID, batchId);
        intent.putExtra(GroupFeedActivity.IS_PICKER_EXTRA, true);
        activity.startActivity(intent);
    }

    /**
     * Closes the screen when an event names this group's dir key; the subscription lasts from
     * onCreate to onDestroy.
     */
    @Subscribe(EventMode.MAIN)
    private void handleRemoveGroupEvent(GroupEvents.GroupKeyEvent event) {
        if (event.dirKey.equals(group.dir.mDirKey)) {
            finish();
        }
    }

    /**
     * Group listener callback: reapplies the group's current name to the title and rebinds
     * feedList to the adapter.
     */
    @Override
    public void refresh() {
        titleState.title2 = group.dir.mDirName;
        refreshFeedAdapter();
        updateItem(titleState);
    }

    @Override
    public DirItem getDirItem() {
        return group.dir;
    }

    /**
     * Does nothing when feedManager has not been built yet; the outcome arrives through callback.
     */
    public final void postComment(String feedId, String comment, ShareReply reply,
                                  ShareDirDataSource.ResultCallback callback) {
        if (feedManager != null) {
            feedManager.addComment(feedId, comment, reply, callback);
        }
    }

    /**
     * When storage is full only the space-lack dialog appears and the picker is not opened.
     */
    public final void openFolderPickerActivity() {
        if (SpaceLackDialogs.isSpaceFull()) {
            SpaceLackDialogs.showSpaceLackIfNeeded(this, getSupportFragmentManager());
            return;
        }
        Intent intent = new Intent(this, PickerVelneliaFolderActivity.class);
        intent.putExtra("file_type", 7);
        PickerVelneliaFolderActivity.putSaveTo(intent);
        startActivityForResult(intent, PICK_FOLDER);
        overridePendingTransition(R.anim.push_up, 0);
    }

    public void previewFileFromGroupDummyGuard() {
    }

    /**
     * Videos open with the feed's items of kind 5 as a play list, images and audio with its items
     * of kinds 2 and 4, and any other file opens alone with a null list.
     */
    public final void previewFileFromGroup(ShareFeed feed, ListItems.FileItem fileItem) {
        if (fileItem.isVideo()) {
            List<ListItems.CommonItem> albumList = ListItemUtils.filterByKind(feed.items, 5);
            ViewDetailActivity.startActivityWithPlayBatchId(
                    this, fileItem, albumList, false, false);
        } else if (fileItem.isImage() || fileItem.isAudio()) {
            LogUtils.logDebug(TAG, "previewImageFromGroup mDirKey = " + group.dir.mDirKey
                    + "  groupKey = " + fileItem.extInfo.groupKey + "  groupOwnerUin = " + fileItem.extInfo.groupOwnerUin
                    + "  uploadUin = " + fileItem.extInfo.uploadUin + "  uploadNickName = " + fileItem.extInfo.uploadNickName);
            List<Integer> typeFilter = new ArrayList<>();
            typeFilter.add(2);
            typeFilter.add(4);
            ViewDetailActivity.startActivityWithItemList(
                    this, fileItem, ListItemUtils.filterByKinds(feed.items, typeFilter), false);
        } else {
            ViewDetailActivity.startActivityWithItemList(
                    this, fileItem, null, false);
        }
    }

    /**
     * Returns false, keeping the text, when the comment is empty or the network check fails;
     * otherwise shows a progress bubble, posts the comment and returns true before the server
     * answers.
     */
    @Override
    public boolean onCommentCreated(String feedId, ShareReply reply, String content) {
        if (TextUtils.isEmpty(content)) {
            showBubbleFail(R.string.share_group_comment_cannot_be_empty);
            return false;
        }
        if (checkAndShowNetworkStatus()) {
            showBubble(getString(R.string.share_group_send_comment));
            postComment(feedId, content, reply, sendCommentCallback);
            return true;
        }
        return false;
    }

    /**
     * Ignores clicks while the activity is not active; every branch returns false.
     */
    @Override
    public boolean onTitleClickUnhandled(View v, BaseTitleBar.TitleClickType clickType) {
        if (!isActive2()) {
            return false;
        }

        switch (clickType) {
            case PICK_CLICK_TYPE: {
                // A full storage space blocks adding files and shows the space-lack dialog
                // instead.
                if (SpaceLackDialogs.isSpaceFull()) {
                    SpaceLackDialogs.showSpaceLackIfNeeded(this, getSupportFragmentManager());
                } else {
                    FileAddActivity.showFileSourceDialog(this, group);
                    ReportDispatcher.reportById(41005);
                }
                break;
            }
            case BACK_CLICK_TYPE: {
                finish();
                break;
            }

            default:
                super.onTitleClickUnhandled(v, clickType);
                break;
        }

        return false;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {

            case PICK_FOLDER:
                if (resultCode == RESULT_OK) {
                    // Uses the selectedFeed chosen in the action menu; shareToVelnelia reads its
                    // feedId.
                    CommonBean albumInfo = PickerVelneliaFolderActivity.getPickedDirFromIntent(data);
                    shareToVelnelia(albumInfo.key, albumInfo.name);
                }
                break;
            case PICK_LOCAL_FILE_CODE:
                // Files were added from the local picker; the list reloads 3 seconds later through
                // MSG_LIST_FEED_LIST.
                if (resultCode == RESULT_OK) {
                    getHandler().sendEmptyMessageDelayed(MSG_LIST_FEED_LIST, 3 * 1000);
                }
                break;
            case LAUNCH_LOCAL_FILE_PICKER:
                // Runs for every result, canceled or not; only a successful result with data
                // copies files.
                LockCodeManager.getInstance().setInBackground(false);
                if (resultCode == RESULT_OK && data != null) {
                    // Copying content Uris to disk happens on a new thread; handleSelectedFiles
                    // posts its UI work back itself.
                    new Thread(() -> GroupFeedActivity.this.handleSelectedFiles(data)).start();
                }
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Runs off the UI thread, started from onActivityResult. The loading dialog is posted from here
     * and launchFileAdd is posted back with runOnUiThread, and launchFileAdd dismisses that dialog by
     * its tag. If neither ClipData nor getData() yields a Uri, nothing is shown and no picker is
     * launched.
     */
    private void handleSelectedFiles(Intent data) {
        Uri[] dataFileUri = null;
        ClipData clipData = data.getClipData();
        if (clipData != null && clipData.getItemCount() > 0) {
            dataFileUri = new Uri[clipData.getItemCount()];
            for (int i = 0; i < clipData.getItemCount(); i++) {
                ClipData.Item item = clipData.getItemAt(i);
                dataFileUri[i] = item.getUri();
            }
        }
        // A non-null getData() replaces any Uris collected from ClipData, so then only that single
        // Uri is copied.
        Uri uri = data.getData();
        if (uri != null) {
            dataFileUri = new Uri[]{uri};
        }
        if (dataFileUri != null) {
            runOnUiThread(() -> showTaggedLoadingDialog(getString(R.string.handling), TAG_PICK_LOCAL_FILE_DLG));
            ArrayList<String> filePaths = copyUrisToCache(dataFileUri);
            runOnUiThread(() -> launchFileAdd(filePaths));
        }
    }

    @SneakyThrows
    public ArrayList<String> copyUrisToCache(Uri[] uris) {
        // Each Uri yields one path in input order. The file name is the provider's DISPLAY_NAME
        // when the query returns one, otherwise the current time in milliseconds. A failed open or
        // copy is only logged and the destination path is still added, so the list always has one
        // entry per Uri.
        ArrayList<String> filePaths = new ArrayList<>(uris.length);
        for (Uri dataUri : uris) {
            Cursor cursor = ContentQueryHelper.query(
                    getContentResolver(), dataUri, null, null, null, null);
            // Fallback name, used when the cursor is null, lacks the column, is empty or holds a
            // null name.
            final String md5Filepath = String.valueOf(System.currentTimeMillis());
            String filename = md5Filepath;
            if (cursor != null) {
                try {
                    int column_index = cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME);
                    if (column_index >= 0 && cursor.moveToFirst()
                            && cursor.getString(column_index) != null) {
                        filename = cursor.getString(column_index);
                    }
                } finally {
                    cursor.close();
                }
            }
            File cacheDir = new File(StorageUtils.getCacheDirPath());
            // Only the last path segment is used, so a provided name cannot leave the cache dir
            File destFile = new File(cacheDir, new File(filename).getName());
            try {
                final InputStream inputStream = getContentResolver().openInputStream(dataUri);
                boolean isSuccess = FileUtils2.copyStreamToFile(inputStream, destFile);
                LogUtils.logInfo(TAG, "handleSelectedFile, isSuccess:" + isSuccess);
            } catch (Throwable e) {
                LogUtils.logErrorThrowable(TAG, "handleSelectedFile", e);
            }
            String filePath = destFile.getAbsolutePath();
            filePaths.add(filePath);
            LogUtils.logDebug(TAG, " handleSelectedFile filePath" + filePath);
        }
        return filePaths;
    }

    /**
     * No-op when the group is missing or the network check fails; progress is reported through
     * FilePresenterCallback.
     */
    public void copyVelneliaFilesToGroup(List<ListItems.CommonItem> selectItems) {
        if (group != null && checkAndShowNetworkStatus()) {
            showBubble(getString(R.string.share_group_copy_velnelia_2_group));
            fileService.prepareCopy(group, group.dir, selectItems, null);
        }
    }

    /**
     * Needs selectedFeed set, which onShareAction does before the folder picker opens. The loading
     * dialog stays up until UnloadResultCallback posts MSG_VIEW_UNLOAD.
     */
    public void shareToVelnelia(String targetDirKey, String targetDirName) {
        if (checkAndShowNetworkStatus()) {
            showLoadingDialog(getString(R.string.share_group_unload_2_velnelia));
            feedManager.loadGroupItems(group.dir.mDirKey, group.owner.uin, selectedFeed.feedId,
                    targetDirKey, targetDirName,
                    new UnloadResultCallback(GroupFeedActivity.this));
        }
    }

    /**
     * Turns the save result into MSG_VIEW_UNLOAD: arg1 is 1 for result 0, otherwise arg1 is 0 and
     * obj holds the error text from the PackMap. Nothing is posted once the activity is no longer
     * active.
     */
    public static class UnloadResultCallback extends WeakResultCallback<GroupFeedActivity> {
        public UnloadResultCallback(GroupFeedActivity cls) {
            super(cls);
        }

        @Override
        public void onReceiveResult(GroupFeedActivity qClass, int result, PackMap data) {
            if (!qClass.isActive2()) {
                return;
            }
            Message msg = Message.obtain();
            msg.what = MSG_VIEW_UNLOAD;
            if (result == 0) {
                msg.arg1 = 1;
            } else {
                String error = (String) data.get("com.qq.qcloud.extra.ERROR_MSG");
                msg.arg1 = 0;
                msg.obj = error;
            }
            qClass.getHandler().sendMessage(msg);
        }
    }

    /**
     * fileService must be set before readIntentExtras, which calls findGroup, fetchGroup or
     * prepareCopy on it. When no group is resolved the activity finishes and returns false, so
     * onCreate skips initViews and the adapter and data source stay null.
     */
    public final boolean initManagers() {
        presenterCallback = new FilePresenterCallback(this);
        fileService = GroupFileService.getInstance();
        fileService.addObserver(presenterCallback);
        readIntentExtras();
        if (group == null) {
            finish();
            return false;
        }
        group.addListener(this);
        ShareUser shareUserInfo = new ShareUser();
        shareUserInfo.nickname = VelneliaApplication.getInstance().getNickName();
        shareUserInfo.uin = VelneliaApplication.getInstance().getUin();
        // Status 0 replaces the list and posts MSG_DELAY_REFRESH to end the refresh state; any
        // other status posts MSG_REFRESH_FAIL.
        feedManager = new ShareDirDataSource(group.dir.mDirKey,
                new ShareOwner(group.owner.uin, group.dir.mDirKey), shareUserInfo) {
            @Override
            public void onDataLoaded(List<ShareFeed> rows, int status) {
                if (status == 0) {
                    refreshFeedList(rows);
                    GroupFeedActivity.this.getHandler().sendEmptyMessage(MSG_DELAY_REFRESH);
                } else {
                    GroupFeedActivity.this.getHandler().sendEmptyMessage(MSG_REFRESH_FAIL);
                }
            }
        };
        feedList = new ArrayList<>();
        actionListener = new FeedActionListener();
        feedAdapter = new GroupFeedAdapter(this);
        feedAdapter.setActionListener(this);
        feedAdapter.setCommentListener(this);
        feedAdapter.setMoreListener(this);
        feedAdapter.setGroup(group);
        // The first load starts here with a loading dialog, which MSG_FEED_RESET_SELECT,
        // MSG_DELAY_REFRESH or MSG_REFRESH_FAIL closes.
        feedManager.refresh();
        showLoadingDialog("");
        return true;
    }

    /**
     * Rebuilds the same list object, placeholder first, then hands the rendering to handleMsg
     * through MSG_FEED_RESET_SELECT.
     */
    public final void refreshFeedList(List<ShareFeed> rows) {
        feedList.clear();
        feedList.add(placeholderFeed);
        feedList.addAll(rows);
        getHandler().sendEmptyMessage(MSG_FEED_RESET_SELECT);
    }

    /**
     * Keeps the feed id from construction time, so a success message names the feed that was
     * deleted even if selectedFeed changes before the server answers.
     */
    public static class DeleteResultCallback extends WeakResultCallback<GroupFeedActivity> {
        public DeleteResultCallback(GroupFeedActivity cls, String id) {
            super(cls);
            this.feedId = id;
        }

        public String feedId;

        @Override
        public void onReceiveResult(GroupFeedActivity wrapper, int result, PackMap data) {
            // Result 0 sends arg1 1 with the feed id; otherwise arg1 0 with the server's error
            // text.
            if (!wrapper.isActive2()) {
                return;
            }
            Message msg = Message.obtain();
            msg.what = MSG_DELETE_ITEM;
            if (result == 0) {
                msg.arg1 = 1;
                msg.obj = feedId;
            } else {
                String error = (String) data.get("com.qq.qcloud.extra.ERROR_MSG");
                msg.arg1 = 0;
                msg.obj = error;
            }
            wrapper.getHandler().sendMessage(msg);
        }
    }

    public final void initEmptyFeed() {
        emptyFeed = new ShareFeed();
        emptyFeed.feedKind = ShareFeed.TYPE_FILE;
    }

    /**
     * Must run after initManagers, since refreshFeedAdapter uses feedAdapter; it shows a list
     * holding only the placeholder until data arrives.
     */
    public final void initPlaceholderFeed() {
        loadState = LOAD_STATUS_MORE;
        placeholderFeed = new ShareFeed();
        placeholderFeed.feedKind = ShareFeed.TYPE_DIR;
        if (feedList == null) {
            feedList = new ArrayList<>();
        }
        feedList.clear();
        feedList.add(placeholderFeed);
        refreshFeedAdapter();
    }

    /**
     * The input starts hidden; the comment click handlers fill in the target feed and show it.
     */
    public final void initCommentInput() {
        commentInput = (CommentInputView) findViewById(R.id.comment_input_view);
        commentInput.hide(true);
        commentInput.setOnCommentCreatedListener(this);
    }

    /**
     * Pull down reloads and pull up loads more. Scrolling also loads more once the last visible
     * row is within 3 rows of the end: with 20 rows, first 10 and 8 visible, 18 > 17 triggers
     * loadMore.
     */
    public final void initListView() {
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshFeeds();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadMoreFeeds();
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                handleListScroll();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                handleListScroll();
                if ((firstVisibleItem + visibleItemCount) > (totalItemCount - 3)) {
                    if (checkAndShowNetworkStatus(false)) {
                        loadMoreFeeds();
                    }
                }
            }
        });
        listView.setAdapter(feedAdapter);
    }

    /**
     * Order matters: the list view must be found before initListView, and the placeholder is set
     * before the adapter is attached.
     */
    public final void initViews() {
        setContentViewNoTitle(R.layout.activity_group_feed);
        listView = (PullToRefreshListView) findViewById(R.id.list_view);
        initPlaceholderFeed();
        initEmptyFeed();
        initListView();
        initCommentInput();
    }

    public final void loadMoreFeeds() {
        feedManager.loadMore();
    }

    @Override
    public void onPullDownClick(ShareFeed entry) {
        ReportDispatcher.reportById(41007);
        showFeedActionDialog(entry);
    }

    @Override
    public void onMoreFileClick(ShareFeed feed) {
        GroupFeedDetailActivity.launch(this, group, feed);
    }

    @Override
    public void onFileMoreClick(ShareFeed feed) {
        GroupFeedDetailActivity.launch(this, group, feed);
    }

    @Override
    public void onCommentButtonClick(ShareFeed feed) {
        ReportDispatcher.reportById(41006);
        commentInput.setPlaceHolder(getString(R.string.add_comment));
        commentInput.setFeedId(feed.feedId);
        commentInput.setReplyUser(null);
        commentInput.show();
    }

    @Override
    public void doDownload(Intent intent) {
    }

    /**
     * Tapping one's own comment starts a fresh comment on the feed instead of a reply to oneself.
     */
    @Override
    public void onCommentClick(ShareFeed feed, ShareComment comment,
                               ShareUser user) {
        if (user.uin == getUin()) {
            onCommentButtonClick(feed);
            return;
        }
        ReportDispatcher.reportById(41006);
        commentInput.setPlaceHolder(getString(R.string.group_share_reply_user, user.nickname));
        commentInput.setFeedId(feed.feedId);
        // Reply target for the posted comment: both the comment id and the replied user are set.
        commentInput.setCommentId(comment.commentId);
        commentInput.setReplyUser(user);
        commentInput.show();
    }

    /**
     * Only the comment's author or the group owner gets the delete dialog; other users' long
     * presses are ignored.
     */
    @Override
    public void onCommentLongClick(ShareFeed feed, ShareComment comment) {
        long uin = comment.user.uin;
        long gUin = group.owner.uin;
        long oUin = getUin();
        if (oUin == uin || oUin == gUin) {
            selectedFeed = feed;
            pendingComment = comment;
            showDeleteCommentDialog();
        }
    }

    public final void showDeleteCommentDialog() {
        AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder();
        builder.setMessage(getString(R.string.del_comment_or_not)).setNegativeId(DIALOG_CANCEL_COMMIT_BUTTON)
                .setPositiveId(DIALOG_DELETE_COMMIT_BUTTON);
        builder.build().show(getSupportFragmentManager(), TAG_DELETE_COMMIT);
    }

    /**
     * Returns a new list copied from selectedFeed's items, or an empty list when no feed is
     * selected or it has no items.
     */
    @Override
    public List<ListItems.CommonItem> getSelectedItems() {
        List<ListItems.CommonItem> items = new ArrayList<>();
        if (selectedFeed != null
                && CollectionUtils.isNotEmpty(selectedFeed.items)) {
            for (ListItems.CommonItem item : selectedFeed.items) {
                items.add(item);
            }
        }
        return items;
    }

    /**
     * Toggles the title bar view, not a separate bottom bar.
     */
    public void setBottomBarVisible(boolean visible) {
        if (visible) {
            getTitleBar().setVisibility(View.VISIBLE);
        } else {
            getTitleBar().setVisibility(View.GONE);
        }
    }

    @Override
    public TitleBarAdapter createTitleBarAdapter() {
        return new GroupTitleBarAdapter<GroupTitleBarAdapter.GroupTitleState>(this);
    }

    @Override
    public BaseTitleBar createTitleBar() {
        return (BaseTitleBar) findViewById(R.id.title_bar);
    }

    /**
     * Falls back to the share tab title when the group or its directory is missing.
     */
    @Override
    public void onTitleBarInitialized() {
        titleState = new GroupTitleBarAdapter.GroupTitleState();
        if (group != null && group.dir != null) {
            titleState.title2 = group.dir.mDirName;
        } else {
            titleState.title2 = getString(R.string.tab_share);
        }
        titleState.pickMode = 3;
        updateItem(titleState);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus registration comes before initManagers, so onDestroy's unregister holds even
        // when the activity finishes early.
        setHandlerSticky(true);
        EventBus.getDefault().register(this);
        if (!initManagers()) {
            return;
        }
        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Null checks are needed because initManagers can finish before these objects are created.
        if (group != null) {
            group.removeListener(this);
        }
        if (fileService != null) {
            fileService.release();
        }
        if (feedAdapter != null) {
            feedAdapter.setActionListener(null);
            feedAdapter.setCommentListener(null);
            feedAdapter.pauseTaskBar();
        }
        if (feedActionDialog != null) {
            feedActionDialog.setListener((GroupShareActionMenu.OnShareActionListener) null);
        }
    }

    @Override
    public void handleMsg(Message msg) {
        int what = msg.what;
        switch (what) {
            // Closes the load dialog, pads feedList and hands it to the adapter.
            case MSG_FEED_RESET_SELECT: {
                dismissLoadingDialog();
                padFeedList(feedList);
                feedAdapter.setItems(feedList);
                break;
            }
            // Reached from onDataLoaded or from the 5-second fallback posted by refreshFeeds;
            // removing the queued copies makes whichever arrives first end the refresh and drop
            // the other.
            case MSG_DELAY_REFRESH: {
                checkAndShowNetworkStatus(true);
                dismissLoadingDialog();
                getHandler().removeMessages(MSG_DELAY_REFRESH);
                listView.onRefreshComplete();
                refreshing = false;
                titleState.loadingMode = 0;
                refresh();
                break;
            }
            case MSG_REFRESH_FAIL: {
                listView.resetRefreshState();
                dismissLoadingDialog();
                showBubbleFail(R.string.refresh_list_fail);
                break;
            }
            case MSG_ACTION_SHOW: {
                actionDialogShowing = false;
                break;
            }
            case MSG_LIST_FEED_LIST: {
                // Scrolls back to the top after reloading when the adapter has rows.
                feedManager.reload();
                if (feedAdapter.getCount() > 0) {
                    listView.getRefreshableView().setSelection(0);
                }
                break;
            }
            case MSG_DELETE_ITEM: {
                dismissLoadingDialog();
                boolean succ = (msg.arg1 == 1);
                if (succ) {
                    if (isActive2()) {
                        showBubbleSucc(getString(R.string.batch_delete_success));
                    }
                    String feedId = (String) msg.obj;
                    // Filters a copy and then refills feedList in place, so the list object given
                    // to the adapter stays the same.
                    List<ShareFeed> topics = new ArrayList<>(feedList);
                    Iterator<ShareFeed> shareFeedIterator = topics.iterator();
                    while (shareFeedIterator.hasNext()) {
                        ShareFeed feed = shareFeedIterator.next();
                        if (feedId != null && feedId.equals(feed.feedId)) {
                            shareFeedIterator.remove();
                        }
                    }
                    feedManager.removeItemsByDirKey(feedId);
                    feedList.clear();
                    feedList.addAll(topics);
                    feedAdapter.setItems(feedList);
                } else {
                    String error = (String) msg.obj;
                    if (!TextUtils.isEmpty(error) && isActive2()) {
                        showBubbleFail(error);
                    }
                }
                break;
            }
            case MSG_VIEW_UNLOAD: {
                dismissLoadingDialog();

                boolean succ = (msg.arg1 == 1);
                if (succ) {
                    showBubbleSucc(getString(R.string.view_unload_succ));
                } else {
                    String error = (String) msg.obj;
                    if (!TextUtils.isEmpty(error) && isActive2()) {
                        showBubbleFail(error);
                    }
                }
            }
            // falls through: the list is refreshed after an unload as well
            case MSG_REFRESH_TIME: {
                getHandler().removeMessages(MSG_REFRESH_TIME);
                refreshFeeds();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Lists longer than 2 pass unchanged; a list with only the placeholder (size 1) gains
     * emptyFeed, making 2 entries, while a list of exactly 2 is left as is.
     */
    public void padFeedList(List<ShareFeed> model) {
        if (model.size() > 2) {
            return;
        }
        if (model.size() <= 1) {
            model.add(emptyFeed);
        }
    }

    /**
     * Hides the title bar while the list refreshes or loads more. Past the second row the left
     * button switches mode and the loading indicator follows refreshing; near the top both reset
     * to 0.
     */
    public final void handleListScroll() {
        int first = listView.getRefreshableView().getFirstVisiblePosition();
        if (listView.isRefreshing() || listView.isLoadingMore()) {
            setBottomBarVisible(false);
        } else {
            setBottomBarVisible(true);
        }
        GroupTitleBarAdapter.GroupTitleState state = titleState;
        if (first > 1) {
            state.leftBtnMode = 1;
            if (refreshing) {
                state.loadingMode = 1;
            } else {
                state.loadingMode = 0;
            }
        } else {
            state.leftBtnMode = 0;
            state.loadingMode = 0;
        }
        state.moreBtnMode = 0;
        updateItem(state);
    }

    public final void readIntentExtras() {
        int visitType = getIntent().getIntExtra(EXTRA_VISIT_TYPE, VISIT_TYPE_INTERNAL);
        String dirKey = getIntent().getStringExtra(EXTRA_GROUP_KEY);

        // Only the internal visit type sets group here; the other path only shows a loading dialog
        // and calls fetchGroup.
        if (visitType == VISIT_TYPE_INTERNAL) {
            group = fileService.findGroup(dirKey);
        } else {
            showLoadingDialog(getString(R.string.loading_cloud_data));
            fileService.fetchGroup(dirKey);
        }
        boolean isPicker = getIntent().getBooleanExtra(IS_PICKER_EXTRA, false);
        // Picker launches copy the items cached under BATCH_ID into this group; an empty or
        // missing cache copies nothing.
        if (isPicker) {
            String batchId = getIntent().getStringExtra(BATCH_ID);
            List<ListItems.CommonItem> selectItems = MetaItemQuery.takeItemCache(batchId);
            if (CollectionUtils.isNotEmpty(selectItems)) {
                copyVelneliaFilesToGroup(selectItems);
            }
        }
    }

    @Override
    public void onUserInteraction() {
        UserActivityTracker.markActive();
        super.onUserInteraction();
    }

    @Override
    public Group getGroup() {
        return group;
    }

    @Override
    public void updateOperationState(int opType, boolean succ) {

    }

    @Override
    public void showBubble(int stringId) {
        showBubble(getString(stringId));
    }

    @Override
    public void showBubbleFail(int stringId) {
        showBubbleFail(getString(stringId));
    }

    @Override
    public void showBubbleSucc(int stringId) {
        showBubbleSucc(getString(stringId));
    }

    /**
     * Observer registered on GroupFileService in initManagers. Each callback first resolves the
     * activity from the weak reference and does nothing once it is gone or inactive.
     */
    public static class FilePresenterCallback extends GroupItemListener {

        public WeakReference<GroupFeedActivity> activityRef;

        public FilePresenterCallback(GroupFeedActivity classRef) {
            this.activityRef = new WeakReference<>(classRef);
        }

        @Override
        public void onItemChanged(boolean succ, ListItems.CommonItem item, int type, String error) {
            GroupFeedActivity categoryActivity = activityRef.get();
            if (categoryActivity != null && categoryActivity.isActive2()) {
                if (succ) {
                    List<ShareFeed> topics = categoryActivity.feedList;
                    for (ShareFeed topic : topics) {
                        if (topic != null && CollectionUtils.isNotEmpty(topic.items)) {
                            for (ListItems.CommonItem item1 : topic.items) {
                                if (item1.getKey().equals(item.getKey())) {
                                    item1.setName(item.getName());
                                    break;
                                }
                            }
                        }
                    }
                    categoryActivity.getHandler().sendEmptyMessage(MSG_FEED_RESET_SELECT);
                    categoryActivity.dismissLoadingDialog();
                }
            }
        }

        @Override
        public void onMoved2(boolean succ, List<ListItems.CommonItem> item, String error) {
            GroupFeedActivity categoryActivity = activityRef.get();
            if (categoryActivity != null && categoryActivity.isActive2()) {
                if (succ) {
                    Set<String> set = new HashSet<>();
                    for (ListItems.CommonItem commonItem : item) {
                        if (!TextUtils.isEmpty(commonItem.getKey())) {
                            set.add(commonItem.getKey());
                        }
                    }
                    List<ShareFeed> feeds = categoryActivity.feedList;
                    int uncomplete_count = 0;
                    Iterator<ShareFeed> iterator = feeds.iterator();
                    while (iterator.hasNext()) {
                        ShareFeed feed = iterator.next();
                        boolean valid = false;
                        if (feed != null && CollectionUtils.isNotEmpty(feed.items)) {
                            Iterator<ListItems.CommonItem> itemIterator = feed.items.iterator();
                            while (itemIterator.hasNext()) {
                                ListItems.CommonItem commonItem = itemIterator.next();
                                if (commonItem != null && set.contains(commonItem.getKey())) {
                                    itemIterator.remove();
                                    if (commonItem.isDir() && feed.totalDirCount > 0) {
                                        feed.totalDirCount--;
                                    } else if (commonItem.isFile() && feed.totalFileCount > 0) {
                                        feed.totalFileCount--;
                                    }
                                    valid = true;
                                }
                            }
                        }
                        if (valid && feed != null && feed.items != null) {
                            LogUtils.logInfo(TAG, "feed total num = " + (feed.totalFileCount + feed.totalDirCount) + "   file size = " + feed.items.size());
                        }
                        if (valid && feed != null && feed.items != null && (feed.totalFileCount + feed.totalDirCount > feed.items.size())) {
                            uncomplete_count++;
                        }
                        // Feeds of unknown kind left with no items are removed from the list.
                        if (feed.feedKind == ShareFeed.TYPE_UNKNOWN && CollectionUtils.isEmpty(feed.items)) {
                            iterator.remove();
                        }
                    }
                    categoryActivity.getHandler().sendEmptyMessage(MSG_FEED_RESET_SELECT);
                    categoryActivity.dismissLoadingDialog();
                    if (uncomplete_count > 0) {
                        categoryActivity.feedManager.reload();
                    }
                }
            }
        }

        @Override
        public void onGroupChanged(boolean succ, Group item, String msg) {
            GroupFeedActivity categoryActivity = activityRef.get();
            if (categoryActivity != null && categoryActivity.isActive2()) {
                if (item != null && categoryActivity.group != null) {
                    categoryActivity.group.userCount = item.userCount;
                    categoryActivity.group.notifyListeners();
                }
            }
        }

        @Override
        public void onRenamed(boolean succ, String error) {
            GroupFeedActivity categoryActivity = activityRef.get();
            if (categoryActivity != null && categoryActivity.isActive2()) {
                if (succ) {
                    categoryActivity.showBubbleSucc(error);
                    // After a successful rename the feed reloads 2.5 seconds later through
                    // MSG_REFRESH_TIME.
                    categoryActivity.getHandler().sendEmptyMessageDelayed(MSG_REFRESH_TIME, 2500L);
                } else {
                    categoryActivity.showBubbleFail(error);
                }
                categoryActivity.dismissLoadingDialog();
            }
        }

        @Override
        public void onDeleted(boolean succ, String error) {
            GroupFeedActivity categoryActivity = activityRef.get();
            if (categoryActivity != null && categoryActivity.isActive2()) {
                if (succ) {
                    categoryActivity.showBubbleSucc(error);
                } else {
                    categoryActivity.showBubbleFail(error);
                }
                categoryActivity.dismissLoadingDialog();
            }
        }
    }

    @Override
    public boolean onDialogClick(int requestCode, Bundle data) {
        switch (requestCode) {
            case DIALOG_DELETE_FEED_BUTTON:
                showLoadingDialog(getString(R.string.view_delete_ing));
                feedManager.loadItems(group.dir.mDirKey, group.owner.uin, selectedFeed.feedId,
                        new DeleteResultCallback(GroupFeedActivity.this, selectedFeed.feedId));
                dismissDialog(TAG_DELETE);
                break;
            case DIALOG_DELETE_COMMIT_BUTTON:
                feedManager.deleteComment(selectedFeed.feedId, pendingComment.commentId, deleteCommentCallback);
                dismissDialog(TAG_DELETE_COMMIT);
                break;
            case DIALOG_CANCEL_FEED_BUTTON:
                dismissDialog(TAG_DELETE);
                break;
            case DIALOG_CANCEL_COMMIT_BUTTON:
                dismissDialog(TAG_DELETE_COMMIT);
                break;
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Fetches the viewer's share info only when the group, its owner and its directory are all
        // present; ShareUserCallback stores it in feedManager.
        if (getGroup() != null && getGroup().owner != null && getGroup().dir != null) {
            FileSystemServiceHelper.getShareUserInfo(
                    new ShareOwner(getGroup().owner.uin, getGroup().dir.mDirKey),
                    new ShareUserCallback(this));
        }

        if (feedAdapter != null) {
            feedAdapter.resumeTaskBar();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        started = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        started = false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // When hide(true) returns true the key is consumed and the activity stays open.
        if (keyCode == KeyEvent.KEYCODE_BACK && commentInput.hide(true)) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void showBubble(String message) {
        if (started) {
            super.showBubble(message);
        }
    }

    @Override
    public void showBubbleFail(String message) {
        if (started) {
            super.showBubbleFail(message);
        }
    }

    @Override
    public void showBubbleSucc(String message) {
        if (started) {
            super.showBubbleSucc(message);
        }
    }

    /**
     * On result 0 hands the returned ShareUser to feedManager; other results change nothing.
     */
    public static class ShareUserCallback extends WeakResultCallback<GroupFeedActivity> {
        public ShareUserCallback(GroupFeedActivity cls) {
            super(cls);
        }

        @Override
        public void onReceiveResult(GroupFeedActivity wrapper, int result,
                                    PackMap data) {
            if (result == 0) {
                ShareUser shareUserInfo = (ShareUser) data
                        .get("com.qq.qcloud.EXTRA_SHARE_SHARE_DIR_USER");
                wrapper.feedManager.setShareInfo(shareUserInfo);
            }
        }
    }

    @Override
    public void onFeedHeaderClick(ShareFeed feed) {
        if (CollectionUtils.isNotEmpty(feed.items)) {
            if (feed.items.size() == 1) {
                onFileClick(feed, feed.items.get(0));
            } else {
                GroupFeedDetailActivity.launch(this, group, feed);
            }
        }
    }

    @Override
    public void onFileClick(ShareFeed feed, ListItems.CommonItem item) {
        if (item.isDir()) {
            ListItems.DirItem dirItem = (ListItems.DirItem) item;
            GroupDetailActivity.startGroupDetailFull(this, group.dir.mDirKey, dirItem.getKey(), dirItem.getName(), group.owner.uin);
        } else if (item instanceof ListItems.FileItem) {
            ListItems.FileItem fileItem = (ListItems.FileItem) item;
            previewFileFromGroup(feed, fileItem);
        }
        listView.resetRefreshState();
    }

    public final void refreshFeeds() {
        // Without network the failure path runs at once. Otherwise this reloads the feeds and the
        // group, and MSG_DELAY_REFRESH after 5 seconds ends the refresh state even if no load
        // result comes.
        if (!checkAndShowNetworkStatus()) {
            getHandler().sendEmptyMessage(MSG_REFRESH_FAIL);
        } else {
            titleState.loadingMode = 1;
            refreshing = true;
            updateItem(titleState);
            feedManager.reload();
            if (group != null && group.dir != null) {
                fileService.fetchGroup(group.dir.mDirKey);
            }
            getHandler().sendEmptyMessageDelayed(MSG_DELAY_REFRESH, 5000L);
        }
    }

    public final void refreshFeedAdapter() {
        // Select mode follows refreshing, so items are rendered in that mode while a reload runs.
        feedAdapter.setSelectMode(refreshing);
        feedAdapter.setItems(feedList);
    }

    @Override
    public void onTaskCountChanged(int size) {
        // When the task count drops to zero the feed reloads 2.5 seconds later; MSG_REFRESH_TIME
        // removes queued copies, so several quick zero counts lead to a single reload.
        feedAdapter.setLoading(size > 0);
        if (size <= 0) {
            getHandler().sendEmptyMessageDelayed(MSG_REFRESH_TIME, 2500L);
        }
    }
}
