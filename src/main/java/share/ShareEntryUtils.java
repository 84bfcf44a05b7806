/*
 * Static helpers for the share panel. A SparseArray of channel entries keyed by channel id is
 * filled when the class loads. getEntries checks which apps are usable, builds an id list in which
 * -1 marks a hidden channel, and looks each id up in that array to get the items shown. The class
 * also caches a ShareLinkService, wraps resource-string lookups and fills in child counts for
 * directory items.
 */
package share;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.share.ShareException;
import com.qq.qcloud.share.service.ShareLinkService;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.utils.ListItemUtils;
import com.qq.qcloud.utils.LogUtils;
import app.data.DirDBHelper;
import app.res.ReportHolder;
import operation.OperationItem;

import java.util.ArrayList;
import java.util.List;

public class ShareEntryUtils {
    /**
     * Each key equals its item's own id. Keys are appended out of order (5 after 6 and 7), which
     * does not affect get(id) lookups.
     */
    public static final SparseArray<OperationItem> entries = new SparseArray<>();
    /**
     * Filled on the first getShareLinkService call and reused after that.
     */
    public static ShareLinkService linkService;

    static {
        // Runs when the class loads, so VelneliaApplication.getInstance() must already be usable,
        // because every label is read through getString2.
        registerEntries();
    }

    public static void registerEntries() {
        entries.append(0, new OperationItem(0, R.drawable.selector_share_2_qq, getString2(R.string.share_entry_qq)));
        entries.append(1, new OperationItem(1, R.drawable.selector_share_2_qzone, getString2(R.string.share_entry_qzone)));
        entries.append(2, new OperationItem(2, R.drawable.selector_share_2_wechat, getString2(R.string.share_entry_wechat)));
        entries.append(3, new OperationItem(3, R.drawable.selector_share_2_wechat_friends, getString2(R.string.share_entry_wechat_moments)));
        entries.append(4, new OperationItem(4, R.drawable.selector_share_2_wechat_company, getString2(R.string.share_entry_wxwork)));
        entries.append(6, new OperationItem(6, R.drawable.selector_share_by_qrcode, getString2(R.string.share_entry_qr_code)));
        entries.append(7, new OperationItem(7, R.drawable.selector_share_by_link, getString2(R.string.share_entry_copy_link)));
        entries.append(5, new OperationItem(5, R.drawable.selector_share_by_email, getString2(R.string.share_entry_email)));
        entries.append(8, new OperationItem(8, R.drawable.selector_share_by_others, getString2(R.string.share_entry_others)));
    }

    /**
     * An empty or null list gives "" and one item gives its own name. More items give the first
     * name and the total count through file_name_more_file; for example, three items starting with
     * a.txt pass ("a.txt", 3).
     */
    public static String describeItems(List<ListItems.CommonItem> items) {
        if (CollectionUtils.isEmpty(items)) {
            return "";
        }
        if (items.size() == 1) {
            return items.get(0).getName();
        } else {
            return formatString(R.string.file_name_more_file, items.get(0).getName(), items.size());
        }
    }

    public static List<OperationItem> getEntries() {
        // The order of the result follows this array (ids 0,1,2,3,4,5,7,8,6), not the key order of
        // entries.
        int[] result = computeEnabledEntryIds();
        return resolveEntries(result);
    }

    /**
     * Only the first slot equal to id becomes -1, which resolveEntries then skips; if id is absent
     * the array is left unchanged.
     */
    public static void markDisabled(int[] result, int id) {
        for (int i = 0; i < result.length; i++) {
            int is = result[i];
            if (is == id) {
                result[i] = -1;
                break;
            }
        }
    }

