/*
 * Wraps a caller-supplied callback and is passed to the native layer through DownloadNative.init.
 * Its methods relay progress, finish and cancel events to that callback, decode byte-buffer trace
 * messages into SdkLog calls by level, report the network type, and map the SdkLog level onto a
 * three-level scale.
 */
package com.tencent.velnelia.downloader.xplatform;

import common.NetUtils;
import common.SdkLog;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

public final class DownloadSDKContext {
    /**
     * The three values used by both traceLogEx and getLogLevel: 1 is error, 2 is info, 3 is debug.
     */
    private static final int LOG_LEVEL_ERROR = 1;
    private static final int LOG_LEVEL_INFO = 2;
    private static final int LOG_LEVEL_DEBUG = 3;
    private final IDownloadSDKCallback mCallback;
    public DownloadSDKContext(IDownloadSDKCallback callback) {
        mCallback = callback;
    }

    public void downloadProgress(String taskId, long uReceive, long uTotal, long uWriteSpeed, long iErrorCode, long uSpeed) {
        mCallback.downloadProgress(taskId, uReceive, uTotal, uWriteSpeed, iErrorCode, uSpeed);
    }

    public void downloadFinish(String taskId, int iRet, String url, String diskPath) {
        mCallback.downloadFinish(taskId, iRet, url, diskPath);
    }

    public void downloadCancelled(String missionKey) {
        mCallback.downloadCancelled(missionKey);
    }

    public void traceLogEx(int type, byte []infoBuff) {
        // A null or empty buffer is ignored. If the bytes cannot be decoded as UTF-8, the
        // exception is logged and the message is dropped.
        if (infoBuff != null && infoBuff.length > 0) {
            byte[] copyOfRange = Arrays.copyOf(infoBuff, infoBuff.length);
            String info;
            try {
                info = new String(copyOfRange, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                SdkLog.logException("traceLogEx convert String error", e);
                return;
            }
            // A type outside 1 to 3 matches no case, and the message is silently discarded.
            switch (type) {
            case LOG_LEVEL_INFO:
                SdkLog.logInfo(info);
                break;
            case LOG_LEVEL_ERROR:
            	SdkLog.logError(info);
                break;
            case LOG_LEVEL_DEBUG:
                SdkLog.logDebug(info);
                break;
            }
        }
        
    }

    public int getApn() {
        return NetUtils.getApn();
    }

    /**
     * Maps SdkLog levels like this: 1 gives info (2), 2 gives debug (3), 3 gives info (2), any
     * value up to 5 (including 0 or negatives) gives error (1), and anything above 5 gives 0.
     */
    public static int getLogLevel() {
        int clientLevel = SdkLog.getLevel();
        int logLevel;
        if (clientLevel == 1) {
            logLevel = LOG_LEVEL_INFO;
        } else if (clientLevel == 2) {
            logLevel = LOG_LEVEL_DEBUG;
        } else if (clientLevel == 3) {
            logLevel = LOG_LEVEL_INFO;
        } else if (clientLevel <= 5) {
            logLevel = LOG_LEVEL_ERROR;
        } else {
            logLevel = 0;
        }
        return logLevel;
    }

    /**
     * Implemented by the SDK's user and invoked only through the relay methods above.
     */
    public interface IDownloadSDKCallback {
        void downloadProgress(String missionKey, long uReceive, long uTotal, long uVipTotal, long uWriteSpeed, long uSpeed);
        void downloadFinish(String missionKey, int result, String url, String realFilePath);
        void downloadCancelled(String missionKey);
    }
}
