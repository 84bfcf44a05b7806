/*
 * Sends cloud-disk commands to the server: photo backup directory, inbox access policy, picture
 * details, share creation, renewal and listing, push registration, library reports and cloud video
 * playback. Each method copies its parameters into a fresh QQDiskReqArg request object and hands
 * it to AnnoCmdChannel or to the CmdChannel singleton. Synchronous calls block, then cast and
 * usually convert the response. Asynchronous calls return at once and deliver the outcome through
 * a callback. The only state kept across calls is the push-registration flag in PreferenceUtil,
 * which registerXiaoMiPush reads from nothing but writes around each request.
 */
package app.channel;

import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;

import app.share.convert.RenewalShareConverter;
import app.share.convert.ShareConverter;
import com.qq.qcloud.channel.model.backup.BackupDirInfo;
import com.qq.qcloud.channel.model.disk.CloudPlayApplyMsgRspBean;
import com.qq.qcloud.channel.model.meta.PictureDetailItem;
import com.qq.qcloud.channel.model.meta.args.FileArgs;
import com.qq.qcloud.channel.model.share.RenewalShareResponse;
import com.qq.qcloud.channel.model.share.ShareResponse;
import com.qq.qcloud.channel.model.share.args.ShareItemArgs;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.cmd.AnnoCmdChannel;
import com.qq.qcloud.proto.helper.ProtoException;
import com.qq.qcloud.proto.helper.QQDiskReqArg;
import com.qq.qcloud.utils.ByteStringUtil;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.PreferenceUtil;
import com.qq.qcloud.utils.StringUtil;
import util2.StringPair;
import cmd.CmdContext;
import cmd.ProtoCallback;
import converter.CloudPlayApplyRspConverter;
import converter.DirItemConverter;
import converter.PicDetailListConverter;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no fields; every method builds its own request object, so calls on one instance do not
 * affect each other except through the push-registration preference.
 */
public class DiskApi {
    /**
     * Blocks until the command returns, then reads the directory path from the response; a
     * ProtoException from the channel reaches the caller unchanged.
     */
    public String setPicBackupDir(QQDiskReqArg.DiskPicBackupDirSetReq_Arg picBackupDirSetReqArg) throws ProtoException {
        VelneliaClient.DiskPicBackupDirSetRsp picBackupDirSetRsp = (VelneliaClient.DiskPicBackupDirSetRsp) AnnoCmdChannel.sendCmdAnno(picBackupDirSetReqArg);
        return picBackupDirSetRsp.dir_path.b();
    }

    /**
     * Blocks on the command, then packs the converted directory item and its path into a
     * BackupDirInfo.
     */
    public BackupDirInfo getPicBackupDir(QQDiskReqArg.DiskPicBackupDirGetReq_Arg picBackupDirGetReqArg) throws ProtoException {
        BackupDirInfo backupDirInfo = new BackupDirInfo();
        VelneliaClient.DiskPicBackupDirGetRsp diskPicBackupDirGetRsp = (VelneliaClient.DiskPicBackupDirGetRsp) AnnoCmdChannel.sendCmdAnno(picBackupDirGetReqArg);
        // A null response from the channel becomes a null result, so callers must check before
        // reading dirItem or path.
        if (diskPicBackupDirGetRsp == null) {
            return null;
        }
        DirItemConverter converter = new DirItemConverter();
        backupDirInfo.dirItem = converter.convert(diskPicBackupDirGetRsp.item);
        backupDirInfo.path = diskPicBackupDirGetRsp.dir_path.b();
        return backupDirInfo;
    }

    /**
     * The request carries no fields of its own; the answer arrives only through protoCallback.
     */
    public void checkHasAppeal(ProtoCallback protoCallback) throws ProtoException {
        AnnoCmdChannel.sendCmdAnnoAsyn(new QQDiskReqArg.SecurityCheckHasAppealMsgReq_Arg(), protoCallback);
    }

