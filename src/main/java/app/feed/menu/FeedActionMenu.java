/*
 * Builds the action menus for a selection of feed entries: a static set of four toolbar pairs (an
 * entry plus an enabled flag) and, inside the dialog, a list of entries chosen by the kinds of
 * file items the feeds hold. The feeds' file items are flattened into one list by getItem9, and
 * the dialog keeps that list in items9 from construction on. getItems fills hasFlagged before it
 * calls the builders, so the download entry can be dropped when any feed is flagged. In permission
 * mode the entries come from FileItemChecks tests instead of the fixed per-type lists. Clicks are
 * reported by id in onBeforeItemClick and then passed, with the feeds, to the FeedListener in
 * onAfterItemClick.
 */
package app.feed.menu;

import android.content.Context;
import android.util.Pair;
import android.view.View;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.btdownload.BtDownloadState;
import com.qq.qcloud.model.recent.Feed;
import com.qq.qcloud.print.PrintHelper;
import com.qq.qcloud.report.ReportDispatcher;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.utils.FileUtils2;
import com.qq.qcloud.utils.ListItemUtils;
import com.qq.qcloud.utils.PreferenceUtil;
import com.qq.qcloud.utils.ToastUtils;
import com.qq.qcloud.widget.TopToast;

import java.util.ArrayList;
import java.util.List;

import filecheck.FileItemChecks;
import app.recent.listener.FeedListener;
import operation.ListOperationDialog;
import operation.OperationItem;

/**
 * Dialog whose entries come from getItems; the fields below are set in the constructor and read by
 * the instance builders, and items9 is not recomputed if feeds is later replaced.
 */
public class FeedActionMenu extends ListOperationDialog {
    /**
     * Receives the feeds and the clicked id in onAfterItemClick; when null, clicks are only
     * reported and the dialog is dismissed.
     */
    public FeedListener callback;
    public List<Feed> feeds;

    /**
     * Flattened file items of all feeds, computed once in the constructor; buildSingleItemActions
     * reads its first element, so that path needs at least one entry here.
     */
    public List<ListItems.CommonItem> items9;
    /**
     * Starts false and is only ORed to true in getItems, so getItems must set it before
     * buildMultiItemActions reads it to drop the download entry.
     */
    public boolean hasFlagged = false; // 是否有加星的数据项

    public FeedActionMenu(Context context, FeedListener callback, List<Feed> feeds) {
        super(context);
        this.callback = callback;
        this.feeds = feeds;
        // getItem9 iterates feeds directly, so the constructor needs a non-null list.
        this.items9 = getItem9(feeds);
        hasFlagged = false;
    }

    /**
     * Returns 0 for no feeds or for two or more flagged feeds, otherwise the value from the
     * single- or multi-item classifier; buildActionPairs only tests whether the result is above
     * zero. Example: one flagged and one unflagged feed holding three items that are neither
     * directories, group nor local files and can go into an album give flaggedCount 1, three
     * items, and getMultiItemMode returns 6.
     */
    public static int getFeedMenuType(List<Feed> feeds) {
        if(CollectionUtils.isEmpty(feeds)) {
            return 0;
        }
        int flaggedCount = 0;
        for (Feed feed : feeds) {
            if (feed.flagged) {
                flaggedCount++;
            }
        }
        // Two flagged feeds are enough to return 0, which matches getItems, where the same case
        // leaves only the hide entry.
        if (flaggedCount > 1) {
            return 0;
        }
        List<ListItems.CommonItem> item9 = getItem9(feeds);
        // The same size test as buildActionsForSelection picks the multi-item rules for more than
        // one flattened item.
        if (item9.size() > 1) {
            return getMultiItemMode(item9);
        } else {
            return getSingleItemMode(item9);
        }
    }

    /**
     * Classifies several items using the branch order of buildMultiItemActions: a mix of group and
     * non-group files gives 0; directories or group files give 2 when all are group files and 4
     * otherwise; local files give 5 or 4, and the remaining files 6 or 5, depending on
     * canAddToAlbum. Every case except the mixed one is positive.
     */
    public static int getMultiItemMode(List<ListItems.CommonItem> item9) {
        int type;
        if (ListItemUtils.containsGroupFiles(item9) && !ListItemUtils.allGroupFiles(item9)) {
            type = 0;
        } else if (ListItemUtils.containsDirs(item9) || ListItemUtils.containsGroupFiles(item9)) {
            if (ListItemUtils.allDirs(item9)) {
                type = 4;
            } else if (ListItemUtils.allGroupFiles(item9)) {
                type = 2;
            } else if (ListItemUtils.containsUndownloadable(item9)) {
                type = 4;
            } else {
                type = 4;
            }
        } else if (ListItemUtils.containsLocalFiles(item9)) {
            if (ListItemUtils.canAddToAlbum(item9)) {
                type = 5;
            } else {
                type = 4;
            }
        } else {
            if (ListItemUtils.canAddToAlbum(item9)) {
                type = 6;
            } else {
                type = 5;
            }
        }
        return type;
    }

