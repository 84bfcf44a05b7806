package com.qq.qcloud.proto.helper;

import android.text.TextUtils;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.utils.StringUtil;
import com.qq.qcloud.utils.AssertUtil;

import pb.BytesValue;

/**
 * Builds the request bodies for disk operations. Every builder casts the generic argument to its
 * own argument type, so passing the wrong subclass throws ClassCastException before any field is
 * set. Each one wraps its request in a fresh ReqMsgBody inside a fresh MsgBody and returns it.
 */
public class SendPackageUtil {

    private static VelneliaClient.MsgBody createDiskFileBackupReqBody(QQDiskReqArg.Req_Arg_Base req_Arg_Base) throws ProtoException {
        QQDiskReqArg.DiskFileBackupReq_Arg diskFileBackupReq_Arg = (QQDiskReqArg.DiskFileBackupReq_Arg) req_Arg_Base;
        VelneliaClient.DiskFileBackupReq diskFileBackupReq = new VelneliaClient.DiskFileBackupReq();
        // md5, sha, source and backup_dir_name are optional and are only written when non-null.
        // filename, the times, size and the flags are always written.
        if (diskFileBackupReq_Arg.getFile_md5() != null) {
            diskFileBackupReq.file_md5.setValue(diskFileBackupReq_Arg.getFile_md5());
        }
        diskFileBackupReq.filename.setValue(diskFileBackupReq_Arg.getFilename());
        diskFileBackupReq.file_attr_ctime.setValue(diskFileBackupReq_Arg.getFile_create_time());
        diskFileBackupReq.file_attr_mtime.setValue(diskFileBackupReq_Arg.getFile_modify_time());
        if (diskFileBackupReq_Arg.getFile_sha() != null) {
            diskFileBackupReq.file_sha.setValue(diskFileBackupReq_Arg.getFile_sha());
        }
        if (diskFileBackupReq_Arg.getSource() != null) {
            diskFileBackupReq.source.setValue(diskFileBackupReq_Arg.getSource());
        }
        diskFileBackupReq.file_size.setValue(diskFileBackupReq_Arg.getFile_size());
        if (diskFileBackupReq_Arg.getExt_info() != null) {
            // The argument's ext_info is copied in first so that the four fields set below take
            // precedence over the values it carried.
            diskFileBackupReq.ext_info.set(diskFileBackupReq_Arg.getExt_info());
        }
        // This check tests the request's own ext_info field, not the argument's, so it passes even
        // when getExt_info() returned null. The original-file sha and size, width and height are
        // then written over whatever line 30 copied in.
        if (diskFileBackupReq.ext_info != null) {
            diskFileBackupReq.ext_info.org_file_sha.setValue(diskFileBackupReq_Arg.getOrgFile_sha());
            diskFileBackupReq.ext_info.org_file_size.setValue(diskFileBackupReq_Arg.getOrgFile_size());
            diskFileBackupReq.ext_info.width.setValue(diskFileBackupReq_Arg.getWidth());
            diskFileBackupReq.ext_info.height.setValue(diskFileBackupReq_Arg.getHeight());
        }
        if (diskFileBackupReq_Arg.getBackup_dir_name() != null) {
            diskFileBackupReq.backup_dir_name.setValue(diskFileBackupReq_Arg.getBackup_dir_name());
        }
        diskFileBackupReq.auto_flag.setValue(diskFileBackupReq_Arg.getAuto_flag());
        diskFileBackupReq.file_exist_option.setValue(diskFileBackupReq_Arg.getOption_file_exists());
        diskFileBackupReq.upload_type.setValue(diskFileBackupReq_Arg.getUpload_type());
        diskFileBackupReq.first_256k_crc.setValue(diskFileBackupReq_Arg.getFirst_256k_crc());
        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
        reqMsgBody.DiskFileBackupReq_body.set(diskFileBackupReq);
        msgBody.ReqMsg_body = reqMsgBody;
        return msgBody;
    }

