/*
 * Builds a group share whose text is the given content and whose title depends on whether a group
 * name was passed.
 */
package app.share.wording;

import android.text.TextUtils;

import com.qq.qcloud.R;

import app.share.builder.ShareBuilderBase;
import app.share.view.ShortenTransform;
import app.share.view.TruncateTransform;
import share.ShareEntryUtils;

public class GroupShareBuilder extends ShareBuilderBase {

    public String content;
    public String groupName;

    /**
     * The username argument is stored as groupName, which picks the title in build().
     */
    public GroupShareBuilder(String content, String username) {
        this.content = content;
        this.groupName = username;
    }

    @Override
    public void build() {
        String title = ShareEntryUtils.getString2(R.string.group_share_title);
        // A null or empty name keeps the generic group_share_title; otherwise
        // user_group_share_title is formatted with the name.
        if (!TextUtils.isEmpty(groupName)) {
            title = ShareEntryUtils.formatString(R.string.user_group_share_title, groupName);
        }
        titleTransform(new ShortenTransform()).title(title);
        textTransform(new TruncateTransform()).text(content);
    }
}
