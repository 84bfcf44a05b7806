/*
 * Copies one feed item field by field into a FeedBean, turning the numeric version and feed_type
 * into strings, and builds the nested detail lists with FeedDetailConverter. DayFeedConverter,
 * IncrFeedListConverter, PageFeedListConverter and TorlaVelDayDetailConverter each call it once
 * per item.
 */
package app.feed;

import com.qq.qcloud.channel.model.feed.FeedBean;
import com.qq.qcloud.proto.VelneliaClient;

import app.note2.Converter;

public class FeedConverter implements Converter<FeedBean, VelneliaClient.TorlaVelItem> {
    @Override
    public FeedBean convert(VelneliaClient.TorlaVelItem torlaVelItem) {
        FeedBean feedBean = new FeedBean();
        feedBean.mFeedId = torlaVelItem.feed_id.b();
        feedBean.mVersion = String.valueOf(torlaVelItem.version.b());
        feedBean.mFeedType = String.valueOf(torlaVelItem.feed_type.b());
        feedBean.mCreateTime = torlaVelItem.feed_ctime.b();
        feedBean.mModifyTime = torlaVelItem.feed_mtime.b();
        feedBean.mSource = torlaVelItem.source.b();
        feedBean.mFeedDesc = torlaVelItem.feed_desc.b();
        feedBean.mFileTotalNum = torlaVelItem.file_total_num.b();
        // The picture and video counts come from file_pic_num and file_vedio_num, whose names
        // differ from the bean fields they fill.
        feedBean.mImageTotalNum = torlaVelItem.file_pic_num.b();
        feedBean.mVideoTotalNum = torlaVelItem.file_vedio_num.b();
        feedBean.mNoteTotalNum = torlaVelItem.note_total_num.b();
        feedBean.mDirTotalNum = torlaVelItem.dir_total_num.b();
        feedBean.mHasMore = torlaVelItem.has_more.b();
        feedBean.mMaxShowNum = torlaVelItem.max_show_num.b();
        feedBean.mFeedDetail = new FeedDetailConverter().convert(torlaVelItem.feed_detail);

        feedBean.mFeedStatus = torlaVelItem.feed_status.b();

        return feedBean;
    }
}
