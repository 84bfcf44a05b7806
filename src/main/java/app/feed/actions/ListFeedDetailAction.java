/*
 * Fetches one page of items inside a single feed, starting from the detail version stored locally
 * for that feed id or "0". The page is merged into the local recent database before it is
 * returned. The boolean load type selects the service type, with true giving 1 and false giving 0.
 * It also decides what applyDirBatch receives as its last argument. The FeedDetailResult is passed
 * with code 0, and a ProtoException yields code 1 with error details in the map.
 */
package app.feed.actions;

import android.text.TextUtils;

import app.action.Action;
import app.action.ResultDispatcher;
import app.channel.FeedService;
import app.data.RecentDBHelper;

import com.qq.qcloud.proto.helper.ProtoException;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.Logger2;

import feed.FeedDetailResult;

public class ListFeedDetailAction implements Action {

    @Override
    public void execute(PackMap map) {
        String feedID = (String)map.get("com.qq.qcloud.extra.ID");
        long uin = (Long)map.get("com.qq.qcloud.extra.UIN");
        int limit = (Integer)map.get("com.qq.qcloud.extra.LIMIT");
        boolean typeId = (boolean)map.get("com.qq.qcloud.recent.DETAIL_LOAD_TYPE");

        ResultDispatcher receiver = (ResultDispatcher)map.get("com.qq.qcloud.extra.RECEIVER");
        FeedService service =  new FeedService();
        RecentDBHelper dbhelper = new RecentDBHelper();
        String detailVersion = dbhelper.getFeedVersion(feedID);
        Logger2.logDebug("ListFeedDetailAction", "feedid="+feedID + ";detailVersion="+detailVersion);
        int type;
        if(typeId){
            type = 1;
        }else{
            type = 0;
        }
        try{
            detailVersion = detailVersion == null?"0":detailVersion;
            FeedDetailResult feedDetailResult = service.getTorlaVelDetailPage(feedID, detailVersion, limit, type);
            Logger2.logError("ListFeedDetailAction", "feed size="+feedDetailResult.feed.getItemCount()+"; noupdate=" + feedDetailResult.noUpdate+"; loadMore=" +typeId+"; hasmore="+feedDetailResult.hasMore );
            // Results are written locally only for a non-empty feed id, and only when the server
            // reports a change or the request is a load-more. The last argument is true for an
            // initial load and false for a load-more.
            if((!feedDetailResult.noUpdate || typeId)  && !TextUtils.isEmpty(feedID)){
                dbhelper.applyDirBatch(feedDetailResult, feedID, uin, typeId?false:true);
            }
            map.put("com.qq.qcloud.extra.RESULT", feedDetailResult);
            receiver.callback(0, map);
        } catch (ProtoException e) {
            // error
            map.put("com.qq.qcloud.extra.ERROR_CODE", e.getErrorCode());
            map.put("com.qq.qcloud.extra.ERROR_MSG", e.getErrorMsg());
            receiver.callback(1, map);
        }
    }

}
