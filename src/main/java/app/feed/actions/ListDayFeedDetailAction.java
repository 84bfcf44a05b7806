/*
 * Fetches the feed details for one day from the server, starting at the supplied day-detail
 * version or "0". The FeedListResult is passed to the dispatcher with code 0. It first goes
 * through RecentDBHelper.fillLocalIds, so any local ids filled in are present when the receiver
 * reads it. A ProtoException is reported as code 1 with the error code and message in the map.
 */
package app.feed.actions;

import app.action.Action;
import app.action.ResultDispatcher;
import app.channel.FeedService;
import app.data.RecentDBHelper;

import com.qq.qcloud.proto.helper.ProtoException;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.Logger2;

import feed.FeedListResult;

public class ListDayFeedDetailAction implements Action {

    @Override
    public void execute(PackMap map) {
        String dayDetailVersion = (String)map.get("com.qq.qcloud.recent.FEED_DAY_DETAIL_VERSION");
        String dayId = (String)map.get("com.qq.qcloud.recent.FEED_DAY_ID");
        ResultDispatcher receiver = (ResultDispatcher)map.get("com.qq.qcloud.extra.RECEIVER");
        FeedService service =  new FeedService();
        RecentDBHelper dbhelper = new RecentDBHelper();
        try{
            dayDetailVersion = dayDetailVersion == null?"0":dayDetailVersion;
            FeedListResult listResult = service.getTorlaVelDayDetail(dayDetailVersion, dayId);
            Logger2.logError("ListFeedDetailAction", "day detail feed size="+listResult.feeds.size()+"; service version=" + listResult.nextCookie+"; hasmore="+listResult.hasMore );
            dbhelper.fillLocalIds(listResult);
            map.put("com.qq.qcloud.extra.RESULT", listResult);
            receiver.callback(0, map);
        } catch (ProtoException e) {
            // error
            map.put("com.qq.qcloud.extra.ERROR_CODE", e.getErrorCode());
            map.put("com.qq.qcloud.extra.ERROR_MSG", e.getErrorMsg());
            receiver.callback(1, map);
        }
    }
}
