/*
 * Requests picture details for a list of group files and lets a static callback handle the answer.
 * On success the details are stored in the local node store and passed to an optional
 * ResultReceiver with code 0; on error the receiver gets code 1 with an empty bundle. Keys and the
 * group owner uin come from the PackMap.
 */
package melnodex;

import android.os.Bundle;
import android.os.ResultReceiver;

import app.action.Action;
import app.channel.ResultCallback;
import app.channel.ShareDirClient;
import com.qq.qcloud.channel.model.meta.PictureDetailItem;
import com.qq.qcloud.proto.helper.ProtoException;
import com.qq.qcloud.provider.NodeProviderHelper;
import com.qq.qcloud.service.PackMap;

import java.util.ArrayList;
import java.util.List;

public class GroupPictureDetailAction implements Action {

    @Override
    public void execute(PackMap params) throws ProtoException {
        List notifyFileList = (List) params.get("com.qq.qcloud.EXTRA_NOTIFY_FILE_LIST");
        String bizKey = (String)params.get("com.qq.qcloud.EXTRA_GROUP_KEY");
        long groupOwnerUin = (Long)params.get("com.qq.qcloud.EXTRA_GROUP_OWNER_UIN");
        long ownerUin = (Long) params.get("com.qq.qcloud.extra.UIN");

        ResultReceiver rr = (ResultReceiver)params.get("com.qq.qcloud.extra.RECEIVER");

        ShareDirClient client = new ShareDirClient();
        client.queryFileDetails(notifyFileList, bizKey, groupOwnerUin, new PictureDetailCallback(rr));
    }

    /**
     * Static, so it holds only the receiver and no reference to the action that created it.
     */
    public static class PictureDetailCallback implements ResultCallback<ArrayList<PictureDetailItem>> {

        public ResultReceiver receiver;

        public PictureDetailCallback(ResultReceiver rr) {
            this.receiver = rr;
        }

        @Override
        public void onResult(ArrayList<PictureDetailItem> result) {

            NodeProviderHelper nodeProviderHelper = new NodeProviderHelper();
            // Details are saved before the receiver is notified, so anything reacting to code 0
            // reads stored data.
            nodeProviderHelper.insertPictureDetails(result);

            if (receiver != null) {
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("com.qq.qcloud.extra.RESULT", result);
                receiver.send(0, bundle);
            }
        }

        @Override
        public void onError(int errorCode, String errMsg) {
            if (receiver != null) {
                // The error code and message are not forwarded; the receiver learns only that the
                // request failed.
                receiver.send(1, Bundle.EMPTY);
            }
        }

    }
}
