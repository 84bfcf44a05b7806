package melnodex;

import android.os.Bundle;
import android.os.ResultReceiver;

import app.action.Action;
import app.channel.ShareDirClient;
import com.qq.qcloud.channel.model.group.GroupFileList;
import com.qq.qcloud.proto.helper.ProtoException;
import com.qq.qcloud.service.PackMap;

/**
 * Lists one directory of a group from the server and hands the page to the receiver under
 * com.qq.qcloud.extra.RESULT (result code 0); a failed request gives result code 1 with the
 * error code and text.
 */
public class GroupFileListAction implements Action {

    @Override
    public void execute(PackMap params) throws ProtoException {
        ResultReceiver receiver = (ResultReceiver) params.get("com.qq.qcloud.extra.RECEIVER");
        String groupKey = (String) params.get("com.qq.qcloud.EXTRA_GROUP_KEY");
        String parentDirKey = (String) params.get("com.qq.qcloud.EXTRA_PARENT_DIR_KEY");
        boolean loadType = (Boolean) params.get("com.qq.qcloud.EXTRA_LOAD_TYPE");
        long groupOwnerUin = (Long) params.get("com.qq.qcloud.EXTRA_GROUP_OWNER_UIN");
        // The caller passes the time of its last load in this slot; it is the version the server
        // lists changes from, none for a first load.
        long dataTime = (Long) params.get("com.qq.qcloud.extra.UIN");
        String version = dataTime > 0 ? String.valueOf(dataTime) : "";

        Bundle result = new Bundle();
        try {
            GroupFileList fileList = new ShareDirClient().listFiles(groupKey, parentDirKey, version, loadType, groupOwnerUin);
            result.putParcelable("com.qq.qcloud.extra.RESULT", fileList);
            sendResult(receiver, 0, result);
        } catch (ProtoException e) {
            result.putInt("com.qq.qcloud.extra.ERROR_CODE", e.getErrorCode());
            result.putString("com.qq.qcloud.extra.ERROR_MSG", e.getErrorMsg());
            sendResult(receiver, 1, result);
        }
    }

    public void sendResult(ResultReceiver receiver, int code, Bundle data) {
        if (null != receiver)
            receiver.send(code, data);
    }
}