    /**
     * Asynchronous: the directory item, password and expiry are copied into the request as given,
     * and the server reply goes to protoCallback.
     */
    public void addInbox(StringPair dirItem, String password, int expiredTime, ProtoCallback protoCallback) throws ProtoException {
        QQDiskReqArg.VelneliaInboxAddMsgReq_Arg velneliaInboxAddMsgReq_Arg = new QQDiskReqArg.VelneliaInboxAddMsgReq_Arg();
        velneliaInboxAddMsgReq_Arg.dir_item = dirItem;
        velneliaInboxAddMsgReq_Arg.expired_time = expiredTime;
        velneliaInboxAddMsgReq_Arg.pass_word = password;
        AnnoCmdChannel.sendCmdAnnoAsyn(velneliaInboxAddMsgReq_Arg, protoCallback);
    }

    public void getInboxInfo(StringPair dirItem, ProtoCallback protoCallback) throws ProtoException {
        QQDiskReqArg.VelneliaInboxInfoGetMsgReq_Arg velneliaInboxInfoGetMsgReq_Arg = new QQDiskReqArg.VelneliaInboxInfoGetMsgReq_Arg();
        velneliaInboxInfoGetMsgReq_Arg.dir_item = dirItem;
        AnnoCmdChannel.sendCmdAnnoAsyn(velneliaInboxInfoGetMsgReq_Arg, protoCallback);
    }

    /**
     * Addresses the inbox by its key rather than by directory item, and sets the password, expiry
     * and close flag in a single request.
     */
    public void setInboxAccessPolicy(String inboxKey, String password, int expiredTime, boolean isCloseInbox, ProtoCallback protoCallback) throws ProtoException {
        QQDiskReqArg.VelneliaInboxAccessPolicySetMsgReq_Arg velneliaInboxAccessPolicySetMsgReq_Arg = new QQDiskReqArg.VelneliaInboxAccessPolicySetMsgReq_Arg();
        velneliaInboxAccessPolicySetMsgReq_Arg.inbox_key = inboxKey;
        velneliaInboxAccessPolicySetMsgReq_Arg.expired_time = expiredTime;
        velneliaInboxAccessPolicySetMsgReq_Arg.is_close_inbox = isCloseInbox;
        velneliaInboxAccessPolicySetMsgReq_Arg.pass_word = password;
        AnnoCmdChannel.sendCmdAnnoAsyn(velneliaInboxAccessPolicySetMsgReq_Arg, protoCallback);
    }

    /**
     * Each boolean picks one part of the policy to remove. The parameter order (password before
     * expiry) differs from the field assignment order, so check the mapping when adding arguments.
     */
    public void deleteInboxAccessPolicy(String inboxKey, boolean isCloseInbox, boolean isDeletePassword, boolean isDeleteExpiredTime, ProtoCallback protoCallback) throws ProtoException {
        QQDiskReqArg.VelneliaInboxAccessPolicyDeleteMsgReq_Arg velneliaInboxAccessPolicyDeleteMsgReq_Arg = new QQDiskReqArg.VelneliaInboxAccessPolicyDeleteMsgReq_Arg();
        velneliaInboxAccessPolicyDeleteMsgReq_Arg.inbox_key = inboxKey;
        velneliaInboxAccessPolicyDeleteMsgReq_Arg.is_close_inbox = isCloseInbox;
        velneliaInboxAccessPolicyDeleteMsgReq_Arg.is_delete_expired_time = isDeleteExpiredTime;
        velneliaInboxAccessPolicyDeleteMsgReq_Arg.is_delete_pass_word = isDeletePassword;
        AnnoCmdChannel.sendCmdAnnoAsyn(velneliaInboxAccessPolicyDeleteMsgReq_Arg, protoCallback);
    }

