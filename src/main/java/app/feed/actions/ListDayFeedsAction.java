/*
 * Loads the list of per-day feed groups for the current account, either as an initial load or as a
 * load-more page, fills in local ids and returns the list to the dispatcher. An initial load whose
 * result reports changes is also persisted through SerializeDbHelper, after the callback. The
 * callback codes are 0 with the DayFeedListMsgBean under RESULT, 2 for an empty initial load, and
 * 1 with error details on ProtoException.
 */
package app.feed.actions;

import app.action.Action;
import app.action.ResultDispatcher;
import app.channel.FeedService;
import app.data.RecentDBHelper;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.channel.model.feed.DayFeedListMsgBean;
import com.qq.qcloud.proto.helper.ProtoException;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.ListUtils;
import com.qq.qcloud.utils.Logger2;

import filelist.SerializeDbHelper;

public class ListDayFeedsAction implements Action {

    @Override
    public void execute(PackMap map) {
        long uin = VelneliaApplication.getInstance().getUin();

        String dayVersion = (String)map.get("com.qq.qcloud.recent.FEED_DAY_VERSION");
        boolean loadMore = (boolean)map.get("com.qq.qcloud.recent.LOAD_TYPE");

        ResultDispatcher receiver = (ResultDispatcher)map.get("com.qq.qcloud.extra.RECEIVER");
        FeedService service =  new FeedService();
        RecentDBHelper dbhelper = new RecentDBHelper();
        // The boolean load type maps to the service's numeric type: false gives 0 and true gives
        // 1.
        int type = 0;
        if(loadMore){
            type = 1;
        }

        Logger2.logError("ListFeedsAction", "dayVersion="+dayVersion);
        try{
            dayVersion = dayVersion == null?"0":dayVersion;
            DayFeedListMsgBean list = service.getTorlaVelDayList(dayVersion, type);
            
            Logger2.logError("ListFeedsAction", "DayFeedListMsgBean noUpdate="+list.mNoUpdate+"; day feed size="+list.mDayFeedList.size()+"; server version=" + list.mServerVersion + "; finish flag ="+list.mFinishFlag);
            // When the server reports no update, local ids are not filled in.
            if(!list.mNoUpdate){
                dbhelper.fillLocalIdsByDay(list);
            }
            map.put("com.qq.qcloud.extra.RESULT", list);
            // A load-more page always reports code 0, even when it is empty. Only an empty initial
            // load reports 2.
            if(loadMore || !ListUtils.isEmpty(list.mDayFeedList)){
                receiver.callback(0, map);
            }else{
                receiver.callback(2, map);
            }

            // Only initial loads with changes are saved, and the save runs after the receiver has
            // already been called.
            if(!list.mNoUpdate && !loadMore){
                SerializeDbHelper helper = new SerializeDbHelper();
                helper.saveDayFeed(uin, list);
            }

        } catch (ProtoException e) {
            // error
            map.put("com.qq.qcloud.extra.ERROR_CODE", e.getErrorCode());
            map.put("com.qq.qcloud.extra.ERROR_MSG", e.getErrorMsg());
            receiver.callback(1, map);
        }
    }
}
