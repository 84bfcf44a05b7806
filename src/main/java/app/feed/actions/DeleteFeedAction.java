/*
 * Deletes one feed: the server removes the files for that feed id, then the feed's row is deleted
 * from the local recent database. The feed id, account uin, directory and file keys and the result
 * dispatcher all come from the PackMap. The local delete runs only if the server call returns
 * without a ProtoException. The dispatcher gets code 0 with no payload on success, or code 1 with
 * the error code and message written back into the same map.
 */
package app.feed.actions;

import app.action.Action;
import app.action.ResultDispatcher;
import app.channel.FeedService;
import app.data.RecentDBHelper;

import com.qq.qcloud.proto.helper.ProtoException;
import com.qq.qcloud.service.PackMap;

import java.util.ArrayList;
import java.util.List;

public class DeleteFeedAction implements Action {

    @Override
    public void execute(PackMap arg) {
        String feedId = (String)arg.get("com.qq.qcloud.EXTRA_FEED_ID");
        long uin = (Long)arg.get("com.qq.qcloud.extra.UIN");
        ArrayList<String> dirList = (ArrayList<String>)arg.get("com.qq.qcloud.recent.FEED_DIR_KEYS");
        ArrayList<String> fileList = (ArrayList<String>)arg.get("com.qq.qcloud.recent.FEED_FILE_KEYS");
        ResultDispatcher receiver = (ResultDispatcher)arg.get("com.qq.qcloud.extra.RECEIVER");
        try{
            FeedService service =  new FeedService();
            service.deleteFilesInFeed(feedId, dirList, fileList);
            RecentDBHelper dbhelper = new RecentDBHelper();
            // deleteFeedsById takes a list of ids, so the single id is wrapped in a one-element
            // list.
            List<String> feedIds = new ArrayList<String>();
            feedIds.add(feedId);
            dbhelper.deleteFeedsById(uin, feedIds);
            receiver.callback(0, null);
        } catch (ProtoException e) {
            // error
            arg.put("com.qq.qcloud.extra.ERROR_CODE", e.getErrorCode());
            arg.put("com.qq.qcloud.extra.ERROR_MSG", e.getErrorMsg());
            receiver.callback(1, arg);
        }
    }

}
