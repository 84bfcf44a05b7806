/*
 * Builds a share summary object for the items, optionally with a link. When a link creator is
 * given, init starts it with the same type, forwards its progress and errors, and builds the
 * summary with the returned URL. Without a link creator, the summary is built at once with a null
 * URL. Building runs in a background job, and the built builder is reported from its post-execute
 * step.
 */
package com.qq.qcloud.share.creator;

import android.content.Context;

import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.share.ShareException;
import com.qq.qcloud.utils.AsyncJob;
import app.share.wording.ShareSummaryBuilder;
import app.share4.LinkShareCreator;
import app.share4.ObjectShareCreator;
import app.share4.ShareListener;
import app.share.builder.ShareBuilderBase;
import share.ShareEntryUtils;
import task.TaskRunner;

import java.util.List;

// 构造分享信息对象，有链接生成器时先获取分享链接
public class ShareInfoCreator extends ObjectShareCreator {
    public Context context;
    public List<ListItems.CommonItem> items;
    public String title;
    public boolean isPublic;
    /**
     * Despite the name, this is the upstream link creator, not the result listener; null means no
     * link is fetched.
     */
    public LinkShareCreator callback;

    public ShareInfoCreator(Context context, List<ListItems.CommonItem> items, String title, boolean isPublic, LinkShareCreator callback) {
        this.context = context;
        this.items = items;
        this.title = title;
        this.isPublic = isPublic;
        this.callback = callback;
    }

    @Override
    public void init(int type, ShareListener<ShareBuilderBase> callback) {
        super.init(type, callback);
        // this.callback is the link creator field, separate from the callback parameter that was
        // handed to super.init.
        if (this.callback != null) {// 需要链接
            this.callback.init(type, new ShareListener<String>() {
                @Override
                public void onProgress(long progress) {
                    setProgress(progress);
                }

                @Override
                public void onError(ShareException e, boolean allowRetry) {
                    notifyError(e, allowRetry);
                }

                @Override
                public void success(String url) {
                    createShareInfo(type, url);
                }
            });
        } else {
            createShareInfo(type, null);
        }
    }

    public final void createShareInfo(final int type, final String shareUrl) {
        AsyncJob.execute(new AsyncJob<ShareBuilderBase>() {
            @Override
            public ShareBuilderBase doInBackground(TaskRunner.TaskContext taskContext) {
                // The title flag passed to the builder is true only when ShareEntryUtils reports
                // the title as non-empty; the share type and URL are passed in unchanged.
                ShareBuilderBase builder = new ShareSummaryBuilder(context, items, title, type, isPublic, ShareEntryUtils.isNotEmpty(title), shareUrl);
                builder.build();
                return builder;
            }

            @Override
            public void onPostExecute(TaskRunner.TaskContext taskContext, ShareBuilderBase shareBuilderBase) {
                super.onPostExecute(taskContext, shareBuilderBase);
                notifySuccess(shareBuilderBase);
            }
        });
    }
}
