/*
 * Batch feed deletion: every id in the supplied list is deleted on the server through FeedService,
 * and then the same keys are deleted for the given uin from the local recent database. A
 * ProtoException inside the try block skips the remaining steps. It is reported as code 1, with
 * the error code and message stored in the request map. Otherwise code 0 is sent with no payload.
 */
package app.feed.actions;

import app.action.Action;
import app.action.ResultDispatcher;
import app.channel.FeedService;
import app.data.RecentDBHelper;

import com.qq.qcloud.proto.helper.ProtoException;
import com.qq.qcloud.service.PackMap;

import java.util.ArrayList;

public class DeleteFeedsAction implements Action {

    @Override
    public void execute(PackMap arg) {
        long uin = (Long)arg.get("com.qq.qcloud.extra.UIN");
        ResultDispatcher receiver = (ResultDispatcher)arg.get("com.qq.qcloud.extra.RECEIVER");
        ArrayList<String> feedIDs = (ArrayList<String>)arg.get("com.qq.qcloud.EXTRA_FEED_ID_LIST");
        try{
            FeedService service =  new FeedService();
            service.batchDeleteRecentFeeds(feedIDs);
            RecentDBHelper dbhelper = new RecentDBHelper();
            dbhelper.deleteByKeys(feedIDs, uin);
            receiver.callback(0, null);
        } catch (ProtoException e) {
            // error
            arg.put("com.qq.qcloud.extra.ERROR_CODE", e.getErrorCode());
            arg.put("com.qq.qcloud.extra.ERROR_MSG", e.getErrorMsg());
            receiver.callback(1, arg);
        }
    }

}
