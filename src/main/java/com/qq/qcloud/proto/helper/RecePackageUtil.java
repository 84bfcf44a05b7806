/*
 * Turns a raw protobuf buffer into the single typed sub-message chosen by a numeric command id,
 * with one static method for requests and one for responses. Each call parses buf afresh into a
 * new VelneliaClient.MsgBody. It then takes the request or response wrapper and switches on cmdId
 * to pick which field of that wrapper to return as a MessageBase. No state is shared between calls
 * except the constant log tag, so the two methods can be called in any order. The failures the
 * code checks for (unparseable bytes, a null response wrapper, an unmapped command id) log a
 * warning and return null, so callers must handle null.
 */
package com.qq.qcloud.proto.helper;

import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.utils.LogUtils;
import com.tencent.mobileqq.pb.InvalidProtocolBufferMicroException;

import message.MessageBase;

/**
 * Both methods are static and build their own MsgBody for each call, so decoding one buffer with
 * both methods parses it twice.
 */
public class RecePackageUtil {
    /**
     * Log tag used by every warning in both decode methods.
     */
    private static final String TAG = "RecePackageUtil";

    /**
     * Decodes an incoming request frame, and cmdId must match the message carried in buf. Only
     * 9004 is mapped: decodeReqBody(buf, 9004) yields the PushRecvMsgReq_body message, while
     * decodeReqBody(buf, 9003) logs "Can't find cmd ." and returns null. It also returns null when
     * buf does not parse.
     */
    public static MessageBase decodeReqBody(byte[] buf, int cmdId) {
        VelneliaClient.MsgBody msgBody;
        try {
            // mergeFrom fills a freshly constructed MsgBody, so nothing decoded by an earlier call
            // can appear in this result.
            msgBody = new VelneliaClient.MsgBody().mergeFrom(buf);
        } catch (InvalidProtocolBufferMicroException e) {
            // Only the protobuf parse exception is caught here. decodeRspBody catches Exception,
            // but here any other runtime exception from mergeFrom reaches the caller.
            LogUtils.logWarnThrowable(TAG, "protocal test : received unknown message!", e);
            return null;
        }

        // The request wrapper is taken as is. Which of its fields is returned depends only on
        // cmdId, not on which fields buf actually set.
        VelneliaClient.ReqMsgBody reqMsgBody = msgBody.ReqMsg_body.get();
        switch (cmdId) {
            case 9004:
                // Here the field's get() value is returned, whereas decodeRspBody returns the
                // field objects themselves without calling get().
                return reqMsgBody.PushRecvMsgReq_body.get();
            default:
                // The warning for an unmapped id does not include the id value. To support another
                // request id, add a case that returns the matching ReqMsgBody field.
                LogUtils.logWarn(TAG, "Can't find cmd .");
                return null;
        }
    }

