/*
 * Shows an archive's details, makes sure its root listing is downloaded, then opens
 * ArchiveFileSystemActivity to browse it. onCreate looks up the item from the intent id, sets up
 * the info and download-control views and calls onStartDownload straight away. onStartDownload
 * either finds a valid cached root listing or asks ArchiveDownloader for it. Both success paths
 * set downloaded and call openArchiveFileSystem after one second. Cancelling, or going back during
 * a download, cancels the request and resets the control.
 */
package com.qq.qcloud.activity.archive;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.qq.qcloud.R;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.model.CloudFileItem;
import com.qq.qcloud.loader.CommonItemProvider;
import com.qq.qcloud.service.file.archive.ArchiveCache;
import com.qq.qcloud.service.file.archive.ArchiveDownloader;
import com.qq.qcloud.utils.Logger;
import com.qq.qcloud.widget.DownloadControlListener;
import com.qq.qcloud.widget.DownloadFileControlView;
import com.qq.qcloud.widget.ShowFilesInfoView;

/**
 *  在微云APP内查看压缩文件的页面
 *
 */
public class ViewArchiveActivity extends BaseFragmentActivity implements DownloadControlListener {
    /**
     * Same key string as ArchiveFileSystemActivity.EXTRA_SOURCE, so the id passes straight through
     * to it.
     */
    public static String EXTRA_SOURCE = "intent_source";

    private CloudFileItem sourceItem;

    ShowFilesInfoView fileInfoView; // 压缩文件信息界面
    DownloadFileControlView downloadControl; // 压缩文件下载进度界面
    long sourceId = 0; // 压缩文件id
    long startTime = 0; // 下载开始时间
    boolean downloaded = false; // 压缩包是否已经下载完成

    /**
     * 压缩包已下载完成时，重置下载控件并进入压缩包文件列表
     */
    private void openArchiveFileSystem() {
        // The delayed call may run after a cancel has set downloaded to false; in that case
        // browsing does not open.
        if (downloaded) {
            // Control state 0 is what onBackBtnClick treats as an active download; 1 is set
            // whenever none is running.
            downloadControl.setState(1);
            downloadControl.refresh();
            Intent newIntent = new Intent(this, ArchiveFileSystemActivity.class);
            newIntent.putExtra(EXTRA_SOURCE, sourceId);
            startActivity(newIntent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_view_archive);

        // An absent extra gives 0, which is treated as invalid and closes the screen.
        sourceId = getIntent().getLongExtra(EXTRA_SOURCE, 0);
        boolean initOK = false; // 是否成功初始化压缩文件信息
        if (sourceId == 0) {
            Logger.info("ViewArchiveActivity", "source id=0");

        } else {
            sourceItem = CommonItemProvider.getCommonItem(sourceId);
            if (sourceItem == null) {
                Logger.info("ViewArchiveActivity", "CommonItemProvider.getCommonItem return null");
            } else {
                initOK = true;
            }
        }

        if (initOK) {
            fileInfoView = (ShowFilesInfoView) findViewById(R.id.show_files_info);
            downloadControl = (DownloadFileControlView) findViewById(R.id.download_control);
            downloadControl.setControlListener(this);


            setTitleText(sourceItem.name);
            fileInfoView.setItem(sourceItem.item);
            downloadControl.setState(1);
            downloadControl.refresh();

            // The download starts as soon as the screen opens, with no user action.
            onStartDownload();
        } else {
            finish();
        }
    }

    /**
     * 取消下载事件
     */
    @Override
    public final void onCancelDownload() {
        // The cancel uses the same (id, ARCHIVE_ROOT) key as the download request.
        ArchiveDownloader.getInstance().cancel(sourceId, ArchiveCache.ARCHIVE_ROOT);
        downloaded = false;
        downloadControl.setState(1);
        downloadControl.refresh();
    }

    /**
     * 开始下载事件
     */
    @Override
    public final void onStartDownload() {
        startTime = System.currentTimeMillis();
        ArchiveCache cache = new ArchiveCache(this);
        // When the cached root listing is valid, the network is skipped and the else branch opens
        // browsing.
        if (!cache.isCacheValid(sourceId, ArchiveCache.ARCHIVE_ROOT)) {
            // With no network, nothing starts and the control keeps state 1.
            if (checkAndShowNetworkStatus()) {
                ArchiveDownloader.getInstance().download(sourceId, ArchiveCache.ARCHIVE_ROOT, new DownloadListener() {
                    @Override
                    public void onDownloadDataStart() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                downloadControl.setState(0);
                            }
                        });
                    }

                    @Override
                    public void onDownloadDataFinish(final boolean succ, int errorCode) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (succ) {
                                    downloaded = true;
                                    // Waits one second before opening the file list.
                                    downloadControl.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            openArchiveFileSystem();
                                        }
                                    }, 1000);
                                } else {
                                    downloadControl.setState(1);
                                    downloadControl.refresh();
                                }
                            }
                        });
                    }
                }, true);
                // Set at once so that back cancels even before onDownloadDataStart runs on the UI
                // thread.
                downloadControl.setState(0);
            }
        } else {
            downloaded = true;
            downloadControl.setState(0);
            downloadControl.postDelayed(new Runnable() {
                @Override
                public void run() {
                    openArchiveFileSystem();
                }
            }, 1000);
        }
    }

    @Override
    public final void onPauseDownload() {
    }

    @Override
    public boolean onBackBtnClick() {
        // Backing out while the state is 0 cancels the pending root download first.
        if (downloadControl.getState() == 0) {
            onCancelDownload();
        }
        return super.onBackBtnClick();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return onBackBtnClick();
        }
        return super.onKeyUp(keyCode, event);
    }
}
