/*
 * Holds one share's key, password and Qzone flag, and fetches its link data from ShareLinkService
 * when first asked. The first load call issues renewShareLink, stores link, raw URL, summary, text
 * and thumbnail from the reply, and sets loaded so that later loads answer from those fields. Four
 * inner creators (link, thumbnail, text, title) give share channels this data through the share4
 * creator types, and each hands its listener to one of the load methods. The title creator wraps
 * the result in a ShareTextBuilder, which combines summary, text and password for the channel
 * type.
 */
package share;

import com.qq.qcloud.R;
import com.qq.qcloud.share.ShareException;
import com.qq.qcloud.share.service.ShareLinkService;
import app.share.builder.ShareBuilderBase;
import app.share4.BytesShareCreator;
import app.share4.LinkShareCreator;
import app.share4.ObjectShareCreator;
import app.share4.ShareListener;
import app.share4.TextShareCreator;

/**
 * 按需请求分享链接信息并缓存，供各分享渠道的加载器使用
 */
public class ShareLinkSession2 {
    /**
     * These three are sent unchanged with every renewShareLink request.
     */
    public String shareKey;
    public String sharePassword;
    public boolean shareToQzone;

    /**
     * link, rawUrl, summary, text and thumbBytes are written together from one successful reply.
     */
    public String link;
    public String rawUrl;

    public String summary;
    public String text;
    public byte[] thumbBytes;

    public LinkShareCreator linkLoader;
    public BytesShareCreator thumbLoader;
    public ObjectShareCreator titleLoader;
    public TextShareCreator textLoader;

    /**
     * Set only in the success callback and never reset, so the first reply serves every later
     * load, even one with a different shareType. Loads made while a request is still pending each
     * send their own request.
     */
    public boolean loaded;

    public ShareLinkSession2(boolean shareToQzone, String shareKey, String sharePassword) {
        this.shareToQzone = shareToQzone;
        this.shareKey = shareKey;
        this.sharePassword = sharePassword;
        this.loaded = false;
        this.linkLoader = new ShareLinkLoader();
        this.thumbLoader = new ThumbLoader();
        this.textLoader = new ShareTextLoader();
        this.titleLoader = new ShareTitleLoader();
    }

    /**
     * Answers from the cached link when loaded; otherwise requestShare with requestType 0 delivers
     * linkUrl from a fresh reply.
     */
    public final void loadLink(final int shareType, final ShareListener<String> listener) {
        if (loaded) {
            listener.success(link);
        } else {
            requestShare(shareType, 0, listener);
        }
    }

    /**
     * Same pattern as loadLink, with requestType 1 selecting rawUrl.
     */
    public final void loadRawUrl(final int shareType, final ShareListener<String> listener) {
        if (loaded) {
            listener.success(rawUrl);
        } else {
            requestShare(shareType, 1, listener);
        }
    }

    /**
     * Same pattern, with requestType 2 selecting text.
     */
    public final void loadText(final int shareType, final ShareListener<String> listener) {
        if (loaded) {
            listener.success(text);
        } else {
            requestShare(shareType, 2, listener);
        }
    }

    /**
     * Same pattern, with requestType 3 selecting thumbBytes; this is why requestShare takes a raw
     * ShareListener.
     */
    public final void loadThumbBytes(final int shareType, final ShareListener<byte[]> listener) {
        if (loaded) {
            listener.success(thumbBytes);
        } else {
            requestShare(shareType, 3, listener);
        }
    }

    /**
     * requestType chooses which reply field reaches listener.success: 0 link, 1 raw URL, 2 text, 3
     * thumbnail.
     */
    public final void requestShare(final int shareType, final int requestType, final ShareListener listener) {
        ShareLinkService service = ShareEntryUtils.getShareLinkService();
        service.renewShareLink(shareType, shareKey, shareToQzone, sharePassword, new ShareLinkService.RenewalShareCallback() {
            @Override
            public void onRenewalSucceeded(int errcode, String linkUrl, String rawUrl, String summary, String text, String encryptedKey, byte[] thumbBytes, String dirKey) {
                ShareLinkSession2.this.link = linkUrl;
                ShareLinkSession2.this.rawUrl = rawUrl;
                ShareLinkSession2.this.summary = summary;
                ShareLinkSession2.this.text = text;
                ShareLinkSession2.this.thumbBytes = thumbBytes;
                // loaded is set before the listener runs, so a listener that calls back into a
                // load method gets the cached values without a second request.
                loaded = true;

                // 0：链接，1：原始链接，2：文本，3：缩略图
                switch (requestType) {
                    case 0:
                        listener.success(linkUrl);
                        break;
                    case 1:
                        listener.success(rawUrl);
                        break;
                    case 2:
                        listener.success(text);
                        break;
                    case 3:
                        listener.success(thumbBytes);
                        break;
                }
            }

            @Override
            public void onRenewalFailed(String errMsg) {
                // Failures carry code -10 with hasPrompted false. Fields and loaded stay
                // untouched, so the next load retries the request.
                listener.onError(new ShareException(errMsg, -10), false);
            }
        });
    }

    // ============================================getter=============================================


    public LinkShareCreator getLinkLoader() {
        return linkLoader;
    }

    public BytesShareCreator getThumbLoader() {
        return thumbLoader;
    }

    public ObjectShareCreator getTitleLoader() {
        return titleLoader;
    }

    public TextShareCreator getTextLoader() {
        return textLoader;
    }

    /**
     * Channels 2 and 3 receive the link itself; every other channel receives the raw URL from the
     * same response.
     */
    public class ShareLinkLoader extends LinkShareCreator {