    /**
     * Builds one FileItem per FileArgs, keeping input order, then sends them in a single
     * asynchronous request. The list must be non-null because its size is read first.
     */
    public void getFileDetailPictures(List<FileArgs> list, final ResultCallback resultCallback) throws ProtoException {
        QQDiskReqArg.FileDetailPictureMsgReq_Arg fileDetailPictureMsgReq_Arg = new QQDiskReqArg.FileDetailPictureMsgReq_Arg();
        // Sized to the input, so for example three FileArgs give a list that holds three items
        // without growing.
        fileDetailPictureMsgReq_Arg.fileList = new ArrayList<>(list.size());
        for (FileArgs fileArgs : list) {
            VelneliaClient.FileItem fileItem = new VelneliaClient.FileItem();
            fileItem.pdir_key.d(StringUtil.toByteString(fileArgs.pdirKey));
            fileItem.file_id.d(fileArgs.fileId);
            // A null or empty eventId leaves ext_info.event_id unset instead of sending an empty
            // value.
            if (!TextUtils.isEmpty(fileArgs.eventId)) {
                fileItem.ext_info.event_id.d(fileArgs.eventId);
            }
            fileDetailPictureMsgReq_Arg.fileList.add(fileItem);
        }
        CmdChannel.getInstance().sendArgAsync(fileDetailPictureMsgReq_Arg, new ProtoCallback<VelneliaClient.FileDetailPictureMsgRsp>() {
            @Override
            public void onError(int errorCode, String errorMsg, VelneliaClient.FileDetailPictureMsgRsp fileDetailPictureMsgRsp) {
                // resultCallback may be null; errors are then dropped silently.
                if (resultCallback != null) {
                    resultCallback.onError(errorCode, errorMsg);
                }
            }

            @Override
            public void onSuccess(VelneliaClient.FileDetailPictureMsgRsp fileDetailPictureMsgRsp, CmdContext.CallbackInfo callbackInfo) {
                // The picture list is converted even when no resultCallback is given, and the
                // converted list is what the caller receives, not the raw response.
                ArrayList<PictureDetailItem> pictureDetailItems = new PicDetailListConverter().convert(fileDetailPictureMsgRsp.picture_detail_list.e());
                if (resultCallback != null) {
                    resultCallback.onResult(pictureDetailItems);
                }
            }
        });
    }

    /**
     * Blocks until the share is created. Each of the three lists may be null or empty, and entries
     * that are null or have a null key are skipped. A call with only two valid files and one null
     * entry sends two file items.
     */
    public ShareResponse createShare(List<ShareItemArgs> noteList, List<ShareItemArgs> fileList, List<ShareItemArgs> dirList, int shareType, QQDiskReqArg.VelneliaShareReq_Arg.ShareAuthInfo shareAuthInfo) throws ProtoException {
        QQDiskReqArg.VelneliaShareReq_Arg velneliaShareReq_Arg = new QQDiskReqArg.VelneliaShareReq_Arg();
        // Every share made here has the same fixed name and business value 0; only type, auth info
        // and items vary per call.
        velneliaShareReq_Arg.setShare_name("velnelia");
        velneliaShareReq_Arg.setShare_business(0);
        velneliaShareReq_Arg.shareType = shareType;
        velneliaShareReq_Arg.setShareAuthInfo(shareAuthInfo);
        if (CollectionUtils.isNotEmpty(noteList)) {
            for (ShareItemArgs shareItemArgs : noteList) {
                // Notes contribute just their key string, with no parent directory.
                if (!(shareItemArgs == null || shareItemArgs.key == null)) {
                    velneliaShareReq_Arg.note_list.add(shareItemArgs.key);
                }
            }
        }
        if (CollectionUtils.isNotEmpty(fileList)) {
            for (ShareItemArgs shareItemArgs2 : fileList) {
                if (!(shareItemArgs2 == null || shareItemArgs2.key == null)) {
                    VelneliaClient.ShareFileItem shareFileItem = new VelneliaClient.ShareFileItem();
                    // For files the parent key is converted to a byte string, but the file id is
                    // set from the key string directly.
                    shareFileItem.pdir_key.d(ByteStringUtil.fromString(shareItemArgs2.pdirKey));
                    shareFileItem.file_id.d(shareItemArgs2.key);
                    velneliaShareReq_Arg.file_list.add(shareFileItem);
                }
            }
        }
        if (CollectionUtils.isNotEmpty(dirList)) {
            for (ShareItemArgs shareItemArgs3 : dirList) {
                if (!(shareItemArgs3 == null || shareItemArgs3.key == null)) {
                    VelneliaClient.ShareDirItem shareDirItem = new VelneliaClient.ShareDirItem();
                    shareDirItem.pdir_key.d(ByteStringUtil.fromString(shareItemArgs3.pdirKey));
                    // For directories both the parent key and the directory's own key go through
                    // ByteStringUtil, and the owner uin is added.
                    shareDirItem.dir_key.d(ByteStringUtil.fromString(shareItemArgs3.key));
                    shareDirItem.owner_uin.d(shareItemArgs3.ownerUin);
                    velneliaShareReq_Arg.dir_list.add(shareDirItem);
                }
            }
        }
        // The synchronous response is cast to VelneliaShareRsp and converted into a ShareResponse
        // before returning.
        return new ShareConverter().convert((VelneliaClient.VelneliaShareRsp) CmdChannel.getInstance().sendArgSync(velneliaShareReq_Arg));
    }

