/*
 * Builds a ShareResponse from a share reply; a null reply gives a response with every field left
 * at its default.
 */
package app.share.convert;

import com.qq.qcloud.channel.model.share.ShareResponse;
import com.qq.qcloud.proto.VelneliaClient;

import app.note2.Converter;

public class ShareConverter implements Converter<ShareResponse, VelneliaClient.VelneliaShareRsp> {
    @Override
    public ShareResponse convert(VelneliaClient.VelneliaShareRsp shareRsp) {
        final ShareResponse response = new ShareResponse();
        if (shareRsp != null) {
            response.rawUrl = shareRsp.raw_url.b();
            // shareUrl is the raw url; the short url is kept only in shortUrl.
            response.shareUrl = response.rawUrl;
            response.shareCount = shareRsp.share_cnt.b();
            response.shareKey = shareRsp.share_key.b();
            response.shareName = shareRsp.share_name.b();
            response.sharePwd = shareRsp.share_pwd.b();
            response.shortUrl = shareRsp.short_url.b();
            // Nested auth info goes through ShareAuthInfoConverter, which reads it without a null
            // check.
            response.authInfo = new ShareAuthInfoConverter().convert(shareRsp.velnelia_share_auth_info);
        }
        return response;
    }
}
