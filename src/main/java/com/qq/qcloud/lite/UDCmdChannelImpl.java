/*
 * Turns a queued upload or download task into the matching server command that asks where and how
 * to transfer the file, then writes the server's answer back onto the task and reports it through
 * the caller's callback. The upload and download entry points call startUpload or startDownload
 * with a retry count of zero. Those methods branch on task.cmdType, build one request argument
 * type per branch, and send it with CmdChannel.sendArgAsync. Every onError handler passes control
 * to retryUploadOnError or retryDownloadOnError, which may call the start method again once with
 * the count raised. Apart from the tasks themselves, the shared state this code writes is the
 * upload slice size kept in PreferenceUtil, which upload replies overwrite, and the thumbnails
 * saved through cacheMedia.
 */
package com.qq.qcloud.lite;

import android.text.TextUtils;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.helper.QQDiskReqArg;
import com.qq.qcloud.utils.FileCrcUtil;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.PreferenceUtil;
import com.qq.qcloud.utils.StringUtil;
import com.tencent.weiyun.lite.download.DownloadType;
import com.tencent.weiyun.lite.upload.UploadType;

import app.channel.CmdChannel;
import pb.BytesValue;
import transfer.DownloadCmdChannel;
import cmd.CmdContext;
import cmd.ProtoCallback;
import download.DownloadStatusHelper;
import download.DownloadTask;
import app.provider.DeviceInfo;
import upload.UploadTask2;
import app.media.ThumbSaveDispatcher;
import tm.DigestFormatter;
import tm.ErrorCodeMapper;
import tm.SingletonFactory;
import app.collect.CursorUtils;

/**
 * Declares no instance fields, so every instance behaves the same. All per-call state lives in the
 * task and in the final parameters that the anonymous ProtoCallback objects capture, which lets
 * several transfers run through one instance at the same time without sharing data here.
 */
public class UDCmdChannelImpl implements DownloadCmdChannel {

    /**
     * create ignores its Void parameter, and getInstance passes null for it. Whether the factory
     * caches the instance or synchronizes creation is decided by SingletonFactory, not by this
     * class.
     */
    public static SingletonFactory<UDCmdChannelImpl, Void> singleton = new SingletonFactory<UDCmdChannelImpl, Void>() {
        @Override
        public UDCmdChannelImpl create(Void param) {
            return new UDCmdChannelImpl();
        }
    };

    /**
     * Nothing to initialise, because the class holds no fields; an instance built directly works
     * exactly like the one returned by getInstance.
     */
    public UDCmdChannelImpl() {

    }

    /**
     * Returns whatever the shared factory yields for a null parameter; callers in this class reach
     * the other methods through their own instance and never through this accessor.
     */
    public static UDCmdChannelImpl getInstance() {
        return singleton.get(null);
    }

    /**
     * Begins with retryCount 0. Under the rule in retryUploadOnError, that allows at most one
     * automatic resend of the request before an error reaches the callback.
     */
    @Override
    public void upload(UploadTask2 task, UploadType type, UploadCallback callback) {
        startUpload(task, type, callback, 0);
    }

    /**
     * Begins with retryCount 0, so a retryable error is resent at most once by
     * retryDownloadOnError before the failure is reported.
     */
    @Override
    public void download(final DownloadTask task, final DownloadType type, final DownloadCallback callback) {
        startDownload(task, type, callback, 0);
    }

    /**
     * Reads only job.task from the job and hands it to download, so the outcome arrives through
     * callback in the same way, with the same single retry.
     */
    public void fetchDownloadUrl(com.tencent.weiyun.lite.download.DownloadJob job, DownloadType type, DownloadCallback callback) {
        download(job.task, type, callback);
    }

    /**
     * Saves a local thumbnail under the server-assigned fileId once an upload request has
     * succeeded. An empty or null value in any of the three arguments makes the method return
     * without doing anything, because TextUtils.isEmpty treats null as empty. For example,
     * ("image/jpeg", "/sdcard/a.jpg", "f1") goes to saveImageThumb.
     */
    public final void cacheMedia(String mimeType, String localPath, String fileId) {
        if (TextUtils.isEmpty(mimeType) || TextUtils.isEmpty(localPath) || TextUtils.isEmpty(fileId)) {
            return;
        }

        // The prefix test is case-sensitive, so "Image/png" matches neither branch. Audio and
        // every other type are ignored as well, and nothing is saved for them.
        if (mimeType.startsWith("video")) {
            ThumbSaveDispatcher.saveVideoThumb(VelneliaApplication.getInstance(), fileId, localPath);
        } else if (mimeType.startsWith("image")) {
            ThumbSaveDispatcher.saveImageThumb(VelneliaApplication.getInstance(), fileId, localPath);
        }
    }

