/*
 * Pulls a page of feeds changed since the locally stored version for the current account and saves
 * them with the server's new version. It then either requests another page through
 * FileSystemServiceHelper.listFeedByVersion, passing the same receiver, or reports to the
 * dispatcher. The stored version comes from RecentDBHelper for the application's uin, and "0" is
 * sent when none is stored. The dispatcher gets code 0 with the bean under RESULT, code 2 when
 * nothing or an empty list came back, and code 1 with error details on ProtoException.
 */
package app.feed.actions;

import app.action.Action;
import app.action.FileSystemServiceHelper;
import app.action.ResultDispatcher;
import app.channel.FeedService;
import app.data.RecentDBHelper;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.channel.model.feed.FeedListByVersionBean;
import com.qq.qcloud.proto.helper.ProtoException;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.ListUtils;
import com.qq.qcloud.utils.Logger2;

public class FeedListByVersionAction implements Action {

    @Override
    public void execute(PackMap arg) throws ProtoException {
        RecentDBHelper dbHelper = new RecentDBHelper();

        int limit = (Integer)arg.get("com.qq.qcloud.extra.LIMIT");
        int upOrDown = (Integer)arg.get("com.qq.qcloud.recent.LOAD_TYPE");

        long uin = VelneliaApplication.getInstance().getUin();
        String version = dbHelper.getUinVersion(uin);

        ResultDispatcher receiver = (ResultDispatcher)arg.get("com.qq.qcloud.extra.RECEIVER");
        // A primitive cast unboxes the value, so a missing feed_callback_to_ui entry throws
        // NullPointerException before the try block starts.
        boolean needCallback = (boolean)arg.get("feed_callback_to_ui");

        FeedService service =  new FeedService();
        Logger2.logDebug("FeedListByVersionAction", "version="+version + ";upOrDown="+upOrDown + ";limit="+limit +";needCallback="+needCallback);
        try{
            version = version == null ? "0":version;
            FeedListByVersionBean bean = service.getIncrTorlaVelList(version, limit, upOrDown);
            // A null bean ends the call with code 2, without saving anything or requesting another
            // page.
            if(bean == null){
                receiver.callback(2, arg);
                return;
            }
            Logger2.logDebug("FeedListByVersionAction", "version="+bean.mServerVersion + ";size="+bean.mFeedBeanList.size() + "; overflow=" + bean.mIsOverflow + " :finishFlag="+bean.mFinishFlag);
            // The page and the new server version are saved before any follow-up request is
            // issued.
            dbHelper.saveFeeds(bean.mFeedBeanList, bean.mServerVersion, VelneliaApplication.getInstance().getUin());
            arg.put("com.qq.qcloud.extra.RESULT", bean);

            // For load type 0, an overflow result starts a new request with true as the last flag,
            // and this call sends no callback. Otherwise paging continues while the finish flag is
            // false.
            if(upOrDown == 0){
                if(bean.mIsOverflow){
                    FileSystemServiceHelper.listFeedByVersion(upOrDown, limit, receiver, true);
                }else{
                    // Keep requesting until the server reports the list is finished
                    if(!bean.mFinishFlag){
                        FileSystemServiceHelper.listFeedByVersion(upOrDown, limit, receiver, false);
                    }
                    // The UI hears about this page only when it is the last page or the request
                    // asked for a callback on every page. An empty page is reported as code 2.
                    if(bean.mFinishFlag || needCallback){
                        if(ListUtils.isEmpty(bean.mFeedBeanList)){
                            receiver.callback(2, arg);
                        }else{
                            receiver.callback(0, arg);
                        }
                    }

                }

            }else{
                // Other load types count down the requested limit. For example, limit 20 with 8
                // feeds returned leaves limit1 = 12 for the next request, while 20 returned leaves
                // 0, which stops paging.
                int limit1 = limit - bean.mFeedBeanList.size();
                if(!bean.mFinishFlag && limit1>0){
                    FileSystemServiceHelper.listFeedByVersion(upOrDown, limit1, receiver, false);
                }
                // Reports when the list is finished, when a callback was requested, or when the
                // limit is used up.
                if(bean.mFinishFlag || needCallback  || limit1<=0){
                    if(ListUtils.isEmpty(bean.mFeedBeanList)){
                        receiver.callback(2, arg);
                    }else{
                        receiver.callback(0, arg);
                    }
                }

            }

        } catch (ProtoException e) {
            // error
            arg.put("com.qq.qcloud.extra.ERROR_CODE", e.getErrorCode());
            arg.put("com.qq.qcloud.extra.ERROR_MSG", e.getErrorMsg());
            receiver.callback(1, arg);
        }
    }

}
