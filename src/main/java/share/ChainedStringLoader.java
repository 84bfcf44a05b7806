/*
 * Wraps an upstream LinkShareCreator and remembers the first string it delivers, so later init
 * calls are answered at once from that cached value. On a miss it passes upstream progress and
 * errors on through this creator's own setProgress and notifyError, and stores the value before
 * calling notifySuccess. With no upstream it calls failDefault instead.
 */
package share;

import com.qq.qcloud.share.ShareException;
import app.share4.LinkShareCreator;
import app.share4.ShareListener;

/**
 * 包装另一个Loader，并缓存其结果
 */
public class ChainedStringLoader extends LinkShareCreator {
    public String cachedValue;
    public boolean loaded;
    public LinkShareCreator upstream;

    public ChainedStringLoader(LinkShareCreator upstream) {
        this.upstream = upstream;
        loaded = false;
    }

    @Override
    public void init(int shareType, final ShareListener<String> listener) {
        super.init(shareType, listener);
        // 使用缓存
        if (loaded) {
            // Cached hits go straight to the caller's listener and skip the setProgress/notifySuccess
            // path that fresh loads use.
            listener.success(cachedValue);
            return;
        }

        if (upstream != null) {
            // The wrapping listener feeds upstream events into this creator's notify methods, so
            // callers only ever see this creator, never the upstream one.
            upstream.init(shareType, new ShareListener<String>() {
                @Override
                public void onProgress(long progress) {
                    setProgress(progress);
                }

                @Override
                public void onError(ShareException error, boolean hasPrompted) {
                    notifyError(error, hasPrompted);
                }

                @Override
                public void success(String link) {
                    // loaded is set only here, so an upstream error leaves the cache empty and the
                    // next init asks upstream again; a null link still counts as loaded.
                    loaded = true;
                    cachedValue = link;
                    notifySuccess(link);
                }
            });
        } else {
            failDefault();
        }
    }
}