        @Override
        public void init(int shareType, ShareListener<String> listener) {
            super.init(shareType, listener);
            // A null listener returns before any request, leaving only the base init's effect.
            if (listener == null) return;
            // 2、3 为微信及朋友圈
            if (shareType == 2 || shareType == 3) {
                loadLink(shareType, listener);
            } else {
                loadRawUrl(shareType, listener);
            }
        }
    }

    /**
     * Delivers thumbBytes through loadThumbBytes after the base init.
     */
    public class ThumbLoader extends BytesShareCreator {

        @Override
        public void init(int shareType, ShareListener<byte[]> listener) {
            super.init(shareType, listener);
            if (listener == null) return;
            loadThumbBytes(shareType, listener);
        }
    }

    /**
     * Delivers the reply's text through loadText after the base init.
     */
    public class ShareTextLoader extends TextShareCreator {
        @Override
        public void init(int shareType, ShareListener<String> listener) {
            super.init(shareType, listener);
            if (listener == null) return;
            loadText(shareType, listener);
        }
    }

    /**
     * Builds title and description once the value the channel needs (link or raw URL) is
     * available, then hands the builder to the base listener.
     */
    public class ShareTitleLoader extends ObjectShareCreator {
        @Override
        public void init(final int shareType, ShareListener<ShareBuilderBase> listener) {
            super.init(shareType, listener);
            if (listener == null) return;
            // Here the choice between link and raw URL uses isWxShareScene, whereas
            // ShareLinkLoader tests shareType 2 or 3 directly.
            if (WxShareHelper.isWxShareScene(shareType)) {
                // 微信场景：先取链接
                loadLink(shareType, new ShareListener<String>() {
                    @Override
                    public void onProgress(long progress) {
                        // Progress and errors are passed on through this creator's own notify
                        // methods.
                        setProgress(progress);
                    }

                    @Override
                    public void onError(ShareException error, boolean hasPrompted) {
                        notifyError(error, hasPrompted);
                    }

                    @Override
                    public void success(String link) {
                        // The string passed on is the link here and the raw URL in the other
                        // branch; ShareTextBuilder treats it as text for its type.
                        ShareBuilderBase builder = new ShareTextBuilder(shareType, link);
                        // build runs before notifySuccess, so the listener receives a builder
                        // whose title and description are already set.
                        builder.build();
                        notifySuccess(builder);
                    }
                });
            } else {
                // 其他场景：先取原始链接
                loadRawUrl(shareType, new ShareListener<String>() {
                    @Override
                    public void onProgress(long progress) {
                        setProgress(progress);
                    }

                    @Override
                    public void onError(ShareException error, boolean hasPrompted) {
                        notifyError(error, hasPrompted);
                    }

                    @Override
                    public void success(String rawUrl) {
                        ShareBuilderBase builder = new ShareTextBuilder(shareType, rawUrl);
                        builder.build();
                        notifySuccess(builder);
                    }
                });

            }
        }
    }

    /**
     * 按分享渠道组装标题与描述
     */
    public class ShareTextBuilder extends ShareBuilderBase {
        /**
         * type is the channel id that build switches on; text is the link or raw URL chosen by
         * ShareTitleLoader.
         */
        public int type;
        public String text;

        public ShareTextBuilder(int type, String text) {
            this.type = type;
            this.text = text;
        }

        @Override
        public void build() {
            // WeChat scenes use the summary as title; the description stays empty unless the password
            // is set, in which case it is text plus the formatted password.
            if (WxShareHelper.isWxShareScene(type)) {
                setTitle(ShareLinkSession2.this.summary);
                // The description is cleared first, so with no password WeChat scenes send an
                // empty description.
                setDescription("");
                if (ShareEntryUtils.isNotEmpty(ShareLinkSession2.this.sharePassword)) {
                    setDescription(text + ShareEntryUtils.formatString(R.string.password_is, ShareLinkSession2.this.sharePassword));
                }
            } else {
                // Types not listed here (such as 4 or 6) get no title or description from this
                // switch; type 7 gets only a description.
                switch (type) {
                    case 0:
                    case 1:
                        String title = ShareEntryUtils.getString2(R.string.share_to_qq_title);
                        setTitle(title);
                        setDescription(ShareLinkSession2.this.summary);
                        break;
                    case 8:
                    case 5:
                        setTitle(ShareLinkSession2.this.summary);
                        setDescription(ShareEntryUtils.formatString(R.string.wording_download_site, text));
                        break;
                    case 7:
                        setDescription(text);
                        break;
                }


                // Example: type 0 with a password replaces the summary description with
                // password_is_in_same_row. Type 5 keeps wording_download_site(text) and then
                // appends password_is.
                if (ShareEntryUtils.isNotEmpty(ShareLinkSession2.this.sharePassword)) {
                    switch (type) {
                        case 0:
                        case 1:
                            setDescription(ShareEntryUtils.formatString(R.string.password_is_in_same_row, ShareLinkSession2.this.sharePassword));
                            break;
                        case 5:
                        case 8:
                        case 7:
                            // This appends to the description set by the first switch, so the
                            // download wording or the text is kept ahead of the password.
                            setDescription(getDescription() + ShareEntryUtils.formatString(R.string.password_is, ShareLinkSession2.this.sharePassword));
                            break;
                        case 4:
                            // Type 4 reaches this case only when isWxShareScene(4) is false; its
                            // description is then built from text plus the password.
                            setDescription(text + ShareEntryUtils.formatString(R.string.password_is, ShareLinkSession2.this.sharePassword));
                            break;
                    }

                }
            }
        }
    }

}
