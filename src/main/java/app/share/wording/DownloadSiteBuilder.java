/*
 * Builds a download share from the constructor's values. The title is used as passed, and the text
 * formats wording_download_site with the link.
 */
package app.share.wording;

import com.qq.qcloud.R;

import app.share.builder.ShareBuilderBase;
import app.share.view.IdentityTransform;
import app.share.view.ShortenTransform;
import share.ShareEntryUtils;

public class DownloadSiteBuilder extends ShareBuilderBase {

    public String title;
    public String site;
    /**
     * Set from the constructor's fileType argument; build() does not read it.
     */
    public int sourceType;

    /**
     * 创建下载分享内容
     *
     * @param title    分享标题
     * @param site     分享下载链接
     * @param fileType 文件类型
     */
    public DownloadSiteBuilder(String title, String site, int fileType) {
        this.title = title;
        this.site = site;
        this.sourceType = fileType;
    }

    @Override
    public void build() {
        // Both transforms are set before title() and text() are called, the same order the chained
        // calls in the sibling builders keep.
        titleTransform(new ShortenTransform());
        textTransform(new IdentityTransform());

        title(title);
        text(ShareEntryUtils.formatString(R.string.wording_download_site, site));

    }
}
