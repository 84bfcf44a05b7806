/*
 * Checks a remote endpoint for a hot patch and applies it when the server's version differs from
 * the one stored locally. checkLanvaLio sends a GET request to the URL from buildCheckUrl, and
 * checkCallback handles the reply. That callback parses the body into a map, checks the expire,
 * version and full_package_url fields, and calls downloadPatch when needed. downloadPatch reuses a
 * cached archive or downloads one into the patch cache directory, then unzips it into the app
 * files directory. The version is stored in preferences only after an unzip returns without
 * throwing, so a failed unzip is retried on the next check.
 */
package app.lanvalio;

import android.text.TextUtils;

import app.channel.HttpChannel;
import app.download.DownloadListener2;
import app.download.DownloadRequest;
import app.download.DownloadResponse;
import download.DownloadStatusHelper;

import cmd.StringCallback;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.utils.CommonItemJson;
import com.qq.qcloud.utils.DebugUtils;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.PreferenceUtil;
import com.qq.qcloud.utils.ZipUtils;

import download.DownloadManager2;

import java.io.File;
import java.util.LinkedHashMap;

public class LanvaLioManager {

    /**
     * Returns the version recorded after the last unzip that succeeded; onSuccess treats a null or
     * empty value as no patch applied.
     */
    public static String getLocalVersion() {
        return PreferenceUtil.getLastLanvalioVersion();
    }

    /**
     * In this class it is called only after ZipUtils.unzip returns, so the stored version matches
     * what was extracted.
     */
    public static void saveLocalVersion(String version) {
        PreferenceUtil.setLastLanvalioVersion(version);
    }

    // check whether has hot patch
    public void checkLanvaLio() {
        // The reply goes to checkCallback, which decides whether downloadPatch runs.
        String url = buildCheckUrl();
        HttpChannel.sendGet(url, checkCallback);
    }

    // download lanvalio
    public void downloadPatch(String url, final String version) {
        // The archive name depends only on the version, so an archive already downloaded for the
        // same version is found and reused.
        final String zipName = version + "zip";
        LogUtils.logError("LanvaLioMananger", "start donwload: " + url + " version:" + version);
        // A cached archive skips the network, and an unzip failure is only logged with the version
        // left unsaved.
        File file = new File(LanvaLioPaths.getPatchCacheDir() + zipName);
        if (file.exists()) {
            try {
                ZipUtils.unzip(file.getPath(), LanvaLioPaths.filesDir);
                saveLocalVersion(version);
                LogUtils.logInfo("LanvaLioMananger", "uzip patch success;");
            } catch (Exception e) {
                LogUtils.logErrorThrowable("LanvaLioMananger", "upzip error", e);
            }
        } else {
            // The download target is the same cache directory and name checked above, so a later
            // call for this version takes the cached branch.
            DownloadRequest downloadRequest = DownloadStatusHelper.createRequest(url, null, LanvaLioPaths.getPatchCacheDir(), zipName, true, new DownloadListener2() {

                @Override
                public void onProgress(DownloadRequest downloadRequest, long speedBytes, float progress, long writtenSizeWithHistory, long totalSizeWithHistory, long totalSize) {

                }

                @Override
                public void onFinish(DownloadRequest downloadRequest, boolean isSuccess, DownloadResponse downloadResponse) {
                    LogUtils.logInfo("LanvaLioMananger", "download lanvalio:" + isSuccess);
                    if (isSuccess) {
                        // The file is checked again after a reported success; if it is absent,
                        // nothing is unzipped or saved.
                        File file = new File(LanvaLioPaths.getPatchCacheDir() + zipName);
                        if (file.exists()) {
                            try {
                                ZipUtils.unzip(file.getPath(), LanvaLioPaths.filesDir);
                                saveLocalVersion(version);
                                LogUtils.logInfo("LanvaLioMananger", "uzip patch success;");
                            } catch (Exception e) {
                                LogUtils.logErrorThrowable("LanvaLioMananger", "upzip error", e);
                            }
                        }
                    }
                }

                @Override
                public void onRemoved(DownloadRequest downloadRequest) {

                }

            });

            // 开始下载
            DownloadManager2.getInstance().startDownload(downloadRequest, false);
        }
    }

    public String buildCheckUrl() {
        // The uin parameter is appended only when positive; for example, a uin of 0 leaves the
        // query with just pf, biz and qver.
        String url = "https://patch.example/offline/check?pf=3&biz=2369&qver=" + DebugUtils.getQVersion();
        long uin = VelneliaApplication.getInstance().getUin();
        if (uin > 0) {
            url += "&uin=" + uin;
        }
        LogUtils.logError("LanvaLioMananger", "url" + url);
        return url;
    }

    /**
     * A single callback instance is held per manager and reused by every checkLanvaLio call.
     */
    public StringCallback checkCallback = new StringCallback() {
        @Override
        public void onError(int ret) {
            // The error code is only logged; no retry is scheduled here.
            LogUtils.logError("LanvaLioMananger", "checkLanvaLio error:" + ret);
        }

        @Override
        public void onSuccess(String s) {
            try {
                LogUtils.logInfo("LanvaLioMananger", "check lanvalio http success");
                // A key missing from the reply yields null, which the isEmpty checks below treat
                // as absent, and the method returns.
                LinkedHashMap<String, String> linkedHashMap = CommonItemJson.parseToMap(s);
                String version = linkedHashMap.get("version");
                String expire = linkedHashMap.get("expire");
                String full_package_url = linkedHashMap.get("full_package_url");
                LogUtils.logInfo("LanvaLioMananger", "version  :" + version);
                LogUtils.logInfo("LanvaLioMananger", "expire  :" + expire);
                LogUtils.logInfo("LanvaLioMananger", "full_package_url  :" + full_package_url);
                // only a patch marked as not expired is taken
                if (TextUtils.isEmpty(expire) || !expire.equals("0")) {
                    return;
                }
                if (TextUtils.isEmpty(version)) {
                    return;
                }
                if (TextUtils.isEmpty(full_package_url)) {
                    return;
                }

                // Any mismatch triggers a download, not only a newer version; for example, stored
                // "5" against server "4" still downloads "4".
                String localVersion = getLocalVersion();
                if (TextUtils.isEmpty(localVersion) || !localVersion.equals(version)) {
                    downloadPatch(full_package_url, version);
                }

            } catch (Exception e) {
                // This catches parse failures and anything thrown while downloadPatch sets up a
                // download.
                LogUtils.logErrorThrowable("LanvaLioMananger", "lanvalio check hot patch error", e);
            }
        }
    };
}
