/*
 * Builds and sends the share-directory commands that create, change, delete, list, join, leave and
 * copy into or out of shared directories. Each method fills a QQDiskReqArg request object, turning
 * string keys into byte strings with StringUtil.toByteString. Most methods also identify the share
 * root through the owner field's share_root_dir_key and share_root_dir_uin. Synchronous methods
 * send through the CmdChannel singleton, cast the reply to the expected response type and convert
 * it, letting ProtoException reach the caller. joinDir, queryFileDetails and batchQueryFiles send
 * asynchronously and report through callbacks instead. The class holds no fields, so one instance
 * can serve many calls.
 */
package app.channel;

import android.text.TextUtils;

import com.qq.qcloud.channel.model.group.Group;
import com.qq.qcloud.channel.model.group.GroupFileCopyResult;
import com.qq.qcloud.channel.model.group.GroupFileList;
import com.qq.qcloud.channel.model.group.GroupList;
import com.qq.qcloud.channel.model.meta.PictureDetailItem;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.helper.ProtoException;
import com.qq.qcloud.proto.helper.QQDiskReqArg;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.utils.StringUtil;

import cmd.ProtoCallback;
import cmd.CmdContext;
import app.action.WeakResultCallback;
import share3.ShareBatch;
import group.mapper.ShareFileCopyFromConverter;
import group.mapper.ShareFileCopyToConverter;
import group.mapper.ShareFileListConverter;
import group.mapper.ShareDirListConverter;
import group.mapper.ShareDirConverter;
import group.mapper.ShareModifyConverter;
import cloud.elvelix.CopyDirItem;
import cloud.elvelix.CopyDirItem2;
import cloud.elvelix.FileKeyItem;
import model.SizeInfo;
import converter.PicDetailListConverter;
import converter.FileItemConverter;

import java.util.ArrayList;
import java.util.List;

/**
 * 朋友圈相关的协议请求
 */

public class ShareDirClient {

    /**
     * 创建朋友圈
     *
     * @param dir_name  朋友圈名称
     * @param dir_desc  朋友圈描述
     * @param ownerUin 创建成员的uin
     * @return 创建好的朋友圈
     * @throws ProtoException com.qq.qcloud.proto.helper.ProtoException
     */
    public Group createDir(String dir_name, String dir_desc, long ownerUin) throws ProtoException {
        QQDiskReqArg.ShareDirDirCreateMsgReq_Arg arg = new QQDiskReqArg.ShareDirDirCreateMsgReq_Arg();
        arg.dir_name = dir_name;
        // Only the owner's uin is set on owner; no share root key is sent, and the created
        // directory is read back from rsp.dir.
        arg.owner.share_root_dir_uin.set(ownerUin);
        arg.dir_desc = dir_desc;
        VelneliaClient.ShareDirDirCreateMsgRsp rsp = (VelneliaClient.ShareDirDirCreateMsgRsp) CmdChannel.getInstance().sendArgSync(arg);
        return new ShareDirConverter().convert(rsp.dir);
    }

    /**
     * 删除朋友圈
     *
     * @param dirKey 朋友圈key
     * @throws ProtoException com.qq.qcloud.proto.helper.ProtoException
     */
    public void deleteDir(String dirKey, String name, long ownerUin) throws ProtoException {
        QQDiskReqArg.ShareDirDirDeleteMsgReq_Arg arg = new QQDiskReqArg.ShareDirDirDeleteMsgReq_Arg();
        arg.dir_key = StringUtil.toByteString(dirKey);
        // The name parameter is sent as the parent key pdir_key. dirKey fills both dir_key and the
        // owner's share root key, so the directory is addressed as its own share root.
        arg.pdir_key = StringUtil.toByteString(name);
        arg.owner.share_root_dir_key.set(StringUtil.toByteString(dirKey));
        arg.owner.share_root_dir_uin.set(ownerUin);
        CmdChannel.getInstance().sendArgSync(arg);
    }