    private static VelneliaClient.MsgBody createDiskFileBatchDownloadMsgReqBody(QQDiskReqArg.Req_Arg_Base req_Arg_Base) throws ProtoException {
        QQDiskReqArg.DiskFileBatchDownloadMsgReq_Arg diskFileBatchDownloadMsgReq_Arg = (QQDiskReqArg.DiskFileBatchDownloadMsgReq_Arg) req_Arg_Base;
        VelneliaClient.DiskFileBatchDownloadMsgReq diskFileBatchDownloadMsgReq = new VelneliaClient.DiskFileBatchDownloadMsgReq();
        diskFileBatchDownloadMsgReq.need_thumb.setValue(diskFileBatchDownloadMsgReq_Arg.isDownloadThumbnail());
        // When thumbnails are requested, download_type is forced to 1 and the argument's own
        // download_type is ignored. Otherwise the argument's value is sent unchanged.
        if (diskFileBatchDownloadMsgReq_Arg.isDownloadThumbnail()) {
            diskFileBatchDownloadMsgReq.download_type.setValue(1);
        } else {
            diskFileBatchDownloadMsgReq.download_type.setValue(diskFileBatchDownloadMsgReq_Arg.download_type);
        }
        // getFiles() must not be null, because the loop would throw. Items are added in list
        // order, duplicates included.
        for (VelneliaClient.DiskSimpleFileItem item : diskFileBatchDownloadMsgReq_Arg.getFiles()) {
            diskFileBatchDownloadMsgReq.file_list.add(item);
        }
        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
        reqMsgBody.DiskFileBatchDownloadMsgReq_body.set(diskFileBatchDownloadMsgReq);
        msgBody.ReqMsg_body = reqMsgBody;
        return msgBody;
    }

    private static VelneliaClient.MsgBody createDiskFileBatchQueryMsgReqBody(QQDiskReqArg.Req_Arg_Base req_Arg_Base) throws ProtoException {
        QQDiskReqArg.DiskFileBatchQueryMsgReqArg diskFileBatchQueryMsgReqArg = (QQDiskReqArg.DiskFileBatchQueryMsgReqArg) req_Arg_Base;
        VelneliaClient.DiskFileBatchQueryMsgReq diskFileBatchQueryMsgReq = new VelneliaClient.DiskFileBatchQueryMsgReq();
        // fileIds must not be null. Each item is appended as-is, in order.
        for (VelneliaClient.DiskSimpleFileItem item : diskFileBatchQueryMsgReqArg.fileIds) {
            diskFileBatchQueryMsgReq.file_list.add(item);
        }
        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
        reqMsgBody.DiskFileBatchQueryMsgReq_body.set(diskFileBatchQueryMsgReq);
        msgBody.ReqMsg_body = reqMsgBody;
        return msgBody;
    }

    private static VelneliaClient.MsgBody createDiskFileBatchRenameMsgReqBody(QQDiskReqArg.Req_Arg_Base req_Arg_Base) throws ProtoException {
        QQDiskReqArg.DiskFileBatchRenameMsgReq_Arg diskFileBatchRenameMsgReq_Arg = (QQDiskReqArg.DiskFileBatchRenameMsgReq_Arg) req_Arg_Base;
        VelneliaClient.DiskFileBatchRenameMsgReq diskFileBatchRenameMsgReq = new VelneliaClient.DiskFileBatchRenameMsgReq();
        diskFileBatchRenameMsgReq.pdir_key.setValue(diskFileBatchRenameMsgReq_Arg.getPdir_key());
        diskFileBatchRenameMsgReq.ppdir_key.setValue(diskFileBatchRenameMsgReq_Arg.getPpdir_key());
        // getFile_list() must not be null. The rename entries keep their order, and pdir_key and
        // ppdir_key apply to the whole batch.
        for (VelneliaClient.BatchOpFileRename rename : diskFileBatchRenameMsgReq_Arg.getFile_list()) {
            diskFileBatchRenameMsgReq.file_list.add(rename);
        }
        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
        reqMsgBody.DiskFileBatchRenameMsgReq_body.set(diskFileBatchRenameMsgReq);
        msgBody.ReqMsg_body = reqMsgBody;
        return msgBody;
    }

