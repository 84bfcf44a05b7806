package com.qq.qcloud.proto.helper;

import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.utils.LogUtils;

/**
 * Builds the serialized request body for one protocol command. Each command id is matched to
 * exactly one typed slot of the request body, and the caller's request object goes into that slot.
 */
public class SendPackageUtil {

	/**
	 * The caller must pass a reqImpl whose runtime type matches the class cast in the case for
	 * cmd. A mismatched pair fails with ClassCastException before anything is serialized. Because
	 * Req is unbounded, the compiler cannot check this pairing. Returns the bytes of the outer
	 * MsgBody, not of the request alone.
	 */
	public static <Req> byte[] getQueryBodyBytes( int cmd, Req reqImpl ) {
		VelneliaClient.MsgBody           msgBody      = new VelneliaClient.MsgBody();
		VelneliaClient.ReqMsgBody        reqMsgBody   = new VelneliaClient.ReqMsgBody();
        // Command ids are plain int literals, and the trailing comments are the only link to their
        // symbolic names. A new command needs both a case here and a matching slot on ReqMsgBody,
        // or it falls through to the default branch.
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
            // This case and several others below carry no name comment. The id to slot pairing in
            // the code is the only record of what they carry.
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
            // This id fills the same DiskFileContinueUploadMsgReq slot as command 2302 further
            // down. Both ids accept the same request class.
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
            // This shares its slot and request class with command 15012 above. The only thing that
            // tells the two requests apart is the cmd value passed on to wrapperExtHead.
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
            // The slot is named LibSetGroupCoverMsgReq_body, but the cast is to LibSetCoverMsgReq.
            // Callers must pass a LibSetCoverMsgReq for this id.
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
            // An unknown cmd is only logged, and no exception is thrown. Execution continues, so
            // the bytes returned wrap a request body with no slot filled. Callers get no failure
            // signal beyond the log line.
            default:
                LogUtils.logError("SendPackageUtil", "protocal : command (" + cmd + ")is not known,"
                        + " pleanse check cmd and edit file SendPackageUtil.java!");
                break;
        }
		// The body is wrapped only after the switch, so the chosen slot is already filled when
		// wrapperExtHead receives it. cmd is passed again, so the wrapper sees the same id that
		// picked the slot.
		msgBody.ReqMsg_body = wrapperExtHead(cmd, reqMsgBody);
		// The has flags are set on both the inner request body and the outer MsgBody. With them
		// set, toByteArray writes these messages as present fields.
		msgBody.ReqMsg_body.setHasFlag(true);
		msgBody.setHasFlag(true);
		// Every call builds a new MsgBody and ReqMsgBody. No state is shared between calls through
		// this method.
		return msgBody.toByteArray();
	}
	
	
}
