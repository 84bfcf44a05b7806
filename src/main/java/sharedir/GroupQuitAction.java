/*
 * Leaves a shared directory on the server, signals the caller, then deletes the group and its
 * files locally. A ProtoException from leaveDir propagates before the receiver is told and before
 * local data is touched.
 */
package sharedir;

import android.os.Bundle;
import android.os.ResultReceiver;

import com.qq.qcloud.proto.helper.ProtoException;
import com.qq.qcloud.provider.group.GroupProviderHelper;
import com.qq.qcloud.service.PackMap;

import app.action.Action;
import app.channel.ShareDirClient;

public class GroupQuitAction implements Action {

	@Override
	public void execute(PackMap extras) throws ProtoException {
	    ShareDirClient client = new ShareDirClient();
	    String shareDirKey = (String) extras.get("com.qq.qcloud.EXTRA_GROUP_KEY");
	    // The unboxing cast throws NullPointerException if the UIN extra is missing.
	    long uin = (Long) extras.get("com.qq.qcloud.extra.UIN");
		client.leaveDir(shareDirKey, uin);
		ResultReceiver receiver = (ResultReceiver) extras.get("com.qq.qcloud.extra.RECEIVER");
		if (receiver != null) {
			// Result code 0 goes out before the local deletion below runs.
			receiver.send(0, Bundle.EMPTY);
		}
		GroupProviderHelper provider = new GroupProviderHelper();
		// Uses the same key and UIN that were sent to the server.
		provider.deleteGroupAndFiles(shareDirKey, uin);
	}

}