    private static VelneliaClient.MsgBody createDiskFileContinueUploadMsgReqBody(QQDiskReqArg.Req_Arg_Base req_Arg_Base) throws ProtoException {
        QQDiskReqArg.DiskFileContinueUploadMsgReq_Arg diskFileContinueUploadMsgReq_Arg = (QQDiskReqArg.DiskFileContinueUploadMsgReq_Arg) req_Arg_Base;
        VelneliaClient.DiskFileContinueUploadMsgReq diskFileContinueUploadMsgReq = new VelneliaClient.DiskFileContinueUploadMsgReq();
        diskFileContinueUploadMsgReq.file_id.setValue(diskFileContinueUploadMsgReq_Arg.getFile_id());
        diskFileContinueUploadMsgReq.filename.setValue(diskFileContinueUploadMsgReq_Arg.getFilename());
        diskFileContinueUploadMsgReq.file_sha.setValue(diskFileContinueUploadMsgReq_Arg.getFile_sha());
        diskFileContinueUploadMsgReq.pdir_key.setValue(diskFileContinueUploadMsgReq_Arg.getPdir_key());
        diskFileContinueUploadMsgReq.ppdir_key.setValue(diskFileContinueUploadMsgReq_Arg.getPpdir_key());
        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
        reqMsgBody.DiskFileContinueUploadMsgReq_body.set(diskFileContinueUploadMsgReq);
        msgBody.ReqMsg_body = reqMsgBody;
        return msgBody;
    }

    private static VelneliaClient.MsgBody createDiskFileDecompressMsgReqBody(QQDiskReqArg.Req_Arg_Base req_Arg_Base) throws ProtoException {
        QQDiskReqArg.DiskFileDecompressMsgReq_Arg diskFileDecompressMsgReq_Arg = (QQDiskReqArg.DiskFileDecompressMsgReq_Arg) req_Arg_Base;
        VelneliaClient.DiskFileDecompressMsgReq diskFileDecompressMsgReq = new VelneliaClient.DiskFileDecompressMsgReq();
        // The MsgBody is created before the fields are filled, which makes no difference to the
        // result. Only the source and destination keys are sent.
        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        diskFileDecompressMsgReq.src_pdir_key.setValue(diskFileDecompressMsgReq_Arg.getSrc_pdir_key());
        diskFileDecompressMsgReq.src_fileid.setValue(diskFileDecompressMsgReq_Arg.getSrc_fileid());
        diskFileDecompressMsgReq.dst_pdir_key.setValue(diskFileDecompressMsgReq_Arg.getDst_pdir_key());
        diskFileDecompressMsgReq.dst_ppdir_key.setValue(diskFileDecompressMsgReq_Arg.getDst_ppdir_key());
        VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
        reqMsgBody.DiskFileDecompressMsgReq_body.set(diskFileDecompressMsgReq);
        msgBody.ReqMsg_body = reqMsgBody;
        return msgBody;
    }

    private static VelneliaClient.MsgBody createDiskFileDecompressQueryMsgReqBody(QQDiskReqArg.Req_Arg_Base req_Arg_Base) throws ProtoException {
        QQDiskReqArg.DiskFileDecompressQueryMsgReq_Arg diskFileDecompressQueryMsgReq_Arg = (QQDiskReqArg.DiskFileDecompressQueryMsgReq_Arg) req_Arg_Base;
        VelneliaClient.DiskFileDecompressQueryMsgReq diskFileDecompressQueryMsgReq = new VelneliaClient.DiskFileDecompressQueryMsgReq();
        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        diskFileDecompressQueryMsgReq.src_pdir_key.setValue(diskFileDecompressQueryMsgReq_Arg.getSrc_pdir_key());
        diskFileDecompressQueryMsgReq.src_file_id.setValue(diskFileDecompressQueryMsgReq_Arg.getSrc_fileid());
        VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
        reqMsgBody.DiskFileDecompressQueryMsgReq_body.set(diskFileDecompressQueryMsgReq);
        msgBody.ReqMsg_body = reqMsgBody;
        return msgBody;
    }