    /**
     * Picks one of five request shapes from task.cmdType and finishes with exactly one
     * callback.onResult per attempt that reaches a reply, unless a batch reply holds no matching
     * item. An unknown cmdType is reported at once on the caller's thread. retryCount counts the
     * resends already made; outside callers should pass 0, as download does.
     */
    public final void startDownload(final DownloadTask task, final DownloadType type, final DownloadCallback callback, final int retryCount) {
        // 下载命令字类型判断
        if (task.cmdType == UDCmdType.keyOf(UDCmdType.DOWNLOAD_COMMON) || task.cmdType == UDCmdType.keyOf(UDCmdType.DOWNLOAD_TEAMS)) {
            // Common and team downloads build the same request. Any difference between the two
            // comes only from task fields such as ownerUin.
            VelneliaClient.DiskSimpleFileItem fileItem = new VelneliaClient.DiskSimpleFileItem();
            fileItem.file_id.setValue(task.fileId);
            fileItem.filename.setValue(task.fileName);
            // task.pdirKey is turned into hex by DigestFormatter.toHex and then back into a
            // BytesValue by StringUtil.hexToBytesValue. The request therefore carries the same key
            // bytes in the form the protobuf field needs.
            fileItem.pdir_key.setValue(StringUtil.hexToBytesValue(DigestFormatter.toHex(task.pdirKey)));

            QQDiskReqArg.DiskFileBatchDownloadMsgReq_Arg arg = new QQDiskReqArg.DiskFileBatchDownloadMsgReq_Arg();
            arg.setUin(VelneliaApplication.getInstance().parseTeamUin(task.ownerUin));
            // Sends the enum's position, not a named code, so reordering or inserting DownloadType
            // constants changes the value the server receives.
            arg.download_type = type.ordinal();
            arg.addFile(fileItem);
            // The reply is delivered asynchronously. The handlers below use the captured task,
            // type, callback and retryCount, and the onError path forwards all four so that a
            // retry rebuilds the request from the same task.
            CmdChannel.getInstance().sendArgAsync(arg, new ProtoCallback<VelneliaClient.DiskFileBatchDownloadMsgRsp>() {
                @Override
                public void onError(int errorCode, String errorMsg, VelneliaClient.DiskFileBatchDownloadMsgRsp rsp) {
                    // Transport or command errors go to the shared retry rule instead of straight
                    // to the callback, so the caller may see a result only after a second attempt.
                    retryDownloadOnError(task, type, callback, retryCount, errorCode, errorMsg);
                }

                @Override
                public void onSuccess(VelneliaClient.DiskFileBatchDownloadMsgRsp rsp, CmdContext.CallbackInfo info) {
                    // A null reply or an empty file_list is turned into a failure with code
                    // 1828004 and the empty-reply message. No retry is attempted for this case.
                    if (rsp == null || rsp.file_list.size() < 1) {
                        callback.onResult(task, false, 1828004, "服务器回包为空!");
                        return;
                    }
                    // The request carried a single file, but the reply list is still searched.
                    // Only the item whose file_id equals task.fileId updates the task and triggers
                    // the callback; TextUtils.equals also treats two nulls as equal.
                    for (VelneliaClient.DiskFileDownloadRspItem item : rsp.file_list.getList()) {
                        if (TextUtils.equals(task.fileId, item.file_id.getValue())) {
                            // 服务端错误码
                            int retCode = item.retcode.getValue();
                            String retMsg = item.retmsg.getValue();
                            // A non-zero retCode skips setDownloadInfo, so the task keeps its
                            // earlier download info. The server's own retCode and retMsg are still
                            // passed to the callback below.
                            if (retCode == 0) {
                                // 拼包Cookie
                                String cookie = null;
                                String cookieName = item.cookie_name.getValue();
                                String cookieValue = item.cookie_value.getValue();
                                // A cookie is built only when both parts are non-empty. For
                                // example, name "sid" and value "123" give "sid=123". If either
                                // part is missing, setDownloadInfo receives a null cookie.
                                if (!TextUtils.isEmpty(cookieName) && !TextUtils.isEmpty(cookieValue)) {
                                    cookie = cookieName + "=" + cookieValue;
                                }

                                // Server name, port and URL are taken as a set from the same
                                // scheme. The HTTPS triple is used whenever https_download_url is
                                // non-empty; otherwise all three plain fields are used. Values
                                // from the two schemes are never mixed.
                                String serverName; // 下载外网域名
                                int serverPort; // 下载端口
                                String downloadUrl;
                                // 是否支持https优先使用https
                                if (TextUtils.isEmpty(item.https_download_url.getValue())) {
                                    serverName = item.server_name.getValue();
                                    serverPort = item.server_port.getValue();
                                    downloadUrl = item.download_url.getValue();
                                } else {
                                    serverName = item.https_server_name.getValue();
                                    serverPort = item.https_server_port.getValue();
                                    downloadUrl = item.https_download_url.getValue();
                                }

                                // The video URL falls back to the plain download_url even when the
                                // HTTPS triple was chosen above, and also when video_url is
                                // present but empty.
                                String videoPlayUrl = item.video_url.has() ? item.video_url.getValue() : null;
                                if (TextUtils.isEmpty(videoPlayUrl)) {
                                    videoPlayUrl = item.download_url.getValue();
                                }
                                // outside_download_ip is passed to setDownloadInfo as its second
                                // argument, beside the server name. The file version goes in as a
                                // decimal string made by Long.toString.
                                String indpip = item.outside_download_ip.getValue();

                                // 拼包任务信息
                                task.setDownloadInfo(serverName, indpip, serverPort, cookie, downloadUrl, videoPlayUrl,
                                        Long.toString(item.file_version.getValue()), item.concurrent.getValue(), item.block_size.getValue());
                                // Only FILE_ORDINARY downloads have their URL normalised. This
                                // runs after setDownloadInfo and rewrites whatever
                                // task.urlInfo.url then holds.
                                if (type == DownloadType.FILE_ORDINARY) {
                                    task.urlInfo.url = DownloadStatusHelper.normalizeUrl(task.urlInfo.url);
                                }
                            }

                            // Success is reported exactly when retCode is 0. The code and message
                            // that arrive are the server's per-file values, not transport values.
                            callback.onResult(task, retCode == 0 ? true : false, retCode, retMsg);
                        }
                    }
                }
            });
        } else if (task.cmdType == UDCmdType.keyOf(UDCmdType.DOWNLOAD_SHARE)) {
            // Share downloads send file_owner 0 and identify the share by share_key alone. The key
            // bytes are decoded by new String(byte[]) with the platform's default charset.
            QQDiskReqArg.VelneliaSharePartDownload_Arg arg = new QQDiskReqArg.VelneliaSharePartDownload_Arg();
            arg.file_owner = 0L;
            arg.share_key = new String(task.shareKey);
            arg.download_type = type.ordinal();
            // Here pdirKey is passed as a hex string to addFileInfo together with the size. The
            // batch branches instead convert the key to BytesValue themselves.
            arg.addFileInfo(task.fileId, task.fileName, task.size, DigestFormatter.toHex(task.pdirKey));
            CmdChannel.getInstance().sendArgAsync(arg, new ProtoCallback<VelneliaClient.VelneliaSharePartDownloadMsgRsp>() {
                @Override
                public void onError(int errorCode, String errorMsg, VelneliaClient.VelneliaSharePartDownloadMsgRsp rsp) {
                    retryDownloadOnError(task, type, callback, retryCount, errorCode, errorMsg);
                }

                @Override
                public void onSuccess(VelneliaClient.VelneliaSharePartDownloadMsgRsp rsp, CmdContext.CallbackInfo info) {
                    // A share reply carries no per-file retcode that this handler reads, so every
                    // non-null reply ends in success with code 0.
                    if (rsp == null) {
                        callback.onResult(task, false, 1828004, "服务器回包为空!");
                        return;
                    }
                    // 拼包Cookie
                    String cookie = null;
                    String cookieName = rsp.cookie_name.getValue();
                    String cookieValue = rsp.cookie_value.getValue();
                    if (!TextUtils.isEmpty(cookieName) && !TextUtils.isEmpty(cookieValue)) {
                        cookie = cookieName + "=" + cookieValue;
                    }

                    // HTTPS is preferred here as well, but only the URL changes. Server name, IP,
                    // port, video URL and version are passed as null or 0 to setDownloadInfo
                    // below.
                    String downloadUrl = rsp.https_download_url.getValue();
                    if (TextUtils.isEmpty(downloadUrl)) {
                        downloadUrl = rsp.download_url.getValue();
                    }
                    task.setDownloadInfo(null, null, 0, cookie, downloadUrl,
                            null, null, rsp.concurrent.getValue(), rsp.block_size.getValue()
                    );
                    // The success path reports code 0 with a null message, so callers cannot rely
                    // on a message being present.
                    callback.onResult(task, true, 0, null);
                }
            });
        } else if (task.cmdType == UDCmdType.keyOf(UDCmdType.DOWNLOAD_SHARE_PACKAGE)) {
            // A share package request carries only the share key: no download type, file id or
            // directory key is sent, and the reply is applied to the task as one download.
            QQDiskReqArg.VelneliaShareDownloadReq_Arg arg = new QQDiskReqArg.VelneliaShareDownloadReq_Arg();
            arg.setShare_key(new String(task.shareKey));
            CmdChannel.getInstance().sendArgAsync(arg, new ProtoCallback<VelneliaClient.VelneliaShareDownloadRsp>() {
                @Override
                public void onError(int errorCode, String errorMsg, VelneliaClient.VelneliaShareDownloadRsp rsp) {
                    retryDownloadOnError(task, type, callback, retryCount, errorCode, errorMsg);
                }

                @Override
                public void onSuccess(VelneliaClient.VelneliaShareDownloadRsp rsp, CmdContext.CallbackInfo info) {
                    // As with single share downloads, only a null reply counts as a failure, and
                    // it is reported with 1828004.
                    if (rsp == null) {
                        callback.onResult(task, false, 1828004, "服务器回包为空!");
                        return;
                    }
                    // 拼包Cookie
                    String cookie = null;
                    String cookieName = rsp.cookie_name.getValue();
                    String cookieValue = rsp.cookie_value.getValue();
                    if (!TextUtils.isEmpty(cookieName) && !TextUtils.isEmpty(cookieValue)) {
                        cookie = cookieName + "=" + cookieValue;
                    }

                    // HTTPS is chosen when its URL is non-empty; otherwise the plain download_url
                    // is used, which may itself be empty.
                    String downloadUrl = rsp.https_download_url.getValue();
                    if (TextUtils.isEmpty(downloadUrl)) {
                        downloadUrl = rsp.download_url.getValue();
                    }
                    // The reply supplies only cookie, URL, concurrency and block size; the other
                    // download-info fields are cleared to null or 0.
                    task.setDownloadInfo(null, null, 0, cookie, downloadUrl,
                            null, null, rsp.concurrent.getValue(), rsp.block_size.getValue()
                    );
                    callback.onResult(task, true, 0, null);
                }
            });
        } else if (task.cmdType == UDCmdType.keyOf(UDCmdType.DOWNLOAD_GROUP_SHARE)) {  // 群相册下载
            // Group album downloads describe the file with ShareDirSimpleFileItem, which is filled
            // exactly like the DiskSimpleFileItem of the common branch.
            VelneliaClient.ShareDirSimpleFileItem fileItem = new VelneliaClient.ShareDirSimpleFileItem();
            fileItem.file_id.setValue(task.fileId);
            fileItem.filename.setValue(task.fileName);
            fileItem.pdir_key.setValue(StringUtil.hexToBytesValue(DigestFormatter.toHex(task.pdirKey)));

            QQDiskReqArg.ShareDirFileBatchDownloadMsgReq_Arg arg = new QQDiskReqArg.ShareDirFileBatchDownloadMsgReq_Arg();
            // parseTeamUin(task.ownerUin) is used twice: for file_owner and for the share root's
            // uin. Both therefore always carry the same number.
            arg.file_owner = VelneliaApplication.getInstance().parseTeamUin(task.ownerUin);
            arg.download_type = type.ordinal();
            // shareRootDirKey is already a hex string, so it goes straight into hexToBytesValue,
            // while pdirKey above first passes through DigestFormatter.toHex.
            arg.owner.share_root_dir_key.setValue(StringUtil.hexToBytesValue(task.shareRootDirKey));
            arg.owner.share_root_dir_uin.setValue(VelneliaApplication.getInstance().parseTeamUin(task.ownerUin));
            arg.addFile(fileItem);
            CmdChannel.getInstance().sendArgAsync(arg, new ProtoCallback<VelneliaClient.ShareDirFileBatchDownloadMsgRsp>() {
                @Override
                public void onError(int errorCode, String errorMsg, VelneliaClient.ShareDirFileBatchDownloadMsgRsp rsp) {
                    retryDownloadOnError(task, type, callback, retryCount, errorCode, errorMsg);
                }

                @Override
                public void onSuccess(VelneliaClient.ShareDirFileBatchDownloadMsgRsp rsp, CmdContext.CallbackInfo info) {
                    // An empty file_list fails with 1828004, just as in the common branch.
                    if (rsp == null || rsp.file_list.size() < 1) {
                        callback.onResult(task, false, 1828004, "服务器回包为空!");
                        return;
                    }
                    // Unlike the common branch, there is no file_id match. Each item in the list
                    // is applied to the task and reported to the callback, so a reply with several
                    // items calls onResult several times, and the last one leaves its values on
                    // the task.
                    for (VelneliaClient.ShareDirFileDownloadRspItem item : rsp.file_list.getList()) {
                        // 服务端错误码
                        int retCode = item.retcode.getValue();
                        String retMsg = item.retmsg.getValue();
                        if (retCode == 0) {
                            // 拼包Cookie
                            String cookie = null;
                            String cookieName = item.cookie_name.getValue();
                            String cookieValue = item.cookie_value.getValue();
                            if (!TextUtils.isEmpty(cookieName) && !TextUtils.isEmpty(cookieValue)) {
                                cookie = cookieName + "=" + cookieValue;
                            }

                            String serverName; // 下载外网域名
                            int serverPort; // 下载端口
                            String downloadUrl;

                            // 是否支持https优先使用https
                            if (TextUtils.isEmpty(item.https_download_url.getValue())) {
                                serverName = item.server_name.getValue();
                                serverPort = item.server_port.getValue();
                                downloadUrl = item.download_url.getValue();
                            } else {
                                serverName = item.https_server_name.getValue();
                                serverPort = item.https_server_port.getValue();
                                downloadUrl = item.https_download_url.getValue();
                            }

                            String videoPlayUrl = item.video_url.has() ? item.video_url.getValue() : null;
                            if (TextUtils.isEmpty(videoPlayUrl)) {
                                videoPlayUrl = item.download_url.getValue();
                            }
                            // The remaining steps mirror the common branch, except that the
                            // version passed to setDownloadInfo is null, not a string built from
                            // file_version.
                            String indpip = item.outside_download_ip.getValue();


                            // 拼包任务信息
                            task.setDownloadInfo(serverName, indpip, serverPort, cookie, downloadUrl, videoPlayUrl,
                                    null, item.concurrent.getValue(), item.block_size.getValue());
                            // As in the common branch, only FILE_ORDINARY URLs are normalised,
                            // after setDownloadInfo has run.
                            if (type == DownloadType.FILE_ORDINARY) {
                                task.urlInfo.url = DownloadStatusHelper.normalizeUrl(task.urlInfo.url);
                            }
                        }

                        callback.onResult(task, retCode == 0 ? true : false, retCode, retMsg);
                    }
                }
            });
        } else if (task.cmdType == UDCmdType.keyOf(UDCmdType.DOWNLOAD_SAFE_BOX)) {
            // The safe box request reuses the common batch request, nested as safe_req inside
            // SafeBoxFileBatchDownloadMsgReq_Arg, with the same file item, uin and download type.
            VelneliaClient.DiskSimpleFileItem fileItem = new VelneliaClient.DiskSimpleFileItem();
            fileItem.file_id.setValue(task.fileId);
            fileItem.filename.setValue(task.fileName);
            fileItem.pdir_key.setValue(StringUtil.hexToBytesValue(DigestFormatter.toHex(task.pdirKey)));

            QQDiskReqArg.SafeBoxFileBatchDownloadMsgReq_Arg arg = new QQDiskReqArg.SafeBoxFileBatchDownloadMsgReq_Arg();
            arg.safe_req = new QQDiskReqArg.DiskFileBatchDownloadMsgReq_Arg();
            arg.safe_req.setUin(VelneliaApplication.getInstance().parseTeamUin(task.ownerUin));
            arg.safe_req.download_type = type.ordinal();
            arg.safe_req.addFile(fileItem);
            CmdChannel.getInstance().sendArgAsync(arg, new ProtoCallback<VelneliaClient.SafeBoxFileBatchDownloadMsgRsp>() {
                @Override
                public void onError(int errorCode, String errorMsg, VelneliaClient.SafeBoxFileBatchDownloadMsgRsp rsp) {
                    retryDownloadOnError(task, type, callback, retryCount, errorCode, errorMsg);
                }

                @Override
                public void onSuccess(VelneliaClient.SafeBoxFileBatchDownloadMsgRsp rsp, CmdContext.CallbackInfo info) {
                    // Besides a null reply, a null safe_rsp wrapper or an empty inner file_list
                    // also fails with 1828004 before safe_rsp.get() is called below.
                    if (rsp == null || rsp.safe_rsp == null || rsp.safe_rsp.file_list.size() < 1) {
                        callback.onResult(task, false, 1828004, "服务器回包为空!");
                        return;
                    }
                    // The inner reply has the common DiskFileDownloadRspItem shape, so the
                    // matching, cookie, scheme and version handling below is the same as in the
                    // common branch.
                    for (VelneliaClient.DiskFileDownloadRspItem item : rsp.safe_rsp.get().file_list.getList()) {
                        if (TextUtils.equals(task.fileId, item.file_id.getValue())) {
                            // 服务端错误码
                            int retCode = item.retcode.getValue();
                            String retMsg = item.retmsg.getValue();
                            if (retCode == 0) {
                                // 拼包Cookie
                                String cookie = null;
                                String cookieName = item.cookie_name.getValue();
                                String cookieValue = item.cookie_value.getValue();
                                if (!TextUtils.isEmpty(cookieName) && !TextUtils.isEmpty(cookieValue)) {
                                    cookie = cookieName + "=" + cookieValue;
                                }

                                String serverName;
                                int serverPort;
                                String downloadUrl;
                                // 是否支持https优先使用https
                                if (TextUtils.isEmpty(item.https_download_url.getValue())) {
                                    serverName = item.server_name.getValue();
                                    serverPort = item.server_port.getValue();
                                    downloadUrl = item.download_url.getValue();
                                } else {
                                    serverName = item.https_server_name.getValue();
                                    serverPort = item.https_server_port.getValue();
                                    downloadUrl = item.https_download_url.getValue();
                                }

                                String videoPlayUrl = item.video_url.has() ? item.video_url.getValue() : null;
                                if (TextUtils.isEmpty(videoPlayUrl)) {
                                    videoPlayUrl = item.download_url.getValue();
                                }
                                String indpip = item.outside_download_ip.getValue();

                                // 拼包任务信息
                                task.setDownloadInfo(serverName, indpip, serverPort, cookie, downloadUrl, videoPlayUrl,
                                        Long.toString(item.file_version.getValue()), item.concurrent.getValue(), item.block_size.getValue());
                                if (type == DownloadType.FILE_ORDINARY) {
                                    task.urlInfo.url = DownloadStatusHelper.normalizeUrl(task.urlInfo.url);
                                }
                            }
                            // Reports once per item whose file_id matches task.fileId, with
                            // success exactly when the server's retCode is 0.
                            callback.onResult(task, retCode == 0 ? true : false, retCode, retMsg);
                        }
                    }
                }
            });
        } else {
            // The callback fires synchronously on the caller's thread and no request is sent. The
            // task is left untouched, and the warning is logged after the callback has returned.
            callback.onResult(task, false, 1828001, "无效的命令字!");
            LogUtils.logWarn("UDCmdChannelImpl", "Invalid download cmd type.");
        }
    }

