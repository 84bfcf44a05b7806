/*
 * Turns an incremental notice list response into a NoticeListBean, returning null for a null
 * response and copying the overflow, finish and server version values unchanged.
 */
package notice;

import app.note2.Converter;
import com.qq.qcloud.channel.model.notice.NoticeListBean;
import com.qq.qcloud.proto.VelneliaClient;

import java.util.ArrayList;

/**
 * 消息中心/公告搞的converter
 */
public class NoticeListConverter implements Converter<NoticeListBean, VelneliaClient.VelneliaIncrGetNoticeListMsgRsp> {

    @Override
    public NoticeListBean convert(VelneliaClient.VelneliaIncrGetNoticeListMsgRsp p) {
        if (p == null) {
            return null;
        }
        NoticeListBean bean = new NoticeListBean();
        bean.mIsOverflow = p.overflow_flag.b();
        bean.mFinishFlag = p.finish_flag.b();
        bean.mServerVersion = p.server_version.b();
        // Sized by notice_list.i(), then filled in response order, one NoticeItemConverter per
        // element.
        bean.mNoticeBeanList = new ArrayList<>(p.notice_list.i());
        for (VelneliaClient.NoticeItem item : p.notice_list.e()) {
            NoticeItemConverter converter = new NoticeItemConverter();
            bean.mNoticeBeanList.add(converter.convert(item));
        }
        return bean;
    }
}
