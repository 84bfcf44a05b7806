package com.qq.qcloud.proto.helper;

import android.text.TextUtils;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.cmd.ExtReqHead;
import com.qq.qcloud.utils.international.LocaleUtils;
import com.qq.qcloud.utils.LogUtils;

import codec.BytesValue;

import digest.DigestFormatter;

import safebox.SafeTokenStore;

public class SendPackageUtil {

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
     * Marks the head as GROUP (200) and records which shared directory the request targets.
     */
    private static VelneliaClient.ExtReqHead wrapGroupExtHead(VelneliaClient.ExtReqHead extHead, long ownerUin, String groupKey) {
        extHead.businee_type.d(BusinessType.GROUP.getBusinessType());

        // Reuses any share-dir info already on the head, so fields set earlier survive and only
        // owner uin and group key are overwritten.
        VelneliaClient.VelneliaShareDirExtInfo velneliaShareDirExtInfo = extHead.velnelia_share_dir_ext_info.get();
        if(velneliaShareDirExtInfo == null) {
            velneliaShareDirExtInfo = new VelneliaClient.VelneliaShareDirExtInfo();
        }
        velneliaShareDirExtInfo.share_dir_owner_uin.d(ownerUin);
        velneliaShareDirExtInfo.share_dir_group_key.d(groupKey);

        extHead.velnelia_share_dir_ext_info.set(velneliaShareDirExtInfo);
        return extHead;
    }

    private static VelneliaClient.ExtReqHead wrapSecretExtHead(VelneliaClient.ExtReqHead extHead) {
        extHead.businee_type.d(BusinessType.SECRET.getBusinessType());
        VelneliaClient.SafeBoxExtInfo safeBoxExtInfo = extHead.safe_box_ext_info.get();
        if (safeBoxExtInfo == null) {
            safeBoxExtInfo = new VelneliaClient.SafeBoxExtInfo();
        }
        String token = SafeTokenStore.getToken(String.valueOf(VelneliaApplication.getInstance().getCurrentUin()));
        if (!TextUtils.isEmpty(token)) {
            // The token is sent only in digested, encoded form, never raw. With no stored token
            // for the current uin the safe token field stays unset, but the business type is still
            // SECRET.
            safeBoxExtInfo.safe_token.d(BytesValue.encode(DigestFormatter.format(token)));
        }

        extHead.safe_box_ext_info.set(safeBoxExtInfo);
        return extHead;
    }

    public static VelneliaClient.ReqMsgBody wrapperExtHead(int cmd, VelneliaClient.ReqMsgBody reqMsgBody) {
        return wrapperExtHead(cmd, reqMsgBody, null);
    }

    /**
     * Unknown field types leave the head unchanged. The business type is then whatever it already
     * held.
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
     * Replaces any existing team info outright, unlike the group and secret paths, which merge
     * into what is present.
     */
    private static VelneliaClient.ExtReqHead wrapperTeamExtHead(VelneliaClient.ExtReqHead extReqHead) {
        extReqHead.businee_type.d(BusinessType.TEAM.getBusinessType());
        extReqHead.velnelia_team_info = new VelneliaClient.VelneliaTeamInfo();
        extReqHead.velnelia_team_info.team_uin.d(VelneliaApplication.getInstance().getTeamId());
        extReqHead.velnelia_team_info.setHasFlag(true);
        return extReqHead;
    }

    /**
     * Mutates and returns the same body it was given. Callers may rely on either.
     */
    public static VelneliaClient.ReqMsgBody wrapperExtHead(int cmd, VelneliaClient.ReqMsgBody reqMsgBody, ExtReqHead.ExtHeadField extHeadField) {
        VelneliaClient.ExtReqHead extReqHead = reqMsgBody.ext_req_head.get();
        if (extReqHead == null) {
            extReqHead = new VelneliaClient.ExtReqHead();
        }

        // Any locale that isn't Chinese is tagged as English (1033). Chinese locales send no
        // language info.
        if (!LocaleUtils.isChineseLocale(VelneliaApplication.getInstance())) {
            VelneliaClient.VelneliaLanguageInfo languageInfo = new VelneliaClient.VelneliaLanguageInfo();
            languageInfo.language_type.d(1033);  // 1033表示英文
            extReqHead.language_info.set(languageInfo);
            // Attaching the head here matters for the no-field path below, which returns early;
            // without it a non-Chinese locale request would lose its language info.
            reqMsgBody.ext_req_head.set(extReqHead);
        }
        LogUtils.logInfo("fytest", " getteamuin :" + VelneliaApplication.getInstance().getTeamId() + " cmd : " + cmd);
        // Team mode takes priority over the caller's field. A group or secret field is ignored
        // when the command passes filterCmd, so the head carries only the team business type.
        if (VelneliaApplication.getInstance().isTeamMode() && filterCmd(cmd)) {
            extReqHead = wrapperTeamExtHead(extReqHead);
        } else if (extHeadField == null) {
            return reqMsgBody;
        } else {
            extReqHead = wrapperPersonExtHead(extReqHead, extHeadField);
        }
        reqMsgBody.ext_req_head.set(extReqHead);
        return reqMsgBody;
    }
}
