/*
 * Uploads a file to a log-report server in 512 KB chunks over HTTP, falling back to a backup
 * server and, on WAP networks, to a proxy. uploadFile is the synchronous core. It reads the file
 * chunk by chunk, and sendLogChunk wraps each chunk in a WnsCmdReportLog encoded inside a
 * LogReportRequest. Each chunk is then posted through sendWithBackup and sendRequest. The static
 * proxyMode and lastResponseCode are shared by every caller, so the first working route is
 * remembered for the whole process. uploadFileInBackground and uploadFileAsync queue uploadFile on
 * the WNS thread pool, and reportUploadState records outcomes through ReportManager.
 */
package wns.upload;

import android.text.TextUtils;

import com.tencent.base.data.Convert;
import com.tencent.base.os.Http;
import com.tencent.base.os.WnsThreadPool;
import com.tencent.base.os.info.NetworkDash;
import com.tencent.base.os.info.NetworkType;
import com.tencent.base.util.DataUtils;
import com.tencent.wns.data.protocol.LogReportRequest;
import com.tencent.wns.jce.QMF_LOG.LogInfo;
import com.tencent.wns.jce.QMF_LOG.WnsCmdReportLog;
import com.tencent.wns.service.WnsGlobal;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

import account.AccountManager;
import codec.JceDecoder;
import logging.Log2;
import logging.LogFileUtil;
import report.ReportManager;
import report.ReportRecord;

/**
 * http上传文件工具类
 */
public class WnsUploader {

    /**
     * 分块大小:512kb
     */
    private static final int CHUNK_SIZE = 512 * 1024;

    /**
     * 上传超时时间:60s
     */
    private static final int TIMEOUT = 60000;

    /**
     * 最后http返回状态
     */
    public static int lastResponseCode = 0;

    /**
     * Route memory for sendRequest. It starts at NeverTry and switches permanently to Direct or
     * ViaProxy after the first successful request. It is volatile so that pool threads see the
     * switch.
     */
    public static volatile Http.HttpProxyMode proxyMode = Http.HttpProxyMode.NeverTry;

    /**
     * 最后一次上传的http错误号
     * @return 错误号
     */
    public static int getLastResponseCode() {
        return lastResponseCode;
    }

    /**
     * Sends one request along the remembered route and stores its HTTP status in lastResponseCode.
     * In NeverTry mode it tries a direct connection first. Only if that fails on a WAP network
     * does it retry through the default proxy, and whichever route succeeds fixes proxyMode. If
     * both fail, the mode stays NeverTry, so the next call probes again. Once the mode is fixed,
     * Direct or ViaProxy is used alone with no fallback.
     */
    public static boolean sendRequest(String server, String host, String method, byte[] postData) {
        boolean result = false;
        switch (proxyMode) {
            case NeverTry:
                // 如果是从未尝试过，直接走当前流程
                lastResponseCode = Http.doRequest(server, method, postData, false, null, TIMEOUT, TIMEOUT, host);
                result = Http.isSuccess(lastResponseCode);
                if (result) {
                    proxyMode = Http.HttpProxyMode.Direct;
                } else {
                    if (NetworkDash.isWap()) {
                        lastResponseCode = Http.doRequest(server, method, postData, false, Http.HttpProxy.Default,
                                TIMEOUT, TIMEOUT, host);
                        result = Http.isSuccess(lastResponseCode);
                        if (result) {
                            proxyMode = Http.HttpProxyMode.ViaProxy;
                        }
                    }
                }
                break;
            case Direct:
                lastResponseCode = Http.doRequest(server, method, postData, false, null, TIMEOUT, TIMEOUT, host);
                result = Http.isSuccess(lastResponseCode);
                break;
            case ViaProxy:
                lastResponseCode = Http.doRequest(server, method, postData, false, Http.HttpProxy.Default, TIMEOUT,
                        TIMEOUT, host);
                result = Http.isSuccess(lastResponseCode);
                break;
        }
        return result;
    }