    public static VelneliaClient.MsgBody createDiskFileDocDownloadAbsReqBody(QQDiskReqArg.Req_Arg_Base req_Arg_Base) throws ProtoException {
        QQDiskReqArg.DiskFileDocDownloadAbsMsgReq_Arg diskFileDocDownloadAbsMsgReq_Arg = (QQDiskReqArg.DiskFileDocDownloadAbsMsgReq_Arg) req_Arg_Base;
        VelneliaClient.DiskFileDocDownloadAbsMsgReq diskFileDocDownloadAbsMsgReq = new VelneliaClient.DiskFileDocDownloadAbsMsgReq();
        diskFileDocDownloadAbsMsgReq.file_id.setValue(diskFileDocDownloadAbsMsgReq_Arg.getFile_id());
        // The string directory key is turned into bytes through AssertUtil.toBytes and wrapped in
        // a BytesValue. Other builders pass their pdir_key value straight through.
        diskFileDocDownloadAbsMsgReq.pdir_key.setValue(BytesValue.of(AssertUtil.toBytes(diskFileDocDownloadAbsMsgReq_Arg.getPdir_key())));
        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
        reqMsgBody.DiskFileDocDownloadAbsMsgReq_body.set(diskFileDocDownloadAbsMsgReq);
        msgBody.ReqMsg_body = reqMsgBody;
        return msgBody;
    }

    private static VelneliaClient.MsgBody createDiskFileOverWriteUploadMsgReqBody(QQDiskReqArg.Req_Arg_Base req_Arg_Base) throws ProtoException {
        QQDiskReqArg.DiskFileOverWriteMsgReq_Arg diskFileOverWriteMsgReq_Arg = (QQDiskReqArg.DiskFileOverWriteMsgReq_Arg) req_Arg_Base;
        VelneliaClient.DiskFileOverWriteMsgReq diskFileOverWriteMsgReq = new VelneliaClient.DiskFileOverWriteMsgReq();
        diskFileOverWriteMsgReq.ppdir_key.setValue(diskFileOverWriteMsgReq_Arg.ppdir_key);
        diskFileOverWriteMsgReq.pdir_key.setValue(diskFileOverWriteMsgReq_Arg.pdir_key);
        diskFileOverWriteMsgReq.file_id.setValue(diskFileOverWriteMsgReq_Arg.file_id);
        diskFileOverWriteMsgReq.file_sha.setValue(diskFileOverWriteMsgReq_Arg.file_sha);
        diskFileOverWriteMsgReq.file_md5.setValue(diskFileOverWriteMsgReq_Arg.file_md5);
        diskFileOverWriteMsgReq.file_attr.setValue(diskFileOverWriteMsgReq_Arg.fill_attr);
        diskFileOverWriteMsgReq.file_mtime.setValue(diskFileOverWriteMsgReq_Arg.file_mtime);
        diskFileOverWriteMsgReq.upload_type.setValue(diskFileOverWriteMsgReq_Arg.upload_type);
        diskFileOverWriteMsgReq.cover_version.setValue(diskFileOverWriteMsgReq_Arg.cover_version);
        diskFileOverWriteMsgReq.file_size.setValue(diskFileOverWriteMsgReq_Arg.file_size);
        // The filename is only sent when it is non-empty, so an overwrite with a null or empty
        // name keeps the field unset. Every other field is written unconditionally, null included.
        if (!TextUtils.isEmpty(diskFileOverWriteMsgReq_Arg.filename)) {
            diskFileOverWriteMsgReq.filename.setValue(diskFileOverWriteMsgReq_Arg.filename);
        }
        diskFileOverWriteMsgReq.option.setValue(diskFileOverWriteMsgReq_Arg.option);
        if (diskFileOverWriteMsgReq_Arg.ext_info != null) {
            diskFileOverWriteMsgReq.ext_info.set(diskFileOverWriteMsgReq_Arg.ext_info);
        }
        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
        reqMsgBody.DiskFileOverWriteMsgReq_body.set(diskFileOverWriteMsgReq);
        msgBody.ReqMsg_body = reqMsgBody;
        return msgBody;
    }

