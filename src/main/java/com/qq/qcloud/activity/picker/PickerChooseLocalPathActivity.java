/*
 * Lets the user choose where a file is saved locally: the download directory under a storage root,
 * the per-user cache directory, or a folder picked through the system document tree. onCreate
 * resolves the storage name and path from intent extras, then from the saved preference when
 * several storages exist, then from defaults. It then shows either a bottom menu with two choices
 * or the full layout. Every successful choice finishes with RESULT_OK and an Intent carrying the
 * FILES list from the launching Intent plus LOCAL_DIR, and the other outcomes finish with
 * RESULT_CANCELED. Before saving to the default directory, checkSaveSpace compares the free space
 * on the target storage with FILE_SIZE and with the first source file's length.
 */
package com.qq.qcloud.activity.picker;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.utils.DeviceUtils2;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.PreferenceUtil;
import com.qq.qcloud.utils.StorageUtils;
import com.qq.qcloud.utils.ToastUtils;

import app.collect.CursorUtils;
import ui.dialog.BottomMenuDialog;
import app.provider.UserActivityTracker;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PickerChooseLocalPathActivity extends BaseFragmentActivity {

    public BottomMenuDialog bottomMenuDialog;
    public String storagePath;
    public Activity activity = this;
    public DisplayMetrics metrics = new DisplayMetrics();

    /**
     * True only for a single-entry list whose path, once made absolute, equals the external
     * storage root; a null list or one with more than one entry gives false.
     */
    public final boolean isDefaultLocalPath(List<String> localPathList) {
        if (localPathList == null || localPathList.size() > 1) {
            return false;
        }

        String dirPath = localPathList.get(0);
        File dir = new File(dirPath);
        String absPath = dir.getAbsolutePath();
        String defaultPath = new File(StorageUtils.getExternalStoragePath()).getAbsolutePath();
        return absPath.equals(defaultPath);
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations turns off the exit transition for this screen.
        overridePendingTransition(0, 0);

        // Dismissing the bottom menu here keeps its dialog from staying on screen after the
        // activity closes.
        if (null != bottomMenuDialog && null != bottomMenuDialog.getDialog()) {
            bottomMenuDialog.getDialog().dismiss();
        }
    }

    /**
     * Runs three checks in order and stops at the first failure, which shows a failure bubble and
     * returns false.
     */
    public final boolean checkSaveSpace(List<String> pathList, String filePath) {
        if (isDefaultLocalPath(pathList) && !CursorUtils.isMediaMounted()) {
            showBubbleFail(R.string.media_unavailable);
            return false;
        }

        // The comparison is <=, so free space equal to the size also fails. For example, with
        // FILE_SIZE 500 and 400 bytes free, the check fails because 400 <= 500. If the target is
        // not under any listed path, getAvailableSpace returns -1, and that fails whenever
        // FILE_SIZE is 0 or more.
        long needSpace = getIntent().getLongExtra("FILE_SIZE", 0);
        if (getAvailableSpace(pathList, filePath) <= needSpace) {
            showBubbleFail(R.string.storage_unavailable);
            return false;
        }

        List<String> tmpFilePathList = getIntent().getStringArrayListExtra("FILES");
        if (tmpFilePathList != null && tmpFilePathList.size() > 0) {
            // Only the first source file's on-disk length is checked; File.length gives 0 for a
            // path that does not exist.
            String sourcePath = tmpFilePathList.get(0);
            if (new File(sourcePath).length() > getAvailableSpace(pathList, filePath)) {
                showBubbleFail(R.string.storage_unavailable);
                return false;
            }
        }

        return true;
    }

    // 获取本地文件所在NativeStorage的剩余空间
    public final long getAvailableSpace(List<String> pathList, String filePath) {
        // Takes the first list entry whose absolute path appears anywhere inside filePath; this is
        // a substring test, not a prefix test. For example, ["/storage/emulated/0"] matches
        // "/storage/emulated/0/Download". A null list or no match gives -1.
        if (pathList == null) {
            return -1;
        }
        String dir = null;
        for (String tempDir : pathList) {
            tempDir = new File(tempDir).getAbsolutePath();
            if (filePath.contains(tempDir)) {
                dir = tempDir;
                break;
            }
        }
        if (dir != null) {
            return CursorUtils.getFreeSpace(dir);
        }

        return -1;
    }

    public final void finishWithLocalDir(String localDir) {
        Intent intent = new Intent();
        // FILES is copied unchanged from the Intent that launched this screen, so the caller gets
        // its own file list back together with the chosen directory.
        intent.putStringArrayListExtra("FILES", getIntent().getStringArrayListExtra("FILES"));
        intent.putExtra("LOCAL_DIR", localDir);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1000 is the request code that onChooseLocalDir uses for the document tree picker.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            if (data == null || data.getData() == null) {
                setResult(RESULT_CANCELED);
                finish();
                return;
            }

            Uri uri = data.getData();
            // Taking persistable read and write permission keeps access to the picked tree after
            // this activity is gone, so the caller can write into it later.
            getContentResolver().takePersistableUriPermission(uri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            LogUtils.logInfo("PickerChooseLocalPathActivity", "[onActivityResult] pick dir uri:" + uri.toString());
            // Only trees served by the platform's external storage documents provider are
            // accepted.
            if (!TextUtils.equals(uri.getAuthority(), "com.android.externalstorage.documents")) {
                showBubble(R.string.save_file_error_tips);   //报个错，这种uri可能写入不了文件
                setResult(RESULT_CANCELED);
                finish();
                return;
            }

            // In this branch LOCAL_DIR holds a content URI string, not a file system path as in
            // the other branches.
            finishWithLocalDir(uri.toString());
        } else {
            // Any other request code, or a non-OK result, ends the screen as cancelled.
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    public void onChooseLocalDir(View v) {
        try {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
            startActivityForResult(intent, 1000);
        } catch (Throwable tr) {
            LogUtils.logErrorThrowable("PickerChooseLocalPathActivity", "onChooseLocalDir failed", tr);
            ToastUtils.showTextToast(this, getString(R.string.open_document_tree_error_tips));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The storage name comes from the intent extra, then from the saved preference (only when
        // several storages exist), and finally from the phone label string. The path comes from
        // the extra, then the saved preference, then the default storage path, in the same order.
        String defaultStorageName = getIntent().getStringExtra("STORAGE_NAME");
        if (TextUtils.isEmpty(defaultStorageName)) {
            if (PickerChooseStoragePathActivity.hasMultipleStorages()) {
                defaultStorageName = PreferenceUtil.getSelectedStorageName();
                if(TextUtils.isEmpty(defaultStorageName)) {
                    defaultStorageName = getResources().getString(R.string.pick_local_file_from_phone);
                }
            } else {
                defaultStorageName = getResources().getString(R.string.pick_local_file_from_phone);
            }
        }
        storagePath = getIntent().getStringExtra("STORAGE_PATH");
        if(TextUtils.isEmpty(storagePath)) {
            if(PickerChooseStoragePathActivity.hasMultipleStorages()) {
                storagePath = PreferenceUtil.getSelectedStorageDir();
                if (TextUtils.isEmpty(storagePath)) {
                    storagePath = StorageUtils.getDefaultStoragePath();
                }
            } else {
                storagePath = StorageUtils.getDefaultStoragePath();
            }
        }

        // In save-to-disk mode no layout is set; the bottom menu is the whole UI, and dismissing
        // it finishes the activity.
        if (getIntent().getBooleanExtra("IS_SAVE_TO_DISK", false)) {
            bottomMenuDialog = new BottomMenuDialog(this);

            List<BottomMenuDialog.MenuItem2> items = new ArrayList<BottomMenuDialog.MenuItem2>();
            items.add(new BottomMenuDialog.MenuItem2(3203, getString(R.string.save_file_to_item_default_place, defaultStorageName), true));
            items.add(new BottomMenuDialog.MenuItem2(3204, getString(R.string.save_file_to_item_choose_dir_title), true));

            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            bottomMenuDialog.show(activity, items, new BottomMenuDialog.ItemClickListener() {
                @Override
                public void onItemClick(int viewID) {
                    switch (viewID) {
                        // The item ids match the two menu items built above; each handler is
                        // called with a null View because neither handler uses its argument.
                        case 3203:
                            onSaveToDefaultDir(null);
                            break;
                        case 3204:
                            onChooseLocalDir(null);
                            break;
                        default:
                            break;
                    }
                }
            }, new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finish();
                }
            });

        } else {
            setContentViewNoTitle(R.layout.act_save_file_to);
            // On API level 26 (O), when the target SDK is 28 or higher, no requested orientation
            // is set at all.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && DeviceUtils2.getTargetSdkVersion() >= 28) {
            } else {
                if (getIntent().getBooleanExtra("ORIENTION_SOENSOR", false)) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }

            TextView save2default = (TextView) findViewById(R.id.save_file_path);
            save2default.setText(getResources().getString(R.string.save_file_to_item_default_summary, defaultStorageName));

            // Online preview adds the save-to-cache option and its divider, and changes the title
            // text.
            if (getIntent().getBooleanExtra("CAN_PREVIEW_ONLINE", false)) {
                View saveToCache = findViewById(R.id.save_to_cache);
                View saveToCacheDeliver = findViewById(R.id.save_to_cache_deliver);
                TextView saveTitle = (TextView) findViewById(R.id.save_file_title);
                saveToCache.setVisibility(View.VISIBLE);
                saveToCacheDeliver.setVisibility(View.VISIBLE);
                saveTitle.setText(R.string.operation_download_to_disk);
            }
        }
    }

    public void onOtherAirClick(View view) {
        // Finishes without calling setResult, so the caller receives the platform default,
        // RESULT_CANCELED.
        finish();
    }

    @Override
    public void onRequestPermissionsResultUnknown(int requestCode) {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    public void onSaveToCache(View v) {
        Intent intent = new Intent();
        intent.putStringArrayListExtra("FILES", getIntent().getStringArrayListExtra("FILES"));
        intent.putExtra("CAN_PREVIEW_ONLINE", getIntent().getBooleanExtra("CAN_PREVIEW_ONLINE", false));
        // The cache directory is derived from the current user's uin written as a decimal string;
        // CAN_PREVIEW_ONLINE is passed back so the caller knows the preview case applied.
        intent.putExtra("LOCAL_DIR", StorageUtils.getCacheDir(Long.toString(VelneliaApplication.getInstance().getUin())));
        setResult(RESULT_OK, intent);
        finish();
    }

    public void onSaveToDefaultDir(View v) {
        // For example, with storagePath "/storage/emulated/0" and a download directory name "D",
        // the target is "/storage/emulated/0/D".
        String localDir = storagePath + '/' + StorageUtils.getDownloadDirName();
        List<String> availablePathList = new ArrayList<String>();
        // With this single-entry list, getAvailableSpace measures storagePath, because the target
        // always contains it.
        availablePathList.add(storagePath);

        if (checkSaveSpace(availablePathList, localDir)) {
            File file = new File(localDir);
            if (!file.exists() && file.getParentFile() != null) {
                // mkdir creates only the last directory level, so the storage root must already
                // exist.
                file.mkdir();
            }

            finishWithLocalDir(localDir);
        } else {
            // checkSaveSpace has already shown the failure bubble, so the result is cancelled
            // without another message.
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

    }

    @Override
    public void onUserInteraction() {
        // The interaction is reported before the superclass handles the callback.
        UserActivityTracker.notifyUserInteraction();
        super.onUserInteraction();
    }
}