    /**
     * 修改朋友圈
     *
     * @param dirKey   朋友圈key
     * @param dir_name 朋友圈名称
     * @param dir_desc 朋友圈描述
     * @param name     父目录key
     * @throws ProtoException com.qq.qcloud.proto.helper.ProtoException
     */
    public void modifyDir(String dirKey, String dir_name, String dir_desc,
                          String name, long ownerUin) throws ProtoException {
        QQDiskReqArg.ShareDirDirModifyMsgReq_Arg arg = new QQDiskReqArg.ShareDirDirModifyMsgReq_Arg();
        arg.dir_desc = dir_desc;
        // dir_key and pdir_key are set only for non-empty input, but the owner's share root key is
        // always set from dirKey, even when it is empty.
        if (!TextUtils.isEmpty(dirKey)) {
            arg.dir_key = StringUtil.toByteString(dirKey);
        }
        arg.dir_name = dir_name;
        arg.owner.share_root_dir_uin.set(ownerUin);
        arg.owner.share_root_dir_key.set(StringUtil.toByteString(dirKey));
        if (!TextUtils.isEmpty(name)) {
            arg.pdir_key = StringUtil.toByteString(name);
        }
        CmdChannel.getInstance().sendArgSync(arg);
    }

    /**
     * 置顶朋友圈
     *
     * @param dirKey  朋友圈key
     * @param setTop  朋友圈置顶标志
     * @param name    父目录key
     * @param ownerUin owner的uin
     * @throws ProtoException com.qq.qcloud.proto.helper.ProtoException
     */
    public void setDirTop(String dirKey, boolean setTop, String name, long ownerUin) throws ProtoException {
        QQDiskReqArg.ShareDirDirModifyMsgReq_Arg arg = new QQDiskReqArg.ShareDirDirModifyMsgReq_Arg();
        // true sends top flag 1 and false sends 2, so the flag is never left at zero; the same
        // modify command as modifyDir is reused.
        arg.top_flag = setTop ? 1 : 2;
        if (!TextUtils.isEmpty(dirKey)) {
            arg.dir_key = StringUtil.toByteString(dirKey);
        }
        arg.owner.share_root_dir_uin.set(ownerUin);
        arg.owner.share_root_dir_key.set(StringUtil.toByteString(dirKey));
        // Name and description are sent as empty strings rather than left unset, next to the top
        // flag and keys.
        arg.dir_name = "";
        arg.dir_desc = "";
        if (!TextUtils.isEmpty(name)) {
            arg.pdir_key = StringUtil.toByteString(name);
        }
        CmdChannel.getInstance().sendArgSync(arg);
    }

    /**
     * 朋友圈批量删除文件和文件夹
     *
     * @param ppdirKey ppdir_key
     * @param pdirKey  父目录key
     * @param dirKey   朋友圈的key
     * @param ownerUin owner的uin
     * @param fileIds  需要删除的fileId集合
     * @param dirKeys  需要删除的目录key集合
     * @throws com.qq.qcloud.proto.helper.ProtoException
     */
    public void batchDelete(String ppdirKey, String pdirKey, String dirKey, long ownerUin,
                            List<String> fileIds, List<String> dirKeys) throws ProtoException {
        QQDiskReqArg.ShareDirDirFileBatchDeleteMsgReq_Arg arg = new QQDiskReqArg.ShareDirDirFileBatchDeleteMsgReq_Arg();
        // Null or empty lists are skipped, so either kind may be omitted; directories are added to
        // the request before files.
        if (CollectionUtils.isNotEmpty(dirKeys)) {
            for (String dirId : dirKeys) {
                arg.addDir(dirId);
            }
        }
        if (CollectionUtils.isNotEmpty(fileIds)) {
            for (String fileId : fileIds) {
                arg.addFile(fileId);
            }
        }
        arg.owner.share_root_dir_uin.set(ownerUin);
        arg.owner.share_root_dir_key.set(StringUtil.toByteString(dirKey));
        // pdir_key is always set, even from a null or empty pdirKey, while ppdir_key is set only
        // when non-empty.
        arg.pdir_key = StringUtil.toByteString(pdirKey);
        if (!TextUtils.isEmpty(ppdirKey)) {
            arg.ppdir_key = StringUtil.toByteString(ppdirKey);
        }
        CmdChannel.getInstance().sendArgSync(arg);
    }

    /**
     * 加入朋友圈
     *
     * @param dirKey   朋友圈的key
     * @param nickname 个人昵称
     */
    public void joinDir(String dirKey, String nickname, ProtoCallback callback) {
        QQDiskReqArg.ShareDirDirJoinMsgReq_Arg arg = new QQDiskReqArg.ShareDirDirJoinMsgReq_Arg();
        // No owner fields are set for a join, and the caller's callback gets the channel's reply
        // directly, with no conversion here.
        arg.dir_key = StringUtil.toByteString(dirKey);
        arg.invite_nickname = nickname;
        CmdChannel.getInstance().sendArgAsync(arg, callback);
    }

