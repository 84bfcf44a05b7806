/*
 * Wraps a link creator and turns its link into a SharePasswordBuilder that pairs the link with a
 * label. init starts the upstream with the same type and forwards its progress and errors
 * unchanged.
 */
package com.qq.qcloud.share.creator;

import com.qq.qcloud.share.ShareException;
import app.share.wording.SharePasswordBuilder;
import app.share4.LinkShareCreator;
import app.share4.ObjectShareCreator;
import app.share4.ShareListener;
import app.share.builder.ShareBuilderBase;

// 包裹现有链接，添加一份说明文字
public class PrefixedShareCreator extends ObjectShareCreator {
    /**
     * Must be non-null, because init calls it without a check.
     */
    public LinkShareCreator upstream;
    public String label;

    public PrefixedShareCreator(LinkShareCreator upstream, String label) {
        this.upstream = upstream;
        this.label = label;
    }

    @Override
    public void init(int type, ShareListener<ShareBuilderBase> callback) {
        super.init(type, callback);
        upstream.init(type, new ShareListener<String>() {
            @Override
            public void onProgress(long progress) {
                setProgress(progress);
            }

            @Override
            public void onError(ShareException e, boolean allowRetry) {
                notifyError(e, allowRetry);
            }

            @Override
            public void success(String path) {
                // The label is attached only here, after the upstream succeeds, so a failed
                // upstream produces no builder.
                notifySuccess(new SharePasswordBuilder(path, label));
            }
        });
    }
}
