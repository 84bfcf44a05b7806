/*
 * Builds text-only wording from the string given to the constructor, passed through a
 * TruncateTransform; no title is set.
 */
package app.share.wording;

import app.share.builder.ShareBuilderBase;
import app.share.view.TruncateTransform;

/**
 * 仅分享文本
 */
public class ShareTextBuilder extends ShareBuilderBase{

    public String text;

    public ShareTextBuilder(String text) {
        this.text = text;
    }


    @Override
    public void build() {
        textTransform(new TruncateTransform()).text(text);
    }


}
