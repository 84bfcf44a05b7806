/*
 * Asks SearchChannel to count files that match a keyword, using the key, local version, file type,
 * safe-box load type and directory type read from extras. Both ProtoCallback outcomes only write
 * an empty debug log, so no response data or error is written back into extras.
 */
package search;

import com.qq.qcloud.proto.helper.ProtoException;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.LogUtils;

import app.action.Action;
import app.action.WeakResultCallback;
import app.channel.SearchChannel;
import cmd.CmdContext;
import cmd.ProtoCallback;

public class SearchSyncAction implements Action {

    @SuppressWarnings("unchecked")
    @Override
    public void execute(PackMap extras) throws ProtoException {
    	WeakResultCallback callback = (WeakResultCallback) extras.get("com.qq.qcloud.extra.CALLBACK");
		String search_key = (String) extras.get("com.qq.qcloud.EXTRA_SEARCH_KEY");
		String version = (String) extras.get("com.qq.qcloud.EXTRA_LOCAL_VERSION");
		// These three values are unboxed from Integer, so a missing extra throws
		// NullPointerException before any request is sent.
		int fileType = (Integer) extras.get("com.qq.qcloud.extra.TYPE");
		int load_type = (Integer) extras.get("com.qq.qcloud.EXTRA_SAFE_BOX_LOAD_TYPE");
        int ro_dir_type = (Integer) extras.get("com.qq.qcloud.filesystem.FILETYPE");

		SearchChannel channel=new SearchChannel();
		// The raw ProtoCallback is untyped, so the response arrives as a plain Object.
		channel.countFilesByKeyword(search_key,version,fileType,load_type,ro_dir_type,new ProtoCallback() {
            @Override
            public void onSuccess(Object response, CmdContext.CallbackInfo info) {
                LogUtils.logDebug("search_trace", "");
            }

            @Override
            public void onError(int errorCode, String errorMsg, Object realRsp) {
                LogUtils.logDebug("search_trace", "");
            }
        });
	}
    
}