    /**
     * Classifies one item and reads element 0, so the list must not be empty. Every branch is
     * positive: a directory gives 5, a group file 3, and other files start at 3, add a torrent
     * term, then 2 for an image and 1 for a video. Example: a local non-torrent image gives 3 + 2
     * + 2 = 7.
     */
    public static int getSingleItemMode(List<ListItems.CommonItem> item9) {
        int type;
        ListItems.CommonItem listItem = item9.get(0);
        if (listItem.isDir()) {
            type = 5;
        } else if (listItem.isGroupFile()) {
            type = 3;
        } else if (listItem.isLocalFile()) {
            type = 3;
            // The larger torrent term needs both a torrent file and BtDownloadState enabled; any
            // other local file adds 2.
            type += FileUtils2.isTorrentFile(listItem) && BtDownloadState.isEnabled() ? 3 : 2;
            if (listItem.isImage()) {
                type += 2;
            }
            if(listItem.isVideo()) {
                type ++;
            }
        } else {
            // The torrent term (5 or 4) is computed first and 3 is added on the next line.
            // Example: a non-local torrent video with BT enabled gives 3 + 5 + 1 = 9.
            type = FileUtils2.isTorrentFile(listItem) && BtDownloadState.isEnabled() ? 5 : 4;
            type = 3 + type;
            if (listItem.isImage()) {
                type += 2;
            }
            if(listItem.isVideo()) {
                type ++;
            }
        }
        return type;
    }

    /**
     * Concatenates the file items of every feed in feed order into a new list, skipping feeds
     * whose list is empty; the result is never null, may be empty, and keeps duplicates as they
     * appear.
     */
    public static List<ListItems.CommonItem> getItem9(List<Feed> feeds) {
        List<ListItems.CommonItem> commonItems = new ArrayList<ListItems.CommonItem>();
        for (Feed feed : feeds) {
            if (CollectionUtils.isNotEmpty(feed.getFileItems())) {
                commonItems.addAll(feed.getFileItems());
            }
        }
        return commonItems;
    }

    /**
     * Builds the four toolbar pairs, always in the order share 0, download 1, hide 30, more 18.
     * Outside permission mode the flags follow feed state: a transferring feed disables everything
     * but hide, a flagged feed disables download, and more needs a positive getFeedMenuType.
     * Example: two idle, unflagged feeds holding only downloaded files that are neither
     * directories, group nor local files give all four entries enabled, with the downloaded icon
     * on download.
     */
    public static List<Pair<OperationItem, Boolean>> buildActionPairs(List<Feed> feeds) {
        List<ListItems.CommonItem> selectedItems = getItem9(feeds);
        // Permission mode with a non-empty selection switches to the FileItemChecks rules; an
        // empty selection falls through, and count 0 then disables all four entries.
        if (selectedItems != null && !selectedItems.isEmpty() && VelneliaApplication.getInstance().isPermissionMode()) {
            return FeedActionMenu.buildItemActionPairs(selectedItems);
        }

        // getItem9 never returns null, so count is simply the number of flattened items.
        final int count = null == selectedItems ? 0 : selectedItems.size();
        List<Pair<OperationItem, Boolean>> actionPairs = new ArrayList<Pair<OperationItem, Boolean>>();
        boolean hasFlag = false;
        boolean existTransfer = false;
        // Both flags are ORed over all feeds, so a single flagged or transferring feed decides for
        // the whole selection.
        if (feeds != null) {
            for (Feed feed : feeds) {
                hasFlag |= feed.flagged;
                existTransfer |= feed.transferring;
            }
        }

        // 分享
        actionPairs.add(Pair.create(new OperationItem(0, R.drawable.tabbar_ic_share, ""),
                !existTransfer && count > 0 && (!ListItemUtils.containsGroupFiles(selectedItems)
                        || ListItemUtils.allGroupFiles(selectedItems))));
        // 下载
        boolean containsDirs = ListItemUtils.containsDirs(selectedItems);
        // These flags are exclusive in this order: directories win over group files and group
        // files win over local files, so a selection holding a directory stays valid for download
        // even if it also holds group or local files.
        boolean hasGroupFiles = !containsDirs && ListItemUtils.containsGroupFiles(selectedItems);
        boolean hasLocalFiles = !hasGroupFiles && !containsDirs && ListItemUtils.containsLocalFiles(selectedItems);
        boolean invalid = hasGroupFiles || hasLocalFiles || hasFlag;
        // 仅在可下载时判断是否已全部下载
        boolean isAllDown = !invalid && ListItemUtils.allDownloaded(selectedItems);
        // The downloaded icon shows only when nothing is transferring, download is valid and every
        // item is downloaded; every other case shows the plain download icon.
        actionPairs.add(Pair.create(new OperationItem(1, (existTransfer || invalid || !isAllDown) ? R.drawable.tabbar_ic_download : R.drawable.tabbar_ic_downloaded, ""),
                !existTransfer && count > 0 && !invalid));
        // 隐藏
        actionPairs.add(Pair.create(new OperationItem(30, R.drawable.tabbar_ic_hide, ""),
                count > 0));
        // 其他个
        actionPairs.add(Pair.create(new OperationItem(18, R.drawable.tabbar_ic_more, ""),
                !existTransfer && count > 0 && getFeedMenuType(feeds) > 0));

        return actionPairs;
    }

