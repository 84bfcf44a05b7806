package com.qq.qcloud.proto.helper;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.VelneliaClient.*;
import com.qq.qcloud.proto.helper.QQDiskReqArg.*;
import com.qq.qcloud.utils.AssertUtil;

import protocol.BytesValue;

public class SendPackageUtil {
    private static final String TAG = "SendPackageUtil";

    /**
     * The status check carries no fields; arg is not read and an empty request body is sent.
     */
    private static MsgBody SafeBoxCheckStatus(Req_Arg_Base arg) {
        SafeBoxCheckStatusMsgReq req_body;
        req_body = new SafeBoxCheckStatusMsgReq();

        // Every builder ends the same way: the specific request goes into its own slot on a new
        // ReqMsgBody, which becomes the ReqMsg_body of a new MsgBody.
        MsgBody reqMsg = new MsgBody();
        ReqMsgBody reqbody = new ReqMsgBody();
        reqbody.SafeBoxCheckStatusMsgReq_body.set(req_body);
        reqMsg.ReqMsg_body = reqbody;
        return reqMsg;
    }

    /**
     * 重命名  rename file of  Safe Dir
     */
    private static MsgBody SafeBoxFileRename(Req_Arg_Base arg) {
        SafeBoxFileRenameMsgReq_Arg ext_arg = (SafeBoxFileRenameMsgReq_Arg)arg;

        SafeBoxFileRenameMsgReq req_body;
        req_body = new SafeBoxFileRenameMsgReq();

        //safeToken
        BytesValue safe_token = ext_arg.safe_token;
        // The token is only written when present, so a null token leaves the field unset in the
        // request rather than set to an empty value.
        if (safe_token != null) {
            req_body.safe_token.setValue(safe_token);
        }

        //safe_req
        if (ext_arg.safe_req != null) {
            // The nested request is set first so that the field writes below fill that new
            // instance; when safe_req is null the rename carries only the token.
            req_body.safe_req.set(new DiskFileRenameMsgReq());
            req_body.safe_req.pdir_key.setValue(ext_arg.safe_req.pdir_key);
            req_body.safe_req.ppdir_key.setValue(ext_arg.safe_req.ppdir_key);
            req_body.safe_req.file_id.setValue(ext_arg.safe_req.file_id);
            req_body.safe_req.filename.setValue(ext_arg.safe_req.filename);
            req_body.safe_req.src_filename.setValue(ext_arg.safe_req.src_filename);
            req_body.safe_req.file_mtime.setValue(ext_arg.safe_req.file_mtime);
        }

        MsgBody reqMsg = new MsgBody();
        ReqMsgBody reqbody = new ReqMsgBody();
        reqbody.SafeBoxFileRenameMsgReq_body.set(req_body);
        reqMsg.ReqMsg_body = reqbody;
        return reqMsg;
    }

    /**
     * 重命名  目录
     */
    private static MsgBody SafeBoxDirAttrModify(Req_Arg_Base arg) {
        SafeBoxDirAttrModifyMsgReq_Arg ext_arg = (SafeBoxDirAttrModifyMsgReq_Arg)arg;

        SafeBoxDirAttrModifyMsgReq req_body;
        req_body = new SafeBoxDirAttrModifyMsgReq();

        //safeToken
        BytesValue safe_token = ext_arg.safe_token;
        if (safe_token != null) {
            req_body.safe_token.setValue(safe_token);
        }

        //safe_req
        if (ext_arg.safe_req != null) {
            req_body.safe_req.set(new DiskDirAttrModifyMsgReq());
            req_body.safe_req.dir_key.setValue(ext_arg.safe_req.getDir_key());
            req_body.safe_req.dst_dir_name.setValue(ext_arg.safe_req.getDst_dir_name());
            req_body.safe_req.pdir_key.setValue(ext_arg.safe_req.getPdir_key());
            req_body.safe_req.ppdir_key.setValue(ext_arg.safe_req.getPpdir_key());
            req_body.safe_req.src_dir_name.setValue(ext_arg.safe_req.getSrc_dir_name());
        }

        MsgBody reqMsg = new MsgBody();

        ReqMsgBody reqbody = new ReqMsgBody();
        reqbody.SafeBoxDirAttrModifyMsgReq_body.set(req_body);
        reqMsg.ReqMsg_body = reqbody;
        return reqMsg;
    }


