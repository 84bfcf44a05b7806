/*
 * Offers two actions for the open-in content read from data-cache key 11: viewing it or saving it
 * to the cloud. For share-key content (types 1 and 2), openFile reuses a cached copy when one
 * exists; otherwise it sends a DownloadFileRequest, and handleMsg case 3 opens
 * OpenInViewFileActivity with the download address and cookie it carries. For local paths (type 3)
 * it only plays a video file. saveFileToVelnelia hands the data to HandleOpenInActivity for a
 * result, and a successful save finishes this screen too.
 */
package com.qq.qcloud.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.net.RequestScheduler;
import com.qq.qcloud.net.callback.ResultCallback;
import com.qq.qcloud.download.DownloadRequestInfo;
import com.qq.qcloud.helper.FileIconUtils;
import com.qq.qcloud.proto.request.DownloadFileRequest;
import com.qq.qcloud.proto.DownloadFileResponse;
import com.qq.qcloud.stat.StatisticsReporter;
import com.qq.qcloud.utils.FileUtil;
import com.qq.qcloud.utils.Logger;
import com.qq.qcloud.utils.NetworkUtil;
import com.qq.qcloud.utils.AccountUtils;
import com.qq.qcloud.widget.ShowFilesInfoView;
import com.qq.qcloud.widget.TwoLineBtn;
import com.tencent.research.drop.PlayVideoOpenInActivity;
import com.velnelia.sdk.util.Utils;

import java.io.File;

public class OpenInActivity extends BaseFragmentActivity{
    private static final String TAG = "OpenInActivity";

