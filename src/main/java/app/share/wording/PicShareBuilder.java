/*
 * Builds a picture share from two fixed string resources, one for the title and one for the text,
 * with no per-item data.
 */
package app.share.wording;

import com.qq.qcloud.R;

import app.share.builder.ShareBuilderBase;
import app.share.view.ShortenTransform;
import app.share.view.TruncateTransform;
import share.ShareEntryUtils;

public class PicShareBuilder extends ShareBuilderBase {
    @Override
    public void build() {
        titleTransform(new ShortenTransform()).title(ShareEntryUtils.getString2(R.string.wording_share_pic_subject));
        textTransform(new TruncateTransform()).text(ShareEntryUtils.getString2(R.string.wording_share_pic_text));
    }
}
