/*
 * Starts decompressing a file from a shared directory into a destination directory and reports
 * through an optional ResultDispatcher. execute copies these PackMap values into fields: source
 * dir key, file id, destination pdir and ppdir keys, owner uin and group key. It fills the
 * request, turning keys into bytes with StringUtil and setting the uin and group key as the share
 * root dir values, then sends it asynchronously over the CmdChannel singleton. Success gives code
 * 0 with an empty PackMap; error gives code 1 with the error code and message.
 */
package com.qq.qcloud.service.filesystem;

import app.action.Action;
import app.action.ResultDispatcher;
import app.channel.CmdChannel;
import cmd.CmdContext;
import cmd.ProtoCallback;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.helper.ProtoException;
import com.qq.qcloud.proto.helper.QQDiskReqArg;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.StringUtil;

public class ShareDirFileUnzipAction implements Action{
	
	public String unzipDir;
	
	public String unzipFile;
	
	public String dstPdirKey;

	public String dstPpdirKey;

	public long ownerUin;

	public String groupKey;

    public ResultDispatcher callback;

	@Override
	public void execute(PackMap data) throws ProtoException {
		unzipDir = (String)data.get("com.qq.qcloud.EXTRA_UNZIP_DIR_KEY");
		unzipFile = (String)data.get("com.qq.qcloud.EXTRA_UNZIP_FILE_KEY");
		dstPdirKey = (String)data.get("com.qq.qcloud.EXTRA_UNZIP_DST_PDIR_KEY");
		dstPpdirKey = (String) data.get("com.qq.qcloud.EXTRA_UNZIP_DST_PPDIR_KEY");
		// Casting to long unboxes the stored object, so the map must hold a Long here. A missing
		// entry throws NullPointerException and another boxed type throws ClassCastException.
		ownerUin = (long) data.get("com.qq.qcloud.EXTRA_UNZIP_SHARE_FILE_OWNER_UIN");
		groupKey = (String) data.get("com.qq.qcloud.EXTRA_UNZIP_SHARE_FILE_GROUP_KEY");
        callback = (ResultDispatcher)data.get("com.qq.qcloud.extra.CALLBACK");
        
		QQDiskReqArg.ShareDirFileDepressMsgReq_Arg fs= new QQDiskReqArg.ShareDirFileDepressMsgReq_Arg();
		
		// The keys go through StringUtil.toBytes here, while DiskFileDecompressAction uses
		// PathUtils.keyToBytes for the same kind of field.
		fs.src_pdir_key = StringUtil.toBytes(unzipDir);
		fs.src_file_id = unzipFile;
		fs.dst_pdir_key = StringUtil.toBytes(dstPdirKey);
		fs.dst_ppdir_key = StringUtil.toBytes(dstPpdirKey);
		fs.owner.share_root_dir_uin.setValue(ownerUin);
		fs.owner.share_root_dir_key.setValue(StringUtil.toBytes(groupKey));

		CmdChannel.getInstance().sendArgAsync(fs, new ProtoCallback<VelneliaClient.ShareDirFileDepressMsgRsp>(){

			@Override
			public void onSuccess(VelneliaClient.ShareDirFileDepressMsgRsp rsp, CmdContext.CallbackInfo callbackInfo) {
				// No dispatcher means the result is dropped silently.
				if(callback != null){
					callback.callback(0, new PackMap());
				}
			}

			@Override
			public void onError(int errorCode, String errorMsg, VelneliaClient.ShareDirFileDepressMsgRsp rsp) {

                PackMap data = new PackMap();
                data.put("com.qq.qcloud.extra.ERROR_CODE", errorCode);
                data.put("com.qq.qcloud.extra.ERROR_MSG", errorMsg);
                if(callback != null){
                    callback.callback(1, data);
                }
			}
		});
	}

}
