/*
 * Builds the title and description for sharing a list of items, choosing the text by what the list
 * holds. A single kind-7 directory shows its name and an entry count, and a single file item shows
 * its name plus detail for its kind. Lists that are all kind 2 or all kind 4 get a count title
 * plus the first item's date and location, and other lists show the first name with the total. A
 * set password replaces the description, and long titles are cut down before both pass through the
 * inherited transforms.
 */
package app.share.wording;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.qq.qcloud.R;
import com.qq.qcloud.adapter.ListItems.CommonItem;
import com.qq.qcloud.adapter.ListItems.DirItem;
import com.qq.qcloud.adapter.ListItems.FileItem;
import com.qq.qcloud.adapter.ListItems.ImageItem;
import com.qq.qcloud.adapter.ListItems.NoteItem;
import com.qq.qcloud.adapter.ListItems.VideoItem;
import com.qq.qcloud.utils.DateUtils;
import com.qq.qcloud.utils.ListItemUtils;

import app.share.builder.ShareContentBuilder;
import app.share.view.ShortenTransform;
import app.share.view.TruncateTransform;
import share.ShareEntryUtils;

import java.util.List;

/**
 * 分享内容 Builder
 */
public class ShareSummaryWording extends ShareContentBuilder {
    public ShareSummaryWording(Context context, List<CommonItem> items, String shareKey) {
        super(context, items, shareKey);
    }

    @Override
    public void build() {
        Resources res = context.getResources();
        String desc, title = "";
        if (ListItemUtils.isSingleOfKind7(items)) {
            DirItem dir = (DirItem) items.get(0);
            // The count comes from ShareEntryUtils.ensureItemSize on the directory and is
            // formatted into the file-number string.
            int count = ShareEntryUtils.ensureItemSize(dir);
            desc = ShareEntryUtils.formatString(R.string.ww_share_file_num, count);
            title = items.get(0).getName();
        } else {
            String subTxt = "";
            if (ListItemUtils.isSingleFileItem(items)) {
                title = items.get(0).getName();
                if (ListItemUtils.isSingleOfKind(items, 6)) {
                    NoteItem note = (NoteItem) items.get(0);
                    subTxt = note.getSummary();
                } else if (ListItemUtils.isSingleOfKind(items, 4)) {
                    VideoItem temp = (VideoItem) items.get(0);
                    subTxt = temp.getDetailText() + "\n" + temp.getDurationText();
                } else if (ListItemUtils.isSingleOfKind(items, 5)) {
                    subTxt = ((FileItem) items.get(0)).getDetailText();
                } else {
                    // Among the other single items, kind 1 and every kind except 9 take the
                    // FileItem detail text; kind 9 leaves subTxt empty.
                    if (ListItemUtils.isSingleOfKind(items, 1)) {
                        subTxt = ((FileItem) items.get(0)).getDetailText();
                    } else if (!ListItemUtils.isSingleOfKind(items, 9)) {
                        subTxt = ((FileItem) items.get(0)).getDetailText();
                    }
                }
                desc = subTxt;
            } else if (ListItemUtils.allKind2(items)) {
                title = context.getString(R.string.wx_share_photo_text_num, items.size());
                ImageItem img = (ImageItem) items.get(0);
                long takenTime = img.getTakenTime();
                String location = img.getLocation();
                // A taken time of 0 counts as unknown and is skipped; the newline separates the
                // date from the location line that may follow.
                if (0 != takenTime) {
                    subTxt = DateUtils.formatYearMonthDay(takenTime)
                            + "\n";
                }
                if (!TextUtils.isEmpty(location)) {
                    subTxt += context.getString(R.string.ww_share_location,
                            location);
                }
                desc = subTxt;
            } else if (ListItemUtils.allKind4(items)) {
                title = context.getString(R.string.wx_share_video_text_num, items.size());
                VideoItem videoItem = (VideoItem) items.get(0);
                long takenTime = videoItem.getTakenTime();
                String location = videoItem.getLocationName();
                if (0 != takenTime) {
                    subTxt = DateUtils.formatYearMonthDay(takenTime)
                            + "\n";
                }
                if (!TextUtils.isEmpty(location)) {
                    subTxt += context.getString(R.string.ww_share_location,
                            location);
                }
                desc = subTxt;
            } else {
                // Mixed lists leave desc empty, so it falls back to a single space below.
                title = context.getString(R.string.ww_share_file_num_with_name, items.get(0).getName(), items.size());
                desc = subTxt;
            }
        }
        // An empty description becomes a single space, so without a password the description
        // passed on is never empty.
        String text = "";
        if (!TextUtils.isEmpty(desc)) {
            text = desc;
        } else {
            text = " ";
        }
        if(!TextUtils.isEmpty(password)) {
            text = res.getString(R.string.password_is, password);
        }
        // Example: a 40-character title keeps characters 0 to 14 and 25 to 39, giving 15 + 3 + 15
        // = 33 characters.
        if (title.length() > 30) {
            String partBefor = title.substring(0, 15);
            String partAfter = title.substring(title.length() - 15);
            title = partBefor + "..." + partAfter;
        }

        withTitle(new ShortenTransform()).setTitle(title);
        withDescription(new TruncateTransform()).setDescription(text);
    }
}
