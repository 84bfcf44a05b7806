/*
 * Gates optional host-side Stub features behind the SDK version code from SDKStatus and, for most
 * of them, a ConfigManager2 switch, then forwards the call to the StubVisitor singleton. When the
 * version is too low or the switch is off, each method returns false or an empty string, or does
 * nothing, so callers can invoke them without checking first. The class itself is a lazily created
 * singleton with no state of its own.
 */
package com.qq.e.comm.plugin.device;

import com.qq.e.comm.StubVisitor;
import com.qq.e.comm.managers.status.SDKStatus;
import com.qq.e.comm.pi.TgBackgroundChecker;
import com.qq.e.comm.pi.TgWebDownloader;
import com.qq.e.comm.plugin.config.ConfigManager2;
import com.qq.e.comm.util.GDTLogger;

import java.util.Map;

/**
 * 这个类用于处理新的Stub接口调用
 */

public class StubFeatures {

    /**
     * Volatile so the double-checked locking in getInstance cannot hand out a partly constructed
     * object.
     */
    private static volatile StubFeatures instance;

    private StubFeatures() {
    }

    public static StubFeatures getInstance() {
        if (instance == null) {
            synchronized (StubFeatures.class) {
                if (instance == null) {
                    instance = new StubFeatures();
                }
            }
        }
        return instance;
    }

    /**
     * 是否在后台，需要Stub实现TgBackgroundChecker，<br>
     * 如果没有，{@link SDKStatus#getSDKVersionCode()}要大于480，否则返回false
     *
     * @return true or false
     */
    public boolean isAppInBackground() {
        // Version 480 itself qualifies, because the test is >=. A host that supplies no checker is
        // reported as not in background.
        if (SDKStatus.getSDKVersionCode() >= 480) {
            final TgBackgroundChecker checker = StubVisitor.getInstance().getTgBackgroundChecker();
            return checker != null && checker.onBackground();
        }
        return false;
    }

    /**
     * 获取自定义的apk 下载目录，需实现getCustomAPKDownloadDir
     *
     * @return 自定义apk下载目录绝对路径
     */
    public String getCustomApkDownloadDir() {
        if (SDKStatus.getSDKVersionCode() >= 490
                && ConfigManager2.isEnabled("useCustomApkDownloadDir",
                1, 1)) { // 默认打开
            String downloadDir = StubVisitor.getInstance().getCustomAPKDownloadDir();
            GDTLogger.i("Custom apk download dir: " + downloadDir);
            // The stub's return value is passed through unchanged, so an empty string can mean
            // either the gate was closed or the host returned nothing.
            return downloadDir;
        }
        return "";
    }

    /**
     * 在子进程中获取主进程的device 信息
     */
    public String getMainProcessDeviceInfo2() {
        if (SDKStatus.getSDKVersionCode() >= 500
                && ConfigManager2.isEnabled("allowUseMainProcessDeviceInfo",
                1, 1)) {
            // Gated on version 500 and the allowUseMainProcessDeviceInfo switch; otherwise an
            // empty string is returned.
            String info = StubVisitor.getInstance().getMainProcessDeviceInfo();
            GDTLogger.i("get main process device info in sub process: \n" + info);
            return info;
        }
        return "";
    }

    /**
     * 是否需要自定义下载器。 默认不使用，每次调用都去获取kv
     *
     * @return 是否需要自定义下载器
     */
    public boolean hasCustomWebDownloader() {

        // Uses the same version and config gate as downloadWithCustomDownloader, and nothing is
        // cached, so the result reflects the config at each call.
        if (SDKStatus.getSDKVersionCode() >= 520 &&
                ConfigManager2.isEnabled("useCustomWebDownload", 0, 1)
        ) {
            try {
                TgWebDownloader downloader =
                        StubVisitor.getInstance().getCustomWebDownloader();
                GDTLogger.i("had set custom web downloader ？"
                        + (downloader != null));
                return downloader != null;
            } catch (Throwable e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    /**
     * 使用统计
     *
     * @param info 统计信息
     */
    public void reportDataUsed(Map<Integer, String> info) {

        // Gated only on the version code, with no config switch. Below 282 the info is dropped
        // silently.
        if (SDKStatus.getSDKVersionCode() >= 282) {

            StubVisitor.getInstance().onDataUsed(info);
        }
    }

    /**
     * 干预下载。
     *
     * @param url 下载链接
     * @param savePath 保存目录
     * @param name 保存文件名
     * @param md5 对应md5
     * @param size 对应文件大小 单位字节
     * @param callback 下载回调
     * @return 自定义下载器的返回结果；未使用自定义下载器时为false
     */
    public boolean downloadWithCustomDownloader(
            String url,
            String savePath,
            String name,
            String md5,
            long size,
            TgWebDownloader.Callback callback) {
        if (SDKStatus.getSDKVersionCode() >= 520
                && ConfigManager2.isEnabled("useCustomWebDownload",
                0, 1)) {

            try {
                TgWebDownloader downloader =
                        StubVisitor.getInstance().getCustomWebDownloader();
                GDTLogger.i("use custom web downloader " + url);
                if (downloader != null) {
                    // The downloader's own result is returned. False also comes back when the gate
                    // is closed, no downloader is set or the call throws, so false cannot tell
                    // "not handled" apart from "failed".
                    return downloader.doDownload(url, savePath, name, md5, size, callback);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return false;
    }

}
