/*
 * Entry points for downloading cloud items to a local directory. Picker results, single items and
 * lists of keys all end in startBatchDownload. That method checks its inputs, then shows the Wi-Fi
 * transfer warning with a BatchDownloadCallback, which performs the real transfer once confirmed.
 * downloadByKeys first loads the items on a background job and holds the screen only through weak
 * references. collectAllFiles expands directories into files, either recursively from the local
 * secret-item provider or through asynchronous file-system queries. A shared counter tells it when
 * the last expansion has finished.
 */
package com.qq.qcloud.helper;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.picker.PickerChooseLocalPathActivity;
import com.qq.qcloud.activity.picker.PickerChooseStoragePathActivity;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.meta.datasource.MetaItemQuery;
import com.qq.qcloud.provider.secret.SecretItemHelper;
import com.qq.qcloud.provider.secret.SecretUriContract;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.AsyncJob;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.StorageUtils;
import app.action.FileSystemServiceHelper;
import app.action.WeakResultCallback;
import app.collect.CursorUtils;
import app.media.WifiTransferWarning;
import app.provider.ContentQueryHelper;
import task.TaskRunner;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 下载辅助类.
 */
public class DownloadHelper {
    private static final String TAG = "DownloadHelper";

    /**
     * 下载单个文件或单个目录，如果是多选下载，请用{@link #startBatchDownload}.
     *
     * @param fromIntent {@link PickerChooseStoragePathActivity #openPickerFromFragmentWithOptions}返回的Intent
     * @param commonItem 要下载的单个文件或单个目录
     * @param dstDir     本地存放下载文件的目录
     */
    public static void downloadSingleItem(Intent fromIntent, ListItems.CommonItem commonItem, String dstDir,
                                          FragmentActivity activity) {

        String localDir;
        // When the picker was opened from video detail with online preview allowed, the chosen
        // dstDir is ignored. The files go to the per-user download directory, built from the
        // current uin.
        boolean fromVideDetail = fromIntent.getBooleanExtra("CAN_PREVIEW_ONLINE", false);
        if (fromVideDetail) {
            localDir = StorageUtils.getUserDownloadDir(Long.toString(VelneliaApplication.getInstance().getUin()));
        } else {
            localDir = dstDir;
        }
        List<ListItems.CommonItem> itemList = new ArrayList<ListItems.CommonItem>(1);
        itemList.add(commonItem);
        // The fragment is passed as null, so activity must be non-null here. Otherwise
        // startBatchDownload logs invalid parameters and does nothing.
        startBatchDownload(activity, null, itemList, localDir);
    }

    /**
     * 从返回的Intent中取出本地目录并下载单个条目
     */
    public static boolean downloadFromIntent(FragmentActivity activity,
                                             Intent fromIntent,
                                             ListItems.CommonItem commonItem) {
        if (fromIntent == null) {
            return false;
        }
        if (commonItem == null) {
            return false;
        }

        // LOCAL_DIR may be absent, giving null. The call below still happens and still returns
        // true, but startBatchDownload then rejects the empty directory and only logs.
        String localDir = fromIntent.getStringExtra("LOCAL_DIR");
        downloadSingleItem(fromIntent, commonItem, localDir, activity);
        return true;
    }

    public interface CollectCallback {
        void onSuccess();
    }

