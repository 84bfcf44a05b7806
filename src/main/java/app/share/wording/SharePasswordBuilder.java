/*
 * Builds text-only wording made of a link followed by the formatted password line.
 */
package app.share.wording;

import com.qq.qcloud.R;

import app.share.builder.ShareBuilderBase;
import app.share.view.TruncateTransform;
import share.ShareEntryUtils;

public class SharePasswordBuilder extends ShareBuilderBase {

    public String link;
    public String password;

    public SharePasswordBuilder(String link, String password) {
        this.link = link;
        this.password = password;
        // build() runs inside the constructor after both fields are set, so the text exists as
        // soon as the object is created.
        build();
    }

    @Override
    public void build() {
        textTransform(new TruncateTransform()).text(link + ShareEntryUtils.formatString(R.string.password_is, password));
    }
}
