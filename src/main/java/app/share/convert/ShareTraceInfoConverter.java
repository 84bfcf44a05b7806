package app.share.convert;

import com.qq.qcloud.channel.model.share.ShareTraceInfoBean;
import com.qq.qcloud.proto.VelneliaClient;

import app.note2.Converter;

/**
 * Copies trace user fields into the bean's slots that the record list reads (name, avatar url,
 * time in seconds); a null info argument throws on the first read.
 */
public class ShareTraceInfoConverter implements Converter<ShareTraceInfoBean, VelneliaClient.TraceUserInfo> {
    @Override
    public ShareTraceInfoBean convert(VelneliaClient.TraceUserInfo info) {
        final ShareTraceInfoBean infoBean = new ShareTraceInfoBean();
        infoBean.count = info.count.b();
        infoBean.fromSource = String.valueOf(info.from_source.b());
        infoBean.headLogoUrl = info.head_logo_url.b();
        infoBean.nickname = info.nickname.b();
        infoBean.ip = String.valueOf(info.ip.b());
        infoBean.opTime = (int) info.op_time.b();
        infoBean.uin = info.uin.b();
        return infoBean;
    }
}