    private static VelneliaClient.MsgBody createDiskFileStarSetMsgReqBody(QQDiskReqArg.Req_Arg_Base req_Arg_Base) throws ProtoException {
        QQDiskReqArg.DiskFileStarSetMsgReq_Arg diskFileStarSetMsgReq_Arg = (QQDiskReqArg.DiskFileStarSetMsgReq_Arg) req_Arg_Base;
        VelneliaClient.DiskFileStarSetMsgReq diskFileStarSetMsgReq = new VelneliaClient.DiskFileStarSetMsgReq();
        // A null file list is tolerated and sends a request with no files, while add_star is still
        // set.
        if (diskFileStarSetMsgReq_Arg.getFileList() != null) {
            for (VelneliaClient.DiskModFileInfo diskModFileInfo : diskFileStarSetMsgReq_Arg.getFileList()) {
                diskFileStarSetMsgReq.file.add(diskModFileInfo);
            }
        }
        diskFileStarSetMsgReq.add_star.setValue(diskFileStarSetMsgReq_Arg.isAdd_star());
        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
        reqMsgBody.DiskFileStarSetMsgReq_body.set(diskFileStarSetMsgReq);
        msgBody.ReqMsg_body = reqMsgBody;
        return msgBody;
    }

    private static VelneliaClient.MsgBody createDiskFileUploadMsgReqBody(QQDiskReqArg.Req_Arg_Base req_Arg_Base) throws ProtoException {
        QQDiskReqArg.DiskFileUploadMsgReq_Arg diskFileUploadMsgReq_Arg = (QQDiskReqArg.DiskFileUploadMsgReq_Arg) req_Arg_Base;
        VelneliaClient.DiskFileUploadMsgReq diskFileUploadMsgReq = new VelneliaClient.DiskFileUploadMsgReq();
        diskFileUploadMsgReq.file_attr.setValue(diskFileUploadMsgReq_Arg.getFile_attr());
        diskFileUploadMsgReq.file_attr_ctime.setValue(diskFileUploadMsgReq_Arg.getFile_create_time());
        diskFileUploadMsgReq.file_mtime.setValue(diskFileUploadMsgReq_Arg.getFile_modify_time());
        if (diskFileUploadMsgReq_Arg.getFile_md5() != null) {
            diskFileUploadMsgReq.file_md5.setValue(diskFileUploadMsgReq_Arg.getFile_md5());
        }
        diskFileUploadMsgReq.filename.setValue(diskFileUploadMsgReq_Arg.getFilename());
        diskFileUploadMsgReq.file_sha.setValue(diskFileUploadMsgReq_Arg.getFile_sha());
        diskFileUploadMsgReq.file_size.setValue(diskFileUploadMsgReq_Arg.getFile_size());
        // These writes go into ext_info before the optional whole-object set at line 218. With a
        // null getExtInfo(), they are the only values ext_info carries.
        diskFileUploadMsgReq.ext_info.org_file_size.setValue(diskFileUploadMsgReq_Arg.getOrgFile_size());
        diskFileUploadMsgReq.ext_info.org_file_sha.setValue(diskFileUploadMsgReq_Arg.getOrgFile_sha());
        diskFileUploadMsgReq.ext_info.width.setValue(diskFileUploadMsgReq_Arg.getWidth());
        diskFileUploadMsgReq.ext_info.height.setValue(diskFileUploadMsgReq_Arg.getHeight());
        diskFileUploadMsgReq.history_ctime.setValue(diskFileUploadMsgReq_Arg.getHistory_ctime());
        diskFileUploadMsgReq.file_exist_option.setValue(diskFileUploadMsgReq_Arg.getOption_file_exists());
        diskFileUploadMsgReq.first_256k_crc.setValue(diskFileUploadMsgReq_Arg.getFirst_256k_crc());
        diskFileUploadMsgReq.ppdir_key.setValue(diskFileUploadMsgReq_Arg.getPpdir_key());
        diskFileUploadMsgReq.pdir_key.setValue(diskFileUploadMsgReq_Arg.getPdir_key());
        diskFileUploadMsgReq.upload_type.setValue(diskFileUploadMsgReq_Arg.getUpload_type());
        // The ext_info fields were already set one by one above. When getExtInfo() is non-null,
        // this set runs last, so the argument's object decides the final values of those four
        // fields.
        if (diskFileUploadMsgReq_Arg.getExtInfo() != null) {
            diskFileUploadMsgReq.ext_info.set(diskFileUploadMsgReq_Arg.getExtInfo());
        }
        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
        reqMsgBody.DiskFileUploadMsgReq_body.set(diskFileUploadMsgReq);
        msgBody.ReqMsg_body = reqMsgBody;
        return msgBody;
    }

