/*
 * Builds the text title for a share message from the selected items and the share mode, using
 * string resources for collect and multi-item titles. Non-collect titles longer than 28 characters
 * are shortened around the middle.
 */
package share;

import android.content.res.Resources;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.adapter.ListItems.CommonItem;
import com.qq.qcloud.utils.ListItemUtils;
import com.qq.qcloud.utils.PreferenceUtil;

import java.util.List;

public class ShareTitleHelper {

    public static String buildShareTitle(final List<CommonItem> list, boolean isCollect, Resources res) {
        if (res == null) {
            // Without resources no title can be formatted, so an empty string is returned.
            return "";
        }
        String msgTitle;
        if (isCollect) {
            VelneliaApplication app = VelneliaApplication.getInstance();
            String user = app.getAccountName();
            msgTitle = res.getString(R.string.collect_title, user);
        } else {
            // 如果需要分享的是文件夹
            if (ListItemUtils.isSingleOfKind7(list)) {
                msgTitle = list.get(0).getName();
                // 如果需要分享的是单个文件
            } else if (ListItemUtils.isSingleFileItem(list)) {
                msgTitle = list.get(0).getName();
                // 如果需要分享的是多张图片
            } else if (ListItemUtils.allKind2(list)) {
                String user = PreferenceUtil.getUserNick();
                msgTitle = res.getString(R.string.share_to_qq_summary_multiple_pic, user, list.size());
            } else {
                // The fallback reads the first item's name, so the list must not be empty here;
                // the title names that item and the total count.
                msgTitle = res.getString(R.string.file_name_more_file, list.get(0).getName(), list.size());
            }

            if (msgTitle.length() > 28) {
                // Keeps the first and last 14 characters around an ellipsis. A 40-character title
                // becomes characters 0–13, then "...", then characters 26–39, which is 31
                // characters in all. Collect titles skip this step.
                msgTitle = msgTitle.substring(0, 14) + "..." + msgTitle.substring(msgTitle.length() - 14, msgTitle.length());
            }
        }

        return msgTitle;
    }

}