    /**
     * Permission-mode variant with the same four ids in the same order, where each flag comes from
     * FileItemChecks and flagged or transferring feeds are not considered. More is enabled by any
     * extra action, by movability, or for exactly one item by renameability; the count == 1 test
     * runs first, so get(0) is reached only with one element.
     */
    public static List<Pair<OperationItem, Boolean>> buildItemActionPairs(
            List<ListItems.CommonItem> selectedItems) {
        final int count = null == selectedItems ? 0 : selectedItems.size();
        List<Pair<OperationItem, Boolean>> actionPairs = new ArrayList<Pair<OperationItem, Boolean>>();

        // 分享
        actionPairs.add(Pair.create(new OperationItem(0, R.drawable.tabbar_ic_share, ""),
                count > 0 && FileItemChecks.canShare(selectedItems)));
        // 下载
        final boolean isAllDown = !ListItemUtils.containsDirs(selectedItems) && ListItemUtils
                .allDownloaded(selectedItems);
        // A selection with any directory always shows the plain download icon, even when
        // allDownloaded holds.
        actionPairs.add(Pair.create(new OperationItem(1, isAllDown ? R.drawable.tabbar_ic_downloaded
                        : R.drawable.tabbar_ic_download, ""),
                count > 0 && FileItemChecks.canDownload(selectedItems)));
        // 隐藏
        actionPairs.add(Pair.create(new OperationItem(30, R.drawable.tabbar_ic_hide, ""),
                count > 0));
        // 其他个
        actionPairs.add(Pair.create(new OperationItem(18, R.drawable.tabbar_ic_more, ""),
                count > 0 && (FileItemChecks.hasMoreActions(selectedItems) ||
                        FileItemChecks.canMove(selectedItems) ||
                        (count == 1 && FileItemChecks.canRenameItem(selectedItems.get(0))))));

        return actionPairs;
    }