    /**
     * Blocks until renewal completes. The reason is always sent as an empty string; key, Qzone
     * flag, auth info and password come from the caller.
     */
    public RenewalShareResponse renewShare(String shareKey, boolean share2Qzone, String password, QQDiskReqArg.VelneliaShareReq_Arg.ShareAuthInfo shareAuthInfo) throws ProtoException {
        QQDiskReqArg.VelneliaShareRenewalReq_Arg velneliaShareRenewalReq_Arg = new QQDiskReqArg.VelneliaShareRenewalReq_Arg();
        velneliaShareRenewalReq_Arg.setShare_key(shareKey);
        velneliaShareRenewalReq_Arg.setShare2Qzone(share2Qzone);
        velneliaShareRenewalReq_Arg.setShare_reason("");
        velneliaShareRenewalReq_Arg.setShareAuthInfo(shareAuthInfo);
        velneliaShareRenewalReq_Arg.setPassword(password);
        return new RenewalShareConverter().convert((VelneliaClient.VelneliaShareRenewalMsgRsp) CmdChannel.getInstance().sendArgSync(velneliaShareRenewalReq_Arg));
    }

    public void listShares(QQDiskReqArg.VelneliaShareListReq_Arg velneliaShareListReq_Arg, ProtoCallback protoCallback) throws ProtoException {
        AnnoCmdChannel.sendCmdAnnoAsyn(velneliaShareListReq_Arg, protoCallback);
    }

    /**
     * Declares no ProtoException, unlike most methods here. The outcome reaches resultReceiver as
     * code 0 for success or 1 for failure, each with an empty Bundle.
     */
    public void registerXiaoMiPush(final int opType, String xiaomiRegisterId, String deviceInfo, final ResultReceiver resultReceiver) {
        QQDiskReqArg.XiaoMiRegisterMsgReq_Arg xiaoMiRegisterMsgReq_Arg = new QQDiskReqArg.XiaoMiRegisterMsgReq_Arg();
        xiaoMiRegisterMsgReq_Arg.op_type = opType;
        xiaoMiRegisterMsgReq_Arg.xiaomi_register_id = xiaomiRegisterId;
        xiaoMiRegisterMsgReq_Arg.deviceInfo = deviceInfo;
        // opType 2 clears the registered flag before the request is sent, so it stays cleared even
        // if the request then fails.
        if (opType == 2) {
            PreferenceUtil.setRegedXiaomiPush(false);
        }
        CmdChannel.getInstance().sendArgAsync(xiaoMiRegisterMsgReq_Arg, new ProtoCallback<VelneliaClient.XiaoMiPushRegisterMsgRsp>() {
            @Override
            public void onError(int errorCode, String errorMsg, VelneliaClient.XiaoMiPushRegisterMsgRsp xiaoMiPushRegisterMsgRsp) {
                // resultReceiver may be null; the failure is still logged with its opType.
                if (resultReceiver != null) {
                    resultReceiver.send(1, Bundle.EMPTY);
                }
                LogUtils.logDebug("XiaoMiRegisterAction", "register xiaomi push failed type=" + opType);
            }

            @Override
            public void onSuccess(VelneliaClient.XiaoMiPushRegisterMsgRsp xiaoMiPushRegisterMsgRsp, CmdContext.CallbackInfo callbackInfo) {
                if (resultReceiver != null) {
                    resultReceiver.send(0, Bundle.EMPTY);
                }
                LogUtils.logDebug("XiaoMiRegisterAction", "register xiaomi push success type=" + opType);
                // Only a successful opType 1 sets the flag. Other op types succeed without
                // touching it, so an opType 2 call ends with the flag false either way.
                if (opType == 1) {
                    PreferenceUtil.setRegedXiaomiPush(true);
                }
            }
        });
    }

