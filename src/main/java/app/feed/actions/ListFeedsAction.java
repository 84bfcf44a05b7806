/*
 * Loads one page of feeds for a user and hands it back through the dispatcher. It reads the
 * version stored for the uin, asks FeedService for a page from that version, and saves the page
 * locally when needed. It answers with code 0 for data, code 2 for an empty first page, and code 1
 * on a ProtoException, carrying the error code and message.
 */
package app.feed.actions;

import app.action.Action;
import app.action.ResultDispatcher;
import app.channel.FeedService;
import app.data.RecentDBHelper;
import com.qq.qcloud.proto.helper.ProtoException;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.utils.LogUtils;
import feed.FeedPageResult;

public class ListFeedsAction implements Action {

    @Override
    public void execute(PackMap params) {
        int limit = (int) params.get("com.qq.qcloud.extra.LIMIT");
        long uin = (long) params.get("com.qq.qcloud.extra.UIN");
        boolean isLoadMore = (boolean) params.get("com.qq.qcloud.recent.LOAD_TYPE");
        ResultDispatcher dispatcher = (ResultDispatcher) params.get("com.qq.qcloud.extra.RECEIVER");

        FeedService feedService = new FeedService();
        RecentDBHelper recentDBHelper = new RecentDBHelper();
        String version = recentDBHelper.getUinVersion(uin);
        LogUtils.logError(ListFeedsAction.class.getSimpleName(), "feedVersion=" + version);
        try {
            // A uin with no stored version is asked for from version "0"; load-more is sent as 1
            // and a first page as 0.
            FeedPageResult pageResult = feedService.getTorlaVelListPage(version == null ? "0" : version
                    ,limit, isLoadMore ? 1 : 0);
            LogUtils.logError(ListFeedsAction.class.getSimpleName(),
                    "bean size=" + pageResult.total + "; feed size=" + pageResult.feeds.size() + "; noupdate=" + pageResult.noUpdate + "; hasmore=" + isLoadMore);
            // Saves when noUpdate is false or on load-more; a first page with noUpdate true writes
            // nothing. The last argument is true only for a first page.
            if (!pageResult.noUpdate || isLoadMore) {
                recentDBHelper.saveFeedBatch(pageResult, uin, !isLoadMore);
            }
            // The page goes into the result key before either success code is chosen, so code 2
            // also carries it.
            params.put("com.qq.qcloud.extra.RESULT", pageResult);
            // Only a first page with no feeds reports code 2; an empty load-more page still
            // reports 0.
            if (!isLoadMore && CollectionUtils.isEmpty(pageResult.feeds)) {
                dispatcher.callback(2, params);
            } else {
                dispatcher.callback(0, params);
            }

        } catch (ProtoException e) {
            params.put("com.qq.qcloud.extra.ERROR_CODE", e.getErrorCode());
            params.put("com.qq.qcloud.extra.ERROR_MSG", e.getErrorMsg());
            dispatcher.callback(1, params);
        }
    }
}
