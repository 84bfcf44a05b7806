/*
 * Shows one cloud archive's icon, name and size, and prepares it for browsing before handing off
 * to ArchiveListActivity. onSync opens the list at once if ArchiveTaskManager reports the archive
 * ready. Otherwise it checks the network, schedules fake progress messages on the handler, and
 * runs a listing task for the archive root with a SyncCallback. Back and cancel set the running
 * task's cancelled flag, and the message handler only ever moves the progress bar forward.
 */
package com.qq.qcloud.disk.archive;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.qcloud.AppContext;
import com.qq.qcloud.BaseActivity;
import com.qq.qcloud.R;
import com.qq.qcloud.statistics.StatisticsReportHelper;
import com.qq.qcloud.util.NetworkUtil;
import com.qq.qcloud.util.SizeFormatter;
import com.qq.qcloud.widget.HorizontalProgressBar;

import java.io.InputStream;

import org.slf4j.LoggerFactory;

/**
 * 归档同步activity
 */
public class ArchiveSyncActivity extends BaseActivity {
    /**
     * These five fields are filled from the intent extras in onCreate, and onSync forwards four of
     * them to ArchiveListActivity.
     */
    long fileSize; // 云端文件的大小
    String fileId; // 云端文件的ID
    String fileName; // 云端文件名
    String fileMd5; // 云端文件md5
    String pdirKey; // 归档文件的父目录key

    Handler handler = getHandler();

    private static final int MSG_PROGRESS_UPDATE = 1;

    /**
     * Null until the first sync starts; the back and cancel handlers check for that.
     */
    CancelPhotoListener syncTask;
    Button syncButton;
    View progressView;
    HorizontalProgressBar progressBar;
    TextView progressText;

    TextView failText;

    @Override
    public final void onMessageReceived(Message msg) {
        switch (msg.what) {
        // 调整progress
            case MSG_PROGRESS_UPDATE:
                int newProgress = msg.arg1;
                // Progress only rises. A scheduled message carrying a lower value than the bar
                // already shows is ignored, so the fake progress never pulls back progress the bar
                // already shows.
                if (newProgress > progressBar.getProgress()) {
                    progressBar.setProgress(newProgress);
                    progressText.setText(newProgress + "%");
                }
                break;
            default:
                super.onMessageReceived(msg);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.archive_sync);

        // 从传入参数初始化控件
        Intent intent = getIntent();
        Bundle args = intent.getExtras();
        fileSize = args.getLong("FILE_SIZE");
        fileId = args.getString("FILE_ID");
        fileName = args.getString("FILE_NAME");
        fileMd5 = args.getString("FILE_MD5");
        pdirKey = args.getString("FILE_PDIRKEY");

        // 设置图标，文件名和文件大小等信息
        ImageView fileImage = (ImageView) findViewById(R.id.arch_file_img);
        // The icon asset name comes from the lower-cased file name; loadAssetBitmap yields null
        // when the asset cannot be opened or decoded.
        fileImage.setImageBitmap(loadAssetBitmap(SizeFormatter.getIconAssetName(fileName.toLowerCase())));

        TextView title = (TextView) findViewById(R.id.mainTitle);
        title.setText(fileName);

        TextView content = (TextView) findViewById(R.id.arch_file_name_txt);
        content.setText(fileName);

        TextView fileSizeTxt = (TextView) findViewById(R.id.arch_file_size_txt);
        fileSizeTxt.setText(SizeFormatter.formatSize(fileSize));

        failText = (TextView) findViewById(R.id.arch_fail_txt);
        syncButton = (Button) findViewById(R.id.arch_sync_btn);

        progressView = findViewById(R.id.arch_progress);
        progressBar = (HorizontalProgressBar) findViewById(R.id.arch_progress_bar);
        progressBar.setProgress(0);
        progressBar.setProgress(0.0F);
        progressText = (TextView) findViewById(R.id.arch_progress_txt);

        // 返回按钮
        findViewById(R.id.btn_back).setOnClickListener(new SyncBackClickListener(this));

    }

    /**
     * Failures are logged and null is returned, so the image view is simply left without a bitmap.
     */
    private Bitmap loadAssetBitmap(String fileType) {
        Bitmap bm = null;
        InputStream is = null;
        try {
            is = getAssets().open(fileType);
            bm = BitmapFactory.decodeStream(is);
        } catch (Exception ex) {
            LoggerFactory.getLogger("ArchiveSyncActivity").warn(Log.getStackTraceString(ex));
        }
        return bm;
    }

    public void onSync(View v) {
        // 上报统计信息
        StatisticsReportHelper.getInstance(this).insertStatistics(510, 0, 1);
        StatisticsReportHelper.getInstance(this).insertStatistics(32011, 1);

        failText.setVisibility(View.GONE);

        ArchiveTaskManager taskManager = ArchiveTaskManager.getInstance(getApplicationContext());
        // Readiness is checked per user, archive id and md5, so a changed file (different md5) is
        // prepared again.
        if (taskManager.isArchiveReady(AppContext.getInstance().getUserId(), fileId, fileMd5)) {
            Intent i = new Intent(this, ArchiveListActivity.class);
            i.putExtra("FILE_ID", fileId);
            i.putExtra("FILE_NAME", fileName);
            i.putExtra("FILE_MD5", fileMd5);
            i.putExtra("FILE_PDIRKEY", pdirKey);
            startActivity(i);
            // This screen finishes after launching the list, so back from the list does not return
            // here.
            finish();
        } else {
            // 判断网络状况，网络非法直接报错误提示
            AppContext appInstance = AppContext.getInstance();
            if (!NetworkUtil.isNetworkAvailable(appInstance.getContext())) {
                syncButton.setVisibility(View.GONE);
                failText.setText(R.string.network_unavailable);
                failText.setVisibility(View.VISIBLE);
                return;
            }

            syncButton.setVisibility(View.GONE);
            progressView.setVisibility(View.VISIBLE);
            int progress = 0;
            double p = 1;
            // 按递减的增量预排进度更新，最多到48%
            while (progressBar.getProgress() < 48.0F) {
                int delta = (int) (48.0 / Math.pow(2, p));
                if (delta == 0) {
                    break;
                }
                progress += delta;
                Message msg = handler.obtainMessage(MSG_PROGRESS_UPDATE);
                msg.arg1 = progress;
                handler.sendMessageDelayed(msg, (int) p * 1000);
                p++;
            }

            syncTask = new CancelPhotoListener(AppContext.getInstance());
            syncTask.setFileId(fileId);
            syncTask.setFileMd5(fileMd5);
            syncTask.setFileName(fileName);
            syncTask.setPdirKey(pdirKey);
            syncTask.setPath("/");
            syncTask.setCancelled(false);
            // The deadline allows two milliseconds per byte of archive size. Example: a 5000-byte
            // file gets 10000 ms from now, passed to SyncCallback with the task manager.
            long endTime = System.currentTimeMillis() + fileSize * 2L;
            syncTask.execute(taskManager, new SyncCallback(this, endTime, taskManager));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // The task is flagged as cancelled before finishing, since a sync may still be
            // running.
            if (syncTask != null) {
                syncTask.setCancelled(true);
            }
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    public void onCancelSync(View v) {
        if (syncTask != null) {
            syncTask.setCancelled(true);
        }
        // Cancelling keeps the screen open and turns the sync button into a continue action;
        // tapping it runs onSync again.
        progressView.setVisibility(View.GONE);
        syncButton.setText(getString(R.string.archive_preview_continue));
        syncButton.setVisibility(View.VISIBLE);
    }

}
