/*
 * Obtains a complete APK for the chain, reusing a file when it can and downloading one otherwise.
 * process first checks the file already named in the context against the expected MD5, then checks
 * the standard download location, and starts a download only if both fail. Every path ends in
 * handle, so the next handler runs. For a download, that happens from the listener callback, after
 * the end status has been recorded as a success or a failure.
 */
package com.tencent.upgrade.core;

import android.text.TextUtils;
import android.util.Log;

import com.tencent.upgrade.bean.ApkBasicInfo;
import com.tencent.upgrade.download.DefaultDownloader;
import com.tencent.upgrade.download.Downloader;

import callback.DownloadListener;
import stats.UpgradeStats;
import upgrade.util.FileUtils2;
import upgrade.util.Md5Util;
import upgrade.util.UpgradeLog;
import upgrade.util.UpgradeUtil;

public class FullPkgHandler extends AbsApkInfoHandler {

    @Override
    public void process(ApkHandleContext context) {
        // A merged file from an earlier step is preferred over a previous download, since it needs
        // no further I/O.
        if (tryMergedFile(context)) {
            return;
        }
        if (tryExistingFullApk(context)) {
            return;
        }
        downloadFullApk(context);
    }

    /**
     *
     * 如果本地已存在下载好的全量包 , 则直接交给下个handler.
     *
     * @return 是否可以直接跳过本handler
     */
    public final boolean tryExistingFullApk(ApkHandleContext context) {

        final String fullApkDownloadPath = UpgradeUtil.getApkFilePath(context.getApkInfo());

        // Checking the MD5 rather than mere existence rejects a partial or stale file at this
        // path.
        if (Md5Util.checkFileMd5(fullApkDownloadPath, context.getApkInfo().getApkMd5())) {
            UpgradeLog.info("FullPkgHandler", "process fullApkDownloadPath file already exist");
            context.getListener();
            // The context path is replaced so later handlers install this file rather than the
            // merge result that was discarded.
            context.setFilePath(fullApkDownloadPath);
            handle(context);
            return true;
        } else {
            UpgradeLog.debug("FullPkgHandler", "process fullApkDownloadPath file not exist");
        }

        return false;
    }

    /**
     * 尝试读取merge结果
     * @return 是否可以直接跳过本handler
     */
    public final boolean tryMergedFile(ApkHandleContext context) {

        final String fullApkPath = context.getFilePath();

        // An empty path means no earlier step produced a file, so the MD5 check is skipped.
        if (!TextUtils.isEmpty(fullApkPath) && Md5Util.checkFileMd5(fullApkPath, context.getApkInfo()
                .getApkMd5())) {
            UpgradeLog.debug("FullPkgHandler", "process merged file already exist");
            context.getListener();
            handle(context);
            return true;
        } else {
            UpgradeLog.debug("FullPkgHandler", "process merged file not exist");
        }

        // A file that exists but fails the MD5 check is deleted so it cannot be picked up later.
        if (!TextUtils.isEmpty(fullApkPath)) {
            FileUtils2.deleteByPath(fullApkPath);
        }

        return false;
    }


    /**
     * 下全量包
     */
    public final void downloadFullApk(ApkHandleContext context) {
        updateStatus(context, HandleStatus.DOWNLOAD_FULL_FILE_START, null);

        Downloader defaultDownloader = UpgradeManager.getInstance().getDownloader();

        Downloader downloader;

        // When a full download was requested up front, a fresh default downloader is used;
        // otherwise the downloader configured on the manager is used.
        if (context.isFullDownload()) {
            downloader = new DefaultDownloader();
        } else {
            downloader = defaultDownloader;
        }

        UpgradeLog.debug("FullPkgHandler", "downloadFullApk");

        DownloadListener listener = new DownloadListener() {
            @Override
            public void onDownloadFinish(String filePath) {
                //下完 才认为计时结束
                UpgradeLog.debug("FullPkgHandler", "onDownloadFinish " + filePath);
                UpgradeStats.reportDownloadResult(true);
                context.setFilePath(filePath);
                // The end is recorded only here, so the download cost runs to completion rather
                // than to the start of the transfer.
                updateStatus(context, HandleStatus.DOWNLOAD_FULL_FILE_END, new StatusInfo(true, 0));
                context.getListener();
                handle(context);
            }

            @Override
            public void onDownloadProgress(float progress) {
                // Each progress update re-stamps the in-progress status, so only the time of the
                // last update is kept.
                updateStatus(context, HandleStatus.DOWNLOAD_FULL_FILE_IN_PROGRESS, new StatusInfo
                        (progress));
                Log.e("FullPkgHandler", "process" + progress);
            }

            @Override
            public void onDownloadFail(Exception e) {
                //完成上报
                UpgradeLog.error("FullPkgHandler", "downloadFullApk onFail " + Log.getStackTraceString(e));
                context.getListener();
                UpgradeStats.reportDownloadResult(false);
                //DOWNLOAD_FULL_FILE_END
                StatusInfo info = new StatusInfo(false, 11);
                info.errorString = e.getMessage();

                updateStatus(context, HandleStatus.DOWNLOAD_FULL_FILE_END, info);
                // The chain continues after a failure with the context path left as it was, so the
                // next handler decides what to do with it.
                handle(context);
            }
        };
        ApkBasicInfo apkInfo = context.getApkInfo();
        // The file is written to the same path that tryExistingFullApk checks, so a finished
        // download is reused on a later pass through the chain.
        downloader.download(apkInfo.getDownloadUrl(), apkInfo.getApkSize(),
                UpgradeUtil.getApkFilePath(apkInfo), apkInfo.getApkMd5(), listener);
    }


}
