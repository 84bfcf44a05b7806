/*
 * Shows one shared file and either downloads it into the account's cache folder or, when opened
 * after a finished download, shows it as ready. onCreate reads the OpenInData at key 11. When the
 * file_download_task extra is true or absent, it builds a FileDownloadJob from the URL and cookie
 * extras and starts it on the app thread pool. handleMsg and the DownloadFileControlView callbacks
 * move the control between states 0, 1 and 2. The open and play actions use the job's destination
 * or the cached file, and the save action passes the data to HandleOpenInActivity.
 */
package com.qq.qcloud.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.download.DownloadRequestInfo;
import com.qq.qcloud.download.FileDownloadJob;
import com.qq.qcloud.download.starter.JobStarter;
import com.qq.qcloud.helper.FileIconUtils;
import com.qq.qcloud.utils.FileIntent;
import com.qq.qcloud.utils.FileUtil;
import com.qq.qcloud.utils.Logger;
import com.qq.qcloud.utils.NetworkUtil;
import com.qq.qcloud.utils.AccountUtils;
import com.qq.qcloud.widget.DownloadControlListener;
import com.qq.qcloud.widget.DownloadFileControlView;
import com.qq.qcloud.widget.ShowFilesInfoView;
import com.tencent.research.drop.PlayVideoOpenInActivity;
import com.velnelia.sdk.job.Job;

import java.io.File;

