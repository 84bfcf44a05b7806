package melnodex;

import android.os.Bundle;
import android.os.ResultReceiver;

import app.action.Action;
import app.channel.ShareDirClient;
import com.qq.qcloud.proto.helper.ProtoException;
import com.qq.qcloud.service.PackMap;

/**
 * Renames a file or directory of a group on the server. The receiver gets result code 0 on
 * success, or 1 with the error code and text.
 */
public class GroupFileRenameAction implements Action {

    @Override
    public void execute(PackMap params) throws ProtoException {
        ResultReceiver receiver = (ResultReceiver) params.get("com.qq.qcloud.extra.RECEIVER");
        boolean isDir = (Boolean) params.get("com.qq.qcloud.EXTRA_IS_DIR");
        String groupKey = (String) params.get("com.qq.qcloud.EXTRA_GROUP_KEY");
        String grandpaDirKey = (String) params.get("com.qq.qcloud.EXTRA_GRANDPA_DIR_KEY");
        String parentDirKey = (String) params.get("com.qq.qcloud.EXTRA_PARENT_DIR_KEY");
        String id = (String) params.get("com.qq.qcloud.extra.ID");
        String srcFileName = (String) params.get("com.qq.qcloud.EXTRA_SRC_FILENAME");
        String dstFileName = (String) params.get("com.qq.qcloud.EXTRA_DST_FILENAME");
        long groupOwnerUin = (Long) params.get("com.qq.qcloud.EXTRA_GROUP_OWNER_UIN");

        try {
            new ShareDirClient().modifyFile(isDir, groupKey, grandpaDirKey, parentDirKey, id, srcFileName,
                    dstFileName, groupOwnerUin);
            sendResult(receiver, 0, Bundle.EMPTY);
        } catch (ProtoException e) {
            Bundle bundle = new Bundle();
            bundle.putInt("com.qq.qcloud.extra.ERROR_CODE", e.getErrorCode());
            bundle.putString("com.qq.qcloud.extra.ERROR_MSG", e.getErrorMsg());
            sendResult(receiver, 1, bundle);
        }
    }

    public void sendResult(ResultReceiver receiver, int code, Bundle data) {
        if (null != receiver)
            receiver.send(code, data);
    }
}