    /**
     * Decodes a response frame into the sub-message chosen by cmdId, using a fixed table of
     * RspMsgBody fields. For example, 9003 gives PushHeartBeatRsp_body and 2301 gives
     * DiskFileUploadMsgRsp_body. No case checks whether buf actually set the chosen field, so a
     * cmdId that disagrees with the payload still returns a field object rather than null. Null
     * comes back only on a parse failure, a null wrapper or an id with no case.
     */
    public static MessageBase decodeRspBody(byte[] buf, int cmdId) {
        VelneliaClient.MsgBody msgBody;
        try {
            msgBody = new VelneliaClient.MsgBody().mergeFrom(buf);
        } catch (Exception e) {
            // Any exception thrown while parsing, not just the protobuf one, is logged with its
            // stack trace and turned into null.
            LogUtils.logWarnThrowable(TAG, "decode Rsp Body failed.", e);
            return null;
        }

        VelneliaClient.RspMsgBody rspMsgBody = msgBody.RspMsg_body.get();
        // Guards the switch: with a null wrapper, the first field access in a matched case would
        // throw, so the caller gets null and a warning instead.
        if (rspMsgBody == null) {
            LogUtils.logWarn(TAG, "rspMsgBody is null.");
            return null;
        }
        // Each case maps one command id to one field. The ids are not in numeric order, and the
        // order of the cases has no effect. Java rejects duplicate case labels at compile time, so
        // each id stays tied to a single field.
        switch (cmdId) {
            // Ids 9001 to 9003 return the Push* login, logout and heartbeat fields.
            case 9003:
                return rspMsgBody.PushHeartBeatRsp_body;
            case 9001:
                return rspMsgBody.PushUserLoginRsp_body;
            case 9002:
                return rspMsgBody.PushUserLogoutRsp_body;
            case 9310:
                return rspMsgBody.XiaoMiPushRegisterMsgRsp_body;
            case 1001:
                return rspMsgBody.ClientFileTransQueryMsgRsp_body;

            // The 2xxx ids return Disk* fields for listing, creating, modifying, deleting, moving,
            // uploading and downloading. They are interleaved with other families, which is
            // harmless because case order has no effect.
            case 2222:
                return rspMsgBody.DiskDirFileInfoListMsgRsp_body;
            case 17001:
                return rspMsgBody.VelneliaActGetActivityRsp_body;
            case 17003:
                return rspMsgBody.VelneliaActFeedBackRsp_body;
            case 10001:
                return rspMsgBody.OidbGetUserCustomHeadRsp_body;
            case 2614:
                return rspMsgBody.DiskDirCreateMsgRsp_body;
            case 2615:
                return rspMsgBody.DiskDirAttrModifyMsgRsp_body;
            case 2508:
                return rspMsgBody.DiskTempFileBatchDeleteMsgRsp_body;
            case 2509:
                return rspMsgBody.DiskDirFileBatchDeleteExMsgRsp_body;
            case 2618:
                return rspMsgBody.DiskDirFileBatchMoveMsgRsp_body;
            case 2223:
                return rspMsgBody.DiskDirChangedTimeStampGetMsgRsp_body;
            case 2301:
                return rspMsgBody.DiskFileUploadMsgRsp_body;
            case 2302:
                return rspMsgBody.DiskFileContinueUploadMsgRsp_body;
            case 2303:
                return rspMsgBody.DiskFileOverWriteMsgRsp_body;
            case 2402:
                return rspMsgBody.DiskFileBatchDownloadMsgRsp_body;
            case 2414:
                return rspMsgBody.DiskFileDocDownloadAbsMsgRsp_body;
            case 15020:
                return rspMsgBody.OzProxyTable39Rsp_body;
            case 15021:
                return rspMsgBody.OzProxyTable40Rsp_body;
            case 15022:
                return rspMsgBody.OzProxyTable41Rsp_body;
            case 15012:
                return rspMsgBody.OzProxyClientRsp_body;
            // Ids from 245200 to 245257 return ShareDir* fields. The blank lines separate the
            // directory, file, feed, comment and user-info cases.
            case 245206:
                return rspMsgBody.ShareDirDirMsgRsp_body;

            case 245200:
                return rspMsgBody.ShareDirDirCreateMsgRsp_body;
            case 245201:
                return rspMsgBody.ShareDirDirModifyMsgRsp_body;
            case 245202:
                return rspMsgBody.ShareDirDirDeleteMsgRsp_body;

            case 245232:
                return rspMsgBody.ShareDirFileAbsMsgRsp_body;
            case 245235:
                return rspMsgBody.ShareDirFileBatchQueryMsgRsp_body;
            case 245236:
                return rspMsgBody.ShareDirFileDetailMsgRsp_body;
            case 245233:
                return rspMsgBody.ShareDirFileDepressMsgRsp_body;
            case 245234:
                return rspMsgBody.ShareDirFileDepressQueryMsgRsp_body;

            case 245220:
                return rspMsgBody.ShareDirFileUploadMsgRsp_body;
            case 245223:
                return rspMsgBody.ShareDirFileMsgRsp_body;
            case 245228:
                return rspMsgBody.ShareDirFileModifyMsgRsp_body;
            case 245222:
                return rspMsgBody.ShareDirFileListMsgRsp_body;
            case 245230:
                return rspMsgBody.ShareDirDirFileCopyFromVelneliaMsgRsp_body;
            case 245231:
                return rspMsgBody.ShareDirDirFileCopyToVelneliaMsgRsp_body;
            case 245221:
                return rspMsgBody.ShareDirDirFileBatchDeleteMsgRsp_body;

            case 245229:
                return rspMsgBody.ShareDirDirFileBatchMoveMsgRsp_body;
            case 245205:
                return rspMsgBody.ShareDirDirListMsgRsp_body;
            case 245203:
                return rspMsgBody.ShareDirDirJoinMsgRsp_body;
            case 245204:
                return rspMsgBody.ShareDirDirLeaveMsgRsp_body;

            case 245240:
                return rspMsgBody.ShareDirFeedListMsgRsp_body;
            case 245242:
                return rspMsgBody.ShareDirFeedAddCommentMsgRsp_body;
            case 245243:
                return rspMsgBody.ShareDirFeedDeleteCommentMsgRsp_body;

            case 245246:
                return rspMsgBody.ShareDirFeedDeleteMsgRsp_body;
            case 245247:
                return rspMsgBody.ShareDirFeedDetailMsgRsp_body;

            case 245227:
                return rspMsgBody.ShareDirFileBatchDownloadMsgRsp_body;
            case 245226:
                return rspMsgBody.ShareDirFileLikeMsgRsp_body;

            case 245225:
                return rspMsgBody.ShareDirFileDeleteCommentMsgRsp_body;
            case 245224:
                return rspMsgBody.ShareDirFileAddCommentMsgRsp_body;
            case 245256:
                return rspMsgBody.ShareDirUserInfoSetMsgRsp_body;
            case 245257:
                return rspMsgBody.ShareDirUserInfoGetMsgRsp_body;
            case 246801:
                return rspMsgBody.CloudPlayTranscodeInfoGetMsgRsp_body;
            case 10003:
                return rspMsgBody.OidbGetFriendsInfoAndRecordNameRsp_body;
            // Ids 2702 to 2710 return the DiskRecycle* fields. The numbers skip, so for example
            // 2704 falls to the default branch.
            case 2702:
                return rspMsgBody.DiskRecycleListMsgRsp_body;

            case 2703:
                return rspMsgBody.DiskRecycleClearMsgRsp_body;

            case 2708:
                return rspMsgBody.DiskRecycleDirFileBatchRestoreMsgRsp_body;
            case 2709:
                return rspMsgBody.DiskRecycleOverdueDirFileNumGetMsgRsp_body;

            case 2710:
                return rspMsgBody.DiskRecycleDirFileClearMsgRsp_body;

            case 2201:
                return rspMsgBody.DiskUserInfoGetMsgRsp_body;
            case 2225:
                return rspMsgBody.DiskUserConfigGetMsgRsp_body;
            case 13001:
                return rspMsgBody.ClipBoardUploadRsp_body;
            case 13002:
                return rspMsgBody.ClipBoardDownloadRsp_body;
            case 2801:
                return rspMsgBody.DiskPicUploadRsp_body;
            case 2803:
                return rspMsgBody.DiskPicBackupRsp_body;
            case 2810:
                return rspMsgBody.DiskFileBackupRsp_body;

            case 2605:
                return rspMsgBody.DiskFileRenameMsgRsp_body;
            case 2626:
                return rspMsgBody.DiskFileDecompressMsgRsp_body;
            case 2606:
                return rspMsgBody.DiskFileBatchRenameMsgRsp_body;
            case 245800:
                return rspMsgBody.FileDetailMusicMsgRsp_body;
            case 2224:
                return rspMsgBody.DiskFileDecompressQueryMsgRsp_body;
            case 2206:
                return rspMsgBody.DiskFileBatchQueryMsgRsp_body;
            // Ids 14001 to 14018, plus 14030 further down, return Note* fields, including the
            // group and recycle variants.
            case 14001:
                return rspMsgBody.NoteAddRsp_body;
            case 14002:
                return rspMsgBody.NoteDeleteRsp_body;
            case 14003:
                return rspMsgBody.NoteModifyRsp_body;
            case 14004:
                return rspMsgBody.NoteListRsp_body;
            case 14005:
                return rspMsgBody.NoteDetailRsp_body;
            case 14006:
                return rspMsgBody.NoteDumpRsp_body;
            case 14009:
                return rspMsgBody.NoteStarRsp_body;

            case 14011:
                return rspMsgBody.NoteGroupGetMsgRsp_body;
            case 14012:
                return rspMsgBody.NoteGroupAddMsgRsp_body;
            case 14013:
                return rspMsgBody.NoteGroupDelMsgRsp_body;
            case 14014:
                return rspMsgBody.NoteGroupModMsgRsp_body;

            case 14015:
                return rspMsgBody.MoveNoteToGroupMsgRsp_body;
            case 14016:
                return rspMsgBody.NoteRecycleGetMsgRsp_body;
            case 14017:
                return rspMsgBody.NoteRecycleRestoreMsgRsp_body;

            case 14018:
                return rspMsgBody.NoteRecycleClearMsgRsp_body;
            case 17010:
                return rspMsgBody.VelneliaActGetRedDotMsgRsp_body;
            case 17011:
                return rspMsgBody.VelneliaActSetRedDotMsgRsp_body;
            case 17005:
                return rspMsgBody.VelneliaCheckSignInMsgRsp_body;
            case 17080:
                return rspMsgBody.VelneliaActLocalFunctionReportMsgRsp_body;
            // The 26xxx ids return Lib* fields. 6102, listed among them, returns
            // LibAllListGetRsp_body, so a caller must pass exactly 6102 to get that field.
            case 26101:
                return rspMsgBody.LibListNumGetRsp_body;
            case 26122:
                return rspMsgBody.LibCreatePicGroupRsp_body;
            case 26140:
                return rspMsgBody.LibPicBatchQueryRsp_body;
            case 26103:
                return rspMsgBody.LibDiskAllListGetRsp_body;
            case 26105:
                return rspMsgBody.LibPdirKeyGetRsp_body;
            case 26121:
                return rspMsgBody.LibGetPicGroupRsp_body;
            case 26129:
                return rspMsgBody.LibSetTopGroupMsgRsp_body;
            case 26108:
                return rspMsgBody.LibDiskDiffDirGetRsp_body;
            case 26104:
                return rspMsgBody.LibLibSearchRsp_body;
            case 6102:
                return rspMsgBody.LibAllListGetRsp_body;
            case 26111:
                return rspMsgBody.LibPageListGetRsp_body;
            case 26113:
                return rspMsgBody.LibInfoListGetMsgRsp_body;
            case 26109:
                return rspMsgBody.LibDelListGetMsgRsp_body;
            case 26114:
                return rspMsgBody.LibPicVideoInfoListGetMsgRsp_body;
            // Ids 28208 to 28230 return the Od* task fields.
            case 28208:
                return rspMsgBody.OdAddBtFileInVelneliaMsgRsp_body;
            case 28209:
                return rspMsgBody.OdAddBtTorrentFileMsgRsp_body;
            case 28210:
                return rspMsgBody.OdAddBtTaskMsgRsp_body;
            case 28211:
                return rspMsgBody.OdAddUrlTaskMsgRsp_body;
            case 28220:
                return rspMsgBody.OdGetTaskListMsgRsp_body;
            case 28221:
                return rspMsgBody.OdDelTaskItemMsgRsp_body;
            case 28222:
                return rspMsgBody.OdClearTaskListMsgRsp_body;
            case 28230:
                return rspMsgBody.OdContinueTaskMsgRsp_body;
            case 244300:
                return rspMsgBody.DataProxyReportMsgRsp_body;
            case 244310:
                return rspMsgBody.ClientLibReportMsgRsp_body;
            // The 284xx ids return SafeBox* fields, covering listing, password, public key, token,
            // lock, preview and move-in/move-out responses.
            case 28410:
                return rspMsgBody.SafeBoxDirFileInfoListMsgRsp_body;
            case 28413:
                return rspMsgBody.SafeBoxDirChangeTimeStGetMsgRsp_body;
            case 28430:
                return rspMsgBody.SafeBoxFileRenameMsgRsp_body;
            case 28415:
                return rspMsgBody.SafeBoxFileUploadMsgRsp_body;
            case 28462:
                return rspMsgBody.SafeBoxSetSafeStrategyMsgRsp_body;
            case 28405:
                return rspMsgBody.SafeBoxPasswordVerifyMsgRsp_body;
            case 28403:
                return rspMsgBody.SafeBoxPasswordSetMsgRsp_body;
            case 28440:
                return rspMsgBody.SafeBoxPicFileDetailMsgRsp_body;
            case 28404:
                return rspMsgBody.SafeBoxPasswordModMsgRsp_body;

            case 28431:
                return rspMsgBody.SafeBoxDirCreateMsgRsp_body;
            case 28425:
                return rspMsgBody.SafeBoxDirFileBatchDelMsgRsp_body;
            case 28432:
                return rspMsgBody.SafeBoxDirAttrModifyMsgRsp_body;
            case 28420:
                return rspMsgBody.SafeBoxFileBatchDownloadMsgRsp_body;
            case 28433:
                return rspMsgBody.SafeBoxDirFileBatchMoveMsgRsp_body;
            case 28450:
                return rspMsgBody.SafeBoxMoveInMsgRsp_body;
            case 28451:
                return rspMsgBody.SafeBoxMoveOutMsgRsp_body;
            case 28406:
                return rspMsgBody.SafeBoxCheckStatusMsgRsp_body;
            case 28408:
                return rspMsgBody.SafeBoxPublicKeyGetMsgRsp_body;
            case 28407:
                return rspMsgBody.SafeBoxRefreshTokenMsgRsp_body;
            case 28409:
                return rspMsgBody.SafeBoxLockMsgRsp_body;
            case 28422:
                return rspMsgBody.SafeBoxFileDocPreviewMsgRsp_body;
            case 14030:
                return rspMsgBody.NoteInfoListGetMsgRsp_body;
            case 210001:
                return rspMsgBody.MailWhiteListRsp_body;
            // The braces on this case and the last few cases only form a block and do not change
            // behaviour compared with the unbraced cases.
            case 248202: {
                return rspMsgBody.RedDotSetMsgRsp_body;
            }
            case 247320:
                return rspMsgBody.GetSearchKeyMsgRsp_body;
            case 247321:
                return rspMsgBody.GetSearchResultMsgRsp_body;
            case 247253:
                return rspMsgBody.FileSearchbyKeyWordBatchMsgRsp_body;
            case 247250:
                return rspMsgBody.FileSearchTipsListMsgRsp_body;
            case 247252:
                return rspMsgBody.FileCountbyKeyWordMsgRsp_body;
            case 247251:
                return rspMsgBody.FileSearchbyKeyWordMsgRsp_body;
            case 2624:
                return rspMsgBody.DiskPicGroupIDMoveMsgRsp_body;
            case 2625:
                return rspMsgBody.DiskFileStarSetMsgRsp_body;
            // 相册云猜人脸
            case 248600:
                // Ids 248600 to 248608 return the Face* fields, one per consecutive id.
                return rspMsgBody.FaceGroupGetMsgRsp_body;
            case 248603:
                return rspMsgBody.FaceListGetMsgRsp_body;
            case 248604:
                return rspMsgBody.FaceBatchMoveMsgRsp_body;
            case 248601:
                return rspMsgBody.FaceGroupModifyMsgRsp_body;
            case 248602:
                return rspMsgBody.FaceGroupDeleteMsgRsp_body;
            case 248605:
                return rspMsgBody.FaceBatchDeleteMsgRsp_body;
            case 248606:
                return rspMsgBody.FaceGroupMoveMsgRsp_body;
            case 248607:
                return rspMsgBody.FaceGroupCoverSetMsgRsp_body;
            case 248608:
                return rspMsgBody.FaceGroupFlagSetMsgRsp_body;
            case 244301:
                return rspMsgBody.GdtReportMsgRsp_body;
            case 203001:
                return rspMsgBody.AutoUpdateGetNewVersionRsp_body;
            case 246110:
                return rspMsgBody.SubtitleGetMsgRsp_body;
            case 246100:
                return rspMsgBody.SubtitleSearchMsgRsp_body;
            case 245255:
                return rspMsgBody.ShareDirFriendListMsgRsp_body;
            // Ids 12002 to 12100 return the VelneliaShare* fields, and 11001 to 11005 the Pwd*
            // fields.
            case 12008:
                return rspMsgBody.VelneliaShareListMsgRsp_body;
            case 12003:
                return rspMsgBody.VelneliaShareDownloadRsp_body;
            case 12004:
                return rspMsgBody.VelneliaShareTransStoreRsp_body;
            case 12100:
                return rspMsgBody.VelneliaShareRsp_body;
            case 12005:
                return rspMsgBody.VelneliaShareSaveDataRsp_body;
            case 12023:
                return rspMsgBody.VelneliaSharePartDownloadMsgRsp_body;
            case 12035:
                return rspMsgBody.VelneliaShareRenewalMsgRsp_body;
            case 11003:
                return rspMsgBody.PwdDeleteMsgRsp_body;
            case 11002:
                return rspMsgBody.PwdAddMsgRsp_body;
            case 11004:
                return rspMsgBody.PwdModifyMsgRsp_body;
            case 11001:
                return rspMsgBody.PwdQueryMsgRsp_body;
            case 11005:
                return rspMsgBody.PwdVerifyMsgRsp_body;
            case 12002:
                return rspMsgBody.VelneliaShareViewRsp_body;
            // Ids 27001 to 27015 return the TorlaVel list and detail fields and the feed-list
            // fields.
            case 27004:
                return rspMsgBody.GetTorlaVelDayListMsgRsp_body;
            case 27005:
                return rspMsgBody.GetTorlaVelDayDetailMsgRsp_body;
            case 27009:
                return rspMsgBody.IncrGetTorlaVelListMsgRsp_body;
            case 27002:
                return rspMsgBody.PageGetTorlaVelDetailMsgRsp_body;
            case 27001:
                return rspMsgBody.PageGetTorlaVelListMsgRsp_body;
            case 26600:
                return rspMsgBody.LibGetVelneliaAlbumInfoMsgRsp_body;
            case 27010:
                return rspMsgBody.CheckFeedListHasUpdateMsgRsp_body;
            case 27015:
                return rspMsgBody.GetFeedFileListMsgRsp_body;
            case 246800:
                return rspMsgBody.CloudPlayApplyMsgRsp_body;
            case 249600:
                return rspMsgBody.RennoVikPullMsgRsp_body;
            case 249601:
                return rspMsgBody.RennoVikFeedBackMsgRsp_body;
            // Ids 243400 to 243602 return the image info, tag, search and Poi fields.
            case 243400:
                return rspMsgBody.GetImageInfoMsgRsp_body;
            case 243401:
                return rspMsgBody.GetTagAssortmentMsgRsp_body;
            case 243402:
                return rspMsgBody.GetTagsByAssortmentMsgRsp_body;
            case 243403:
                return rspMsgBody.GetTagListMsgRsp_body;
            case 243430:
                return rspMsgBody.SearchMsgRsp_body;
            case 243600:
                return rspMsgBody.GetPoiInfoByLongLatMsgRsp_body;
            case 243602:
                return rspMsgBody.PoiSearchByWordMsgRsp_body;
            case 243102: {/* 微信登录获取Ticket */
                return rspMsgBody.WxLoginTicketGetMsgRsp_body;
            }
            case 245520: {/* 空间赠送*/
                return rspMsgBody.VelneliaTrialCouponUseMsgRsp_body;
            }
            case 245810: { /* 图片元信息 */
                return rspMsgBody.FileDetailPictureMsgRsp_body;
            }
            case 207000: {
                return rspMsgBody.DiskConfigGetMsgRsp_body;
            }
            // An unknown id is logged with its value, and break leads to the shared return null
            // below.
            default:
                LogUtils.logWarn(TAG, "Can't find cmd : " + cmdId);
                break;
        }
        // Reached only from the default branch, because every mapped case returns inside the
        // switch.
        return null;
    }
}
