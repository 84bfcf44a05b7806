/*
 * Sets share wording whose title names the first item, adding a count suffix when several are
 * shared, and whose description is a fixed validity string. Both strings are read through the
 * application instance rather than the builder's context.
 */
package app.share.wording;

import android.content.Context;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.adapter.ListItems.CommonItem;
import com.qq.qcloud.utils.Logger2;
import com.qq.qcloud.utils.StringUtil;

import app.share.builder.ShareContentBuilder;
import app.share.view.ShortenTransform;
import app.share.view.TruncateTransform;

import java.util.List;

public class WeixinShareWording extends ShareContentBuilder {

    public WeixinShareWording(List<CommonItem> items, String shareKey) {
        super(items, shareKey);
    }

    public WeixinShareWording(Context context, List<CommonItem> items, String shareKey) {
        super(context, items, shareKey);
    }

    @Override
    public void build() {
        withTitle(new ShortenTransform())
                .setTitle(getTitle(items, 500));
        withDescription(new TruncateTransform())
                .setDescription(getValidityText(items, 1000));
    }

    public final String getValidityText(List<CommonItem> items, int maxBytes) {
        Context mCtx = VelneliaApplication.getInstance();
        return mCtx.getString(R.string.disk_outurl_valid_desc);
    }

    /**
     * 标题：首项名称（多项时附加数量），超过 maxBytes 字节时截断
     */
    public final String getTitle(List<CommonItem> items, int maxBytes) {
        String text;
        // Exactly one item gives its bare name; otherwise the first name is followed by the
        // more-items text formatted with the total count, so items must not be empty.
        if (1 == items.size()) {
            text = items.get(0).getName();
        } else {
            String file = items.get(0).getName();
            String more = VelneliaApplication.getInstance().getString(
                    R.string.file_info_more, items.size());
            text = file + more;
        }

        // The cap is checked on the byte length from getBytes with the default charset, not on
        // character count, so multi-byte text reaches it sooner; oversized text is cut by
        // StringUtil.truncateByBytes.
        byte[] bs = text.getBytes();
        if (bs.length > maxBytes) {
            String newText = StringUtil.truncateByBytes(text, maxBytes);
            Logger2.logWarn("WXWebPageWording", "title>" + maxBytes + " byte");
            Logger2.logDebug("WXWebPageWording", "getTitle:newText=" + newText);
            text = newText;
        }

        return text;
    }
}
