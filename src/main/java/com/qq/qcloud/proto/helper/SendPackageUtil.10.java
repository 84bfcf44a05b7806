package com.qq.qcloud.proto.helper;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.login.LoginInfoHelper;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.utils.DeviceInfo;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.NetworkUtils2;

import pbfield.BytesValue;

/**
 * 根据命令号创建对应请求的Body消息体.
 */
public class SendPackageUtil {

  /**
   * Builds the body for command 247320. The argument must be a GetSearchKeyReq_Arg, or the cast
   * throws ClassCastException.
   */
  private static VelneliaClient.MsgBody getSearchKeyMsg(QQDiskReqArg.Req_Arg_Base arg) {

    QQDiskReqArg.GetSearchKeyReq_Arg real_arg = (QQDiskReqArg.GetSearchKeyReq_Arg) arg;
    VelneliaClient.GetSearchKeyMsgReq req_msg = new VelneliaClient.GetSearchKeyMsgReq();

    VelneliaClient.FileItem item = real_arg.item;
    // A null file item or image is left unset in the request, while type is always set.
    if (item != null) {
      req_msg.file_item.set(item);
    }
    req_msg.type.setValue(real_arg.type);
    byte[] image = real_arg.image;
    if (image != null) {
      req_msg.image.setValue(BytesValue.fromBytes(image));
    }

    VelneliaClient.MsgBody msg_body = new VelneliaClient.MsgBody();
    VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
    reqMsgBody.GetSearchKeyMsgReq_body.set(req_msg);
    // The request is wrapped as MsgBody.ReqMsg_body, and getQueryBodyBytes later attaches the
    // extension head to that same ReqMsgBody.
    msg_body.ReqMsg_body = reqMsgBody;
    return msg_body;
  }