    /**
     * 离开朋友圈
     *
     * @param dirKey   朋友圈key
     * @param ownerUin uin
     * @throws ProtoException com.qq.qcloud.proto.helper.ProtoException
     */
    public void leaveDir(String dirKey, long ownerUin) throws ProtoException {
        QQDiskReqArg.ShareDirDirLeaveMsgReq_Arg arg = new QQDiskReqArg.ShareDirDirLeaveMsgReq_Arg();
        arg.dir_key = StringUtil.toByteString(dirKey);
        // Unlike leaveDirByKey, this fills uin as well as dir_key.
        arg.uin = ownerUin;
        CmdChannel.getInstance().sendArgSync(arg);
    }

    /**
     * 根据key离开朋友圈
     *
     * @param dirKey 朋友圈的key
     * @throws com.qq.qcloud.proto.helper.ProtoException
     */
    public void leaveDirByKey(String dirKey) throws ProtoException {
        QQDiskReqArg.ShareDirDirLeaveMsgReq_Arg arg = new QQDiskReqArg.ShareDirDirLeaveMsgReq_Arg();
        // Only dir_key is set, so uin keeps its default.
        arg.dir_key = StringUtil.toByteString(dirKey);
        CmdChannel.getInstance().sendArgSync(arg);
    }

    /**
     * 获取朋友圈
     *
     * @param dirKey 朋友圈的key
     * @return 朋友圈
     * @throws ProtoException com.qq.qcloud.proto.helper.ProtoException
     */
    public Group getDir(String dirKey) throws ProtoException {
        QQDiskReqArg.ShareDirDirMsgReq_Arg arg = new QQDiskReqArg.ShareDirDirMsgReq_Arg();
        arg.dir_key = StringUtil.toByteString(dirKey);
        VelneliaClient.ShareDirDirMsgRsp rsp = (VelneliaClient.ShareDirDirMsgRsp) CmdChannel.getInstance().sendArgSync(arg);
        // The reply's dir field goes through the same ShareDirConverter that createDir uses.
        return new ShareDirConverter().convert(rsp.dir);
    }

    /**
     * 朋友圈图片详细信息
     *
     * @param fileKeyItems 文件key的集合
     * @param dirKey       朋友圈的key
     * @param ownerUin     owner的uin
     * @param callback     回调
     */
    public void queryFileDetails(List<FileKeyItem> fileKeyItems, String dirKey, long ownerUin, final ResultCallback callback) {
        QQDiskReqArg.ShareDirFileDetailQueryMsgReq_Arg arg = new QQDiskReqArg.ShareDirFileDetailQueryMsgReq_Arg();
        // fileKeyItems must not be null because its size is read first; the list is presized and
        // each item is converted with toProto in input order.
        arg.fileList = new ArrayList<>(fileKeyItems.size());
        for (FileKeyItem item : fileKeyItems) {
            arg.fileList.add(item.toProto());
        }
        arg.owner.share_root_dir_key.set(StringUtil.toByteString(dirKey));
        arg.owner.share_root_dir_uin.set(ownerUin);
        // Errors pass cmdErrorCode and msg straight to callback.onError. On success,
        // picture_detail_list is converted into PictureDetailItem objects and handed to onResult.
        // Both paths call callback, so it must not be null.
        CmdChannel.getInstance().sendArgAsync(arg, new ProtoCallback<VelneliaClient.ShareDirFileDetailMsgRsp>() {
            @Override
            public void onError(int cmdErrorCode, String msg, VelneliaClient.ShareDirFileDetailMsgRsp rsp) {
                callback.onError(cmdErrorCode, msg);
            }

            @Override
            public void onSuccess(VelneliaClient.ShareDirFileDetailMsgRsp rsp, CmdContext.CallbackInfo callbackInfo) {
                ArrayList<PictureDetailItem> pictureDetailItems = new PicDetailListConverter().convert(rsp.picture_detail_list.get());
                callback.onResult(pictureDetailItems);
            }
        });
    }