    /**
     * Builds dialog entries for several items from items9, not from an argument, following the
     * branch order of getMultiItemMode. Mixed group and non-group files yield nothing; all-group
     * selections get share, move to group (13) and delete; other directory selections get share,
     * share with friends, encrypt, move and delete, plus download when allowed; local files add
     * favorite and maybe album; the remaining files add favorite, album and print.
     */
    public final List<OperationItem> buildMultiItemActions() {
        // Permission mode ignores hasFlagged and uses the FileItemChecks tests in
        // buildSelectionActions.
        if (VelneliaApplication.getInstance().isPermissionMode()) {
            return buildSelectionActions(items9);
        }
        List<OperationItem> items = new ArrayList<OperationItem>();
        // A mix of group and non-group files leaves the list empty, so getItems then shows only
        // the hide entry.
        if (ListItemUtils.containsGroupFiles(items9) && !ListItemUtils.allGroupFiles(items9)) {
            // 无可用操作
        } else if (ListItemUtils.containsDirs(items9) || ListItemUtils.containsGroupFiles(items9)) {
            if (ListItemUtils.allDirs(items9)) {
                // Download is omitted when any feed is flagged; its icon and its label both test
                // allDownloaded, so they always agree.
                if (!hasFlagged) {
                    // 下载
                    items.add(new OperationItem(1, ListItemUtils.allDownloaded
                            (items9) ? R
                            .drawable.more_ic_download_done : R.drawable.more_ic_download,
                            getContext().getResources().getString(ListItemUtils.allDownloaded(items9) ?
                                    R.string.action_downloaded : R.string.action_download)));
                }

                // 分享
                items.add(new OperationItem(0, R.drawable.more_ic_share,
                        getContext().getResources().getString(R.string.action_share)));
                // 分享给好友
                items.add(new OperationItem(28, R.drawable.group_info,
                        getContext().getResources().getString(R.string.action_share_with_friends)));
                // 加密
                items.add(new OperationItem(26, R.drawable.more_ic_secret_enable,
                        getContext().getResources().getString(R.string.action_secret_in)));
                // 移动
                items.add(new OperationItem(3, R.drawable.more_ic_move,
                        getContext().getResources().getString(R.string.action_move)));
                // 删除
                items.add(new OperationItem(32, R.drawable.more_ic_dele,
                        getContext().getResources().getString(R.string.action_delete)));
            } else if (ListItemUtils.allGroupFiles(items9)) {
                // 分享
                items.add(new OperationItem(0, R.drawable.more_ic_share,
                        getContext().getResources().getString(R.string.action_share)));
                // 搬到群空间
                items.add(new OperationItem(13, R.drawable.more_ic_move_2_group,
                        getContext().getString(R.string.action_move_2_group)));
                // 删除
                items.add(new OperationItem(32, R.drawable.more_ic_dele,
                        getContext().getResources().getString(R.string.action_delete)));
            } else if (ListItemUtils.containsUndownloadable(items9)) {
                // 分享
                items.add(new OperationItem(0, R.drawable.more_ic_share,
                        getContext().getResources().getString(R.string.action_share)));
                // 分享给好友
                items.add(new OperationItem(28, R.drawable.group_info,
                        getContext().getResources().getString(R.string.action_share_with_friends)));
                // 加密
                items.add(new OperationItem(26, R.drawable.more_ic_secret_enable,
                        getContext().getResources().getString(R.string.action_secret_in)));
                // 移动
                items.add(new OperationItem(3, R.drawable.more_ic_move,
                        getContext().getResources().getString(R.string.action_move)));
                // 删除
                items.add(new OperationItem(32, R.drawable.more_ic_dele,
                        getContext().getResources().getString(R.string.action_delete)));
            } else {
                // Reached for directories that have no group files and no undownloadable items;
                // same set as the all-directory branch.
                if (!hasFlagged) {
                    // 下载
                    items.add(new OperationItem(1, ListItemUtils.allDownloaded
                            (items9) ? R
                            .drawable.more_ic_download_done : R.drawable.more_ic_download,
                            getContext().getResources().getString(ListItemUtils.allDownloaded(items9) ?
                                    R.string.action_downloaded : R.string.action_download)));
                }
                // 分享
                items.add(new OperationItem(0, R.drawable.more_ic_share,
                        getContext().getResources().getString(R.string.action_share)));
                // 分享给好友
                items.add(new OperationItem(28, R.drawable.group_info,
                        getContext().getResources().getString(R.string.action_share_with_friends)));
                // 加密
                items.add(new OperationItem(26, R.drawable.more_ic_secret_enable,
                        getContext().getResources().getString(R.string.action_secret_in)));
                // 移动
                items.add(new OperationItem(3, R.drawable.more_ic_move,
                        getContext().getResources().getString(R.string.action_move)));
                // 删除
                items.add(new OperationItem(32, R.drawable.more_ic_dele,
                        getContext().getResources().getString(R.string.action_delete)));
            }
        } else if (ListItemUtils.containsLocalFiles(items9)) {
            // 分享
            items.add(new OperationItem(0, R.drawable.more_ic_share,
                    getContext().getResources().getString(R.string.action_share)));
            // 分享给好友
            items.add(new OperationItem(28, R.drawable.more_ic_group,
                    getContext().getResources().getString(R.string.action_share_with_friends)));
            // 加密
            items.add(new OperationItem(26, R.drawable.more_ic_secret_enable,
                    getContext().getResources().getString(R.string.action_secret_in)));
            // 移动
            items.add(new OperationItem(3, R.drawable.more_ic_move,
                    getContext().getResources().getString(R.string.action_move)));
            // 删除
            items.add(new OperationItem(32, R.drawable.more_ic_dele,
                    getContext().getResources().getString(R.string.action_delete)));
            // 收藏
            items.add(buildFavoriteAction());
            // Album only when ListItemUtils allows it for the selection; local files never get
            // download or print in this method.
            if (ListItemUtils.canAddToAlbum(items9)) {
                // 添加到相册
                items.add(new OperationItem(24, R.drawable
                        .more_ic_album,
                        getContext().getResources().getString(R.string.group_add_to_album)));
            }
        } else {
            // Files that are neither directories, group nor local get the fullest set, ending with
            // favorite, album and print.
            if (!hasFlagged) {
                // 下载
                items.add(new OperationItem(1, ListItemUtils.allDownloaded
                        (items9) ? R
                        .drawable.more_ic_download_done : R.drawable.more_ic_download,
                        getContext().getResources().getString(ListItemUtils.allDownloaded(items9) ?
                                R.string.action_downloaded : R.string.action_download)));
            }
            // 分享
            items.add(new OperationItem(0, R.drawable.more_ic_share,
                    getContext().getResources().getString(R.string.action_share)));
            // 分享给好友
            items.add(new OperationItem(28, R.drawable.group_info,
                    getContext().getResources().getString(R.string.action_share_with_friends)));
            // 加密
            items.add(new OperationItem(26, R.drawable.more_ic_secret_enable,
                    getContext().getResources().getString(R.string.action_secret_in)));
            // 移动
            items.add(new OperationItem(3, R.drawable.more_ic_move,
                    getContext().getResources().getString(R.string.action_move)));
            // 删除
            items.add(new OperationItem(32, R.drawable.more_ic_dele,
                    getContext().getResources().getString(R.string.action_delete)));
            // 收藏
            items.add(buildFavoriteAction());

            if (ListItemUtils.canAddToAlbum(items9)) {
                // 添加到相册
                items.add(new OperationItem(24, R.drawable
                        .more_ic_album,
                        getContext().getResources().getString(R.string.group_add_to_album)));
            }

            // 打印
            if (PrintHelper.canPrintAll(items9)) {
                // Print requires PrintHelper to accept every item in items9.
                items.add(new OperationItem(23, R.drawable.more_ic_print,
                        getContext().getResources().getString(R.string.action_print)));
            }
        }
        return items;
    }