    public void traceShareUser(QQDiskReqArg.VelneliaShareTraceUserReq_Arg velneliaShareTraceUserReq_Arg, ProtoCallback protoCallback) throws ProtoException {
        AnnoCmdChannel.sendCmdAnnoAsyn(velneliaShareTraceUserReq_Arg, protoCallback);
    }

    /**
     * Sends the directory count and version wrapped in a DirInfo. type_file_infos is left unset,
     * so this report carries directory data alone.
     */
    public VelneliaClient.ClientLibReportMsgRsp reportDirInfo(int dirCount, String dirVersion) throws ProtoException {
        QQDiskReqArg.ClientLibReportMsgReq_Arg clientLibReportMsgReq_Arg = new QQDiskReqArg.ClientLibReportMsgReq_Arg();
        VelneliaClient.DirInfo dirInfo = new VelneliaClient.DirInfo();
        dirInfo.dir_version.d(dirVersion);
        dirInfo.dir_count.d(dirCount);
        clientLibReportMsgReq_Arg.dir_info = dirInfo;
        return (VelneliaClient.ClientLibReportMsgRsp) CmdChannel.getInstance().sendArgSync(clientLibReportMsgReq_Arg);
    }

    /**
     * Uses the same report message as reportDirInfo but fills only type_file_infos, passing the
     * caller's list in as-is.
     */
    public VelneliaClient.ClientLibReportMsgRsp reportTypeFileInfos(List<QQDiskReqArg.TypeFileInfo> typeFileInfos) throws ProtoException {
        QQDiskReqArg.ClientLibReportMsgReq_Arg clientLibReportMsgReq_Arg = new QQDiskReqArg.ClientLibReportMsgReq_Arg();
        clientLibReportMsgReq_Arg.type_file_infos = typeFileInfos;
        return (VelneliaClient.ClientLibReportMsgRsp) CmdChannel.getInstance().sendArgSync(clientLibReportMsgReq_Arg);
    }

    /**
     * Blocks until the server answers. The parent key is sent as a byte string and the file id as
     * a plain string. The four booleans choose which playback details to request and whether to
     * ask for transcoding. The cast response is converted into a CloudPlayApplyMsgRspBean.
     */
    public CloudPlayApplyMsgRspBean applyCloudPlay(String pdirKey, String fileId, long fileOwner, boolean getOriginPlayInfo, boolean getHdVideoExists, boolean getHdPlayInfo, boolean needToTranscode) throws ProtoException {
        QQDiskReqArg.CloudPlayApplyMsgReq_Arg cloudPlayApplyMsgReq_Arg = new QQDiskReqArg.CloudPlayApplyMsgReq_Arg();
        cloudPlayApplyMsgReq_Arg.pdir_key = ByteStringUtil.fromString(pdirKey);
        cloudPlayApplyMsgReq_Arg.file_id = fileId;
        cloudPlayApplyMsgReq_Arg.file_owner = fileOwner;
        cloudPlayApplyMsgReq_Arg.get_origin_play_info = getOriginPlayInfo;
        cloudPlayApplyMsgReq_Arg.get_hd_video_exists = getHdVideoExists;
        cloudPlayApplyMsgReq_Arg.get_hd_play_info = getHdPlayInfo;
        cloudPlayApplyMsgReq_Arg.need_to_transcode = needToTranscode;
        return new CloudPlayApplyRspConverter().convert((VelneliaClient.CloudPlayApplyMsgRsp) CmdChannel.getInstance().sendArgSync(cloudPlayApplyMsgReq_Arg));
    }
}