    private OpenInData openInData;
    private ShowFilesInfoView filesInfoView;
    private TwoLineBtn openFileBtn;
    private TwoLineBtn saveToVelneliaBtn;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_openin);
        
        setTitleText(R.string.openIn_title);
        
        // When the data is missing the screen finishes; the flag skips the set-up, but the
        // statistic below is still reported.
        boolean shouldContinue = true;
        openInData = (OpenInData) VelneliaApplication.getInstance().getDataCache().get(11);
        
        if(openInData == null){
            Logger.warn(TAG, "[OpenIn] data is null");
            finish();
            shouldContinue = false;
        }
        if(shouldContinue){
            filesInfoView = (ShowFilesInfoView) findViewById(R.id.show_files_info);
            switch (openInData.type) {
                case 1:
                case 2:
                    filesInfoView.setFileInfo(openInData.fileInfo);
                    break;
                case 3:
                    filesInfoView.setFilePaths(openInData.filePaths);
                    break;
            }
            
            openFileBtn = (TwoLineBtn)findViewById(R.id.openFile);
            saveToVelneliaBtn = (TwoLineBtn)findViewById(R.id.saveFileToVelnelia);
            // The size is divided by 102400 with integer division before formatting, e.g.
            // 1,024,000 gives 10, and any size under 102400 gives 0.
            String openFileNeedLongTime = getString(R.string.open_file_need_time, openInData.fileInfo.getSize()/102400L);
            openFileBtn.setSecondText(openFileNeedLongTime);
            switch (openInData.type) {
                case 1:
                case 2:
                    openFileBtn.setEnabled(true);
                    saveToVelneliaBtn.setEnabled(true);
                    break;
                case 3:
                    openFileBtn.setEnabled(false);
                    openFileBtn.setSecondTextVisible(false);
                    saveToVelneliaBtn.setEnabled(false);
                    break;
            }
        }
        StatisticsReporter.getInstance().report(36000);
    }

    @Override
    protected void handleMsg(Message msg) {
        // What 2 shows a failure bubble chosen by arg1, with the system-busy bubble for unknown
        // codes. What 3 carries a DownloadRequestInfo in obj and starts the download screen.
        switch (msg.what) {
            case 2: {
                dismissLoadingDialog();
                if (msg.arg1 == 114302) {
                    showBubble(R.string.scan_text_expire);
                } else if (msg.arg1 == 114200) {
                    showBubble(R.string.scan_file_delete);
                } else {
                    showBubble(R.string.tips_system_busy);
                }
                break;
            }
            case 3: {
                dismissLoadingDialog();
                Logger.info(TAG, "[OpenIn] startDownloadFile");
                DownloadRequestInfo info = (DownloadRequestInfo) msg.obj;
                // Put back under key 11 because OpenInViewFileActivity reads the data from there
                // in onCreate.
                VelneliaApplication.getInstance().getDataCache().put(11, openInData);
                Intent intent = new Intent(this, OpenInViewFileActivity.class);
                // true makes the next screen start a download job from the URL and the cookie name
                // and value passed alongside.
                intent.putExtra("file_download_task", true);
                intent.putExtra("file_download_url", info.getDownloadUrl());
                intent.putExtra("file_cookie_name", info.getCookieName());
                intent.putExtra("file_cookie_value", info.getCookieValue());
                startActivity(intent);
                break;
            }
        }
    }

    public void openFile(View v) {
        StatisticsReporter.getInstance().report(36001);
        switch (openInData.type) {
            case 1:
            case 2: {
                // Uses the same cache directory and cache-file name (from the share key and file
                // name) that OpenInViewFileActivity gives the download as its destination, so a
                // file downloaded before opens without the network.
                String filePath = AccountUtils.getCacheDir(VelneliaApplication.getInstance().getUin())
                        + AccountUtils.getCacheFileName(openInData.shareKey, openInData.fileInfo.name);
                if(Utils.checkFileExist(filePath)){
                    Logger.info(TAG, "[OpenIn] viewLocalFile filePath");
                    VelneliaApplication.getInstance().getDataCache().put(11, openInData);
                    Intent intent = new Intent(this, OpenInViewFileActivity.class);
                    // false makes the next screen show the finished state without starting a job.
                    intent.putExtra("file_download_task", false);
                    intent.putExtra("file_address", filePath);
                    startActivity(intent);
                }else{
                    // When offline, the method returns before the loading dialog appears, so there
                    // is nothing to dismiss.
                    if (!NetworkUtil.isNetworkAvailable(this)) {
                        showBubble(R.string.tips_network_unavailable);
                        break;
                    }
                    showLoadingDialog(false, getString(R.string.downloading_text));
                    DownloadFileRequest r = new DownloadFileRequest();
                    r.setShareKey(openInData.shareKey);
                    RequestScheduler.getInstance().send(r, downloadCallback, 0);
                }
                break;
            }
            case 3: {
                String filePath = openInData.filePaths.get(0);
                // A missing local file is ignored, and a file that is not a video is only logged;
                // only videos open a player.
                if (!Utils.checkFileExist(filePath)) {
                    break;
                }
                String extention = FileUtil.getExtension(filePath);
                FileIconUtils.init();
                if (FileIconUtils.isVideo(extention)) {
                    Logger.info(TAG, "[OpenIn] openVideo");
                    Intent intent = new Intent(this, PlayVideoOpenInActivity.class);
                    intent.setData(Uri.fromFile(new File(filePath)));
                    startActivity(intent);
                } else {
                    Logger.debug(TAG, "[OpenIn] Not a video.");
                }
                break;
            }
            default:
                break;
        }
    }

    public void saveFileToVelnelia(View v){
        Logger.info(TAG, "[OpenIn] saveFileToVelnelia");
        VelneliaApplication.getInstance().getDataCache().put(11, openInData);
        Intent intent = new Intent(this, HandleOpenInActivity.class);
        StatisticsReporter.getInstance().report(36002);
        // Request code 1000 is matched in onActivityResult.
        startActivityForResult(intent, 1000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful save in HandleOpenInActivity sets RESULT_OK, so this screen closes as well;
        // every other result goes to the superclass.
        if (resultCode == RESULT_OK && requestCode == 1000) {
            finish();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Built with this activity and passed to RequestScheduler.send with each DownloadFileRequest.
     */
    private ResultCallback<DownloadFileResponse> downloadCallback = new DownloadUrlCallback(this);
}