    /**
     * Builds entries for the first element of items9, which is read before the permission check,
     * so even permission mode needs a non-empty list. Directories get a collect entry (19) whose
     * badge flag comes from PreferenceUtil, while group and other files use buildFavoriteAction
     * (2). Only the local and other-file branches make the inherited infoButton visible, a side
     * effect on the dialog while the list is built.
     */
    public final List<OperationItem> buildSingleItemActions() {
        List<OperationItem> items = new ArrayList<OperationItem>();
        ListItems.CommonItem listItem = items9.get(0);

        if (VelneliaApplication.getInstance().isPermissionMode()) {
            return buildItemActions(listItem);
        }

        if (listItem.isDir()) {
            // 下载
            items.add(new OperationItem(1, listItem.isDownloaded() ? R.drawable
                    .more_ic_download_done : R.drawable.more_ic_download,
                    getContext().getResources().getString(listItem.isDownloaded() ?
                            R.string.action_downloaded : R.string.action_download)));
            // 分享
            items.add(new OperationItem(0, R.drawable.more_ic_share,
                    getContext().getResources().getString(R.string.action_share)));
            // 分享给好友
            items.add(new OperationItem(28, R.drawable.group_info,
                    getContext().getResources().getString(R.string.action_share_with_friends)));
            // 加密
            items.add(new OperationItem(26, R.drawable.more_ic_secret_enable,
                    getContext().getResources().getString(R.string.action_secret_in)));
            // 收藏
            items.add(new OperationItem(19,
                    R.drawable.ic_operate_collect,
                    getContext().getResources().getString(R.string.action_collect),
                    PreferenceUtil.getOperationBadge(19) != 0));
            // 移动
            items.add(new OperationItem(3, R.drawable.more_ic_move,
                    getContext().getResources().getString(R.string.action_move)));
            // 删除
            items.add(new OperationItem(32, R.drawable.more_ic_dele,
                    getContext().getResources().getString(R.string.action_delete)));
            // 重命名
            items.add(new OperationItem(4, R.drawable.more_ic_rename,
                    getContext().getResources().getString(R.string.action_rename)));
        } else if (listItem.isGroupFile()) {
            // 分享
            items.add(new OperationItem(0, R.drawable.more_ic_share,
                    getContext().getResources().getString(R.string.action_share)));
            // 搬到群空间
            items.add(new OperationItem(13, R.drawable.more_ic_move_2_group,
                    getContext().getString(R.string.action_move_2_group)));

            // 收藏
            items.add(buildFavoriteAction());

            // 删除
            items.add(new OperationItem(32, R.drawable.more_ic_dele,
                    getContext().getResources().getString(R.string.action_delete)));
        } else if (listItem.isLocalFile()) {
            // 分享
            items.add(new OperationItem(0, R.drawable.more_ic_share,
                    getContext().getResources().getString(R.string.action_share)));
            // 分享给好友
            items.add(new OperationItem(28, R.drawable.more_ic_group,
                    getContext().getResources().getString(R.string.action_share_with_friends)));
            // Directories and group files never reach this call, so they leave the info button as
            // it was.
            infoButton.setVisibility(View.VISIBLE);
            // 加密
            items.add(new OperationItem(26, R.drawable.more_ic_secret_enable,
                    getContext().getResources().getString(R.string.action_secret_in)));
            // 移动
            items.add(new OperationItem(3, R.drawable.more_ic_move,
                    getContext().getResources().getString(R.string.action_move)));
            // Contents entry (5); files get it in both the local and the other-file branch.
            items.add(new OperationItem(5, R.drawable
                    .more_ic_contents, getContext().getResources().getString(R.string.action_contents)));
            // Open-with (9) needs a torrent file and BtDownloadState enabled, the same test
            // getSingleItemMode uses for its torrent term.
            if (FileUtils2.isTorrentFile(listItem) && BtDownloadState.isEnabled()) {
                // 打开方式查看
                items.add(new OperationItem(9, R.drawable.more_ic_open,
                        getContext().getResources().getString(R.string.action_view_open)));
            }

            // 删除
            items.add(new OperationItem(32, R.drawable.more_ic_dele,
                    getContext().getResources().getString(R.string.action_delete)));

            // 收藏
            items.add(buildFavoriteAction());

            // 重命名
            items.add(new OperationItem(4, R.drawable.more_ic_rename,
                    getContext().getResources().getString(R.string.action_rename)));

            // OCR识别文件
            if (listItem.isImage()) {
                // OCR is added for images only; the album entry below accepts images and videos.
                items.add(new OperationItem(29, R.drawable.more_ic_ocr,
                        getContext().getResources().getString(R.string.ocr_action)));
            }

            // 添加到相册
            if (listItem.isImage() || listItem.isVideo()) {
                items.add(new OperationItem(24, R.drawable.more_ic_album,
                        getContext().getResources().getString(R.string.group_add_to_album)));
            }
        } else {
            // 下载
            items.add(new OperationItem(1, listItem.isDownloaded() ? R.drawable
                    .more_ic_download_done : R.drawable.more_ic_download,
                    getContext().getResources().getString(listItem.isDownloaded() ?
                            R.string.action_downloaded : R.string.action_download)));
            // 分享
            items.add(new OperationItem(0, R.drawable.more_ic_share,
                    getContext().getResources().getString(R.string.action_share)));
            // 分享给好友
            items.add(new OperationItem(28, R.drawable.group_info,
                    getContext().getResources().getString(R.string.action_share_with_friends)));
            infoButton.setVisibility(View.VISIBLE);
            // 加密
            items.add(new OperationItem(26, R.drawable.more_ic_secret_enable,
                    getContext().getResources().getString(R.string.action_secret_in)));
            // 移动
            items.add(new OperationItem(3, R.drawable.more_ic_move,
                    getContext().getResources().getString(R.string.action_move)));
            items.add(new OperationItem(5, R.drawable
                    .more_ic_contents, getContext().getResources().getString(R.string.action_contents)));
            if (FileUtils2.isTorrentFile(listItem) && BtDownloadState.isEnabled()) {
                // 打开方式查看
                items.add(new OperationItem(9, R.drawable.more_ic_open,
                        getContext().getResources().getString(R.string.action_view_open)));
            }
            // 删除
            items.add(new OperationItem(32, R.drawable.more_ic_dele,
                    getContext().getResources().getString(R.string.action_delete)));
            // 收藏
            items.add(buildFavoriteAction());

            // 重命名
            items.add(new OperationItem(4, R.drawable.more_ic_rename,
                    getContext().getResources().getString(R.string.action_rename)));

            // OCR识别文件
            if (listItem.isImage()) {
                // For images that are not local, OCR and album are added together.
                items.add(new OperationItem(29, R.drawable.more_ic_ocr,
                        getContext().getResources().getString(R.string.ocr_action)));
                // 添加到相册
                items.add(new OperationItem(24, R.drawable.more_ic_album,
                        getContext().getResources().getString(R.string.group_add_to_album)));
            }
            // 添加到相册
            if (listItem.isVideo()) {
                items.add(new OperationItem(24, R.drawable.more_ic_album,
                        getContext().getResources().getString(R.string.group_add_to_album)));
            }
            // 打印
            if (PrintHelper.canPrint(listItem)) {
                // Print depends on PrintHelper.canPrint for this single item.
                items.add(new OperationItem(23, R.drawable.more_ic_print,
                        getContext().getResources().getString(R.string.action_print)));
            }
            // 打开
            items.add(new OperationItem(6, R.drawable
                    .more_ic_open,
                    getContext().getResources().getString(R.string.operation_open)));
        }

        return items;
    }