    /**
     * Tries the backup only when the primary fails and a backup is given, so lastResponseCode ends
     * up holding the status of whichever attempt ran last. The host argument passed on is always
     * null here.
     */
    public static boolean sendWithBackup(String server, String backupServer, String method, byte[] postData) {
        boolean result = sendRequest(server, null, method, postData);
        if (!result) {
            // 主上报失败 尝试切换备用服务器上报
            if (null != backupServer) {
                result = sendRequest(backupServer, null, method, postData);
            }
        }
        return result;
    }


    /***
     * 处理要上传的文件
     * @param file
     */
    public static File prepareUploadFile(File file) {
        // Returns the input file unchanged when it passes every check. Otherwise it writes the
        // reason to uploadfile.err.txt in the log directory and returns that file instead, so the
        // server receives an explanation rather than nothing. A null input returns null.
        if (file == null) {
            return null;
        }

        File errFile = LogFileUtil.getLogDir();

        String error = null;
        // Checks run in this order and the first match wins: missing, unreadable, empty regular
        // file, 10 MB (10,485,760 bytes) or more, then directory.
        if (!file.exists()) {
            error = "wns tips : file [" + file.getPath() + "] not exists";
        } else if (!file.canRead()) {
            error = "wns tips : file [" + file.getPath() + "] can not access.";
        } else if (file.isFile() && file.length() == 0) {
            error = "wns tips : file [" + file.getPath() + "] length = 0";
        } else if (file.length() >= 10 * 1024 * 1024) {
            error = "wns tips : file [" + file.getPath() + "] length = " + file.length()
                    + " > " + (10 * 1024 * 1024) + " , is too large.";
        } else if (file.isDirectory()) {
            // 遍历文件列表,将结果输出到<errFile>
            StringBuilder msg = new StringBuilder();
            msg.append("Directory : " + file.getPath() + "\nfile list:\n\n");
            // Each listing line holds D or F, then R or -, then the size and the name, separated
            // by tabs.
            for (File item : file.listFiles()) {
                msg.append((item.isDirectory() ? "D" : "F") + "\t" + (item.canRead() ? "R" : "-") + "\t"
                        + item.length() + "\t\t" + item.getName() + "\n");
            }
            error = msg.toString();
        }

        if (!TextUtils.isEmpty(error)) {
            Log2.w("WnsUploader", "upload error.");
            // The error file name is fixed, so every failure reuses the same path, and any
            // previous copy is deleted before the new text is written.
            file = new File(errFile, "uploadfile.err.txt");
            if(file.exists()){
                file.delete();
            }
            LogFileUtil.writeFile(file, error);
        }
        return file;
    }

    /**
     * 上报上传结果
     * @param code 上传者的uin
     * @param resCode 上传结果
     */
    public static void reportUploadState(long code, int resCode) {
        // Builds one record from the uin, the result code and a set of fixed field values. It then
        // flushes and uploads the report queue at once instead of leaving the record queued.
        ReportRecord collection = ReportManager.getInstance().obtainRecord();
        collection.put(9, code);
        collection.put(10, "feedback.uploadfile");
        collection.put(12, 1); // 具体定义待定
        collection.put(11, resCode);
        collection.put(17, "");
        collection.put(13, 0);
        collection.put(14, 0);
        collection.put(15,"N/A");
        collection.put(16, "0");
        collection.put(18,0);
        ReportManager.getInstance().addRecord(collection);
        ReportManager.getInstance().flush();
        ReportManager.getInstance().upload();
    }

