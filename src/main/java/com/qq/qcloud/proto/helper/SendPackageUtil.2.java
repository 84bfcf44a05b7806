package com.qq.qcloud.proto.helper;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.utils.AssertUtil;

import pb.BytesValue;

import java.util.ArrayList;
import java.util.List;

// Builds VelneliaClient request message bodies from QQDiskReqArg request arguments.
public class SendPackageUtil {

    private static VelneliaClient.MsgBody SafeBoxPasswordSet(QQDiskReqArg.Req_Arg_Base arg)
    {
        QQDiskReqArg.SafeBoxPasswordSetMsgReq_Arg spsma = (QQDiskReqArg.SafeBoxPasswordSetMsgReq_Arg)arg;
        VelneliaClient.SafeBoxPasswordSetMsgReq spsmr = new VelneliaClient.SafeBoxPasswordSetMsgReq();
        // A null safe_key leaves the field unset, while reset_password below is always written,
        // even when it is false.
        if(spsma.safe_key != null){
            spsmr.safe_key.setValue(spsma.safe_key);
        }
        // safe_strategy is set only when present, so a request that only resets the password can
        // leave it out.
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
    private static VelneliaClient.MsgBody SafeBoxPasswordVerify(QQDiskReqArg.Req_Arg_Base arg)
    {
        QQDiskReqArg.SafeBoxPasswordVerifyMsgReq_Arg spvma = (QQDiskReqArg.SafeBoxPasswordVerifyMsgReq_Arg)arg;
        VelneliaClient.SafeBoxPasswordVerifyMsgReq spvmr = new VelneliaClient.SafeBoxPasswordVerifyMsgReq();
        // With a null safe_key the verify request goes out with no key at all rather than failing
        // here.
        if(spvma.safe_key != null){
            spvmr.safe_key.setValue(spvma.safe_key);
        }
        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
        reqMsgBody.SafeBoxPasswordVerifyMsgReq_body.set(spvmr);
        msgBody.ReqMsg_body = reqMsgBody;
        return msgBody;	
    }
    private static VelneliaClient.MsgBody SafeBoxPicFileDetail(QQDiskReqArg.Req_Arg_Base arg)
    {
        QQDiskReqArg.SafeBoxPicFileDetailMsgReq_Arg spfdma = (QQDiskReqArg.SafeBoxPicFileDetailMsgReq_Arg)arg;
        VelneliaClient.SafeBoxPicFileDetailMsgReq spfdmr = new VelneliaClient.SafeBoxPicFileDetailMsgReq();
        if(spfdma.safe_token != null){
            spfdmr.safe_token.setValue(spfdma.safe_token);
        }
        if(spfdma.safe_req != null){
        	// A fresh FileDetailPictureMsgReq is installed before file_list is filled, so the
        	// nested request exists only when safe_req is non-null.
        	spfdmr.safe_req.set(new VelneliaClient.FileDetailPictureMsgReq());
        	// The list is read from the argument's own safe_req.fileList; a null fileList is
        	// passed on to setAll as it is.
        	spfdmr.safe_req.file_list.setAll(spfdma.safe_req.fileList);
        }
        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
        reqMsgBody.SafeBoxPicFileDetailMsgReq_body.set(spfdmr);
        msgBody.ReqMsg_body = reqMsgBody;
        return msgBody;	
    }
    /**
     * The argument is never read; the public key request carries no fields.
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
    private static VelneliaClient.MsgBody SafeBoxRefreshToken(QQDiskReqArg.Req_Arg_Base arg)
    {
        QQDiskReqArg.SafeBoxRefreshTokenMsgReq_Arg srtma = (QQDiskReqArg.SafeBoxRefreshTokenMsgReq_Arg)arg;
        VelneliaClient.SafeBoxRefreshTokenMsgReq srtmr = new VelneliaClient.SafeBoxRefreshTokenMsgReq();
        // A null local_safe_token sends a refresh request with no token.
        if(srtma.local_safe_token != null){
            srtmr.local_safe_token.setValue(srtma.local_safe_token);
        }
        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
        reqMsgBody.SafeBoxRefreshTokenMsgReq_body.set(srtmr);
        msgBody.ReqMsg_body = reqMsgBody;
        return msgBody;	
    }
    private static VelneliaClient.MsgBody SafeBoxSafeStrategySet(QQDiskReqArg.Req_Arg_Base arg)
    {
        QQDiskReqArg.SafeBoxSetSafeStrategyMsgReq_Arg sssma = (QQDiskReqArg.SafeBoxSetSafeStrategyMsgReq_Arg)arg;
        VelneliaClient.SafeBoxSetSafeStrategyMsgReq sssmr = new VelneliaClient.SafeBoxSetSafeStrategyMsgReq();
        // safe_key and safe_strategy are optional here, but key_type is always written from the
        // argument.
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
    private static VelneliaClient.MsgBody applyCloudPlay(QQDiskReqArg.Req_Arg_Base base) {

        QQDiskReqArg.CloudPlayApplyMsgReq_Arg arg = (QQDiskReqArg.CloudPlayApplyMsgReq_Arg)base;
        VelneliaClient.CloudPlayApplyMsgReq req = new VelneliaClient.CloudPlayApplyMsgReq();

        // pdir_key and file_id are sent only when non-null, but file_owner and the four flags
        // below are always written.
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
		VelneliaClient.VelneliaShareAuthInfo auth = new VelneliaClient.VelneliaShareAuthInfo();
		// Zero counts as set: an access level of 0 is written, and only -1 or lower is skipped.
		if(authInfo.getAccessLevel()>-1){
			auth.auth_level.setValue(authInfo.getAccessLevel());
		}
		// A null password leaves pass_word unset, while an empty string is still sent.
		if(authInfo.getPassword()!=null){
			auth.pass_word.setValue(authInfo.getPassword());
		}
		// The same -1 cutoff applies here, so an expiry time of 0 is sent.
		if(authInfo.getExpiredTime()>-1){
			auth.expired_time.setValue(authInfo.getExpiredTime());
		}
		// A limit of 0 is sent as a real limit; only -1 or lower leaves limit_visit_count out.
		if(authInfo.getLimitCount()>-1){
			auth.limit_visit_count.setValue(authInfo.getLimitCount());
		}
		return auth;
	}
    /**
     * Each builder casts its base argument to one concrete argument type, so passing another
     * subclass throws ClassCastException.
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
    private static VelneliaClient.MsgBody createBatchDelTorlaVelItemMsg(QQDiskReqArg.Req_Arg_Base base)
    {
        QQDiskReqArg.BatchDelTorlaVelItemMsgReq_Arg arg = (QQDiskReqArg.BatchDelTorlaVelItemMsgReq_Arg)base;
        VelneliaClient.BatchDelTorlaVelItemMsgReq req = new VelneliaClient.BatchDelTorlaVelItemMsgReq();
        // Feed ids are appended with no null check, so mFeedIds must be non-null.
        req.feed_id_list.addAll(arg.mFeedIds);
        VelneliaClient.MsgBody body = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
        reqMsgBody.BatchDelTorlaVelItemMsgReq_body.set(req);
        body.ReqMsg_body = reqMsgBody;
        return body;
    }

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
        // The MD5 goes through AssertUtil.toBytes and is copied into a BytesValue before it is
        // stored in the bytes field file_md5.
        req.file_md5.setValue(BytesValue.copyFrom(AssertUtil.toBytes(arg.getMd5())));
        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
        reqMsgBody.ClientFileTransQueryMsgReq_body.set(req);
        msgBody.ReqMsg_body = reqMsgBody;
        return msgBody;
    }   
     
    private static VelneliaClient.MsgBody createClientLibReportMsg(QQDiskReqArg.Req_Arg_Base base) {
        QQDiskReqArg.ClientLibReportMsgReq_Arg arg =(QQDiskReqArg.ClientLibReportMsgReq_Arg)base;
        VelneliaClient.ClientLibReportMsgReq req=new VelneliaClient.ClientLibReportMsgReq();
        if(arg.dir_info!=null){
            // The directory counters are copied value by value into the request's own dir_info, so
            // the request and the argument never share the same dir_info object.
            req.dir_info.dir_count.setValue(arg.dir_info.dir_count.getValue());
            req.dir_info.dir_version.setValue(arg.dir_info.dir_version.getValue());
        }
        if(arg.type_file_infos!=null){
            // The list is sized to the input count and holds one converted TypeFileInfo per input
            // entry, kept in input order; an empty input list still sets an empty item list.
            List<VelneliaClient.TypeFileInfo> list = new ArrayList<VelneliaClient.TypeFileInfo>(arg.type_file_infos.size());
            for(QQDiskReqArg.TypeFileInfo fi:arg.type_file_infos){
                VelneliaClient.TypeFileInfo mRespTypeFileInfo = new VelneliaClient.TypeFileInfo();
                mRespTypeFileInfo.lib_id.setValue(fi.lib_id);
                mRespTypeFileInfo.total_count.setValue(fi.total_count);
                mRespTypeFileInfo.type_file_version.setValue(fi.type_file_version);
                list.add(mRespTypeFileInfo);
            }
            // setItems is reached only when type_file_infos is non-null, so a null list leaves the
            // field untouched and different from an empty one.
            req.type_file_infos.setItems(list);
        }
        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        // Unlike the other builders, this one writes into the ReqMsg_body that a new MsgBody
        // already holds, so a MsgBody whose ReqMsg_body starts out null would throw a
        // NullPointerException here.
        msgBody.ReqMsg_body.ClientLibReportMsgReq_body.set(req);
        return msgBody;
    }
    
    
    private static VelneliaClient.MsgBody createClipBoardDownloadReqBody(QQDiskReqArg.Req_Arg_Base a)
            throws ProtoException
    {
        QQDiskReqArg.ClipBoardDownloadReq_Arg arg = (QQDiskReqArg.ClipBoardDownloadReq_Arg)a;
        VelneliaClient.ClipBoardDownloadReq req = new VelneliaClient.ClipBoardDownloadReq();
        req.local_version.setValue(arg.getLocal_version());
        // A null device id leaves device_id unset, while local_version is always sent.
        if(arg.getDevice_id() !=null){
            req.device_id.setValue(arg.getDevice_id());
        }       
        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
        reqMsgBody.ClipBoardDownloadReq_body.set(req);
        msgBody.ReqMsg_body = reqMsgBody;
        return msgBody;
    }
    
    private static VelneliaClient.MsgBody createClipBoardUploadReqBody(QQDiskReqArg.Req_Arg_Base a)
            throws ProtoException
    {
        QQDiskReqArg.ClipBoardUploadReq_Arg arg = (QQDiskReqArg.ClipBoardUploadReq_Arg)a;
        VelneliaClient.ClipBoardUploadReq req = new VelneliaClient.ClipBoardUploadReq();
        // The message info object from the argument is set directly into the upload request.
        req.msg_info.set(arg.getMsg_info());
        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
        reqMsgBody.ClipBoardUploadReq_body.set(req);
        msgBody.ReqMsg_body = reqMsgBody;   
        return msgBody;
    }
    
    /**
     * This is the only public builder in the class; it sets table_push from the argument with no
     * null check.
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
    
    private static VelneliaClient.MsgBody createDelDirFileInFeedItemMsg(QQDiskReqArg.Req_Arg_Base base)
    {
        QQDiskReqArg.DelDirFileInFeedItemMsgReq_Arg arg = (QQDiskReqArg.DelDirFileInFeedItemMsgReq_Arg)base;
        VelneliaClient.DelDirFileInFeedItemMsgReq req = new VelneliaClient.DelDirFileInFeedItemMsgReq();
        req.feed_id.setValue(arg.feed_id);
	// Both the file id list and the dir key list are appended with no null check, so the caller
	// must supply both lists, even if they are empty.
	req.file_id_list.addAll(arg.file_id_list);
	req.dir_key_list.addAll(arg.dir_key_list);
        VelneliaClient.MsgBody body = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
        reqMsgBody.DelDirFileInFeedItemMsgReq_body.set(req);
        body.ReqMsg_body = reqMsgBody;
        return body;
    }
    /**
     * The argument is ignored; a config request has no fields.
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
    private static VelneliaClient.MsgBody createDiskDirAttrModifyMsgReqBody(QQDiskReqArg.Req_Arg_Base a)
            throws ProtoException
    {
        QQDiskReqArg.DiskDirAttrModifyMsgReq_Arg arg = (QQDiskReqArg.DiskDirAttrModifyMsgReq_Arg)a;
        VelneliaClient.DiskDirAttrModifyMsgReq req = new VelneliaClient.DiskDirAttrModifyMsgReq();
        // Every key and name is set from the getters with no null checks, so all five must be
        // present.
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
    private static VelneliaClient.MsgBody createDiskDirCreateMsgReqBody(QQDiskReqArg.Req_Arg_Base a)
            throws ProtoException
    {
        QQDiskReqArg.DiskDirCreateMsgReq_Arg arg = (QQDiskReqArg.DiskDirCreateMsgReq_Arg)a;
        VelneliaClient.DiskDirCreateMsgReq req = new VelneliaClient.DiskDirCreateMsgReq();
        // As with the rename request, all five directory fields are written unconditionally.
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
        // Null dir or file lists are skipped, so a move request may carry only directories, only
        // files, or neither.
        if(arg.getDir_list() != null){
            for(VelneliaClient.BatchOpDirRename dirlist : arg.getDir_list())
            {
                // Each entry is added as the same object the argument holds, so a later change to
                // that entry also changes this request.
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
    private static VelneliaClient.MsgBody createDiskDirFileInfoListMsgReqBody(QQDiskReqArg.Req_Arg_Base a)
            throws ProtoException
    {
        QQDiskReqArg.DiskDirFileInfoListReq_Arg arg = (QQDiskReqArg.DiskDirFileInfoListReq_Arg)a;
        VelneliaClient.DiskDirFileInfoListMsgReq req = new VelneliaClient.DiskDirFileInfoListMsgReq();
        // count, local_version, load_type and the abstract-URL flag are always written, so
        // defaults in the argument are sent as given.
        req.count.setValue(arg.count);
        // dirKey is turned into bytes the same way as the MD5 above and stored as a BytesValue,
        // unlike the dir keys that other builders pass through their getters.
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


}