    /**
     * 列出朋友圈的文件列表
     *
     * @param shareDirKey 朋友圈的key
     * @param dirKey      目录的key
     * @param version     上一次load的version
     * @param loadType    load类型
     * @param ownerUin    owner的uin
     * @return 朋友圈的文件列表
     * @throws ProtoException com.qq.qcloud.proto.helper.ProtoException
     */
    public GroupFileList listFiles(String shareDirKey, String dirKey, String version, boolean loadType, long ownerUin) throws ProtoException {
        QQDiskReqArg.ShareDirFileListMsgReq_Arg arg = new QQDiskReqArg.ShareDirFileListMsgReq_Arg();
        arg.dir_key = StringUtil.toByteString(dirKey);
        arg.local_version = version;
        // load_type is 1 when loadType is true and 0 otherwise; version is sent as local_version.
        arg.load_type = loadType ? 1 : 0;
        arg.owner.share_root_dir_uin.set(ownerUin);
        // shareDirKey names the root in owner and dirKey names the folder being listed;
        // shareDirKey is also given to ShareFileListConverter.
        arg.owner.share_root_dir_key.set(StringUtil.toByteString(shareDirKey));
        VelneliaClient.ShareDirFileListMsgRsp rsp = (VelneliaClient.ShareDirFileListMsgRsp) CmdChannel.getInstance().sendArgSync(arg);
        return new ShareFileListConverter(shareDirKey).convert(rsp);
    }

    /**
     * 列出朋友圈的文件夹列表
     *
     * @param version  上一次load的version
     * @param loadType loadtype
     * @return 文件夹列表
     * @throws ProtoException com.qq.qcloud.proto.helper.ProtoException
     */
    public GroupList listDirs(String version, int loadType) throws ProtoException {
        QQDiskReqArg.ShareDirDirListMsgReq_Arg arg = new QQDiskReqArg.ShareDirDirListMsgReq_Arg();
        // No owner or key is sent here; loadType and version pass through unchanged to the
        // request.
        arg.loadType = loadType;
        arg.version = version;
        VelneliaClient.ShareDirDirListMsgRsp rsp = (VelneliaClient.ShareDirDirListMsgRsp) CmdChannel.getInstance().sendArgSync(arg);
        return new ShareDirListConverter().convert(rsp);
    }

    /**
     * 根据多个文件key，查询文件列表
     *
     * @param fileKeyItem 文件key的集合
     * @param dirKey      朋友圈key
     * @param ownerUin    owner的uin
     * @param callback    callback
     */
    public void batchQueryFiles(List<FileKeyItem> fileKeyItem, String dirKey, long ownerUin, final WeakResultCallback callback) {
        QQDiskReqArg.ShareDirFileBatchQueryMsgReq_Arg arg = new QQDiskReqArg.ShareDirFileBatchQueryMsgReq_Arg();
        // Request building matches queryFileDetails, so fileKeyItem must not be null either.
        arg.fileList = new ArrayList<>(fileKeyItem.size());
        for (FileKeyItem item : fileKeyItem) {
            arg.fileList.add(item.toProto());
        }
        arg.owner.share_root_dir_key.set(StringUtil.toByteString(dirKey));
        arg.owner.share_root_dir_uin.set(ownerUin);
        CmdChannel.getInstance().sendArgAsync(arg, new ProtoCallback<VelneliaClient.ShareDirFileBatchQueryMsgRsp>() {
            @Override
            public void onError(int cmdErrorCode, String msg, VelneliaClient.ShareDirFileBatchQueryMsgRsp rsp) {
                // Failure is reported through callback.callback with status 1 and a PackMap
                // holding msg under the ERROR_MSG extra and cmdErrorCode under ERROR_CODE.
                PackMap packMap = new PackMap();
                packMap.put("com.qq.qcloud.extra.ERROR_MSG", msg);
                packMap.put("com.qq.qcloud.extra.ERROR_CODE", cmdErrorCode);
                callback.callback(1, packMap);
            }

            @Override
            public void onSuccess(VelneliaClient.ShareDirFileBatchQueryMsgRsp rsp, CmdContext.CallbackInfo callbackInfo) {
                // Success uses status 0 and puts the converted items, in response order, under the
                // RESULT extra; a new FileItemConverter is made for each item.
                ArrayList fileItems1 = new ArrayList<>(rsp.file_list.size());
                for (VelneliaClient.FileItem item : rsp.file_list.get()) {
                    fileItems1.add(new FileItemConverter().convert(item));
                }
                PackMap packMap = new PackMap();
                packMap.put("com.qq.qcloud.extra.RESULT", fileItems1);
                callback.callback(0, packMap);
            }
        });
    }