    /**
     * Wraps one chunk as the single LogInfo entry of a WnsCmdReportLog and sets the client
     * identity, feedback fields, total file size and batch id. It serializes the command with
     * JceDecoder.encode and wraps that in a LogReportRequest before posting. chunkOffset tells the
     * server where this chunk sits in the file. Any exception is logged and reported as false.
     */
    public static boolean sendLogChunk(String svrname, String serverBackup, long dwUin,byte[] log_binary_detail, int offset,
                                String sFeedbackTitle, String sFeedback, String category,long batchid, String attach_info, long totalSize, long chunkOffset) {
        try {
            WnsCmdReportLog cmd = new WnsCmdReportLog();
            cmd.loglist = new ArrayList<LogInfo>();
            LogInfo logItem = new LogInfo();
            logItem.time = 0;
            logItem.uin = (int) dwUin;
            logItem.hint1 = 0;
            logItem.hint2 = 0;
            logItem.loglevel = 0;
            logItem.log_detail = "";
            logItem.log_binary_detail = log_binary_detail;
            logItem.offset = (int)chunkOffset;
            cmd.loglist.add(logItem);

            cmd.qua = WnsGlobal.getClient().getQua();
            cmd.plat = 2;
            cmd.version = (short) WnsGlobal.getClient().getReleaseVersion();
            // size counts the log entries, which is always one here, while total_size below is the
            // length of the whole file.
            cmd.size = cmd.loglist.size();
            cmd.UID = AccountManager.getUidBytes(dwUin);
            cmd.sUID = Convert.bytesToASCIIString(cmd.UID);
            cmd.sFeedbackTitle = sFeedbackTitle;
            cmd.sFeedback = sFeedback;
            cmd.category = category;
            cmd.total_size = (int)totalSize;
            cmd.attach_info = attach_info;
            cmd.batchid = batchid;

            byte[] buffer = JceDecoder.encode(cmd);
            LogReportRequest request = new LogReportRequest(dwUin, buffer, true, false);
            byte[] postData = request.encode(0L, true);

            return sendWithBackup(svrname, serverBackup, "POST", postData);
        } catch (Exception e) {
            debug.DebugLog.log(8, "WnsUploader", "", e);
        }

        return false;
    }

    /**
     * 上传文件,该方法同步执行,不开新线程,如果在主线程中调用会block
     * @param uin 要发出的uin
     * @param serverName 服务器名
     * @param file 需要上传的文件
     * @param sFeedbackTitle 反馈标题
     * @param sFeedback 反馈内容
     * @param category 反馈类型
     * @param serverBackup 备份服务器名
     * @param batchId 批量id,为0时取当前秒数
     * @param attachInfo 附加信息
     * @return 是否发送成功
     */
    public static boolean uploadFile(long uin, String serverName, File file, String sFeedbackTitle, String sFeedback, String category, String serverBackup, long batchId, String attachInfo) {
        // A missing or empty file is reported with code -1, and nothing is sent.
        if (file == null || !file.exists() || file.length() == 0) {
            reportUploadState(uin,-1);
            return false;
        }
        final long fileTotalSize = file.length();
        // A zero batchId becomes the current Unix time in seconds, computed once, so every chunk
        // of this file shares the same batch id.
        if (batchId == 0) {
            batchId = (System.currentTimeMillis() / 1000);
        }

        Log2.debug("WnsUploader", "uploadFile svr = " + serverName + ", batchid = " + batchId + ", attachinfo = " + attachInfo);
        boolean isSucc = false;
        long curPos = 0;
        byte[] buf = new byte[CHUNK_SIZE];
        BufferedInputStream inputStream = null;


        try {
            inputStream = new BufferedInputStream(new FileInputStream(file));
            // The network type is captured once before any chunk is read, and every later chunk is
            // compared against it.
            NetworkType netType = NetworkDash.getType();
            if (netType == null) {
                netType = NetworkType.NONE;
            }
            while (true) {
                // 判断网络有无变化。
                int readLen = inputStream.read(buf, 0, CHUNK_SIZE);
                if (-1 == readLen) {
                    // 文件已读完
                    break;
                }
                // Any change of network type abandons the upload and returns false, without
                // sending further chunks or reporting the abort.
                if (netType == NetworkDash.getType()) {
                    // The shared buffer is reused for every read, so each chunk is copied into an
                    // array of exactly readLen bytes. Example: a 1,200,000-byte file is sent as
                    // 524,288 bytes at offset 0, then 524,288 at offset 524,288, then 151,424 at
                    // offset 1,048,576.
                    byte[] chuck = new byte[readLen];
                    System.arraycopy(buf, 0, chuck, 0, readLen);
                    // 如果网络一致，发送
                    isSucc = sendLogChunk(serverName, serverBackup, uin, chuck, readLen, sFeedbackTitle, sFeedback, category,
                            batchId, attachInfo, fileTotalSize, curPos);
                    // Each chunk's outcome is reported separately: 0 on success, otherwise the
                    // HTTP status of the last attempt made.
                    if (isSucc) {
                        reportUploadState(uin,0);
                    } else {
                        reportUploadState(uin,lastResponseCode);
                    }
                    // 如果网络有问题， 则结束文件发送
                    if (!isSucc) {
                        // The first failed chunk stops the loop and leaves isSucc false as the
                        // method's result.
                        break;
                    }
                    curPos += readLen;
                } else {
                    Log2.debug("WnsUploader", "Network switching, cancel the file send ~_~!, [" + netType + "->" + NetworkDash.getType() + "]");
                    return false;
                }
            }

        } catch (IOException e2) {
            debug.DebugLog.log(8, "WnsUploader", "", e2);
            return false;
        } finally {
            DataUtils.closeDataObject(inputStream);
        }

        // Holds the result of the last chunk sent. Because a failure breaks the loop, this is true
        // only when no chunk failed.
        return isSucc;
    }

