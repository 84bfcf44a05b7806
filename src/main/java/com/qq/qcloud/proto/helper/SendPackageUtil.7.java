package com.qq.qcloud.proto.helper;

import android.text.TextUtils;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.VelneliaClient.*;
import com.qq.qcloud.proto.helper.QQDiskReqArg.*;
import com.qq.qcloud.utils.CollectionUtils;
import app.friend.FriendEntry;

/**
 * Each builder casts the base argument to its own argument type, so passing the wrong subtype
 * fails with ClassCastException before any request is built.
 */
public class SendPackageUtil {

    /**
     * Builds a POI lookup request from the coordinates and count in the argument. The Chinese POI
     * flag is always sent as false here, whatever the caller passes.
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

    public static VelneliaClient.MsgBody createPoiSearchByWord(Req_Arg_Base arg) {
        PoiSearchByWordMsgReq_Arg param = (PoiSearchByWordMsgReq_Arg) arg;
        PoiSearchByWordMsgReq req = new PoiSearchByWordMsgReq();
        req.key_word.d(param.key);
        MsgBody mb = new MsgBody();
        mb.ReqMsg_body = new ReqMsgBody();
        mb.ReqMsg_body.PoiSearchByWordMsgReq_body.set(req);
        return mb;
    }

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
     * This one differs from the other builders. It fills the response side of MsgBody
     * (RspMsg_body) rather than ReqMsg_body, because it answers a pushed message instead of asking
     * the server for something.
     */
    private static MsgBody createPushRecvMsgRspBody(Req_Arg_Base arg_) {
        PushRecvMsgRsp_Arg arg = (PushRecvMsgRsp_Arg) arg_;
        PushRecvMsgRsp req = new PushRecvMsgRsp();
        req.device_id.d(arg.getDevice_id());
        MsgBody mb = new MsgBody();
        RspMsgBody rspBody = new RspMsgBody();
        rspBody.PushRecvMsgRsp_body.set(req);
        // RspMsg_body is filled through set with a freshly built body, while the request builders
        // assign a new ReqMsgBody directly.
        mb.RspMsg_body.set(rspBody);
        return mb;
    }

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

    private static MsgBody createPushUserLogoutReqBody(Req_Arg_Base arg_) throws ProtoException {
        PushUserLogoutReq_Arg arg = (PushUserLogoutReq_Arg) arg_;
        PushUserLogoutReq req = new PushUserLogoutReq();
        req.device_id.d(arg.getDevice_id());
        MsgBody mb = new MsgBody();
        mb.ReqMsg_body = new ReqMsgBody();
        mb.ReqMsg_body.PushUserLogoutReq_body.set(req);
        return mb;
    }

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
     * A null password hash is left out rather than sent, so a delete can go out with only the
     * force flag.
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
     * The query carries no fields, so the argument is never read and may be of any subtype.
     */
    private static MsgBody createPwdQueryMsgReqBody(Req_Arg_Base arg_) throws ProtoException {
        PwdQueryMsgReq req = new PwdQueryMsgReq();
        MsgBody mb = new MsgBody();
        mb.ReqMsg_body = new ReqMsgBody();
        mb.ReqMsg_body.PwdQueryMsgReq_body.set(req);
        return mb;
    }

    /**
     * The hash and the signature are each optional. Either, both or neither may be present in the
     * request, depending on which ones are non-null.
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
        // The token flag is always written, even when both optional fields were skipped.
        req.is_get_pwd_token.d(arg.getPwd_token());
        MsgBody mb = new MsgBody();
        mb.ReqMsg_body = new ReqMsgBody();
        mb.ReqMsg_body.PwdVerifyMsgReq_body.set(req);
        return mb;
    }

    private static MsgBody createRennoVikFeedBackMsg(Req_Arg_Base base) {
        RennoVikFeedBackMsgReq_Arg arg = (RennoVikFeedBackMsgReq_Arg) base;
        RennoVikFeedBackMsgReq req = new RennoVikFeedBackMsgReq();
        req.adv_id.d(arg.advId);
        MsgBody msgBody = new MsgBody();
        msgBody.ReqMsg_body.RennoVikFeedBackMsgReq_body.set(req);
        return msgBody;
    }

    private static MsgBody createRennoVikPullMsg(Req_Arg_Base base) {
        RennoVikPullMsgReq_Arg arg = (RennoVikPullMsgReq_Arg) base;
        RennoVikPullMsgReq req = new RennoVikPullMsgReq();
        MsgBody msgBody = new MsgBody();
        msgBody.ReqMsg_body.RennoVikPullMsgReq_body.set(req);
        return msgBody;
    }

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
     * Search type and page size are sent only when non-zero. Zero means "not set", so the
     * server-side default applies and zero can never be requested explicitly. For example,
     * num_per_page = 0 leaves the field out, while 20 sends 20. Query word, page id and sort field
     * are always written.
     */
    public static MsgBody createSearchMsgReqBody(Req_Arg_Base arg_) throws ProtoException {
        SearchMsgReq_Arg arg = (SearchMsgReq_Arg) arg_;
        SearchMsgReq req = new SearchMsgReq();
        req.query_word.d(arg.query_word);
        req.page_id.d(arg.page_id);
        req.sort_field.d(arg.sort_field);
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
     * Creates a shared directory. A null parent key is left out, so a directory with no parent key
     * can be created. Name, description, type and owner are always written.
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
     * Only the grandparent key is optional. The parent key, owner and both lists are always
     * written, so the caller must supply the lists even when one side has nothing to delete.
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
     * Source and destination are each given as a pair of parent and grandparent keys. All fields
     * are always written, with no null or empty checks, so every key, list and option must be
     * filled by the caller.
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
     * Empty or null directory and file lists are skipped rather than sent as empty, so a copy that
     * moves only files (or only directories) carries just one list.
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
        // Batch info is optional. When present, it is converted with toProto before being
        // attached.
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
     * Join request. The nickname and owner are added only when non-null. The only_query flag is
     * always sent.
     */
    private static MsgBody createShareDirDirJoinMsg(Req_Arg_Base arg) {
        ShareDirDirJoinMsgReq_Arg joinArg = (ShareDirDirJoinMsgReq_Arg) arg;
        ShareDirDirJoinMsgReq req = new ShareDirDirJoinMsgReq();
        req.dir_key.d(joinArg.dir_key);
        if (joinArg.invite_nickname != null) {
            req.invite_nickname.d(joinArg.invite_nickname);
        }
        req.only_query.d(joinArg.only_query);
        // Each friend is converted to a friend-info entry in list order. A null or empty list adds
        // no entries.
        if (CollectionUtils.isNotEmpty(joinArg.uins)) {
            for (FriendEntry friend : joinArg.uins) {
                req.friend_info_list.a(friend.toFriendInfo());
            }
        }
        if (null != joinArg.owner) {
            // The owner here is converted with toProto, whereas the other shared-directory
            // builders set the owner field as given.
            req.owner.set(joinArg.owner.toProto());
        }
        MsgBody mb = new MsgBody();
        mb.ReqMsg_body = new ReqMsgBody();
        mb.ReqMsg_body.ShareDirDirJoinMsgReq_body.set(req);
        return mb;
    }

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
     * The local version is sent only when it is non-empty. With no version, the request carries
     * just the load type, so the listing is not tied to a version the client already holds.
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
}