    public static int[] computeEnabledEntryIds() {
        // Every channel starts enabled. Each check below that throws ShareException turns off only
        // its own flag and logs the error.
        boolean qqOn = true, qzoneOn = true, wxOn = true, tlOn = true, wwOn = true, mailOn = true;
        try {
            OtherShareUtils.checkQqMailInstalled();
        } catch (ShareException e) {
            mailOn = false;
            LogUtils.logErrorThrowable("ShareUtils", e.getMessage(), e);
        }
        try {
            QzoneShareUtils.checkQqInstalled();
        } catch (ShareException e) {
            qqOn = false;
            LogUtils.logErrorThrowable("ShareUtils", e.getMessage(), e);
        }
        try {
            QzoneShareUtils.checkQzoneInstalled();
        } catch (ShareException e) {
            // 检查失败时随QQ是否可用
            qzoneOn = qqOn;
            LogUtils.logErrorThrowable("ShareUtils", e.getMessage(), e);
        }
        try {
            WxShareHelper.checkWxInstalled();
        } catch (ShareException e) {
            wxOn = false;
            LogUtils.logErrorThrowable("ShareUtils", e.getMessage(), e);
        }
        try {
            WxShareHelper.checkWxTimelineSupported();
        } catch (ShareException e) {
            tlOn = false;
            LogUtils.logErrorThrowable("ShareUtils", e.getMessage(), e);
        }
        try {
            WwShareHelper.checkWwInstalled();
        } catch (ShareException e) {
            wwOn = false;
            LogUtils.logErrorThrowable("ShareUtils", e.getMessage(), e);
        }

        int qqId = qqOn ? 0 : -1;
        // Qzone is also hidden while the app is logged in through WeChat, even when its install
        // check passed.
        int qzoneId = qzoneOn && !VelneliaApplication.getInstance().isWxLogin() ? 1 : -1;
        int wxId = wxOn ? 2 : -1;
        int tlId = tlOn ? 3 : -1;
        int wwId = wwOn ? 4 : -1;
        int mailId = mailOn ? 5 : -1;
        // Copy link, others and QR code have no check, so these three ids are always present.
        int linkId = 7;
        int otherId = 8;
        int qrId = 6;

        // A disabled channel keeps its slot with -1, so the array always has nine entries in this
        // fixed order.
        return new int[]{qqId, qzoneId, wxId, tlId, wwId, mailId, linkId, otherId, qrId};
    }

    public static boolean checkPasswordPrompt(List<ListItems.CommonItem> selectedItems, String username) {
        if (ListItemUtils.isSingleOfKind(selectedItems, 2) && !ShareEntryUtils.isNotEmpty(username)) {
            VelneliaApplication.getInstance().isTeamMode();
        }
        return false;
    }

    public static ShareLinkService getShareLinkService() {
        // Fetched from ReportHolder's report on first use only; later calls return the same
        // instance.
        if (linkService == null) {
            linkService = ReportHolder.getReport().getService(ShareLinkService.class);
        }
        return linkService;
    }

    /**
     * Clears the array before registering again, so the same keys are not stacked, and every label
     * string is read afresh.
     */
    public static void reloadEntries() {
        ShareEntryUtils.entries.clear();
        ShareEntryUtils.registerEntries();
    }

    /**
     * Any id with no entry, such as -1, is dropped. A repeated id yields the same OperationItem
     * twice.
     */
    public static List<OperationItem> resolveEntries(int[] result) {
        List<OperationItem> items = new ArrayList<>();
        for (int is : result) {
            OperationItem item = entries.get(is);
            if (item != null) {
                items.add(item);
            }
        }
        return items;
    }

    public static Context getContext() {
        return VelneliaApplication.getInstance().getBaseContext();
    }

    public static boolean isNotEmpty(String text) {
        return !TextUtils.isEmpty(text);
    }

    /**
     * A child count of 0 is treated as not yet counted. File and directory counts are then read
     * from DirDBHelper by the item's key and stored on the item, so a truly empty directory is
     * counted again on every call. A null item gives 0.
     */
    public static int ensureItemSize(ListItems.DirItem item) {
        if (item != null) {
            // 判断是否需要计算子文件个数
            if (item.getChildCount() == 0) {
                DirDBHelper dirDBHelper = new DirDBHelper(getContext());
                item.fileCount = dirDBHelper.countChildFiles(item.getKey());
                item.dirCount = dirDBHelper.countChildDirs(item.getKey());
                return item.getChildCount();
            } else {
                return item.getChildCount();
            }
        }

        return 0;
    }

    public static String getString2(int resId) {
        return VelneliaApplication.getInstance().getString(resId);
    }

    /** Same as getString2. */
    public static String getResString(int resId) {
        return getString2(resId);
    }

    public static String formatString(int resId, Object... args) {
        // The args fill the resource's format placeholders through Context.getString(int,
        // Object...).
        return getContext().getString(resId, args);
    }
}
