/*
 * Turns typed request arguments into serialized request messages for the client protocol.
 * getQueryBodyBytes(arg) first asks the argument to validate itself through checkArg, then
 * getQueryBody switches on arg.getCmd() to one private builder, which casts the argument to its
 * concrete subclass, fills one request message and hangs it on a ReqMsgBody inside a new MsgBody.
 * wrapperExtHead then adds language, team, group or safe-box data to that body's ext_req_head, and
 * the body is flagged and turned into bytes. A few builders call getExtReqHead first, so a
 * ReqMsgBody's ext_req_head is the state both steps share and extend. The generic
 * getQueryBodyBytes(cmd, reqImpl) skips the builders and attaches an already built message by
 * command number.
 */
package com.qq.qcloud.proto.helper;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.VelneliaClient.*;
import com.qq.qcloud.proto.helper.QQDiskReqArg.*;
import com.qq.qcloud.utils.AssertUtil;
import pb.BytesValue;
import java.util.ArrayList;
import java.util.List;
import android.text.TextUtils;
import com.qq.qcloud.utils.StringUtil;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.utils.ByteStringUtil;
import com.qq.qcloud.utils.CollectionUtils;
import app.friend.FriendEntry;
import com.qq.qcloud.login.LoginInfoHelper;
import com.qq.qcloud.utils.DeviceInfo;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.NetworkUtils2;
import com.qq.qcloud.proto.cmd.ExtReqHead;
import com.qq.qcloud.utils.international.LocaleUtils;
import util.DigestFormatter;
import app.auth2.TokenHelper;

public class SendPackageUtil {
    private static final String TAG = "SendPackageUtil";

    /**
     * getQueryBody sends cmd 28406 here. The arg parameter is never read, so no cast can fail for
     * this command, and the SafeBoxCheckStatusMsgReq is attached without any field set.
     */
    private static MsgBody SafeBoxCheckStatus(Req_Arg_Base arg) {
        SafeBoxCheckStatusMsgReq req_body;
        req_body = new SafeBoxCheckStatusMsgReq();

        MsgBody reqMsg = new MsgBody();
        ReqMsgBody reqbody = new ReqMsgBody();
        reqbody.SafeBoxCheckStatusMsgReq_body.set(req_body);
        // ReqMsg_body is assigned on the MsgBody itself; getQueryBodyBytes later reads this same
        // ReqMsgBody to add the ext head and to call setHasFlag, so the builder must leave a
        // ReqMsgBody there for the wrapping step to work on.
        reqMsg.ReqMsg_body = reqbody;
        return reqMsg;
    }

