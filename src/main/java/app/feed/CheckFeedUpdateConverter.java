/*
 * Turns the update-check response into a FeedState, returning an empty state for a null response
 * and otherwise copying no_update and the check interval.
 */
package app.feed;

import com.qq.qcloud.proto.VelneliaClient;

import app.note2.Converter;
import feed.FeedState;

public class CheckFeedUpdateConverter implements Converter<FeedState, VelneliaClient.CheckFeedListHasUpdateMsgRsp> {
    @Override
    public FeedState convert(VelneliaClient.CheckFeedListHasUpdateMsgRsp rsp) {
        FeedState feedState = new FeedState();
        if (rsp == null) {
            return feedState;
        }

        feedState.noUpdate = rsp.no_update.b();
        // 秒转换为毫秒
        feedState.count = rsp.check_interval.b() * 1000;
        return feedState;
    }
}
