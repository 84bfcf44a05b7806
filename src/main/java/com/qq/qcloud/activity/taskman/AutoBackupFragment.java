/*
 * Lists auto-backup tasks of one backup type in a sticky-header list fed by a CursorLoader with id
 * 1. The loader queries the album-backup or the file-backup provider URI, passing 50 and a custom
 * sort order. Tapping a successful row builds an image or video item from the cursor, resolves its
 * cloud key and opens the detail viewer. If the key is invalid, the fragment may ask the file
 * system service to check the cloud, and CheckReceiver finishes the open when the reply arrives.
 * Tapping a failed row with a VIP error code opens VipUploadDialog for users who are not VIP.
 * Network changes trigger a list redraw on the UI thread.
 */
package com.qq.qcloud.activity.taskman;

import com.qq.qcloud.adapter.ListItems;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.detail.ViewDetailActivity;
import com.qq.qcloud.activity.vip.ui.VipUploadDialog;
import com.qq.qcloud.fragment.BaseFragment;
import com.qq.qcloud.lite.UDCmdChannelImpl;
import com.qq.qcloud.plugin.backup.provider.BackupContract.AlbumBackups;
import com.qq.qcloud.plugin.backup.provider.BackupContract.FileBackups;
import com.qq.qcloud.provider.FileSystemContract;
import com.qq.qcloud.report.ReportDispatcher;
import com.qq.qcloud.utils.FileUtils2;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.WeakResultReceiver;
import com.qq.qcloud.widget.stickyheader.StickyListHeadersListView;
import com.tencent.base.os.info.NetworkDash;
import com.tencent.base.os.info.NetworkState;
import com.tencent.base.os.info.NetworkStateListener;

import app.thread.ThreadUtil2;

import album.backup2.BackupProviderHelper;

import app.transfer2.TaskStatusUtils;

import transfer.state.TaskCountProvider;

import app.transfer.db.TaskDataManager;

import app.action.FileSystemServiceHelper;

