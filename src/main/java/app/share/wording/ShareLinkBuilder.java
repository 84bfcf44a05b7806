/*
 * Produces link-share wording in two stages. buildLinkMessage first asks the LinkShareCreator for
 * a link and blocks the calling thread up to five seconds waiting for it. It then formats a title
 * and message from the item kinds and that link. build() runs this on the builder's own fields and
 * passes both parts through escape transforms. The listener and the waiting thread share a
 * one-slot array and a latch that either the success or the error callback counts down.
 */
package app.share.wording;

import com.qq.qcloud.adapter.ListItems;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Pair;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.share.ShareException;
import com.qq.qcloud.utils.ListItemUtils;
import com.qq.qcloud.utils.LogUtils;

import app.share.builder.ShareContentBuilder;
import app.share.view.EscapeTransform;
import app.share4.LinkShareCreator;
import app.share4.ShareListener;
import share.ShareTitleHelper;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 链接分享内容：先获取分享链接（最多等待 5 秒），再按条目类型拼装标题和正文。
 * 有密码时标题为空，正文为链接加密码。
 */
public class ShareLinkBuilder extends ShareContentBuilder {

    /**
     * May be null, in which case no link is requested and every message is formatted with an empty
     * link.
     */
    public LinkShareCreator linkProvider;
    public boolean collectMode;

    public Resources resources;

    /**
     * resources is what build() passes to buildLinkMessage for all formatting, separate from the
     * context given to the superclass.
     */
    public ShareLinkBuilder(Context context, List<ListItems.CommonItem> items, String password,
                            boolean collectMode, LinkShareCreator linkProvider, Resources resources) {
        super(context, items, password);
        this.collectMode = collectMode;
        this.linkProvider = linkProvider;
        this.resources = resources;
    }

    @Override
    public void build() {
        Pair<String, String> text = buildLinkMessage(items, collectMode, linkProvider, password, resources);
        titleTransform(new EscapeTransform()).title(text.first);
        textTransform(new EscapeTransform()).text(text.second);
    }


    /**
     * Returns the pair (title, message); outside collect mode a non-empty password leaves the
     * title empty.
     */
    public final Pair<String, String> buildLinkMessage(List<ListItems.CommonItem> items, boolean collectMode, LinkShareCreator linkProvider, String password, Resources res) {
        String message = "";
        String title = "";
        String shareLink = "";

        // 生成链接
        if (linkProvider != null) {
            // A one-element array lets the anonymous listener store the link where the enclosing
            // method can read it after waiting.
            final String[] link = {""};
            final CountDownLatch latch = new CountDownLatch(1);
            final long startTime = System.currentTimeMillis();

            // Both onError and success count the latch down, so the wait below ends as soon as
            // either callback arrives.
            linkProvider.init(8, new ShareListener<String>() {
                @Override
                public void onProgress(long progress) {

                }

                @Override
                public void onError(ShareException error, boolean needUpdate) {
                    latch.countDown();
                    LogUtils.logInfo("OtherWording", "get share link error: " + error.toString());
                }

                @Override
                public void success(String t) {
                    link[0] = t;
                    latch.countDown();
                    LogUtils.logInfo("OtherWording", "get share link success, spentTime:" + (System.currentTimeMillis() - startTime));
                }
            });
            try {
                // The boolean result of await is not checked. After 5000 ms, or on interruption,
                // the method continues with whatever link has been stored, which is empty unless
                // success already ran.
                latch.await(5000, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                LogUtils.logErrorThrowable("OtherWording", "get share link timeout !!", e);
            }
            shareLink = link[0];
        }

        // 生成文案
        if (collectMode) {
            title = ShareTitleHelper.buildShareTitle(items, true, res);
            message = res.getString(R.string.collect_desc, VelneliaApplication.getInstance().getAccountName(), shareLink);
        } else {
            String subject;
            // Checks run in order and the first match picks the subject and message, so
            // single-item kinds are tested before the multi-item cases. The last branch covers any
            // remaining list, naming it after the first item and the count.
            if (ListItemUtils.isSingleOfKind(items, 2)) {// 单张图片
                subject = res.getString(R.string.wording_share_link_pic_subject);
                message = res.getString(R.string.wording_share_link_pic_text, shareLink);
            } else if (ListItemUtils.isSingleOfKind(items, 6)) {// 单篇笔记
                subject = res.getString(R.string.wording_share_link_note_subject);
                message = res.getString(R.string.wording_share_link_note_text, items.get(0).getName(), shareLink);
            } else if (ListItemUtils.isSingleOfKind(items, 3)) {// 单篇文章
                subject = res.getString(R.string.wording_share_link_article_subject);
                message = res.getString(R.string.wording_share_link_article_text, items.get(0).getName(), shareLink);
            } else if (ListItemUtils.isSingleOfKind(items, 7)) {
                subject = res.getString(R.string.wording_share_link_files_subject);
                message = res.getString(R.string.wording_share_link_files_text, items.get(0).getName(), shareLink);
            } else if (ListItemUtils.isSingleFileItem(items)) {// 单个文件
                subject = res.getString(R.string.wording_share_link_file_subject, items.get(0).getName());
                // Casts the item to FileItem to add its detail text as a third format argument.
                message = res.getString(R.string.wording_share_link_file_text, items.get(0).getName(), shareLink, ((ListItems.FileItem) items.get(0)).getDetailText());
            } else if (ListItemUtils.allOfKind2(items)) {// 多张图片
                subject = res.getString(R.string.wording_share_link_pics_subject);
                message = res.getString(R.string.wording_share_link_pics_text, shareLink);
            } else if (ListItemUtils.allKind4(items)) {// 多个视频
                subject = res.getString(R.string.wording_share_link_videos_subject);
                String name = res.getString(com.qq.qcloud.R.string.share_multivideo_name, items.get(0).getName(), items.size());
                message = res.getString(R.string.wording_share_link_files_text, name, shareLink);
            } else {// 其他情况
                subject = res.getString(R.string.wording_share_link_files_subject);
                String name = res.getString(com.qq.qcloud.R.string.share_multifile_name, items.get(0).getName(), items.size());
                message = res.getString(R.string.wording_share_link_files_text, name, shareLink);
            }
            // 密码
            if (!TextUtils.isEmpty(password)) {
                message = shareLink + res.getString(R.string.password_is, password);
            } else {
                title = subject;
            }
        }
        return new Pair<String, String>(title, message);
    }
}
