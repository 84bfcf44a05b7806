/*
 * Fills the title and text of a collect share. The title formats collect_title with the current
 * account name, and the text is the first item's name.
 */
package app.share.wording;

import com.qq.qcloud.adapter.ListItems;

import android.content.Context;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;

import app.share.builder.ShareContentBuilder;
import app.share.view.ShortenTransform;
import app.share.view.TruncateTransform;

import java.util.List;

/**
 * 收集箱分享：标题带上当前账号名，正文为第一个条目的名称
 */

public class CollectBuilder extends ShareContentBuilder {

    public CollectBuilder(Context context, List<ListItems.CommonItem> items, String password) {
        super(context, items, password);
    }

    @Override
    public void build() {
        titleTransform(new ShortenTransform()).title(context.getString(R.string.collect_title, VelneliaApplication.getInstance().getAccountName()));
        // items must hold at least one entry, because get(0) on an empty list throws.
        textTransform(new TruncateTransform()).text(items.get(0).getName());

    }
}