    private static VelneliaClient.MsgBody createDiskItemBatchDeleteMsgReqBody(QQDiskReqArg.Req_Arg_Base req_Arg_Base) throws ProtoException {
        QQDiskReqArg.DiskItemBatchDeleteMsgReq_Arg diskItemBatchDeleteMsgReq_Arg = (QQDiskReqArg.DiskItemBatchDeleteMsgReq_Arg) req_Arg_Base;
        VelneliaClient.DiskDirFileBatchDeleteExMsgReq diskDirFileBatchDeleteExMsgReq = new VelneliaClient.DiskDirFileBatchDeleteExMsgReq();
        // addAll is handed both lists directly, so neither may be null. Directories are added
        // before files.
        diskDirFileBatchDeleteExMsgReq.dir_list.addAll(diskItemBatchDeleteMsgReq_Arg.getDir_list());
        diskDirFileBatchDeleteExMsgReq.file_list.addAll(diskItemBatchDeleteMsgReq_Arg.getFile_list());
        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
        reqMsgBody.DiskDirFileBatchDeleteExMsgReq_body.set(diskDirFileBatchDeleteExMsgReq);
        msgBody.ReqMsg_body = reqMsgBody;
        return msgBody;
    }

    private static VelneliaClient.MsgBody createDiskPicBackupReqBody(QQDiskReqArg.Req_Arg_Base req_Arg_Base) throws ProtoException {
        QQDiskReqArg.DiskPicBackupReq_Arg diskPicBackupReq_Arg = (QQDiskReqArg.DiskPicBackupReq_Arg) req_Arg_Base;
        VelneliaClient.DiskPicBackupReq diskPicBackupReq = new VelneliaClient.DiskPicBackupReq();
        // auto_create_user is always sent, along with the same optional md5 and sha rules as the
        // file backup builder.
        diskPicBackupReq.auto_create_user.setValue(diskPicBackupReq_Arg.isAuto_create_user());
        if (diskPicBackupReq_Arg.getFile_md5() != null) {
            diskPicBackupReq.file_md5.setValue(diskPicBackupReq_Arg.getFile_md5());
        }
        diskPicBackupReq.filename.setValue(diskPicBackupReq_Arg.getFilename());
        diskPicBackupReq.file_attr_ctime.setValue(diskPicBackupReq_Arg.getFile_create_time());
        diskPicBackupReq.file_attr_mtime.setValue(diskPicBackupReq_Arg.getFile_modify_time());
        if (diskPicBackupReq_Arg.getFile_sha() != null) {
            diskPicBackupReq.file_sha.setValue(diskPicBackupReq_Arg.getFile_sha());
        }
        diskPicBackupReq.file_size.setValue(diskPicBackupReq_Arg.getFile_size());
        if (diskPicBackupReq_Arg.getExt_info() != null) {
            diskPicBackupReq.ext_info.set(diskPicBackupReq_Arg.getExt_info());
        }
        // This has the same order as the file backup builder. The argument's ext_info is copied
        // first, then the explicit sha, size, width and height override it.
        if (diskPicBackupReq.ext_info != null) {
            diskPicBackupReq.ext_info.org_file_sha.setValue(diskPicBackupReq_Arg.getOrgFile_sha());
            diskPicBackupReq.ext_info.org_file_size.setValue(diskPicBackupReq_Arg.getOrgFile_size());
            diskPicBackupReq.ext_info.width.setValue(diskPicBackupReq_Arg.getWidth());
            diskPicBackupReq.ext_info.height.setValue(diskPicBackupReq_Arg.getHeight());
        }
        if (diskPicBackupReq_Arg.getBackup_dir_name() != null) {
            diskPicBackupReq.backup_dir_name.setValue(diskPicBackupReq_Arg.getBackup_dir_name());
        }
        diskPicBackupReq.auto_flag.setValue(diskPicBackupReq_Arg.getAuto_flag());
        diskPicBackupReq.file_exist_option.setValue(diskPicBackupReq_Arg.getOption_file_exists());
        diskPicBackupReq.upload_type.setValue(diskPicBackupReq_Arg.getUpload_type());
        diskPicBackupReq.first_256k_crc.setValue(diskPicBackupReq_Arg.getFirst_256k_crc());
        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
        reqMsgBody.DiskPicBackupReq_body.set(diskPicBackupReq);
        msgBody.ReqMsg_body = reqMsgBody;
        return msgBody;
    }

