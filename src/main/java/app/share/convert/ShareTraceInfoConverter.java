package app.share.convert;

import com.qq.qcloud.channel.model.share.ShareTraceInfoBean;
import com.qq.qcloud.proto.VelneliaClient;

import app.note2.Converter;

/**
 * Copies trace user fields one to one; a null info argument throws on the first read.
 */
public class ShareTraceInfoConverter implements Converter<ShareTraceInfoBean, VelneliaClient.TraceUserInfo> {
    @Override
    public ShareTraceInfoBean convert(VelneliaClient.TraceUserInfo info) {
        final ShareTraceInfoBean infoBean = new ShareTraceInfoBean();
        infoBean.count = info.count.b();
        infoBean.fromSource = info.from_source.b();
        infoBean.headLogoUrl = info.head_logo_url.b();
        infoBean.nickname = info.nickname.b();
        infoBean.ip = info.ip.b();
        infoBean.opTime = info.op_time.b();
        infoBean.uin = info.uin.b();
        return infoBean;
    }
}