public class AutoBackupFragment extends BaseFragment implements StickyListHeadersListView.OnHeaderClickListener,LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemClickListener {
    public View emptyView;
    public StickyListHeadersListView listView;
    public AutoBackupListAdapter adapter;
    public NetworkStateListener networkListener;
    public int backupType;
    /**
     * Created in onCreate, which runs before onCreateView, where it is handed to the adapter.
     */
    public TaskCountProvider backupHelper;
    /**
     * Maps a file id to a cloud key through resolveKey. Both onItemClick and CheckReceiver use it.
     */
    public TaskDataManager fileIdResolver;
    /**
     * Key shared by the activity's intent extra and this fragment's arguments.
     */
    public static final String EXT_BACKUP_TYPE = "ext_backup_type";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getInt returns 0 if the key is missing. AutoBackupActivity always sets the key.
        backupType = getArguments().getInt(EXT_BACKUP_TYPE);
        networkListener = new NetworkStateListener() {
            @Override
            public void onNetworkStateChanged(NetworkState oldState, NetworkState newState) {
                // The callback is posted to the UI thread because the adapter may only be changed
                // there.
                ThreadUtil2.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        };
        NetworkDash.addListener(networkListener);
        backupHelper = new TaskCountProvider();
        getLoaderManager().initLoader(1, null, this);
        fileIdResolver = new TaskDataManager(getActivity().getContentResolver());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_task_auto_backup, container, false);
        ((TextView)rootView.findViewById(R.id.list_empty_text)).setText(R.string.upload_empty);
        emptyView = rootView.findViewById(R.id.list_empty_text);
        listView = (StickyListHeadersListView) rootView.findViewById(R.id.listView);
        adapter = new AutoBackupListAdapter(getActivity(), backupHelper);
        listView.setAdapter(adapter);
        listView.setOnHeaderClickListener(this);
        listView.setOnItemClickListener(this);
        return rootView;
    }

    @Override
    public void onDestroy() {
        // The listener is removed first so that no redraw is posted after the adapter has been
        // released.
        NetworkDash.removeListener(networkListener);
        adapter.release();
        getLoaderManager().destroyLoader(1);
        super.onDestroy();
    }

    @Override
    public void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition,
            long headerId, boolean currentlySticky) {
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        if (id == 1) {
            // Rows are ranked 1 for status 5, 2 for status 6 and 3 for any other status, sorted
            // descending. Other statuses come first, then 6, then 5. Status 5 rows sort ascending
            // by 1-modify_time, which puts the newest first: times 200 and 100 give -199 and -99,
            // so 200 leads. All other rows sort by _id ascending.
            String sortOrder = "CASE WHEN status = 5"
                    + " THEN 1 "
                    + " WHEN status == 6"
                    + " THEN 2 "
                    + " WHEN status != 5" +
                    " AND status != 6"
                    + " THEN 3 END DESC"
                    + ",CASE WHEN status = 5 THEN 1-modify_time"
                    + " WHEN status != 5 THEN _id END ASC";

            // Only the album type uses the album provider. Every other type, including the default
            // 0, queries file backups with backupType as the app filter.
            if (backupType == UDCmdChannelImpl.UDBackUpType.BACKUP_ALBUM.getKey())
                return new CursorLoader(getActivity(), AlbumBackups.limitFinishUri(VelneliaApplication.getInstance().getCurrentUin(), 50), BackupColumns.projection, null, null,
                            sortOrder);
            else
                return new CursorLoader(getActivity(), FileBackups.limitFinishForApp(VelneliaApplication.getInstance().getCurrentUin(), backupType, 50), BackupColumns.projection, null, null,
                            sortOrder);
        }
        // Any loader id other than 1 gets no loader.
        return null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {
            // The new cursor replaces the adapter's current one. The empty view is attached only
            // once data has loaded, so the empty text cannot show before the first query returns.
            adapter.swapCursor(cursor);
            listView.setEmptyView(emptyView);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> cursorLoader) {
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is used as a Cursor positioned on the tapped row; all column reads below depend
        // on that.
        Cursor cursor = (Cursor) adapter.getItem(position);
        if (TaskStatusUtils.isSuccess(cursor.getInt(BackupColumns.COL_STATUS))) {
            ReportDispatcher.reportById(34016);
            ListItems.CommonItem item = null;
            final long taskId = cursor.getLong(BackupColumns.COL_ID);
            // A type of 2 builds an image item; every other type builds a video item.
            if (cursor.getInt(BackupColumns.COL_TYPE) == 2) {
                item = new ListItems.ImageItem();
            } else {
                item = new ListItems.VideoItem();
            }
            item.setFileId(cursor.getString(BackupColumns.COL_FILE_ID));
            // A row without a file id drops the item, so the check below reports that the file
            // does not exist.
            if (item.getFileId() == null) item = null;
            if (item != null) {
                item.setCloudKey(fileIdResolver.resolveKey(item.getFileId()));
                item.setParentKey(cursor.getString(BackupColumns.COL_PARENT_KEY));
                // The name is taken from the COL_PATH column. The projection maps index 12 to
                // "path".
                item.setName(FileUtils2.getFileName(cursor.getString(BackupColumns.COL_PATH)));
                item.modifyTime = cursor.getLong(BackupColumns.COL_MODIFY_TIME);
            }
            int isCheckedCloud = cursor.getInt(BackupColumns.COL_IS_CHECK_CLOUD);
            // If there is no item, or the key is invalid and the cloud-checked flag is on, a
            // failure bubble is shown. An invalid key with the flag off starts a cloud check. A
            // valid key on a syncable item shows the not-finished bubble. Otherwise the row is
            // marked in the background and the detail view opens.
            if (item == null || FileSystemContract.isInvalidKey(item.getCloudKey())) {
                if (item == null || AlbumBackups.isFlagOn(isCheckedCloud)) {
                    showBubbleFail(R.string.file_not_exist);
                    return;
                }
                showLoadingDialog(getString(R.string.loading_data));
                // The receiver carries this fragment, its handler and the item, and deliverResult
                // dismisses the loading dialog shown above.
                FileSystemServiceHelper.checkCloudFilesForWrite(new CheckReceiver(this, getHandler(), item), taskId, item.getFileId(), item.getName(), VelneliaApplication.getInstance().getCurrentUin());
            } else if (item.isSyncable()) {
                showBubble(R.string.upload_not_finish_no_view_detail);
            } else {
                getApp().getThreadPool().submit(new Runnable() {
                            @Override
                            public void run() {
                                // The thread pool runs this write at the lowest priority so it
                                // does not compete with the detail screen opening at the same
                                // time.
                                Process.setThreadPriority(Process.THREAD_PRIORITY_LOWEST);
                                BackupProviderHelper backupProviderHelper = new BackupProviderHelper(getApp().getContentResolver(), getUin());
                                // taskId was copied into a final local before the cursor moved, so
                                // the background task marks the tapped row.
                                backupProviderHelper.markCheckedCloud(new Long[]{taskId});
                            }
                });
                ViewDetailActivity.startActivityWithId(getActivity(), item, 0L,
                        6, 5, true, false, true);
            }

        } else {
            int errorCode = cursor.getInt(BackupColumns.COL_ERROR_COED);
            // Returns unless the error code is a VIP code and the user is not VIP. Only that
            // combination opens the dialog.
            if (!VipUploadDialog.isVipErrorCode(errorCode) || VelneliaApplication.getInstance().isVip())
                return;
            openVipDialog(errorCode);
        }
    }


    /**
     * Each index must match the position of its name in projection. For example, COL_STATUS 15 is
     * "status" and COL_IS_CHECK_CLOUD 24 is "is_check_cloud". Reordering projection requires
     * updating these indices.
     */
    public interface BackupColumns {

        public static final int COL_ID = 0;
        public static final int COL_PIC_SIZE = 1;
        public static final int COL_ORG_PIC_SIZE = 2;
        public static final int COL_CUR_SIZE = 3;
        public static final int COL_MD5 = 4;
        public static final int COL_SHA = 5;
        public static final int COL_ORG_SHA = 6;
        public static final int COL_TYPE = 7;
        public static final int COL_MODIFY_TIME = 8;
        public static final int COL_TAKEN_TIME = 9;
        public static final int COL_LATITUDE = 10;
        public static final int COL_LONGITUDE = 11;
        public static final int COL_PATH = 12;
        public static final int COL_BUCKETID = 13;
        public static final int COL_IMG_ID = 14;
        public static final int COL_STATUS = 15;
        public static final int COL_PARENT_KEY = 16;
        public static final int COL_PARENT_PARENT_KEY = 17;
        public static final int COL_FILE_ID = 18;
        public static final int COL_UPLOADING_FLAG = 19;
        public static final int COL_SECOND_UPLOAD = 20;
        public static final int COL_ERROR_COED = 21;
        public static final int COL_ERROR_MSG = 22;
        public static final int COL_BACKUP_PATH = 23;
        public static final int COL_IS_CHECK_CLOUD = 24;

        /**
         * 25 names for indices 0 through 24, used for both loader queries.
         */
        public static String[] projection = { "_id", "pic_size", "org_pic_size", "cur_size",
            "md5", "sha", "org_sha", "type", "modify_time",
            "take_time", "latitude", "longitude", "path", "bucket_id",
            "img_id", "status", "parent_key", "parent_parent_key", "file_id",
            "uploading_flag", "second_upload","error_code", "error_msg", "backup_path", "is_check_cloud" };

    }

    /**
     * Carries the item across the asynchronous cloud check and completes the open when the result
     * arrives.
     */
    public static class CheckReceiver extends WeakResultReceiver<AutoBackupFragment> {

        public ListItems.CommonItem item;

        public CheckReceiver(AutoBackupFragment reference, Handler handler, ListItems.CommonItem item) {
            super(reference, handler);
            this.item = item;
        }

        @Override
        public void deliverResult(AutoBackupFragment fragment, int resultCode, Bundle resultData) {
            // The dialog closes for every result code, but only code 0 leads to a message or to
            // the detail view.
            fragment.dismissLoadingDialog();
            if (resultCode == 0) {
                // The key is looked up again now that the check has finished. If it is still
                // invalid, the failure bubble is shown instead of opening the viewer.
                item.setCloudKey(fragment.fileIdResolver.resolveKey(item.getFileId()));
                if (FileSystemContract.isInvalidKey(item.getCloudKey())) {
                    fragment.showBubbleFail(R.string.file_not_exist);
                } else {
                    ViewDetailActivity.startActivityWithId(fragment.getActivity(), item, 0L,
                                            6, 5, true, false, true);
                }
            }
        }
    }

    public final void openVipDialog(int errorCode) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), VipUploadDialog.class);
        // The error code goes under "key_error_code" for the dialog activity to read.
        intent.putExtra("key_error_code", errorCode);
        LogUtils.logVerbose("AutoBackupFragment", "start open vip");
        startActivity(intent);
    }

}