    /**
     * Builds one of six upload request shapes from task.cmdType. Every branch sends upload_type 0
     * and asks the server for upload server info, which is then written to the task by
     * setServerInfo. An unknown cmdType fails synchronously with 1828001, and a file backup with
     * an unsupported backupType fails with 1810001.
     */
    public final void startUpload(final UploadTask2 task, final UploadType type, final UploadCallback callback, final int retryCount) {
        // 上传命令字类型判断
        if (task.cmdType == UDCmdType.keyOf(UDCmdType.UPLOAD_COMMON) || task.cmdType == UDCmdType.keyOf(UDCmdType.UPLOAD_TEAMS)) {
            QQDiskReqArg.DiskFileUploadMsgReq_Arg arg = new QQDiskReqArg.DiskFileUploadMsgReq_Arg();
            // ppdirKey and pdirKey are hex strings on the upload task and are decoded to raw bytes
            // for the request.
            arg.setPpdir_key(BytesValue.fromBytes(DigestFormatter.fromHex(task.ppdirKey)));
            arg.setPdir_key(BytesValue.fromBytes(DigestFormatter.fromHex(task.pdirKey)));
            arg.setFilename(task.fileName);
            arg.setUpload_type(0); // 普通上传
            // In team mode the caller's UploadType is ignored and the conflict option is forced to
            // EXIST_RESUME_RENAME. Outside team mode, type.ordinal() is sent, so reordering
            // UploadType constants changes the wire value.
            if (VelneliaApplication.getInstance().isTeamMode()) {
                arg.setOption_file_exists(UploadType.EXIST_RESUME_RENAME.ordinal());
            } else {
                arg.setOption_file_exists(type.ordinal());
            }
            arg.setFile_create_time(task.createTime);
            arg.setFile_modify_time(task.modifyTime);
            arg.setWidth(task.width);
            arg.setHeight(task.height);
            // The alternate source is used only when useAltSource is set and altPath is non-empty.
            // With the flag set but an empty path, the original file's digests, size and CRC are
            // sent instead.
            if (task.useAltSource && !TextUtils.isEmpty(task.altPath)) {
                arg.setFile_sha(BytesValue.fromBytes(DigestFormatter.fromHex(task.altFileSha)));
                if (!TextUtils.isEmpty(task.altFileMd5)) {
                    arg.setFile_md5(BytesValue.fromBytes(DigestFormatter.fromHex(task.altFileMd5)));
                }
                arg.setFile_size(task.altFileSize);
                // 262144 is 256 × 1024, the span the CRC is computed over. The cast keeps only the
                // low 32 bits of the long result.
                arg.setFirst_256k_crc((int) FileCrcUtil.crcOfFirst256k(task.altPath, 262144L));

                // The OrgFile fields always describe the original file, even when digests, size
                // and CRC come from the alternate one.
                arg.setOrgFile_sha(BytesValue.fromBytes(DigestFormatter.fromHex(task.fileSha)));
                arg.setOrgFile_size(task.fileSize);
            } else {
                arg.setFile_sha(BytesValue.fromBytes(DigestFormatter.fromHex(task.fileSha)));
                // MD5 is optional. When fileMd5 is empty the field is simply not set, while the
                // SHA is always set from fileSha.
                if (!TextUtils.isEmpty(task.fileMd5)) {
                    arg.setFile_md5(BytesValue.fromBytes(DigestFormatter.fromHex(task.fileMd5)));
                }
                arg.setFile_size(task.fileSize);
                arg.setFirst_256k_crc((int) FileCrcUtil.crcOfFirst256k(task.localPath, 262144L));

                // Without an alternate source, the OrgFile values are copied from the fields just
                // set, so both pairs describe the same file.
                arg.setOrgFile_sha(arg.getFile_sha());
                arg.setOrgFile_size(arg.getFile_size());
            }
            // Extra metadata is added only for image, video and audio MIME prefixes. Other or
            // empty types send none, and width and height then travel only in the top-level
            // fields.
            if (!TextUtils.isEmpty(task.mimeType)) {
                if (task.mimeType.startsWith("image")) {
                    // The photo helper takes longitude before latitude, while the video helper
                    // below takes latitude first. Keep each argument order when editing; the
                    // constant 1 is the same value the cover branch writes to group_id.
                    arg.setPhotoExtInfo(task.takeTime, task.longitude, task.latitude, 1);
                    arg.getExtInfo().width.setValue(task.width);
                    arg.getExtInfo().height.setValue(task.height);
                } else if (task.mimeType.startsWith("video")) {
                    // The duration is narrowed to int. The original file's SHA and size are passed
                    // along, so they must already be set above, which is why this comes after the
                    // source block.
                    arg.setVideoExtInfo((int) task.duration, task.takeTime, task.latitude, task.longitude, arg.getOrgFile_sha(), arg.getOrgFile_size());
                    arg.getExtInfo().width.setValue(task.width);
                    arg.getExtInfo().height.setValue(task.height);
                } else if (task.mimeType.startsWith("audio")) {
                    arg.setMusicExtInfo(task.singer, task.album);
                }
            }
            CmdChannel.getInstance().sendArgAsync(arg, new ProtoCallback<VelneliaClient.DiskFileUploadMsgRsp>() {

                @Override
                public void onSuccess(VelneliaClient.DiskFileUploadMsgRsp rsp, CmdContext.CallbackInfo info) {
                    if (rsp == null) {
                        callback.onResult(task, false, 1828004, "服务器回包为空!");
                        return;
                    }

                    // Only retcode 0 updates the task. A non-zero code is still sent to the
                    // callback as a failure, with a null message.
                    int retcode = rsp.retcode.getValue();
                    if (retcode == 0) {
                        // The block size is stored globally, not on the task, so the most recent
                        // reply decides the slice size seen by every later reader of
                        // PreferenceUtil. The check key is stored on the task as lowercase hex.
                        PreferenceUtil.setUploadSliceSize((int) rsp.block_size.getValue());

                        // 拼包服务器信息
                        task.setServerInfo(rsp.file_exist.getValue(), rsp.file_id.getValue(), rsp.server_name.getValue(), rsp.internal_upload_ip.getValue(),
                                rsp.server_port.getValue(), DigestFormatter.toHex(rsp.check_key.getValue().toByteArray()).toLowerCase(),
                                rsp.channel_count.getValue(), rsp.ext_channel_count.getValue(), rsp.upload_ext_info.getValue(), Integer.toString(rsp.file_version.getValue()));
                        // The thumbnail is keyed by the file id the server just assigned, and only
                        // after setServerInfo has run.
                        cacheMedia(task.mimeType, task.localPath, rsp.file_id.getValue());
                    }

                    // The coupon count is only logged; it does not affect the result.
                    int couponCount = rsp.coupon_count.getValue();
                    LogUtils.logDebug("UDCmdChannelImpl", "UPLOAD_COMMON coupon_count: " + couponCount);
                    callback.onResult(task, retcode == 0 ? true : false, retcode, null);
                }

                @Override
                public void onError(int errorCode, String errorMsg, VelneliaClient.DiskFileUploadMsgRsp rsp) {
                    // Errors follow the shared single-retry rule with the same task and type.
                    retryUploadOnError(task, type, callback, retryCount, errorCode, errorMsg);
                }

            });
        } else if (task.cmdType == UDCmdType.keyOf(UDCmdType.UPLOAD_PIC_BACKUP)) {
            // Photo backup sends no directory keys. The target comes from
            // DeviceInfo.getBackupDirName and autoFlag, and the reply returns the keys that are
            // stored on the task below.
            QQDiskReqArg.DiskPicBackupReq_Arg arg = new QQDiskReqArg.DiskPicBackupReq_Arg();
            arg.setFilename(task.fileName);
            arg.setUpload_type(0);
            arg.setBackup_dir_name(DeviceInfo.getBackupDirName());
            arg.setAuto_flag(task.autoFlag);
            arg.setOption_file_exists(type.ordinal());
            arg.setFile_create_time(task.createTime);
            arg.setFile_modify_time(task.modifyTime);
            arg.setWidth(task.width);
            arg.setHeight(task.height);
            if (task.useAltSource && !TextUtils.isEmpty(task.altPath)) {
                // This request type takes the SHA and MD5 as hex strings, but the OrgFile SHA is
                // still decoded to a BytesValue first.
                arg.setFile_sha(task.altFileSha);
                if (!TextUtils.isEmpty(task.altFileMd5)) {
                    arg.setFile_md5(task.altFileMd5);
                }
                arg.setFile_size(task.altFileSize);
                arg.setFirst_256k_crc((int) FileCrcUtil.crcOfFirst256k(task.altPath, 262144L));

                arg.setOrgFile_sha(BytesValue.fromBytes(DigestFormatter.fromHex(task.fileSha)));
                arg.setOrgFile_size(task.fileSize);
            } else {
                arg.setFile_sha(task.fileSha);
                if (!TextUtils.isEmpty(task.fileMd5)) {
                    arg.setFile_md5(task.fileMd5);
                }
                arg.setFile_size(task.fileSize);
                arg.setFirst_256k_crc((int) FileCrcUtil.crcOfFirst256k(task.localPath, 262144L));

                arg.setOrgFile_sha(arg.getFile_sha());
                arg.setOrgFile_size(arg.getFile_size());
            }
            if (!TextUtils.isEmpty(task.mimeType)) {
                if (task.mimeType.startsWith("image")) {
                    arg.setPhotoExtInfo(task.takeTime, task.longitude, task.latitude, 1);
                    arg.getExt_info().width.setValue(task.width);
                    arg.getExt_info().height.setValue(task.height);
                } else if (task.mimeType.startsWith("video")) {
                    // The video helper for this request takes no original SHA or size. Audio files
                    // get no extra metadata in this branch.
                    arg.setVideoExtInfo((int) task.duration, task.takeTime, task.latitude, task.longitude);
                    arg.getExt_info().width.setValue(task.width);
                    arg.getExt_info().height.setValue(task.height);
                }
            }
            CmdChannel.getInstance().sendArgAsync(arg, new ProtoCallback<VelneliaClient.DiskPicBackupRsp>() {

                @Override
                public void onSuccess(VelneliaClient.DiskPicBackupRsp rsp, CmdContext.CallbackInfo info) {
                    if (rsp == null) {
                        callback.onResult(task, false, 1828004, "服务器回包为空!");
                        return;
                    }

                    // Keys are stored as hex strings. A null key leaves the task's previous value
                    // in place, so a later upload of the same task can reuse it.
                    BytesValue bvPdirKey = rsp.pdir_key.getValue();
                    BytesValue bvPPdirKey = rsp.ppdir_key.getValue();
                    if (bvPdirKey != null) {
                        task.pdirKey = StringUtil.bytesValueToHex(bvPdirKey);
                    }
                    if (bvPPdirKey != null) {
                        task.ppdirKey = StringUtil.bytesValueToHex(bvPPdirKey);
                    }

                    // backupPath is replaced only by a non-empty server value.
                    if (!TextUtils.isEmpty(rsp.backup_path.getValue())) {
                        task.backupPath = rsp.backup_path.getValue();
                    }

                    // No retcode is read in this branch, so any non-null reply is reported as
                    // success with code 0. The upload IP comes from inside_upload_ip, while the
                    // common branch reads internal_upload_ip.
                    PreferenceUtil.setUploadSliceSize((int) rsp.block_size.getValue());

                    task.setServerInfo(rsp.file_exist.getValue(), rsp.file_id.getValue(), rsp.server_name.getValue(), rsp.inside_upload_ip.getValue(),
                            rsp.server_port.getValue(), DigestFormatter.toHex(rsp.check_key.getValue().toByteArray()).toLowerCase(),
                            rsp.channel_count.getValue(), rsp.ext_channel_count.getValue(), rsp.upload_ext_info.getValue(), Integer.toString(rsp.file_version.getValue()));
                    cacheMedia(task.mimeType, task.localPath, rsp.file_id.getValue());
                    callback.onResult(task, true, 0, null);
                }

                @Override
                public void onError(int errorCode, String errorMsg, VelneliaClient.DiskPicBackupRsp rsp) {
                    retryUploadOnError(task, type, callback, retryCount, errorCode, errorMsg);
                }

            });
        } else if (task.cmdType == UDCmdType.keyOf(UDCmdType.UPLOAD_FILE_BACKUP)) {
            // Only QQ and WeChat backup types are accepted here. BACKUP_ALBUM and BACKUP_INVAL
            // fall through to the 1810001 failure without any request being sent.
            if (task.backupType == UDBackUpType.BACKUP_QQ.getKey() || task.backupType == UDBackUpType.BACKUP_WEIXIN.getKey()) {
                QQDiskReqArg.DiskFileBackupReq_Arg arg = new QQDiskReqArg.DiskFileBackupReq_Arg();
                arg.setFilename(task.fileName);
                arg.setUpload_type(0);
                arg.setBackup_dir_name(DeviceInfo.getBackupDirName());
                arg.setAuto_flag(task.autoFlag);
                arg.setOption_file_exists(type.ordinal());
                arg.setFile_create_time(task.createTime);
                arg.setFile_modify_time(task.modifyTime);
                arg.setWidth(task.width);
                arg.setHeight(task.height);
                // The source code sent to the server is derived from task.backupType by the
                // argument's own getSource.
                arg.setSource(arg.getSource(task.backupType));
                if (task.useAltSource && !TextUtils.isEmpty(task.altPath)) {
                    arg.setFile_sha(task.altFileSha);
                    if (!TextUtils.isEmpty(task.altFileMd5)) {
                        arg.setFile_md5(task.altFileMd5);
                    }
                    arg.setFile_size(task.altFileSize);
                    arg.setFirst_256k_crc((int) FileCrcUtil.crcOfFirst256k(task.altPath, 262144L));

                    arg.setOrgFile_sha(BytesValue.fromBytes(DigestFormatter.fromHex(task.fileSha)));
                    arg.setOrgFile_size(task.fileSize);
                } else {
                    arg.setFile_sha(task.fileSha);
                    if (!TextUtils.isEmpty(task.fileMd5)) {
                        arg.setFile_md5(task.fileMd5);
                    }
                    arg.setFile_size(task.fileSize);
                    arg.setFirst_256k_crc((int) FileCrcUtil.crcOfFirst256k(task.localPath, 262144L));

                    arg.setOrgFile_sha(arg.getFile_sha());
                    arg.setOrgFile_size(arg.getFile_size());
                }
                if (!TextUtils.isEmpty(task.mimeType)) {
                    if (task.mimeType.startsWith("image")) {
                        arg.setPhotoExtInfo(task.takeTime, task.longitude, task.latitude, 1);
                        arg.ext_info.width.setValue(task.width);
                        arg.ext_info.height.setValue(task.height);
                    } else if (task.mimeType.startsWith("video")) {
                        arg.setVideoExtInfo((int) task.duration, task.takeTime, task.latitude, task.longitude);
                        arg.ext_info.width.setValue(task.width);
                        arg.ext_info.height.setValue(task.height);
                    } else if (task.mimeType.startsWith("audio")) {
                        arg.setMusicExtInfo(task.singer, task.album);
                    }
                }
                CmdChannel.getInstance().sendArgAsync(arg, new ProtoCallback<VelneliaClient.DiskFileBackupRsp>() {

                    @Override
                    public void onSuccess(VelneliaClient.DiskFileBackupRsp rsp, CmdContext.CallbackInfo info) {
                        if (rsp == null) {
                            callback.onResult(task, false, 1828004, "服务器回包为空!");
                            return;
                        }
                        // The reply handling matches photo backup: keys and backup path are stored
                        // when present, and any non-null reply counts as success.
                        BytesValue bvPdirKey = rsp.pdir_key.getValue();
                        BytesValue bvPPdirKey = rsp.ppdir_key.getValue();
                        if (bvPdirKey != null) {
                            task.pdirKey = StringUtil.bytesValueToHex(bvPdirKey);
                        }
                        if (bvPPdirKey != null) {
                            task.ppdirKey = StringUtil.bytesValueToHex(bvPPdirKey);
                        }

                        if (!TextUtils.isEmpty(rsp.backup_path.getValue())) {
                            task.backupPath = rsp.backup_path.getValue();
                        }

                        PreferenceUtil.setUploadSliceSize((int) rsp.block_size.getValue());

                        task.setServerInfo(rsp.file_exist.getValue(), rsp.file_id.getValue(), rsp.server_name.getValue(), rsp.inside_upload_ip.getValue(),
                                rsp.server_port.getValue(), DigestFormatter.toHex(rsp.check_key.getValue().toByteArray()).toLowerCase(),
                                rsp.channel_count.getValue(), rsp.ext_channel_count.getValue(), rsp.upload_ext_info.getValue(), Integer.toString(rsp.file_version.getValue()));
                        cacheMedia(task.mimeType, task.localPath, rsp.file_id.getValue());
                        callback.onResult(task, true, 0, null);
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg, VelneliaClient.DiskFileBackupRsp rsp) {
                        retryUploadOnError(task, type, callback, retryCount, errorCode, errorMsg);
                    }

                });
            } else {
                // The message comes from ErrorCodeMapper for the same code, and the callback fires
                // on the caller's thread before the warning is logged.
                callback.onResult(task, false, 1810001, ErrorCodeMapper.getMessage(1810001));
                LogUtils.logWarn("UDCmdChannelImpl", "Invalid upload backup type.");
            }
        } else if (task.cmdType == UDCmdType.keyOf(UDCmdType.UPLOAD_GROUP_SHARE)) {
            // The batch fields let the server group several uploads; batchId, batchTotal and
            // currentIndex are copied unchanged from the task.
            VelneliaClient.ShareDirBatch shareDirBatch = new VelneliaClient.ShareDirBatch();
            shareDirBatch.batch_id.setValue(task.batchId);
            // A null description is sent as "", so the batch_desc field is always set.
            shareDirBatch.batch_desc.setValue(task.batchDesc == null ? "" : task.batchDesc);
            shareDirBatch.batch_total.setValue(task.batchTotal);
            shareDirBatch.current_index.setValue(task.currentIndex);

            QQDiskReqArg.ShareDirFileUploadMsgReq_Arg arg = new QQDiskReqArg.ShareDirFileUploadMsgReq_Arg();
            // This request exposes plain fields, not setters, but receives the same decoded keys
            // as the common branch.
            arg.ppdir_key = BytesValue.fromBytes(DigestFormatter.fromHex(task.ppdirKey));
            arg.pdir_key = BytesValue.fromBytes(DigestFormatter.fromHex(task.pdirKey));
            arg.filename = task.fileName;
            arg.upload_type = 0; // 普通上传
            // There is no team-mode override here; the caller's UploadType ordinal is sent as is.
            arg.file_exist_option = type.ordinal();
            // The share root's uin and key place the file inside a shared directory; the key is a
            // hex string decoded to bytes.
            arg.owner.share_root_dir_uin.setValue(VelneliaApplication.getInstance().parseTeamUin(task.ownerUin));
            arg.owner.share_root_dir_key.setValue(BytesValue.fromBytes(DigestFormatter.fromHex(task.shareRootDirKey)));
            arg.batch_info.set(shareDirBatch);

            if (task.useAltSource && !TextUtils.isEmpty(task.altPath)) {
                arg.file_sha = BytesValue.fromBytes(DigestFormatter.fromHex(task.altFileSha));
                if (!TextUtils.isEmpty(task.altFileMd5)) {
                    arg.file_md5 = BytesValue.fromBytes(DigestFormatter.fromHex(task.altFileMd5));
                }
                arg.file_size = task.altFileSize;
                arg.first_256k_crc = (int) FileCrcUtil.crcOfFirst256k(task.altPath,
                        262144L);

                arg.setOrgFile_sha(BytesValue.fromBytes(DigestFormatter.fromHex(task.fileSha)));
                arg.setOrgFile_size(task.fileSize);
            } else {
                arg.file_sha = BytesValue.fromBytes(DigestFormatter.fromHex(task.fileSha));
                if (!TextUtils.isEmpty(task.fileMd5)) {
                    arg.file_md5 = BytesValue.fromBytes(DigestFormatter.fromHex(task.fileMd5));
                }
                arg.file_size = task.fileSize;
                arg.first_256k_crc = (int) FileCrcUtil.crcOfFirst256k(task.localPath,
                        262144L);
                // The OrgFile pair mirrors file_sha and file_size when no alternate source is
                // used.
                arg.setOrgFile_sha(arg.file_sha);
                arg.setOrgFile_size(arg.file_size);
            }
            if (!TextUtils.isEmpty(task.mimeType)) {
                if (task.mimeType.startsWith("image")) {
                    arg.setPhotoExtInfo(task.takeTime, task.longitude, task.latitude, 1);
                    arg.ext_info.width.setValue(task.width);
                    arg.ext_info.height.setValue(task.height);
                } else if (task.mimeType.startsWith("video")) {
                    arg.setVideoExtInfo((int) task.duration, task.takeTime, task.latitude, task.longitude);
                    arg.ext_info.width.setValue(task.width);
                    arg.ext_info.height.setValue(task.height);
                } else if (task.mimeType.startsWith("audio")) {
                    arg.setMusicExtInfo(task.singer, task.album);
                }
            }
            CmdChannel.getInstance().sendArgAsync(arg, new ProtoCallback<VelneliaClient.ShareDirFileUploadMsgRsp>() {

                @Override
                public void onSuccess(VelneliaClient.ShareDirFileUploadMsgRsp rsp, CmdContext.CallbackInfo info) {
                    if (rsp == null) {
                        callback.onResult(task, false, 1828004, "服务器回包为空!");
                        return;
                    }

                    // As in the common branch, only retCode 0 writes server info and slice size,
                    // and the callback gets the code with a null message.
                    int retCode = rsp.retcode.getValue();
                    if (retCode == 0) {
                        PreferenceUtil.setUploadSliceSize((int) rsp.block_size.getValue());

                        // 拼包服务器信息
                        task.setServerInfo(rsp.file_exist.getValue(), rsp.file_id.getValue(), rsp.server_name.getValue(), rsp.inside_upload_ip.getValue(),
                                rsp.server_port.getValue(), DigestFormatter.toHex(rsp.check_key.getValue().toByteArray()).toLowerCase(),
                                rsp.channel_count.getValue(), rsp.ext_channel_count.getValue(), rsp.upload_ext_info.getValue(), Integer.toString(rsp.file_version.getValue()));
                        cacheMedia(task.mimeType, task.localPath, rsp.file_id.getValue());
                    }
                    callback.onResult(task, retCode == 0 ? true : false, retCode, null);
                }

                @Override
                public void onError(int i, String s, VelneliaClient.ShareDirFileUploadMsgRsp rsp) {
                    retryUploadOnError(task, type, callback, retryCount, i, s);
                }
            });
        } else if (task.cmdType == UDCmdType.keyOf(UDCmdType.UPLOAD_COVER)) {
            // Overwrite uploads target an existing file by file_id. The conflict option is fixed
            // at 0, so the type parameter only travels along for a retry.
            QQDiskReqArg.DiskFileOverWriteMsgReq_Arg arg = new QQDiskReqArg.DiskFileOverWriteMsgReq_Arg();
            arg.ppdir_key = BytesValue.fromBytes(DigestFormatter.fromHex(task.ppdirKey));
            arg.pdir_key = BytesValue.fromBytes(DigestFormatter.fromHex(task.pdirKey));
            arg.filename = task.fileName;
            arg.upload_type = 0;
            arg.option = 0;
            arg.file_id = task.fileId;
            // coverVersion must hold a decimal integer string, because Integer.parseInt throws
            // otherwise, before any request is sent or any callback fires.
            arg.cover_version = Integer.parseInt(task.coverVersion);

            if (task.useAltSource && !TextUtils.isEmpty(task.altPath)) {
                arg.file_sha = BytesValue.fromBytes(DigestFormatter.fromHex(task.altFileSha));
                arg.file_size = task.altFileSize;
                // When no MD5 is stored, the second element returned by CursorUtils.getPathParts
                // for the same path is hex-decoded in its place, so this branch always sends an
                // MD5. No CRC or original-file fields are sent.
                arg.file_md5 = BytesValue.fromBytes(DigestFormatter.fromHex(TextUtils.isEmpty(task.altFileMd5) ? CursorUtils.getPathParts(task.altPath)[1] : task.altFileMd5));
            } else {
                arg.file_sha = BytesValue.fromBytes(DigestFormatter.fromHex(task.fileSha));
                arg.file_size = task.fileSize;
                arg.file_md5 = BytesValue.fromBytes(DigestFormatter.fromHex(TextUtils.isEmpty(task.fileMd5) ? CursorUtils.getPathParts(task.localPath)[1] : task.fileMd5));
            }

            // Ext info is written field by field. Images set group_id 1; videos store duration as
            // long_time without the int cast used in other branches.
            if (!TextUtils.isEmpty(task.mimeType)) {
                if (task.mimeType.startsWith("image")) {
                    arg.ext_info.take_time.setValue(task.takeTime);
                    arg.ext_info.longitude.setValue(task.longitude);
                    arg.ext_info.latitude.setValue(task.latitude);
                    arg.ext_info.group_id.setValue(1);
                    arg.ext_info.width.setValue(task.width);
                    arg.ext_info.height.setValue(task.height);
                } else if (task.mimeType.startsWith("video")) {
                    arg.ext_info.take_time.setValue(task.takeTime);
                    arg.ext_info.longitude.setValue(task.longitude);
                    arg.ext_info.latitude.setValue(task.latitude);
                    arg.ext_info.long_time.setValue(task.duration);
                    arg.ext_info.width.setValue(task.width);
                    arg.ext_info.height.setValue(task.height);
                } else if (task.mimeType.startsWith("audio")) {
                    arg.ext_info.album.setValue(task.album);
                    arg.ext_info.singer.setValue(task.singer);
                }
            }

            CmdChannel.getInstance().sendArgAsync(arg, new ProtoCallback<VelneliaClient.DiskFileOverWriteMsgRsp>() {
                @Override
                public void onSuccess(VelneliaClient.DiskFileOverWriteMsgRsp rsp, CmdContext.CallbackInfo info) {
                    if (rsp == null) {
                        callback.onResult(task, false, 1828004, "服务器回包为空!");
                        return;
                    }
                    // No retcode is read. The version passed to setServerInfo comes from
                    // new_version, not file_version.
                    PreferenceUtil.setUploadSliceSize((int) rsp.block_size.getValue());
                    task.setServerInfo(rsp.file_exist.getValue(), rsp.file_id.getValue(), rsp.server_name.getValue(), rsp.inside_upload_ip.getValue(),
                            rsp.server_port.getValue(), DigestFormatter.toHex(rsp.check_key.getValue().toByteArray()).toLowerCase(),
                            rsp.channel_count.getValue(), rsp.ext_channel_count.getValue(), rsp.upload_ext_info.getValue(), Integer.toString(rsp.new_version.getValue()));
                    cacheMedia(task.mimeType, task.localPath, rsp.file_id.getValue());
                    callback.onResult(task, true, 0, null);
                }

                @Override
                public void onError(int errorCode, String errorMsg, VelneliaClient.DiskFileOverWriteMsgRsp rsp) {
                    retryUploadOnError(task, type, callback, retryCount, errorCode, errorMsg);
                }

            });
        } else if (task.cmdType == UDCmdType.keyOf(UDCmdType.UPLOAD_SAFE_BOX)) {
            // The safe box request nests a common upload request as safe_req and fills it like the
            // common branch, but without the team-mode override.
            QQDiskReqArg.SafeBoxFileUploadMsgReq_Arg arg = new QQDiskReqArg.SafeBoxFileUploadMsgReq_Arg();
            arg.safe_req = new QQDiskReqArg.DiskFileUploadMsgReq_Arg();
            arg.safe_req.setPpdir_key(BytesValue.fromBytes(DigestFormatter.fromHex(task.ppdirKey)));
            arg.safe_req.setPdir_key(BytesValue.fromBytes(DigestFormatter.fromHex(task.pdirKey)));
            arg.safe_req.setFilename(task.fileName);
            arg.safe_req.setUpload_type(0); // 普通上传
            arg.safe_req.setOption_file_exists(type.ordinal());
            arg.safe_req.setFile_create_time(task.createTime);
            arg.safe_req.setFile_modify_time(task.modifyTime);
            arg.safe_req.setWidth(task.width);
            arg.safe_req.setHeight(task.height);
            if (task.useAltSource && !TextUtils.isEmpty(task.altPath)) {
                arg.safe_req.setFile_sha(BytesValue.fromBytes(DigestFormatter.fromHex(task.altFileSha)));
                if (!TextUtils.isEmpty(task.altFileMd5)) {
                    arg.safe_req.setFile_md5(BytesValue.fromBytes(DigestFormatter.fromHex(task.altFileMd5)));
                }
                arg.safe_req.setFile_size(task.altFileSize);
                arg.safe_req.setFirst_256k_crc((int) FileCrcUtil.crcOfFirst256k(task.altPath, 262144L));

                arg.safe_req.setOrgFile_sha(BytesValue.fromBytes(DigestFormatter.fromHex(task.fileSha)));
                arg.safe_req.setOrgFile_size(task.fileSize);
            } else {
                arg.safe_req.setFile_sha(BytesValue.fromBytes(DigestFormatter.fromHex(task.fileSha)));
                if (!TextUtils.isEmpty(task.fileMd5)) {
                    arg.safe_req.setFile_md5(BytesValue.fromBytes(DigestFormatter.fromHex(task.fileMd5)));
                }
                arg.safe_req.setFile_size(task.fileSize);
                arg.safe_req.setFirst_256k_crc((int) FileCrcUtil.crcOfFirst256k(task.localPath, 262144L));

                arg.safe_req.setOrgFile_sha(arg.safe_req.getFile_sha());
                arg.safe_req.setOrgFile_size(arg.safe_req.getFile_size());
            }
            if (!TextUtils.isEmpty(task.mimeType)) {
                if (task.mimeType.startsWith("image")) {
                    arg.safe_req.setPhotoExtInfo(task.takeTime, task.longitude, task.latitude, 1);
                    arg.safe_req.getExtInfo().width.setValue(task.width);
                    arg.safe_req.getExtInfo().height.setValue(task.height);
                } else if (task.mimeType.startsWith("video")) {
                    // As in the common branch, the original SHA and size are read back from
                    // safe_req, so the source block must run first.
                    arg.safe_req.setVideoExtInfo((int) task.duration, task.takeTime,
                            task.latitude, task.longitude, arg.safe_req.getOrgFile_sha(), arg.safe_req.getOrgFile_size());
                    arg.safe_req.getExtInfo().width.setValue(task.width);
                    arg.safe_req.getExtInfo().height.setValue(task.height);
                } else if (task.mimeType.startsWith("audio")) {
                    arg.safe_req.setMusicExtInfo(task.singer, task.album);
                }
            }
            CmdChannel.getInstance().sendArgAsync(arg, new ProtoCallback<VelneliaClient.SafeBoxFileUploadMsgRsp>() {
                @Override
                public void onSuccess(VelneliaClient.SafeBoxFileUploadMsgRsp rsp, CmdContext.CallbackInfo info) {
                    if (rsp == null) {
                        callback.onResult(task, false, 1828004, "服务器回包为空!");
                        return;
                    }
                    // The common upload reply is unwrapped from safe_rsp and handled just like
                    // UPLOAD_COMMON.
                    VelneliaClient.DiskFileUploadMsgRsp diskRsp = rsp.safe_rsp.get();
                    int retcode = diskRsp.retcode.getValue();
                    if (retcode == 0) {
                        PreferenceUtil.setUploadSliceSize((int) diskRsp.block_size.getValue());

                        // 拼包服务器信息
                        task.setServerInfo(diskRsp.file_exist.getValue(), diskRsp.file_id.getValue(), diskRsp.server_name.getValue(), diskRsp.internal_upload_ip.getValue(),
                                diskRsp.server_port.getValue(), DigestFormatter.toHex(diskRsp.check_key.getValue().toByteArray()).toLowerCase(),
                                diskRsp.channel_count.getValue(), diskRsp.ext_channel_count.getValue(), diskRsp.upload_ext_info.getValue(), Integer.toString(diskRsp.file_version.getValue()));
                        cacheMedia(task.mimeType, task.localPath, diskRsp.file_id.getValue());
                    }

                    // Logged only, like the common branch.
                    int couponCount = diskRsp.coupon_count.getValue();
                    LogUtils.logDebug("UDCmdChannelImpl", "UPLOAD_SAFE_BOX coupon_count: " + couponCount);
                    callback.onResult(task, retcode == 0 ? true : false, retcode, null);
                }

                @Override
                public void onError(int errorCode, String errorMsg, VelneliaClient.SafeBoxFileUploadMsgRsp rsp) {
                    retryUploadOnError(task, type, callback, retryCount, errorCode, errorMsg);
                }
            });
        } else {
            // No request is sent and the task is unchanged; the failure is reported synchronously.
            callback.onResult(task, false, 1828001, "无效的命令字!");
            LogUtils.logWarn("UDCmdChannelImpl", "Invalid upload cmd type.");
        }
    }