    /**
     * 保险箱, dir & file Info 列表
     */
    private static MsgBody SafeBoxDirFileInfoList(Req_Arg_Base arg) {
        SafeBoxDirFileInfoListMsgReq_Arg ext_arg  = (SafeBoxDirFileInfoListMsgReq_Arg)arg;

        SafeBoxDirFileInfoListMsgReq req_body;
        req_body = new SafeBoxDirFileInfoListMsgReq();

        BytesValue safe_token = ext_arg.safe_token;
        if (safe_token != null) {
            req_body.safe_token.setValue(safe_token);
        }

        //safe_req
        if (ext_arg.safe_req != null) {
            req_body.safe_req.set(new DiskDirFileInfoListMsgReq());
            req_body.safe_req.count.setValue(ext_arg.safe_req.count);
            // The directory key is held in the argument as dirKey and is converted with
            // AssertUtil.toBytes and copied into a BytesValue before sending, while the other
            // builders pass their keys through as given.
            req_body.safe_req.dir_key.setValue(BytesValue.copyFrom(AssertUtil.toBytes(ext_arg.safe_req.dirKey)));
            req_body.safe_req.dir_name.setValue(ext_arg.safe_req.dir_name);
            req_body.safe_req.local_version.setValue(ext_arg.safe_req.getLocalVersion());
            req_body.safe_req.load_type.setValue(ext_arg.safe_req.getLoad_type());
            req_body.safe_req.get_abstract_url.setValue(ext_arg.safe_req.get_abstract_url);
        }

        MsgBody reqMsg = new MsgBody();
        ReqMsgBody reqbody = new ReqMsgBody();
        reqbody.SafeBoxDirFileInfoListMsgReq_body.set(req_body);
        reqMsg.ReqMsg_body = reqbody;
        return reqMsg;
    }


    /**
     * 创建
     */
    private static MsgBody SafeBoxDirCreate(Req_Arg_Base arg) {
        SafeBoxDirCreateMsgReq_Arg ext_arg = (SafeBoxDirCreateMsgReq_Arg)arg;

        SafeBoxDirCreateMsgReq req_body;
        req_body = new SafeBoxDirCreateMsgReq();

        //safeToken
        BytesValue safe_token = ext_arg.safe_token;
        if (safe_token != null) {
            req_body.safe_token.setValue(safe_token);
        }

        //safe_req
        if (ext_arg.safe_req != null) {
            req_body.safe_req.set(new DiskDirCreateMsgReq());
            req_body.safe_req.pdir_key.setValue(ext_arg.safe_req.getPdir_key());
            req_body.safe_req.ppdir_key.setValue(ext_arg.safe_req.getPpdir_key());
            req_body.safe_req.dir_attr.setValue(ext_arg.safe_req.getDir_attr());
            req_body.safe_req.dir_id.setValue(ext_arg.safe_req.getDir_id());
            req_body.safe_req.dir_name.setValue(ext_arg.safe_req.getDir_name());
        }

        MsgBody reqMsg = new MsgBody();
        ReqMsgBody reqbody = new ReqMsgBody();
        reqbody.SafeBoxDirCreateMsgReq_body.set(req_body);
        reqMsg.ReqMsg_body = reqbody;
        return reqMsg;
    }

