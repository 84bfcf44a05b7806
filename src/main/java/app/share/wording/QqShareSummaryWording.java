/*
 * Picks one summary line for the shared items by testing, in order, a single item of kind 6 or 3,
 * any other single item, a list whose items are all kind 2, and any other multiple list. That
 * summary becomes the title unless a password is set, in which case the title shows the password
 * instead. The description is set to an empty string.
 */
package app.share.wording;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.qq.qcloud.R;
import com.qq.qcloud.adapter.ListItems.CommonItem;
import com.qq.qcloud.utils.ListItemUtils;
import com.qq.qcloud.utils.PreferenceUtil;

import app.share.builder.ShareContentBuilder;
import app.share.view.ShortenTransform;
import app.share.view.TruncateTransform;

import java.util.List;

public class QqShareSummaryWording extends ShareContentBuilder {
    public QqShareSummaryWording(Context context, List<CommonItem> items, String shareKey) {
        super(context, items, shareKey);
    }

    @Override
    public void build() {
        Resources res = context.getResources();
        String title, summary;
        // Order matters here: single items of kind 6 and 3 show their bare name, so they must be
        // tested before the general single-item case below.
        if (ListItemUtils.isSingleOfKind(items, 6)) {
            summary = items.get(0).getName();
        } else if (ListItemUtils.isSingleOfKind(items, 3)) {
            summary = items.get(0).getName();
        } else if (items.size() == 1) {
            summary = res.getString(R.string.share_to_qq_summary_single_file, items.get(0).getName());
        } else if (ListItemUtils.allKind2(items)) {
            summary = res.getString(R.string.share_to_qq_summary_multiple_pic,
                    PreferenceUtil.getUserNick(), items.size());
        } else {
            summary = res.getString(R.string.share_to_qq_summary_multiple_file,
                    items.get(0).getName(), items.size());
        }

        title = summary;
        if(!TextUtils.isEmpty(password)) {
            title = res.getString(R.string.password_is, password);
        }

        withTitle(new ShortenTransform()).setTitle(title);
        withDescription(new TruncateTransform()).setDescription("");
    }
}