    /**
     * Expands inputFiles into plain files appended to collectFiles. Each call increments waitCount
     * once per directory it starts expanding and decrements it once at its end. The caller must
     * therefore set waitCount to 1 before the first call, or callback never fires. Example: start
     * at 1 with [file, dir]. The dir raises it to 2. In flatten mode the nested call for the dir's
     * files drops it to 1, and the outer call then drops it to 0 and calls onSuccess. In
     * non-flatten mode the outer call drops it to 1 and the async result drops it to 0.
     */
    public static void collectAllFiles(final List<ListItems.CommonItem> inputFiles,
                                       final List<ListItems.CommonItem> collectFiles,
                                       final AtomicInteger waitCount,
                                       boolean isFlatten,
                                       CollectCallback callback) {
        Iterator<ListItems.CommonItem> commonItemIterator = inputFiles.iterator();
        List<ListItems.CommonItem> _files;
        while (commonItemIterator.hasNext()) {
            ListItems.CommonItem commonItem = commonItemIterator.next();
            if (commonItem instanceof ListItems.DirItem) {
                waitCount.incrementAndGet();
                if (isFlatten) {
                    // Flatten mode reads child rows synchronously from the local provider, so the
                    // whole recursion runs on the calling thread.
                    _files = queryDirFiles(commonItem.getKey());
                    collectAllFiles(_files, collectFiles, waitCount, true, callback);
                } else {
                    FileSystemServiceHelper.getGroupFilesByDirAndExtension(commonItem.getKey(), "",
                                                            new WeakResultCallback<VelneliaApplication>(VelneliaApplication.getInstance()) {

                                                                @Override
                                                                public void onReceiveResult(VelneliaApplication velneliaApplication, int ret, PackMap data) {
                                                                    List<ListItems.CommonItem> _files = new ArrayList<ListItems.CommonItem>();
                                                                    // On a non-zero ret the empty list is still passed
                                                                    // on. That nested call still decrements waitCount,
                                                                    // so a failed directory cannot stall completion.
                                                                    if (ret == 0) {
                                                                        _files = (List<ListItems.CommonItem>) data.get("com.qq.qcloud.filesystem.COMMONITEM_LIST");
                                                                    }
                                                                    collectAllFiles(_files, collectFiles, waitCount, false, callback);
                                                                }
                                                            });

                }
            } else {
                collectFiles.add(commonItem);
            }
        }
        if (waitCount.decrementAndGet() == 0) {
            LogUtils.logInfo(TAG, "getAllFiles finished");
            callback.onSuccess();
        }
    }

    /**
     * Despite its name, the uin argument is matched against parent_key, and the uri is built from
     * the current account's uin. Rows are turned into items with SecretItemHelper, and repeats are
     * dropped by list equality, which costs a linear scan per row. A null cursor yields an empty
     * list. Any error is logged and the rows read so far are returned.
     */
    public static List<ListItems.CommonItem> queryDirFiles(String uin) {
        List<ListItems.CommonItem> files = new ArrayList<>();
        Uri uri = SecretUriContract.MetaContract.idUri(VelneliaApplication.getInstance().getUin());
        String[] projection = SecretItemHelper.ProjectionColumns.projection;
        Cursor cursor = null;
        cursor = ContentQueryHelper.query(VelneliaApplication.getInstance().getContentResolver(),
                                                      uri, projection,
                                                      "parent_key = ?",
                                                      new String[] {uin},
                                                      null);
        try {
            while (cursor != null && cursor.moveToNext()) {
                ListItems.CommonItem commonItem = SecretItemHelper.createItemFromCursor(cursor);
                if (!files.contains(commonItem)) {
                    files.add(commonItem);
                }
            }
        } catch (Throwable e) {
            LogUtils.logErrorThrowable(TAG, "getDirFiles error, e:" + e, e);
        } finally {
            // Closes the cursor even when reading fails partway. It is also reached when the
            // cursor is null.
            CursorUtils.closeQuietly(cursor);
        }
        return files;
    }

    /**
     * 从FragmentActivity 打开选择存储介质对话框并下载
     */
    public static void pickStorageForFile(FragmentActivity activity,
                                          Fragment fragment,
                                          ListItems.CommonItem commonItem,
                                          boolean hasSDCard,
                                          int requestCode) {
        // Only single files are handled, and directories are ignored. Items with categoryType 2
        // open the picker in video-list mode. When the picker call returns an Intent right away,
        // the download starts immediately from that Intent.
        if (commonItem instanceof ListItems.FileItem) {
            boolean isFromVideList = commonItem.categoryType == 2;
            Intent fromIntent = PickerChooseStoragePathActivity.openPickerFromFragmentWithOptions(
                    fragment, 4094, ((ListItems.FileItem) commonItem).getFileSize(),
                    requestCode, isFromVideList, hasSDCard,
                    true);
            if (fromIntent != null) {
                DownloadHelper.downloadFromIntent(activity, fromIntent, commonItem);
            }
        }
    }