    /**
     * 修改朋友圈的文件夹或者文件
     *
     * @param isDir    是否是文件夹
     * @param dirKey   朋友圈key
     * @param ppdirKey 上上级目录key
     * @param pdirKey  上级目录key
     * @param fileId   文件和文件夹key
     * @param fileName 源文件名称
     * @param dstName  目标文件名称
     * @param ownerUin owner的uin
     * @throws com.qq.qcloud.proto.helper.ProtoException
     */
    public SizeInfo modifyFile(boolean isDir, String dirKey, String ppdirKey, String pdirKey, String fileId, String fileName, String dstName, long ownerUin) throws ProtoException {
        QQDiskReqArg.ShareDirFileModifyMsgReq_Arg arg = new QQDiskReqArg.ShareDirFileModifyMsgReq_Arg();
        arg.dst_filename = dstName;
        // A directory sets modifyType 1 and sends fileId as the directory key. A file sends fileId
        // as file_id and leaves modifyType at its default.
        if (isDir) {
            // 修改的是文件夹
            arg.modifyType = 1;
            arg.mDirKey = StringUtil.toByteString(fileId);
        } else {
            arg.file_id = fileId;
        }
        arg.owner.share_root_dir_uin.set(ownerUin);
        arg.owner.share_root_dir_key.set(StringUtil.toByteString(dirKey));
        // Parent and grandparent keys are always set, even from null or empty strings, and the
        // reply is converted into a SizeInfo.
        arg.pdir_key = StringUtil.toByteString(pdirKey);
        arg.ppdir_key = StringUtil.toByteString(ppdirKey);
        arg.src_filename = fileName;
        VelneliaClient.ShareDirFileModifyMsgRsp rsp = (VelneliaClient.ShareDirFileModifyMsgRsp) CmdChannel.getInstance().sendArgSync(arg);
        return new ShareModifyConverter().convert(rsp);
    }

    /**
     * 复制文件到朋友圈
     *
     * @param dirKey             朋友圈key
     * @param ownerUin           朋友圈owner的uin
     * @param dstParentDirKey    复制文件的目的父目录主键
     * @param dstGrandpaDirKey   复制文件的目的祖父目录主键
     * @param fileExistOption    源文件已存在的操作
     * @param dstOwnerUin        目标朋友圈的ownerUin
     * @param srcParentDirKey    复制文件的源父目录主键
     * @param srcGrandpaDirKey   复制文件的源祖父目录主键
     * @param copyDirItems       文件
     * @param copyDirItems2      文件夹
     * @param batchInfo          批量信息
     * @throws com.qq.qcloud.proto.helper.ProtoException
     */
    public GroupFileCopyResult copyFromVelnelia(String dirKey, long ownerUin, String dstParentDirKey, String dstGrandpaDirKey, int fileExistOption,
                                              long dstOwnerUin, String srcParentDirKey, String srcGrandpaDirKey,
                                              List<CopyDirItem2> copyDirItems, List<CopyDirItem> copyDirItems2, ShareBatch batchInfo) throws ProtoException {
        QQDiskReqArg.ShareDirDirFileCopyFromVelneliaMsgReq_Arg arg = new QQDiskReqArg.ShareDirDirFileCopyFromVelneliaMsgReq_Arg();
        // copyDirItems (CopyDirItem2) fill fileList and copyDirItems2 (CopyDirItem) fill dirList.
        // A null or empty list leaves its field unset, so one call may carry files, directories or
        // both.
        if (CollectionUtils.isNotEmpty(copyDirItems)) {
            arg.fileList = new ArrayList<>(copyDirItems.size());
            for (CopyDirItem2 item : copyDirItems) {
                arg.fileList.add(item.toProto());
            }
        }
        if (CollectionUtils.isNotEmpty(copyDirItems2)) {
            arg.dirList = new ArrayList<>(copyDirItems2.size());
            for (CopyDirItem item : copyDirItems2) {
                arg.dirList.add(item.toProto());
            }
        }
        // ownerUin with dirKey identifies the share root, while dstOwnerUin names the owner of the
        // destination; source and destination keys are converted the same way.
        arg.dstGrandpaDirKey = StringUtil.toByteString(dstGrandpaDirKey);
        arg.dstParentDirKey = StringUtil.toByteString(dstParentDirKey);
        arg.fileExistOption = fileExistOption;
        arg.dstOwnerUin = dstOwnerUin;
        arg.owner.share_root_dir_key.set(StringUtil.toByteString(dirKey));
        arg.owner.share_root_dir_uin.set(ownerUin);
        arg.srcGrandpaDirKey = StringUtil.toByteString(srcGrandpaDirKey);
        arg.srcParentDirKey = StringUtil.toByteString(srcParentDirKey);
        // Batch info is passed as given; only copyFromVelnelia sends it.
        arg.batch_info = batchInfo;
        // The reply is converted into a GroupFileCopyResult by ShareFileCopyFromConverter.
        VelneliaClient.ShareDirDirFileCopyFromVelneliaMsgRsp rsp = (VelneliaClient.ShareDirDirFileCopyFromVelneliaMsgRsp) CmdChannel.getInstance().sendArgSync(arg);
        return new ShareFileCopyFromConverter().convert(rsp);
    }

