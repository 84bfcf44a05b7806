/*
 * Builds a ShareListResponse from a share list reply: the counts are copied and each entry is
 * converted in order by ShareLinkItemConverter.
 */
package app.share.convert;

import com.qq.qcloud.channel.model.meta.ShareLinkItemBean;
import com.qq.qcloud.channel.model.share.ShareListResponse;
import com.qq.qcloud.proto.VelneliaClient;

import app.note2.Converter;

import java.util.ArrayList;
import java.util.List;

public class ShareListConverter implements Converter<ShareListResponse, VelneliaClient.VelneliaShareListMsgRsp> {
    @Override
    public ShareListResponse convert(VelneliaClient.VelneliaShareListMsgRsp rsp) {
        final ShareListResponse response = new ShareListResponse();
        response.expireSoonCount = rsp.expired_time_link_count.b();
        response.privateCount = rsp.private_num.b();
        // The total is narrowed to int for totalCount.
        response.totalCount = (int) rsp.total.b();
        final List<ShareLinkItemBean> list = new ArrayList<>();
        // One converter is reused for every entry, since convert keeps no state between calls.
        ShareLinkItemConverter shareLinkItemConverter = new ShareLinkItemConverter();
        for (int i = 0; i < rsp.item.e().size(); ++i) {
            list.add(shareLinkItemConverter.convert(rsp.item.e().get(i)));
        }
        // A reply with no entries gives an empty list, never null.
        response.items = list;

        return response;
    }
}
