package com.qq.qcloud.proto.helper;

import android.text.TextUtils;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.utils.StringUtil;

// Private helpers that each take a request argument and build the protocol message body for one
// share-directory operation (directory, feed, comment, file and friend-list requests), wrapping it
// in a request message body.
public class SendPackageUtil {

    /**
     * Each builder casts the base argument to its own argument class, so passing the wrong subtype
     * throws ClassCastException before any message is built.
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
        // Every builder ends the same way: the typed request goes into its own slot of a new
        // ReqMsgBody, which becomes the ReqMsg_body of a fresh MsgBody.
        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
        reqMsgBody.ShareDirDirModifyMsgReq_body.set(req);
        msgBody.ReqMsg_body = reqMsgBody;
        return msgBody;
    }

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

    private static VelneliaClient.MsgBody createShareDirFeedAddComment(QQDiskReqArg.Req_Arg_Base req_arg_base) {
        QQDiskReqArg.ShareDirFeedAddCommentMsgReq_Arg arg = (QQDiskReqArg.ShareDirFeedAddCommentMsgReq_Arg) req_arg_base;
        VelneliaClient.ShareDirFeedAddCommentMsgReq req = new VelneliaClient.ShareDirFeedAddCommentMsgReq();
        req.feed_id.d(arg.feedid);
        req.comment.d(arg.comment);
        // Owner and reply are each optional; a null leaves that field unset instead of failing in
        // toProto.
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
     * Sends the caller's local version so the detail request can be compared against it.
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

    private static VelneliaClient.MsgBody createShareDirFeedListMsg(QQDiskReqArg.Req_Arg_Base req_arg_base) {
        QQDiskReqArg.GroupFeedListMsgReqArg arg = (QQDiskReqArg.GroupFeedListMsgReqArg) req_arg_base;
        VelneliaClient.ShareDirFeedListMsgReq req = new VelneliaClient.ShareDirFeedListMsgReq();
        req.load_type.d(arg.loadType);
        // Paging support is always declared for feed list requests, whatever the argument says.
        req.support_pages.d(true);
        // An empty or null local version is normalized to "" and written back into arg, so the
        // field is always set on this request and the caller's argument object is changed as a
        // side effect.
        if (TextUtils.isEmpty(arg.localVersion)) {
            arg.localVersion = "";
        }
        req.local_version.d(arg.localVersion);
        // The parent dir key arrives as a String and is converted to bytes here, while other
        // builders pass their keys through as they are.
        req.dir_key.d(StringUtil.toBytes(arg.pdirkey));
        // Owner is optional in the feed requests and is converted through toProto; the older file
        // and directory builders set their owner object directly with no null check.
        if (arg.owner != null) {
            req.owner.set(arg.owner.toProto());
        }
        // The feed owner uin is only sent when positive; zero or negative values leave the field
        // unset.
        if (arg.feeduin > 0) {
            req.feed_owner_uin.d(arg.feeduin);
        }
        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
        reqMsgBody.ShareDirFeedListMsgReq_body.set(req);
        msgBody.ReqMsg_body = reqMsgBody;
        return msgBody;
    }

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
     * The file list is written with h rather than d, which the list-valued fields use in every
     * builder here.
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
     * Queries a batch of files in one request; the list is passed through as given, with no check
     * for empty or null.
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
     * Detail queries take a file list plus owner, in the same shape as the batch query.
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
     * Sends a like flag together with the file, its parent dir key and the owner uin.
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

    private static VelneliaClient.MsgBody createShareDirFileListMsg(QQDiskReqArg.Req_Arg_Base req_arg_base) {
        QQDiskReqArg.ShareDirFileListMsgReq_Arg arg = (QQDiskReqArg.ShareDirFileListMsgReq_Arg) req_arg_base;
        VelneliaClient.ShareDirFileListMsgReq req = new VelneliaClient.ShareDirFileListMsgReq();
        req.dir_key.d(arg.dir_key);
        req.load_type.d(arg.load_type);
        // Unlike the feed list request, an empty or null local version is left unset here rather
        // than sent as "".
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

    private static VelneliaClient.MsgBody createShareDirFileModifyMsg(QQDiskReqArg.Req_Arg_Base req_arg_base) {
        QQDiskReqArg.ShareDirFileModifyMsgReq_Arg arg = (QQDiskReqArg.ShareDirFileModifyMsgReq_Arg) req_arg_base;
        VelneliaClient.ShareDirFileModifyMsgReq req = new VelneliaClient.ShareDirFileModifyMsgReq();
        // Only the grandparent key, file id and dir key are guarded; the parent key, modify type
        // and both file names are always written.
        if (arg.ppdir_key != null) {
            req.ppdir_key.d(arg.ppdir_key);
        }
        req.pdir_key.d(arg.pdir_key);
        // An empty or null file id is left out, so the request can target a directory through
        // mDirKey instead.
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
     * Unlike the file list builder, the local version here is always written, even when empty.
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

    private static VelneliaClient.MsgBody createShareDirFileUploadMsg(
            QQDiskReqArg.Req_Arg_Base req_arg_base) {
        QQDiskReqArg.ShareDirFileUploadMsgReq_Arg arg = (QQDiskReqArg.ShareDirFileUploadMsgReq_Arg) req_arg_base;
        VelneliaClient.ShareDirFileUploadMsgReq req = new VelneliaClient.ShareDirFileUploadMsgReq();
        // The grandparent key, MD5 and app data are optional and skipped when null; every other
        // upload field, including SHA, size and the first-256k CRC, is always written.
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
        // The ext info, batch info and owner objects are set without a null check, so callers must
        // supply them.
        req.ext_info.set(arg.ext_info);
        req.batch_info.set(arg.batch_info);
        req.owner.set(arg.owner);
        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
        reqMsgBody.ShareDirFileUploadMsgReq_body.set(req);
        msgBody.ReqMsg_body = reqMsgBody;
        return msgBody;
    }

    private static VelneliaClient.MsgBody createShareDirFriendList(QQDiskReqArg.Req_Arg_Base req_arg_base) {
        // The argument is cast only for its type check; the friend list request carries no fields,
        // so an argument of the wrong class fails here with a ClassCastException.
        QQDiskReqArg.ShareDirFriendListMsgReq_Arg arg = (QQDiskReqArg.ShareDirFriendListMsgReq_Arg) req_arg_base;
        VelneliaClient.ShareDirFriendListMsgReq req = new VelneliaClient.ShareDirFriendListMsgReq();
        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
        reqMsgBody.ShareDirFriendListMsgReq_body.set(req);
        msgBody.ReqMsg_body = reqMsgBody;
        return msgBody;
    }
}