    /**
     * 后台上传文件（开新线程,不会阻塞）
     * @param uin 要发出的uin
     * @param serverName 服务器名
     * @param file 需要上传的文件
     * @param sFeedbackTitle 反馈标题
     * @param sFeedback 反馈内容
     * @param category 反馈类型
     * @param serverBackup 备份服务器名
     * @param callback 上传结果的回调
     * @return
     */
    public static boolean uploadFileInBackground(final long uin, final String serverName, final File file, final String sFeedbackTitle, final String sFeedback,
                                                 final String category, final  String serverBackup, final UploadCallback callback) {
        // Fails fast on the calling thread, callback included, when the file is missing or empty.
        // Otherwise it returns true once the job is queued, and the real result arrives only
        // through the callback.
        if (file == null || !file.exists() || file.length() == 0) {
            // 找不到文件的话直接结束
            reportUploadState(uin,-1);
            if (callback != null) {
                callback.onComplete(false);
            }
            return false;
        }

        WnsThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Passes batch id 0, so uploadFile assigns one from the current time, and an empty
                // attach info.
                boolean result = uploadFile(uin, serverName, file, sFeedbackTitle,
                        sFeedback, category, serverBackup, 0, "");
                // Adds one overall report on top of the per-chunk reports that uploadFile has
                // already made.
                if (result) {
                    reportUploadState(uin, 0);
                } else {
                    reportUploadState(uin, getLastResponseCode());
                }
                if (callback != null) {
                    callback.onComplete(result);
                }

            }
        });
        return true;
    }

    /**
     * 后台上传文件（开新线程）
     * @param uin uin
     * @param svrname 服务器名
     * @param serverBackup 备份服务器名
     * @param file 要上传的文件
     * @param batchId 批量id
     * @param attachInfo 附加信息
     * @return 文件为null时返回false,否则返回true
     */
    public static boolean uploadFileAsync(final long uin, final String svrname, final String serverBackup,
                                          final File file, final long batchId, final String attachInfo) {
        // Only a null file is rejected here. Existence, size and readability are checked later on
        // the pool thread by prepareFile, which may swap in the error-text file.
        if (file == null) {
            Log2.w("WnsUploader", "uploadFileAsync file object is null");
            return false;
        }

        WnsThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                File prepareFile = prepareFile(file);
                if (prepareFile == null) {
                    Log2.w("WnsUploader", "prepare upload file fault.");
                    return;
                }

                // The original file's name becomes the feedback title and, prefixed with
                // uploadfile_, the category, even when prepareFile substituted the error file. The
                // result is only logged.
                if (!uploadFile(uin, svrname, prepareFile, file.getName(),
                        "", "uploadfile_" + file.getName(), serverBackup, batchId, attachInfo)) {
                    Log2.w("WnsUploader", "uplaod file fault.");
                }
            }
        });
        return true;
    }

    /**
     * 上传文件的准备工作，检查有这个文件
     * @param file 文件
     * @return 要上传文件
     */
   public static File prepareFile(File file) {
        // Delegates directly to prepareUploadFile and has the same null and error-file behavior.
        return prepareUploadFile(file);
    }

}
