/*
 * Lets the user name the scanned pages, pick a PNG or PDF output type and a cloud folder, then
 * writes the files and queues them for upload. The page list is not passed in the intent: the
 * caller puts it in the application's event tracker and passes only its key, which onCreate uses
 * to read the list back. Tapping Complete runs UploadTask on a background thread. The task builds
 * one PNG per page or a single PDF in the local scan folder, deletes the source images, saves the
 * chosen folder as the next default and returns the output paths. onPostExecute then, after an
 * optional Wi-Fi warning, queues the upload and closes with RESULT_OK.
 */
package com.qq.qcloud.ai.scan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.scan2.PdfUtil;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.activity.RenameNoneFileItemActivity;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.ai.scan.presenter.ScanResult;
import com.qq.qcloud.helper.UploadTaskHelper;
import com.qq.qcloud.report.StatReporter;
import com.qq.qcloud.utils.AsyncJob;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.utils.DateUtils;
import com.qq.qcloud.utils.PreferenceUtil;
import com.qq.qcloud.utils.StorageUtils;

import app.model.NotePathBuilder;
import app.inode.CloudNode;
import app.picker.RecentRecords;
import app.collect.CursorUtils;
import app.media.WifiTransferWarning;
import app.provider.UserActivityTracker;
import uploadpath.UploadPathFragment;
import task.TaskRunner;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ScanDocSaveActivity extends BaseFragmentActivity implements View.OnClickListener {

    public LinearLayout nameLayout;
    public LinearLayout typeLayout;
    public TextView nameText;
    public TextView typeText;
    public String saveName;
    public String saveType;

    public List<ScanResult> scanResults;

    public UploadPathFragment uploadPathFragment;
    public long dirId;

    /**
     * Read from the intent, defaulting to true, but nothing else in this class reads it.
     */
    public boolean startForResult = false;

    static public void start(Activity activity, int token, int requestCode) {
        Intent intent = new Intent(activity, ScanDocSaveActivity.class);
        // The token is the key under which the caller stored the page list in the event tracker.
        intent.putExtra("data_cache_key", token);
        intent.putExtra("start_for_result", true);
        activity.startActivityForResult(intent, requestCode);
    }

    // 初始化标题
    public final void initTitleBar() {
        setLeftBtnText(getString(R.string.scan_return_to_continue));
        setTitleText(R.string.scan_2_pdf_save_title);
        setRightTextBtn(getString(R.string.complete_text), this);
        // mRightBtnText is the Complete button set just above; onClick finds it by comparing
        // against this field.
        mRightBtnText.setTextColor(getResources().getColor(R.color.view_origin_image_text_color));
    }

    /**
     * These accessors are synchronized because UploadTask reads the name, type and list from a
     * worker thread while the UI thread can set them.
     */
    public synchronized String getSaveName() {
        return saveName;
    }

    public synchronized String getSaveType() {
        return saveType;
    }

    public synchronized List<ScanResult> getScanResults() {
        return scanResults;
    }

    public synchronized void setSaveName(String saveName) {
        this.saveName = saveName;
    }

    public synchronized void setSaveType(String saveType) {
        this.saveType = saveType;
    }

    public synchronized void setScanResults(List<ScanResult> scanResults) {
        this.scanResults = scanResults;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 1 and 2 match the rename and type screens started in onClick; a result that is not
        // OK leaves the current value.
        if (requestCode == 1) {
            // 修改名字
            if (resultCode == Activity.RESULT_OK) {
                String name = data.getStringExtra("name");
                setSaveName(name);
                nameText.setText(getSaveName());
            }
        } else if (requestCode == 2) {// 选择保存的文件类型
            if (resultCode == Activity.RESULT_OK) {
                String type = data.getStringExtra("type");
                setSaveType(type);
                typeText.setText(getSaveType());
            }
        }
    }

    /**
     * 右上角的点击事件以及修改名字、类型的点击事件
     *
     */
    @Override
    public void onClick(View v) {
        if (mRightBtnText == v) {// 右上角完成
            StatReporter.report(45046);
            upload(true);
        } else if (v == nameLayout) {// 修改文件名
            StatReporter.report(45041);
            RenameNoneFileItemActivity.start(this, getSaveName(), 1);
        } else if (v == typeLayout) {// 修改文件类型
            StatReporter.report(45042);
            ScanDocSaveTypeActivity.start(this, getSaveType(), 2);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scan_doc_save_activity);
        initTitleBar();

        Bundle bundle = getIntent().getExtras();
        startForResult = bundle.getBoolean("start_for_result", true);
        int dataKey = bundle.getInt("data_cache_key");

        // The list is taken from the event tracker by key. A missing entry or an empty list makes
        // the screen cancel at once, before any view is set up.
        setScanResults((List<ScanResult>) VelneliaApplication.getInstance().getEventTracker().get(dataKey));
        // 是否有数据
        if (CollectionUtils.isEmpty(getScanResults())) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        // The default folder is the one recorded by the last save, which doInBackground stores
        // through RecentRecords.saveId.
        dirId = RecentRecords.getFirstId();// 默认保存到上次保存的位置

        // 初始化修改名称和修改文件类型控件
        nameLayout = (LinearLayout) findViewById(R.id.scan_doc_change_save_name_ll);
        nameText = (TextView) findViewById(R.id.scan_doc_change_save_name_tv);
        typeLayout = (LinearLayout) findViewById(R.id.scan_doc_change_save_type_ll);
        typeText = (TextView) findViewById(R.id.scan_doc_change_save_type_tv);

        // 设置监听
        nameLayout.setOnClickListener(this);
        typeLayout.setOnClickListener(this);

        // 生成默认文件名，默认文件类型
        long time = Calendar.getInstance().getTimeInMillis();
        // The default name comes from the current time in DateUtils' file-name format, and the
        // type from the last saved preference.
        setSaveName(getString(R.string.scan_pdf_name, DateUtils.formatFileName(time)));
        setSaveType(PreferenceUtil.getScanDocSaveType());
        nameText.setText(getSaveName());
        typeText.setText(getSaveType());

        // 文件选择fragment初始化
        uploadPathFragment = (UploadPathFragment) getSupportFragmentManager().findFragmentById(R.id.scan_doc_upload_path_select_fl);
        // After the activity is recreated the fragment manager has already restored the fragment,
        // so it is reused rather than added twice.
        if (uploadPathFragment != null) {
            return;
        }
        uploadPathFragment = UploadPathFragment.newInstance(dirId);// 保存到指定位置
        getSupportFragmentManager().beginTransaction()

                .add(R.id.scan_doc_upload_path_select_fl, uploadPathFragment).commit();

    }

    @Override
    public void onUserInteraction() {
        UserActivityTracker.recordInteraction();
        super.onUserInteraction();
    }

    public void upload(boolean uploadAfterSave) {
        // Disabled so a second tap cannot start a second task; onPostExecute turns it back on only
        // on failure.
        mRightBtnText.setEnabled(false);// 设置完成按钮不可点
        showLoadingDialog(getString(R.string.upload_running));
        // The activity's handler goes to the job, which uses it to deliver onPostExecute;
        // uploadAfterSave is passed through to decide on the Wi-Fi warning.
        VelneliaApplication.getInstance().getUiShortThread().submit(new UploadTask(
                getHandler(), this, uploadAfterSave));
    }

    public static class UploadTask extends AsyncJob<Pair<NotePathBuilder, List<String>>> {
        /**
         * Held weakly so a pending job does not keep a closed activity alive; both job steps stop
         * early when it has been collected.
         */
        public WeakReference<ScanDocSaveActivity> activityRef;
        public boolean uploadAfterSave;

        public UploadTask(Handler handler, ScanDocSaveActivity activity, boolean uploadAfterSave) {
            super(handler);
            this.activityRef = new WeakReference<>(activity);
            this.uploadAfterSave = uploadAfterSave;
        }

        public final void deleteScanFiles(List<ScanResult> scanResults) {
            if (CollectionUtils.isEmpty(scanResults))
                return;
            for (ScanResult result : scanResults) {
                // Runs only after the output files are written, because both the PNG copies and
                // the PDF are built from these enhanced images.
                if (!TextUtils.isEmpty(result.getRawLocalPath())) {
                    File file = new File(result.getRawLocalPath());// 原图片无需保留
                    file.delete();
                }
                if (!TextUtils.isEmpty(result.getEnhancedLocalPath())) {
                    File enhanceFile = new File(result.getEnhancedLocalPath());
                    enhanceFile.delete();
                }
                if (!TextUtils.isEmpty(result.getEnhancedLocalPath())) {
                    File pdfFile = new File(result.getEnhancedLocalPath());
                    pdfFile.delete();
                }
            }
        }

        @Override
        public Pair<NotePathBuilder, List<String>> doInBackground(TaskRunner.TaskContext tc) {
            // A null result here is reported the same way as a failed save.
            ScanDocSaveActivity activity = activityRef.get();
            if (null == activity) {
                return null;
            }
            List<String> fileNames = new ArrayList<>();

            // 根据文件类型不同，处理文集的类型
            String type = activity.getSaveType();// png,pdf
            String name = activity.getSaveName();
            List<ScanResult> scanResults = activity.getScanResults();
            StringBuilder dir = new StringBuilder(StorageUtils.getDirPath("scan"));

            // Any type other than the PNG string, including null, falls through to PDF output.
            if (activity.getString(R.string.scan_doc_save_png).equals(type)) {// png

                int size = scanResults.size();
                for (int i = 0; i < size; i++) {
                    File scanFile = new File(scanResults.get(i).getEnhancedLocalPath());
                    StringBuilder buildName = new StringBuilder(dir);
                    // Each page becomes name_index.ext, with the index counted from zero. For
                    // example, name "Doc" with three pages gives Doc_0, Doc_1 and Doc_2, each
                    // added straight onto the scan directory path.
                    buildName.append(name).append("_").append(i).append(".")
                            .append(activity.getString(R.string.scan_doc_save_png));
                    File targetFile = new File(buildName.toString());
                    CursorUtils.copyFile(scanFile, targetFile);
                    fileNames.add(targetFile.getAbsolutePath());
                }
            } else {// pdf
                StringBuilder buildName = new StringBuilder(dir);
                // The PDF branch always produces exactly one file, name.pdf, holding all the
                // pages.
                buildName.append(name).append(".").append("pdf");
                String target = buildName.toString();
                PdfUtil.buildPdfFromScans(scanResults, target);// 合成pdf
                fileNames.add(target);
            }

            deleteScanFiles(scanResults);

            UploadPathFragment fragment = activity.uploadPathFragment;
            NotePathBuilder notePathBuilder = fragment.getCurrentDirInfo();

            // Saves the chosen folder's id so the next save opens on it by default.
            RecentRecords.saveId(notePathBuilder.getNote().getId());

            // An empty path list is returned as null, which onPostExecute treats as a failed save.
            if (CollectionUtils.isEmpty(fileNames)) {
                return null;
            } else {
                return new Pair<>(notePathBuilder, fileNames);
            }
        }

        @Override
        public void onPostExecute(TaskRunner.TaskContext context, final Pair<NotePathBuilder, List<String>> result) {
            final ScanDocSaveActivity activity = activityRef.get();

            if (null == activity) {
                return;
            }

            activity.dismissLoadingDialog();
            if (result == null) {
                activity.showBubbleFail(R.string.view_save_to_disk_fail);
                // Only the failure path turns the Complete button back on, so the user can try
                // again; every success path closes the activity.
                activity.mRightBtnText.setEnabled(true);// 失败，设置完成按钮可点
            } else if (uploadAfterSave) {
                WifiTransferWarning wifiTransferWarning = new WifiTransferWarning(activity.getApp());
                // With uploadAfterSave the upload waits for the Wi-Fi warning callback, and its
                // isCancel flag is passed on as the helper's showDialog argument.
                wifiTransferWarning.showWarning(activity.getSupportFragmentManager(), new WifiTransferWarning.TransferCallback() {

                    @Override
                    public void forceTransfer(boolean isCancel) {

                        // A single output file and several files are reported as separate stats:
                        // one file means one PNG or the PDF.
                        if (result.second.size() <= 1) {
                            StatReporter.report(45047);
                        } else {
                            StatReporter.report(45048);
                        }
                        uploadToDirectory(result.first, result.second, isCancel);
                        activity.showBubbleSucc(R.string.scan_doc_upload_task_init);

                        // RESULT_OK makes ScanDetailActivity close too, reporting modified as
                        // true.
                        activity.setResult(RESULT_OK);
                        activity.finish();
                    }
                });
            } else {
                // This path skips the Wi-Fi warning and asks the upload helper for no dialog.
                uploadToDirectory(result.first, result.second, false);
                activity.showBubbleSucc(R.string.scan_doc_upload_task_init);

                activity.setResult(RESULT_OK);
                activity.finish();
            }
        }

        // 上传任务
        public final void uploadToDirectory(NotePathBuilder destInfo,
                                            List<String> fileNames, boolean showDialog) {
            ListItems.DirItem dirItem = new ListItems.DirItem();
            CloudNode dest = destInfo.getNote();
            // With no destination node nothing is queued, and the callers still show the success
            // bubble and close.
            if (dest == null) {
                return;
            }
            dirItem.setKey(dest.getKey());
            dirItem.setName(dest.getName());
            dirItem.setParentKey(dest.getParentKey());
            // The DirItem carries only the node's key, name and parent key, which is what the
            // upload helper receives along with the built path and the local file paths.
            UploadTaskHelper.uploadItems(dirItem, destInfo.buildPath(), fileNames, false, showDialog);
        }
    }

}
