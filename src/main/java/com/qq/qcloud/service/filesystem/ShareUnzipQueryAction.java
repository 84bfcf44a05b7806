/*
 * Queries the progress of a decompression from a shared directory and hands the result to an
 * optional ResultDispatcher. execute reads the file id, source dir key, owner uin and group key,
 * fills the query request and sends it asynchronously through the CmdChannel singleton. On
 * success, the status, destination dir key, total file count and completed file count go into a
 * PackMap with code 0. On error, the error code and message go out with code 1.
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

public class ShareUnzipQueryAction implements Action{
	
	public String unzipFile = "";
	
	public String unzipDir = "";

	public long ownerUin;

	public String groupKey;
	
	public ResultDispatcher callback;

	@Override
	public void execute(PackMap data) throws ProtoException {
		unzipFile = (String)data.get("com.qq.qcloud.EXTRA_UNZIP_FILE_KEY");
		unzipDir = (String)data.get("com.qq.qcloud.EXTRA_UNZIP_DIR_KEY");
		// The same unboxing rule holds as in ShareDirFileUnzipAction: a missing or non-Long value
		// throws here, before any request is built.
		ownerUin = (long) data.get("com.qq.qcloud.EXTRA_UNZIP_SHARE_FILE_OWNER_UIN");
		groupKey = (String) data.get("com.qq.qcloud.EXTRA_UNZIP_SHARE_FILE_GROUP_KEY");

		callback = (ResultDispatcher)data.get("com.qq.qcloud.extra.CALLBACK");
		QQDiskReqArg.ShareDirFileDepressQueryMsgReq_Arg fs= new QQDiskReqArg.ShareDirFileDepressQueryMsgReq_Arg();
		fs.src_file_id = unzipFile;
		fs.src_pdir_key = StringUtil.toBytes(unzipDir);
		fs.owner.share_root_dir_uin.setValue(ownerUin);
		fs.owner.share_root_dir_key.setValue(StringUtil.toBytes(groupKey));

		CmdChannel.getInstance().sendArgAsync(fs, new ProtoCallback<VelneliaClient.ShareDirFileDepressQueryMsgRsp>(){

			@Override
			public void onSuccess(VelneliaClient.ShareDirFileDepressQueryMsgRsp rsp,
					CmdContext.CallbackInfo callbackInfo) {
				// The keys ending in FILE_SIZE_KEY carry file counts (total_file_num and
				// complete_file_num), so progress is complete over total. For example, 3 and 12
				// mean a quarter of the files are done.
				PackMap data = new PackMap();
				data.put("com.qq.qcloud.EXTRA_UNZIP_QUERY_STATUS", rsp.status.getValue());
				// The reply reuses the DST_PDIR_KEY name that ShareDirFileUnzipAction reads its
				// destination from.
				data.put("com.qq.qcloud.EXTRA_UNZIP_DST_PDIR_KEY", rsp.dst_dir_key.getValue());
				data.put("com.qq.qcloud.EXTRA_UNZIP_TOTLE_FILE_SIZE_KEY", rsp.total_file_num.getValue());
				data.put("com.qq.qcloud.EXTRA_UNZIP_UNZIPED_FILE_SIZE_KEY", rsp.complete_file_num.getValue());
				if(callback != null){
					callback.callback(0, data);
				}
			}

			@Override
			public void onError(int errorCode, String errorMsg,
					VelneliaClient.ShareDirFileDepressQueryMsgRsp rsp) {
				PackMap data = new PackMap();
				data.put("com.qq.qcloud.extra.ERROR_CODE", errorCode);
				data.put("com.qq.qcloud.extra.ERROR_MSG", errorMsg);
				// Without a dispatcher the error is dropped silently.
				if(callback != null){
					callback.callback(1, data);
				}
			}
			
		});
	}
}
