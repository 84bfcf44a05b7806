/*
 * Sends the listed shared files and an operation type to FeedService.notifyUserOperate and returns
 * nothing to the caller. A ProtoException is only written to the log, so a failed notification has
 * no other effect.
 */
package app.feed.actions;

import android.util.Log;

import app.action.Action;
import app.channel.FeedService;
import feed.FeedShareInfo;
import com.qq.qcloud.proto.helper.ProtoException;
import com.qq.qcloud.service.PackMap;

import java.util.List;

public class NotifyUserOperAction implements Action {
    @Override
    public void execute(PackMap params) {
        List<FeedShareInfo> fileList = (List<FeedShareInfo>) params.get("com.qq.qcloud.EXTRA_NOTIFY_FILE_LIST");
        int opType = (int) params.get("com.qq.qcloud.EXTRA_NOTIFY_OP_TYPE");

        try {
            FeedService feedService = new FeedService();
            feedService.notifyUserOperate(fileList, opType);
        } catch (ProtoException e) {
            Log.e(NotifyUserOperAction.class.getSimpleName(), "notify error! error code: " + e.getErrorCode() + ", error msg: " + e.getErrorMsg());
        }
    }
}