public class OpenInViewFileActivity extends BaseFragmentActivity implements android.view.View.OnClickListener,
        DownloadControlListener {
    private static final String TAG = "OpenInViewFileActivity";
    
    private boolean isDownloadTask = true; //标识此页面是下载前的页面还是下载完成后的页面
    private DownloadFileControlView downloadControl;
    /**
     * Null when the screen opened on an already cached file; onBackBtnClick and onOpenFile check
     * for this.
     */
    private FileDownloadJob downloadTask;
    private OpenInData openInData;
    private ShowFilesInfoView filesInfoView;
    private Button playButton;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_openin_view_file);
        filesInfoView = (ShowFilesInfoView) findViewById(R.id.show_files_info);
        downloadControl = (DownloadFileControlView) findViewById(R.id.download_control);
        downloadControl.setControlListener(this);
        playButton = (Button) findViewById(R.id.action_play);
        playButton.setOnClickListener(this);
        Intent intent = getIntent();
        openInData = (OpenInData) VelneliaApplication.getInstance().getDataCache().get(11);
        isDownloadTask = intent.getBooleanExtra("file_download_task", true);
        filesInfoView.setFileInfo(openInData.fileInfo);
        if(isDownloadTask){
            String downloadUrl = intent.getStringExtra("file_download_url");
            String cookieName = intent.getStringExtra("file_cookie_name");
            String cookieValue = intent.getStringExtra("file_cookie_value");
            long uin = VelneliaApplication.getInstance().getUin();
            String baseDir = AccountUtils.getCacheDir(uin);
            FileUtil.prepareDir(new File(baseDir), false);
            DownloadRequestInfo reqInfo = new DownloadRequestInfo(
                    uin,
                    baseDir);
            reqInfo.setDownloadUrl(downloadUrl);
            reqInfo.setCookieName(cookieName);
            reqInfo.setCookieValue(cookieValue);
            reqInfo.setTotalSize(openInData.fileInfo.getSize());
            // The destination name comes from the share key and file name, the same pair
            // OpenInActivity checks before downloading, so the finished file is found there later
            // without a new download.
            reqInfo.setDestFileName(AccountUtils.getCacheFileName(openInData.shareKey, openInData.fileInfo.name));
            downloadTask = new FileDownloadJob(System.currentTimeMillis(), reqInfo);
            downloadTask.bindThreadPool(VelneliaApplication.getInstance().getThreadPool());
            // The listener is added before the job is started, so no early event is missed.
            downloadTask.addListener(jobListener);
            new JobStarter(VelneliaApplication.getInstance().getThreadPool()).start(downloadTask);        
            
            // downloading
            updateState(0);
        }else{
            // finished
            updateState(2);
        }
        setTitleText(openInData.fileInfo.name);
        setRightTextBtn(R.string.operation_save_to_disk, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posted as what 4. handleMsg copies the data back to key 11 and opens
                // HandleOpenInActivity without asking for a result, so this screen stays open
                // after a save.
                sendMessage(4, 0, 0);
            }
        });
    }
    
    @Override
    protected void handleMsg(Message msg) {
        // What 2 carries an Integer progress in obj. What 3 shows a network or system-busy bubble
        // depending on connectivity and moves to state 1, from which the control can restart the
        // job.
        switch (msg.what) {
            case 1:{
                updateState(2);
                break;
            }
            case 2:{
                downloadControl.setProgress((Integer)msg.obj);                
                break;
            }
            case 3:{
                if(!NetworkUtil.isNetworkAvailable(VelneliaApplication.getInstance())){
                    showBubble(R.string.tips_network_unavailable);
                }else{
                    showBubble(R.string.tips_system_busy);
                }
                // failed, can be restarted
                updateState(1);
                break;
            }
            case 4:{
                VelneliaApplication.getInstance().getDataCache().put(11, openInData);
                startActivity(new Intent(this, HandleOpenInActivity.class));
                break;
            }
        }
    }
    
    @Override
    public boolean onBackBtnClick() {
        // Cancels a running job so the download stops when the user leaves; there is no job when
        // the file was already cached.
        if (downloadTask != null && downloadTask.isAlive()) {
            downloadTask.cancel();
        }
        return super.onBackBtnClick();
    }
    
    private void updateState(int state) {
        Logger.debug(TAG, "state:" + state);
        downloadControl.setState(state);
        // Only state 2 does more than update the control: an apk gets its own action label, and a
        // video makes the play button visible.
        switch (state) {
            case 2: {
                if ("apk".equals(FileUtil.getExtension(openInData.fileInfo.name))) {
                    downloadControl.setActionBtnText(R.string.download_finish_apk);
                }
                String fileNameExtension = FileUtil.getExtension(openInData.fileInfo.name);
                FileIconUtils.init();
                if(FileIconUtils.isVideo(fileNameExtension)){
                    playButton.setVisibility(View.VISIBLE);                    
                }
                break;
            }
        }
    }
    
    /**
     * Built with this activity and added to the download job in onCreate.
     */
    private Job.JobListener jobListener = new DownloadJobListener(this);

    @Override
    public void onClick(View v) {
        if (v == playButton) {
            File file = cachedFile();
            // The play button plays the cached copy and shows a bubble if the file is gone.
            if (file.exists()) {
                Intent intent = new Intent(this, PlayVideoOpenInActivity.class);
                intent.setData(Uri.fromFile(file));
                startActivity(intent);
            } else {
                Logger.error(TAG, "can't open offline file with null return");
                showBubble(getString(R.string.view_local_file_not_exist));
            }
        }
    }

    /**
     * Cancelling drops the control to state 1, and restarting below returns it to state 0,
     * matching the states set in onCreate and handleMsg.
     */
    @Override
    public final void onCancel() {
        downloadTask.cancel();        
        updateState(1);
    }

    @Override
    public final void onRestartDownload() {
        downloadTask.restart();        
        updateState(0);
    }

    /** The cache folder plus the file name given to the download job. */
    private File cachedFile() {
        String baseDir = AccountUtils.getCacheDir(VelneliaApplication.getInstance().getUin());
        return new File(baseDir, AccountUtils.getCacheFileName(openInData.shareKey, openInData.fileInfo.name));
    }

    @Override
    public final void onOpenFile() {
        // When the screen opened on a file that was already cached, there is no job and the
        // cached file is opened directly.
        if(downloadTask != null){
            // With a job, its context gives the destination path the download wrote to.
            FileIntent.openFileWithSystemApp(this, downloadTask.getDownloadJobContext().getDestFilePath());
        }else{
            File file = cachedFile();
            if (file.exists()) {
                FileIntent.openFileWithSystemApp(this, file.getAbsolutePath());
            } else {
                Logger.error(TAG, "job is null!");
            }
        }
    }

}
