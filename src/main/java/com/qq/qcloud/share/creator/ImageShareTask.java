/*
 * Builds share wording in a background job and, when a link creator is attached, waits for its
 * link before reporting. init picks a ShareBuilderBase subclass from isDirect and shareType and
 * calls build in doInBackground. onPostExecute then either reports the builder at once or starts
 * the LinkShareCreator; on its success the link is put in front of the builder's suffix as the
 * content. Progress and errors from the link creator are passed on to this creator's own listener.
 */
package com.qq.qcloud.share.creator;

import android.content.Context;

import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.share.ShareException;
import com.qq.qcloud.utils.AsyncJob;

import java.util.List;

import app.share.builder.ShareBuilderBase;
import app.share4.LinkShareCreator;
import app.share4.ObjectShareCreator;
import app.share4.ShareListener;
import task.TaskRunner;
import app.share.wording.CollectBuilder;
import app.share.wording.QqShareSummaryWording;
import app.share.wording.ShareSummaryWording;
import app.share.wording.WeixinShareWording;

public class ImageShareTask extends ObjectShareCreator {
    public Context context;
    public List<ListItems.CommonItem> items;
    public String text;
    public LinkShareCreator listener;
    public boolean isDirect;
    public int shareType;

    public ImageShareTask(Context context, List<ListItems.CommonItem> items, String text, LinkShareCreator listener, boolean
            isDirect, int shareType) {
        super();
        this.context = context;
        this.items = items;
        this.text = text;
        this.listener = listener;
        this.isDirect = isDirect;
        this.shareType = shareType;
    }


    @Override
    public void init(int sid, final ShareListener<ShareBuilderBase> sl) {
        super.init(sid, sl);
        AsyncJob.execute(new AsyncJob<ShareBuilderBase>() {
            @Override
            public ShareBuilderBase doInBackground(TaskRunner.TaskContext tc) {
                ShareBuilderBase builder = null;
                // isDirect takes priority over shareType; shareType 1, 2 and 3 each select a
                // wording class, and any other value leaves builder null.
                if (isDirect) {
                    builder = new CollectBuilder(context, items, text);
                } else if (shareType == 2) {
                    builder = new QqShareSummaryWording(context, items, text);
                } else if (shareType == 1) {
                    builder = new ShareSummaryWording(context, items, text);
                } else if (shareType == 3) {
                    builder = new WeixinShareWording(context, items, text);
                }

                if (builder != null) {
                    builder.build();
                } else {
                    // An unmatched shareType reports the default failure here and returns null,
                    // which onPostExecute treats as already handled and returns early.
                    failDefault();
                    return null;
                }
                return builder;
            }

            @Override
            public void onPostExecute(TaskRunner.TaskContext tc, final ShareBuilderBase shareBuilder) {
                super.onPostExecute(tc, shareBuilder);
                if (shareBuilder == null) {
                    return;
                }
                if (listener != null) {
                    // shareType 1 maps to channel 2, and every other shareType, including direct
                    // builds, maps to 3.
                    int channel = shareType == 1 ? 2 : 3;
                    listener.init(channel, new ShareListener<String>() {
                        @Override
                        public void onProgress(long addSent) {
                            setProgress(addSent);
                        }

                        @Override
                        public void onError(ShareException error, boolean showToast) {
                            notifyError(error, showToast);
                        }

                        @Override
                        public void success(String link) {
                            // For example, link "L" and suffix "S" give content "LS"; the builder
                            // is reported only after this.
                            shareBuilder.setContent(link + shareBuilder.getSuffix());
                            notifySuccess(shareBuilder);
                        }
                    });
                } else {
                    // Without a link creator the built wording is reported as it is, with no link
                    // added.
                    notifySuccess(shareBuilder);
                }

            }
        });
    }
}