    /**
     * A first failure arrives with retryCount 0. If the code passes com.tencent.wns.data.c_2.b,
     * the request is resent with count 1. A failure of that second attempt fails the test
     * retryCount < 1 and is reported with its own code and message, so one task sends at most two
     * requests.
     */
    public final void retryDownloadOnError(DownloadTask task, DownloadType type, DownloadCallback callback,
                                           int retryCount, int errorCode, String errorMsg) {
        if (retryCount < 1 && com.tencent.wns.data.c_2.b(errorCode)) {
            LogUtils.logDebug("UDCmdChannelImpl", "fetch download server info error and retry, retryCount=" + retryCount
                    + ", errorCode=" + errorCode);
            // The resend runs on a newly started thread after a 100 ms pause, not on the thread
            // that delivered the error. If the sleep is interrupted, the request is still sent.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                    }
                    startDownload(task, type, callback, retryCount + 1);
                }
            }).start();
        } else {
            // Reports the transport error code and message, not a server per-file code.
            callback.onResult(task, false, errorCode, errorMsg);
        }
    }

    /**
     * Same rule as retryDownloadOnError: at most one resend, 100 ms later on a new thread, and
     * only for error codes accepted by com.tencent.wns.data.c_2.b.
     */
    public final void retryUploadOnError(UploadTask2 task, UploadType type, UploadCallback callback,
                                         int retryCount, int errorCode, String errorMsg) {
        if (retryCount < 1 && com.tencent.wns.data.c_2.b(errorCode)) {
            LogUtils.logDebug("UDCmdChannelImpl", "fetch upload server info error and retry, retryCount=" + retryCount
                    + ", errorCode=" + errorCode);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                    }
                    // The whole request is rebuilt from the task, so task fields changed since the
                    // first attempt, and the team-mode check, take effect in the resend.
                    startUpload(task, type, callback, retryCount + 1);
                }
            }).start();
        } else {
            // Once the retry budget is spent, or the code is not accepted for retry, the error
            // goes straight to the caller.
            callback.onResult(task, false, errorCode, errorMsg);
        }
    }

    /**
     * Upload keys run 0 to 6 and download keys 10 to 15. The start methods compare task.cmdType
     * against these ints, so changing a key stops tasks that already hold the old number from
     * matching any branch.
     */
    public enum UDCmdType {
        UPLOAD_COMMON(0), // 普通上传
        UPLOAD_PIC_BACKUP(1), // 照片上传
        UPLOAD_GROUP_SHARE(2), // 群相册分享上传
        UPLOAD_COVER(3), // 覆盖上传
        UPLOAD_SAFE_BOX(4), // 保险箱上传
        UPLOAD_TEAMS(5), // 团队团体空间上传
        UPLOAD_FILE_BACKUP(6),

        DOWNLOAD_COMMON(10), // 普通下载
        DOWNLOAD_SHARE(11), // 分享下载
        DOWNLOAD_GROUP_SHARE(12), // 群相册下载
        DOWNLOAD_SAFE_BOX(13), // 保险箱下载
        DOWNLOAD_TEAMS(14), // 团队空间下载
        DOWNLOAD_SHARE_PACKAGE(15); // 分享包下载

        /**
         * The wire and storage value of the constant, separate from its ordinal, so reordering
         * constants does not change it.
         */
        private final int key;

        UDCmdType(int key) {
            this.key = key;
        }

        /**
         * 返回具体命令字的key值
         *
         * @param UpDownCmdType 类型
         *
         * @return key值
         */
        public static int keyOf(UDCmdType UpDownCmdType) {
            // Same result as getKey, offered in static form. A null argument throws
            // NullPointerException.
            return UpDownCmdType.key;
        }

        public int getKey() {
            return key;
        }
    }

    /**
     * startUpload accepts only BACKUP_WEIXIN and BACKUP_QQ keys for file backup. getKey and
     * getValue both return the same key.
     */
    public enum UDBackUpType {
        BACKUP_INVAL(-1),
        BACKUP_ALBUM(2),
        BACKUP_WEIXIN(1001),
        BACKUP_QQ(1002);

        private final int key;

        UDBackUpType(int key) {
            this.key = key;
        }

        public int getKey() {
            return key;
        }

        public int getValue() {
            return key;
        }
    }
}
