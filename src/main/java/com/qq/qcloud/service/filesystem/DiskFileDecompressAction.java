/*
 * Starts a server-side decompression of a file into a destination directory and reports through a
 * ResultDispatcher. execute reads the file id, the source dir key and the destination pdir and
 * ppdir keys from the PackMap. It turns each key into bytes with PathUtils and sends the request
 * asynchronously over the CmdChannel singleton. Success calls back with code 0 and an empty
 * PackMap; error calls back with code 1 plus the error code and message.
 */
package com.qq.qcloud.service.filesystem;

import app.action.Action;
import app.action.ResultDispatcher;
import app.channel.CmdChannel;
import cmd.CmdContext;
import cmd.ProtoCallback;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.helper.QQDiskReqArg;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.PathUtils;

import pb.BytesValue;

public class DiskFileDecompressAction implements Action {

	
	public String fileId = "";
	
	public String srcDir = "";
	
	public String dstPdirKey = "";

	public String dstPpdirKey = "";
	
	public ResultDispatcher callback;

	@Override
	public void execute(PackMap data) {
		fileId = (String)data.get("com.qq.qcloud.EXTRA_UNZIP_FILE_KEY");
		srcDir = (String)data.get("com.qq.qcloud.EXTRA_UNZIP_DIR_KEY");
		dstPdirKey = (String)data.get("com.qq.qcloud.EXTRA_UNZIP_DST_PDIR_KEY");
		dstPpdirKey = (String) data.get("com.qq.qcloud.EXTRA_UNZIP_DST_PPDIR_KEY");

		// Neither response branch checks callback for null, so the caller must put a dispatcher
		// under this key.
		callback = (ResultDispatcher)data.get("com.qq.qcloud.extra.CALLBACK");
		QQDiskReqArg.DiskFileDecompressMsgReq_Arg fs= new QQDiskReqArg.DiskFileDecompressMsgReq_Arg();
		fs.setSrc_pdir_key(BytesValue.wrap(PathUtils.keyToBytes(srcDir)));
		fs.setSrc_fileid(fileId);
		fs.setDst_pdir_key(BytesValue.wrap(PathUtils.keyToBytes(dstPdirKey)));
		fs.setDst_ppdir_key(BytesValue.wrap(PathUtils.keyToBytes(dstPpdirKey)));
		CmdChannel.getInstance().sendArgAsync(fs, new ProtoCallback<VelneliaClient.DiskFileDecompressMsgRsp>(){

			@Override
			public void onSuccess(VelneliaClient.DiskFileDecompressMsgRsp rsp,
					CmdContext.CallbackInfo callbackInfo) {
				callback.callback(0, new PackMap());
			}

			@Override
			public void onError(int errorCode, String errorMsg,
                                VelneliaClient.DiskFileDecompressMsgRsp rsp) {
				PackMap data = new PackMap();
				data.put("com.qq.qcloud.extra.ERROR_CODE", errorCode);
				data.put("com.qq.qcloud.extra.ERROR_MSG", errorMsg);
				callback.callback(1, data);
			}
		});
	}

}
