/*
 * Builds the title and text of a file share from the item list, choosing the wording by the shape
 * of the list: one kind-7 item, one file item, a list where allOfKind2 holds, or anything else,
 * where only a title naming the first item and the count is set. An empty text falls back to a
 * single space. A non-empty password then replaces the whole text with the password line. Both
 * values go through the title and text transforms at the end.
 */
package app.share.wording;

import com.qq.qcloud.adapter.ListItems;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.qq.qcloud.R;
import com.qq.qcloud.utils.DateUtils;
import com.qq.qcloud.utils.ListItemUtils;
import com.qq.qcloud.utils.PreferenceUtil;

import app.share.builder.ShareContentBuilder;
import app.share.view.ShortenTransform;
import app.share.view.TruncateTransform;
import share.ShareEntryUtils;

import java.util.List;

/**
 * items: 文件条目列表
 * password: 文件是否需要密码功能, 如果开启密码功能，则password为需要设置的密码
 */
public class ShareFilesBuilder extends ShareContentBuilder {


    public ShareFilesBuilder(List<ListItems.CommonItem> items, String password) {
        super(items, password);
    }

    public ShareFilesBuilder(Context context, List<ListItems.CommonItem> items, String password) {
        super(context, items, password);
    }

    @Override
    public void build() {
        String text = "";
        String title = "";
        Resources resources = context.getResources();

        // The first matching branch wins, so a single kind-7 item never reaches the single-file
        // checks. Every branch reads items.get(0), so the list must not be empty.
        if (ListItemUtils.isSingleOfKind7(this.items)) {
            title = items.get(0).getName();
            text = resources.getString(R.string.ww_share_file_num,
                    ShareEntryUtils.ensureItemSize((ListItems.DirItem) items.get(0)));

        } else if (ListItemUtils.isSingleFileItem(items)) {
            title = items.get(0).getName();
            if (ListItemUtils.isSingleOfKind(items, 6)) {
                text = ((ListItems.NoteItem) items.get(0)).getNoteAbstract();
            } else if (ListItemUtils.isSingleOfKind(items, 4)) {
                text = ((ListItems.VideoItem) items.get(0)).getDetailText() + "\n" + ((ListItems.VideoItem) items.get(0)).getVideoDesc();
            } else if (ListItemUtils.isSingleOfKind(items, 5)) {
                text = ((ListItems.FileItem) items.get(0)).getDetailText();
            } else if (ListItemUtils.isSingleOfKind(items, 1)) {
                text = ((ListItems.FileItem) items.get(0)).getDetailText();
            } else if (!ListItemUtils.isSingleOfKind(items, 9)) {
                text = ((ListItems.FileItem) items.get(0)).getDetailText();
            }
        } else if (ListItemUtils.allOfKind2(items)) {
            // Example: three items where allOfKind2 holds give ww_share_photo_num formatted with
            // the user nick and 3. The text comes only from the first image's time and location.
            title = resources.getString(R.string.ww_share_photo_num, PreferenceUtil.getUserNick(), this.items.size());
            ListItems.ImageItem imageItem = (ListItems.ImageItem) this.items.get(0);
            long time = imageItem.getTime();
            if (time != 0) {
                text = DateUtils.formatYearMonthDay(time) + "\n";
            }
            String location = imageItem.getLocation();
            if (!TextUtils.isEmpty(location)) {
                text += resources.getString(R.string.ww_share_location, location);
            }
        } else {
            title = resources.getString(R.string.ww_share_file_num_with_name, items.get(0).getName(), items.size());
        }

        // The space is set before the password check, so the text is never empty, and a password
        // still overrides it.
        if (TextUtils.isEmpty(text)) {
            text = " ";
        }

        if (!TextUtils.isEmpty(password)) {
            text = resources.getString(R.string.password_is, password);
        }

        titleTransform(new ShortenTransform()).title(title);
        textTransform(new TruncateTransform()).text(text);

    }
}