    /**
     * Permission-mode entries for one item: share, with the share-with label, always comes first
     * and every other entry needs its FileItemChecks test. Directories need both canEditItem and
     * canRenameItem for rename, while files need only canRenameItem and use canEditItem for the
     * contents entry (5). Only files make infoButton visible.
     */
    public List<OperationItem> buildItemActions(ListItems.CommonItem item) {
        List<OperationItem> items = new ArrayList<OperationItem>();

        // 分享
        items.add(new OperationItem(0, R.drawable.more_ic_share,
                getContext().getResources().getString(R.string.operation_share_with)));

        if (item.isDir()) {
            if (FileItemChecks.canDownloadItem(item)) {
                // 下载
                items.add(new OperationItem(1, item.isDownloaded() ? R.drawable
                        .more_ic_download_done : R.drawable.more_ic_download,
                        getContext().getResources().getString(item.isDownloaded() ?
                                R.string.action_downloaded : R.string.action_download)));
            }

            if (FileItemChecks.canMoveItem(item)) {
                // 移动
                items.add(new OperationItem(3, R.drawable.more_ic_move,
                        getContext().getResources().getString(R.string.action_move)));
            }

            if (FileItemChecks.canEditItem(item) && FileItemChecks.canRenameItem(item)) {
                // 重命名
                items.add(new OperationItem(4, R.drawable
                        .more_ic_rename,
                        getContext().getResources().getString(R.string.action_rename)));
            }

            if (FileItemChecks.canDeleteItem(item)) {
                // 删除
                items.add(new OperationItem(32, R.drawable.more_ic_dele,
                        getContext().getResources().getString(R.string.action_delete)));
            }
        } else {
            // 下载
            if (FileItemChecks.canDownloadItem(item)) {
                items.add(new OperationItem(1, item.isDownloaded() ? R.drawable
                        .more_ic_download_done : R.drawable.more_ic_download,
                        getContext().getResources().getString(item.isDownloaded() ?
                                R.string.action_downloaded : R.string.action_download)));
            }

            // 移动
            if (FileItemChecks.canMoveItem(item)) {
                items.add(new OperationItem(3, R.drawable.more_ic_move,
                        getContext().getResources().getString(R.string.action_move)));
            }

            if (FileItemChecks.canEditItem(item)) {
                items.add(new OperationItem(5, R
                        .drawable.more_ic_contents,
                        getContext().getResources().getString(R.string.action_contents)));
            }

            // 重命名
            if (FileItemChecks.canRenameItem(item)) {
                items.add(new OperationItem(4, R.drawable.more_ic_rename,
                        getContext().getResources().getString(R.string.action_rename)));
            }

            // 删除
            if (FileItemChecks.canDeleteItem(item)) {
                items.add(new OperationItem(32, R.drawable.more_ic_dele,
                        getContext().getResources().getString(R.string.action_delete)));
            }

            // 打开
            if (FileItemChecks.canOpenItem(item)) {
                items.add(new OperationItem(6, R.drawable
                        .more_ic_open,
                        getContext().getResources().getString(R.string.operation_open)));
            }
            infoButton.setVisibility(View.VISIBLE);
        }

        return items;
    }