    private static VelneliaClient.MsgBody createDiskPicGroupDeleteReqBody(QQDiskReqArg.Req_Arg_Base req_Arg_Base) throws ProtoException {
        QQDiskReqArg.DiskPicGroupDeleteReq_Arg diskPicGroupDeleteReq_Arg = (QQDiskReqArg.DiskPicGroupDeleteReq_Arg) req_Arg_Base;
        VelneliaClient.DiskPicGroupDeleteReq diskPicGroupDeleteReq = new VelneliaClient.DiskPicGroupDeleteReq();
        diskPicGroupDeleteReq.group_name.setValue(diskPicGroupDeleteReq_Arg.getGroup_name());
        diskPicGroupDeleteReq.group_id.setValue(diskPicGroupDeleteReq_Arg.getGroup_id());
        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
        reqMsgBody.DiskPicGroupDeleteReq_body.set(diskPicGroupDeleteReq);
        msgBody.ReqMsg_body = reqMsgBody;
        return msgBody;
    }

    private static VelneliaClient.MsgBody createDiskPicGroupIDMoveMsgReqBody(QQDiskReqArg.Req_Arg_Base req_Arg_Base) throws ProtoException {
        QQDiskReqArg.DiskPicGroupIDMoveMsgReq_Arg diskPicGroupIDMoveMsgReq_Arg = (QQDiskReqArg.DiskPicGroupIDMoveMsgReq_Arg) req_Arg_Base;
        VelneliaClient.DiskPicGroupIDMoveMsgReq diskPicGroupIDMoveMsgReq = new VelneliaClient.DiskPicGroupIDMoveMsgReq();
        diskPicGroupIDMoveMsgReq.dst_group_id.setValue(diskPicGroupIDMoveMsgReq_Arg.getGroup_id());
        diskPicGroupIDMoveMsgReq.src_group_id.setValue(diskPicGroupIDMoveMsgReq_Arg.getSrcGroupId());
        // Null items are tolerated and leave the file list empty. The source and destination group
        // ids are always set.
        if (diskPicGroupIDMoveMsgReq_Arg.getItems() != null) {
            for (VelneliaClient.DiskModFileInfo diskModFileInfo : diskPicGroupIDMoveMsgReq_Arg.getItems()) {
                diskPicGroupIDMoveMsgReq.file.add(diskModFileInfo);
            }
        }
        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
        reqMsgBody.DiskPicGroupIDMoveMsgReq_body.set(diskPicGroupIDMoveMsgReq);
        msgBody.ReqMsg_body = reqMsgBody;
        return msgBody;
    }

    private static VelneliaClient.MsgBody createDiskPicUploadReqBody(QQDiskReqArg.Req_Arg_Base req_Arg_Base) throws ProtoException {
        QQDiskReqArg.DiskPicUploadReq_Arg diskPicUploadReq_Arg = (QQDiskReqArg.DiskPicUploadReq_Arg) req_Arg_Base;
        VelneliaClient.DiskPicUploadReq diskPicUploadReq = new VelneliaClient.DiskPicUploadReq();
        diskPicUploadReq.auto_create_user.setValue(diskPicUploadReq_Arg.isAuto_create_user());
        // Unlike the backup builders, this one sends no times, dir name, auto flag or crc.
        // ext_info is copied whole when present, with no per-field override.
        if (diskPicUploadReq_Arg.getFile_md5() != null) {
            diskPicUploadReq.file_md5.setValue(diskPicUploadReq_Arg.getFile_md5());
        }
        diskPicUploadReq.filename.setValue(diskPicUploadReq_Arg.getFilename());
        if (diskPicUploadReq_Arg.getFile_sha() != null) {
            diskPicUploadReq.file_sha.setValue(diskPicUploadReq_Arg.getFile_sha());
        }
        diskPicUploadReq.file_size.setValue(diskPicUploadReq_Arg.getFile_size());
        if (diskPicUploadReq_Arg.getExt_info() != null) {
            diskPicUploadReq.ext_info.set(diskPicUploadReq_Arg.getExt_info());
        }
        diskPicUploadReq.file_exist_option.setValue(diskPicUploadReq_Arg.getOption_file_exists());
        diskPicUploadReq.upload_type.setValue(diskPicUploadReq_Arg.getUpload_type());
        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
        reqMsgBody.DiskPicUploadReq_body.set(diskPicUploadReq);
        msgBody.ReqMsg_body = reqMsgBody;
        return msgBody;
    }