    /**
     * 移动
     */
    private static MsgBody SafeBoxDirFileBatchMove(Req_Arg_Base arg) {
        SafeBoxDirFileBatchMoveMsgReq_Arg ext_arg = (SafeBoxDirFileBatchMoveMsgReq_Arg)arg;

        SafeBoxDirFileBatchMoveMsgReq req_body;
        req_body = new SafeBoxDirFileBatchMoveMsgReq();

        //safeToken
        BytesValue safe_token = ext_arg.safe_token;
        if (safe_token != null) {
            req_body.safe_token.setValue(safe_token);
        }

        //safe_req
        if (ext_arg.safe_req != null) {
            // When safe_req is null, no nested move request is attached and only the token, if
            // any, is sent.
            req_body.safe_req.set(new DiskDirFileBatchMoveMsgReq());
            req_body.safe_req.dst_pdir_key.setValue(ext_arg.safe_req.getDst_pdir_key());
            req_body.safe_req.dst_ppdir_key.setValue(ext_arg.safe_req.getDst_ppdir_key());
            req_body.safe_req.file_exist_option.setValue(ext_arg.safe_req.getOption_file_exists());
            req_body.safe_req.src_pdir_key.setValue(ext_arg.safe_req.getSrc_pdir_key());
            req_body.safe_req.src_ppdir_key.setValue(ext_arg.safe_req.getSrc_ppdir_key());

            // A null directory or file list is skipped, so a move may carry only files, only
            // directories, or neither.
            if (ext_arg.safe_req.getDir_list() != null) {
                for (BatchOpDirRename itemDir : ext_arg.safe_req.getDir_list()) {
                    req_body.safe_req.dir_list.add(itemDir);
                }
            }
            if (ext_arg.safe_req.getFile_list() != null) {
                for (BatchOpFileRename itemFile : ext_arg.safe_req.getFile_list()) {
                    req_body.safe_req.file_list.add(itemFile);
                }
            }
        }

        MsgBody reqMsg = new MsgBody();
        ReqMsgBody reqbody = new ReqMsgBody();
        reqbody.SafeBoxDirFileBatchMoveMsgReq_body.set(req_body);
        reqMsg.ReqMsg_body = reqbody;
        return reqMsg;
    }


    /**
     * 删除
     */
    private static MsgBody SafeBoxDirFileBatchDel(Req_Arg_Base arg) {
        SafeBoxDirFileBatchDelMsgReq_Arg ext_arg = (SafeBoxDirFileBatchDelMsgReq_Arg)arg;

        SafeBoxDirFileBatchDelMsgReq req_body;
        req_body = new SafeBoxDirFileBatchDelMsgReq();

        //safeToken
        BytesValue safe_token = ext_arg.safe_token;
        if (safe_token != null) {
            req_body.safe_token.setValue(safe_token);
        }

        //safe_req
        if (ext_arg.safe_req != null) {
            req_body.safe_req.set(new DiskDirFileBatchDeleteExMsgReq());
            // setAll is given the caller's lists with no null check here, unlike the item-by-item
            // copies with null guards in the move builders.
            req_body.safe_req.dir_list.setAll(ext_arg.safe_req.getDir_list());
            req_body.safe_req.file_list.setAll(ext_arg.safe_req.getFile_list());
        }

        MsgBody reqMsg = new MsgBody();
        ReqMsgBody reqbody = new ReqMsgBody();
        reqbody.SafeBoxDirFileBatchDelMsgReq_body.set(req_body);
        reqMsg.ReqMsg_body = reqbody;
        return reqMsg;
    }

