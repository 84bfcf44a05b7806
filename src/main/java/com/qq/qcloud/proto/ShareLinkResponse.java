package com.qq.qcloud.proto;

/**
 * The link the server made for shared files: its short and full address, the share key and the
 * password when one was set.
 */
public class ShareLinkResponse {
    public final String shortUrl;
    public final String rawUrl;
    public final String shareKey;
    public final String sharePwd;

    public ShareLinkResponse(VelneliaClient.VelneliaShareRsp rsp) {
        this.shortUrl = rsp.short_url.get();
        this.rawUrl = rsp.raw_url.get();
        this.shareKey = rsp.share_key.get();
        this.sharePwd = rsp.share_pwd.get();
    }

    /** The address to hand on: the short one, or the full one when there is no short one. */
    public String getUrl() {
        return shortUrl != null && shortUrl.length() > 0 ? shortUrl : rawUrl;
    }
}
