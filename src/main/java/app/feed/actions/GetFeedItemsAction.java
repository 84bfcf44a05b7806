/*
 * Reads a feed id and a ResultDispatcher from the PackMap and fetches that feed's file list
 * through a new FeedService. It answers through the same map: the list under the result key with
 * code 0, or the ProtoException's error code and message with code 1.
 */
package app.feed.actions;

import app.action.Action;
import app.action.ResultDispatcher;
import app.channel.FeedService;
import com.qq.qcloud.proto.helper.ProtoException;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.LogUtils;

public class GetFeedItemsAction implements Action {

    @Override
    public void execute(PackMap params) throws ProtoException {
        String feedId = (String) params.get("com.qq.qcloud.EXTRA_FEED_ID");
        ResultDispatcher dispatcher = (ResultDispatcher)params.get("com.qq.qcloud.extra.CALLBACK");

        FeedService feedService = new FeedService();
        LogUtils.logDebug("GetSimpleItemsInFeedAction", "feedid=" + feedId);
        try {
            params.put("com.qq.qcloud.extra.RESULT", feedService.getFeedFileList(feedId));
            // The dispatcher is called on both paths, so the caller hears of failures as well as
            // success.
            dispatcher.callback(0, params);
        } catch (ProtoException e) {
            params.put("com.qq.qcloud.extra.ERROR_CODE", e.getErrorCode());
            params.put("com.qq.qcloud.extra.ERROR_MSG", e.getErrorMsg());
            dispatcher.callback(1, params);
        }
    }
}