    /**
     * Both outcomes use id 2; only icon and label change. Cancel-favorite appears only when every
     * item in items9 is favorited, so one unfavorited item gives the plain favorite entry.
     */
    public final OperationItem buildFavoriteAction() {
        if (ListItemUtils.allFavorited(items9)) {
            return new OperationItem(2, R.drawable.more_ic_fav_cancel,
                    getContext().getResources().getString(R.string.action_cancel_favorite));
        }
        return new OperationItem(2, R.drawable
                .more_ic_fav,
                getContext().getResources().getString(R.string.action_favorite));
    }

    /**
     * Called from getItems with items9: an empty selection dismisses the dialog, shows the
     * empty-selection error toast and returns an empty list. Otherwise the size of dataItems only
     * picks the branch, since both builders read items9, so callers must pass items9 to keep the
     * two consistent.
     */
    public final List<OperationItem> buildActionsForSelection(List<ListItems.CommonItem> dataItems) {
        ArrayList<OperationItem> list = new ArrayList<OperationItem>();
        if (CollectionUtils.isEmpty(dataItems)) {
            dismiss();
            ToastUtils.showResToastContextType(getContext(), R.string.select_item_is_empty,
                    TopToast.Type.ERROR);
            return list;
        }

        if (dataItems.size() > 1) {
            return buildMultiItemActions();
        } else {
            return buildSingleItemActions();
        }
    }

    /**
     * Permission-mode entries for several items: download, move and delete in that order, each
     * added only when FileItemChecks allows it for the whole list, so the result can be empty.
     */
    public List<OperationItem> buildSelectionActions(List<ListItems.CommonItem> dataItems) {
        List<OperationItem> actionList = new ArrayList<OperationItem>();
        if (FileItemChecks.canDownload(dataItems)) {
            // 下载
            boolean allDownloaded = ListItemUtils.allDownloaded(dataItems);
            actionList.add(new OperationItem(1,
                    allDownloaded ? R.drawable.more_ic_download_done : R.drawable.more_ic_download,
                    this.getContext().getResources().getString(allDownloaded ?
                            R.string.action_downloaded : R.string.action_download)
            ));
        }
        if (FileItemChecks.canMove(dataItems)) {
            // 移动
            actionList.add(new OperationItem(3, R.drawable.more_ic_move,
                    this.getContext().getResources().getString(R.string.action_move)));
        }
        if (FileItemChecks.canDelete(dataItems)) {
            // 删除
            actionList.add(new OperationItem(32,
                    R.drawable.more_ic_dele, this.getContext().getResources().getString(R
                    .string.action_delete)));
        }
        return actionList;
    }

