/*
 * Builds share wording for a link; for type 8 the link text becomes a download-site string
 * formatted around the url, then the title and description pass through the inherited shortening
 * and truncating transforms.
 */
package app.share.wording;

import com.qq.qcloud.R;

import app.share.builder.ShareBuilderBase;
import app.share.view.ShortenTransform;
import app.share.view.TruncateTransform;
import share.ShareEntryUtils;

public class LinkShareWording extends ShareBuilderBase {

    public String title;
    public String description;

    public String url;
    public int type;

    public LinkShareWording(String title, String description, String url, int type) {
        this.title=title;
        this.description=description;
        this.url=url;
        this.type=type;
    }

    @Override
    public void build() {
        // Other types set no link text in this method.
        if (type == 8) {
            String packageUrl = ShareEntryUtils.formatString(R.string.wording_download_site, url);
            setLinkText(packageUrl);
        }

        withTitle(new ShortenTransform()).setTitle(title);
        withDescription(new TruncateTransform()).setDescription(description);
    }
}
