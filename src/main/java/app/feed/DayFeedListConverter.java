/*
 * Maps the day-list response into a DayFeedListMsgBean and converts each day entry through
 * DayFeedConverter, keeping their order.
 */
package app.feed;

import com.qq.qcloud.channel.model.feed.DayFeedListMsgBean;
import com.qq.qcloud.proto.VelneliaClient;

import java.util.ArrayList;

import app.note2.Converter;

public class DayFeedListConverter implements Converter<DayFeedListMsgBean, VelneliaClient.GetTorlaVelDayListMsgRsp> {
    @Override
    public DayFeedListMsgBean convert(VelneliaClient.GetTorlaVelDayListMsgRsp rsp) {
        DayFeedListMsgBean dayFeedListMsgBean = new DayFeedListMsgBean();
        // Flags arrive as numbers: 0 means false and any other value, such as 1 or 2, means true.
        dayFeedListMsgBean.mNoUpdate = rsp.no_update.b() != 0;
        dayFeedListMsgBean.mFinishFlag = rsp.finish_flag.b() != 0;
        dayFeedListMsgBean.mServerVersion = String.valueOf(rsp.server_version.b());
        dayFeedListMsgBean.mDayFeedList = new ArrayList<>(rsp.feed_list.i());
        for (VelneliaClient.DayFeedItem dayFeedItem : rsp.feed_list.e()) {
            dayFeedListMsgBean.mDayFeedList.add(new DayFeedConverter().convert(dayFeedItem));
        }
        return dayFeedListMsgBean;
    }
}