    /**
     * 保险箱上传
     */
    private static MsgBody SafeBoxFileUpload(Req_Arg_Base arg) {
        SafeBoxFileUploadMsgReq_Arg ext_arg  = (SafeBoxFileUploadMsgReq_Arg)arg;

        SafeBoxFileUploadMsgReq req_body;
        req_body = new SafeBoxFileUploadMsgReq();

        //safe_req
        if (ext_arg.safe_req != null) {
            req_body.safe_req.set(new DiskFileUploadMsgReq());
            req_body.safe_req.file_attr.setValue(ext_arg.safe_req.getFile_attr());
            req_body.safe_req.file_attr_ctime.setValue(ext_arg.safe_req.getFile_create_time());
            req_body.safe_req.file_mtime.setValue(ext_arg.safe_req.getFile_modify_time());
            // file_md5 is only set when the caller supplies one, so a missing MD5 leaves the field
            // untouched, while the SHA and size are always copied.
            if (ext_arg.safe_req.getFile_md5() != null) {
                req_body.safe_req.file_md5.setValue(ext_arg.safe_req.getFile_md5());
            }
            req_body.safe_req.filename.setValue(ext_arg.safe_req.getFilename());
            req_body.safe_req.file_sha.setValue(ext_arg.safe_req.getFile_sha());
            req_body.safe_req.file_size.setValue(ext_arg.safe_req.getFile_size());

            req_body.safe_req.ext_info.org_file_size.setValue(ext_arg.safe_req.getOrgFile_size());
            req_body.safe_req.ext_info.org_file_sha.setValue(ext_arg.safe_req.getOrgFile_sha());
            req_body.safe_req.ext_info.width.setValue(ext_arg.safe_req.getWidth());
            req_body.safe_req.ext_info.height.setValue(ext_arg.safe_req.getHeight());

            req_body.safe_req.history_ctime.setValue(ext_arg.safe_req.getHistory_ctime());
            req_body.safe_req.file_exist_option.setValue(ext_arg.safe_req.getOption_file_exists());

            req_body.safe_req.first_256k_crc.setValue(ext_arg.safe_req.getFirst_256k_crc());

            req_body.safe_req.ppdir_key.setValue(ext_arg.safe_req.getPpdir_key());
            req_body.safe_req.pdir_key.setValue(ext_arg.safe_req.getPdir_key());
            req_body.safe_req.upload_type.setValue(ext_arg.safe_req.getUpload_type());

            // This runs after the four ext_info fields above were set one by one, so when
            // getExtInfo() is non-null the whole ext_info is replaced by it and those values are
            // overwritten; keep this step last.
            if (ext_arg.safe_req.getExtInfo() != null) {
                req_body.safe_req.ext_info.set(ext_arg.safe_req.getExtInfo());
            }
        }

        MsgBody reqMsg = new MsgBody();
        ReqMsgBody reqbody = new ReqMsgBody();
        reqbody.SafeBoxFileUploadMsgReq_body.set(req_body);
        reqMsg.ReqMsg_body = reqbody;
        return reqMsg;
    }

    /**
     * 保险箱下载
     */
    private static MsgBody SafeBoxFileBatchDownload(Req_Arg_Base arg) {
        SafeBoxFileBatchDownloadMsgReq_Arg ext_arg  = (SafeBoxFileBatchDownloadMsgReq_Arg)arg;


        SafeBoxFileBatchDownloadMsgReq req_body;
        req_body = new SafeBoxFileBatchDownloadMsgReq();

        if (ext_arg.safe_req != null) {

            DiskFileBatchDownloadMsgReq fileBatchDownload_body;
            fileBatchDownload_body = new DiskFileBatchDownloadMsgReq();

            // need_thumb and download_type are both driven by isDownloadThumbnail(), so the two
            // fields always agree for thumbnail requests.
            fileBatchDownload_body.need_thumb.setValue(ext_arg.safe_req.isDownloadThumbnail());

            // When a thumbnail is requested, download_type is forced to 1 and the caller's
            // download_type is ignored; otherwise the caller's value is sent unchanged.
            if (ext_arg.safe_req.isDownloadThumbnail()) {
                // thumbnail download type
                fileBatchDownload_body.download_type.setValue(1);
            } else {
                fileBatchDownload_body.download_type.setValue(ext_arg.safe_req.download_type);
            }

            // getFiles() is iterated without a null check, so a safe_req whose file list is null
            // throws NullPointerException, unlike the null-guarded lists in the move builders.
            for (DiskSimpleFileItem item : ext_arg.safe_req.getFiles()) {
                fileBatchDownload_body.file_list.add(item);
            }
            // The download body is filled completely before being attached to safe_req, whereas
            // the other builders attach an empty sub-request first and then set its fields in
            // place.
            req_body.safe_req.set(fileBatchDownload_body);
        }



        MsgBody reqMsg = new MsgBody();
        ReqMsgBody reqbody = new ReqMsgBody();
        reqbody.SafeBoxFileBatchDownloadMsgReq_body.set(req_body);
        reqMsg.ReqMsg_body = reqbody;
        return reqMsg;
    }

