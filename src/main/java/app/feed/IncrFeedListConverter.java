/*
 * Converts an incremental feed-list response into a FeedListByVersionBean: the overflow flag is
 * copied, a nonzero finish_flag is read as true, the server version is kept as a string and each
 * feed item is mapped through FeedConverter.
 */
package app.feed;

import com.qq.qcloud.channel.model.feed.FeedListByVersionBean;
import com.qq.qcloud.proto.VelneliaClient;

import java.util.ArrayList;

import app.note2.Converter;

public class IncrFeedListConverter implements Converter<FeedListByVersionBean, VelneliaClient.IncrGetTorlaVelListMsgRsp> {
    @Override
    public FeedListByVersionBean convert(VelneliaClient.IncrGetTorlaVelListMsgRsp rsp) {
        // A null response gives null here rather than an empty bean, so callers must check the
        // result.
        if (rsp == null) {
            return null;
        }

        FeedListByVersionBean feedListByVersionBean = new FeedListByVersionBean();
        feedListByVersionBean.mIsOverflow = rsp.overflow_flag.b();
        feedListByVersionBean.mFinishFlag = rsp.finish_flag.b() != 0;
        feedListByVersionBean.mServerVersion = String.valueOf(rsp.server_version.b());
        feedListByVersionBean.mFeedBeanList = new ArrayList<>(rsp.feed_list.i());
        for (VelneliaClient.TorlaVelItem feedItem : rsp.feed_list.e()) {
            feedListByVersionBean.mFeedBeanList.add(new FeedConverter().convert(feedItem));
        }

        return feedListByVersionBean;
    }
}