  /**
   * Builds the body for command 246801. The argument must be a
   * CloudPlayTranscodeInfoGetMsgReq_Arg.
   */
  private static VelneliaClient.MsgBody getCloudPlayTranscodeInfo(QQDiskReqArg.Req_Arg_Base arg) {

    QQDiskReqArg.CloudPlayTranscodeInfoGetMsgReq_Arg real_arg = (QQDiskReqArg.CloudPlayTranscodeInfoGetMsgReq_Arg) arg;
    VelneliaClient.CloudPlayTranscodeInfoGetMsgReq req_msg = new VelneliaClient.CloudPlayTranscodeInfoGetMsgReq();

    BytesValue pdir_key = real_arg.pdir_key;
    // pdir_key and file_id are optional and are left unset when null. file_owner and
    // need_to_transcode are always written, even at their default values.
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
    // An ext head already set on the body is reused and overwritten field by field, so its other
    // fields survive; a new head is created only when none exists.
    VelneliaClient.ExtReqHead extHead = wyReqMsgBody.ext_req_head.get();
    if (extHead == null)
      extHead = new VelneliaClient.ExtReqHead();

    // Key type 0 means no login key, and only the basic device id is sent; any other key type
    // sends the full device id from DeviceInfo.getDeviceId.
    if (keytype == 0) {
      extHead.device_id.setValue(DeviceInfo
          .getBasicDeviceId(VelneliaApplication.getInstance()));
    } else {
      extHead.device_id.setValue(DeviceInfo.getDeviceId(VelneliaApplication
          .getInstance()));
    }

    extHead.business_appid.setValue(549000910);
    // The MAC address may be unavailable, so device_mac is set only when it is non-null; localip
    // is always set, whatever getLocalIp returns.
    String mac = DeviceInfo.getMacAddress(VelneliaApplication.getInstance(), null);
    if (mac != null) {
      extHead.device_mac.setValue(mac);
    }
    extHead.localip.setValue(NetworkUtils2.getLocalIp(VelneliaApplication.getInstance()));

    // For key type 0 the head carries no login_keytype, login_key or token_info, and the call
    // needs no LoginInfo.
    if (keytype != 0) {
      extHead.login_keytype.setValue(keytype);

      // A null LoginInfo with a non-zero key type is an error: it throws ProtoException -1081
      // instead of sending a request without credentials.
      LoginInfoHelper.LoginInfo info = VelneliaApplication.getInstance().getLoginManager().getLoginInfo();
      if (info != null) {
        switch (keytype) {
          // For key types 1, 3 and 8 a missing key leaves login_key unset while login_keytype is
          // still sent, so the request goes out with a type but no key.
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
          // Key type 27 fills token_info instead of login_key, and its content depends on whether
          // the session is a WeChat login.
          case 27:
            VelneliaClient.TokenInfo tokenInfo = new VelneliaClient.TokenInfo();
            if (VelneliaApplication.getInstance().isWxLogin()) {
              tokenInfo.token_type.setValue(1);
              tokenInfo.open_appid.setValue("YOUR_WX_APP_ID");
              // In a WeChat login the token type is 1 and the inner key type is 192, with the
              // WeChat login key as its value.
              tokenInfo.login_key_type.setValue(192);
              tokenInfo.login_key_value.setValue(info.getWxLoginKey());
            } else {
              tokenInfo.token_type.setValue(0);
              tokenInfo.login_key_type.setValue(27);
              // In other sessions the token type is 0 and the inner key type stays 27. A missing
              // pt4 token for this domain is sent as an empty string rather than left unset.
              byte[] pt4TokenBytes = info.getPt4Token("velnelia.com");
              // The token bytes are turned into a String with the platform default charset.
              tokenInfo.login_key_value.setValue(pt4TokenBytes == null ? "" : new String(pt4TokenBytes));
            }
            extHead.token_info.set(tokenInfo);
            break;
          // Any other non-zero key type still sets login_keytype but attaches no key; only a
          // warning is logged.
          default:
            LogUtils.logWarn("SendPackageUtil", "Ext key need to extended.");
            break;
        }
      } else {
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

    VelneliaClient.MsgBody msg_body = null;

    // Maps each command number to its body builder. An unmatched command leaves msg_body null and
    // only logs an error, so new commands must be added here as well as to their argument class.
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
      // Commands 17010 and 17001 share one builder, so both produce the same body type.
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
      // This case is 6102, not a 26xxx number like the other album commands around it.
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

      // An unknown command returns null, and getQueryBodyBytes passes that null on without
      // building a head.
      default:
        LogUtils.logError("SendPackageUtil", "protocal test : the cmd value " + arg.getCmd()
            + " is invalid !");
        break;
    }
    return msg_body;
  }

  /**
   * Serializes the request body for the argument's command. It returns null for an invalid
   * argument, an unknown command, or a NullPointerException while building, and throws
   * ProtoException when the login state needed for the head is missing.
   */
  public static byte[] getQueryBodyBytes(QQDiskReqArg.Req_Arg_Base arg) throws ProtoException {
    byte[] msgbody_bytes = null;
    // A false checkArg() skips building entirely and returns null, so the caller must treat null
    // as "do not send" rather than as an empty body.
    if (arg.checkArg() == true) {
      try {
        VelneliaClient.MsgBody msg_body = getQueryBody(arg);
        // An unknown command makes getQueryBody return null, which passes through here as a null
        // byte array instead of an exception.
        if (msg_body != null) {
          // The extension head is attached after the command body is built, because getExtReqHead
          // reads and extends any ext_req_head already on the ReqMsgBody instead of replacing it.
          wrapperExtHead(arg.getCmd(), msg_body.ReqMsg_body);
          // Both the inner ReqMsgBody and the outer MsgBody are flagged as present, and the outer
          // one only after the inner one; a field left unflagged would be left out of the
          // serialized bytes.
          msg_body.ReqMsg_body.setHasFlag(true);
          msg_body.setHasFlag(true);
          msgbody_bytes = msg_body.toByteArray();
        } else {
          msgbody_bytes = null;
        }
      } catch (NullPointerException e) {
        LogUtils.logErrorThrowable("SendPackageUtil", arg.toString() + " pb error", e);
      }

    } else {
      msgbody_bytes = null;
      LogUtils.logWarn("SendPackageUtil", arg.toString()
          + " Request Error: Cmd Argument conclude invalide value! Stop send Cmd.");
    }
    return msgbody_bytes;
  }

}