    /**
     * 保险箱 文档预览
     */
    private static MsgBody SafeBoxFileDocPreview(Req_Arg_Base arg) {
        SafeBoxFileDocPreviewMsgReq_Arg ext_arg = (SafeBoxFileDocPreviewMsgReq_Arg)arg;

        SafeBoxFileDocPreviewMsgReq req_body;
        req_body = new SafeBoxFileDocPreviewMsgReq();

        //safeToken
        BytesValue safe_token = ext_arg.safe_token;
        if (safe_token != null) {
            req_body.safe_token.setValue(safe_token);
        }

        //safe_req
        if (ext_arg.safe_req != null) {
            req_body.safe_req.set(new DiskFileDocDownloadAbsMsgReq());
            req_body.safe_req.file_id.setValue(ext_arg.safe_req.getFile_id());
            // pdir_key goes through the same AssertUtil.toBytes and BytesValue.copyFrom conversion
            // as the listing request's directory key.
            req_body.safe_req.pdir_key.setValue(BytesValue.copyFrom(AssertUtil.toBytes(ext_arg.safe_req.getPdir_key())));
        }

        MsgBody reqMsg = new MsgBody();
        ReqMsgBody reqbody = new ReqMsgBody();
        reqbody.SafeBoxFileDocPreviewMsgReq_body.set(req_body);
        reqMsg.ReqMsg_body = reqbody;
        return reqMsg;
    }

    /**
     * 保险箱--锁上保险箱
     */
    private static MsgBody SafeBoxLock(Req_Arg_Base arg) {
        SafeBoxLockMsgReq_Arg ext_arg = (SafeBoxLockMsgReq_Arg)arg;

        SafeBoxLockMsgReq req_body;
        req_body = new SafeBoxLockMsgReq();

        //safeToken
        BytesValue safe_token = ext_arg.safe_token;
        if (safe_token != null) {
            req_body.safe_token.setValue(safe_token);
        }

        MsgBody reqMsg = new MsgBody();
        ReqMsgBody reqbody = new ReqMsgBody();
        reqbody.SafeBoxLockMsgReq_body.set(req_body);
        reqMsg.ReqMsg_body = reqbody;
        return reqMsg;
    }

    /**
     * Password change sends the old and new safe keys, each only when non-null, and carries no
     * safe_token.
     */
    private static MsgBody SafeBoxPasswordMod(Req_Arg_Base arg) {
        SafeBoxPasswordModMsgReq_Arg ext_arg = (SafeBoxPasswordModMsgReq_Arg)arg;

        SafeBoxPasswordModMsgReq req_body;
        req_body = new SafeBoxPasswordModMsgReq();

        //old safe key
        BytesValue old_safe_key = ext_arg.old_safe_key;
        if (old_safe_key != null) {
            req_body.old_safe_key.setValue(old_safe_key);
        }

        //new safe key
        BytesValue new_safe_key = ext_arg.new_safe_key;
        if (new_safe_key != null) {
            req_body.new_safe_key.setValue(new_safe_key);
        }

        MsgBody reqMsg = new MsgBody();
        ReqMsgBody reqbody = new ReqMsgBody();
        reqbody.SafeBoxPasswordModMsgReq_body.set(req_body);
        reqMsg.ReqMsg_body = reqbody;
        return reqMsg;
    }

    /**
     * 保险箱 -- 文件移入
     */
    private static MsgBody SafeBoxMoveIn(Req_Arg_Base arg) {
        SafeBoxMoveInMsgReq_Arg ext_arg = (SafeBoxMoveInMsgReq_Arg)arg;

        SafeBoxMoveInMsgReq req_body;
        req_body = new SafeBoxMoveInMsgReq();

        // Move-in sends no safe_token and no nested safe_req; the option and both lists sit
        // directly on the request and are copied without null checks.
        req_body.file_exist_option.setValue(ext_arg.file_exist_option);
        req_body.dir_list.setAll(ext_arg.dir_list);
        req_body.file_list.setAll(ext_arg.file_list);

        MsgBody reqMsg = new MsgBody();
        ReqMsgBody reqbody = new ReqMsgBody();
        reqbody.SafeBoxMoveInMsgReq_body.set(req_body);
        reqMsg.ReqMsg_body = reqbody;
        return reqMsg;
    }