    /**
     * 单个文件选择本地路径，然后可以再从本地路径选择页面选择存储介质
     */
    public static void chooseLocalPath(FragmentActivity activity,
                                       ListItems.CommonItem commonItem,
                                       boolean isFromVideList,
                                       Intent fromIntent,
                                       int requestCode) {
        // fromIntent must be non-null, because the storage name and path chosen on the previous
        // picker screen are copied from it. The chosen path comes back through onActivityResult
        // with requestCode.
        Intent intent = new Intent(activity, PickerChooseLocalPathActivity.class);
        if (commonItem.categoryType == 2) {
            intent.putExtra("ORIENTION_SOENSOR", true);
        }
        if (isFromVideList) {
            intent.putExtra("CAN_PREVIEW_ONLINE", true);
        }
        intent.putExtra("IS_SAVE_TO_DISK", true);

        intent.putExtra("STORAGE_NAME", fromIntent.getStringExtra("STORAGE_NAME"));
        intent.putExtra("STORAGE_PATH", fromIntent.getStringExtra("STORAGE_PATH"));
        activity.startActivityForResult(intent, requestCode);
    }


    /**
     * 用于下载，支持批量和单个选择下载.
     *
     * @param activity FragmentActivity 用于弹出提示框
     * @param fragment Fragment 用于弹出提示框
     * @param items       要下载的列表, 可以是单个文件，多个文件，单个目录，多个目录
     * @param localDir    本地保存的目录
     */
    public static void startBatchDownload(FragmentActivity activity, Fragment fragment, final List<ListItems.CommonItem> items, final String localDir) {
        // Null or empty items, an empty localDir, or neither activity nor fragment all log and
        // return. This is also the guard that catches null results and collected references coming
        // from downloadByKeys.
        if ((activity == null && fragment == null) || items == null || items.isEmpty() || TextUtils.isEmpty(localDir)) {
            LogUtils.logError(TAG, "params invalid, activity:" + activity +
                ", fragment:" + fragment + ", items:" + items + " is empty? " + (items == null || items.isEmpty()) + ", dstDir:" + localDir);
            return;
        }

        // The activity's manager wins when both are given. The callback below still receives only
        // the activity, so with a fragment alone it gets null, and DownloadStartTask then skips
        // the size dialog.
        FragmentManager manager = activity != null ? activity.getSupportFragmentManager() : fragment.getFragmentManager();
        WifiTransferWarning wifiTransferWarning = new WifiTransferWarning(VelneliaApplication.getInstance());

        BatchDownloadCallback batchDownloadCallback = new BatchDownloadCallback(items, localDir, activity);
        // Returns once the warning is requested. Whether anything downloads depends on the warning
        // later calling forceTransfer.
        wifiTransferWarning.showWarning(manager, batchDownloadCallback);

    }


    /**
     * 通过keys查找列表项下载
     */
    public static void downloadByKeys(@Nullable FragmentActivity activity,
                                      Fragment fragment,
                                      final List<String> keys,
                                      final String localDir) {

        if ((activity == null && fragment == null) || keys == null || keys.isEmpty() || TextUtils.isEmpty(localDir)) {
            LogUtils.logError(TAG, "params invalid, activity:" + activity +
                ", fragment:" + fragment + ", keys:" + keys + " is empty? " + (keys == null || keys.isEmpty()) + ", dstDir:" + localDir);
            return;
        }

        // Weak references keep the background key query from holding a closed screen. If both are
        // collected by the time the query returns, startBatchDownload rejects the call and only
        // logs.
        final WeakReference<FragmentActivity> activityRef = new WeakReference<>(activity);
        final WeakReference<Fragment> fragmentRef = new WeakReference<>(fragment);

        AsyncJob.execute(new AsyncJob<List<ListItems.CommonItem>>() {
            @Override
            public List<ListItems.CommonItem> doInBackground(TaskRunner.TaskContext context) {
                return MetaItemQuery.queryItemsByKeys(keys);
            }

            @Override
            public void onPostExecute(TaskRunner.TaskContext context, List<ListItems.CommonItem> commonItems) {
                // Runs in AsyncJob's post-execute step with the items found for the keys. If no
                // keys match, the empty list is rejected by startBatchDownload's check.
                startBatchDownload(activityRef.get(), fragmentRef.get(), commonItems, localDir);
            }
        });


    }
}