    /**
     * 重命名  rename file of  Safe Dir
     */
    private static MsgBody SafeBoxFileRename(Req_Arg_Base arg) {
        // getQueryBody routes cmd 28430 here. The cast throws ClassCastException when the argument
        // is another subclass of Req_Arg_Base; getQueryBodyBytes catches only
        // NullPointerException, so such a mismatch propagates to its caller instead of turning
        // into a null result.
        SafeBoxFileRenameMsgReq_Arg ext_arg = (SafeBoxFileRenameMsgReq_Arg)arg;

        SafeBoxFileRenameMsgReq req_body;
        req_body = new SafeBoxFileRenameMsgReq();

        //safeToken
        BytesValue safe_token = ext_arg.safe_token;
        // A null safe_token leaves the field unset rather than passing null to setValue. A
        // separate token can also travel in the ext head's safe_box_ext_info when wrapperExtHead
        // is called with a SecretExtHeadField.
        if (safe_token != null) {
            req_body.safe_token.setValue(safe_token);
        }

        //safe_req
        if (ext_arg.safe_req != null) {
            // With safe_req null the nested rename request is left out and only the token, if any,
            // is sent. Otherwise a new DiskFileRenameMsgReq is set first and its six fields are
            // then written through req_body.safe_req from the nested argument's public fields.
            // file_mtime is copied here, while createRenameFileMsgReqBody for plain disk renames
            // sends only the other five.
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
        // Handles cmd 28432 with the same token-plus-nested-request layout as the file rename. The
        // nested DiskDirAttrModifyMsgReq gets dir_key, dst_dir_name, pdir_key, ppdir_key and
        // src_dir_name from getters, the same five fields createDiskDirAttrModifyMsgReqBody sends
        // for cmd 2615.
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
            // The nested message is set before its fields are written, so every write below goes
            // through req_body.safe_req; a null safe_req skips this whole block and sends a
            // request holding at most the token.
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
        // Handles cmd 28410. Besides the optional token, this listing request nests a
        // DiskDirFileInfoListMsgReq; unlike createDiskDirFileInfoListMsgReqBody for cmd 2222 it
        // also copies dir_name.
        SafeBoxDirFileInfoListMsgReq_Arg ext_arg  = (SafeBoxDirFileInfoListMsgReq_Arg)arg;

        SafeBoxDirFileInfoListMsgReq req_body;
        req_body = new SafeBoxDirFileInfoListMsgReq();

        BytesValue safe_token = ext_arg.safe_token;
        if (safe_token != null) {
            req_body.safe_token.setValue(safe_token);
        }

        //safe_req
        if (ext_arg.safe_req != null) {
            // count, dir_name and get_abstract_url are read as public fields, local version and
            // load type through getters. dirKey is not set directly: it goes through
            // AssertUtil.toBytes and BytesValue.copyFrom first, the same conversion the plain disk
            // listing uses.
            req_body.safe_req.set(new DiskDirFileInfoListMsgReq());
            req_body.safe_req.count.setValue(ext_arg.safe_req.count);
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
        // Handles cmd 28431. pdir_key, ppdir_key, dir_attr, dir_id and dir_name are copied into a
        // nested DiskDirCreateMsgReq, field for field what createDiskDirCreateMsgReqBody sends for
        // cmd 2614, with the safe token kept beside it in the outer request.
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
        // Handles cmd 28433. The nested DiskDirFileBatchMoveMsgReq takes source and destination
        // parent keys, file_exist_option from getOption_file_exists(), and the directory and file
        // items to move.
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
            req_body.safe_req.set(new DiskDirFileBatchMoveMsgReq());
            req_body.safe_req.dst_pdir_key.setValue(ext_arg.safe_req.getDst_pdir_key());
            req_body.safe_req.dst_ppdir_key.setValue(ext_arg.safe_req.getDst_ppdir_key());
            req_body.safe_req.file_exist_option.setValue(ext_arg.safe_req.getOption_file_exists());
            req_body.safe_req.src_pdir_key.setValue(ext_arg.safe_req.getSrc_pdir_key());
            req_body.safe_req.src_ppdir_key.setValue(ext_arg.safe_req.getSrc_ppdir_key());

            // The two lists are checked separately, so a move may carry only directories, only
            // files, or both; a null list adds nothing, and items are appended one at a time in
            // list order.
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
        // Handles cmd 28425. The nested DiskDirFileBatchDeleteExMsgReq is the message
        // createDiskItemBatchDeleteMsgReqBody sends for cmd 2509; here both lists are handed to
        // setAll with no null check, where the move builders loop with checks.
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
        // Handles cmd 28415. This builder reads no safe_token; it fills only the nested
        // DiskFileUploadMsgReq, with the same fields, conditions and order as
        // createDiskFileUploadMsgReqBody for cmd 2301.
        SafeBoxFileUploadMsgReq_Arg ext_arg  = (SafeBoxFileUploadMsgReq_Arg)arg;

        SafeBoxFileUploadMsgReq req_body;
        req_body = new SafeBoxFileUploadMsgReq();

        //safe_req
        if (ext_arg.safe_req != null) {
            req_body.safe_req.set(new DiskFileUploadMsgReq());
            req_body.safe_req.file_attr.setValue(ext_arg.safe_req.getFile_attr());
            req_body.safe_req.file_attr_ctime.setValue(ext_arg.safe_req.getFile_create_time());
            req_body.safe_req.file_mtime.setValue(ext_arg.safe_req.getFile_modify_time());
            // file_md5 is optional and a null MD5 leaves the field unset, while filename, file_sha
            // and file_size below are set without any check.
            if (ext_arg.safe_req.getFile_md5() != null) {
                req_body.safe_req.file_md5.setValue(ext_arg.safe_req.getFile_md5());
            }
            req_body.safe_req.filename.setValue(ext_arg.safe_req.getFilename());
            req_body.safe_req.file_sha.setValue(ext_arg.safe_req.getFile_sha());
            req_body.safe_req.file_size.setValue(ext_arg.safe_req.getFile_size());

            // The four ext_info sub-fields are written one by one here; the whole ext_info message
            // from getExtInfo() is set only afterwards, at the end of the block.
            req_body.safe_req.ext_info.org_file_size.setValue(ext_arg.safe_req.getOrgFile_size());
            req_body.safe_req.ext_info.org_file_sha.setValue(ext_arg.safe_req.getOrgFile_sha());
            req_body.safe_req.ext_info.width.setValue(ext_arg.safe_req.getWidth());
            req_body.safe_req.ext_info.height.setValue(ext_arg.safe_req.getHeight());

            req_body.safe_req.history_ctime.setValue(ext_arg.safe_req.getHistory_ctime());
            req_body.safe_req.file_exist_option.setValue(ext_arg.safe_req.getOption_file_exists());

            // first_256k_crc is copied as the caller computed it; nothing in this class reads file
            // contents.
            req_body.safe_req.first_256k_crc.setValue(ext_arg.safe_req.getFirst_256k_crc());

            req_body.safe_req.ppdir_key.setValue(ext_arg.safe_req.getPpdir_key());
            req_body.safe_req.pdir_key.setValue(ext_arg.safe_req.getPdir_key());
            req_body.safe_req.upload_type.setValue(ext_arg.safe_req.getUpload_type());

            // This set runs after the individual ext_info writes above, so when getExtInfo() is
            // non-null that message is what ext_info.set receives last.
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
        // Handles cmd 28420. Unlike the other nested safe-box builders, the
        // DiskFileBatchDownloadMsgReq is built as a local object and set into safe_req at the end,
        // and no safe token is read.
        SafeBoxFileBatchDownloadMsgReq_Arg ext_arg  = (SafeBoxFileBatchDownloadMsgReq_Arg)arg;


        SafeBoxFileBatchDownloadMsgReq req_body;
        req_body = new SafeBoxFileBatchDownloadMsgReq();

        if (ext_arg.safe_req != null) {

            DiskFileBatchDownloadMsgReq fileBatchDownload_body;
            fileBatchDownload_body = new DiskFileBatchDownloadMsgReq();

            // need_thumb mirrors isDownloadThumbnail(), and the same flag decides download_type
            // just below.
            fileBatchDownload_body.need_thumb.setValue(ext_arg.safe_req.isDownloadThumbnail());

            // Thumbnail mode ignores the argument's download_type. For example, download_type 3
            // with isDownloadThumbnail() true is sent as 1; with it false, 3 is sent unchanged.
            if (ext_arg.safe_req.isDownloadThumbnail()) {
                // thumbnail download type
                fileBatchDownload_body.download_type.setValue(1);
            } else {
                fileBatchDownload_body.download_type.setValue(ext_arg.safe_req.download_type);
            }

            // getFiles() is iterated without a null check; a NullPointerException from a null list
            // reaches getQueryBodyBytes, which logs it and returns null instead of bytes.
            for (DiskSimpleFileItem item : ext_arg.safe_req.getFiles()) {
                fileBatchDownload_body.file_list.add(item);
            }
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
        // Handles cmd 28422. The nested request is a DiskFileDocDownloadAbsMsgReq, the message
        // createDiskFileDocDownloadAbsReqBody builds for cmd 2414; here pdir_key goes through
        // BytesValue.copyFrom, there through BytesValue.of, both after AssertUtil.toBytes.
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
        // Handles cmd 28409. The lock request carries only the safe token, so with a null token it
        // is attached with no field set.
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
     * Handles cmd 28404. The old and new safe keys are checked independently: either may be null
     * and is then left unset, so the request can carry one key, both or neither.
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
        // Handles cmd 28450. There is no safe token and no nested request: file_exist_option and
        // the directory and file lists sit directly on SafeBoxMoveInMsgReq, and both lists go to
        // setAll without a null check.
        SafeBoxMoveInMsgReq_Arg ext_arg = (SafeBoxMoveInMsgReq_Arg)arg;

        SafeBoxMoveInMsgReq req_body;
        req_body = new SafeBoxMoveInMsgReq();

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
        // Handles cmd 28451. The nested DiskDirFileBatchMoveMsgReq is filled with the same steps
        // as SafeBoxDirFileBatchMove; the two differ only in the outer message and the ReqMsgBody
        // slot, so a change to the move fields has to be made in both to keep them alike.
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

        // Handles cmd 28413. Only local_version is passed in the nested
        // DiskDirChangedTimeStampGetMsgReq, the same single field
        // createDiskDirChangedTimeStampGetMsgReqBody sends for cmd 2223.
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
        // Handles cmd 244301. uni_id is skipped when null; gdt_appid, type and value are copied
        // with no check, so whatever the argument holds for them is sent.
        QQDiskReqArg.GdtReportMsgReq_Arg msg_body  = (QQDiskReqArg.GdtReportMsgReq_Arg)arg;

        VelneliaClient.GdtReportMsgReq req_body;
        req_body = new VelneliaClient.GdtReportMsgReq();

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

    /**
     * Handles cmd 28403. safe_key and the safe strategy are each skipped when null, while
     * reset_password is copied unconditionally; the strategy object goes to safe_strategy.set as
     * it is, without conversion.
     */
    private static VelneliaClient.MsgBody SafeBoxPasswordSet(QQDiskReqArg.Req_Arg_Base arg)
    {
        QQDiskReqArg.SafeBoxPasswordSetMsgReq_Arg spsma = (QQDiskReqArg.SafeBoxPasswordSetMsgReq_Arg)arg;
        VelneliaClient.SafeBoxPasswordSetMsgReq spsmr = new VelneliaClient.SafeBoxPasswordSetMsgReq();
        if(spsma.safe_key != null){
            spsmr.safe_key.setValue(spsma.safe_key);
        }
        if(spsma.safeStrategy != null){
        	spsmr.safe_strategy.set(spsma.safeStrategy);
        }
        spsmr.reset_password.setValue(spsma.reset_password);
        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
        reqMsgBody.SafeBoxPasswordSetMsgReq_body.set(spsmr);
        msgBody.ReqMsg_body = reqMsgBody;
        return msgBody;	
    }
    /**
     * Handles cmd 28405. Only safe_key is sent, and when it is null the verify request is attached
     * with no field set.
     */
    private static VelneliaClient.MsgBody SafeBoxPasswordVerify(QQDiskReqArg.Req_Arg_Base arg)
    {
        QQDiskReqArg.SafeBoxPasswordVerifyMsgReq_Arg spvma = (QQDiskReqArg.SafeBoxPasswordVerifyMsgReq_Arg)arg;
        VelneliaClient.SafeBoxPasswordVerifyMsgReq spvmr = new VelneliaClient.SafeBoxPasswordVerifyMsgReq();
        if(spvma.safe_key != null){
            spvmr.safe_key.setValue(spvma.safe_key);
        }
        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
        reqMsgBody.SafeBoxPasswordVerifyMsgReq_body.set(spvmr);
        msgBody.ReqMsg_body = reqMsgBody;
        return msgBody;	
    }
    /**
     * Handles cmd 28440. It nests a FileDetailPictureMsgReq, the message
     * createFileDetailPictureMsgReq sends for cmd 245810, inside safe_req beside the optional
     * token; fileList is handed to setAll without a null check.
     */
    private static VelneliaClient.MsgBody SafeBoxPicFileDetail(QQDiskReqArg.Req_Arg_Base arg)
    {
        QQDiskReqArg.SafeBoxPicFileDetailMsgReq_Arg spfdma = (QQDiskReqArg.SafeBoxPicFileDetailMsgReq_Arg)arg;
        VelneliaClient.SafeBoxPicFileDetailMsgReq spfdmr = new VelneliaClient.SafeBoxPicFileDetailMsgReq();
        if(spfdma.safe_token != null){
            spfdmr.safe_token.setValue(spfdma.safe_token);
        }
        if(spfdma.safe_req != null){
        	spfdmr.safe_req.set(new VelneliaClient.FileDetailPictureMsgReq());
        	spfdmr.safe_req.file_list.setAll(spfdma.safe_req.fileList);
        }
        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
        reqMsgBody.SafeBoxPicFileDetailMsgReq_body.set(spfdmr);
        msgBody.ReqMsg_body = reqMsgBody;
        return msgBody;	
    }
    /**
     * Handles cmd 28408. The argument is never read and the request carries no fields, so any
     * subclass of Req_Arg_Base works here.
     */
    private static VelneliaClient.MsgBody SafeBoxPublicKeyGet(QQDiskReqArg.Req_Arg_Base arg)
    {
        VelneliaClient.SafeBoxPublicKeyGetMsgReq spkgmr = new VelneliaClient.SafeBoxPublicKeyGetMsgReq();
        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
        reqMsgBody.SafeBoxPublicKeyGetMsgReq_body.set(spkgmr);
        msgBody.ReqMsg_body = reqMsgBody;
        return msgBody;	
    }
    /**
     * Handles cmd 28407. The locally held local_safe_token is sent when present; a null one leaves
     * the request empty.
     */
    private static VelneliaClient.MsgBody SafeBoxRefreshToken(QQDiskReqArg.Req_Arg_Base arg)
    {
        QQDiskReqArg.SafeBoxRefreshTokenMsgReq_Arg srtma = (QQDiskReqArg.SafeBoxRefreshTokenMsgReq_Arg)arg;
        VelneliaClient.SafeBoxRefreshTokenMsgReq srtmr = new VelneliaClient.SafeBoxRefreshTokenMsgReq();
        if(srtma.local_safe_token != null){
            srtmr.local_safe_token.setValue(srtma.local_safe_token);
        }
        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
        reqMsgBody.SafeBoxRefreshTokenMsgReq_body.set(srtmr);
        msgBody.ReqMsg_body = reqMsgBody;
        return msgBody;	
    }
    /**
     * Handles cmd 28462 with the same optional safe_key and strategy as SafeBoxPasswordSet, plus
     * key_type copied unconditionally from keyType in place of reset_password.
     */
    private static VelneliaClient.MsgBody SafeBoxSafeStrategySet(QQDiskReqArg.Req_Arg_Base arg)
    {
        QQDiskReqArg.SafeBoxSetSafeStrategyMsgReq_Arg sssma = (QQDiskReqArg.SafeBoxSetSafeStrategyMsgReq_Arg)arg;
        VelneliaClient.SafeBoxSetSafeStrategyMsgReq sssmr = new VelneliaClient.SafeBoxSetSafeStrategyMsgReq();
        if(sssma.safe_key != null){
            sssmr.safe_key.setValue(sssma.safe_key);
        }
        if(sssma.safeStrategy != null){
        	sssmr.safe_strategy.set(sssma.safeStrategy);
        }
        sssmr.key_type.setValue(sssma.keyType);
        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
        reqMsgBody.SafeBoxSetSafeStrategyMsgReq_body.set(sssmr);
        msgBody.ReqMsg_body = reqMsgBody;
        return msgBody;	
    }
    /**
     * Handles cmd 246800. pdir_key and file_id are optional, while file_owner and the four
     * get/need flags are copied unconditionally. getCloudPlayTranscodeInfo for cmd 246801 uses the
     * same optional pair but only need_to_transcode of the flags.
     */
    private static VelneliaClient.MsgBody applyCloudPlay(QQDiskReqArg.Req_Arg_Base base) {

        QQDiskReqArg.CloudPlayApplyMsgReq_Arg arg = (QQDiskReqArg.CloudPlayApplyMsgReq_Arg)base;
        VelneliaClient.CloudPlayApplyMsgReq req = new VelneliaClient.CloudPlayApplyMsgReq();

        // These ifs have no braces, so only the single setValue after each test is conditional.
        if(arg.pdir_key != null)
            req.pdir_key.setValue(arg.pdir_key);
        if(arg.file_id != null)
            req.file_id.setValue(arg.file_id);
        req.file_owner.setValue(arg.file_owner);

        req.get_origin_play_info.setValue(arg.get_origin_play_info);
        req.get_hd_video_exists.setValue(arg.get_hd_video_exists);
        req.get_hd_play_info.setValue(arg.get_hd_play_info);
        req.need_to_transcode.setValue(arg.need_to_transcode);
        VelneliaClient.MsgBody body = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
        reqMsgBody.CloudPlayApplyMsgReq_body.set(req);
        body.ReqMsg_body = reqMsgBody;
        return body;
    }
    // Values of -1 or below leave the matching option unset.
    private static VelneliaClient.VelneliaShareAuthInfo convertAuthInfo(
			QQDiskReqArg.VelneliaShareReq_Arg.ShareAuthInfo authInfo) {
		// A null authInfo yields null rather than an empty VelneliaShareAuthInfo, so callers must
		// handle a null result.
		if(authInfo==null){
			return null;
		}
		// Each limit is tested separately. With access level 2, expiry -1 and limit 10, the result
		// holds auth_level 2 and limit_visit_count 10 while expired_time stays unset; a value of 0
		// passes the test and is sent.
		VelneliaClient.VelneliaShareAuthInfo auth = new VelneliaClient.VelneliaShareAuthInfo();
		if(authInfo.getAccessLevel()>-1){
			auth.auth_level.setValue(authInfo.getAccessLevel());
		}
		// The password is tested for null rather than against -1, so an empty string still reaches
		// pass_word.
		if(authInfo.getPassword()!=null){
			auth.pass_word.setValue(authInfo.getPassword());
		}
		if(authInfo.getExpiredTime()>-1){
			auth.expired_time.setValue(authInfo.getExpiredTime());
		}
		if(authInfo.getLimitCount()>-1){
			auth.limit_visit_count.setValue(authInfo.getLimitCount());
		}
		return auth;
	}
    /**
     * Handles cmd 203001 by sending the auto_update flag and the local version from the argument's
     * getters.
     */
    private static VelneliaClient.MsgBody createAutoUpdateGetNewVersionReqBody(QQDiskReqArg.Req_Arg_Base a)
            throws ProtoException
    {
        QQDiskReqArg.AutoUpdateGetNewVersionReq_Arg arg = (QQDiskReqArg.AutoUpdateGetNewVersionReq_Arg)a;
        VelneliaClient.AutoUpdateGetNewVersionReq req = new VelneliaClient.AutoUpdateGetNewVersionReq();
        req.auto_update.setValue(arg.isAuto_update());
        req.local_version.setValue(arg.getLocal_version());
        VelneliaClient.MsgBody msgbody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
        reqMsgBody.AutoUpdateGetNewVersionReq_body.set(req);
        msgbody.ReqMsg_body = reqMsgBody;
        return msgbody;
    }
    /**
     * Handles cmd 27070. All ids in mFeedIds are appended with one addAll call; the list is not
     * checked for null here.
     */
    private static VelneliaClient.MsgBody createBatchDelTorlaVelItemMsg(QQDiskReqArg.Req_Arg_Base base)
    {
        QQDiskReqArg.BatchDelTorlaVelItemMsgReq_Arg arg = (QQDiskReqArg.BatchDelTorlaVelItemMsgReq_Arg)base;
        VelneliaClient.BatchDelTorlaVelItemMsgReq req = new VelneliaClient.BatchDelTorlaVelItemMsgReq();
        req.feed_id_list.addAll(arg.mFeedIds);
        VelneliaClient.MsgBody body = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
        reqMsgBody.BatchDelTorlaVelItemMsgReq_body.set(req);
        body.ReqMsg_body = reqMsgBody;
        return body;
    }

    /**
     * Handles cmd 27010. local_version and is_day_feed are copied from the argument's public
     * fields with no checks.
     */
    private static VelneliaClient.MsgBody createCheckFeedListHasUpdateMsgBody(QQDiskReqArg.Req_Arg_Base base_arg) {
        QQDiskReqArg.CheckFeedListHasUpdateMsgReq_Arg arg =(QQDiskReqArg.CheckFeedListHasUpdateMsgReq_Arg)base_arg;
        VelneliaClient.CheckFeedListHasUpdateMsgReq req = new VelneliaClient.CheckFeedListHasUpdateMsgReq();
        req.local_version.setValue(arg.local_version);
        req.is_day_feed.setValue(arg.is_day_feed);
        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
        reqMsgBody.CheckFeedListHasUpdateMsgReq_body.set(req);
        msgBody.ReqMsg_body = reqMsgBody;
        return msgBody;
    }
    
    /**
     * Handles cmd 1001. File size, ukey, file key, upload domain and file name are copied as they
     * are; only the MD5 is converted, through AssertUtil.toBytes and BytesValue.copyFrom.
     */
    private static VelneliaClient.MsgBody createClientFileTransReqBody(QQDiskReqArg.Req_Arg_Base a)
            throws ProtoException
    {
        QQDiskReqArg.ClientFileTransQueryMsgReq_Arg arg = (QQDiskReqArg.ClientFileTransQueryMsgReq_Arg)a;
        VelneliaClient.ClientFileTransQueryMsgReq req = new VelneliaClient.ClientFileTransQueryMsgReq();
        req.file_size.setValue(arg.getFileSize());
        req.ukey.setValue(arg.getUkey());
        req.file_key.setValue(arg.getFileKey());
        req.upload_domain.setValue(arg.getUploadDomain());
        req.file_name.setValue(arg.getFileName());
        req.file_md5.setValue(BytesValue.copyFrom(AssertUtil.toBytes(arg.getMd5())));
        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
        reqMsgBody.ClientFileTransQueryMsgReq_body.set(req);
        msgBody.ReqMsg_body = reqMsgBody;
        return msgBody;
    }   
     
    /**
     * Handles cmd 244310. Both parts are optional: dir_info is copied field by field using
     * getValue on the argument's own wrappers, and each QQDiskReqArg.TypeFileInfo is rebuilt as a
     * VelneliaClient.TypeFileInfo in a list presized to the source size, then installed with one
     * setItems call.
     */
    private static VelneliaClient.MsgBody createClientLibReportMsg(QQDiskReqArg.Req_Arg_Base base) {
        QQDiskReqArg.ClientLibReportMsgReq_Arg arg =(QQDiskReqArg.ClientLibReportMsgReq_Arg)base;
        VelneliaClient.ClientLibReportMsgReq req=new VelneliaClient.ClientLibReportMsgReq();
        if(arg.dir_info!=null){
            req.dir_info.dir_count.setValue(arg.dir_info.dir_count.getValue());
            req.dir_info.dir_version.setValue(arg.dir_info.dir_version.getValue());
        }
        if(arg.type_file_infos!=null){
            List<VelneliaClient.TypeFileInfo> list = new ArrayList<VelneliaClient.TypeFileInfo>(arg.type_file_infos.size());
            for(QQDiskReqArg.TypeFileInfo fi:arg.type_file_infos){
                VelneliaClient.TypeFileInfo mRespTypeFileInfo = new VelneliaClient.TypeFileInfo();
                mRespTypeFileInfo.lib_id.setValue(fi.lib_id);
                mRespTypeFileInfo.total_count.setValue(fi.total_count);
                mRespTypeFileInfo.type_file_version.setValue(fi.type_file_version);
                list.add(mRespTypeFileInfo);
            }
            req.type_file_infos.setItems(list);
        }
        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        // This builder writes through msgBody.ReqMsg_body directly instead of assigning a freshly
        // built ReqMsgBody as most builders here do.
        msgBody.ReqMsg_body.ClientLibReportMsgReq_body.set(req);
        return msgBody;
    }
    
    
    /**
     * Handles cmd 13002. The local version is sent unconditionally, the device id only when it is
     * non-null.
     */
    private static VelneliaClient.MsgBody createClipBoardDownloadReqBody(QQDiskReqArg.Req_Arg_Base a)
            throws ProtoException
    {
        QQDiskReqArg.ClipBoardDownloadReq_Arg arg = (QQDiskReqArg.ClipBoardDownloadReq_Arg)a;
        VelneliaClient.ClipBoardDownloadReq req = new VelneliaClient.ClipBoardDownloadReq();
        req.local_version.setValue(arg.getLocal_version());
        if(arg.getDevice_id() !=null){
            req.device_id.setValue(arg.getDevice_id());
        }       
        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
        reqMsgBody.ClipBoardDownloadReq_body.set(req);
        msgBody.ReqMsg_body = reqMsgBody;
        return msgBody;
    }
    
    /**
     * Handles cmd 13001. The argument's whole msg_info message is set on the request unchanged.
     */
    private static VelneliaClient.MsgBody createClipBoardUploadReqBody(QQDiskReqArg.Req_Arg_Base a)
            throws ProtoException
    {
        QQDiskReqArg.ClipBoardUploadReq_Arg arg = (QQDiskReqArg.ClipBoardUploadReq_Arg)a;
        VelneliaClient.ClipBoardUploadReq req = new VelneliaClient.ClipBoardUploadReq();
        req.msg_info.set(arg.getMsg_info());
        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
        reqMsgBody.ClipBoardUploadReq_body.set(req);
        msgBody.ReqMsg_body = reqMsgBody;   
        return msgBody;
    }
    
    /**
     * Handles cmd 244300 and is public, so callers outside getQueryBody can build the same body;
     * the argument's table_push message is set on the request unchanged.
     */
    public static VelneliaClient.MsgBody createDataProxyReportMsgBody(QQDiskReqArg.Req_Arg_Base base)
    {
    	QQDiskReqArg.DataProxyReportMsgReq_Arg arg=(QQDiskReqArg.DataProxyReportMsgReq_Arg)base;
    	VelneliaClient.DataProxyReportMsgReq req=new VelneliaClient.DataProxyReportMsgReq();
    	req.table_push.set(arg.getTable_push());
    	VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
        reqMsgBody.DataProxyReportMsgReq_body.set(req);
        msgBody.ReqMsg_body = reqMsgBody;
    	return msgBody;
    }
    
    /**
     * Handles cmd 27072. One feed id plus two lists, file ids and dir keys, each appended with a
     * single addAll and no null check.
     */
    private static VelneliaClient.MsgBody createDelDirFileInFeedItemMsg(QQDiskReqArg.Req_Arg_Base base)
    {
        QQDiskReqArg.DelDirFileInFeedItemMsgReq_Arg arg = (QQDiskReqArg.DelDirFileInFeedItemMsgReq_Arg)base;
        VelneliaClient.DelDirFileInFeedItemMsgReq req = new VelneliaClient.DelDirFileInFeedItemMsgReq();
        req.feed_id.setValue(arg.feed_id);
	req.file_id_list.addAll(arg.file_id_list);
	req.dir_key_list.addAll(arg.dir_key_list);
        VelneliaClient.MsgBody body = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
        reqMsgBody.DelDirFileInFeedItemMsgReq_body.set(req);
        body.ReqMsg_body = reqMsgBody;
        return body;
    }
    /**
     * Handles cmd 207000. The argument is never read and the DiskConfigGetMsgReq is attached with
     * no field set.
     */
    private static VelneliaClient.MsgBody createDiskConfigGetReqBody(QQDiskReqArg.Req_Arg_Base a)
            throws ProtoException
    {
        VelneliaClient.DiskConfigGetMsgReq req = new VelneliaClient.DiskConfigGetMsgReq();
        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
        reqMsgBody.DiskConfigGetMsgReq_body.set(req);
        msgBody.ReqMsg_body = reqMsgBody;
        return msgBody;
    }
    /**
     * Handles cmd 2615. Both the old name (src_dir_name) and the new one (dst_dir_name) are sent
     * with the directory key and its two parent keys, all copied from getters without checks.
     */
    private static VelneliaClient.MsgBody createDiskDirAttrModifyMsgReqBody(QQDiskReqArg.Req_Arg_Base a)
            throws ProtoException
    {
        QQDiskReqArg.DiskDirAttrModifyMsgReq_Arg arg = (QQDiskReqArg.DiskDirAttrModifyMsgReq_Arg)a;
        VelneliaClient.DiskDirAttrModifyMsgReq req = new VelneliaClient.DiskDirAttrModifyMsgReq();
        req.dir_key.setValue(arg.getDir_key());
        req.dst_dir_name.setValue(arg.getDst_dir_name());
        req.pdir_key.setValue(arg.getPdir_key());
        req.ppdir_key.setValue(arg.getPpdir_key());
        req.src_dir_name.setValue(arg.getSrc_dir_name());
        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
        reqMsgBody.DiskDirAttrModifyMsgReq_body.set(req);
        msgBody.ReqMsg_body = reqMsgBody;
        return msgBody;
    }
    /**
     * Handles cmd 2223, sending only the local version from getLocalVersion().
     */
    private static VelneliaClient.MsgBody createDiskDirChangedTimeStampGetMsgReqBody(QQDiskReqArg.Req_Arg_Base a)
            throws ProtoException
    {
        QQDiskReqArg.DiskDirChangedTimeStampGetMsgReq_Arg arg = (QQDiskReqArg.DiskDirChangedTimeStampGetMsgReq_Arg)a;
        VelneliaClient.DiskDirChangedTimeStampGetMsgReq req = new VelneliaClient.DiskDirChangedTimeStampGetMsgReq();
        req.local_version.setValue(arg.getLocalVersion());
        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
        reqMsgBody.DiskDirChangedTimeStampGetMsgReq_body.set(req);
        msgBody.ReqMsg_body = reqMsgBody;
        return msgBody;
    }
    /**
     * Handles cmd 2614. dir_attr, dir_id and dir_name are sent under the parent keys pdir_key and
     * ppdir_key, all copied from getters without checks.
     */
    private static VelneliaClient.MsgBody createDiskDirCreateMsgReqBody(QQDiskReqArg.Req_Arg_Base a)
            throws ProtoException
    {
        QQDiskReqArg.DiskDirCreateMsgReq_Arg arg = (QQDiskReqArg.DiskDirCreateMsgReq_Arg)a;
        VelneliaClient.DiskDirCreateMsgReq req = new VelneliaClient.DiskDirCreateMsgReq();
        req.pdir_key.setValue(arg.getPdir_key());
        req.ppdir_key.setValue(arg.getPpdir_key());
        req.dir_attr.setValue(arg.getDir_attr());
        req.dir_id.setValue(arg.getDir_id());
        req.dir_name.setValue(arg.getDir_name());
        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
        reqMsgBody.DiskDirCreateMsgReq_body.set(req);
        msgBody.ReqMsg_body = reqMsgBody;
        return msgBody;
    }
    /**
     * Handles cmd 2618. Source and destination parent keys and file_exist_option (from
     * getOption_file_exists()) are copied directly; the directory and file lists are each
     * null-checked and appended item by item in order.
     */
    private static VelneliaClient.MsgBody createDiskDirFileBatchMoveMsgReqBody(QQDiskReqArg.Req_Arg_Base a)
            throws ProtoException
    {
        QQDiskReqArg.DiskDirFileBatchMoveMsgReq_Arg arg = (QQDiskReqArg.DiskDirFileBatchMoveMsgReq_Arg)a;
        VelneliaClient.DiskDirFileBatchMoveMsgReq req = new VelneliaClient.DiskDirFileBatchMoveMsgReq();
        req.dst_pdir_key.setValue(arg.getDst_pdir_key());
        req.dst_ppdir_key.setValue(arg.getDst_ppdir_key());
        req.file_exist_option.setValue(arg.getOption_file_exists());
        req.src_pdir_key.setValue(arg.getSrc_pdir_key());
        req.src_ppdir_key.setValue(arg.getSrc_ppdir_key());
        if(arg.getDir_list() != null){
            for(VelneliaClient.BatchOpDirRename dirlist : arg.getDir_list())
            {
                req.dir_list.add(dirlist);
            }
        }
        if(arg.getFile_list() != null){
            for(VelneliaClient.BatchOpFileRename filelist : arg.getFile_list())
            {
                req.file_list.add(filelist);
            }
        }
        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
        reqMsgBody.DiskDirFileBatchMoveMsgReq_body.set(req);
        msgBody.ReqMsg_body = reqMsgBody;
        return msgBody;
    }
    /**
     * Handles cmd 2222. count and get_abstract_url are public fields while local version and load
     * type come from getters; dirKey goes through AssertUtil.toBytes and BytesValue.copyFrom
     * before being set.
     */
    private static VelneliaClient.MsgBody createDiskDirFileInfoListMsgReqBody(QQDiskReqArg.Req_Arg_Base a)
            throws ProtoException
    {
        QQDiskReqArg.DiskDirFileInfoListReq_Arg arg = (QQDiskReqArg.DiskDirFileInfoListReq_Arg)a;
        VelneliaClient.DiskDirFileInfoListMsgReq req = new VelneliaClient.DiskDirFileInfoListMsgReq();
        req.count.setValue(arg.count);
        req.dir_key.setValue(BytesValue.copyFrom(AssertUtil.toBytes(arg.dirKey)));
        req.local_version.setValue(arg.getLocalVersion());
        req.load_type.setValue(arg.getLoad_type());
        req.get_abstract_url.setValue(arg.get_abstract_url);
        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
        reqMsgBody.DiskDirFileInfoListMsgReq_body.set(req);
        msgBody.ReqMsg_body = reqMsgBody;
        return msgBody;
    }

    /**
     * Handles cmd 2810. file_md5, file_sha, source and backup_dir_name are each skipped when null;
     * filename, the two file times, size and the four flags below are copied without checks.
     */
    private static VelneliaClient.MsgBody createDiskFileBackupReqBody(QQDiskReqArg.Req_Arg_Base req_Arg_Base) throws ProtoException {
        QQDiskReqArg.DiskFileBackupReq_Arg diskFileBackupReq_Arg = (QQDiskReqArg.DiskFileBackupReq_Arg) req_Arg_Base;
        VelneliaClient.DiskFileBackupReq diskFileBackupReq = new VelneliaClient.DiskFileBackupReq();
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
        // Here the argument's ext_info message is applied first and the four size, sha and
        // dimension fields are written after it, the reverse of the order in
        // createDiskFileUploadMsgReqBody.
        if (diskFileBackupReq_Arg.getExt_info() != null) {
            diskFileBackupReq.ext_info.set(diskFileBackupReq_Arg.getExt_info());
        }
        if (diskFileBackupReq.ext_info != null) {
            diskFileBackupReq.ext_info.org_file_sha.setValue(diskFileBackupReq_Arg.getOrgFile_sha());
            diskFileBackupReq.ext_info.org_file_size.setValue(diskFileBackupReq_Arg.getOrgFile_size());
            diskFileBackupReq.ext_info.width.setValue(diskFileBackupReq_Arg.getWidth());
            diskFileBackupReq.ext_info.height.setValue(diskFileBackupReq_Arg.getHeight());
        }
        if (diskFileBackupReq_Arg.getBackup_dir_name() != null) {
            diskFileBackupReq.backup_dir_name.setValue(diskFileBackupReq_Arg.getBackup_dir_name());
        }
        // auto_flag, file_exist_option, upload_type and first_256k_crc are copied from getters
        // with no checks.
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

    /**
     * Handles cmd 2402 with the same thumbnail rule as SafeBoxFileBatchDownload:
     * isDownloadThumbnail() true sends download_type 1 regardless of the argument, otherwise the
     * argument's download_type is sent. getFiles() is not checked for null.
     */
    private static VelneliaClient.MsgBody createDiskFileBatchDownloadMsgReqBody(QQDiskReqArg.Req_Arg_Base req_Arg_Base) throws ProtoException {
        QQDiskReqArg.DiskFileBatchDownloadMsgReq_Arg diskFileBatchDownloadMsgReq_Arg = (QQDiskReqArg.DiskFileBatchDownloadMsgReq_Arg) req_Arg_Base;
        VelneliaClient.DiskFileBatchDownloadMsgReq diskFileBatchDownloadMsgReq = new VelneliaClient.DiskFileBatchDownloadMsgReq();
        diskFileBatchDownloadMsgReq.need_thumb.setValue(diskFileBatchDownloadMsgReq_Arg.isDownloadThumbnail());
        if (diskFileBatchDownloadMsgReq_Arg.isDownloadThumbnail()) {
            diskFileBatchDownloadMsgReq.download_type.setValue(1);
        } else {
            diskFileBatchDownloadMsgReq.download_type.setValue(diskFileBatchDownloadMsgReq_Arg.download_type);
        }
        for (VelneliaClient.DiskSimpleFileItem item : diskFileBatchDownloadMsgReq_Arg.getFiles()) {
            diskFileBatchDownloadMsgReq.file_list.add(item);
        }
        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
        reqMsgBody.DiskFileBatchDownloadMsgReq_body.set(diskFileBatchDownloadMsgReq);
        msgBody.ReqMsg_body = reqMsgBody;
        return msgBody;
    }

    /**
     * Handles cmd 2206. Every item of the public fileIds list is appended in order; the list is
     * not checked for null.
     */
    private static VelneliaClient.MsgBody createDiskFileBatchQueryMsgReqBody(QQDiskReqArg.Req_Arg_Base req_Arg_Base) throws ProtoException {
        QQDiskReqArg.DiskFileBatchQueryMsgReqArg diskFileBatchQueryMsgReqArg = (QQDiskReqArg.DiskFileBatchQueryMsgReqArg) req_Arg_Base;
        VelneliaClient.DiskFileBatchQueryMsgReq diskFileBatchQueryMsgReq = new VelneliaClient.DiskFileBatchQueryMsgReq();
        for (VelneliaClient.DiskSimpleFileItem item : diskFileBatchQueryMsgReqArg.fileIds) {
            diskFileBatchQueryMsgReq.file_list.add(item);
        }
        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
        reqMsgBody.DiskFileBatchQueryMsgReq_body.set(diskFileBatchQueryMsgReq);
        msgBody.ReqMsg_body = reqMsgBody;
        return msgBody;
    }

    /**
     * Handles cmd 2606. The two parent keys are set once for the whole batch, then every
     * BatchOpFileRename from getFile_list() is appended; that list is not checked for null.
     */
    private static VelneliaClient.MsgBody createDiskFileBatchRenameMsgReqBody(QQDiskReqArg.Req_Arg_Base req_Arg_Base) throws ProtoException {
        QQDiskReqArg.DiskFileBatchRenameMsgReq_Arg diskFileBatchRenameMsgReq_Arg = (QQDiskReqArg.DiskFileBatchRenameMsgReq_Arg) req_Arg_Base;
        VelneliaClient.DiskFileBatchRenameMsgReq diskFileBatchRenameMsgReq = new VelneliaClient.DiskFileBatchRenameMsgReq();
        diskFileBatchRenameMsgReq.pdir_key.setValue(diskFileBatchRenameMsgReq_Arg.getPdir_key());
        diskFileBatchRenameMsgReq.ppdir_key.setValue(diskFileBatchRenameMsgReq_Arg.getPpdir_key());
        for (VelneliaClient.BatchOpFileRename rename : diskFileBatchRenameMsgReq_Arg.getFile_list()) {
            diskFileBatchRenameMsgReq.file_list.add(rename);
        }
        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
        reqMsgBody.DiskFileBatchRenameMsgReq_body.set(diskFileBatchRenameMsgReq);
        msgBody.ReqMsg_body = reqMsgBody;
        return msgBody;
    }

    /**
     * Handles cmd 2302. file_id, filename, file_sha and the two parent keys are copied from
     * getters; no size or time fields are sent, unlike the first upload request.
     */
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

    /**
     * Handles cmd 2626. The source file and its parent key plus the destination parent keys are
     * copied without checks; note the request field here is src_fileid, while the decompress query
     * request names it src_file_id.
     */
    private static VelneliaClient.MsgBody createDiskFileDecompressMsgReqBody(QQDiskReqArg.Req_Arg_Base req_Arg_Base) throws ProtoException {
        QQDiskReqArg.DiskFileDecompressMsgReq_Arg diskFileDecompressMsgReq_Arg = (QQDiskReqArg.DiskFileDecompressMsgReq_Arg) req_Arg_Base;
        VelneliaClient.DiskFileDecompressMsgReq diskFileDecompressMsgReq = new VelneliaClient.DiskFileDecompressMsgReq();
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

    /**
     * Handles cmd 2224. Only the source parent key and source file id are sent, the latter from
     * getSrc_fileid() into src_file_id.
     */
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

    /**
     * Handles cmd 2414 and is public. pdir_key goes through AssertUtil.toBytes and BytesValue.of;
     * SafeBoxFileDocPreview uses BytesValue.copyFrom for the same field.
     */
    public static VelneliaClient.MsgBody createDiskFileDocDownloadAbsReqBody(QQDiskReqArg.Req_Arg_Base req_Arg_Base) throws ProtoException {
        QQDiskReqArg.DiskFileDocDownloadAbsMsgReq_Arg diskFileDocDownloadAbsMsgReq_Arg = (QQDiskReqArg.DiskFileDocDownloadAbsMsgReq_Arg) req_Arg_Base;
        VelneliaClient.DiskFileDocDownloadAbsMsgReq diskFileDocDownloadAbsMsgReq = new VelneliaClient.DiskFileDocDownloadAbsMsgReq();
        diskFileDocDownloadAbsMsgReq.file_id.setValue(diskFileDocDownloadAbsMsgReq_Arg.getFile_id());
        diskFileDocDownloadAbsMsgReq.pdir_key.setValue(BytesValue.of(AssertUtil.toBytes(diskFileDocDownloadAbsMsgReq_Arg.getPdir_key())));
        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
        reqMsgBody.DiskFileDocDownloadAbsMsgReq_body.set(diskFileDocDownloadAbsMsgReq);
        msgBody.ReqMsg_body = reqMsgBody;
        return msgBody;
    }

    /**
     * Handles cmd 2303. All values are read as public fields of the argument; its fill_attr field
     * feeds the request's file_attr.
     */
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
        // TextUtils.isEmpty treats null and a zero-length string alike, so either leaves filename
        // unset; any other name is sent.
        if (!TextUtils.isEmpty(diskFileOverWriteMsgReq_Arg.filename)) {
            diskFileOverWriteMsgReq.filename.setValue(diskFileOverWriteMsgReq_Arg.filename);
        }
        diskFileOverWriteMsgReq.option.setValue(diskFileOverWriteMsgReq_Arg.option);
        // ext_info is optional and set as a whole message; option and cover_version above are
        // copied without checks.
        if (diskFileOverWriteMsgReq_Arg.ext_info != null) {
            diskFileOverWriteMsgReq.ext_info.set(diskFileOverWriteMsgReq_Arg.ext_info);
        }
        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
        reqMsgBody.DiskFileOverWriteMsgReq_body.set(diskFileOverWriteMsgReq);
        msgBody.ReqMsg_body = reqMsgBody;
        return msgBody;
    }

    /**
     * Handles cmd 2625. A null getFileList() adds no files, but add_star is still copied from
     * isAdd_star().
     */
    private static VelneliaClient.MsgBody createDiskFileStarSetMsgReqBody(QQDiskReqArg.Req_Arg_Base req_Arg_Base) throws ProtoException {
        QQDiskReqArg.DiskFileStarSetMsgReq_Arg diskFileStarSetMsgReq_Arg = (QQDiskReqArg.DiskFileStarSetMsgReq_Arg) req_Arg_Base;
        VelneliaClient.DiskFileStarSetMsgReq diskFileStarSetMsgReq = new VelneliaClient.DiskFileStarSetMsgReq();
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

    /**
     * Handles cmd 2301. file_md5 and ext_info are the only optional values; ext_info's four
     * sub-fields are written first and the whole message from getExtInfo(), when non-null, is set
     * last.
     */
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
        if (diskFileUploadMsgReq_Arg.getExtInfo() != null) {
            diskFileUploadMsgReq.ext_info.set(diskFileUploadMsgReq_Arg.getExtInfo());
        }
        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
        reqMsgBody.DiskFileUploadMsgReq_body.set(diskFileUploadMsgReq);
        msgBody.ReqMsg_body = reqMsgBody;
        return msgBody;
    }

    /**
     * Handles cmd 2509. It builds the DiskDirFileBatchDeleteExMsgReq that SafeBoxDirFileBatchDel
     * nests, filling both lists with addAll from getters rather than setAll.
     */
    private static VelneliaClient.MsgBody createDiskItemBatchDeleteMsgReqBody(QQDiskReqArg.Req_Arg_Base req_Arg_Base) throws ProtoException {
        QQDiskReqArg.DiskItemBatchDeleteMsgReq_Arg diskItemBatchDeleteMsgReq_Arg = (QQDiskReqArg.DiskItemBatchDeleteMsgReq_Arg) req_Arg_Base;
        VelneliaClient.DiskDirFileBatchDeleteExMsgReq diskDirFileBatchDeleteExMsgReq = new VelneliaClient.DiskDirFileBatchDeleteExMsgReq();
        diskDirFileBatchDeleteExMsgReq.dir_list.addAll(diskItemBatchDeleteMsgReq_Arg.getDir_list());
        diskDirFileBatchDeleteExMsgReq.file_list.addAll(diskItemBatchDeleteMsgReq_Arg.getFile_list());
        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
        reqMsgBody.DiskDirFileBatchDeleteExMsgReq_body.set(diskDirFileBatchDeleteExMsgReq);
        msgBody.ReqMsg_body = reqMsgBody;
        return msgBody;
    }

    /**
     * Handles cmd 2803. Like the file backup for cmd 2810, it adds auto_create_user and has no
     * source field; ext_info is applied before the four size, sha and dimension fields are
     * written.
     */
    private static VelneliaClient.MsgBody createDiskPicBackupReqBody(QQDiskReqArg.Req_Arg_Base req_Arg_Base) throws ProtoException {
        QQDiskReqArg.DiskPicBackupReq_Arg diskPicBackupReq_Arg = (QQDiskReqArg.DiskPicBackupReq_Arg) req_Arg_Base;
        VelneliaClient.DiskPicBackupReq diskPicBackupReq = new VelneliaClient.DiskPicBackupReq();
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

    /**
     * Handles cmd 2624. The destination group comes from getGroup_id() and the source group from
     * getSrcGroupId(); a null item list moves no files.
     */
    private static VelneliaClient.MsgBody createDiskPicGroupIDMoveMsgReqBody(QQDiskReqArg.Req_Arg_Base req_Arg_Base) throws ProtoException {
        QQDiskReqArg.DiskPicGroupIDMoveMsgReq_Arg diskPicGroupIDMoveMsgReq_Arg = (QQDiskReqArg.DiskPicGroupIDMoveMsgReq_Arg) req_Arg_Base;
        VelneliaClient.DiskPicGroupIDMoveMsgReq diskPicGroupIDMoveMsgReq = new VelneliaClient.DiskPicGroupIDMoveMsgReq();
        diskPicGroupIDMoveMsgReq.dst_group_id.setValue(diskPicGroupIDMoveMsgReq_Arg.getGroup_id());
        diskPicGroupIDMoveMsgReq.src_group_id.setValue(diskPicGroupIDMoveMsgReq_Arg.getSrcGroupId());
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

    /**
     * Handles cmd 2801. Compared with the pic backup for cmd 2803, no file times, backup dir, auto
     * flag or first_256k_crc are sent; ext_info is taken whole from getExt_info() when non-null.
     */
    private static VelneliaClient.MsgBody createDiskPicUploadReqBody(QQDiskReqArg.Req_Arg_Base req_Arg_Base) throws ProtoException {
        QQDiskReqArg.DiskPicUploadReq_Arg diskPicUploadReq_Arg = (QQDiskReqArg.DiskPicUploadReq_Arg) req_Arg_Base;
        VelneliaClient.DiskPicUploadReq diskPicUploadReq = new VelneliaClient.DiskPicUploadReq();
        diskPicUploadReq.auto_create_user.setValue(diskPicUploadReq_Arg.isAuto_create_user());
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
     * Handles cmd 2703 and is public. The cast is the argument's only use; the recycle clear
     * request carries no fields.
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

    /**
     * Handles cmd 2708. Every directory and file restore item is appended, with no null check on
     * either list. Destination keys are optional: an empty or null string leaves dst_pdir_key or
     * dst_ppdir_key unset, otherwise the text goes through StringUtil.toBytesValue.
     */
    public static VelneliaClient.MsgBody createDiskRecycleDirFileBatchRestoreMsgReqBody(QQDiskReqArg.Req_Arg_Base req_Arg_Base) throws ProtoException {
        QQDiskReqArg.DiskRecycleDirFileBatchRestoreMsgReq_Arg diskRecycleDirFileBatchRestoreMsgReq_Arg = (QQDiskReqArg.DiskRecycleDirFileBatchRestoreMsgReq_Arg) req_Arg_Base;
        VelneliaClient.DiskRecycleDirFileBatchRestoreMsgReq diskRecycleDirFileBatchRestoreMsgReq = new VelneliaClient.DiskRecycleDirFileBatchRestoreMsgReq();
        for (VelneliaClient.DiskRecycleDirRestoreReqItem dirItem : diskRecycleDirFileBatchRestoreMsgReq_Arg.getDir_list()) {
            diskRecycleDirFileBatchRestoreMsgReq.dir_list.add(dirItem);
        }
        for (VelneliaClient.DiskRecycleFileRestoreReqItem fileItem : diskRecycleDirFileBatchRestoreMsgReq_Arg.getFile_list()) {
            diskRecycleDirFileBatchRestoreMsgReq.file_list.add(fileItem);
        }
        if (!TextUtils.isEmpty(diskRecycleDirFileBatchRestoreMsgReq_Arg.getDstParentDirKey())) {
            diskRecycleDirFileBatchRestoreMsgReq.dst_pdir_key.setValue(StringUtil.toBytesValue(diskRecycleDirFileBatchRestoreMsgReq_Arg.getDstParentDirKey()));
        }
        if (!TextUtils.isEmpty(diskRecycleDirFileBatchRestoreMsgReq_Arg.getDstGrandpaDirKey())) {
            diskRecycleDirFileBatchRestoreMsgReq.dst_ppdir_key.setValue(StringUtil.toBytesValue(diskRecycleDirFileBatchRestoreMsgReq_Arg.getDstGrandpaDirKey()));
        }
        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
        reqMsgBody.DiskRecycleDirFileBatchRestoreMsgReq_body.set(diskRecycleDirFileBatchRestoreMsgReq);
        // This builder and the recycle clear builder also call setHasFlag(true) on their own body
        // slot; getQueryBodyBytes itself flags only ReqMsg_body and the MsgBody.
        reqMsgBody.DiskRecycleDirFileBatchRestoreMsgReq_body.setHasFlag(true);
        msgBody.ReqMsg_body = reqMsgBody;
        return msgBody;
    }
    /**
     * Handles cmd 2710. Every directory and file item is appended in order, with no null check on
     * either list, and the body slot gets setHasFlag(true) as in the restore builder.
     */
    public static VelneliaClient.MsgBody createDiskRecycleDirFileClearMsgReqBody(QQDiskReqArg.Req_Arg_Base arg) throws
            ProtoException
    {
        QQDiskReqArg.DiskRecycleDirFileCleareMsgReq_Arg realArg = (QQDiskReqArg.DiskRecycleDirFileCleareMsgReq_Arg) arg;
        VelneliaClient.DiskRecycleDirFileClearMsgReq diskRecycleDirFileClearMsgReq = new
                VelneliaClient.DiskRecycleDirFileClearMsgReq();
        for (VelneliaClient.DiskRecycleDirItem item : realArg.getDir_list())
            diskRecycleDirFileClearMsgReq.dir_list.a(item);

        for (VelneliaClient.DiskRecycleFileItem item : realArg.getFile_list())
            diskRecycleDirFileClearMsgReq.file_list.a(item);

        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
        reqMsgBody.DiskRecycleDirFileClearMsgReq_body.set(diskRecycleDirFileClearMsgReq);
        reqMsgBody.DiskRecycleDirFileClearMsgReq_body.setHasFlag(true);
        msgBody.ReqMsg_body = reqMsgBody;
        return msgBody;
    }

    /**
     * Handles cmd 2702. start, count, pattern, sort field (from getSort_fild()), reverse order and
     * the abstract-url flag are read from getters without checks.
     */
    public static VelneliaClient.MsgBody createDiskRecycleListMsgReqBody(QQDiskReqArg.Req_Arg_Base arg) throws
            ProtoException
    {
        QQDiskReqArg.DiskRecycleListMsgReq_Arg realArg = (QQDiskReqArg.DiskRecycleListMsgReq_Arg) arg;
        VelneliaClient.DiskRecycleListMsgReq diskRecycleListMsgReq = new VelneliaClient.DiskRecycleListMsgReq();
        diskRecycleListMsgReq.start.d(realArg.getStart());
        diskRecycleListMsgReq.count.d(realArg.getCount());
        diskRecycleListMsgReq.pattern.d(realArg.getPattern());
        diskRecycleListMsgReq.sort_field.d(realArg.getSort_fild());
        diskRecycleListMsgReq.reverse_order.d(realArg.isReverse_order());
        diskRecycleListMsgReq.get_abstract_url.d(realArg.isGet_abstract_url());

        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
        reqMsgBody.DiskRecycleListMsgReq_body.set(diskRecycleListMsgReq);
        msgBody.ReqMsg_body = reqMsgBody;
        return msgBody;
    }

    //获取快过期的文件和文件夹的数量
    public static VelneliaClient.MsgBody createDiskRecycleOverdueDirFileNumGetMsgReqBody(QQDiskReqArg.Req_Arg_Base arg)
            throws ProtoException
    {

        // Handles cmd 2709. The cast is the argument's only use, so a wrong subclass still throws,
        // but the request itself carries no fields.
        QQDiskReqArg.DiskRecycleOverdueDirFileNumGetMsgReq_Arg realArg = (QQDiskReqArg
                .DiskRecycleOverdueDirFileNumGetMsgReq_Arg) arg;
        VelneliaClient.DiskRecycleOverdueDirFileNumGetMsgReq numGetMsgReq = new VelneliaClient
                .DiskRecycleOverdueDirFileNumGetMsgReq();
        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
        reqMsgBody.DiskRecycleOverdueDirFileNumGetMsgReq_body.set(numGetMsgReq);
        msgBody.ReqMsg_body = reqMsgBody;
        return msgBody;
    }

    /**
     * Handles cmd 2508. Every DiskTempFileItem from getFileList() is appended; the list is not
     * checked for null.
     */
    private static VelneliaClient.MsgBody createDiskTempFileBatchDeleteMsgReqBody(QQDiskReqArg.Req_Arg_Base arg) throws
            ProtoException
    {
        QQDiskReqArg.DiskTempFileBatchDeleteMsgReq_Arg realArg = (QQDiskReqArg
                .DiskTempFileBatchDeleteMsgReq_Arg) arg;
        VelneliaClient.DiskTempFileBatchDeleteMsgReq req = new VelneliaClient.DiskTempFileBatchDeleteMsgReq();
        for (VelneliaClient.DiskTempFileItem item : realArg.getFileList())
            req.file_list.a(item);
        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
        reqMsgBody.DiskTempFileBatchDeleteMsgReq_body.set(req);
        msgBody.ReqMsg_body = reqMsgBody;
        return msgBody;
    }

    /**
     * Handles cmd 2225. Six flags are read from the argument's public fields; getHighSpeedFlow
     * feeds get_high_speed_flow_info, the one name that does not match.
     */
    private static VelneliaClient.MsgBody createDiskUserConfigGetMsg(QQDiskReqArg.Req_Arg_Base arg) {
        QQDiskReqArg.DiskUserConfigGetMsgReq_Arg realArg = (QQDiskReqArg
                .DiskUserConfigGetMsgReq_Arg) arg;
        VelneliaClient.DiskUserConfigGetMsgReq req = new VelneliaClient.DiskUserConfigGetMsgReq();
        req.get_upload_flow.d(realArg.get_upload_flow);
        req.get_coupon.d(realArg.get_coupon);
        req.get_vip.d(realArg.get_vip);
        req.get_od_coupon.d(realArg.get_od_coupon);
        req.get_backup_control.d(realArg.get_backup_control);
        req.get_high_speed_flow_info.d(realArg.getHighSpeedFlow);
        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
        reqMsgBody.DiskUserConfigGetMsgReq_body.set(req);
        msgBody.ReqMsg_body = reqMsgBody;
        return msgBody;
    }

    /**
     * Handles cmd 2201. Five values come from the argument's getters, four flags are fixed, and an
     * ext head is added before getQueryBodyBytes runs wrapperExtHead on top of it.
     */
    private static VelneliaClient.MsgBody createDiskUserInfoGetMsgReqBody(QQDiskReqArg.Req_Arg_Base arg) throws
            ProtoException
    {
        VelneliaClient.MsgBody msgBody;
        VelneliaClient.ReqMsgBody reqMsgBody;

        QQDiskReqArg.DiskUserInfoGetMsgReq_Arg realArg = (QQDiskReqArg.DiskUserInfoGetMsgReq_Arg) arg;
        VelneliaClient.DiskUserInfoGetMsgReq req = new VelneliaClient.DiskUserInfoGetMsgReq();
        req.auto_create_user.d(realArg.isAuto_create_user());
        req.show_migrate_favorites.d(realArg.isShow_migrate_favorites());
        req.show_qqdisk_migrate.d(realArg.isShow_qqdisk_migrate());
        req.flash_image_width.d(realArg.getFlash_image_width());
        req.flash_image_height.d(realArg.getFlash_image_height());
        // These four flags are given the literal true whatever the argument holds.
        req.is_get_tag_flag.d(true);
        req.is_get_velnelia_flag.d(true);
        req.is_get_user_reward_info.d(true);
        req.is_get_clean_info.d(true);
        msgBody = new VelneliaClient.MsgBody();
        reqMsgBody = new VelneliaClient.ReqMsgBody();
        // The ext head is built only after DiskUserInfoGetMsgReq_body is set. When isWxLogin() is
        // false it gets a keytype-8 head, which needs LoginInfo and can throw ProtoException -1081
        // out through getQueryBodyBytes.
        reqMsgBody.DiskUserInfoGetMsgReq_body.set(req);
        //微信登录时不带扩展请求头
        if (!VelneliaApplication.getInstance().isWxLogin())
            reqMsgBody.ext_req_head.set(getExtReqHead(8, reqMsgBody));
        msgBody.ReqMsg_body = reqMsgBody;
        return msgBody;
    }

    /**
     * Handles cmd 248605. fileFaceItemList is handed over as one list, and the body is written
     * through msgBody.ReqMsg_body without creating a new ReqMsgBody.
     */
    private static VelneliaClient.MsgBody createFaceBatchDelete(QQDiskReqArg.Req_Arg_Base arg) {
        QQDiskReqArg.FaceBatchDeleteReq_Arg realArg = (QQDiskReqArg.FaceBatchDeleteReq_Arg) arg;
        VelneliaClient.FaceBatchDeleteMsgReq faceBatchDeleteMsgReq = new VelneliaClient.FaceBatchDeleteMsgReq();
        faceBatchDeleteMsgReq.file_face_item_list.h(realArg.fileFaceItemList);

        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        msgBody.ReqMsg_body.FaceBatchDeleteMsgReq_body.set(faceBatchDeleteMsgReq);
        return msgBody;
    }

    /**
     * Handles cmd 248604. dstGroupID and fileFaceItemList come from the argument's public fields;
     * like the other face builders it writes through msgBody.ReqMsg_body directly.
     */
    private static VelneliaClient.MsgBody createFaceBatchMove(QQDiskReqArg.Req_Arg_Base arg) {
        QQDiskReqArg.FaceBatchMoveReq_Arg realArg = (QQDiskReqArg.FaceBatchMoveReq_Arg) arg;
        VelneliaClient.FaceBatchMoveMsgReq faceBatchMoveMsgReq = new VelneliaClient.FaceBatchMoveMsgReq();
        faceBatchMoveMsgReq.dst_group_id.d(realArg.dstGroupID);
        faceBatchMoveMsgReq.file_face_item_list.h(realArg.fileFaceItemList);

        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        msgBody.ReqMsg_body.FaceBatchMoveMsgReq_body.set(faceBatchMoveMsgReq);
        return msgBody;
    }

    /**
     * Handles cmd 248602. The whole groupIDList is handed over in one call.
     */
    private static VelneliaClient.MsgBody createFaceGroupDelete(QQDiskReqArg.Req_Arg_Base arg) {
        QQDiskReqArg.FaceGroupDeleteReq_Arg realArg = (QQDiskReqArg.FaceGroupDeleteReq_Arg) arg;
        VelneliaClient.FaceGroupDeleteMsgReq faceGroupDeleteMsgReq = new VelneliaClient.FaceGroupDeleteMsgReq();
        faceGroupDeleteMsgReq.group_id_list.g(realArg.groupIDList);

        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        msgBody.ReqMsg_body.FaceGroupDeleteMsgReq_body.set(faceGroupDeleteMsgReq);
        return msgBody;
    }

    /**
     * Handles cmd 248600. The argument is never read and the request carries no fields.
     */
    private static VelneliaClient.MsgBody createFaceGroupGetBody(QQDiskReqArg.Req_Arg_Base arg) {
        VelneliaClient.FaceGroupGetMsgReq faceGroupGetMsgReq = new VelneliaClient.FaceGroupGetMsgReq();
        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        msgBody.ReqMsg_body.FaceGroupGetMsgReq_body.set(faceGroupGetMsgReq);
        return msgBody;
    }

    /**
     * Handles cmd 248601. group_id, dst_group_name and src_group_name are taken from groupID,
     * dstGroupName and groupName; note the source name comes from a field named plainly groupName.
     */
    private static VelneliaClient.MsgBody createFaceGroupModify(QQDiskReqArg.Req_Arg_Base arg) {
        QQDiskReqArg.FaceGroupModifyReq_Arg realArg = (QQDiskReqArg.FaceGroupModifyReq_Arg) arg;
        VelneliaClient.FaceGroupModifyMsgReq faceGroupModifyMsgReq = new VelneliaClient.FaceGroupModifyMsgReq();
        faceGroupModifyMsgReq.group_id.d(realArg.groupID);
        faceGroupModifyMsgReq.dst_group_name.d(realArg.dstGroupName);
        faceGroupModifyMsgReq.src_group_name.d(realArg.groupName);

        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        msgBody.ReqMsg_body.FaceGroupModifyMsgReq_body.set(faceGroupModifyMsgReq);
        return msgBody;
    }

    /**
     * Handles cmd 248603. Group id, offset, count and order type are copied from public fields
     * with no range checks.
     */
    private static VelneliaClient.MsgBody createFaceListGet(QQDiskReqArg.Req_Arg_Base arg) {
        QQDiskReqArg.FaceListGetReq_Arg realArg = (QQDiskReqArg.FaceListGetReq_Arg) arg;
        VelneliaClient.FaceListGetMsgReq faceListGetReq = new VelneliaClient.FaceListGetMsgReq();
        faceListGetReq.group_id.d(realArg.groupID);
        faceListGetReq.offset.d(realArg.offset);
        faceListGetReq.count.d(realArg.count);
        faceListGetReq.order_type.d(realArg.orderType);

        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        msgBody.ReqMsg_body.FaceListGetMsgReq_body.set(faceListGetReq);
        return msgBody;
    }

    /**
     * Handles cmd 245800. The whole fileList is handed over in one call.
     */
    private static VelneliaClient.MsgBody createFileDetailMusicQueryMsg(QQDiskReqArg.Req_Arg_Base arg) {
        QQDiskReqArg.FileDetailMusicMsgReq_Arg realArg = (QQDiskReqArg
                .FileDetailMusicMsgReq_Arg) arg;
        VelneliaClient.FileDetailMusicMsgReq req = new VelneliaClient.FileDetailMusicMsgReq();
        req.file_list.h(realArg.fileList);
        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
        reqMsgBody.FileDetailMusicMsgReq_body.set(req);
        msgBody.ReqMsg_body = reqMsgBody;
        return msgBody;
    }

    /**
     * Handles cmd 245810. This is the same FileDetailPictureMsgReq that SafeBoxPicFileDetail nests
     * for safe-box files, here sent on its own.
     */
    private static VelneliaClient.MsgBody createFileDetailPictureMsgReq(QQDiskReqArg.Req_Arg_Base arg) {
        QQDiskReqArg.FileDetailPictureMsgReq_Arg realArg = (QQDiskReqArg
                .FileDetailPictureMsgReq_Arg) arg;
        VelneliaClient.FileDetailPictureMsgReq req = new VelneliaClient.FileDetailPictureMsgReq();
        req.file_list.h(realArg.fileList);

        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
        reqMsgBody.FileDetailPictureMsgReq_body.set(req);
        msgBody.ReqMsg_body = reqMsgBody;
        return msgBody;
    }

    /**
     * Handles cmd 27015, sending only feed_id.
     */
    private static VelneliaClient.MsgBody createGetFeedFileListMsgBody(QQDiskReqArg.Req_Arg_Base arg) {

        QQDiskReqArg.GetFeedFileListMsgReq_Arg realArg = (QQDiskReqArg.GetFeedFileListMsgReq_Arg) arg;
        VelneliaClient.GetFeedFileListMsgReq req = new VelneliaClient.GetFeedFileListMsgReq();
        req.feed_id.d(realArg.feed_id);

        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
        reqMsgBody.GetFeedFileListMsgReq_body.set(req);
        msgBody.ReqMsg_body = reqMsgBody;
        return msgBody;
    }

    /**
     * Handles cmd 243400 and is public. The argument is cast but not otherwise read; the
     * GetImageInfoMsgReq carries no fields.
     */
    public static VelneliaClient.MsgBody createGetImageInfoMsgReqBody(QQDiskReqArg.Req_Arg_Base arg) throws
            ProtoException
    {
        VelneliaClient.MsgBody msgBody;
        VelneliaClient.ReqMsgBody reqMsgBody;
        QQDiskReqArg.GetImageInfoMsgReq_Arg realArg = (QQDiskReqArg.GetImageInfoMsgReq_Arg) arg;
        VelneliaClient.GetImageInfoMsgReq req = new VelneliaClient.GetImageInfoMsgReq();
        msgBody = new VelneliaClient.MsgBody();
        reqMsgBody = new VelneliaClient.ReqMsgBody();
        reqMsgBody.GetImageInfoMsgReq_body.set(req);
        msgBody.ReqMsg_body = reqMsgBody;
        return msgBody;
    }

    /**
     * Handles cmd 27005. local_version and day_feed_id are the only fields.
     */
    private static VelneliaClient.MsgBody createGetTorlaVelDayDetailMsgBody(QQDiskReqArg.Req_Arg_Base arg) {
        QQDiskReqArg.GetTorlaVelDayDetailMsgReq_Arg realArg = (QQDiskReqArg
                .GetTorlaVelDayDetailMsgReq_Arg) arg;
        VelneliaClient.GetTorlaVelDayDetailMsgReq req = new VelneliaClient.GetTorlaVelDayDetailMsgReq();
        req.local_version.d(realArg.local_version);

        req.day_feed_id.d(realArg.day_feed_id);

        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
        reqMsgBody.GetTorlaVelDayDetailMsgReq_body.set(req);
        msgBody.ReqMsg_body = reqMsgBody;
        return msgBody;
    }

    /**
     * Handles cmd 27004 with local_version and load_type from public fields.
     */
    private static VelneliaClient.MsgBody createGetTorlaVelDayListMsgBody(QQDiskReqArg.Req_Arg_Base arg) {
        QQDiskReqArg.GetTorlaVelDayListMsgReq_Arg realArg = (QQDiskReqArg
                .GetTorlaVelDayListMsgReq_Arg) arg;
        VelneliaClient.GetTorlaVelDayListMsgReq req = new VelneliaClient.GetTorlaVelDayListMsgReq();
        req.local_version.d(realArg.local_version);
        req.load_type.d(realArg.load_type);

        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
        reqMsgBody.GetTorlaVelDayListMsgReq_body.set(req);
        msgBody.ReqMsg_body = reqMsgBody;
        return msgBody;
    }

    /**
     * Handles cmd 243401 and is public. The argument is cast but not read; the request carries no
     * fields.
     */
    public static VelneliaClient.MsgBody createGetTagAssortmentMsgReqBody(QQDiskReqArg.Req_Arg_Base base) throws
            ProtoException
    {
        VelneliaClient.MsgBody msgBody;
        VelneliaClient.ReqMsgBody reqMsgBody;
        VelneliaClient.GetTagAssortmentMsgReq req;
        QQDiskReqArg.GetTagAssortmentMsgReq_Arg arg = (QQDiskReqArg.GetTagAssortmentMsgReq_Arg) base;
        req = new VelneliaClient.GetTagAssortmentMsgReq();
        msgBody = new VelneliaClient.MsgBody();
        reqMsgBody = new VelneliaClient.ReqMsgBody();
        reqMsgBody.GetTagAssortmentMsgReq_body.set(req);
        msgBody.ReqMsg_body = reqMsgBody;
        return msgBody;
    }

    /**
     * Handles cmd 243403 and is public; assortment_id is its only field.
     */
    public static VelneliaClient.MsgBody createGetTagListMsgReqBody(QQDiskReqArg.Req_Arg_Base base) throws
            ProtoException
    {
        VelneliaClient.MsgBody msgBody;
        VelneliaClient.ReqMsgBody reqMsgBody;
        VelneliaClient.GetTagListMsgReq req;
        QQDiskReqArg.GetTagListMsgReq_Arg arg = (QQDiskReqArg.GetTagListMsgReq_Arg) base;
        req = new VelneliaClient.GetTagListMsgReq();
        req.assortment_id.d(arg.assortment_id);
        msgBody = new VelneliaClient.MsgBody();
        reqMsgBody = new VelneliaClient.ReqMsgBody();
        reqMsgBody.GetTagListMsgReq_body.set(req);
        msgBody.ReqMsg_body = reqMsgBody;
        return msgBody;
    }

    /**
     * Handles cmd 243402 and is public. The argument is cast but not read; the request carries no
     * fields.
     */
    public static VelneliaClient.MsgBody createGetTagsByAssortmentMsgReqBody(QQDiskReqArg.Req_Arg_Base base) throws
            ProtoException
    {
        VelneliaClient.MsgBody msgBody;
        VelneliaClient.ReqMsgBody reqMsgBody;
        VelneliaClient.GetTagsByAssortmentMsgReq req;
        QQDiskReqArg.GetTagsByAssortmentMsgReq_Arg arg = (QQDiskReqArg.GetTagsByAssortmentMsgReq_Arg) base;
        req = new VelneliaClient.GetTagsByAssortmentMsgReq();
        msgBody = new VelneliaClient.MsgBody();
        reqMsgBody = new VelneliaClient.ReqMsgBody();
        reqMsgBody.GetTagsByAssortmentMsgReq_body.set(req);
        msgBody.ReqMsg_body = reqMsgBody;
        return msgBody;
    }

    /**
     * Handles cmd 27009 with local_version and load_type, the same pair as the day list for cmd
     * 27004.
     */
    private static VelneliaClient.MsgBody createIncrGetTorlaVelListMsgBody(QQDiskReqArg.Req_Arg_Base arg) {
        QQDiskReqArg.IncrGetTorlaVelListMsgReq_Arg realArg = (QQDiskReqArg
                .IncrGetTorlaVelListMsgReq_Arg) arg;
        VelneliaClient.IncrGetTorlaVelListMsgReq req = new VelneliaClient.IncrGetTorlaVelListMsgReq();
        req.local_version.d(realArg.local_version);
        req.load_type.d(realArg.load_type);

        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
        reqMsgBody.IncrGetTorlaVelListMsgReq_body.set(req);
        msgBody.ReqMsg_body = reqMsgBody;
        return msgBody;
    }

    /**
     * Handles cmd 6102, listed among the album commands in getQueryBody. lib_id, sort_type,
     * local_version and count come from getters.
     */
    private static VelneliaClient.MsgBody createLibAllListGetReqBody(QQDiskReqArg.Req_Arg_Base arg) throws
            ProtoException
    {
        QQDiskReqArg.LibAllListGetReq_Arg realArg = (QQDiskReqArg.LibAllListGetReq_Arg) arg;
        VelneliaClient.LibAllListGetReq req = new VelneliaClient.LibAllListGetReq();
        req.lib_id.d(realArg.getLib_id());
        req.sort_type.d(realArg.getSort_type());
        req.local_version.d(realArg.getLocal_version());
        req.count.d(realArg.getCount());
        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
        reqMsgBody.LibAllListGetReq_body.set(req);
        msgBody.ReqMsg_body = reqMsgBody;
        return msgBody;
    }

    /**
     * Handles cmd 26202. A null file list sends the request with no items.
     */
    private static VelneliaClient.MsgBody createLibBatchFileAddStarReqBody(QQDiskReqArg.Req_Arg_Base arg) throws
            ProtoException
    {
        QQDiskReqArg.LibBatchFileAddStarReq_Arg realArg = (QQDiskReqArg.LibBatchFileAddStarReq_Arg) arg;
        VelneliaClient.LibBatchFileAddStarReq req = new VelneliaClient.LibBatchFileAddStarReq();
        if (realArg.getFileList() != null)
        {
            for (VelneliaClient.LibSimpleFileItem item : realArg.getFileList())
                req.items.a(item);
        }
        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
        reqMsgBody.LibBatchFileAddStarReq_body.set(req);
        msgBody.ReqMsg_body = reqMsgBody;
        return msgBody;
    }

    /**
     * Handles cmd 26203, the counterpart of the add-star builder with the same null rule for the
     * file list.
     */
    private static VelneliaClient.MsgBody createLibBatchFileRemoveStarReqBody(QQDiskReqArg.Req_Arg_Base arg) throws
            ProtoException
    {
        QQDiskReqArg.LibBatchFileRemoveStarReq_Arg realArg = (QQDiskReqArg
                .LibBatchFileRemoveStarReq_Arg) arg;
        VelneliaClient.LibBatchFileRemoveStarReq req = new VelneliaClient.LibBatchFileRemoveStarReq();
        if (realArg.getFileList() != null)
        {
            for (VelneliaClient.LibSimpleFileItem item : realArg.getFileList())
                req.items.a(item);
        }
        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
        reqMsgBody.LibBatchFileRemoveStarReq_body.set(req);
        msgBody.ReqMsg_body = reqMsgBody;
        return msgBody;
    }

    /**
     * Handles cmd 26500 and is public. event_id and the whole fileItemList go in together.
     */
    public static VelneliaClient.MsgBody createLibBatchModEventID(QQDiskReqArg.Req_Arg_Base arg) {
        QQDiskReqArg.LibBatchModEventIDMsgReq_Arg realArg = (QQDiskReqArg
                .LibBatchModEventIDMsgReq_Arg) arg;
        VelneliaClient.LibBatchModEventIDMsgReq req = new VelneliaClient.LibBatchModEventIDMsgReq();
        req.event_id.d(realArg.event_id);
        req.file_list.h(realArg.fileItemList);

        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
        reqMsgBody.LibBatchModEventIDMsgReq_body.set(req);
        msgBody.ReqMsg_body = reqMsgBody;
        return msgBody;
    }
    /**
     * Handles cmd 26201. The destination group comes from getGroup_id() and the source group from
     * getSrcGroupId(); a null item list moves nothing.
     */
    private static VelneliaClient.MsgBody createLibBatchMovePicToGroupReqBody(QQDiskReqArg.Req_Arg_Base reqArg) throws ProtoException
    {
        QQDiskReqArg.LibBatchMovePicToGroupReq_Arg msgBody = (QQDiskReqArg.LibBatchMovePicToGroupReq_Arg) reqArg;
        VelneliaClient.LibBatchMovePicToGroupReq req = new VelneliaClient.LibBatchMovePicToGroupReq();
        req.dst_group_id.setValue(msgBody.getGroup_id());
        req.src_group_id.setValue(msgBody.getSrcGroupId());
        if (msgBody.getItems() != null)
        {
            for (VelneliaClient.LibSimpleFileItem item : msgBody.getItems())
            {
                req.items.add(item);
            }
        }

        VelneliaClient.MsgBody body = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody libReqMsgBody = new VelneliaClient.ReqMsgBody();
        libReqMsgBody.LibBatchMovePicToGroupReq_body.set(req);
        body.ReqMsg_body = libReqMsgBody;
        return body;
    }

    /**
     * Handles cmd 26122, sending only the new group's name.
     */
    private static VelneliaClient.MsgBody createLibCreatePicGroupReqBody(QQDiskReqArg.Req_Arg_Base reqArg) throws ProtoException
    {
        QQDiskReqArg.LibCreatePicGroupReq_Arg msgBody = (QQDiskReqArg.LibCreatePicGroupReq_Arg) reqArg;
        VelneliaClient.LibCreatePicGroupReq req = new VelneliaClient.LibCreatePicGroupReq();
        req.group_name.setValue(msgBody.getGroup_name());

        VelneliaClient.MsgBody body = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody libReqMsgBody = new VelneliaClient.ReqMsgBody();
        libReqMsgBody.LibCreatePicGroupReq_body.set(req);
        body.ReqMsg_body = libReqMsgBody;
        return body;
    }

    /**
     * Handles cmd 26109. count and lib_id are copied directly; dir_key goes through
     * ByteStringUtil.toBytesValue.
     */
    private static VelneliaClient.MsgBody createLibDelListGetMsgReqBody(QQDiskReqArg.Req_Arg_Base reqArg) throws ProtoException
    {
        QQDiskReqArg.LibDelListGetMsgReq_Arg msgBody = (QQDiskReqArg.LibDelListGetMsgReq_Arg) reqArg;
        VelneliaClient.LibDelListGetMsgReq req = new VelneliaClient.LibDelListGetMsgReq();
        req.count.setValue(msgBody.getCount());
        req.lib_id.setValue(msgBody.getLib_id());
        String localVersion = msgBody.getLocal_version();
        // A null local version is replaced with a zero-length string so setValue never receives
        // null.
        if (localVersion == null)
        {
            localVersion = "";
        }
        req.local_version.setValue(localVersion);
        req.dir_key.setValue(ByteStringUtil.toBytesValue(msgBody.getDir_key()));

        VelneliaClient.MsgBody body = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody libReqMsgBody = new VelneliaClient.ReqMsgBody();
        libReqMsgBody.LibDelListGetMsgReq_body.set(req);
        body.ReqMsg_body = libReqMsgBody;
        return body;
    }

    /**
     * Handles cmd 26124. Both the group name and its id are sent.
     */
    private static VelneliaClient.MsgBody createLibDeletePicGroupReqBody(QQDiskReqArg.Req_Arg_Base reqArg) throws ProtoException
    {
        QQDiskReqArg.LibDeletePicGroupReq_Arg msgBody = (QQDiskReqArg.LibDeletePicGroupReq_Arg) reqArg;
        VelneliaClient.LibDeletePicGroupReq req = new VelneliaClient.LibDeletePicGroupReq();
        req.group_name.setValue(msgBody.getGroup_name());
        req.group_id.setValue(msgBody.getGroup_id());

        VelneliaClient.MsgBody body = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody libReqMsgBody = new VelneliaClient.ReqMsgBody();
        libReqMsgBody.LibDeletePicGroupReq_body.set(req);
        body.ReqMsg_body = libReqMsgBody;
        return body;
    }

    /**
     * Handles cmd 26103. dirKey goes through AssertUtil.toBytes and BytesValue.copyFrom; count,
     * local version and sort type are public fields.
     */
    private static VelneliaClient.MsgBody createLibDiskAllListGetReqBody(QQDiskReqArg.Req_Arg_Base reqArg) throws ProtoException
    {
        QQDiskReqArg.LibDiskAllListGetReq_Arg msgBody = (QQDiskReqArg.LibDiskAllListGetReq_Arg) reqArg;
        VelneliaClient.LibDiskAllListGetReq req = new VelneliaClient.LibDiskAllListGetReq();
        req.count.setValue(msgBody.count);
        req.dir_key.setValue(BytesValue.copyFrom(AssertUtil.toBytes(msgBody.dirKey)));
        req.local_version.setValue(msgBody.localVersion);
        req.sort_type.setValue(msgBody.sortType);

        VelneliaClient.MsgBody body = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody libReqMsgBody = new VelneliaClient.ReqMsgBody();
        libReqMsgBody.LibDiskAllListGetReq_body.set(req);
        body.ReqMsg_body = libReqMsgBody;
        return body;
    }

    /**
     * Handles cmd 26108 with user_version and count.
     */
    private static VelneliaClient.MsgBody createLibDiskDiffDirGetReqBody(QQDiskReqArg.Req_Arg_Base reqArg) throws ProtoException
    {
        QQDiskReqArg.LibDiskDiffDirGetReq_Arg msgBody = (QQDiskReqArg.LibDiskDiffDirGetReq_Arg) reqArg;
        VelneliaClient.LibDiskDiffDirGetReq req = new VelneliaClient.LibDiskDiffDirGetReq();
        req.user_version.setValue(msgBody.getUser_version());
        req.count.setValue(msgBody.getCount());

        VelneliaClient.MsgBody body = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody libReqMsgBody = new VelneliaClient.ReqMsgBody();
        libReqMsgBody.LibDiskDiffDirGetReq_body.set(req);
        body.ReqMsg_body = libReqMsgBody;
        return body;
    }

    /**
     * Handles cmd 26121. The argument is never read and the request carries no fields.
     */
    private static VelneliaClient.MsgBody createLibGetPicGroupReqBody(QQDiskReqArg.Req_Arg_Base reqArg) throws ProtoException
    {
        VelneliaClient.LibGetPicGroupReq req = new VelneliaClient.LibGetPicGroupReq();

        VelneliaClient.MsgBody body = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody libReqMsgBody = new VelneliaClient.ReqMsgBody();
        libReqMsgBody.LibGetPicGroupReq_body.set(req);
        body.ReqMsg_body = libReqMsgBody;
        return body;
    }

    /**
     * Handles cmd 26113. lib_id, load_type, local_version and count are sent unconditionally.
     */
    private static VelneliaClient.MsgBody createLibInfoListGetMsgReqBody(QQDiskReqArg.Req_Arg_Base reqArg) throws ProtoException
    {
        QQDiskReqArg.LibInfoListGetMsgReq_Arg msgBody = (QQDiskReqArg.LibInfoListGetMsgReq_Arg) reqArg;
        VelneliaClient.LibInfoListGetMsgReq req = new VelneliaClient.LibInfoListGetMsgReq();
        req.lib_id.setValue(msgBody.getLib_id());
        req.load_type.setValue(msgBody.getLoad_type());
        req.local_version.setValue(msgBody.getLocal_version());

        // group_id is sent only when positive; 0 or a negative id leaves it unset, so a caller
        // uses 0 to mean no group filter.
        if (msgBody.getGroup_id() > 0)
            req.group_id.setValue(msgBody.getGroup_id());

        req.count.setValue(msgBody.getCount());

        VelneliaClient.MsgBody body = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody libReqMsgBody = new VelneliaClient.ReqMsgBody();
        libReqMsgBody.LibInfoListGetMsgReq_body.set(req);
        body.ReqMsg_body = libReqMsgBody;
        return body;
    }

    /**
     * Handles cmd 26104. count, key_word and offset come from getters with no checks.
     */
    private static VelneliaClient.MsgBody createLibLibSearchReqBody(QQDiskReqArg.Req_Arg_Base reqArg) throws ProtoException
    {
        QQDiskReqArg.LibLibSearchReq_Arg msgBody = (QQDiskReqArg.LibLibSearchReq_Arg) reqArg;
        VelneliaClient.LibLibSearchReq req = new VelneliaClient.LibLibSearchReq();
        req.count.setValue(msgBody.getCount());
        req.key_word.setValue(msgBody.getKey_word());
        req.offset.setValue(msgBody.getOffset());

        VelneliaClient.MsgBody body = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody libReqMsgBody = new VelneliaClient.ReqMsgBody();
        libReqMsgBody.LibLibSearchReq_body.set(req);
        body.ReqMsg_body = libReqMsgBody;
        return body;
    }

    /**
     * Handles cmd 26101; ext_name_flag is its only field.
     */
    private static VelneliaClient.MsgBody createLibListNumGetReqBody(QQDiskReqArg.Req_Arg_Base reqArg) throws ProtoException
    {
        QQDiskReqArg.LibListNumGetReq_Arg msgBody = (QQDiskReqArg.LibListNumGetReq_Arg) reqArg;
        VelneliaClient.LibListNumGetReq req = new VelneliaClient.LibListNumGetReq();
        req.ext_name_flag.setValue(msgBody.getExt_name_flag());

        VelneliaClient.MsgBody body = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody libReqMsgBody = new VelneliaClient.ReqMsgBody();
        libReqMsgBody.LibListNumGetReq_body.set(req);
        body.ReqMsg_body = libReqMsgBody;
        return body;
    }

    /**
     * Handles cmd 26123. The old and new group names are both sent along with the group id.
     */
    private static VelneliaClient.MsgBody createLibModPicGroupReqBody(QQDiskReqArg.Req_Arg_Base reqArg) throws ProtoException
    {
        QQDiskReqArg.LibModPicGroupReq_Arg msgBody = (QQDiskReqArg.LibModPicGroupReq_Arg) reqArg;
        VelneliaClient.LibModPicGroupReq req = new VelneliaClient.LibModPicGroupReq();
        req.dst_group_name.setValue(msgBody.getDst_group_name());
        req.src_group_name.setValue(msgBody.getSrc_group_name());
        req.group_id.setValue(msgBody.getGroup_id());

        VelneliaClient.MsgBody body = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody libReqMsgBody = new VelneliaClient.ReqMsgBody();
        libReqMsgBody.LibModPicGroupReq_body.set(req);
        body.ReqMsg_body = libReqMsgBody;
        return body;
    }

    /**
     * Handles cmd 26111. lib id, offset, count and sort type are sent unconditionally.
     */
    private static VelneliaClient.MsgBody createLibPageListGetReqBody(QQDiskReqArg.Req_Arg_Base reqArg) throws ProtoException
    {
        QQDiskReqArg.LibPageListGetReq_Arg msgBody = (QQDiskReqArg.LibPageListGetReq_Arg) reqArg;
        VelneliaClient.LibPageListGetReq req = new VelneliaClient.LibPageListGetReq();
        req.lib_id.setValue(msgBody.getLibId());
        req.offset.setValue(msgBody.getOffset());
        req.count.setValue(msgBody.getCount());
        req.sort_type.setValue(msgBody.getSortType());
        // The snapshot MD5 is optional; when present its text goes through
        // StringUtil.toBytesValue.
        if (msgBody.getSnapshotMd5() != null)
        {
            req.cache_snapshot_md5.setValue(StringUtil.toBytesValue(msgBody.getSnapshotMd5()));
        }

        VelneliaClient.MsgBody body = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody libReqMsgBody = new VelneliaClient.ReqMsgBody();
        libReqMsgBody.LibPageListGetReq_body.set(req);
        body.ReqMsg_body = libReqMsgBody;

        return body;
    }

    /**
     * Handles cmd 26105. Every BytesValue from getDir_keys() is appended as a dir_key entry; the
     * list is not checked for null.
     */
    private static VelneliaClient.MsgBody createLibPdirKeyGetReqBody(QQDiskReqArg.Req_Arg_Base reqArg) throws ProtoException
    {
        QQDiskReqArg.LibPdirKeyGetReq_Arg msgBody = (QQDiskReqArg.LibPdirKeyGetReq_Arg) reqArg;
        VelneliaClient.LibPdirKeyGetReq req = new VelneliaClient.LibPdirKeyGetReq();
        for (BytesValue dirKey : msgBody.getDir_keys())
        {
            req.dir_key.add(dirKey);
        }
        VelneliaClient.MsgBody body = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody libReqMsgBody = new VelneliaClient.ReqMsgBody();
        libReqMsgBody.LibPdirKeyGetReq_body.set(req);
        body.ReqMsg_body = libReqMsgBody;
        return body;
    }

    /**
     * Handles cmd 26140. Each MD5 string in md5List is converted with StringUtil.toBytesValue and
     * appended in order.
     */
    private static VelneliaClient.MsgBody createLibPicBatchQueryReqBody(QQDiskReqArg.Req_Arg_Base reqArg) throws ProtoException
    {
        QQDiskReqArg.LibPicBatchQueryReqArg msgBody = (QQDiskReqArg.LibPicBatchQueryReqArg) reqArg;
        VelneliaClient.LibPicBatchQueryReq req = new VelneliaClient.LibPicBatchQueryReq();
        for (String md5 : msgBody.md5List)
        {
            req.pics_md5.add(StringUtil.toBytesValue(md5));
        }
        VelneliaClient.MsgBody body = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody libReqMsgBody = new VelneliaClient.ReqMsgBody();
        libReqMsgBody.LibPicBatchQueryReq_body.set(req);
        body.ReqMsg_body = libReqMsgBody;
        return body;
    }

    /**
     * Handles cmd 26114 with local_version and count.
     */
    private static VelneliaClient.MsgBody createLibPicVideoInfoListGetMsgReqBody(QQDiskReqArg.Req_Arg_Base reqArg) throws ProtoException
    {
        QQDiskReqArg.LibPicVideoInfoListGetMsgReq_Arg msgBody = (QQDiskReqArg.LibPicVideoInfoListGetMsgReq_Arg) reqArg;
        VelneliaClient.LibPicVideoInfoListGetMsgReq req = new VelneliaClient.LibPicVideoInfoListGetMsgReq();
        req.local_version.setValue(msgBody.getLocal_version());
        req.count.setValue(msgBody.getCount());

        VelneliaClient.MsgBody body = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody libReqMsgBody = new VelneliaClient.ReqMsgBody();
        libReqMsgBody.LibPicVideoInfoListGetMsgReq_body.set(req);
        body.ReqMsg_body = libReqMsgBody;

        return body;
    }

    /**
     * Handles cmd 26127. The argument's group id, file id and parent key are copied; the key goes
     * through AssertUtil.toBytes and BytesValue.copyFrom, and the body slot is
     * LibSetGroupCoverMsgReq_body.
     */
    private static VelneliaClient.MsgBody createLibSetGroupCoverReqBody(QQDiskReqArg.Req_Arg_Base reqArg) throws ProtoException
    {
        QQDiskReqArg.LibSetGroupCoverReq_Arg msgBody = (QQDiskReqArg.LibSetGroupCoverReq_Arg) reqArg;
        VelneliaClient.LibSetCoverMsgReq req = new VelneliaClient.LibSetCoverMsgReq();
        req.group_id.setValue(msgBody.getGroupId());
        req.file_id.setValue(msgBody.getFileId());
        req.pdir_key.setValue(BytesValue.copyFrom(AssertUtil.toBytes(msgBody.getPDirKey())));

        VelneliaClient.MsgBody body = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody libReqMsgBody = new VelneliaClient.ReqMsgBody();
        libReqMsgBody.LibSetGroupCoverMsgReq_body.set(req);
        body.ReqMsg_body = libReqMsgBody;
        return body;
    }

    /**
     * Handles cmd 26129. group_id and the set_top flag from isSetTop() are the only fields.
     */
    private static VelneliaClient.MsgBody createLibSetTopGroupReqBody(QQDiskReqArg.Req_Arg_Base reqArg) throws ProtoException
    {
        QQDiskReqArg.LibSetTopGroupReq_Arg msgBody = (QQDiskReqArg.LibSetTopGroupReq_Arg) reqArg;
        VelneliaClient.LibSetTopGroupMsgReq req = new VelneliaClient.LibSetTopGroupMsgReq();
        req.group_id.setValue(msgBody.getGroupId());
        req.set_top.setValue(msgBody.isSetTop());

        VelneliaClient.MsgBody body = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody libReqMsgBody = new VelneliaClient.ReqMsgBody();
        libReqMsgBody.LibSetTopGroupMsgReq_body.set(req);
        body.ReqMsg_body = libReqMsgBody;
        return body;
    }

    /**
     * Handles cmd 210001. op is copied unconditionally; a null mail_addrs list sends no addresses.
     */
    private static VelneliaClient.MsgBody createMailWhiteListReqBody(QQDiskReqArg.Req_Arg_Base reqArg) throws ProtoException
    {
        QQDiskReqArg.MailWhiteListReq_Arg msgBody = (QQDiskReqArg.MailWhiteListReq_Arg) reqArg;
        VelneliaClient.MailWhiteListReq req = new VelneliaClient.MailWhiteListReq();
        req.op.setValue(msgBody.op);
        List<String> addrs = msgBody.mail_addrs;
        if (addrs != null)
        {
            for (String addr : addrs)
            {
                req.mail_addrs.add(addr);
            }
        }

        VelneliaClient.MsgBody body = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody libReqMsgBody = new VelneliaClient.ReqMsgBody();
        libReqMsgBody.MailWhiteListReq_body.set(req);
        body.ReqMsg_body = libReqMsgBody;
        return body;
    }

    /**
     * Handles cmd 14015. All note ids are appended with addAll and the destination group id is
     * set.
     */
    private static VelneliaClient.MsgBody createMoveNoteToGroupReqBody(QQDiskReqArg.Req_Arg_Base reqArg) throws ProtoException
    {
        QQDiskReqArg.MoveNoteToGroupReq_Arg msgBody = (QQDiskReqArg.MoveNoteToGroupReq_Arg) reqArg;
        VelneliaClient.MoveNoteToGroupMsgReq req = new VelneliaClient.MoveNoteToGroupMsgReq();
        req.note_ids.addAll(msgBody.getNoteIds());
        req.dst_group_id.setValue(msgBody.getDstGroupId());

        VelneliaClient.MsgBody body = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody libReqMsgBody = new VelneliaClient.ReqMsgBody();
        libReqMsgBody.MoveNoteToGroupMsgReq_body.set(req);
        body.ReqMsg_body = libReqMsgBody;
        return body;
    }

    /**
     * Handles cmd 14001. Type, subtype and group id are always copied; every other part of the
     * note is optional and skipped when null.
     */
    private static VelneliaClient.MsgBody createNoteAddReqBody(QQDiskReqArg.Req_Arg_Base reqArg) throws ProtoException
    {
        QQDiskReqArg.NoteAddReq_Arg msgBody = (QQDiskReqArg.NoteAddReq_Arg) reqArg;
        VelneliaClient.NoteAddReq req = new VelneliaClient.NoteAddReq();
        req.note_type.setValue(msgBody.getNoteType());
        req.note_subtype.setValue(msgBody.getNoteSubType());
        req.group_id.setValue(msgBody.getNoteGroupId());

        if (msgBody.getNoteTitle() != null)
            req.note_title.setValue(msgBody.getNoteTitle());

        if (msgBody.getNoteSummary() != null)
            req.note_summary.setValue(msgBody.getNoteSummary());

        // The four item messages (article, HTML text, speech note, scan document) are each set
        // whole when present; a note can carry any mix of them.
        if (msgBody.getItemArticle() != null)
            req.item_article.set(msgBody.getItemArticle());

        if (msgBody.getItemHtmlText() != null)
            req.item_htmltext.set(msgBody.getItemHtmlText());

        if (msgBody.getSpeechNoteMsg() != null)
            req.item_speechnote.set(msgBody.getSpeechNoteMsg());

        if (msgBody.getItemScanDocument() != null)
            req.item_scan_doc.set(msgBody.getItemScanDocument());

        if (msgBody.getNoteMd5() != null)
            req.note_md5.setValue(msgBody.getNoteMd5());

        if (msgBody.getThumbnailUrl() != null)
            req.thumb_url.setValue(msgBody.getThumbnailUrl());

        VelneliaClient.MsgBody body = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody libReqMsgBody = new VelneliaClient.ReqMsgBody();
        libReqMsgBody.NoteAddReq_body.set(req);
        body.ReqMsg_body = libReqMsgBody;
        return body;
    }

    /**
     * Handles cmd 14002. Every id from getNote_ids() is appended; the list is not checked for
     * null.
     */
    private static VelneliaClient.MsgBody createNoteDeleteReqBody(QQDiskReqArg.Req_Arg_Base reqArg) throws ProtoException
    {
        QQDiskReqArg.NoteDeleteReq_Arg msgBody = (QQDiskReqArg.NoteDeleteReq_Arg) reqArg;
        VelneliaClient.NoteDeleteReq req = new VelneliaClient.NoteDeleteReq();
        for (String noteId : msgBody.getNote_ids())
        {
            req.note_ids.add(noteId);
        }

        VelneliaClient.MsgBody body = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody libReqMsgBody = new VelneliaClient.ReqMsgBody();
        libReqMsgBody.NoteDeleteReq_body.set(req);
        body.ReqMsg_body = libReqMsgBody;
        return body;
    }

    /**
     * Handles cmd 14005, sending only note_id.
     */
    private static VelneliaClient.MsgBody createNoteDetailReqBody(QQDiskReqArg.Req_Arg_Base reqArg) throws ProtoException
    {
        QQDiskReqArg.NoteDetailReq_Arg msgBody = (QQDiskReqArg.NoteDetailReq_Arg) reqArg;
        VelneliaClient.NoteDetailReq req = new VelneliaClient.NoteDetailReq();
        req.note_id.setValue(msgBody.getNote_id());

        VelneliaClient.MsgBody body = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody libReqMsgBody = new VelneliaClient.ReqMsgBody();
        libReqMsgBody.NoteDetailReq_body.set(req);
        body.ReqMsg_body = libReqMsgBody;
        return body;
    }

    /**
     * Handles cmd 14006 with note_id and src_uin.
     */
    private static VelneliaClient.MsgBody createNoteDumpReqBody(QQDiskReqArg.Req_Arg_Base reqArg) throws ProtoException
    {
        QQDiskReqArg.NoteDumpReq_Arg msgBody = (QQDiskReqArg.NoteDumpReq_Arg) reqArg;
        VelneliaClient.NoteDumpReq req = new VelneliaClient.NoteDumpReq();
        req.note_id.setValue(msgBody.getNote_id());
        req.src_uin.setValue(msgBody.getSrc_uin());

        VelneliaClient.MsgBody body = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody libReqMsgBody = new VelneliaClient.ReqMsgBody();
        libReqMsgBody.NoteDumpReq_body.set(req);
        body.ReqMsg_body = libReqMsgBody;
        return body;
    }

    /**
     * Handles cmd 14009. isFavorite() is turned into an integer: true sends star_flag 1, false
     * sends 0.
     */
    private static VelneliaClient.MsgBody createNoteFavoriteReqBody(QQDiskReqArg.Req_Arg_Base reqArg) throws ProtoException
    {
        QQDiskReqArg.NoteStarReq_Arg msgBody = (QQDiskReqArg.NoteStarReq_Arg) reqArg;
        VelneliaClient.NoteStarReq req = new VelneliaClient.NoteStarReq();
        req.note_id.setValue(msgBody.getNote_id());
        req.star_flag.setValue(msgBody.isFavorite() ? 1 : 0);

        VelneliaClient.MsgBody body = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody libReqMsgBody = new VelneliaClient.ReqMsgBody();
        libReqMsgBody.NoteStarReq_body.set(req);
        body.ReqMsg_body = libReqMsgBody;
        return body;
    }

    /**
     * Handles cmd 14012, sending only the group name.
     */
    private static VelneliaClient.MsgBody createNoteGroupAddReqBody(QQDiskReqArg.Req_Arg_Base reqArg) throws ProtoException
    {
        QQDiskReqArg.NoteGroupAddReq_Arg msgBody = (QQDiskReqArg.NoteGroupAddReq_Arg) reqArg;
        VelneliaClient.NoteGroupAddMsgReq req = new VelneliaClient.NoteGroupAddMsgReq();
        req.group_name.setValue(msgBody.getGroupName());

        VelneliaClient.MsgBody body = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody libReqMsgBody = new VelneliaClient.ReqMsgBody();
        libReqMsgBody.NoteGroupAddMsgReq_body.set(req);
        body.ReqMsg_body = libReqMsgBody;
        return body;
    }

	/**
	 * Handles cmd 14013 with the group id and group name from getters.
	 */
	private static VelneliaClient.MsgBody createNoteGroupDelReqBody(QQDiskReqArg.Req_Arg_Base arg) throws ProtoException {
		QQDiskReqArg.NoteGroupDelReq_Arg realArg = (QQDiskReqArg.NoteGroupDelReq_Arg) arg;

		// 构建协议请求包
		VelneliaClient.NoteGroupDelMsgReq NoteGroupDelMsgReq = new VelneliaClient.NoteGroupDelMsgReq();

		// 填充协议请求参数
		NoteGroupDelMsgReq.group_id.d(realArg.getGroupId());
		NoteGroupDelMsgReq.group_name.d(realArg.getGroupName());
		VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
		VelneliaClient.ReqMsgBody ReqMsgBody = new VelneliaClient.ReqMsgBody();
		ReqMsgBody.NoteGroupDelMsgReq_body.set(NoteGroupDelMsgReq);
		msgBody.ReqMsg_body = ReqMsgBody;
		return msgBody;
	}

	/**
	 * Handles cmd 14011. The argument is cast but not read; the request carries no fields.
	 */
	private static VelneliaClient.MsgBody createNoteGroupGetReqBody(QQDiskReqArg.Req_Arg_Base arg) throws ProtoException {
		QQDiskReqArg.NoteGroupGetReq_Arg realArg = (QQDiskReqArg.NoteGroupGetReq_Arg) arg;

		// 构建协议请求包
		VelneliaClient.NoteGroupGetMsgReq NoteGroupGetMsgReq = new VelneliaClient.NoteGroupGetMsgReq();

		VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
		VelneliaClient.ReqMsgBody ReqMsgBody = new VelneliaClient.ReqMsgBody();
		ReqMsgBody.NoteGroupGetMsgReq_body.set(NoteGroupGetMsgReq);
		msgBody.ReqMsg_body = ReqMsgBody;
		return msgBody;
	}

	/**
	 * Handles cmd 14014 with the group id and both the source and destination names.
	 */
	private static VelneliaClient.MsgBody createNoteGroupModReqBody(QQDiskReqArg.Req_Arg_Base arg) throws ProtoException {
		QQDiskReqArg.NoteGroupModReq_Arg realArg = (QQDiskReqArg.NoteGroupModReq_Arg) arg;

		// 构建协议请求包
		VelneliaClient.NoteGroupModMsgReq NoteGroupModMsgReq = new VelneliaClient.NoteGroupModMsgReq();

		// 填充协议请求参数
		NoteGroupModMsgReq.group_id.d(realArg.getGroupId());
		NoteGroupModMsgReq.src_group_name.d(realArg.getSrcGroupName());
		NoteGroupModMsgReq.dst_group_name.d(realArg.getDstGroupName());
		VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
		VelneliaClient.ReqMsgBody ReqMsgBody = new VelneliaClient.ReqMsgBody();
		ReqMsgBody.NoteGroupModMsgReq_body.set(NoteGroupModMsgReq);
		msgBody.ReqMsg_body = ReqMsgBody;
		return msgBody;
	}

	/**
	 * Handles cmd 14030 with local_version and count from getters.
	 */
	private static VelneliaClient.MsgBody createNoteInfoListGetReqBody(QQDiskReqArg.Req_Arg_Base arg) throws ProtoException {
		QQDiskReqArg.NoteInfoListGet_Req_Arg realArg = (QQDiskReqArg.NoteInfoListGet_Req_Arg) arg;

		// 构建协议请求包
		VelneliaClient.NoteInfoListGetMsgReq NoteInfoListGetMsgReq = new VelneliaClient.NoteInfoListGetMsgReq();

		// 填充协议请求参数
		NoteInfoListGetMsgReq.local_version.d(realArg.getLocal_version());
		NoteInfoListGetMsgReq.count.d(realArg.getCount());

		VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
		VelneliaClient.ReqMsgBody ReqMsgBody = new VelneliaClient.ReqMsgBody();
		ReqMsgBody.NoteInfoListGetMsgReq_body.set(NoteInfoListGetMsgReq);
		msgBody.ReqMsg_body = ReqMsgBody;
		return msgBody;
	}

	/**
	 * Handles cmd 14004. getSrc_appids() and getTypes() are iterated without null checks; the five
	 * scalar fields below are copied without checks.
	 */
	private static VelneliaClient.MsgBody createNoteListReqBody(QQDiskReqArg.Req_Arg_Base arg) throws ProtoException {
		QQDiskReqArg.NoteListReq_Arg realArg = (QQDiskReqArg.NoteListReq_Arg) arg;

		// 构建协议请求包
		VelneliaClient.NoteListReq NoteListReq = new VelneliaClient.NoteListReq();

		// 填充协议请求参数

		for (Integer item : realArg.getSrc_appids()) {
			NoteListReq.src_appids.a(item);
		}

		for (Integer item : realArg.getTypes()) {
			NoteListReq.types.a(item);
		}

		NoteListReq.star_flag.d(realArg.getStar_flag());
		NoteListReq.only_exist.d(realArg.getOnly_exist());
		NoteListReq.local_version.d(realArg.getLocal_version());
		NoteListReq.count.d(realArg.getCount());
		NoteListReq.detail_flag.d(realArg.getDetail_flag());

		VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
		VelneliaClient.ReqMsgBody ReqMsgBody = new VelneliaClient.ReqMsgBody();
		ReqMsgBody.NoteListReq_body.set(NoteListReq);
		msgBody.ReqMsg_body = ReqMsgBody;
		return msgBody;
	}

	/**
	 * Handles cmd 14003. It mirrors createNoteAddReqBody's optional parts and adds note_id and
	 * local_mtime from getModifyTime(); the item messages are set whole when non-null.
	 */
	private static VelneliaClient.MsgBody createNoteModifyReqBody(QQDiskReqArg.Req_Arg_Base arg) throws ProtoException {
		QQDiskReqArg.NoteModifyReq_Arg realArg = (QQDiskReqArg.NoteModifyReq_Arg) arg;

		// 构建协议请求包
		VelneliaClient.NoteModifyReq NoteModifyReq = new VelneliaClient.NoteModifyReq();

		// 填充协议请求参数
		NoteModifyReq.note_id.d(realArg.getNoteId());
		NoteModifyReq.note_type.d(realArg.getNoteType());
		NoteModifyReq.note_subtype.d(realArg.getNoteSubType());
		NoteModifyReq.group_id.d(realArg.getNoteGroupId());
		NoteModifyReq.local_mtime.d(realArg.getModifyTime());
		if (realArg.getNoteTitle() != null)
			NoteModifyReq.note_title.d(realArg.getNoteTitle());

		if (realArg.getNoteSummary() != null)
			NoteModifyReq.note_summary.d(realArg.getNoteSummary());

		if (realArg.getItemArticle() != null)
			NoteModifyReq.item_article.set(realArg.getItemArticle());

		if (realArg.getItemHtmlText() != null)
			NoteModifyReq.item_htmltext.set(realArg.getItemHtmlText());

		if (realArg.getSpeechNoteMsg() != null)
			NoteModifyReq.item_speechnote.set(realArg.getSpeechNoteMsg());

		if (realArg.getNoteMd5() != null)
			NoteModifyReq.note_md5.d(realArg.getNoteMd5());

		if (realArg.getThumbnailUrl() != null)
			NoteModifyReq.thumb_url.d(realArg.getThumbnailUrl());

		if (realArg.getItemScanDocument() != null)
			NoteModifyReq.item_scan_doc.set(realArg.getItemScanDocument());

		VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
		VelneliaClient.ReqMsgBody ReqMsgBody = new VelneliaClient.ReqMsgBody();
		ReqMsgBody.NoteModifyReq_body.set(NoteModifyReq);
		msgBody.ReqMsg_body = ReqMsgBody;
		return msgBody;
	}

	/**
	 * Handles cmd 14018; the whole noteIdList is handed over in one call.
	 */
	private static VelneliaClient.MsgBody createNoteRecycleBinClearReqBody(QQDiskReqArg.Req_Arg_Base arg)
			throws ProtoException {
		QQDiskReqArg.RecycleBinNoteClear realArg = (QQDiskReqArg.RecycleBinNoteClear) arg;

		// 构建协议请求包
		VelneliaClient.NoteRecycleClearMsgReq NoteRecycleClearMsgReq = new VelneliaClient.NoteRecycleClearMsgReq();

		// 填充协议请求参数

		NoteRecycleClearMsgReq.note_ids.g(realArg.noteIdList);

		VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
		VelneliaClient.ReqMsgBody ReqMsgBody = new VelneliaClient.ReqMsgBody();
		ReqMsgBody.NoteRecycleClearMsgReq_body.set(NoteRecycleClearMsgReq);
		msgBody.ReqMsg_body = ReqMsgBody;
		return msgBody;
	}

	/**
	 * Handles cmd 14016. The argument's limit feeds count and sortType feeds order_type.
	 */
	private static VelneliaClient.MsgBody createNoteRecycleBinGetReqBody(QQDiskReqArg.Req_Arg_Base arg)
			throws ProtoException {
		QQDiskReqArg.RecycleBinNoteGet realArg = (QQDiskReqArg.RecycleBinNoteGet) arg;

		// 构建协议请求包
		VelneliaClient.NoteRecycleGetMsgReq NoteRecycleGetMsgReq = new VelneliaClient.NoteRecycleGetMsgReq();

		// 填充协议请求参数
		NoteRecycleGetMsgReq.offset.d(realArg.offset);
		NoteRecycleGetMsgReq.count.d(realArg.limit);
		NoteRecycleGetMsgReq.order_type.d(realArg.sortType);

		VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
		VelneliaClient.ReqMsgBody ReqMsgBody = new VelneliaClient.ReqMsgBody();
		ReqMsgBody.NoteRecycleGetMsgReq_body.set(NoteRecycleGetMsgReq);
		msgBody.ReqMsg_body = ReqMsgBody;
		return msgBody;
	}

	/**
	 * Handles cmd 14017; the whole noteIdList is handed over in one call, as for clearing.
	 */
	private static VelneliaClient.MsgBody createNoteRecycleBinRestoreReqBody(QQDiskReqArg.Req_Arg_Base arg)
			throws ProtoException {
		QQDiskReqArg.RecycleBinNoteRestore realArg = (QQDiskReqArg.RecycleBinNoteRestore) arg;

		// 构建协议请求包
		VelneliaClient.NoteRecycleRestoreMsgReq NoteRecycleRestoreMsgReq = new VelneliaClient.NoteRecycleRestoreMsgReq();

		// 填充协议请求参数
		NoteRecycleRestoreMsgReq.note_ids.g(realArg.noteIdList);

		VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
		VelneliaClient.ReqMsgBody ReqMsgBody = new VelneliaClient.ReqMsgBody();
		ReqMsgBody.NoteRecycleRestoreMsgReq_body.set(NoteRecycleRestoreMsgReq);
		msgBody.ReqMsg_body = ReqMsgBody;
		return msgBody;
	}

	/**
	 * Handles cmd 28208. pdir_key text goes through StringUtil.toByteString and the sha through
	 * ByteStringUtil.toByteString; file_name feeds filename and uin feeds owner_uin.
	 */
	private static VelneliaClient.MsgBody createOdAddBtInVelneLiaReqMsg(QQDiskReqArg.Req_Arg_Base req_arg) {
		QQDiskReqArg.OdAddBtFileInVelneliaReqArg realReq = (QQDiskReqArg.OdAddBtFileInVelneliaReqArg) req_arg;

		VelneliaClient.OdAddBtFileInVelneliaMsgReq OdAddBtFileInVelneliaMsgReq = new VelneliaClient.OdAddBtFileInVelneliaMsgReq();
		OdAddBtFileInVelneliaMsgReq.file_id.d(realReq.file_id);
		OdAddBtFileInVelneliaMsgReq.filename.d(realReq.file_name);
		OdAddBtFileInVelneliaMsgReq.pdir_key.d(StringUtil.toByteString(realReq.pdir_key));
		OdAddBtFileInVelneliaMsgReq.file_size.d(realReq.file_size);
		OdAddBtFileInVelneliaMsgReq.file_sha.d(ByteStringUtil.toByteString(realReq.sha));
		OdAddBtFileInVelneliaMsgReq.owner_uin.d(realReq.uin);

		VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
		VelneliaClient.ReqMsgBody ReqMsgBody = new VelneliaClient.ReqMsgBody();
		ReqMsgBody.OdAddBtFileInVelneliaMsgReq_body.set(OdAddBtFileInVelneliaMsgReq);
		msgBody.ReqMsg_body = ReqMsgBody;
		return msgBody;
	}

	/**
	 * Handles cmd 28210. The torrent hex bytes are wrapped with BytesValue.of and the file list is
	 * handed over whole.
	 */
	private static VelneliaClient.MsgBody createOdAddBtTaskReqMsg(QQDiskReqArg.Req_Arg_Base req_arg) {
		QQDiskReqArg.OdAddBtTaskReqArg realReq = (QQDiskReqArg.OdAddBtTaskReqArg) req_arg;

		VelneliaClient.OdAddBtTaskMsgReq OdAddBtTaskMsgReq = new VelneliaClient.OdAddBtTaskMsgReq();
		OdAddBtTaskMsgReq.torrent_hex.d(BytesValue.of(realReq.torrent_hex));
		OdAddBtTaskMsgReq.is_default_dir.d(realReq.is_default_dir);
		// is_default_dir picks the destination form: true sends only dir_name, false sends only
		// the two parent keys, so the unused pair is never set.
		if (realReq.is_default_dir) {
			OdAddBtTaskMsgReq.dir_name.d(realReq.dir_name);
		} else {
			OdAddBtTaskMsgReq.pdir_key.d(StringUtil.toByteString(realReq.pdir_key));
			OdAddBtTaskMsgReq.ppdir_key.d(StringUtil.toByteString(realReq.ppdir_key));
		}
		OdAddBtTaskMsgReq.file_list.h(realReq.file_list);

		VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
		VelneliaClient.ReqMsgBody ReqMsgBody = new VelneliaClient.ReqMsgBody();
		ReqMsgBody.OdAddBtTaskMsgReq_body.set(OdAddBtTaskMsgReq);
		msgBody.ReqMsg_body = ReqMsgBody;
		return msgBody;
	}

	/**
	 * Handles cmd 28209. The raw torrent bytes are wrapped with BytesValue.of and sent with the
	 * torrent name.
	 */
	private static VelneliaClient.MsgBody createOdAddBtTorrentFileReqMsg(QQDiskReqArg.Req_Arg_Base req_arg) {
		QQDiskReqArg.OdAddBtTorrentFileReqArg realReq = (QQDiskReqArg.OdAddBtTorrentFileReqArg) req_arg;

		VelneliaClient.OdAddBtTorrentFileMsgReq OdAddBtTorrentFileMsgReq = new VelneliaClient.OdAddBtTorrentFileMsgReq();
		OdAddBtTorrentFileMsgReq.torrent_data.d(BytesValue.of(realReq.torrent_data));
		OdAddBtTorrentFileMsgReq.torrent_name.d(realReq.torrent_name);
		VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
		VelneliaClient.ReqMsgBody ReqMsgBody = new VelneliaClient.ReqMsgBody();
		ReqMsgBody.OdAddBtTorrentFileMsgReq_body.set(OdAddBtTorrentFileMsgReq);
		msgBody.ReqMsg_body = ReqMsgBody;
		return msgBody;
	}

	/**
	 * Handles cmd 28211. Same destination rule as the torrent task, except that with
	 * is_default_dir true an empty or null dir_name is left out.
	 */
	private static VelneliaClient.MsgBody createOdAddBtUrlTaskReqMsg(QQDiskReqArg.Req_Arg_Base req_arg) {
		QQDiskReqArg.OdAddUrlTaskReqArg realReq = (QQDiskReqArg.OdAddUrlTaskReqArg) req_arg;

		VelneliaClient.OdAddUrlTaskMsgReq odAddUrlTaskMsgReq = new VelneliaClient.OdAddUrlTaskMsgReq();
		odAddUrlTaskMsgReq.url.d(realReq.url);
		odAddUrlTaskMsgReq.is_default_dir.d(realReq.is_default_dir);
		if (realReq.is_default_dir) {
			if (!TextUtils.isEmpty(realReq.dir_name)) {
				odAddUrlTaskMsgReq.dir_name.d(realReq.dir_name);
			}
		} else {
			odAddUrlTaskMsgReq.pdir_key.d(StringUtil.toByteString(realReq.pdir_key));
			odAddUrlTaskMsgReq.ppdir_key.d(StringUtil.toByteString(realReq.ppdir_key));
		}
		VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
		VelneliaClient.ReqMsgBody ReqMsgBody = new VelneliaClient.ReqMsgBody();
		ReqMsgBody.OdAddUrlTaskMsgReq_body.set(odAddUrlTaskMsgReq);
		msgBody.ReqMsg_body = ReqMsgBody;
		return msgBody;
	}

	/**
	 * Handles cmd 28222. The argument is cast but not read; the request carries no fields.
	 */
	private static VelneliaClient.MsgBody createOdClearBtTaskListReqMsg(QQDiskReqArg.Req_Arg_Base req_arg) {
		QQDiskReqArg.OdClearTaskListArg realReq = (QQDiskReqArg.OdClearTaskListArg) req_arg;

		VelneliaClient.OdClearTaskListMsgReq odClearTaskListMsgReq = new VelneliaClient.OdClearTaskListMsgReq();
		VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
		VelneliaClient.ReqMsgBody ReqMsgBody = new VelneliaClient.ReqMsgBody();
		ReqMsgBody.OdClearTaskListMsgReq_body.set(odClearTaskListMsgReq);
		msgBody.ReqMsg_body = ReqMsgBody;
		return msgBody;
	}

	/**
	 * Handles cmd 28221; the whole taskids list goes into task_id.
	 */
	private static VelneliaClient.MsgBody createOdDelBtTaskReqMsg(QQDiskReqArg.Req_Arg_Base req_arg) {
		QQDiskReqArg.OdDelTaskItemReqArg realReq = (QQDiskReqArg.OdDelTaskItemReqArg) req_arg;

		VelneliaClient.OdDelTaskItemMsgReq odDelTaskItemMsgReq = new VelneliaClient.OdDelTaskItemMsgReq();
		odDelTaskItemMsgReq.task_id.g(realReq.taskids);

		VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
		VelneliaClient.ReqMsgBody ReqMsgBody = new VelneliaClient.ReqMsgBody();
		ReqMsgBody.OdDelTaskItemMsgReq_body.set(odDelTaskItemMsgReq);
		msgBody.ReqMsg_body = ReqMsgBody;
		return msgBody;
	}

	/**
	 * Handles cmd 28220. The argument is cast but not read; the request carries no fields.
	 */
	private static VelneliaClient.MsgBody createOdGetBtTaskListReqMsg(QQDiskReqArg.Req_Arg_Base req_arg) {
		QQDiskReqArg.OdGetTaskListArg realReq = (QQDiskReqArg.OdGetTaskListArg) req_arg;

		VelneliaClient.OdGetTaskListMsgReq odGetTaskListMsgReq = new VelneliaClient.OdGetTaskListMsgReq();
		VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
		VelneliaClient.ReqMsgBody ReqMsgBody = new VelneliaClient.ReqMsgBody();
		ReqMsgBody.OdGetTaskListMsgReq_body.set(odGetTaskListMsgReq);
		msgBody.ReqMsg_body = ReqMsgBody;
		return msgBody;
	}

	/**
	 * Handles cmd 28230; the taskids list goes into sub_task_list.
	 */
	private static VelneliaClient.MsgBody createOdRetryBtTaskReqMsg(QQDiskReqArg.Req_Arg_Base req_arg) {
		QQDiskReqArg.OdCountinueTaskItemReqArg realReq = (QQDiskReqArg.OdCountinueTaskItemReqArg) req_arg;

		VelneliaClient.OdContinueTaskMsgReq odContinueTaskMsgReq = new VelneliaClient.OdContinueTaskMsgReq();
		odContinueTaskMsgReq.sub_task_list.g(realReq.taskids);

		VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
		VelneliaClient.ReqMsgBody ReqMsgBody = new VelneliaClient.ReqMsgBody();
		ReqMsgBody.OdContinueTaskMsgReq_body.set(odContinueTaskMsgReq);
		msgBody.ReqMsg_body = ReqMsgBody;
		return msgBody;
	}

	/**
	 * Handles cmd 10003. op is copied, and each uin of a non-null friend list is appended in
	 * order.
	 */
	private static VelneliaClient.MsgBody createOidbGetFriendsInfoAndRecordNameReqBody(QQDiskReqArg.Req_Arg_Base arg)
			throws ProtoException {
		QQDiskReqArg.OidbGetFriendsInfoAndRecordNameReq_Arg realArg = (QQDiskReqArg.OidbGetFriendsInfoAndRecordNameReq_Arg) arg;

		// 构建协议请求包
		VelneliaClient.OidbGetFriendsInfoAndRecordNameReq OidbGetFriendsInfoAndRecordNameReq = new VelneliaClient.OidbGetFriendsInfoAndRecordNameReq();

		// 填充协议请求参数
		OidbGetFriendsInfoAndRecordNameReq.op.d(realArg.getOp());
		if (realArg.getFriendUinList() != null) {
			for (Long item : realArg.getFriendUinList()) {
				OidbGetFriendsInfoAndRecordNameReq.friend_uin_list.a(item);
			}
		}

		VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
		VelneliaClient.ReqMsgBody ReqMsgBody = new VelneliaClient.ReqMsgBody();
		ReqMsgBody.OidbGetFriendsInfoAndRecordNameReq_body.set(OidbGetFriendsInfoAndRecordNameReq);
		// Unless isWxLogin() is true, a keytype-3 ext head is added; building it needs LoginInfo
		// and throws ProtoException -1081 when it is missing.
		if (!VelneliaApplication.getInstance().isWxLogin()) {
			ReqMsgBody.ext_req_head.set(getExtReqHead(3, ReqMsgBody));
		}
		msgBody.ReqMsg_body = ReqMsgBody;
		return msgBody;
	}

	/**
	 * Handles cmd 10001. Each uin of a non-null list is appended, then a keytype-3 ext head is
	 * added unless isWxLogin() is true.
	 */
	private static VelneliaClient.MsgBody createOidbGetUserCustomHeadReqBody(QQDiskReqArg.Req_Arg_Base arg)
			throws ProtoException {
		QQDiskReqArg.OidbGetUserCustomHeadReq_Arg realArg = (QQDiskReqArg.OidbGetUserCustomHeadReq_Arg) arg;

		// 构建协议请求包
		VelneliaClient.OidbGetUserCustomHeadReq OidbGetUserCustomHeadReq = new VelneliaClient.OidbGetUserCustomHeadReq();

		// 填充协议请求参数
		if (realArg.getUin_list() != null) {
			for (Long item : realArg.getUin_list()) {
				OidbGetUserCustomHeadReq.uin_list.a(item);
			}
		}

		VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
		VelneliaClient.ReqMsgBody ReqMsgBody = new VelneliaClient.ReqMsgBody();
		ReqMsgBody.OidbGetUserCustomHeadReq_body.set(OidbGetUserCustomHeadReq);
		if (!VelneliaApplication.getInstance().isWxLogin()) {
			ReqMsgBody.ext_req_head.set(getExtReqHead(3, ReqMsgBody));
		}
		msgBody.ReqMsg_body = ReqMsgBody;
		return msgBody;
	}

	/**
	 * Handles cmd 15012. Three table requests and one info request are built, each with a
	 * null-checked item list, and all four are set on OzProxyClientReq even when their lists are
	 * null.
	 */
	private static VelneliaClient.MsgBody createOzProxyClientReqBody(QQDiskReqArg.Req_Arg_Base arg)
			throws ProtoException {
		QQDiskReqArg.OzProxyClientReq_Arg realArg = (QQDiskReqArg.OzProxyClientReq_Arg) arg;

		// 构建协议请求包
		VelneliaClient.OzProxyClientReq OzProxyClientReq = new VelneliaClient.OzProxyClientReq();
		VelneliaClient.OzProxyTable39Req par1 = new VelneliaClient.OzProxyTable39Req();
		par1.oz_proxy_id.d(realArg.oz_proxy_id_39);
		if (realArg.getItems_39() != null) {
			for (VelneliaClient.OzProxyTable39Item item : realArg.getItems_39()) {
				par1.items.a(item);
			}
		}
		VelneliaClient.OzProxyTable40Req par2 = new VelneliaClient.OzProxyTable40Req();
		par2.oz_proxy_id.d(realArg.oz_proxy_id_40);
		if (realArg.getItems_40() != null) {
			for (VelneliaClient.OzProxyTable40Item item : realArg.getItems_40()) {
				par2.items.a(item);
			}
		}
		VelneliaClient.OzProxyTable41Req par3 = new VelneliaClient.OzProxyTable41Req();
		par3.oz_proxy_id.d(realArg.oz_proxy_id_41);
		if (realArg.getItems_41() != null) {
			for (VelneliaClient.OzProxyTable41Item item : realArg.getItems_41()) {
				par3.items.a(item);
			}
		}
		VelneliaClient.MMInfoReq par4 = new VelneliaClient.MMInfoReq();
		if (realArg.getItems_Mm() != null) {
			for (VelneliaClient.MMInfoItem item : realArg.getItems_Mm()) {
				par4.items.a(item);
			}
		}
		OzProxyClientReq.table39.set(par1);
		OzProxyClientReq.table40.set(par2);
		OzProxyClientReq.table41.set(par3);
		OzProxyClientReq.mm_info.set(par4);

		VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
		VelneliaClient.ReqMsgBody ReqMsgBody = new VelneliaClient.ReqMsgBody();
		ReqMsgBody.OzProxyClientReq_body.set(OzProxyClientReq);
		msgBody.ReqMsg_body = ReqMsgBody;
		return msgBody;
	}

	/**
	 * Handles cmd 27002 with feed_id, count, local_version and load_type.
	 */
	private static VelneliaClient.MsgBody createPageGetTorlaVelDetailMsgBody(QQDiskReqArg.Req_Arg_Base req_arg) {
		QQDiskReqArg.PageGetTorlaVelDetailMsgReq_Arg realReq = (QQDiskReqArg.PageGetTorlaVelDetailMsgReq_Arg) req_arg;

		VelneliaClient.PageGetTorlaVelDetailMsgReq PageGetTorlaVelDetailMsgReq = new VelneliaClient.PageGetTorlaVelDetailMsgReq();
		PageGetTorlaVelDetailMsgReq.feed_id.d(realReq.feed_id);
		PageGetTorlaVelDetailMsgReq.count.d(realReq.count);
		PageGetTorlaVelDetailMsgReq.local_version.d(realReq.local_version);
		PageGetTorlaVelDetailMsgReq.load_type.d(realReq.load_type);

		VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
		VelneliaClient.ReqMsgBody ReqMsgBody = new VelneliaClient.ReqMsgBody();
		ReqMsgBody.PageGetTorlaVelDetailMsgReq_body.set(PageGetTorlaVelDetailMsgReq);
		msgBody.ReqMsg_body = ReqMsgBody;
		return msgBody;
	}

	/**
	 * Handles cmd 27001 with count, local_version and load_type, the detail fields minus feed_id.
	 */
	private static VelneliaClient.MsgBody createPageGetTorlaVelListMsgBody(QQDiskReqArg.Req_Arg_Base req_arg) {
		QQDiskReqArg.PageGetTorlaVelListMsgReq_Arg realReq = (QQDiskReqArg.PageGetTorlaVelListMsgReq_Arg) req_arg;

		VelneliaClient.PageGetTorlaVelListMsgReq pageGetTorlaVelListMsgReq = new VelneliaClient.PageGetTorlaVelListMsgReq();
		pageGetTorlaVelListMsgReq.count.d(realReq.count);
		pageGetTorlaVelListMsgReq.local_version.d(realReq.local_version);
		pageGetTorlaVelListMsgReq.load_type.d(realReq.load_type);

		VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
		VelneliaClient.ReqMsgBody ReqMsgBody = new VelneliaClient.ReqMsgBody();
		ReqMsgBody.PageGetTorlaVelListMsgReq_body.set(pageGetTorlaVelListMsgReq);
		msgBody.ReqMsg_body = ReqMsgBody;
		return msgBody;
	}

    /**
     * Handles cmd 243600 and is public. The long-lat list and poi_count come from the argument,
     * while chinese_poi_flag is always passed false.
     */
    public static VelneliaClient.MsgBody createPoiInfoMsgBody(Req_Arg_Base arg) {
        GetPoiInfoByLongLatMsgReq_Arg param = (GetPoiInfoByLongLatMsgReq_Arg) arg;
        GetPoiInfoByLongLatMsgReq req = new GetPoiInfoByLongLatMsgReq();
        req.long_lat_list.h(param.getLongLatList());
        req.poi_count.d(param.poi_count);
        req.chinese_poi_flag.d(false);
        MsgBody mb = new MsgBody();
        mb.ReqMsg_body = new ReqMsgBody();
        mb.ReqMsg_body.GetPoiInfoByLongLatMsgReq_body.set(req);
        return mb;
    }

    /**
     * Handles cmd 243602 and is public; the search text comes from the argument's key field.
     */
    public static VelneliaClient.MsgBody createPoiSearchByWord(Req_Arg_Base arg) {
        PoiSearchByWordMsgReq_Arg param = (PoiSearchByWordMsgReq_Arg) arg;
        PoiSearchByWordMsgReq req = new PoiSearchByWordMsgReq();
        req.key_word.d(param.key);
        MsgBody mb = new MsgBody();
        mb.ReqMsg_body = new ReqMsgBody();
        mb.ReqMsg_body.PoiSearchByWordMsgReq_body.set(req);
        return mb;
    }

    /**
     * Handles cmd 9003; the device id is its only field.
     */
    private static MsgBody createPushHeartBeatReqBody(Req_Arg_Base arg_) throws ProtoException {
        PushHeartBeatReq_Arg arg = (PushHeartBeatReq_Arg) arg_;
        PushHeartBeatReq req = new PushHeartBeatReq();
        req.device_id.d(arg.getDevice_id());
        MsgBody mb = new MsgBody();
        mb.ReqMsg_body = new ReqMsgBody();
        mb.ReqMsg_body.PushHeartBeatReq_body.set(req);
        return mb;
    }

    /**
     * Handles cmd 9004. Unlike every other builder it fills RspMsg_body with a PushRecvMsgRsp and
     * leaves ReqMsg_body unassigned here.
     */
    private static MsgBody createPushRecvMsgRspBody(Req_Arg_Base arg_) {
        PushRecvMsgRsp_Arg arg = (PushRecvMsgRsp_Arg) arg_;
        PushRecvMsgRsp req = new PushRecvMsgRsp();
        req.device_id.d(arg.getDevice_id());
        MsgBody mb = new MsgBody();
        RspMsgBody rspBody = new RspMsgBody();
        rspBody.PushRecvMsgRsp_body.set(req);
        mb.RspMsg_body.set(rspBody);
        return mb;
    }

    /**
     * Handles cmd 9001 with the device id and login scene.
     */
    private static MsgBody createPushUserLoginReqBody(Req_Arg_Base arg_) throws ProtoException {
        PushUserLoginReq_Arg arg = (PushUserLoginReq_Arg) arg_;
        PushUserLoginReq req = new PushUserLoginReq();
        req.device_id.d(arg.getDevice_id());
        req.login_scene.d(arg.getLogin_scene());
        MsgBody mb = new MsgBody();
        mb.ReqMsg_body = new ReqMsgBody();
        mb.ReqMsg_body.PushUserLoginReq_body.set(req);
        return mb;
    }

    /**
     * Handles cmd 9002; the device id is its only field.
     */
    private static MsgBody createPushUserLogoutReqBody(Req_Arg_Base arg_) throws ProtoException {
        PushUserLogoutReq_Arg arg = (PushUserLogoutReq_Arg) arg_;
        PushUserLogoutReq req = new PushUserLogoutReq();
        req.device_id.d(arg.getDevice_id());
        MsgBody mb = new MsgBody();
        mb.ReqMsg_body = new ReqMsgBody();
        mb.ReqMsg_body.PushUserLogoutReq_body.set(req);
        return mb;
    }

    /**
     * Handles cmd 11002. The password MD5 and the flag asking for a password token are copied
     * without checks.
     */
    private static MsgBody createPwdAddMsgReqBody(Req_Arg_Base arg_) throws ProtoException {
        PwdAddMsgReq_Arg arg = (PwdAddMsgReq_Arg) arg_;
        PwdAddMsgReq req = new PwdAddMsgReq();
        req.pwd_md5.d(arg.getPwd_md5());
        req.is_get_pwd_token.d(arg.isIs_get_pwd_token());
        MsgBody mb = new MsgBody();
        mb.ReqMsg_body = new ReqMsgBody();
        mb.ReqMsg_body.PwdAddMsgReq_body.set(req);
        return mb;
    }

    /**
     * Handles cmd 11003. The MD5 is optional here, while force is copied unconditionally.
     */
    private static MsgBody createPwdDeleteMsgReqBody(Req_Arg_Base arg_) throws ProtoException {
        PwdDeleteMsgReq_Arg arg = (PwdDeleteMsgReq_Arg) arg_;
        PwdDeleteMsgReq req = new PwdDeleteMsgReq();
        if (arg.getPwd_md5() != null) {
            req.pwd_md5.d(arg.getPwd_md5());
        }
        req.force.d(arg.isForce());
        MsgBody mb = new MsgBody();
        mb.ReqMsg_body = new ReqMsgBody();
        mb.ReqMsg_body.PwdDeleteMsgReq_body.set(req);
        return mb;
    }

    /**
     * Handles cmd 11004. Both new and old MD5 plus the token flag are copied without checks.
     */
    private static MsgBody createPwdModifyMsgReqBody(Req_Arg_Base arg_) throws ProtoException {
        PwdModifyMsgReq_Arg arg = (PwdModifyMsgReq_Arg) arg_;
        PwdModifyMsgReq req = new PwdModifyMsgReq();
        req.new_pwd_md5.d(arg.getNew_pwd_md5());
        req.old_pwd_md5.d(arg.getOld_pwd_md5());
        req.is_get_pwd_token.d(arg.isIs_get_pwd_token());
        MsgBody mb = new MsgBody();
        mb.ReqMsg_body = new ReqMsgBody();
        mb.ReqMsg_body.PwdModifyMsgReq_body.set(req);
        return mb;
    }

    /**
     * Handles cmd 11001. The argument is never read and the request carries no fields.
     */
    private static MsgBody createPwdQueryMsgReqBody(Req_Arg_Base arg_) throws ProtoException {
        PwdQueryMsgReq req = new PwdQueryMsgReq();
        MsgBody mb = new MsgBody();
        mb.ReqMsg_body = new ReqMsgBody();
        mb.ReqMsg_body.PwdQueryMsgReq_body.set(req);
        return mb;
    }

    /**
     * Handles cmd 11005. pwd_md5 and cs_sig are each optional; the token flag comes from
     * getPwd_token().
     */
    private static MsgBody createPwdVerifyMsgReqBody(Req_Arg_Base arg_) throws ProtoException {
        PwdVerifyMsgReq_Arg arg = (PwdVerifyMsgReq_Arg) arg_;
        PwdVerifyMsgReq req = new PwdVerifyMsgReq();
        if (arg.getPwd_md5() != null) {
            req.pwd_md5.d(arg.getPwd_md5());
        }
        if (arg.getCs_sig() != null) {
            req.cs_sig.d(arg.getCs_sig());
        }
        req.is_get_pwd_token.d(arg.getPwd_token());
        MsgBody mb = new MsgBody();
        mb.ReqMsg_body = new ReqMsgBody();
        mb.ReqMsg_body.PwdVerifyMsgReq_body.set(req);
        return mb;
    }

    /**
     * Handles cmd 249601, sending advId; like the face builders it writes through
     * msgBody.ReqMsg_body directly.
     */
    private static MsgBody createRennoVikFeedBackMsg(Req_Arg_Base base) {
        RennoVikFeedBackMsgReq_Arg arg = (RennoVikFeedBackMsgReq_Arg) base;
        RennoVikFeedBackMsgReq req = new RennoVikFeedBackMsgReq();
        req.adv_id.d(arg.advId);
        MsgBody msgBody = new MsgBody();
        msgBody.ReqMsg_body.RennoVikFeedBackMsgReq_body.set(req);
        return msgBody;
    }

    /**
     * Handles cmd 249600. The argument is cast but not read, and the request carries no fields.
     */
    private static MsgBody createRennoVikPullMsg(Req_Arg_Base base) {
        RennoVikPullMsgReq_Arg arg = (RennoVikPullMsgReq_Arg) base;
        RennoVikPullMsgReq req = new RennoVikPullMsgReq();
        MsgBody msgBody = new MsgBody();
        msgBody.ReqMsg_body.RennoVikPullMsgReq_body.set(req);
        return msgBody;
    }

    /**
     * Handles cmd 2605. Five public fields are copied; file_mtime, which SafeBoxFileRename sends,
     * is not part of this request.
     */
    private static MsgBody createRenameFileMsgReqBody(Req_Arg_Base arg) {
        DiskFileRenameMsgReq_Arg renameArg = (DiskFileRenameMsgReq_Arg) arg;
        DiskFileRenameMsgReq req = new DiskFileRenameMsgReq();
        req.pdir_key.d(renameArg.pdir_key);
        req.ppdir_key.d(renameArg.ppdir_key);
        req.file_id.d(renameArg.file_id);
        req.filename.d(renameArg.filename);
        req.src_filename.d(renameArg.src_filename);
        MsgBody mb = new MsgBody();
        mb.ReqMsg_body = new ReqMsgBody();
        mb.ReqMsg_body.DiskFileRenameMsgReq_body.set(req);
        return mb;
    }

    /**
     * Handles cmd 243430 and is public. query_word, page_id and sort_field are copied
     * unconditionally.
     */
    public static MsgBody createSearchMsgReqBody(Req_Arg_Base arg_) throws ProtoException {
        SearchMsgReq_Arg arg = (SearchMsgReq_Arg) arg_;
        SearchMsgReq req = new SearchMsgReq();
        req.query_word.d(arg.query_word);
        req.page_id.d(arg.page_id);
        req.sort_field.d(arg.sort_field);
        // A value of 0 leaves search_type or num_per_page unset. For example, search_type 0 and
        // num_per_page 20 sends only num_per_page.
        if (arg.search_type != 0) {
            req.search_type.d(arg.search_type);
        }
        if (arg.num_per_page != 0) {
            req.num_per_page.d(arg.num_per_page);
        }
        MsgBody mb = new MsgBody();
        mb.ReqMsg_body = new ReqMsgBody();
        mb.ReqMsg_body.SearchMsgReq_body.set(req);
        return mb;
    }

    /**
     * Handles cmd 245200. pdir_key is optional and skipped when null; owner is set whole, with no
     * null check.
     */
    private static MsgBody createShareDirDirCreateMsg(Req_Arg_Base arg) {
        ShareDirDirCreateMsgReq_Arg resArg = (ShareDirDirCreateMsgReq_Arg) arg;
        ShareDirDirCreateMsgReq req = new ShareDirDirCreateMsgReq();
        req.dir_name.d(resArg.dir_name);
        req.dir_desc.d(resArg.dir_desc);
        req.dir_type.d(resArg.dir_type);
        if (resArg.pdir_key != null) {
            req.pdir_key.d(resArg.pdir_key);
        }
        req.owner.set(resArg.owner);
        MsgBody mb = new MsgBody();
        mb.ReqMsg_body = new ReqMsgBody();
        mb.ReqMsg_body.ShareDirDirCreateMsgReq_body.set(req);
        return mb;
    }

    /**
     * Handles cmd 245202 with dir_key, pdir_key and owner, none of them checked.
     */
    private static MsgBody createShareDirDirDeleteMsg(Req_Arg_Base arg) {
        ShareDirDirDeleteMsgReq_Arg delArg = (ShareDirDirDeleteMsgReq_Arg) arg;
        ShareDirDirDeleteMsgReq req = new ShareDirDirDeleteMsgReq();
        req.dir_key.d(delArg.dir_key);
        req.pdir_key.d(delArg.pdir_key);
        req.owner.set(delArg.owner);
        MsgBody mb = new MsgBody();
        mb.ReqMsg_body = new ReqMsgBody();
        mb.ReqMsg_body.ShareDirDirDeleteMsgReq_body.set(req);
        return mb;
    }

    /**
     * Handles cmd 245221. ppdir_key is the only optional value; both lists and owner go in as
     * given.
     */
    private static MsgBody createShareDirDirFileBatchDeleteMsg(Req_Arg_Base arg) {
        ShareDirDirFileBatchDeleteMsgReq_Arg delArg = (ShareDirDirFileBatchDeleteMsgReq_Arg) arg;
        ShareDirDirFileBatchDeleteMsgReq req = new ShareDirDirFileBatchDeleteMsgReq();
        req.pdir_key.d(delArg.pdir_key);
        if (delArg.ppdir_key != null) {
            req.ppdir_key.d(delArg.ppdir_key);
        }
        req.owner.set(delArg.owner);
        req.file_list.b(delArg.file_list);
        req.dir_list.b(delArg.dir_list);
        MsgBody mb = new MsgBody();
        mb.ReqMsg_body = new ReqMsgBody();
        mb.ReqMsg_body.ShareDirDirFileBatchDeleteMsgReq_body.set(req);
        return mb;
    }

    /**
     * Handles cmd 245229. Source and destination parent keys, both lists, file_exist_option and
     * owner are copied without checks.
     */
    private static MsgBody createShareDirDirFileBatchMoveMsg(Req_Arg_Base arg) {
        ShareDirDirFileBatchMoveMsgReq_Arg dirFileArg = (ShareDirDirFileBatchMoveMsgReq_Arg) arg;
        ShareDirDirFileBatchMoveMsgReq req = new ShareDirDirFileBatchMoveMsgReq();
        req.src_ppdir_key.d(dirFileArg.src_ppdir_key);
        req.src_pdir_key.d(dirFileArg.src_pdir_key);
        req.dir_list.b(dirFileArg.dir_list);
        req.file_list.b(dirFileArg.file_list);
        req.dst_ppdir_key.d(dirFileArg.dst_ppdir_key);
        req.dst_pdir_key.d(dirFileArg.dst_pdir_key);
        req.file_exist_option.d(dirFileArg.file_exist_option);
        req.owner.set(dirFileArg.owner);
        MsgBody mb = new MsgBody();
        mb.ReqMsg_body = new ReqMsgBody();
        mb.ReqMsg_body.ShareDirDirFileBatchMoveMsgReq_body.set(req);
        return mb;
    }

    /**
     * Handles cmd 245230. The lists go in only when CollectionUtils.isNotEmpty, so a null or empty
     * list adds nothing. batch_info is optional and converted with toProto; owner is set directly,
     * not through toProto.
     */
    private static MsgBody createShareDirDirFileCopyFromVelnelia(Req_Arg_Base arg_) {
        ShareDirDirFileCopyFromVelneliaMsgReq_Arg arg = (ShareDirDirFileCopyFromVelneliaMsgReq_Arg) arg_;
        ShareDirDirFileCopyFromVelneliaMsgReq req = new ShareDirDirFileCopyFromVelneliaMsgReq();
        if (CollectionUtils.isNotEmpty(arg.dirList)) {
            req.dir_list.b(arg.dirList);
        }
        if (CollectionUtils.isNotEmpty(arg.fileList)) {
            req.file_list.b(arg.fileList);
        }
        req.dst_owner_uin.d(arg.dstOwnerUin);
        req.dst_pdir_key.d(arg.dstParentDirKey);
        req.dst_ppdir_key.d(arg.dstGrandpaDirKey);
        req.owner.set(arg.owner);
        if (arg.batch_info != null) {
            req.batch_info.set(arg.batch_info.toProto());
        }

        MsgBody mb = new MsgBody();
        mb.ReqMsg_body = new ReqMsgBody();
        mb.ReqMsg_body.ShareDirDirFileCopyFromVelneliaMsgReq_body.set(req);
        return mb;
    }

    /**
     * Same list rule as the copy from Velnelia. Here both source and destination keys are sent,
     * because the source is a shared directory that belongs to another owner (src_owner_uin).
     */
    private static MsgBody createShareDirDirFileCopyToVelnelia(Req_Arg_Base arg_) {
        // Handles cmd 245231. There is no batch_info here, and owner again goes in without
        // toProto.
        ShareDirDirFileCopyToVelneliaMsgReqArg arg = (ShareDirDirFileCopyToVelneliaMsgReqArg) arg_;
        ShareDirDirFileCopyToVelneliaMsgReq req = new ShareDirDirFileCopyToVelneliaMsgReq();
        if (CollectionUtils.isNotEmpty(arg.dirList)) {
            req.dir_list.b(arg.dirList);
        }
        if (CollectionUtils.isNotEmpty(arg.fileList)) {
            req.file_list.b(arg.fileList);
        }
        req.src_owner_uin.d(arg.srcOwnerUin);
        req.dst_pdir_key.d(arg.dstParentDirKey);
        req.dst_ppdir_key.d(arg.dstGrandpaDirKey);
        req.src_pdir_key.d(arg.srcParentDirKey);
        req.src_ppdir_key.d(arg.srcGrandpaDirKey);
        req.owner.set(arg.owner);

        MsgBody mb = new MsgBody();
        mb.ReqMsg_body = new ReqMsgBody();
        mb.ReqMsg_body.ShareDirDirFileCopyToVelneliaMsgReq_body.set(req);
        return mb;
    }

    /**
     * Handles cmd 245203. dir_key and only_query are copied, invite_nickname only when non-null.
     */
    private static MsgBody createShareDirDirJoinMsg(Req_Arg_Base arg) {
        ShareDirDirJoinMsgReq_Arg joinArg = (ShareDirDirJoinMsgReq_Arg) arg;
        ShareDirDirJoinMsgReq req = new ShareDirDirJoinMsgReq();
        req.dir_key.d(joinArg.dir_key);
        if (joinArg.invite_nickname != null) {
            req.invite_nickname.d(joinArg.invite_nickname);
        }
        req.only_query.d(joinArg.only_query);
        // Each FriendEntry is converted with toFriendInfo and appended; a null or empty uins list
        // adds no friends.
        if (CollectionUtils.isNotEmpty(joinArg.uins)) {
            for (FriendEntry friend : joinArg.uins) {
                req.friend_info_list.a(friend.toFriendInfo());
            }
        }
        // Here owner is converted with toProto and skipped when null, unlike the builders that set
        // it directly.
        if (null != joinArg.owner) {
            req.owner.set(joinArg.owner.toProto());
        }
        MsgBody mb = new MsgBody();
        mb.ReqMsg_body = new ReqMsgBody();
        mb.ReqMsg_body.ShareDirDirJoinMsgReq_body.set(req);
        return mb;
    }

    /**
     * Handles cmd 245204 with dir_key and uin.
     */
    private static MsgBody createShareDirDirLeaveMsg(Req_Arg_Base arg) {
        ShareDirDirLeaveMsgReq_Arg leaveArg = (ShareDirDirLeaveMsgReq_Arg) arg;
        ShareDirDirLeaveMsgReq req = new ShareDirDirLeaveMsgReq();
        req.dir_key.d(leaveArg.dir_key);
        req.uin.d(leaveArg.uin);
        MsgBody mb = new MsgBody();
        mb.ReqMsg_body = new ReqMsgBody();
        mb.ReqMsg_body.ShareDirDirLeaveMsgReq_body.set(req);
        return mb;
    }

    /**
     * Handles cmd 245205. load_type is copied; the local version is left out when empty or null.
     */
    private static MsgBody createShareDirDirListMsg(Req_Arg_Base arg) {
        ShareDirDirListMsgReq_Arg listArg = (ShareDirDirListMsgReq_Arg) arg;
        ShareDirDirListMsgReq req = new ShareDirDirListMsgReq();
        req.load_type.d(listArg.loadType);
        if (!TextUtils.isEmpty(listArg.version)) {
            req.local_version.d(listArg.version);
        }
        MsgBody mb = new MsgBody();
        mb.ReqMsg_body = new ReqMsgBody();
        mb.ReqMsg_body.ShareDirDirListMsgReq_body.set(req);
        return mb;
    }

    /**
     * Handles cmd 245201. All six values including top_flag and owner are copied without checks.
     */
    private static VelneliaClient.MsgBody createShareDirDirModifyMsg(QQDiskReqArg.Req_Arg_Base req_arg_base) {
        QQDiskReqArg.ShareDirDirModifyMsgReq_Arg arg = (QQDiskReqArg.ShareDirDirModifyMsgReq_Arg) req_arg_base;
        VelneliaClient.ShareDirDirModifyMsgReq req = new VelneliaClient.ShareDirDirModifyMsgReq();
        req.dir_key.d(arg.dir_key);
        req.dir_name.d(arg.dir_name);
        req.dir_desc.d(arg.dir_desc);
        req.pdir_key.d(arg.pdir_key);
        req.top_flag.d(arg.top_flag);
        req.owner.set(arg.owner);
        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
        reqMsgBody.ShareDirDirModifyMsgReq_body.set(req);
        msgBody.ReqMsg_body = reqMsgBody;
        return msgBody;
    }

    /**
     * Handles cmd 245206; dir_key is the only field.
     */
    private static VelneliaClient.MsgBody createShareDirDirMsg(QQDiskReqArg.Req_Arg_Base req_arg_base) {
        QQDiskReqArg.ShareDirDirMsgReq_Arg arg = (QQDiskReqArg.ShareDirDirMsgReq_Arg) req_arg_base;
        VelneliaClient.ShareDirDirMsgReq req = new VelneliaClient.ShareDirDirMsgReq();
        req.dir_key.d(arg.dir_key);
        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
        reqMsgBody.ShareDirDirMsgReq_body.set(req);
        msgBody.ReqMsg_body = reqMsgBody;
        return msgBody;
    }

    /**
     * Handles cmd 245242. feedid and comment are copied; owner and reply are each optional and
     * converted with toProto.
     */
    private static VelneliaClient.MsgBody createShareDirFeedAddComment(QQDiskReqArg.Req_Arg_Base req_arg_base) {
        QQDiskReqArg.ShareDirFeedAddCommentMsgReq_Arg arg = (QQDiskReqArg.ShareDirFeedAddCommentMsgReq_Arg) req_arg_base;
        VelneliaClient.ShareDirFeedAddCommentMsgReq req = new VelneliaClient.ShareDirFeedAddCommentMsgReq();
        req.feed_id.d(arg.feedid);
        req.comment.d(arg.comment);
        if (arg.owner != null) {
            req.owner.set(arg.owner.toProto());
        }
        if (arg.reply != null) {
            req.reply.set(arg.reply.toProto());
        }
        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
        reqMsgBody.ShareDirFeedAddCommentMsgReq_body.set(req);
        msgBody.ReqMsg_body = reqMsgBody;
        return msgBody;
    }

    /**
     * Handles cmd 245248. feedid and the two destination keys are copied; owner is optional and
     * converted with toProto.
     */
    private static VelneliaClient.MsgBody createShareDirFeedCopyToVelnelia(
            QQDiskReqArg.Req_Arg_Base req_arg_base) {
        QQDiskReqArg.ShareDirFeedCopy2VelneliaMsgReq_Arg arg = (QQDiskReqArg.ShareDirFeedCopy2VelneliaMsgReq_Arg) req_arg_base;
        VelneliaClient.ShareDirFeedCopyToVelneliaMsgReq req = new VelneliaClient.ShareDirFeedCopyToVelneliaMsgReq();
        req.feed_id.d(arg.feedid);
        req.dst_pdir_key.d(arg.dstPdirKey);
        req.dst_ppdir_key.d(arg.dstPpdirKey);
        if (arg.owner != null) {
            req.owner.set(arg.owner.toProto());
        }
        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
        reqMsgBody.ShareDirFeedCopyToVelneliaMsgReq_body.set(req);
        msgBody.ReqMsg_body = reqMsgBody;
        return msgBody;
    }

    /**
     * Handles cmd 245246 with feedid and an optional owner converted with toProto.
     */
    private static VelneliaClient.MsgBody createShareDirFeedDelete(QQDiskReqArg.Req_Arg_Base req_arg_base) {
        QQDiskReqArg.ShareDirFeedDeleteMsgReq_Arg arg = (QQDiskReqArg.ShareDirFeedDeleteMsgReq_Arg) req_arg_base;
        VelneliaClient.ShareDirFeedDeleteMsgReq req = new VelneliaClient.ShareDirFeedDeleteMsgReq();
        req.feed_id.d(arg.feedid);
        if (arg.owner != null) {
            req.owner.set(arg.owner.toProto());
        }
        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
        reqMsgBody.ShareDirFeedDeleteMsgReq_body.set(req);
        msgBody.ReqMsg_body = reqMsgBody;
        return msgBody;
    }

    /**
     * Handles cmd 245243 with feedid, comment_id and an optional owner.
     */
    private static VelneliaClient.MsgBody createShareDirFeedDeleteComment(QQDiskReqArg.Req_Arg_Base req_arg_base) {
        QQDiskReqArg.ShareDirFeedDeleteCommentMsgReq_Arg arg = (QQDiskReqArg.ShareDirFeedDeleteCommentMsgReq_Arg) req_arg_base;
        VelneliaClient.ShareDirFeedDeleteCommentMsgReq req = new VelneliaClient.ShareDirFeedDeleteCommentMsgReq();
        req.feed_id.d(arg.feedid);
        req.comment_id.d(arg.comment_id);
        if (arg.owner != null) {
            req.owner.set(arg.owner.toProto());
        }
        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
        reqMsgBody.ShareDirFeedDeleteCommentMsgReq_body.set(req);
        msgBody.ReqMsg_body = reqMsgBody;
        return msgBody;
    }

    /**
     * Handles cmd 245247 with feedId and localVersion.
     */
    private static VelneliaClient.MsgBody createShareDirFeedDetail(QQDiskReqArg.Req_Arg_Base req_arg_base) {
        QQDiskReqArg.ShareDirFeedDetailReq_Arg arg = (QQDiskReqArg.ShareDirFeedDetailReq_Arg) req_arg_base;
        VelneliaClient.ShareDirFeedDetailMsgReq req = new VelneliaClient.ShareDirFeedDetailMsgReq();
        req.feed_id.d(arg.feedId);
        req.local_version.d(arg.localVersion);
        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
        reqMsgBody.ShareDirFeedDetailMsgReq_body.set(req);
        msgBody.ReqMsg_body = reqMsgBody;
        return msgBody;
    }

    /**
     * Handles cmd 245240. support_pages is fixed true and pdirkey goes through StringUtil.toBytes.
     */
    private static VelneliaClient.MsgBody createShareDirFeedListMsg(QQDiskReqArg.Req_Arg_Base req_arg_base) {
        QQDiskReqArg.GroupFeedListMsgReqArg arg = (QQDiskReqArg.GroupFeedListMsgReqArg) req_arg_base;
        VelneliaClient.ShareDirFeedListMsgReq req = new VelneliaClient.ShareDirFeedListMsgReq();
        req.load_type.d(arg.loadType);
        req.support_pages.d(true);
        // An empty or null localVersion is replaced on the argument object itself, so the caller's
        // argument holds a zero-length string afterwards.
        if (TextUtils.isEmpty(arg.localVersion)) {
            arg.localVersion = "";
        }
        req.local_version.d(arg.localVersion);
        req.dir_key.d(StringUtil.toBytes(arg.pdirkey));
        if (arg.owner != null) {
            req.owner.set(arg.owner.toProto());
        }
        // feed_owner_uin is sent only when feeduin is positive; 0 leaves it unset.
        if (arg.feeduin > 0) {
            req.feed_owner_uin.d(arg.feeduin);
        }
        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
        reqMsgBody.ShareDirFeedListMsgReq_body.set(req);
        msgBody.ReqMsg_body = reqMsgBody;
        return msgBody;
    }

    /**
     * Handles cmd 245232 with pdir_key, file_id and owner.
     */
    private static VelneliaClient.MsgBody createShareDirFileAbsMsg(QQDiskReqArg.Req_Arg_Base req_arg_base) {
        QQDiskReqArg.ShareDirFileAbsMsgReq_Arg arg = (QQDiskReqArg.ShareDirFileAbsMsgReq_Arg) req_arg_base;
        VelneliaClient.ShareDirFileAbsMsgReq req = new VelneliaClient.ShareDirFileAbsMsgReq();
        req.pdir_key.d(arg.pdir_key);
        req.file_id.d(arg.file_id);
        req.owner.set(arg.owner);
        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
        reqMsgBody.ShareDirFileAbsMsgReq_body.set(req);
        msgBody.ReqMsg_body = reqMsgBody;
        return msgBody;
    }

    /**
     * Handles cmd 245224. The argument's dir_key feeds the request's pdir_key; reply is set whole
     * without a null check.
     */
    private static VelneliaClient.MsgBody createShareDirFileAddCommentMsg(
            QQDiskReqArg.Req_Arg_Base req_arg_base) {
        QQDiskReqArg.ShareDirFileAddCommentMsgReq_Arg arg = (QQDiskReqArg.ShareDirFileAddCommentMsgReq_Arg) req_arg_base;
        VelneliaClient.ShareDirFileAddCommentMsgReq req = new VelneliaClient.ShareDirFileAddCommentMsgReq();
        req.pdir_key.d(arg.dir_key);
        req.owner_uin.d(arg.owner_uin);
        req.comment.d(arg.comment);
        req.reply.set(arg.reply);
        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
        reqMsgBody.ShareDirFileAddCommentMsgReq_body.set(req);
        msgBody.ReqMsg_body = reqMsgBody;
        return msgBody;
    }

    /**
     * Handles cmd 245227. The whole file list goes in with file_owner, need_thumb, download_type
     * and owner; no thumbnail override is applied here.
     */
    private static VelneliaClient.MsgBody createShareDirFileBatchDownloadMsg(
            QQDiskReqArg.Req_Arg_Base req_arg_base) {
        QQDiskReqArg.ShareDirFileBatchDownloadMsgReq_Arg arg = (QQDiskReqArg.ShareDirFileBatchDownloadMsgReq_Arg) req_arg_base;
        VelneliaClient.ShareDirFileBatchDownloadMsgReq req = new VelneliaClient.ShareDirFileBatchDownloadMsgReq();
        req.file_list.h(arg.file_list);
        req.file_owner.d(arg.file_owner);
        req.need_thumb.d(arg.need_thumb);
        req.download_type.d(arg.download_type);
        req.owner.set(arg.owner);
        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
        reqMsgBody.ShareDirFileBatchDownloadMsgReq_body.set(req);
        msgBody.ReqMsg_body = reqMsgBody;
        return msgBody;
    }

    /**
     * Handles cmd 245235; the file list and owner are the only fields.
     */
    private static VelneliaClient.MsgBody createShareDirFileBatchQueryMsg(
            QQDiskReqArg.Req_Arg_Base req_arg_base) {
        QQDiskReqArg.ShareDirFileBatchQueryMsgReq_Arg arg = (QQDiskReqArg.ShareDirFileBatchQueryMsgReq_Arg) req_arg_base;
        VelneliaClient.ShareDirFileBatchQueryMsgReq req = new VelneliaClient.ShareDirFileBatchQueryMsgReq();
        req.file_list.h(arg.fileList);
        req.owner.set(arg.owner);
        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
        reqMsgBody.ShareDirFileBatchQueryMsgReq_body.set(req);
        msgBody.ReqMsg_body = reqMsgBody;
        return msgBody;
    }

    /**
     * Handles cmd 245225. Unlike the add-comment builder, dir_key here goes to dir_key and the
     * owner is album_owner_uin.
     */
    private static VelneliaClient.MsgBody createShareDirFileDeleteCommentMsg(
            QQDiskReqArg.Req_Arg_Base req_arg_base) {
        QQDiskReqArg.ShareDirFileDeleteCommentMsgReq_Arg arg = (QQDiskReqArg.ShareDirFileDeleteCommentMsgReq_Arg) req_arg_base;
        VelneliaClient.ShareDirFileDeleteCommentMsgReq req = new VelneliaClient.ShareDirFileDeleteCommentMsgReq();
        req.file_id.d(arg.file_id);
        req.dir_key.d(arg.dir_key);
        req.album_owner_uin.d(arg.album_owner_uin);
        req.comment_id.d(arg.comment_id);
        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
        reqMsgBody.ShareDirFileDeleteCommentMsgReq_body.set(req);
        msgBody.ReqMsg_body = reqMsgBody;
        return msgBody;
    }

    /**
     * Handles cmd 245233. Source key and file plus the two destination keys and owner are copied
     * without checks.
     */
    private static VelneliaClient.MsgBody createShareDirFileDepressMsg(QQDiskReqArg.Req_Arg_Base req_arg_base) {
        QQDiskReqArg.ShareDirFileDepressMsgReq_Arg arg = (QQDiskReqArg.ShareDirFileDepressMsgReq_Arg) req_arg_base;
        VelneliaClient.ShareDirFileDepressMsgReq req = new VelneliaClient.ShareDirFileDepressMsgReq();
        req.src_pdir_key.d(arg.src_pdir_key);
        req.src_file_id.d(arg.src_file_id);
        req.dst_pdir_key.d(arg.dst_pdir_key);
        req.dst_ppdir_key.d(arg.dst_ppdir_key);
        req.owner.set(arg.owner);
        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
        reqMsgBody.ShareDirFileDepressMsgReq_body.set(req);
        msgBody.ReqMsg_body = reqMsgBody;
        return msgBody;
    }

    /**
     * Handles cmd 245234 with the source key, source file id and owner.
     */
    private static VelneliaClient.MsgBody createShareDirFileDepressQueryMsg(
            QQDiskReqArg.Req_Arg_Base req_arg_base) {
        QQDiskReqArg.ShareDirFileDepressQueryMsgReq_Arg arg = (QQDiskReqArg.ShareDirFileDepressQueryMsgReq_Arg) req_arg_base;
        VelneliaClient.ShareDirFileDepressQueryMsgReq req = new VelneliaClient.ShareDirFileDepressQueryMsgReq();
        req.src_pdir_key.d(arg.src_pdir_key);
        req.src_file_id.d(arg.src_file_id);
        req.owner.set(arg.owner);
        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
        reqMsgBody.ShareDirFileDepressQueryMsgReq_body.set(req);
        msgBody.ReqMsg_body = reqMsgBody;
        return msgBody;
    }

    /**
     * Handles cmd 245236. The message type is ShareDirFileDetailMsgReq, set in the
     * ShareDirFileDetailMsgReq_body slot.
     */
    private static VelneliaClient.MsgBody createShareDirFileDetailQueryMsg(
            QQDiskReqArg.Req_Arg_Base req_arg_base) {
        QQDiskReqArg.ShareDirFileDetailQueryMsgReq_Arg arg = (QQDiskReqArg.ShareDirFileDetailQueryMsgReq_Arg) req_arg_base;
        VelneliaClient.ShareDirFileDetailMsgReq req = new VelneliaClient.ShareDirFileDetailMsgReq();
        req.file_list.h(arg.fileList);
        req.owner.set(arg.owner);
        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
        reqMsgBody.ShareDirFileDetailMsgReq_body.set(req);
        msgBody.ReqMsg_body = reqMsgBody;
        return msgBody;
    }

    /**
     * Handles cmd 245226. The argument's dir_key feeds pdir_key, and like carries the like value.
     */
    private static VelneliaClient.MsgBody createShareDirFileLikeMsg(QQDiskReqArg.Req_Arg_Base req_arg_base) {
        QQDiskReqArg.ShareDirFileLikeMsgReq_Arg arg = (QQDiskReqArg.ShareDirFileLikeMsgReq_Arg) req_arg_base;
        VelneliaClient.ShareDirFileLikeMsgReq req = new VelneliaClient.ShareDirFileLikeMsgReq();
        req.file_id.d(arg.file_id);
        req.pdir_key.d(arg.dir_key);
        req.owner_uin.d(arg.owner_uin);
        req.like.d(arg.like);
        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
        reqMsgBody.ShareDirFileLikeMsgReq_body.set(req);
        msgBody.ReqMsg_body = reqMsgBody;
        return msgBody;
    }

    /**
     * Handles cmd 245222. dir_key, load_type and owner are copied; local_version is left out when
     * empty or null.
     */
    private static VelneliaClient.MsgBody createShareDirFileListMsg(QQDiskReqArg.Req_Arg_Base req_arg_base) {
        QQDiskReqArg.ShareDirFileListMsgReq_Arg arg = (QQDiskReqArg.ShareDirFileListMsgReq_Arg) req_arg_base;
        VelneliaClient.ShareDirFileListMsgReq req = new VelneliaClient.ShareDirFileListMsgReq();
        req.dir_key.d(arg.dir_key);
        req.load_type.d(arg.load_type);
        if (!TextUtils.isEmpty(arg.local_version)) {
            req.local_version.d(arg.local_version);
        }
        req.owner.set(arg.owner);
        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
        reqMsgBody.ShareDirFileListMsgReq_body.set(req);
        msgBody.ReqMsg_body = reqMsgBody;
        return msgBody;
    }

    /**
     * Handles cmd 245228. ppdir_key and the directory key mDirKey are skipped when null and
     * file_id when empty, so one request shape can target a file or a directory; modify_type and
     * both names are copied.
     */
    private static VelneliaClient.MsgBody createShareDirFileModifyMsg(QQDiskReqArg.Req_Arg_Base req_arg_base) {
        QQDiskReqArg.ShareDirFileModifyMsgReq_Arg arg = (QQDiskReqArg.ShareDirFileModifyMsgReq_Arg) req_arg_base;
        VelneliaClient.ShareDirFileModifyMsgReq req = new VelneliaClient.ShareDirFileModifyMsgReq();
        if (arg.ppdir_key != null) {
            req.ppdir_key.d(arg.ppdir_key);
        }
        req.pdir_key.d(arg.pdir_key);
        if (!TextUtils.isEmpty(arg.file_id)) {
            req.file_id.d(arg.file_id);
        }
        if (arg.mDirKey != null) {
            req.dir_key.d(arg.mDirKey);
        }
        req.modify_type.d(arg.modifyType);
        req.src_filename.d(arg.src_filename);
        req.dst_filename.d(arg.dst_filename);
        req.owner.set(arg.owner);
        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
        reqMsgBody.ShareDirFileModifyMsgReq_body.set(req);
        msgBody.ReqMsg_body = reqMsgBody;
        return msgBody;
    }

    /**
     * Handles cmd 245223 with file_id, dir_key, owner, local_version and load_type.
     */
    private static VelneliaClient.MsgBody createShareDirFileMsg(QQDiskReqArg.Req_Arg_Base req_arg_base) {
        QQDiskReqArg.ShareDirFileMsgReq_Arg arg = (QQDiskReqArg.ShareDirFileMsgReq_Arg) req_arg_base;
        VelneliaClient.ShareDirFileMsgReq req = new VelneliaClient.ShareDirFileMsgReq();
        req.file_id.d(arg.file_id);
        req.dir_key.d(arg.dir_key);
        req.owner.set(arg.owner);
        req.local_version.d(arg.local_version);
        req.load_type.d(arg.load_type);
        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
        reqMsgBody.ShareDirFileMsgReq_body.set(req);
        msgBody.ReqMsg_body = reqMsgBody;
        return msgBody;
    }

    /**
     * Handles cmd 245220. ppdir_key, file_md5 and app_data are the optional values; ext_info,
     * batch_info and owner are set whole without null checks.
     */
    private static VelneliaClient.MsgBody createShareDirFileUploadMsg(
            QQDiskReqArg.Req_Arg_Base req_arg_base) {
        QQDiskReqArg.ShareDirFileUploadMsgReq_Arg arg = (QQDiskReqArg.ShareDirFileUploadMsgReq_Arg) req_arg_base;
        VelneliaClient.ShareDirFileUploadMsgReq req = new VelneliaClient.ShareDirFileUploadMsgReq();
        if (arg.ppdir_key != null) {
            req.ppdir_key.d(arg.ppdir_key);
        }
        req.pdir_key.d(arg.pdir_key);
        req.filename.d(arg.filename);
        req.file_sha.d(arg.file_sha);
        if (arg.file_md5 != null) {
            req.file_md5.d(arg.file_md5);
        }
        req.file_size.d(arg.file_size);
        req.file_attr_mtime.d(arg.file_attr_mtime);
        req.file_attr_ctime.d(arg.file_attr_ctime);
        req.file_attr.d(arg.file_attr);
        req.upload_type.d(arg.upload_type);
        req.history_ctime.d(arg.history_ctime);
        req.file_exist_option.d(arg.file_exist_option);
        req.first_256k_crc.d(arg.first_256k_crc);
        req.auto_create_user.d(arg.auto_create_user);
        if (arg.app_data != null) {
            req.app_data.d(arg.app_data);
        }
        req.ext_info.set(arg.ext_info);
        req.batch_info.set(arg.batch_info);
        req.owner.set(arg.owner);
        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
        reqMsgBody.ShareDirFileUploadMsgReq_body.set(req);
        msgBody.ReqMsg_body = reqMsgBody;
        return msgBody;
    }

    /**
     * Handles cmd 245255. The argument is cast but not read; the request carries no fields.
     */
    private static VelneliaClient.MsgBody createShareDirFriendList(QQDiskReqArg.Req_Arg_Base req_arg_base) {
        QQDiskReqArg.ShareDirFriendListMsgReq_Arg arg = (QQDiskReqArg.ShareDirFriendListMsgReq_Arg) req_arg_base;
        VelneliaClient.ShareDirFriendListMsgReq req = new VelneliaClient.ShareDirFriendListMsgReq();
        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
        reqMsgBody.ShareDirFriendListMsgReq_body.set(req);
        msgBody.ReqMsg_body = reqMsgBody;
        return msgBody;
    }

    /**
     * Handles cmd 245257. owner is optional and converted with toProto.
     */
    private static VelneliaClient.MsgBody createShareDirUserInfoGet(QQDiskReqArg.Req_Arg_Base arg) {
        QQDiskReqArg.ShareDirUserInfoGetMsgReq_Arg body = (QQDiskReqArg.ShareDirUserInfoGetMsgReq_Arg) arg;

        VelneliaClient.ShareDirUserInfoGetMsgReq request = new VelneliaClient.ShareDirUserInfoGetMsgReq();
        if (body.owner != null) {
            request.owner.set(body.owner.toProto());
        }

        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
        reqMsgBody.ShareDirUserInfoGetMsgReq_body.set(request);
        msgBody.ReqMsg_body = reqMsgBody;

        return msgBody;
    }

    /**
     * Handles cmd 245256. user and owner are each optional and converted with toProto.
     */
    private static VelneliaClient.MsgBody createShareDirUserInfoSet(QQDiskReqArg.Req_Arg_Base arg) {
        QQDiskReqArg.ShareDirUserInfoSetMsgReq_Arg body = (QQDiskReqArg.ShareDirUserInfoSetMsgReq_Arg) arg;

        VelneliaClient.ShareDirUserInfoSetMsgReq request = new VelneliaClient.ShareDirUserInfoSetMsgReq();
        if (body.user != null) {
            request.share_dir_user.set(body.user.toProto());
        }
        if (body.owner != null) {
            request.owner.set(body.owner.toProto());
        }

        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
        reqMsgBody.ShareDirUserInfoSetMsgReq_body.set(request);
        msgBody.ReqMsg_body = reqMsgBody;

        return msgBody;
    }

    /**
     * Handles cmd 12008 and is public. Six paging and ordering values come from getters without
     * checks.
     */
    public static VelneliaClient.MsgBody createShareListGetMsgReqBody(QQDiskReqArg.Req_Arg_Base arg) throws ProtoException {
        VelneliaClient.VelneliaShareListMsgReq msgReq = new VelneliaClient.VelneliaShareListMsgReq();
        QQDiskReqArg.VelneliaShareListReq_Arg reqArg = (QQDiskReqArg.VelneliaShareListReq_Arg) arg;

        msgReq.get_count_only.d(reqArg.isGet_count_only());
        msgReq.load_type.d(reqArg.getLoad_type());
        msgReq.local_ver.d(reqArg.getLocal_ver());
        msgReq.offset.d(reqArg.getOffset());
        msgReq.size.d(reqArg.getSize());
        msgReq.order.d(reqArg.getOrder());

        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
        reqMsgBody.VelneliaShareListMsgReq_body.set(msgReq);
        msgBody.ReqMsg_body = reqMsgBody;

        return msgBody;
    }

    /**
     * Handles cmd 246110. A single SubtitleIndexInfo is built from reqArg.item and appended as the
     * only entry of the list; a null item fails on the first read.
     */
    private static VelneliaClient.MsgBody createSubTitleGetReqMsg(QQDiskReqArg.Req_Arg_Base arg) {
        QQDiskReqArg.SubtitleGetMsgReqArg reqArg = (QQDiskReqArg.SubtitleGetMsgReqArg) arg;
        VelneliaClient.SubtitleGetMsgReq msgReq = new VelneliaClient.SubtitleGetMsgReq();
        VelneliaClient.SubtitleIndexInfo index = new VelneliaClient.SubtitleIndexInfo();
        index.retcode.d(reqArg.item.retCode);
        index.src_id.d(reqArg.item.srcId);
        index.src_name.d(reqArg.item.srcName);
        index.subtitle_id.d(reqArg.item.subtitleId);
        index.title.d(reqArg.item.title);
        index.update_time.d(reqArg.item.updateTime);
        msgReq.subtitle_index_info_list.a(index);
        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody reqMsgBody=new VelneliaClient.ReqMsgBody();
        reqMsgBody.SubtitleGetMsgReq_body.set(msgReq);
        msgBody.ReqMsg_body=reqMsgBody;
        return msgBody;
    }

    /**
     * Handles cmd 246100. pdir_key text goes through StringUtil.toByteString and the sha through
     * ByteStringUtil.toByteString.
     */
    private static VelneliaClient.MsgBody createSubTitleSearchReqMsg(QQDiskReqArg.Req_Arg_Base arg) {
        QQDiskReqArg.SubtitleSearchReqArg reqArg = (QQDiskReqArg.SubtitleSearchReqArg) arg;
        VelneliaClient.SubtitleSearchMsgReq msgReq = new VelneliaClient.SubtitleSearchMsgReq();
        msgReq.file_id.d(reqArg.fileid);
        msgReq.filename.d(reqArg.filename);
        msgReq.pdir_key.d(StringUtil.toByteString(reqArg.pdir_key));
        msgReq.file_sha.d(ByteStringUtil.toByteString(reqArg.sha));
        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody reqMsgBody=new VelneliaClient.ReqMsgBody();
        reqMsgBody.SubtitleSearchMsgReq_body.set(msgReq);
        msgBody.ReqMsg_body=reqMsgBody;
        return msgBody;
    }

    /**
     * Handles cmd 27050 with the whole file list and op_type.
     */
    private static VelneliaClient.MsgBody createUserOperateNotifyMsg(QQDiskReqArg.Req_Arg_Base arg) {
        QQDiskReqArg.UserOperateNotifyMsgReq_Arg reqArg = (QQDiskReqArg.UserOperateNotifyMsgReq_Arg) arg;
        VelneliaClient.UserOperateNotifyMsgReq msgReq = new VelneliaClient.UserOperateNotifyMsgReq();
        msgReq.file_list.h(reqArg.file_list);
        msgReq.op_type.d(reqArg.op_type);
        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody reqMsgBody=new VelneliaClient.ReqMsgBody();
        reqMsgBody.UserOperateNotifyMsgReq_body.set(msgReq);
        msgBody.ReqMsg_body=reqMsgBody;
        return msgBody;
    }

    /**
     * Handles cmd 17005. The argument is cast but not read; the request carries no fields.
     */
    private static VelneliaClient.MsgBody createVelneliaActCheckSignInReqBody(QQDiskReqArg.Req_Arg_Base arg_base) throws ProtoException {
        QQDiskReqArg.VelneliaActCheckSignInReq_Arg arg = (QQDiskReqArg.VelneliaActCheckSignInReq_Arg) arg_base;

        VelneliaClient.VelneliaCheckSignInMsgReq velneliaActCheckSignInReq = new VelneliaClient.VelneliaCheckSignInMsgReq();

        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody MsgBody = new VelneliaClient.ReqMsgBody();
        MsgBody.VelneliaCheckSignInMsgReq_body.set(velneliaActCheckSignInReq);
        msgBody.ReqMsg_body = MsgBody;
        return msgBody;
    }

    /**
     * Handles cmd 17003. feedback, info and title are each optional and skipped when null.
     */
    private static VelneliaClient.MsgBody createVelneliaActFeedBackReqBody(QQDiskReqArg.Req_Arg_Base arg) throws ProtoException {
        QQDiskReqArg.VelneliaActFeedBackReq_Arg req_arg = (QQDiskReqArg.VelneliaActFeedBackReq_Arg) arg;

        VelneliaClient.VelneliaActFeedBackReq req = new VelneliaClient.VelneliaActFeedBackReq();
        if (req_arg.getFeedback() != null) req.feedback.d(req_arg.getFeedback());
        if (req_arg.getInfo() != null) req.info.d(req_arg.getInfo());
        if (req_arg.getTitle() != null) req.title.d(req_arg.getTitle());

        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
        reqMsgBody.VelneliaActFeedBackReq_body.set(req);
        msgBody.ReqMsg_body = reqMsgBody;
        return msgBody;
    }

    /**
     * Handles cmd 17001 and also cmd 17010 in getQueryBody. Keytype 0 needs no LoginInfo, so this
     * ext head cannot raise the -1081 ProtoException, and it is added whether or not isWxLogin()
     * is true.
     */
    private static VelneliaClient.MsgBody createVelneliaActGetActivityReqBody(QQDiskReqArg.Req_Arg_Base arg) throws ProtoException {
        QQDiskReqArg.VelneliaActGetActivityReq_Arg req_arg = (QQDiskReqArg.VelneliaActGetActivityReq_Arg) arg;

        VelneliaClient.VelneliaActGetActivityReq req = new VelneliaClient.VelneliaActGetActivityReq();
        req.get_activity.d(req_arg.isGet_activity());
        req.get_yellow_bar.d(req_arg.isGet_yellow_bar());
        req.act_id.d(req_arg.getAct_id());
        req.bar_id.d(req_arg.getBar_id());
        req.get_top1.d(req_arg.isGet_top1());
        req.get_bell.d(req_arg.isGet_bell());
        req.bell_id.d(req_arg.getBell_id());

        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
        reqMsgBody.VelneliaActGetActivityReq_body.set(req);
        // This runs after VelneliaActGetActivityReq_body is set, so getExtReqHead gets the filled-in
        // body. The 0 passed here differs from the 8 used for share requests.
        reqMsgBody.ext_req_head.set(getExtReqHead(0, reqMsgBody));
        msgBody.ReqMsg_body = reqMsgBody;
        return msgBody;
    }

    /**
     * Handles cmd 12003. os_info, browser and pack_name are each optional; share_key is copied
     * without checks.
     */
    private static VelneliaClient.MsgBody createVelneliaShareDownloadReqBody(QQDiskReqArg.Req_Arg_Base arg_base) throws ProtoException {
        QQDiskReqArg.VelneliaShareDownloadReq_Arg arg = (QQDiskReqArg.VelneliaShareDownloadReq_Arg) arg_base;

        VelneliaClient.VelneliaShareDownloadReq request = new VelneliaClient.VelneliaShareDownloadReq();
        if (arg.getOs_info() != null) {
            request.os_info.d(arg.getOs_info());
        }
        if (arg.getBrowser() != null) {
            request.browser.d(arg.getBrowser());
        }
        if (arg.getPack_name() != null) {
            request.pack_name.d(arg.getPack_name());
        }
        request.share_key.d(arg.getShare_key());

        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody ReqMsg_body = new VelneliaClient.ReqMsgBody();
        ReqMsg_body.VelneliaShareDownloadReq_body.set(request);
        msgBody.ReqMsg_body = ReqMsg_body;
        return msgBody;
    }
    /**
     * Handles cmd 12023 and is public. share_key, file_owner and download_type are copied.
     */
    public static VelneliaClient.MsgBody createVelneliaSharePartDownloadMsgBody(
            QQDiskReqArg.Req_Arg_Base req_Arg_Base) {
        QQDiskReqArg.VelneliaSharePartDownload_Arg arg = (QQDiskReqArg.VelneliaSharePartDownload_Arg) req_Arg_Base;
        VelneliaClient.VelneliaSharePartDownloadMsgReq req = new VelneliaClient.VelneliaSharePartDownloadMsgReq();
        req.share_key.d(arg.share_key);
        req.file_owner.d(arg.file_owner);
        req.download_type.d(arg.download_type);
        // req.file_list是由arg.shareFileInfos列表中的每一个WeiyunShareFileInfo赋值来的。
        for (VelneliaClient.VelneliaShareFileInfo shareFileInfo : arg.shareFileInfos) {
            req.file_list.a(shareFileInfo);
        }

        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody ReqMsg_body = new VelneliaClient.ReqMsgBody();

        ReqMsg_body.VelneliaSharePartDownloadMsgReq_body.set(req);
        msgBody.ReqMsg_body = ReqMsg_body;
        return msgBody;
    }
    /**
     * Handles cmd 12035 and is public. The password is left out when empty or null; the auth info
     * comes from convertAuthInfo, which returns null for a null ShareAuthInfo.
     */
    public static VelneliaClient.MsgBody createVelneliaShareRenewalMsgBody(QQDiskReqArg.Req_Arg_Base req_Arg_Base) {
        QQDiskReqArg.VelneliaShareRenewalReq_Arg arg = (QQDiskReqArg.VelneliaShareRenewalReq_Arg) req_Arg_Base;

        VelneliaClient.VelneliaShareRenewalMsgReq req = new VelneliaClient.VelneliaShareRenewalMsgReq();
        req.share_key.d(arg.getShare_key());
        req.share_to_qzone.d(arg.getShare2Qzone());
        req.share_reason.d(arg.getShare_reason());
        if (!TextUtils.isEmpty(arg.getPassword())) {
            req.pass_word.d(arg.getPassword());
        }
        req.velnelia_share_auth_info.set(convertAuthInfo(arg.getShareAuthInfo()));

        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody ReqMsg_body = new VelneliaClient.ReqMsgBody();
        ReqMsg_body.VelneliaShareRenewalMsgReq_body.set(req);
        msgBody.ReqMsg_body = ReqMsg_body;
        return msgBody;
    }
    /**
     * Handles cmd 12100. qr_flag, share_business and shareType are copied; the name and reason are
     * left out when empty or null, and each of the three item lists is null-checked.
     */
    private static VelneliaClient.MsgBody createVelneliaShareReqBody(QQDiskReqArg.Req_Arg_Base arg_base) throws ProtoException {
        QQDiskReqArg.VelneliaShareReq_Arg arg = (QQDiskReqArg.VelneliaShareReq_Arg) arg_base;

        VelneliaClient.VelneliaShareReq request = new VelneliaClient.VelneliaShareReq();
        request.qr_flag.d(arg.getQr_flag());
        request.share_business.d(arg.getShare_business());
        request.share_type.d(arg.shareType);
        if (!TextUtils.isEmpty(arg.getShare_name())) {
            request.share_name.d(arg.getShare_name());
        }
        if (!TextUtils.isEmpty(arg.getShare_reason())) {
            request.share_reason.d(arg.getShare_reason());
        }
        if (arg.getShareDirList() != null) {
            for (VelneliaClient.ShareDirItem item : arg.getShareDirList()) {
                request.dir_list.a(item);
            }
        }
        if (arg.getShareFileList() != null) {
            for (VelneliaClient.ShareFileItem item : arg.getShareFileList()) {
                request.file_list.a(item);
            }
        }
        if (arg.getNoteList() != null) {
            for (String item : arg.getNoteList()) {
                request.note_list.a(item);
            }
        }
        // The password can travel twice: inside velnelia_share_auth_info through convertAuthInfo,
        // and as the top-level pass_word when getPassword() is non-null.
        request.velnelia_share_auth_info.set(convertAuthInfo(arg.getShareAuthInfo()));
        if (arg.getShareAuthInfo().getPassword() != null) {
            request.pass_word.d(arg.getShareAuthInfo().getPassword());
        }

        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody ReqMsg_body = new VelneliaClient.ReqMsgBody();
        ReqMsg_body.VelneliaShareReq_body.set(request);
        if (!VelneliaApplication.getInstance().isWxLogin()) {
            // This runs after VelneliaShareReq_body is set, so getExtReqHead receives the already
            // populated body.
            ReqMsg_body.ext_req_head.set(getExtReqHead(8, ReqMsg_body));
        }
        msgBody.ReqMsg_body = ReqMsg_body;
        return msgBody;
    }

    /**
     * Handles cmd 12005. The two destination keys are optional; new_name, over_write and share_key
     * are copied without checks.
     */
    private static VelneliaClient.MsgBody createVelneliaShareSaveDataReqBody(QQDiskReqArg.Req_Arg_Base arg_base) throws ProtoException {
        QQDiskReqArg.VelneliaShareSaveDataReq_Arg arg = (QQDiskReqArg.VelneliaShareSaveDataReq_Arg) arg_base;

        VelneliaClient.VelneliaShareSaveDataReq req = new VelneliaClient.VelneliaShareSaveDataReq();
        if (arg.getDst_pdir_key() != null) {
            req.dst_pdir_key.d(arg.getDst_pdir_key());
        }
        if (arg.getDst_ppdir_key() != null) {
            req.dst_ppdir_key.d(arg.getDst_ppdir_key());
        }
        req.new_name.d(arg.getNew_name());
        req.over_write.d(arg.isOver_write());
        req.share_key.d(arg.getShare_key());

        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody ReqMsg_body = new VelneliaClient.ReqMsgBody();
        ReqMsg_body.VelneliaShareSaveDataReq_body.set(req);
        msgBody.ReqMsg_body = ReqMsg_body;
        return msgBody;
    }

    /**
     * Handles cmd 12004. os_info and browser are optional; share_key is copied without checks.
     */
    private static VelneliaClient.MsgBody createVelneliaShareTransStoreReqBody(QQDiskReqArg.Req_Arg_Base arg_base) throws ProtoException {
        QQDiskReqArg.VelneliaShareTransStoreReq_Arg arg = (QQDiskReqArg.VelneliaShareTransStoreReq_Arg) arg_base;

        VelneliaClient.VelneliaShareTransStoreReq req = new VelneliaClient.VelneliaShareTransStoreReq();
        if (arg.getOs_info() != null) {
            req.os_info.d(arg.getOs_info());
        }
        if (arg.getBrowser() != null) {
            req.browser.d(arg.getBrowser());
        }
        req.share_key.d(arg.getShare_key());

        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody ReqMsg_body = new VelneliaClient.ReqMsgBody();
        ReqMsg_body.VelneliaShareTransStoreReq_body.set(req);
        msgBody.ReqMsg_body = ReqMsg_body;
        return msgBody;
    }

    /**
     * Handles cmd 12002. os_info, browser and share_pwd are each optional; share_key is copied
     * without checks.
     */
    private static VelneliaClient.MsgBody createVelneliaShareViewReqBody(QQDiskReqArg.Req_Arg_Base arg_base) throws ProtoException {
        QQDiskReqArg.VelneliaShareViewReq_Arg arg = (QQDiskReqArg.VelneliaShareViewReq_Arg) arg_base;

        VelneliaClient.VelneliaShareViewReq req = new VelneliaClient.VelneliaShareViewReq();
        if (arg.getOs_info() != null) {
            req.os_info.d(arg.getOs_info());
        }
        if (arg.getBrowser() != null) {
            req.browser.d(arg.getBrowser());
        }
        if (arg.getShare_pwd() != null) {
            req.share_pwd.d(arg.getShare_pwd());
        }
        req.share_key.d(arg.getShare_key());

        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody ReqMsg_body = new VelneliaClient.ReqMsgBody();
        ReqMsg_body.VelneliaShareViewReq_body.set(req);
        msgBody.ReqMsg_body = ReqMsg_body;
        return msgBody;
    }

    /**
     * Handles cmd 245520. file_item is set whole when non-null.
     */
    private static VelneliaClient.MsgBody createVelneliaTrialCouponUseMsg(QQDiskReqArg.Req_Arg_Base arg_base) {
        QQDiskReqArg.VelneliaTrialCouponUseMsgReq_Arg arg = (QQDiskReqArg.VelneliaTrialCouponUseMsgReq_Arg) arg_base;

        VelneliaClient.VelneliaTrialCouponUseMsgReq req = new VelneliaClient.VelneliaTrialCouponUseMsgReq();
        req.business_id.d(arg.business_id);//哪个功能的体验卡id
        // use_num is sent only when positive; 0 or less leaves it unset.
        if (arg.use_num > 0) { //使用几张卡
            req.use_num.d(arg.use_num);
        }
        if (arg.file_item != null) {
            req.file_item.set(arg.file_item);
        }
        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody ReqMsg_body = new VelneliaClient.ReqMsgBody();
        ReqMsg_body.VelneliaTrialCouponUseMsgReq_body.set(req);
        msgBody.ReqMsg_body = ReqMsg_body;
        return msgBody;
    }

    /**
     * Handles cmd 243102 and is public, with uin and openid from the argument.
     */
    public static VelneliaClient.MsgBody createWxLoginTicketGetMsgReqBody(QQDiskReqArg.Req_Arg_Base arg_base) throws ProtoException {
        QQDiskReqArg.WxLoginTicketGetMsgReq_Arg arg = (QQDiskReqArg.WxLoginTicketGetMsgReq_Arg) arg_base;
        VelneliaClient.WxLoginTicketGetMsgReq request = new VelneliaClient.WxLoginTicketGetMsgReq();
        request.uin.d(arg.uin);
        request.openid.d(arg.openid);

        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
        reqMsgBody.WxLoginTicketGetMsgReq_body.set(request);
        msgBody.ReqMsg_body = reqMsgBody;
        return msgBody;
    }

    /**
     * Handles cmd 9310. op_type and the register id are copied; deviceInfo is skipped when null.
     */
    private static VelneliaClient.MsgBody createXiaomiPushRegisterMsgBody(QQDiskReqArg.Req_Arg_Base arg_base) {
        QQDiskReqArg.XiaoMiRegisterMsgReq_Arg arg = (QQDiskReqArg.XiaoMiRegisterMsgReq_Arg) arg_base;

        VelneliaClient.XiaoMiPushRegisterMsgReq req = new VelneliaClient.XiaoMiPushRegisterMsgReq();
        req.op_type.d(arg.op_type);
        req.xiaomi_register_id.d(arg.xiaomi_register_id);
        if (arg.deviceInfo != null) {
            req.device_info.d(arg.deviceInfo);
        }
        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody reqBody = new VelneliaClient.ReqMsgBody();
        reqBody.XiaoMiPushRegisterMsgReq_body.set(req);
        msgBody.ReqMsg_body = reqBody;
        return msgBody;
    }

    /**
     * Handles cmd 247250. The argument is cast but not read; the tips request carries no fields.
     */
    private static VelneliaClient.MsgBody createYunSearchAssistReq(QQDiskReqArg.Req_Arg_Base arg_base) {
        QQDiskReqArg.FileSearchTipsListMsgReq_Arg arg = (QQDiskReqArg.FileSearchTipsListMsgReq_Arg) arg_base;
        VelneliaClient.FileSearchTipsListMsgReq msgReq = new VelneliaClient.FileSearchTipsListMsgReq();
        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
        reqMsgBody.FileSearchTipsListMsgReq_body.set(msgReq);
        msgBody.ReqMsg_body = reqMsgBody;
        return msgBody;
    }

    /**
     * Handles cmd 247251. key_word, local_context, location, suffix and type are copied from
     * public fields without checks.
     */
    private static VelneliaClient.MsgBody createYunSearchReq(QQDiskReqArg.Req_Arg_Base arg_base) {
        QQDiskReqArg.FileSearchbyKeyWordMsgReq_Arg arg = (QQDiskReqArg.FileSearchbyKeyWordMsgReq_Arg) arg_base;
        VelneliaClient.FileSearchbyKeyWordMsgReq msgReq = new VelneliaClient.FileSearchbyKeyWordMsgReq();
        msgReq.key_word.d(arg.key_word);
        msgReq.local_context.d(arg.local_context);
        msgReq.location.d(arg.location);
        msgReq.suffix.d(arg.suffix);
        msgReq.type.d(arg.type);
        VelneliaClient.ReqMsgBody reqMsgBody=new VelneliaClient.ReqMsgBody();
        reqMsgBody.FileSearchbyKeyWordMsgReq_body.set(msgReq);
        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        msgBody.ReqMsg_body=reqMsgBody;
        return msgBody;
    }

    /**
     * Returns true for every cmd, so in team mode wrapperExtHead applies the team head to every
     * command.
     */
    private static boolean filterCmd(int type) {
        return true;
    }

  private static VelneliaClient.MsgBody getSearchKeyMsg(QQDiskReqArg.Req_Arg_Base arg) {

    // Handles cmd 247320. The file item and the image bytes are each optional; type is copied
    // unconditionally.
    QQDiskReqArg.GetSearchKeyReq_Arg real_arg = (QQDiskReqArg.GetSearchKeyReq_Arg) arg;
    VelneliaClient.GetSearchKeyMsgReq req_msg = new VelneliaClient.GetSearchKeyMsgReq();

    VelneliaClient.FileItem item = real_arg.item;
    if (item != null) {
      req_msg.file_item.set(item);
    }
    req_msg.type.setValue(real_arg.type);
    byte[] image = real_arg.image;
    if (image != null) {
      // Raw image bytes are wrapped with BytesValue.fromBytes before being set.
      req_msg.image.setValue(BytesValue.fromBytes(image));
    }

    VelneliaClient.MsgBody msg_body = new VelneliaClient.MsgBody();
    VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
    reqMsgBody.GetSearchKeyMsgReq_body.set(req_msg);
    msg_body.ReqMsg_body = reqMsgBody;
    return msg_body;
  }

  private static VelneliaClient.MsgBody getCloudPlayTranscodeInfo(QQDiskReqArg.Req_Arg_Base arg) {

    // Handles cmd 246801. pdir_key and file_id are each optional; file_owner and need_to_transcode
    // are copied unconditionally.
    QQDiskReqArg.CloudPlayTranscodeInfoGetMsgReq_Arg real_arg = (QQDiskReqArg.CloudPlayTranscodeInfoGetMsgReq_Arg) arg;
    VelneliaClient.CloudPlayTranscodeInfoGetMsgReq req_msg = new VelneliaClient.CloudPlayTranscodeInfoGetMsgReq();

    BytesValue pdir_key = real_arg.pdir_key;
    if (pdir_key != null) {
      req_msg.pdir_key.setValue(pdir_key);
    }

    String file_id = real_arg.file_id;
    if (file_id != null) {
      req_msg.file_id.setValue(file_id);
    }

    req_msg.file_owner.setValue(real_arg.file_owner);
    req_msg.need_to_transcode.setValue(real_arg.need_to_transcode);

    VelneliaClient.MsgBody msg_body = new VelneliaClient.MsgBody();
    VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
    reqMsgBody.CloudPlayTranscodeInfoGetMsgReq_body.set(req_msg);
    msg_body.ReqMsg_body = reqMsgBody;
    return msg_body;
  }

  // 如果有LoginInfo依赖的登陆态,需要保证环境先设置好.
  public static VelneliaClient.ExtReqHead getExtReqHead(int keytype,
      VelneliaClient.ReqMsgBody wyReqMsgBody) throws ProtoException {
    // The ext head already on the body is reused, so values written earlier, such as language
    // info, survive and only the fields written below change.
    VelneliaClient.ExtReqHead extHead = wyReqMsgBody.ext_req_head.get();
    if (extHead == null)
      extHead = new VelneliaClient.ExtReqHead();

    // Keytype 0 picks the secondary device id from DeviceInfo; any other keytype sends the primary
    // one.
    if (keytype == 0) {
      extHead.device_id.setValue(DeviceInfo
          .getSecondaryDeviceId(VelneliaApplication.getInstance()));
    } else {
      extHead.device_id.setValue(DeviceInfo.getDeviceId(VelneliaApplication
          .getInstance()));
    }

    // The business app id is a fixed number written on every call.
    extHead.business_appid.setValue(549000910);
    // The MAC address is optional; a null result leaves device_mac unset, while the local ip is
    // set unconditionally.
    String mac = DeviceInfo.getMacAddress(VelneliaApplication.getInstance(), null);
    if (mac != null) {
      extHead.device_mac.setValue(mac);
    }
    extHead.localip.setValue(NetworkUtils2.getLocalIp(VelneliaApplication.getInstance()));

    // Keytype 0 stops here: no login_keytype, no login key and no LoginInfo lookup, so it cannot
    // throw. Any other keytype is recorded in login_keytype before the key is looked up.
    if (keytype != 0) {
      extHead.login_keytype.setValue(keytype);

      // LoginInfo comes from the application's login manager at call time, so the login state has
      // to be set up before any builder asks for a nonzero keytype.
      LoginInfoHelper.LoginInfo info = VelneliaApplication.getInstance().getLoginManager().getLoginInfo();
      if (info != null) {
        // Keytypes 1, 3 and 8 copy the matching key when it is non-null. For example, keytype 8
        // with a null getKeyForType8() still sends login_keytype 8 but no login_key, and no
        // exception is raised.
        switch (keytype) {
          case 1:
            if (info.getSkey() != null) {
              extHead.login_key.setValue(BytesValue.fromBytes(info.getSkey()));
              LogUtils.logDebug("SendPackageUtil", "skey len=" + info.getSkey().length);
            }
            break;
          case 3:
            if (info.getKeyForType3() != null) {
              extHead.login_key.setValue(BytesValue.fromBytes(info.getKeyForType3()));

            }
            break;
          case 8:
            if (info.getKeyForType8() != null) {
              extHead.login_key.setValue(BytesValue.fromBytes(info.getKeyForType8()));

            }
            break;
          // Keytype 27 sends a TokenInfo instead of login_key; the two login modes fill it with
          // different token and key types.
          case 27:
            VelneliaClient.TokenInfo tokenInfo = new VelneliaClient.TokenInfo();
            if (VelneliaApplication.getInstance().isWxLogin()) {
              tokenInfo.token_type.setValue(1);
              tokenInfo.open_appid.setValue("YOUR_WX_APP_ID");
              tokenInfo.login_key_type.setValue(192);
              tokenInfo.login_key_value.setValue(info.getAccessToken());
            } else {
              tokenInfo.token_type.setValue(0);
              tokenInfo.login_key_type.setValue(27);
              // The non-wx path asks getPsKey for a fixed domain; a null result sends a
              // zero-length string, otherwise the bytes are decoded with the platform's default
              // charset.
              byte[] pt4TokenBytes = info.getPsKey("velnelia.com");
              tokenInfo.login_key_value.setValue(pt4TokenBytes == null ? "" : new String(pt4TokenBytes));
            }
            extHead.token_info.set(tokenInfo);
            break;
          // Any other nonzero keytype still has login_keytype set but gets no key, only a warning
          // in the log.
          default:
            LogUtils.logWarn("SendPackageUtil", "Ext key need to extended.");
            break;
        }
      } else {
        // Throwing here makes getQueryBodyBytes(arg) fail with ProtoException -1081 rather than
        // returning null, because only NullPointerException is caught there.
        LogUtils.logWarn("SendPackageUtil", "LoginInfo is null when create ExtReqHead.");
        throw new ProtoException(-1081,
            "LoginInfo is null when create ExtReqHead.");
      }
    }
    return extHead;
  }

  // 根据命令号创建对应的请求包体, 未知的命令号返回null

  public static VelneliaClient.MsgBody getQueryBody(QQDiskReqArg.Req_Arg_Base arg) throws ProtoException,
      NullPointerException {

    // Stays null for an unknown cmd, which getQueryBodyBytes treats as nothing to send.
    VelneliaClient.MsgBody msg_body = null;

    // Each case delegates to one builder. Cmds 17001 and 17010 share
    // createVelneliaActGetActivityReqBody; a cast inside a builder fails when the argument's
    // subclass does not match its cmd.
    switch (arg.getCmd()) {
      case 9001: {
        msg_body = createPushUserLoginReqBody(arg);
        break;
      }
      case 9002: {

        msg_body = createPushUserLogoutReqBody(arg);
        break;
      }
      case 9003: {
        msg_body = createPushHeartBeatReqBody(arg);
        break;
      }

      case 9004: {

        msg_body = createPushRecvMsgRspBody(arg);
        break;
      }


      case 245520: {
        msg_body = createVelneliaTrialCouponUseMsg(arg);
        break;
      }


      case 12008: {
        msg_body = createShareListGetMsgReqBody(arg);
        break;
      }

      case 207000: {
        msg_body = createDiskConfigGetReqBody(arg);
        break;
      }

      case 210001: {
        msg_body = createMailWhiteListReqBody(arg);
        break;
      }

      case 2225: {
        msg_body = createDiskUserConfigGetMsg(arg);
        break;
      }

      case 14030: {
        msg_body = createNoteInfoListGetReqBody(arg);
        break;
      }


      case 244300: {
        msg_body = createDataProxyReportMsgBody(arg);
        break;
      }

      case 2614: {
        msg_body = createDiskDirCreateMsgReqBody(arg);
        break;
      }

      case 2615: {

        msg_body = createDiskDirAttrModifyMsgReqBody(arg);
        break;
      }

      case 2605: {
        msg_body = createRenameFileMsgReqBody(arg);
        break;
      }

      case 2606: {
        msg_body = createDiskFileBatchRenameMsgReqBody(arg);
        break;
      }

      case 2509: {
        msg_body = createDiskItemBatchDeleteMsgReqBody(arg);
        break;
      }

      case 2508: {
        msg_body = createDiskTempFileBatchDeleteMsgReqBody(arg);
        break;
      }

      case 1001: {
        msg_body = createClientFileTransReqBody(arg);
        break;
      }
      case 2301: {
        msg_body = createDiskFileUploadMsgReqBody(arg);
        break;
      }
      case 2302: {
        msg_body = createDiskFileContinueUploadMsgReqBody(arg);
        break;
      }
      case 2303: {
        msg_body = createDiskFileOverWriteUploadMsgReqBody(arg);
        break;
      }

      case 2618: {
        msg_body = createDiskDirFileBatchMoveMsgReqBody(arg);
        break;
      }
      case 2624: {
        msg_body = createDiskPicGroupIDMoveMsgReqBody(arg);
        break;
      }
      case 2222: {
        msg_body = createDiskDirFileInfoListMsgReqBody(arg);
        break;
      }
      case 2223: {
        msg_body = createDiskDirChangedTimeStampGetMsgReqBody(arg);
        break;
      }
      case 2224: {
        msg_body = createDiskFileDecompressQueryMsgReqBody(arg);
        break;

      }
      case 2626: {
        msg_body = createDiskFileDecompressMsgReqBody(arg);
        break;
      }

      case 2201: {
        msg_body = createDiskUserInfoGetMsgReqBody(arg);
        break;

      }
      case 2414: {
        msg_body = createDiskFileDocDownloadAbsReqBody(arg);
        break;
      }

      case 2810: {
        msg_body = createDiskFileBackupReqBody(arg);
        break;
      }

      case 2801: {
        msg_body = createDiskPicUploadReqBody(arg);
        break;
      }

      case 2803: {
        msg_body = createDiskPicBackupReqBody(arg);
        break;
      }

      case 2709: {
        msg_body = createDiskRecycleOverdueDirFileNumGetMsgReqBody(arg);
        break;
      }

      case 2708: {
        msg_body = createDiskRecycleDirFileBatchRestoreMsgReqBody(arg);
        break;
      }

      case 2625:
        msg_body = createDiskFileStarSetMsgReqBody(arg);
        break;

      case 2402:
        msg_body = createDiskFileBatchDownloadMsgReqBody(arg);
        break;

      case 2710:
        msg_body = createDiskRecycleDirFileClearMsgReqBody(arg);
        break;

      case 2703:
        msg_body = createDiskRecycleClearMsgReqBody(arg);
        break;

      case 2702:
        msg_body = createDiskRecycleListMsgReqBody(arg);
        break;

      case 9310: {
        msg_body = createXiaomiPushRegisterMsgBody(arg);
        break;
      }
      case 11002:
        msg_body = createPwdAddMsgReqBody(arg);
        break;

      case 11003:
        msg_body = createPwdDeleteMsgReqBody(arg);
        break;

      case 11004:
        msg_body = createPwdModifyMsgReqBody(arg);
        break;

      case 11001:
        msg_body = createPwdQueryMsgReqBody(arg);
        break;

      case 11005:
        msg_body = createPwdVerifyMsgReqBody(arg);
        break;
      case 12100:
        msg_body = createVelneliaShareReqBody(arg);
        break;

      case 12002:
        msg_body = createVelneliaShareViewReqBody(arg);
        break;

      case 12003:
        msg_body = createVelneliaShareDownloadReqBody(arg);
        break;

      case 12004:
        msg_body = createVelneliaShareTransStoreReqBody(arg);
        break;


      case 12005:
        msg_body = createVelneliaShareSaveDataReqBody(arg);
        break;


      case 2206:
        msg_body = createDiskFileBatchQueryMsgReqBody(arg);
        break;
      case 14001: {
        msg_body = createNoteAddReqBody(arg);
        break;
      }
      case 14002: {
        msg_body = createNoteDeleteReqBody(arg);
        break;
      }
      case 14003: {
        msg_body = createNoteModifyReqBody(arg);
        break;
      }
      case 14004: {
        msg_body = createNoteListReqBody(arg);
        break;
      }
      case 14005: {
        msg_body = createNoteDetailReqBody(arg);
        break;
      }
      case 14006: {
        msg_body = createNoteDumpReqBody(arg);
        break;
      }
      case 14009:
        msg_body = createNoteFavoriteReqBody(arg);
        break;
      case 14011:
        msg_body = createNoteGroupGetReqBody(arg);
        break;
      case 14012:
        msg_body = createNoteGroupAddReqBody(arg);
        break;
      case 14013:
        msg_body = createNoteGroupDelReqBody(arg);
        break;
      case 14014:
        msg_body = createNoteGroupModReqBody(arg);
        break;
      case 14015:
        msg_body = createMoveNoteToGroupReqBody(arg);
        break;
      case 14016:
        msg_body = createNoteRecycleBinGetReqBody(arg);
        break;
      case 14017:
        msg_body = createNoteRecycleBinRestoreReqBody(arg);
        break;
      case 14018:
        msg_body = createNoteRecycleBinClearReqBody(arg);
        break;
      case 17001:
        msg_body = createVelneliaActGetActivityReqBody(arg);
        break;
      case 17003:
        msg_body = createVelneliaActFeedBackReqBody(arg);
        break;
      case 17010:
        msg_body = createVelneliaActGetActivityReqBody(arg);
        break;
      case 17005:
        msg_body = createVelneliaActCheckSignInReqBody(arg);
        break;
      case 245800:
        msg_body = createFileDetailMusicQueryMsg(arg);
        break;
      case 245810:
        msg_body = createFileDetailPictureMsgReq(arg);
        break;


      case 13001:
        msg_body = createClipBoardUploadReqBody(arg);
        break;

      case 13002:
        msg_body = createClipBoardDownloadReqBody(arg);
        break;

      case 243430:
        msg_body = createSearchMsgReqBody(arg);
        break;
      case 248600:
        msg_body = createFaceGroupGetBody(arg);
        break;
      case 248601:
        msg_body = createFaceGroupModify(arg);
        break;
      case 248602:
        msg_body = createFaceGroupDelete(arg);
        break;
      case 248603:
        msg_body = createFaceListGet(arg);
        break;
      case 248604:
        msg_body = createFaceBatchMove(arg);
        break;
      case 248605:
        msg_body = createFaceBatchDelete(arg);
        break;
      case 245203:
        msg_body = createShareDirDirJoinMsg(arg);
        break;
      case 245204:
        msg_body = createShareDirDirLeaveMsg(arg);
        break;
      case 245205:
        msg_body = createShareDirDirListMsg(arg);
        break;
      case 245200:
        msg_body = createShareDirDirCreateMsg(arg);
        break;

      case 245206:
        msg_body = createShareDirDirMsg(arg);
        break;

      case 245201:
        msg_body = createShareDirDirModifyMsg(arg);
        break;
      case 245202:
        msg_body = createShareDirDirDeleteMsg(arg);
        break;

      case 245255:
        msg_body = createShareDirFriendList(arg);
        break;

      case 245256:
        msg_body = createShareDirUserInfoSet(arg);
        break;

      case 245257:
        msg_body = createShareDirUserInfoGet(arg);
        break;

      case 246100:
        msg_body = createSubTitleSearchReqMsg(arg);
        break;

      case 246110:
        msg_body = createSubTitleGetReqMsg(arg);
        break;

      case 203001:
        msg_body = createAutoUpdateGetNewVersionReqBody(arg);
        break;

      case 243102:
        msg_body = createWxLoginTicketGetMsgReqBody(arg);
        break;

      case 15012:
        msg_body = createOzProxyClientReqBody(arg);
        break;

      case 245222:
        msg_body = createShareDirFileListMsg(arg);
        break;
      case 245223:
        msg_body = createShareDirFileMsg(arg);
        break;
      case 245224:
        msg_body = createShareDirFileAddCommentMsg(arg);
        break;
      case 245225:
        msg_body = createShareDirFileDeleteCommentMsg(arg);
        break;
      case 245226:
        msg_body = createShareDirFileLikeMsg(arg);
        break;
      case 245220:
        msg_body = createShareDirFileUploadMsg(arg);
        break;
      case 245221:
        msg_body = createShareDirDirFileBatchDeleteMsg(arg);
        break;
      case 245227:
        msg_body = createShareDirFileBatchDownloadMsg(arg);
        break;
      case 245228:
        msg_body = createShareDirFileModifyMsg(arg);
        break;
      case 245229:
        msg_body = createShareDirDirFileBatchMoveMsg(arg);
        break;
      case 245230:
        msg_body = createShareDirDirFileCopyFromVelnelia(arg);
        break;
      case 245231:
        msg_body = createShareDirDirFileCopyToVelnelia(arg);
        break;
      case 245232:
        msg_body = createShareDirFileAbsMsg(arg);
        break;
      case 245233:
        msg_body = createShareDirFileDepressMsg(arg);
        break;
      case 245234:
        msg_body = createShareDirFileDepressQueryMsg(arg);
        break;
      case 245235:
        msg_body = createShareDirFileBatchQueryMsg(arg);
        break;
      case 245236:
        msg_body = createShareDirFileDetailQueryMsg(arg);
        break;
      case 245240:
        msg_body = createShareDirFeedListMsg(arg);
        break;
      case 245242:
        msg_body = createShareDirFeedAddComment(arg);
        break;
      case 245243:
        msg_body = createShareDirFeedDeleteComment(arg);
        break;
      case 245246:
        msg_body = createShareDirFeedDelete(arg);
        break;
      case 245247:
        msg_body = createShareDirFeedDetail(arg);
        break;
      case 245248:
        msg_body = createShareDirFeedCopyToVelnelia(arg);
        break;
      case 28403:
        msg_body = SafeBoxPasswordSet(arg);
        break;
      case 28404:
        msg_body = SafeBoxPasswordMod(arg);
        break;
      case 28405:
        msg_body = SafeBoxPasswordVerify(arg);
        break;
      case 28406:
        msg_body = SafeBoxCheckStatus(arg);
        break;
      case 28407:
        msg_body = SafeBoxRefreshToken(arg);
        break;
      case 28408:
        msg_body = SafeBoxPublicKeyGet(arg);
        break;
      case 28409:
        msg_body = SafeBoxLock(arg);
        break;
      case 28410:
        msg_body = SafeBoxDirFileInfoList(arg);
        break;
      case 28413:
        msg_body = SafeBoxDirChangeTimeStGet(arg);
        break;
      case 28415:
        msg_body = SafeBoxFileUpload(arg);
        break;
      case 28420:
        msg_body = SafeBoxFileBatchDownload(arg);
        break;
      case 28422:
        msg_body = SafeBoxFileDocPreview(arg);
        break;
      case 28425:
        msg_body = SafeBoxDirFileBatchDel(arg);
        break;
      case 28430:
        msg_body = SafeBoxFileRename(arg);
        break;
      case 28431:
        msg_body = SafeBoxDirCreate(arg);
        break;
      case 28432:
        msg_body = SafeBoxDirAttrModify(arg);
        break;
      case 28433:
        msg_body = SafeBoxDirFileBatchMove(arg);
        break;
      case 28440:
        msg_body = SafeBoxPicFileDetail(arg);
        break;
      case 28450:
        msg_body = SafeBoxMoveIn(arg);
        break;
      case 28451:
        msg_body = SafeBoxMoveOut(arg);
        break;
      case 28462:
        msg_body = SafeBoxSafeStrategySet(arg);
        break;
      case 247250:
        msg_body = createYunSearchAssistReq(arg);
        break;
      case 247251:
        msg_body = createYunSearchReq(arg);
        break;
      case 247320:
        msg_body = getSearchKeyMsg(arg);
        break;
      case 247321:
        msg_body = getSearchResultMsg(arg);
        break;

      case 10001:
        msg_body = createOidbGetUserCustomHeadReqBody(arg);
        break;
      case 10003:
        msg_body = createOidbGetFriendsInfoAndRecordNameReqBody(arg);
        break;

      /**************************** 相册 ***********************************/
      case 26101:
        msg_body = createLibListNumGetReqBody(arg);
        break;
      case 26103:
        msg_body = createLibDiskAllListGetReqBody(arg);
        break;
      case 26104:
        msg_body = createLibLibSearchReqBody(arg);
        break;
      case 26105:
        msg_body = createLibPdirKeyGetReqBody(arg);
        break;
      case 26108:
        msg_body = createLibDiskDiffDirGetReqBody(arg);
        break;
      case 6102:
        msg_body = createLibAllListGetReqBody(arg);
        break;
      case 26109:
        msg_body = createLibDelListGetMsgReqBody(arg);
        break;
      case 26111:
        msg_body = createLibPageListGetReqBody(arg);
        break;
      case 26113:
        msg_body = createLibInfoListGetMsgReqBody(arg);
        break;
      case 26114:
        msg_body = createLibPicVideoInfoListGetMsgReqBody(arg);
        break;
      case 26121:
        msg_body = createLibGetPicGroupReqBody(arg);
        break;
      case 26122:
        msg_body = createLibCreatePicGroupReqBody(arg);
        break;
      case 26123:
        msg_body = createLibModPicGroupReqBody(arg);
        break;
      case 26124:
        msg_body = createLibDeletePicGroupReqBody(arg);
        break;
      case 26127:
        msg_body = createLibSetGroupCoverReqBody(arg);
        break;
      case 26129:
        msg_body = createLibSetTopGroupReqBody(arg);
        break;
      case 26140:
        msg_body = createLibPicBatchQueryReqBody(arg);
        break;
      case 26201:
        msg_body = createLibBatchMovePicToGroupReqBody(arg);
        break;
      case 26202:
        msg_body = createLibBatchFileAddStarReqBody(arg);
        break;
      case 26203:
        msg_body = createLibBatchFileRemoveStarReqBody(arg);
        break;
      case 26500:
        msg_body = createLibBatchModEventID(arg);
        break;

      case 243400:
        msg_body = createGetImageInfoMsgReqBody(arg);
        break;

      case 243401:
        msg_body = createGetTagAssortmentMsgReqBody(arg);
        break;

      case 243402:
        msg_body = createGetTagsByAssortmentMsgReqBody(arg);
        break;

      case 243403:
        msg_body = createGetTagListMsgReqBody(arg);
        break;

      case 243600:
        msg_body = createPoiInfoMsgBody(arg);
        break;

      case 243602:
        msg_body = createPoiSearchByWord(arg);
        break;


      /**************************** 动态 ***********************************/
      case 27001:
        msg_body = createPageGetTorlaVelListMsgBody(arg);
        break;
      case 27002:
        msg_body = createPageGetTorlaVelDetailMsgBody(arg);
        break;

      case 27004:
        msg_body = createGetTorlaVelDayListMsgBody(arg);
        break;
      case 27005:
        msg_body = createGetTorlaVelDayDetailMsgBody(arg);
        break;
      case 27009:
        msg_body = createIncrGetTorlaVelListMsgBody(arg);
        break;
      case 27010:
        msg_body = createCheckFeedListHasUpdateMsgBody(arg);
        break;
      case 27015:
        msg_body = createGetFeedFileListMsgBody(arg);
        break;
      case 27050:
        msg_body = createUserOperateNotifyMsg(arg);
        break;
      case 27070:
        msg_body = createBatchDelTorlaVelItemMsg(arg);
        break;

      case 27072:
        msg_body = createDelDirFileInFeedItemMsg(arg);
        break;

      case 12023:
        msg_body = createVelneliaSharePartDownloadMsgBody(arg);
        break;

      case 12035:
        msg_body = createVelneliaShareRenewalMsgBody(arg);
        break;

      case 28208:
        msg_body = createOdAddBtInVelneLiaReqMsg(arg);
        break;
      case 28209:
        msg_body = createOdAddBtTorrentFileReqMsg(arg);
        break;
      case 28210:
        msg_body = createOdAddBtTaskReqMsg(arg);
        break;
      case 28211:
        msg_body = createOdAddBtUrlTaskReqMsg(arg);
        break;
      case 28220:
        msg_body = createOdGetBtTaskListReqMsg(arg);
        break;
      case 28221:
        msg_body = createOdDelBtTaskReqMsg(arg);
        break;
      case 28222:
        msg_body = createOdClearBtTaskListReqMsg(arg);
        break;
      case 28230:
        msg_body = createOdRetryBtTaskReqMsg(arg);
        break;

      case 248202:
        msg_body = setRedDotMsg(arg);
        break;
      case 249600: {
        msg_body = createRennoVikPullMsg(arg);
        break;
      }
      case 249601: {
        msg_body = createRennoVikFeedBackMsg(arg);
        break;
      }
      case 244301: {
        msg_body = GdtReport(arg);
        break;
      }
      case 244310: {
        msg_body = createClientLibReportMsg(arg);
        break;
      }
      case 246800:
        msg_body = applyCloudPlay(arg);
        break;

      case 246801:
        msg_body = getCloudPlayTranscodeInfo(arg);
        break;

      // Unknown cmds are only logged; the method then returns null instead of throwing.
      default:
        LogUtils.logError("SendPackageUtil", "protocal test : the cmd value " + arg.getCmd()
            + " is invalid !");
        break;
    }
    return msg_body;
  }

  /**
   * Returns null when checkArg fails, when the cmd is unknown, or when building throws
   * NullPointerException; ProtoException from getExtReqHead and any ClassCastException from a
   * builder propagate instead.
   */
  public static byte[] getQueryBodyBytes(QQDiskReqArg.Req_Arg_Base arg) throws ProtoException {
    byte[] msgbody_bytes = null;
    // Validation happens before any builder runs, so a failing checkArg skips the casts and the
    // ext head lookups entirely.
    if (arg.checkArg() == true) {
      try {
        // NullPointerException is declared by getQueryBody and caught just below, so a null list
        // or field inside a builder ends as a logged error and a null result.
        VelneliaClient.MsgBody msg_body = getQueryBody(arg);
        if (msg_body != null) {
          // Wrapping runs after the builder, so any ext head a builder already set with
          // getExtReqHead is kept and extended rather than replaced. Passing no ExtHeadField means
          // group and secret heads are never added on this path.
          wrapperExtHead(arg.getCmd(), msg_body.ReqMsg_body);
          // Both the ReqMsgBody and the outer MsgBody are marked with setHasFlag(true) before
          // serialization, in that order.
          msg_body.ReqMsg_body.setHasFlag(true);
          msg_body.setHasFlag(true);
          msgbody_bytes = msg_body.toByteArray();
        } else {
          msgbody_bytes = null;
        }
      } catch (NullPointerException e) {
        // The argument's toString goes into the log, so its output appears in logs for every
        // request that fails this way.
        LogUtils.logErrorThrowable("SendPackageUtil", arg.toString() + " pb error", e);
      }

    } else {
      // Nothing is built for an invalid argument; the warning names the argument and the method
      // returns null.
      msgbody_bytes = null;
      LogUtils.logWarn("SendPackageUtil", arg.toString()
          + " Request Error: Cmd Argument conclude invalide value! Stop send Cmd.");
    }
    return msgbody_bytes;
  }

    /**
     * Numeric business types for ExtReqHead.businee_type: wrapSecretExtHead writes SECRET (100),
     * wrapGroupExtHead writes GROUP (200) and wrapperTeamExtHead writes TEAM (10001).
     */
    public enum BusinessType {
        SECRET(100),
        GROUP(200),
        TEAM(10001);

        int businessType;

        BusinessType(int businessType) {
            this.businessType = businessType;
        }

        public int getBusinessType() {
            return businessType;
        }
    }

    /**
     * Handles cmd 247321 with count, localVersion and searchKey from public fields.
     */
    private static VelneliaClient.MsgBody getSearchResultMsg(QQDiskReqArg.Req_Arg_Base req) {
        QQDiskReqArg.GetSearchResultReq_Arg getSearchResultReq_arg = (QQDiskReqArg.GetSearchResultReq_Arg) req;
        VelneliaClient.GetSearchResultMsgReq getSearchResultMsgReq = new VelneliaClient.GetSearchResultMsgReq();
        getSearchResultMsgReq.count.d(getSearchResultReq_arg.count);
        getSearchResultMsgReq.local_version.d(getSearchResultReq_arg.localVersion);
        getSearchResultMsgReq.search_key.d(getSearchResultReq_arg.searchKey);

        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
        reqMsgBody.GetSearchResultMsgReq_body.set(getSearchResultMsgReq);
        msgBody.ReqMsg_body = reqMsgBody;
        return msgBody;
    }

    /**
     * Handles cmd 248202; the whole red_dot_id_list is handed over in one call.
     */
    private static VelneliaClient.MsgBody setRedDotMsg(QQDiskReqArg.Req_Arg_Base req) {
        QQDiskReqArg.RedDotSetMsgReq_Arg redDotSetMsgReq_arg = (QQDiskReqArg.RedDotSetMsgReq_Arg) req;
        VelneliaClient.RedDotSetMsgReq redDotSetMsgReq = new VelneliaClient.RedDotSetMsgReq();
        redDotSetMsgReq.red_dot_id_list.g(redDotSetMsgReq_arg.red_dot_id_list);

        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
        reqMsgBody.RedDotSetMsgReq_body.set(redDotSetMsgReq);
        msgBody.ReqMsg_body = reqMsgBody;
        return msgBody;
    }

    /**
     * Marks the head as GROUP (200) and records the owner uin and group key in
     * velnelia_share_dir_ext_info, reusing an existing ext info so its other fields are kept.
     */
    private static VelneliaClient.ExtReqHead wrapGroupExtHead(VelneliaClient.ExtReqHead extHead, long ownerUin, String groupKey) {
        extHead.businee_type.d(BusinessType.GROUP.getBusinessType());

        VelneliaClient.VelneliaShareDirExtInfo velneliaShareDirExtInfo = extHead.velnelia_share_dir_ext_info.get();
        if(velneliaShareDirExtInfo == null) {
            velneliaShareDirExtInfo = new VelneliaClient.VelneliaShareDirExtInfo();
        }
        velneliaShareDirExtInfo.share_dir_owner_uin.d(ownerUin);
        velneliaShareDirExtInfo.share_dir_group_key.d(groupKey);

        extHead.velnelia_share_dir_ext_info.set(velneliaShareDirExtInfo);
        return extHead;
    }

    /**
     * Marks the head as SECRET (100) and reuses any safe_box_ext_info already present. The token
     * is loaded by the current uin's decimal text, so it has to be stored under that same key.
     */
    private static VelneliaClient.ExtReqHead wrapSecretExtHead(VelneliaClient.ExtReqHead extHead) {
        extHead.businee_type.d(BusinessType.SECRET.getBusinessType());
        VelneliaClient.SafeBoxExtInfo safeBoxExtInfo = extHead.safe_box_ext_info.get();
        if (safeBoxExtInfo == null) {
            safeBoxExtInfo = new VelneliaClient.SafeBoxExtInfo();
        }
        String token = TokenHelper.loadStoredToken(String.valueOf(VelneliaApplication.getInstance().getCurrentUin()));
        if (!TextUtils.isEmpty(token)) {
            // The stored token is hex text; the bytes it spells are sent. With no stored token
            // for the current uin the safe token field stays unset, but the business type is still
            // SECRET.
            safeBoxExtInfo.safe_token.d(BytesValue.fromBytes(DigestFormatter.fromHex(token)));
        }

        extHead.safe_box_ext_info.set(safeBoxExtInfo);
        return extHead;
    }

    /**
     * Short form used by both getQueryBodyBytes overloads: it passes no ExtHeadField, so only
     * language and team data can be added.
     */
    public static VelneliaClient.ReqMsgBody wrapperExtHead(int cmd, VelneliaClient.ReqMsgBody reqMsgBody) {
        return wrapperExtHead(cmd, reqMsgBody, null);
    }

    /**
     * A GroupExtHeadField leads to the group head and a SecretExtHeadField to the secret head; any
     * other field type returns the head unchanged.
     */
    private static VelneliaClient.ExtReqHead wrapperPersonExtHead(VelneliaClient.ExtReqHead extReqHead, ExtReqHead.ExtHeadField extHeadField) {
        if (extHeadField instanceof ExtReqHead.GroupExtHeadField) {
            ExtReqHead.GroupExtHeadField groupExtField = (ExtReqHead.GroupExtHeadField) extHeadField;
            return wrapGroupExtHead(extReqHead, groupExtField.ownerUin, groupExtField.groupKey);
        } else if (extHeadField instanceof ExtReqHead.SecretExtHeadField) {
            return wrapSecretExtHead(extReqHead);
        } else {
            return extReqHead;
        }
    }

    /**
     * Marks the head as TEAM (10001) and replaces velnelia_team_info with a fresh object holding
     * the current team id, so earlier team info on the head is not kept.
     */
    private static VelneliaClient.ExtReqHead wrapperTeamExtHead(VelneliaClient.ExtReqHead extReqHead) {
        extReqHead.businee_type.d(BusinessType.TEAM.getBusinessType());
        extReqHead.velnelia_team_info = new VelneliaClient.VelneliaTeamInfo();
        extReqHead.velnelia_team_info.team_uin.d(VelneliaApplication.getInstance().getTeamId());
        extReqHead.velnelia_team_info.setHasFlag(true);
        return extReqHead;
    }

    public static VelneliaClient.ReqMsgBody wrapperExtHead(int cmd, VelneliaClient.ReqMsgBody reqMsgBody, ExtReqHead.ExtHeadField extHeadField) {
        // Starts from the body's existing ext head when there is one, so heads added by builders
        // through getExtReqHead are extended rather than replaced.
        VelneliaClient.ExtReqHead extReqHead = reqMsgBody.ext_req_head.get();
        if (extReqHead == null) {
            extReqHead = new VelneliaClient.ExtReqHead();
        }

        // Outside a Chinese locale, language info is written and the head is stored on the body at
        // once, so it is sent even when the method returns early below.
        if (!LocaleUtils.isChineseLocale(VelneliaApplication.getInstance())) {
            VelneliaClient.VelneliaLanguageInfo languageInfo = new VelneliaClient.VelneliaLanguageInfo();
            languageInfo.language_type.d(1033);  // 1033表示英文
            extReqHead.language_info.set(languageInfo);
            reqMsgBody.ext_req_head.set(extReqHead);
        }
        // Logs the team id and cmd on every call, including calls that add no team data.
        LogUtils.logInfo("fytest", " getteamuin :" + VelneliaApplication.getInstance().getTeamId() + " cmd : " + cmd);
        // Team mode takes priority: when isTeamMode() is true the team head is applied and any
        // ExtHeadField passed in is ignored.
        if (VelneliaApplication.getInstance().isTeamMode() && filterCmd(cmd)) {
            extReqHead = wrapperTeamExtHead(extReqHead);
        } else if (extHeadField == null) {
            return reqMsgBody;
        } else {
            // A group or secret field adds its data to the head, which the line below stores back
            // on the body.
            extReqHead = wrapperPersonExtHead(extReqHead, extHeadField);
        }
        reqMsgBody.ext_req_head.set(extReqHead);
        return reqMsgBody;
    }

	/**
	 * Attaches an already built request instead of building one from arguments. reqImpl is cast to
	 * the type each cmd expects, so a mismatched object throws ClassCastException; an unknown cmd
	 * is logged and an empty body is still wrapped and serialized.
	 */
	public static <Req> byte[] getQueryBodyBytes( int cmd, Req reqImpl ) {
		VelneliaClient.MsgBody           msgBody      = new VelneliaClient.MsgBody();
		VelneliaClient.ReqMsgBody        reqMsgBody   = new VelneliaClient.ReqMsgBody();
        // The cases cover a subset of getQueryBody's commands plus a few it does not handle, such
        // as 17011, 17080, 26600, 247252 and 247253, and 248606 to 248608.
        switch (cmd) {
            case 1001:// QBOSS_CLIENTFILETRANS_QUERYMSG_REQ:
                reqMsgBody.ClientFileTransQueryMsgReq_body.set((VelneliaClient.ClientFileTransQueryMsgReq) reqImpl);
                break;
            case 11001:// QBOSS_PWD_QUERY_MSG_REQ:
                reqMsgBody.PwdQueryMsgReq_body.set((VelneliaClient.PwdQueryMsgReq) reqImpl);
                break;
            case 11002:// QBOSS_PWD_ADD_MSG_REQ:
                reqMsgBody.PwdAddMsgReq_body.set((VelneliaClient.PwdAddMsgReq) reqImpl);
                break;
            case 11003:// QBOSS_PWD_DELETE_MSG_REQ:
                reqMsgBody.PwdDeleteMsgReq_body.set((VelneliaClient.PwdDeleteMsgReq) reqImpl);
                break;
            case 11004:// QBOSS_PWD_MODIFY_MSG_REQ:
                reqMsgBody.PwdModifyMsgReq_body.set((VelneliaClient.PwdModifyMsgReq) reqImpl);
                break;
            case 11005:// QBOSS_PWD_VERIFY_MSG_REQ:
                reqMsgBody.PwdVerifyMsgReq_body.set((VelneliaClient.PwdVerifyMsgReq) reqImpl);
                break;
            case 14001:// QBOSS_NOTE_ADD_REQ:
                reqMsgBody.NoteAddReq_body.set((VelneliaClient.NoteAddReq) reqImpl);
                break;
            case 14002:// QBOSS_NOTE_DELETE_REQ:
                reqMsgBody.NoteDeleteReq_body.set((VelneliaClient.NoteDeleteReq) reqImpl);
                break;
            case 14003:// QBOSS_NOTE_MODIFY_REQ:
                reqMsgBody.NoteModifyReq_body.set((VelneliaClient.NoteModifyReq) reqImpl);
                break;
            case 14004:// QBOSS_NOTE_LIST_REQ:
                reqMsgBody.NoteListReq_body.set((VelneliaClient.NoteListReq) reqImpl);
                break;
            case 14005:// QBOSS_NOTE_DETAIL_REQ:
                reqMsgBody.NoteDetailReq_body.set((VelneliaClient.NoteDetailReq) reqImpl);
                break;
            case 14006:// QBOSS_NOTE_DUMP_REQ:
                reqMsgBody.NoteDumpReq_body.set((VelneliaClient.NoteDumpReq) reqImpl);
                break;
            case 14009:
                reqMsgBody.NoteStarReq_body.set((VelneliaClient.NoteStarReq) reqImpl);
                break;
            case 14011:// QBOSS_NOTE_GET_GROUP_LIST_REQ:
                reqMsgBody.NoteGroupGetMsgReq_body.set((VelneliaClient.NoteGroupGetMsgReq) reqImpl);
                break;
            case 14012:// QBOSS_NOTE_CREATE_GROUP_REQ:
                reqMsgBody.NoteGroupAddMsgReq_body.set((VelneliaClient.NoteGroupAddMsgReq) reqImpl);
                break;
            case 14013:// QBOSS_NOTE_DELETE_GROUP_REQ:
                reqMsgBody.NoteGroupDelMsgReq_body.set((VelneliaClient.NoteGroupDelMsgReq) reqImpl);
                break;
            case 14014:// QBOSS_NOTE_MODIFY_GROUP_REQ:
                reqMsgBody.NoteGroupModMsgReq_body.set((VelneliaClient.NoteGroupModMsgReq) reqImpl);
                break;
            case 14015:// QBOSS_NOTE_MOVE_GROUP_REQ:
                reqMsgBody.MoveNoteToGroupMsgReq_body.set((VelneliaClient.MoveNoteToGroupMsgReq) reqImpl);
                break;
            case 14016:// QBOSS_NOTE_GET_RECYLE_REQ:
                reqMsgBody.NoteRecycleGetMsgReq_body.set((VelneliaClient.NoteRecycleGetMsgReq) reqImpl);
                break;
            case 14017:// QBOSS_NOTE_RESTFORE_RECYLE_REQ:
                reqMsgBody.NoteRecycleRestoreMsgReq_body.set((VelneliaClient.NoteRecycleRestoreMsgReq) reqImpl);
                break;
            case 14018:// QBOSS_NOTE_CLEAR_RECYLE_REQ:
                reqMsgBody.NoteRecycleClearMsgReq_body.set((VelneliaClient.NoteRecycleClearMsgReq) reqImpl);
                break;
            case 14030:// QBOSS_NOTE_BATCH_DETAIL_REQ:
                reqMsgBody.NoteInfoListGetMsgReq_body.set((VelneliaClient.NoteInfoListGetMsgReq) reqImpl);
                break;
            case 15012:
                reqMsgBody.DiskFileContinueUploadMsgReq_body.set((VelneliaClient.DiskFileContinueUploadMsgReq) reqImpl);
                break;
            case 10001: // OIDB_GET_USER_CUSTOM_HEAD_INFO_REQ
                reqMsgBody.OidbGetUserCustomHeadReq_body.set((VelneliaClient.OidbGetUserCustomHeadReq) reqImpl);
                break;
            case 10003: // OIDB_GET_FRIEND_INFO_AND_RECORDNAME_REQ
                reqMsgBody.OidbGetFriendsInfoAndRecordNameReq_body
                        .set((VelneliaClient.OidbGetFriendsInfoAndRecordNameReq) reqImpl);
                break;
            case 2201:// QBOSS_NET_DISK_USER_INFO_GET_REQ:
                reqMsgBody.DiskUserInfoGetMsgReq_body.set((VelneliaClient.DiskUserInfoGetMsgReq) reqImpl);
                break;
            case 2206:// QBOSS_NET_DISK_FILE_BATCHQUERY_REQ:
                reqMsgBody.DiskFileBatchQueryMsgReq_body.set((VelneliaClient.DiskFileBatchQueryMsgReq) reqImpl);
                break;
            case 2222:// QBOSS_NET_DISK_DIR_FILE_INFO_LIST_GET_REQ:
                reqMsgBody.DiskDirFileInfoListMsgReq_body.set((VelneliaClient.DiskDirFileInfoListMsgReq) reqImpl);
                break;
            case 2223:// QBOSS_NET_DISK_DIR_CHANGED_TIMESTAMP_GET_REQ:
                reqMsgBody.DiskDirChangedTimeStampGetMsgReq_body.set((VelneliaClient.DiskDirChangedTimeStampGetMsgReq) reqImpl);
                break;
            case 2225: // QBOSS_NET_DISK_USER_CONFIG_GET_REQ:
                reqMsgBody.DiskUserConfigGetMsgReq_body.set((VelneliaClient.DiskUserConfigGetMsgReq) reqImpl);
                break;
            case 2301:// QBOSS_NET_DISK_FILE_UPLOAD_REQ:
                reqMsgBody.DiskFileUploadMsgReq_body.set((VelneliaClient.DiskFileUploadMsgReq) reqImpl);
                break;
            case 2302:// QBOSS_NET_DISK_FILE_CONTINUE_UPLOAD_REQ:
                reqMsgBody.DiskFileContinueUploadMsgReq_body.set((VelneliaClient.DiskFileContinueUploadMsgReq) reqImpl);
                break;
            case 2303:// QBOSS_NET_DISK_FILE_OVERWRITE_REQ:
                reqMsgBody.DiskFileOverWriteMsgReq_body.set((VelneliaClient.DiskFileOverWriteMsgReq) reqImpl);
                break;
            case 2402:// QBOSS_NET_DISK_FILE_BATCH_DOWNLOAD_REQ:
                reqMsgBody.DiskFileBatchDownloadMsgReq_body.set((VelneliaClient.DiskFileBatchDownloadMsgReq) reqImpl);
                break;
            case 2508:// QBOSS_NET_DISK_TMP_FILE_BATCHDELETE_REQ:
                reqMsgBody.DiskTempFileBatchDeleteMsgReq_body.set((VelneliaClient.DiskTempFileBatchDeleteMsgReq) reqImpl);
                break;
            case 2509:// QBOSS_NET_DISK_DIR_FILE_BATCHDELETE_EX_REQ:
                reqMsgBody.DiskDirFileBatchDeleteExMsgReq_body
                        .set((VelneliaClient.DiskDirFileBatchDeleteExMsgReq) reqImpl);
                break;
            case 2605:// QBOSS_NET_DISK_FILE_RENAME_REQ:
                reqMsgBody.DiskFileRenameMsgReq_body.set((VelneliaClient.DiskFileRenameMsgReq) reqImpl);
                break;
            case 2606: 
                reqMsgBody.DiskFileBatchRenameMsgReq_body.set((VelneliaClient.DiskFileBatchRenameMsgReq) reqImpl);
                break;
            case 2614: // QBOSS_NET_DISK_DIR_CREATE_REQ:
                reqMsgBody.DiskDirCreateMsgReq_body.set((VelneliaClient.DiskDirCreateMsgReq) reqImpl);
                break;
                
            case 2615: // QBOSS_NET_DISK_DIR_ATTR_MODIRY_REQ:
                reqMsgBody.DiskDirAttrModifyMsgReq_body.set((VelneliaClient.DiskDirAttrModifyMsgReq) reqImpl);
                break;
            case 2618: // QBOSS_NET_DISK_DIR_FILE_BATCHMOVE_REQ:
                reqMsgBody.DiskDirFileBatchMoveMsgReq_body.set((VelneliaClient.DiskDirFileBatchMoveMsgReq) reqImpl);
                break;
            case 2801: // QBOSS_NET_DISK_PIC_UPLOAD_REQ
                reqMsgBody.DiskPicUploadReq_body.set((VelneliaClient.DiskPicUploadReq) reqImpl);
                break;
            case 2803: // QBOSS_NET_DISK_PIC_BACKUP_REQ
                reqMsgBody.DiskPicBackupReq_body.set((VelneliaClient.DiskPicBackupReq) reqImpl);
                break;
            case 2810: // QBOSS_NET_DISK_FILE_BACKUP_REQ
                reqMsgBody.DiskFileBackupReq_body.set((VelneliaClient.DiskFileBackupReq) reqImpl);
                break;
            case 6102: // QBOSS_NET_LIB_ALL_LIST_GET_REQ
                reqMsgBody.LibAllListGetReq_body.set((VelneliaClient.LibAllListGetReq) reqImpl);
                break;
            case 9001:
                reqMsgBody.PushUserLoginReq_body.set((VelneliaClient.PushUserLoginReq) reqImpl);
                break;
            case 9002:
                reqMsgBody.PushUserLogoutReq_body.set((VelneliaClient.PushUserLogoutReq) reqImpl);
                break;
            case 9003:
                reqMsgBody.PushHeartBeatReq_body.set((VelneliaClient.PushHeartBeatReq) reqImpl);
                break;
            case 9004:
                reqMsgBody.PushRecvMsgReq_body.set((VelneliaClient.PushRecvMsgReq) reqImpl);
                break;
            case 12002: // QBOSS_WEIYUNSHARE_VIEW_REQ
                reqMsgBody.VelneliaShareViewReq_body.set((VelneliaClient.VelneliaShareViewReq) reqImpl);
                break;
            case 12003: // QBOSS_WEIYUNSHARE_DOWNLOAD_REQ
                reqMsgBody.VelneliaShareDownloadReq_body.set((VelneliaClient.VelneliaShareDownloadReq) reqImpl);
                break;
            case 12004: // QBOSS_WEIYUNSHARE_TRANSSTORE_REQ
                reqMsgBody.VelneliaShareTransStoreReq_body.set((VelneliaClient.VelneliaShareTransStoreReq) reqImpl);
                break;
            case 12005: // QBOSS_WEIYUNSHARE_SAVEDATA_REQ
                reqMsgBody.VelneliaShareSaveDataReq_body.set((VelneliaClient.VelneliaShareSaveDataReq) reqImpl);
                break;
            case 12100: // QBOSS_WEIYUNSHARE_REQ
                reqMsgBody.VelneliaShareReq_body.set((VelneliaClient.VelneliaShareReq) reqImpl);
                break;
            case 17001: // QBOSS_VELNELIA_ACT_GET_ACTIVITY_REQ
                reqMsgBody.VelneliaActGetActivityReq_body.set((VelneliaClient.VelneliaActGetActivityReq) reqImpl);
                break;
            case 17003: // QBOSS_VELNELIA_ACT_FEEDBACK_REQ
                reqMsgBody.VelneliaActFeedBackReq_body.set((VelneliaClient.VelneliaActFeedBackReq) reqImpl);
                break;
            case 17005: // QBOSS_VELNELIA_CHECK_SIGNIN_REQ
                reqMsgBody.VelneliaCheckSignInMsgReq_body.set((VelneliaClient.VelneliaCheckSignInMsgReq) reqImpl);
                break;
            case 17010: // QBOSS_VELNELIA_ACT_GET_REDDOT_REQ
                reqMsgBody.VelneliaActGetRedDotMsgReq_body.set((VelneliaClient.VelneliaActGetRedDotMsgReq) reqImpl);
                break;
            case 17011: // QBOSS_VELNELIA_ACT_SET_REDDOT_REQ
                reqMsgBody.VelneliaActSetRedDotMsgReq_body.set((VelneliaClient.VelneliaActSetRedDotMsgReq) reqImpl);
                break;
            case 17080: // VELNELIA_ACT_LOCAL_FUNCTION_REPORT_MSG_REQ
                reqMsgBody.VelneliaActLocalFunctionReportMsgReq_body.set((VelneliaClient.VelneliaActLocalFunctionReportMsgReq) reqImpl);
                break;
            case 203001: // QBOSS_AUTOUPDATE_GET_NEWVERSION_REQ
                reqMsgBody.AutoUpdateGetNewVersionReq_body.set((VelneliaClient.AutoUpdateGetNewVersionReq) reqImpl);
                break;
            case 207000: // QBOSS_DISK_CONFIG_GET_REQ
                reqMsgBody.DiskConfigGetMsgReq_body.set((VelneliaClient.DiskConfigGetMsgReq) reqImpl);
                break;
            case 210001: // QBOSS_MAIL_WHITE_LIST_REQ
                reqMsgBody.MailWhiteListReq_body.set((VelneliaClient.MailWhiteListReq) reqImpl);
                break;
            case 243600: // QBOSS_GET_POIINFO_BY_LONGLAT_REQ
                reqMsgBody.GetPoiInfoByLongLatMsgReq_body.set((VelneliaClient.GetPoiInfoByLongLatMsgReq) reqImpl);
                break;
            case 244300: // QBOSS_DATAPROXYREPORTREQ
                reqMsgBody.DataProxyReportMsgReq_body.set((VelneliaClient.DataProxyReportMsgReq) reqImpl);
                break;
            case 244301: // QBOSS_GDTREPORTREQ
                reqMsgBody.GdtReportMsgReq_body.set((VelneliaClient.GdtReportMsgReq) reqImpl);
                break;
            case 245246: // QBOSS_SHARE_DIR_FEED_DELETE_REQ
                reqMsgBody.ShareDirFeedDeleteMsgReq_body.set((VelneliaClient.ShareDirFeedDeleteMsgReq) reqImpl);
                break;
            case 245247: // QBOSS_SHARE_DIR_FEED_DETAIL_REQ
                reqMsgBody.ShareDirFeedDetailMsgReq_body.set((VelneliaClient.ShareDirFeedDetailMsgReq) reqImpl);
                break;
            case 245248: // QBOSS_SHARE_DIR_FEED_COPY_TOWEIYUN_REQ
                reqMsgBody.ShareDirFeedCopyToVelneliaMsgReq_body.set((VelneliaClient.ShareDirFeedCopyToVelneliaMsgReq) reqImpl);
                break;
            case 246800: // Video Cloud Play
                reqMsgBody.CloudPlayApplyMsgReq_body.set((VelneliaClient.CloudPlayApplyMsgReq) reqImpl);
                break;
            case 26101: // QBOSS_NET_LIB_LIST_NUM_GET_REQ
                reqMsgBody.LibListNumGetReq_body.set((VelneliaClient.LibListNumGetReq) reqImpl);
                break;
            case 26103: // QBOSS_NET_LIB_DISK_ALL_LIST_GET_REQ
                reqMsgBody.LibDiskAllListGetReq_body.set((VelneliaClient.LibDiskAllListGetReq) reqImpl);
                break;
            case 26104: // QBOSS_NET_LIB_LIBSEARCH_REQ
                reqMsgBody.LibLibSearchReq_body.set((VelneliaClient.LibLibSearchReq) reqImpl);
                break;
            case 26105: // QBOSS_NET_LIB_PDIR_KEY_GET_REQ
                reqMsgBody.LibPdirKeyGetReq_body.set((VelneliaClient.LibPdirKeyGetReq) reqImpl);
                break;
            case 26108: // QBOSS_NET_LIB_DISK_DIFF_DIR_GET_REQ
                reqMsgBody.LibDiskDiffDirGetReq_body.set((VelneliaClient.LibDiskDiffDirGetReq) reqImpl);
                break;
            case 26109: // QBOSS_NET_LIB_DELLIST_GET_REQ
                reqMsgBody.LibDelListGetMsgReq_body.set((VelneliaClient.LibDelListGetMsgReq) reqImpl);
                break;
            case 26111: // QBOSS_NET_LIB_PAGE_LIST_GET_REQ
                reqMsgBody.LibPageListGetReq_body.set((VelneliaClient.LibPageListGetReq) reqImpl);
                break;
            case 26113: // QBOSS_NET_LIB_INFO_LIST_GET_REQ
                reqMsgBody.LibInfoListGetMsgReq_body.set((VelneliaClient.LibInfoListGetMsgReq) reqImpl);
                break;
            case 26114: // QBOSS_NET_LIB_PICVIDEOINFO_LIST_GET_REQ
                reqMsgBody.LibPicVideoInfoListGetMsgReq_body
                        .set((VelneliaClient.LibPicVideoInfoListGetMsgReq) reqImpl);
                break;
            case 26121: // QBOSS_NET_LIB_GET_PIC_GROUP_REQ
                reqMsgBody.LibGetPicGroupReq_body.set((VelneliaClient.LibGetPicGroupReq) reqImpl);
                break;
            case 26122: // QBOSS_NET_LIB_CREATE_PIC_GROUP_REQ
                reqMsgBody.LibCreatePicGroupReq_body.set((VelneliaClient.LibCreatePicGroupReq) reqImpl);
                break;
            case 26123: // QBOSS_NET_LIB_MOD_PIC_GROUP_REQ
                reqMsgBody.LibModPicGroupReq_body.set((VelneliaClient.LibModPicGroupReq) reqImpl);
                break;
            case 26124: // QBOSS_NET_DISK_PIC_GROUP_DELETE_REQ
                reqMsgBody.DiskPicGroupDeleteReq_body.set((VelneliaClient.DiskPicGroupDeleteReq) reqImpl);
                break;
            case 26127: // QBOSS_NET_LIB_SET_GROUP_COVER_REQ
                reqMsgBody.LibSetGroupCoverMsgReq_body.set((VelneliaClient.LibSetCoverMsgReq) reqImpl);
                break;
            case 26129: // QBOSS_NET_LIB_SETTOP_GROUP_REQ
                reqMsgBody.LibSetTopGroupMsgReq_body.set((VelneliaClient.LibSetTopGroupMsgReq) reqImpl);
                break;
            case 26140: // QBOSS_NET_LIB_PICBATCHQUERY_REQ
                reqMsgBody.LibPicBatchQueryReq_body.set((VelneliaClient.LibPicBatchQueryReq) reqImpl);
                break;
            case 26201: // QBOSS_NET_LIB_BATCH_MOVE_PIC_REQ
                reqMsgBody.LibBatchMovePicToGroupReq_body.set((VelneliaClient.LibBatchMovePicToGroupReq) reqImpl);
                break;
            case 26202: // QBOSS_NET_LIB_BATCH_FILE_ADDSTAR_REQ
                reqMsgBody.LibBatchFileAddStarReq_body.set((VelneliaClient.LibBatchFileAddStarReq) reqImpl);
                break;
            case 26203: // QBOSS_NET_LIB_BATCH_FILE_REMOVESTAR_REQ
                reqMsgBody.LibBatchFileRemoveStarReq_body.set((VelneliaClient.LibBatchFileRemoveStarReq) reqImpl);
                break;
            case 26600:
                reqMsgBody.LibGetVelneliaAlbumInfoMsgReq_body.set((VelneliaClient.LibGetVelneliaAlbumInfoMsgReq) reqImpl);
                break;
            case 28403: // QBOSS_NET_SAFEBOX_PASSWORD_SET_REQ
                reqMsgBody.SafeBoxPasswordSetMsgReq_body.set((VelneliaClient.SafeBoxPasswordSetMsgReq) reqImpl);
                break;
            case 28404: // QBOSS_NET_SAFEBOX_PASSWORD_MOD_REQ
                reqMsgBody.SafeBoxPasswordModMsgReq_body.set((VelneliaClient.SafeBoxPasswordModMsgReq) reqImpl);
                break;
            case 28405: // QBOSS_NET_SAFEBOX_PASSWORD_VERIFY_REQ
                reqMsgBody.SafeBoxPasswordVerifyMsgReq_body.set((VelneliaClient.SafeBoxPasswordVerifyMsgReq) reqImpl);
                break;
            case 28406: // QBOSS_NET_SAFEBOX_CHECK_STATUS_REQ
                reqMsgBody.SafeBoxCheckStatusMsgReq_body.set((VelneliaClient.SafeBoxCheckStatusMsgReq) reqImpl);
                break;
            case 28407: // QBOSS_NET_SAFEBOX_REFRESH_TOKEN_REQ
                reqMsgBody.SafeBoxRefreshTokenMsgReq_body.set((VelneliaClient.SafeBoxRefreshTokenMsgReq) reqImpl);
                break;
            case 28408: // QBOSS_NET_SAFEBOX_PUBLICKEY_GET_REQ
                reqMsgBody.SafeBoxPublicKeyGetMsgReq_body.set((VelneliaClient.SafeBoxPublicKeyGetMsgReq) reqImpl);
                break;
            case 28409: // QBOSS_NET_SAFEBOX_LOCK_REQ
                reqMsgBody.SafeBoxLockMsgReq_body.set((VelneliaClient.SafeBoxLockMsgReq) reqImpl);
                break;
            case 28410: // QBOSS_NET_SAFEBOX_DIR_FILEINFO_LIST_REQ
                reqMsgBody.SafeBoxDirFileInfoListMsgReq_body.set((VelneliaClient.SafeBoxDirFileInfoListMsgReq) reqImpl);
                break;
            case 28413: // QBOSS_NET_SAFEBOX_DIR_CHANGETIMEST_GET_REQ
                reqMsgBody.SafeBoxDirChangeTimeStGetMsgReq_body.set((VelneliaClient.SafeBoxDirChangeTimeStGetMsgReq) reqImpl);
                break;
            case 28415: // QBOSS_NET_SAFEBOX_FILE_UPLOAD_REQ
                reqMsgBody.SafeBoxFileUploadMsgReq_body.set((VelneliaClient.SafeBoxFileUploadMsgReq) reqImpl);
                break;
            case 28420: // QBOSS_NET_SAFEBOX_FILE_BATCHDOWNLOAD_REQ
                reqMsgBody.SafeBoxFileBatchDownloadMsgReq_body.set((VelneliaClient.SafeBoxFileBatchDownloadMsgReq) reqImpl);
                break;
            case 28422: // QBOSS_NET_SAFEBOX_FILE_DOCPREVIEW_REQ
                reqMsgBody.SafeBoxFileDocPreviewMsgReq_body.set((VelneliaClient.SafeBoxFileDocPreviewMsgReq) reqImpl);
                break;
            case 28425: // QBOSS_NET_SAFEBOX_DIRFILE_BATCHDEL_REQ
                reqMsgBody.SafeBoxDirFileBatchDelMsgReq_body.set((VelneliaClient.SafeBoxDirFileBatchDelMsgReq) reqImpl);
                break;
            case 28430: // QBOSS_NET_SAFEBOX_FILE_RENAME_REQ
                reqMsgBody.SafeBoxFileRenameMsgReq_body.set((VelneliaClient.SafeBoxFileRenameMsgReq) reqImpl);
                break;
            case 28431: // QBOSS_NET_SAFEBOX_DIR_CREATE_REQ
                reqMsgBody.SafeBoxDirCreateMsgReq_body.set((VelneliaClient.SafeBoxDirCreateMsgReq) reqImpl);
                break;
            case 28432: // QBOSS_NET_SAFEBOX_DIR_ATTR_MODIFY_REQ
                reqMsgBody.SafeBoxDirAttrModifyMsgReq_body.set((VelneliaClient.SafeBoxDirAttrModifyMsgReq) reqImpl);
                break;
            case 28433: // QBOSS_NET_SAFEBOX_DIRFILE_BATCHMOVE_REQ
                reqMsgBody.SafeBoxDirFileBatchMoveMsgReq_body.set((VelneliaClient.SafeBoxDirFileBatchMoveMsgReq) reqImpl);
                break;
            case 28440: // QBOSS_NET_SAFEBOX_PIC_FILEDETAIL_REQ
                reqMsgBody.SafeBoxPicFileDetailMsgReq_body.set((VelneliaClient.SafeBoxPicFileDetailMsgReq) reqImpl);
                break;
            case 28450: // QBOSS_NET_SAFEBOX_MOVEIN_REQ
                reqMsgBody.SafeBoxMoveInMsgReq_body.set((VelneliaClient.SafeBoxMoveInMsgReq) reqImpl);
                break;
            case 28451: // QBOSS_NET_SAFEBOX_MOVEOUT_REQ
                reqMsgBody.SafeBoxMoveOutMsgReq_body.set((VelneliaClient.SafeBoxMoveOutMsgReq) reqImpl);
                break;
            case 28462: // QBOSS_NET_SAFEBOX_SETSAFESTRATEGY_REQ
                reqMsgBody.SafeBoxSetSafeStrategyMsgReq_body.set((VelneliaClient.SafeBoxSetSafeStrategyMsgReq) reqImpl);
                break;
            case 28209:
                reqMsgBody.OdAddBtTorrentFileMsgReq_body.set((VelneliaClient.OdAddBtTorrentFileMsgReq) reqImpl);
                break;
            case 247253:
                reqMsgBody.FileSearchbyKeyWordBatchMsgReq_body.set((VelneliaClient.FileSearchbyKeyWordBatchMsgReq) reqImpl);
                break;
            case 247252:
                reqMsgBody.FileCountbyKeyWordMsgReq_body.set((VelneliaClient.FileCountbyKeyWordMsgReq) reqImpl);
                break;
            case 247320:
                reqMsgBody.GetSearchKeyMsgReq_body.set((VelneliaClient.GetSearchKeyMsgReq) reqImpl);
                break;
            case 247321:
                reqMsgBody.GetSearchResultMsgReq_body.set((VelneliaClient.GetSearchResultMsgReq) reqImpl);
                break;
            case 248202:
                reqMsgBody.RedDotSetMsgReq_body.set((VelneliaClient.RedDotSetMsgReq) reqImpl);
                break;
            // Clipboard
            case 13001:
                reqMsgBody.ClipBoardUploadReq_body.set((VelneliaClient.ClipBoardUploadReq) reqImpl);
                break;
            case 13002:
                reqMsgBody.ClipBoardDownloadReq_body.set((VelneliaClient.ClipBoardDownloadReq) reqImpl);
                break;
            case 246801:
                reqMsgBody.CloudPlayTranscodeInfoGetMsgReq_body.set((VelneliaClient.CloudPlayTranscodeInfoGetMsgReq) reqImpl);
                break;
            case 248600:
                reqMsgBody.FaceGroupGetMsgReq_body.set((VelneliaClient.FaceGroupGetMsgReq) reqImpl);
                break;
            case 248601:
                reqMsgBody.FaceGroupModifyMsgReq_body.set((VelneliaClient.FaceGroupModifyMsgReq) reqImpl);
                break;
            case 248602:
                reqMsgBody.FaceGroupDeleteMsgReq_body.set((VelneliaClient.FaceGroupDeleteMsgReq) reqImpl);
                break;
            case 248603:
                reqMsgBody.FaceListGetMsgReq_body.set((VelneliaClient.FaceListGetMsgReq) reqImpl);
                break;
            case 248604:
                reqMsgBody.FaceBatchMoveMsgReq_body.set((VelneliaClient.FaceBatchMoveMsgReq) reqImpl);
                break;
            case 248605:
                reqMsgBody.FaceBatchDeleteMsgReq_body.set((VelneliaClient.FaceBatchDeleteMsgReq) reqImpl);
                break;
            case 248606:
                reqMsgBody.FaceGroupMoveMsgReq_body.set((VelneliaClient.FaceGroupMoveMsgReq) reqImpl);
                break;
            case 248607:
                reqMsgBody.FaceGroupCoverSetMsgReq_body.set((VelneliaClient.FaceGroupCoverSetMsgReq) reqImpl);
                break;
            case 248608:
                reqMsgBody.FaceGroupFlagSetMsgReq_body.set((VelneliaClient.FaceGroupFlagSetMsgReq) reqImpl);
                break;
            case 249600:
                reqMsgBody.RennoVikPullMsgReq_body.set((VelneliaClient.RennoVikPullMsgReq) reqImpl);
                break;
            case 249601:
                reqMsgBody.RennoVikFeedBackMsgReq_body.set((VelneliaClient.RennoVikFeedBackMsgReq) reqImpl);
                break;
            // Unlike getQueryBody, an unknown cmd does not stop the method: the empty ReqMsgBody
            // still goes through wrapping and serialization below.
            default:
                LogUtils.logError("SendPackageUtil", "protocal : command (" + cmd + ")is not known,"
                        + " pleanse check cmd and edit file SendPackageUtil.java!");
                break;
        }
		// Wrapping adds only language or team data here, since no ExtHeadField is passed; then
		// both bodies are flagged and serialized as in getQueryBodyBytes(arg).
		msgBody.ReqMsg_body = wrapperExtHead(cmd, reqMsgBody);
		msgBody.ReqMsg_body.setHasFlag(true);
		msgBody.setHasFlag(true);
		return msgBody.toByteArray();
	}
}