    /**
     * 保险箱 -- 文件移出，与正常file 移动接口一致
     */
    private static MsgBody SafeBoxMoveOut(Req_Arg_Base arg) {
        SafeBoxMoveOutMsgReq_Arg ext_arg  = (SafeBoxMoveOutMsgReq_Arg)arg;

        SafeBoxMoveOutMsgReq req_body;
        req_body = new SafeBoxMoveOutMsgReq();

        //safeToken
        BytesValue safe_token = ext_arg.safe_token;
        if (safe_token != null) {
            req_body.safe_token.setValue(safe_token);
        }

        //safe_req
        if (ext_arg.safe_req != null) {
            req_body.safe_req.set(new DiskDirFileBatchMoveMsgReq());
            req_body.safe_req.dst_pdir_key.setValue(ext_arg.safe_req.getDst_pdir_key());
            req_body.safe_req.dst_ppdir_key.setValue(ext_arg.safe_req.getDst_ppdir_key());
            req_body.safe_req.file_exist_option.setValue(ext_arg.safe_req.getOption_file_exists());
            req_body.safe_req.src_pdir_key.setValue(ext_arg.safe_req.getSrc_pdir_key());
            req_body.safe_req.src_ppdir_key.setValue(ext_arg.safe_req.getSrc_ppdir_key());

            if (ext_arg.safe_req.getDir_list() != null) {
                for (BatchOpDirRename itemDir : ext_arg.safe_req.getDir_list()) {
                    req_body.safe_req.dir_list.add(itemDir);
                }
            }
            if (ext_arg.safe_req.getFile_list() != null) {
                for (BatchOpFileRename itemFile : ext_arg.safe_req.getFile_list()) {
                    req_body.safe_req.file_list.add(itemFile);
                }
            }
        }

        MsgBody reqMsg = new MsgBody();
        ReqMsgBody reqbody = new ReqMsgBody();
        reqbody.SafeBoxMoveOutMsgReq_body.set(req_body);
        reqMsg.ReqMsg_body = reqbody;
        return reqMsg;
    }


    /**
     * 目录变更时间戳
     */
    private static MsgBody SafeBoxDirChangeTimeStGet(Req_Arg_Base arg) {

        SafeBoxDirChangeTimeStGetMsgReq_Arg ext_arg  = (SafeBoxDirChangeTimeStGetMsgReq_Arg)arg;

        SafeBoxDirChangeTimeStGetMsgReq req_body;
        req_body = new SafeBoxDirChangeTimeStGetMsgReq();

        //safeToken
        BytesValue safe_token = ext_arg.safe_token;
        if (safe_token != null) {
            req_body.safe_token.setValue(safe_token);
        }

        //safe_req
        if (ext_arg.safe_req != null) {

            req_body.safe_req.set(new DiskDirChangedTimeStampGetMsgReq());
            req_body.safe_req.local_version.setValue(ext_arg.safe_req.getLocalVersion());
        }

        MsgBody reqMsg = new MsgBody();
        ReqMsgBody reqbody = new ReqMsgBody();
        reqbody.SafeBoxDirChangeTimeStGetMsgReq_body.set(req_body);
        reqMsg.ReqMsg_body = reqbody;
        return reqMsg;
    }

    /**
     * GdtReportMsg
     */
    private static MsgBody GdtReport(Req_Arg_Base arg) {
        QQDiskReqArg.GdtReportMsgReq_Arg msg_body  = (QQDiskReqArg.GdtReportMsgReq_Arg)arg;

        VelneliaClient.GdtReportMsgReq req_body;
        req_body = new VelneliaClient.GdtReportMsgReq();

        // uni_id is only set when non-null, while gdt_appid, type and value are always copied as
        // given.
        if (msg_body.uni_id != null) {
            req_body.uni_id.setValue(msg_body.uni_id);
        }
        req_body.gdt_appid.setValue(msg_body.gdt_appid);
        req_body.type.setValue(msg_body.type);
        req_body.value.setValue(msg_body.value);

        MsgBody reqMsg = new MsgBody();
        ReqMsgBody reqbody = new ReqMsgBody();
        reqbody.GdtReportMsgReq_body.set(req_body);
        reqMsg.ReqMsg_body = reqbody;
        return reqMsg;
    }
}