    /**
     * The clear request carries no fields, and the argument is only cast.
     */
    public static VelneliaClient.MsgBody createDiskRecycleClearMsgReqBody(QQDiskReqArg.Req_Arg_Base req_Arg_Base) throws ProtoException {
        QQDiskReqArg.DiskRecycleClearMsgReq_Arg diskRecycleClearMsgReq_Arg = (QQDiskReqArg.DiskRecycleClearMsgReq_Arg) req_Arg_Base;
        VelneliaClient.DiskRecycleClearMsgReq diskRecycleClearMsgReq = new VelneliaClient.DiskRecycleClearMsgReq();
        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
        reqMsgBody.DiskRecycleClearMsgReq_body.set(diskRecycleClearMsgReq);
        msgBody.ReqMsg_body = reqMsgBody;
        return msgBody;
    }

    public static VelneliaClient.MsgBody createDiskRecycleDirFileBatchRestoreMsgReqBody(QQDiskReqArg.Req_Arg_Base req_Arg_Base) throws ProtoException {
        QQDiskReqArg.DiskRecycleDirFileBatchRestoreMsgReq_Arg diskRecycleDirFileBatchRestoreMsgReq_Arg = (QQDiskReqArg.DiskRecycleDirFileBatchRestoreMsgReq_Arg) req_Arg_Base;
        VelneliaClient.DiskRecycleDirFileBatchRestoreMsgReq diskRecycleDirFileBatchRestoreMsgReq = new VelneliaClient.DiskRecycleDirFileBatchRestoreMsgReq();
        // The dir and file lists must be non-null, because iterating a null list throws
        // NullPointerException. Empty lists add nothing.
        for (VelneliaClient.DiskRecycleDirRestoreReqItem dirItem : diskRecycleDirFileBatchRestoreMsgReq_Arg.getDir_list()) {
            diskRecycleDirFileBatchRestoreMsgReq.dir_list.add(dirItem);
        }
        for (VelneliaClient.DiskRecycleFileRestoreReqItem fileItem : diskRecycleDirFileBatchRestoreMsgReq_Arg.getFile_list()) {
            diskRecycleDirFileBatchRestoreMsgReq.file_list.add(fileItem);
        }
        // The destination keys are optional. Empty or null strings leave dst_pdir_key and
        // dst_ppdir_key unset rather than sending empty bytes, and each key is checked on its own.
        if (!TextUtils.isEmpty(diskRecycleDirFileBatchRestoreMsgReq_Arg.getDstParentDirKey())) {
            diskRecycleDirFileBatchRestoreMsgReq.dst_pdir_key.setValue(StringUtil.toBytesValue(diskRecycleDirFileBatchRestoreMsgReq_Arg.getDstParentDirKey()));
        }
        if (!TextUtils.isEmpty(diskRecycleDirFileBatchRestoreMsgReq_Arg.getDstGrandpaDirKey())) {
            diskRecycleDirFileBatchRestoreMsgReq.dst_ppdir_key.setValue(StringUtil.toBytesValue(diskRecycleDirFileBatchRestoreMsgReq_Arg.getDstGrandpaDirKey()));
        }
        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
        reqMsgBody.DiskRecycleDirFileBatchRestoreMsgReq_body.set(diskRecycleDirFileBatchRestoreMsgReq);
        // Only this builder marks its body as present with setHasFlag(true) after set(). Keep that
        // call if the body type or the set() behaviour changes, so the empty-list case still sends
        // the body.
        reqMsgBody.DiskRecycleDirFileBatchRestoreMsgReq_body.setHasFlag(true);
        msgBody.ReqMsg_body = reqMsgBody;
        return msgBody;
    }
}
