/*
 * Builds share wording in one of two layouts chosen by mode. Mode 0 uses a ShareTitleHelper title
 * and item-derived text. Mode 1 uses either that title or a fixed QQ title, plus a QQ-style
 * summary. In both, the text is the optional prefix followed either by a password line, when
 * hasPassword is set, or by the item description. Any other mode value sets only the transforms
 * and no title or text. buildItemText and buildQqSummary derive the description from the first
 * item and the kinds of the whole list.
 */
package app.share.wording;

import com.qq.qcloud.adapter.ListItems;

import android.content.Context;
import android.text.TextUtils;

import com.qq.qcloud.R;
import com.qq.qcloud.utils.DateUtils;
import com.qq.qcloud.utils.ListItemUtils;
import com.qq.qcloud.utils.PreferenceUtil;

import app.share.builder.ShareContentBuilder;
import app.share.view.IdentityTransform;
import app.share.view.ShortenTransform;
import share.ShareEntryUtils;
import share.ShareTitleHelper;

import java.util.List;

/**
 * 分享文案由自定义前缀部分和文件描述部分组成。
 * mode 为 0 时生成普通分享文案，为 1 时生成分享到 QQ 的文案；
 * 有密码时描述部分替换为密码。
 */
public class ShareSummaryBuilder extends ShareContentBuilder {

    public boolean preferTitle;
    /**
     * Decides the password layout independently of the password string; when true, password is
     * formatted into the text as given.
     */
    public boolean hasPassword;
    public String prefix;
    public int mode ;
    public ShareSummaryBuilder(Context context, List<ListItems.CommonItem> items,
                               String password, int mode, boolean preferTitle, boolean hasPassword, String prefix) {
        super(context, items, password);
        this.mode = mode ;
        this.preferTitle = preferTitle;
        this.hasPassword = hasPassword;
        this.prefix = prefix;
    }

    @Override
    public void build() {
        // Transforms are registered before any title() or text() call in either mode branch.
        titleTransform(new ShortenTransform());
        textTransform(new IdentityTransform());

        String filePrefix = "";
        // A null prefix becomes an empty string, so concatenation does not put the text "null" in
        // front of the description.
        if (!TextUtils.isEmpty(prefix)) {
            filePrefix = prefix;
        }

        if (mode == 0){
            title(buildShareLinkText(items, preferTitle));
            if (hasPassword) {
                text(filePrefix + context.getString(R.string.password_is, password));
            } else {
                text(filePrefix + buildItemText(items, preferTitle));
            }
        }
        else if (mode  == 1){
            if (preferTitle) {
                title(buildShareLinkText(items, true));
            } else {
                title(context.getString(R.string.share_to_qq_title));
            }
            // Mode 1 uses password_is_in_same_row instead of mode 0's password_is.
            if (hasPassword) {
                text(filePrefix + context.getString(R.string.password_is_in_same_row, this.password));
            } else {
                text(filePrefix + buildQqSummary(items, preferTitle));
            }
        }
    }

    /**
     * With preferTitle the first item's name is returned as is. Otherwise the kind-based
     * description is built, and an empty result becomes a single space. Example: if the allOfKind2
     * branch is taken and the first image has time 0 and an empty location, ret stays empty and
     * becomes " ".
     */
    public final String buildItemText(List<ListItems.CommonItem> items, boolean preferTitle) {
        ListItems.CommonItem item = items.get(0);
        String ret = "";

        if (preferTitle) {
            ret = item.getName();
        } else {
            if (ListItemUtils.isSingleOfKind7(this.items)) {
                ret = ShareEntryUtils.formatString(R.string.ww_share_file_num, ShareEntryUtils.ensureItemSize((ListItems.DirItem) item));
            } else if (ListItemUtils.isSingleFileItem(items)) {
                if (ListItemUtils.isSingleOfKind(items, 6)) {
                    ret = ((ListItems.NoteItem) item).getNoteAbstract();
                } else if (ListItemUtils.isSingleOfKind(items, 4)) {
                    ListItems.VideoItem videoItem = (ListItems.VideoItem) item;
                    ret = videoItem.getDetailText() + "\n" + videoItem.getVideoDesc();
                } else if (ListItemUtils.isSingleOfKind(items, 5)) {
                    ret = ((ListItems.FileItem) item).getDetailText();
                } else if (ListItemUtils.isSingleOfKind(items, 1)) {
                    ret = ((ListItems.FileItem) item).getDetailText();
                } else if (!ListItemUtils.isSingleOfKind(items, 9)) {
                    ret = ((ListItems.FileItem) item).getDetailText();
                }
            } else if (ListItemUtils.allOfKind2(items)) {
                ListItems.ImageItem imageItem = (ListItems.ImageItem) item;
                long time = imageItem.getTime();
                if (time != 0) {
                    ret = DateUtils.formatYearMonthDay(time) + "\n";
                }
                String location = imageItem.getLocation();
                if (!TextUtils.isEmpty(location)) {
                    ret += ShareEntryUtils.formatString(R.string.ww_share_location, location);
                }
            }
            if (TextUtils.isEmpty(ret))
                ret = " ";// 避免空字符串
        }

        return ret;
    }

    public final String buildShareLinkText(List<ListItems.CommonItem> items, boolean preferTitle) {
        return ShareTitleHelper.buildShareTitle(items, preferTitle, context.getResources());
    }

    /**
     * Checks run in order. preferTitle, or a single kind-6 or kind-3 item, gives the bare name,
     * and one other item gives share_to_qq_summary_single_file. Larger lists are tested with
     * allOfKind2 before allKind4, falling back to the multiple-file wording. Example: five items
     * where allKind4 holds but allOfKind2 does not give share_to_qq_summary_multiple_video with
     * the user nick and 5.
     */
    public final String buildQqSummary(List<ListItems.CommonItem> items, boolean preferTitle) {
        String ret = "";
        ListItems.CommonItem item = items.get(0);

        if (preferTitle) {
            ret = item.getName();
        } else if (ListItemUtils.isSingleOfKind(items, 6)) {
            ret = item.getName();
        } else if (ListItemUtils.isSingleOfKind(items, 3)) {
            ret = item.getName();
        } else {
            if (items.size() == 1) {
                ret = ShareEntryUtils.formatString(R.string.share_to_qq_summary_single_file, item.getName());
            } else {
                if (ListItemUtils.allOfKind2(items)) {
                    ret = ShareEntryUtils.formatString(R.string.share_to_qq_summary_multiple_pic, PreferenceUtil.getUserNick(), items.size());
                } else if (ListItemUtils.allKind4(items)) {
                    ret = ShareEntryUtils.formatString(R.string.share_to_qq_summary_multiple_video, PreferenceUtil.getUserNick(), items.size());
                } else {
                    ret = ShareEntryUtils.formatString(R.string.share_to_qq_summary_multiple_file, item.getName(), items.size());
                }
            }
        }
        return ret;
    }

}
