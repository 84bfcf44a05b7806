/*
 * Asks the server whether the feed list has changed since the given day version, using "0" when
 * none is supplied. The resulting FeedState goes to the dispatcher under RESULT with code 0. A
 * ProtoException is reported as code 1, with its error code and message stored in the same map.
 */
package app.feed.actions;

import feed.FeedState;
import app.action.Action;
import app.action.ResultDispatcher;
import app.channel.FeedService;

import com.qq.qcloud.proto.helper.ProtoException;
import com.qq.qcloud.service.PackMap;

public class FeedVersionAction implements Action {

    @Override
    public void execute(PackMap map) {
        long uin = (Long)map.get("com.qq.qcloud.extra.UIN");
        String version = (String)map.get("com.qq.qcloud.recent.FEED_DAY_VERSION");
        ResultDispatcher receiver = (ResultDispatcher)map.get("com.qq.qcloud.extra.RECEIVER");
        try{
            FeedService service =  new FeedService();
            version = version == null?"0":version;
            FeedState result = service.checkFeedListUpdate(version, true);
            map.put("com.qq.qcloud.extra.RESULT", result);
            receiver.callback(0, map);
        } catch (ProtoException e) {
            // error
            map.put("com.qq.qcloud.extra.ERROR_CODE", e.getErrorCode());
            map.put("com.qq.qcloud.extra.ERROR_MSG", e.getErrorMsg());
            receiver.callback(1, map);
        }
    }

}
