package com.qq.qcloud.proto.helper;

import android.text.TextUtils;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.utils.ByteStringUtil;
import com.qq.qcloud.utils.StringUtil;

// Builds request message bodies for the Velnelia protocol.
public class SendPackageUtil {

    /**
     * Each builder casts the base argument to its own subclass. Passing any other subclass throws
     * ClassCastException before any message is built.
     */
    private static VelneliaClient.MsgBody createShareDirUserInfoGet(QQDiskReqArg.Req_Arg_Base arg) {
        QQDiskReqArg.ShareDirUserInfoGetMsgReq_Arg body = (QQDiskReqArg.ShareDirUserInfoGetMsgReq_Arg) arg;

        VelneliaClient.ShareDirUserInfoGetMsgReq request = new VelneliaClient.ShareDirUserInfoGetMsgReq();
        // owner is optional. When it is null the request carries no owner field, rather than an
        // empty one.
        if (body.owner != null) {
            request.owner.set(body.owner.toProto());
        }

        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
        reqMsgBody.ShareDirUserInfoGetMsgReq_body.set(request);
        msgBody.ReqMsg_body = reqMsgBody;

        return msgBody;
    }

    private static VelneliaClient.MsgBody createShareDirUserInfoSet(QQDiskReqArg.Req_Arg_Base arg) {
        QQDiskReqArg.ShareDirUserInfoSetMsgReq_Arg body = (QQDiskReqArg.ShareDirUserInfoSetMsgReq_Arg) arg;

        VelneliaClient.ShareDirUserInfoSetMsgReq request = new VelneliaClient.ShareDirUserInfoSetMsgReq();
        // user and owner are each set independently. Either one, or both, may be absent from the
        // request.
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
     * Copies all six paging and version fields unconditionally. Values such as offset 0 or size 0
     * are written as given, not skipped.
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

    private static VelneliaClient.MsgBody createSubTitleGetReqMsg(QQDiskReqArg.Req_Arg_Base arg) {
        QQDiskReqArg.SubtitleGetMsgReqArg reqArg = (QQDiskReqArg.SubtitleGetMsgReqArg) arg;
        VelneliaClient.SubtitleGetMsgReq msgReq = new VelneliaClient.SubtitleGetMsgReq();
        // Exactly one index entry is sent, built from reqArg.item, so item must be non-null. Each
        // request covers a single subtitle index.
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

    private static VelneliaClient.MsgBody createSubTitleSearchReqMsg(QQDiskReqArg.Req_Arg_Base arg) {
        QQDiskReqArg.SubtitleSearchReqArg reqArg = (QQDiskReqArg.SubtitleSearchReqArg) arg;
        VelneliaClient.SubtitleSearchMsgReq msgReq = new VelneliaClient.SubtitleSearchMsgReq();
        msgReq.file_id.d(reqArg.fileid);
        msgReq.filename.d(reqArg.filename);
        // pdir_key and sha go through two different helpers, StringUtil and ByteStringUtil, before
        // being written as byte-string fields.
        msgReq.pdir_key.d(StringUtil.toByteString(reqArg.pdir_key));
        msgReq.file_sha.d(ByteStringUtil.toByteString(reqArg.sha));
        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody reqMsgBody=new VelneliaClient.ReqMsgBody();
        reqMsgBody.SubtitleSearchMsgReq_body.set(msgReq);
        msgBody.ReqMsg_body=reqMsgBody;
        return msgBody;
    }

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

    private static VelneliaClient.MsgBody createVelneliaActCheckSignInReqBody(QQDiskReqArg.Req_Arg_Base arg_base) throws ProtoException {
        QQDiskReqArg.VelneliaActCheckSignInReq_Arg arg = (QQDiskReqArg.VelneliaActCheckSignInReq_Arg) arg_base;

        // The sign-in check request has no fields of its own. Only the empty message is wrapped.
        VelneliaClient.VelneliaCheckSignInMsgReq velneliaActCheckSignInReq = new VelneliaClient.VelneliaCheckSignInMsgReq();

        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody MsgBody = new VelneliaClient.ReqMsgBody();
        MsgBody.VelneliaCheckSignInMsgReq_body.set(velneliaActCheckSignInReq);
        msgBody.ReqMsg_body = MsgBody;
        return msgBody;
    }

    private static VelneliaClient.MsgBody createVelneliaActFeedBackReqBody(QQDiskReqArg.Req_Arg_Base arg) throws ProtoException {
        QQDiskReqArg.VelneliaActFeedBackReq_Arg req_arg = (QQDiskReqArg.VelneliaActFeedBackReq_Arg) arg;

        VelneliaClient.VelneliaActFeedBackReq req = new VelneliaClient.VelneliaActFeedBackReq();
        // Each feedback text field is written only when non-null. Empty strings are still sent.
        if (req_arg.getFeedback() != null) req.feedback.d(req_arg.getFeedback());
        if (req_arg.getInfo() != null) req.info.d(req_arg.getInfo());
        if (req_arg.getTitle() != null) req.title.d(req_arg.getTitle());

        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
        reqMsgBody.VelneliaActFeedBackReq_body.set(req);
        msgBody.ReqMsg_body = reqMsgBody;
        return msgBody;
    }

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

    private static VelneliaClient.MsgBody createVelneliaShareDownloadReqBody(QQDiskReqArg.Req_Arg_Base arg_base) throws ProtoException {
        QQDiskReqArg.VelneliaShareDownloadReq_Arg arg = (QQDiskReqArg.VelneliaShareDownloadReq_Arg) arg_base;

        VelneliaClient.VelneliaShareDownloadReq request = new VelneliaClient.VelneliaShareDownloadReq();
        // os_info, browser and pack_name are optional and skipped when null. share_key is always
        // written.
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
    public static VelneliaClient.MsgBody createVelneliaShareRenewalMsgBody(QQDiskReqArg.Req_Arg_Base req_Arg_Base) {
        QQDiskReqArg.VelneliaShareRenewalReq_Arg arg = (QQDiskReqArg.VelneliaShareRenewalReq_Arg) req_Arg_Base;

        VelneliaClient.VelneliaShareRenewalMsgReq req = new VelneliaClient.VelneliaShareRenewalMsgReq();
        req.share_key.d(arg.getShare_key());
        req.share_to_qzone.d(arg.getShare2Qzone());
        req.share_reason.d(arg.getShare_reason());
        // Unlike the share request, the renewal password is skipped for both null and empty
        // strings. A blank password therefore leaves pass_word unset rather than sending "".
        if (!TextUtils.isEmpty(arg.getPassword())) {
            req.pass_word.d(arg.getPassword());
        }
        // Auth info is always converted and set, whatever the password check above decided.
        req.velnelia_share_auth_info.set(convertAuthInfo(arg.getShareAuthInfo()));

        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody ReqMsg_body = new VelneliaClient.ReqMsgBody();
        ReqMsg_body.VelneliaShareRenewalMsgReq_body.set(req);
        msgBody.ReqMsg_body = ReqMsg_body;
        return msgBody;
    }
    /**
     * Builds a share-creation request. getShareAuthInfo() is dereferenced unconditionally below,
     * so the argument must carry a non-null auth info. Every other list and text field is
     * optional.
     */
    private static VelneliaClient.MsgBody createVelneliaShareReqBody(QQDiskReqArg.Req_Arg_Base arg_base) throws ProtoException {
        QQDiskReqArg.VelneliaShareReq_Arg arg = (QQDiskReqArg.VelneliaShareReq_Arg) arg_base;

        VelneliaClient.VelneliaShareReq request = new VelneliaClient.VelneliaShareReq();
        request.qr_flag.d(arg.getQr_flag());
        request.share_business.d(arg.getShare_business());
        request.share_type.d(arg.shareType);
        // TextUtils.isEmpty treats both null and "" as absent, so an empty name or reason is never
        // sent.
        if (!TextUtils.isEmpty(arg.getShare_name())) {
            request.share_name.d(arg.getShare_name());
        }
        if (!TextUtils.isEmpty(arg.getShare_reason())) {
            request.share_reason.d(arg.getShare_reason());
        }
        // A null list is skipped, and items are appended in list order. A null dir, file or note
        // list just leaves that repeated field empty.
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
        // The auth info is converted and set even when every list above was empty.
        request.velnelia_share_auth_info.set(convertAuthInfo(arg.getShareAuthInfo()));
        // The password comes from the auth info, not from a separate argument field. Only null is
        // skipped here, so an empty string is still written into pass_word.
        if (arg.getShareAuthInfo().getPassword() != null) {
            request.pass_word.d(arg.getShareAuthInfo().getPassword());
        }

        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody ReqMsg_body = new VelneliaClient.ReqMsgBody();
        ReqMsg_body.VelneliaShareReq_body.set(request);
        // The extended request head is attached only for non-WeChat logins, with 8 as its first
        // argument. WeChat-login requests go out with no ext_req_head at all.
        if (!VelneliaApplication.getInstance().isWxLogin()) {
            // This runs after VelneliaShareReq_body is set, so getExtReqHead receives the already
            // populated body.
            ReqMsg_body.ext_req_head.set(getExtReqHead(8, ReqMsg_body));
        }
        msgBody.ReqMsg_body = ReqMsg_body;
        return msgBody;
    }

    private static VelneliaClient.MsgBody createVelneliaShareSaveDataReqBody(QQDiskReqArg.Req_Arg_Base arg_base) throws ProtoException {
        QQDiskReqArg.VelneliaShareSaveDataReq_Arg arg = (QQDiskReqArg.VelneliaShareSaveDataReq_Arg) arg_base;

        VelneliaClient.VelneliaShareSaveDataReq req = new VelneliaClient.VelneliaShareSaveDataReq();
        // Both destination directory keys are optional and left unset when null. new_name,
        // over_write and share_key are always written.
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

    private static VelneliaClient.MsgBody createVelneliaShareTransStoreReqBody(QQDiskReqArg.Req_Arg_Base arg_base) throws ProtoException {
        QQDiskReqArg.VelneliaShareTransStoreReq_Arg arg = (QQDiskReqArg.VelneliaShareTransStoreReq_Arg) arg_base;

        VelneliaClient.VelneliaShareTransStoreReq req = new VelneliaClient.VelneliaShareTransStoreReq();
        // os_info and browser are skipped when null. share_key is always set.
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

    private static VelneliaClient.MsgBody createVelneliaShareViewReqBody(QQDiskReqArg.Req_Arg_Base arg_base) throws ProtoException {
        QQDiskReqArg.VelneliaShareViewReq_Arg arg = (QQDiskReqArg.VelneliaShareViewReq_Arg) arg_base;

        VelneliaClient.VelneliaShareViewReq req = new VelneliaClient.VelneliaShareViewReq();
        if (arg.getOs_info() != null) {
            req.os_info.d(arg.getOs_info());
        }
        if (arg.getBrowser() != null) {
            req.browser.d(arg.getBrowser());
        }
        // share_pwd is sent only when non-null. An empty password string is still sent.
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

    private static VelneliaClient.MsgBody createVelneliaTrialCouponUseMsg(QQDiskReqArg.Req_Arg_Base arg_base) {
        QQDiskReqArg.VelneliaTrialCouponUseMsgReq_Arg arg = (QQDiskReqArg.VelneliaTrialCouponUseMsgReq_Arg) arg_base;

        VelneliaClient.VelneliaTrialCouponUseMsgReq req = new VelneliaClient.VelneliaTrialCouponUseMsgReq();
        req.business_id.d(arg.business_id);//哪个功能的体验卡id
        // Only a positive count is written. With 0 or a negative value, use_num stays unset
        // instead of being sent as that number.
        if (arg.use_num > 0) { //使用几张卡
            req.use_num.d(arg.use_num);
        }
        // file_item is optional. When it is null the field is left unset.
        if (arg.file_item != null) {
            req.file_item.set(arg.file_item);
        }
        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody ReqMsg_body = new VelneliaClient.ReqMsgBody();
        ReqMsg_body.VelneliaTrialCouponUseMsgReq_body.set(req);
        msgBody.ReqMsg_body = ReqMsg_body;
        return msgBody;
    }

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

    private static VelneliaClient.MsgBody createXiaomiPushRegisterMsgBody(QQDiskReqArg.Req_Arg_Base arg_base) {
        QQDiskReqArg.XiaoMiRegisterMsgReq_Arg arg = (QQDiskReqArg.XiaoMiRegisterMsgReq_Arg) arg_base;

        VelneliaClient.XiaoMiPushRegisterMsgReq req = new VelneliaClient.XiaoMiPushRegisterMsgReq();
        req.op_type.d(arg.op_type);
        req.xiaomi_register_id.d(arg.xiaomi_register_id);
        // device_info is optional. op_type and the register id are always written.
        if (arg.deviceInfo != null) {
            req.device_info.d(arg.deviceInfo);
        }
        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody reqBody = new VelneliaClient.ReqMsgBody();
        reqBody.XiaoMiPushRegisterMsgReq_body.set(req);
        msgBody.ReqMsg_body = reqBody;
        return msgBody;
    }

    private static VelneliaClient.MsgBody createYunSearchAssistReq(QQDiskReqArg.Req_Arg_Base arg_base) {
        QQDiskReqArg.FileSearchTipsListMsgReq_Arg arg = (QQDiskReqArg.FileSearchTipsListMsgReq_Arg) arg_base;
        // The tips-list request is sent with no fields filled in.
        VelneliaClient.FileSearchTipsListMsgReq msgReq = new VelneliaClient.FileSearchTipsListMsgReq();
        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
        reqMsgBody.FileSearchTipsListMsgReq_body.set(msgReq);
        msgBody.ReqMsg_body = reqMsgBody;
        return msgBody;
    }

    private static VelneliaClient.MsgBody createYunSearchReq(QQDiskReqArg.Req_Arg_Base arg_base) {
        // All five search fields are copied as given, with no null or empty checks.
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
     * Returns true for every type value; the argument is never read.
     */
    private static boolean filterCmd(int type) {
        return true;
    }
}