    public void setCallback(FeedListener callback) {
        this.callback = callback;
    }

    /**
     * Fills the dialog: binds a header line, then the type-specific entries, and appends hide (30)
     * whenever feeds is non-empty. An empty feed list dismisses the dialog with an error toast and
     * returns no entries.
     */
    @Override
    public List<OperationItem> getItems() {
        List<OperationItem> items = new ArrayList<OperationItem>();
        if (CollectionUtils.isEmpty(feeds)) {
            dismiss();
            ToastUtils.showResToastContextType(getContext(), R.string.select_item_is_empty,
                    TopToast.Type.ERROR);
            return items;
        }
        // First pass totals the per-feed file, folder and other counts for feeds that have file
        // items, and sets hasFlagged, which must happen before the builders below read it.
        int labelCount = 0;
        for (Feed feed : feeds) {
            if (CollectionUtils.isNotEmpty(feed.getFileItems())) {
                labelCount += feed.fileCount + feed.folderCount + feed.otherCount;
            }
            hasFlagged |= feed.flagged;
        }
        // Several feeds show the feed count, one feed with several items shows labelCount, one
        // item shows its name and none shows the feed title; the second argument is the first
        // feed's first file item, or null.
        if (feeds.size() > 1) {
            bindItem(getContext().getString(R.string.feed_count, feeds.size()), feeds.get(0).getFileItems().isEmpty() ? null :
                    feeds.get(0).getFileItems().get(0));
        } else if (labelCount > 1) {
            bindItem(getContext().getString(R.string.common_footer_content, labelCount), feeds
                    .get(0).getFileItems().isEmpty() ? null : feeds
                    .get(0).getFileItems().get(0));
        } else if (labelCount == 1) {
            // Counts are added only for feeds with file items, so with one feed a labelCount of 1
            // means its list has an element and get(0) succeeds.
            bindItem(feeds.get(0).getFileItems().get(0).getName(), feeds.get(0).getFileItems().isEmpty() ? null : feeds
                    .get(0).getFileItems().get(0));
        } else {
            bindItem(feeds.get(0).getTitle(), feeds.get(0).getFileItems().isEmpty() ? null :
                    feeds.get(0).getFileItems().get(0));
        }

        // Second pass counts flagged feeds. Example: three feeds with two flagged give count 2, so
        // no selection entries are built and the menu holds only hide.
        int count = 0;
        for(Feed feed : feeds) {
            if (feed.flagged) {
                count ++;
            }
        }
        // With no file items, buildActionsForSelection dismisses the dialog and shows the toast,
        // and hide is still appended to the returned list.
        if (count <= 1) {
            items.addAll(buildActionsForSelection(items9));
        }
        items.add(new OperationItem(30, R.drawable.more_ic_hide,
                getContext().getResources().getString(R.string.action_hide)));
        return items;
    }

    /**
     * Passes the feeds and the clicked id to the listener only when one is set and isAnimating is
     * false, then calls dismissIfNotAnimating; a click during an animation is not passed on.
     */
    @Override
    public void onAfterItemClick(int id) {
        if (null != callback && !isAnimating()) {
            callback.onFeedsChanged(feeds, id);
        }

        dismissIfNotAnimating();
    }

    /**
     * Sends one report through ReportDispatcher for each action id with a case; ids without one,
     * such as 13, 18, 19, 23 and 24, send nothing.
     */
    @Override
    public void onBeforeItemClick(int id) {
        switch (id) {
            case 0:
                ReportDispatcher.reportById(36022);
                // 分享
                break;
            case 1:
                ReportDispatcher.reportById(36009);
                // 下载
                break;
            case 2:
                ReportDispatcher.reportById(36013);
                // 收藏
                break;
            case 8:
                ReportDispatcher.reportById(36025);
                break;
            case 4:
                // 重命名
                ReportDispatcher.reportById(36015);
                break;
            case 3:
                // 移动
                ReportDispatcher.reportById(36010);
                break;
            case 6:
                ReportDispatcher.reportById(36014);
                break;
            case 5:
                ReportDispatcher.reportById(36019);
                break;
            case 30:
                ReportDispatcher.reportById(36012);
                break;
            case 32:
                ReportDispatcher.reportById(36011);
                break;
            case 9:
                // 打开方式查看
                ReportDispatcher.reportById(36020);
                break;
            case 28:
                ReportDispatcher.reportById(36017);
                break; //分享给好友
            case 29:
                ReportDispatcher.reportById(36023);
                break; //OCR识别文件
            case 26:
                ReportDispatcher.reportById(36021);
                break; //加密
            default:
                break;
        }
    }
}