    /**
     * 从朋友圈复制文件到微云
     *
     * @param dirKey             朋友圈key
     * @param ownerUin           朋友圈owner的uin
     * @param dstParentDirKey    复制文件的目的父目录主键
     * @param dstGrandpaDirKey   复制文件的目的祖父目录主键
     * @param fileExistOption    源文件已存在的操作
     * @param srcOwnerUin        源朋友圈的ownerUin
     * @param srcParentDirKey    复制文件的源父目录主键
     * @param srcGrandpaDirKey   复制文件的源祖父目录主键
     * @param copyDirItems       文件
     * @param copyDirItems2      文件夹
     */
    public GroupFileCopyResult copyToVelnelia(String dirKey, long ownerUin, String dstParentDirKey, String dstGrandpaDirKey,
                                            int fileExistOption, long srcOwnerUin, String srcParentDirKey,
                                            String srcGrandpaDirKey, List<CopyDirItem2> copyDirItems,
                                            List<CopyDirItem> copyDirItems2) throws ProtoException {
        QQDiskReqArg.ShareDirDirFileCopyToVelneliaMsgReqArg arg = new QQDiskReqArg.ShareDirDirFileCopyToVelneliaMsgReqArg();
        // List handling matches copyFromVelnelia: files come from copyDirItems and directories
        // from copyDirItems2, and each field stays unset when its list is null or empty.
        if (CollectionUtils.isNotEmpty(copyDirItems)) {
            arg.fileList = new ArrayList<>(copyDirItems.size());
            for (CopyDirItem2 item : copyDirItems) {
                arg.fileList.add(item.toProto());
            }
        }
        if (CollectionUtils.isNotEmpty(copyDirItems2)) {
            arg.dirList = new ArrayList<>(copyDirItems2.size());
            for (CopyDirItem item : copyDirItems2) {
                arg.dirList.add(item.toProto());
            }
        }
        arg.dstGrandpaDirKey = StringUtil.toByteString(dstGrandpaDirKey);
        arg.dstParentDirKey = StringUtil.toByteString(dstParentDirKey);
        arg.fileExistOption = fileExistOption;
        // This mirrors copyFromVelnelia but names the source owner (srcOwnerUin) instead of the
        // destination, and sends no batch info.
        arg.srcOwnerUin = srcOwnerUin;
        arg.owner.share_root_dir_key.set(StringUtil.toByteString(dirKey));
        arg.owner.share_root_dir_uin.set(ownerUin);
        arg.srcGrandpaDirKey = StringUtil.toByteString(srcGrandpaDirKey);
        arg.srcParentDirKey = StringUtil.toByteString(srcParentDirKey);
        // The response type and converter differ from copyFromVelnelia, though both return a
        // GroupFileCopyResult.
        VelneliaClient.ShareDirDirFileCopyToVelneliaMsgRsp rsp = (VelneliaClient.ShareDirDirFileCopyToVelneliaMsgRsp) CmdChannel.getInstance().sendArgSync(arg);
        return new ShareFileCopyToConverter().convert(rsp);
    }
}
