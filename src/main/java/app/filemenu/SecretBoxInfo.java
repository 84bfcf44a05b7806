/*
 * Shows the operation menu for files and folders selected inside the secret box, then reports and
 * forwards the user's choice. getItems titles the dialog from the copied selection and then builds
 * either the multi-select menu or the single-item menu. buildShareMenuItems is a separate static
 * builder for the bottom action bar, with an enabled flag per entry. On a click, onBeforeItemClick
 * sends usage reports for the operation ID, and onAfterItemClick passes the whole selection and
 * the ID to the listener before the menu closes. IDs used: 0 share, 1 download, 27 move out of the
 * secret box, 3 move, 32 delete, 4 rename, 29 OCR, 18 more.
 */
package app.filemenu;

import android.content.Context;
import android.util.Pair;
import android.view.View;

import com.qq.qcloud.R;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.report.ReportDispatcher;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.utils.ListItemUtils;
import com.qq.qcloud.utils.ToastUtils;
import com.qq.qcloud.widget.TopToast;

import java.util.ArrayList;
import java.util.List;

import app.recent.listener.CommonItemListener;
import operation.ListOperationDialog;
import operation.OperationItem;

/**
 * 保险箱文件菜单
 */
public class SecretBoxInfo extends ListOperationDialog {

    /**
     * Receives the selection and the clicked operation ID. It may be null, in which case clicks
     * only close the menu.
     */
    public CommonItemListener listener;
    /**
     * Copy of the selection taken in the constructor, so later changes to the caller's list do not
     * alter the menu. It starts empty when the given list is null or empty.
     */
    public List<ListItems.CommonItem> items10;


    public SecretBoxInfo(Context context, CommonItemListener listener, List<ListItems.CommonItem> items) {
        super(context);
        this.listener = listener;
        items10 = new ArrayList<ListItems.CommonItem>();
        // A null or empty list leaves the copy empty, which getItems later treats as nothing
        // selected.
        if(CollectionUtils.isNotEmpty(items)) {
            items10.addAll(items);
        }
    }

    public void setListener(CommonItemListener listener) {
        this.listener = listener;
    }

    /**
     * 多选，保险箱文件夹列表区 底部 share 分享下载菜单
     */
    public static List<Pair<OperationItem, Boolean>> buildShareMenuItems(List<ListItems.CommonItem> items) {
        // A null list counts as zero selected, which disables the download, move-out and more
        // entries.
        int selectedCount = items == null ? 0 : items.size();
        List<Pair<OperationItem, Boolean>> itemPairList = new ArrayList<Pair<OperationItem, Boolean>>();
        // 分享
        {
            // Share is added with its enabled flag always false, whatever the selection.
            OperationItem item = new OperationItem(0,
                    R.drawable.tabbar_ic_share, "");
            itemPairList.add(Pair.create(item, false));
        }
        // 下载
        {
            // Download is disabled when the selection contains kind 9 items but no kind 7 items.
            // For example, two kind 9 items alone disable it, while one kind 7 plus one kind 9
            // keeps it enabled.
            boolean downloadDisabled = !ListItemUtils.containsKind7(items)
                    && ListItemUtils.containsKind9(items);
            // The downloaded check runs only when download is enabled, so a disabled button always
            // shows the plain download icon.
            boolean allDownloaded = !downloadDisabled && ListItemUtils.allDownloaded(items);
            int iconId = downloadDisabled ? R.drawable.tabbar_ic_download
                    : allDownloaded ? R.drawable.tabbar_ic_downloaded
                            : R.drawable.tabbar_ic_download;
            OperationItem item = new OperationItem(1, iconId, "");
            // The entry is enabled only when at least one item is selected and download is not
            // disabled.
            itemPairList.add(Pair.create(item, selectedCount > 0 && !downloadDisabled));
        }
        // 保险箱移出到home
        {
            OperationItem item = new OperationItem(27,
                    R.drawable.more_ic_secret_out, "");
            itemPairList.add(Pair.create(item, selectedCount > 0));
        }
        // 更多
        {
            OperationItem item = new OperationItem(18, R.drawable.tabbar_ic_more,
                    "");
            itemPairList.add(Pair.create(item, selectedCount > 0));
        }

        return itemPairList;
    }

    @Override
    public List<OperationItem> getItems() {
        List<OperationItem> operationItemList = new ArrayList<OperationItem>();
        // With nothing selected, the dialog dismisses itself, shows an error toast and returns an
        // empty menu. This lets the builders below assume at least one item.
        if (CollectionUtils.isEmpty(items10)) {
            dismiss();
            ToastUtils.showResToastContextType(getContext(), R.string.select_item_is_empty, TopToast.Type.ERROR);
            return operationItemList;
        } else if (items10.size() > 1) {
            // With several items, a counted footer text becomes the title, bound to the first
            // item. A single item shows its own name.
            bindItem(getContext().getString(R.string.common_footer_content, items10.size()), items10.get(0));
        } else {
            bindItem(items10.get(0).getName(), items10.get(0));
        }


        // The selection size, not the item type, decides which builder runs; exactly one item goes
        // to the single-item menu.
        if (items10.size() > 1) { // 多选
            operationItemList = buildMultiSelectMenu();
        } else {//  单选
            operationItemList = buildSingleItemMenu();
        }
        return operationItemList;

    }

    //多选保险箱文件菜单
    public final List<OperationItem> buildMultiSelectMenu() {
        // Branches are tried in order, so a selection of only kind 7 items gets download even
        // though it would also match the mixed kind 6/7 case. Mixed kind 6/7 selections, and any
        // selection containing kind 9, get move out, move and delete without download. Everything
        // else gets all four entries.
        List<OperationItem> operationItemList = new ArrayList<OperationItem>();
        if (ListItemUtils.allOfKind7(items10)) {//全部是文件的情况
            // Download shows the done icon and the downloaded label only when every selected item
            // is downloaded.
            boolean downloaded = ListItemUtils.allDownloaded(items10);
            OperationItem operationItem0 = new OperationItem(1,
                    !downloaded ? R.drawable.more_ic_download : R.drawable.more_ic_download_done,
                    getContext().getResources().getString(downloaded ? R.string.action_downloaded
                            : R.string.action_download));
            operationItemList.add(operationItem0);

            OperationItem operationItem1 = new OperationItem(27, R.drawable.more_ic_secret_out,
                    getContext().getResources().getString(R.string.action_secret_out));
            operationItemList.add(operationItem1);

            OperationItem operationItem2 = new OperationItem(3, R.drawable.more_ic_move,
                    getContext().getResources().getString(R.string.action_move));
            operationItemList.add(operationItem2);

            OperationItem operationItem3 = new OperationItem(32, R.drawable.more_ic_dele,
                    getContext().getResources().getString(R.string.action_delete));
            operationItemList.add(operationItem3);
        } else if (ListItemUtils.allKind6Or7(items10)) {// kind6文件夹和kind7文件混选的情况
            OperationItem operationItem1 = new OperationItem(27, R.drawable.more_ic_secret_out,
                    getContext().getResources().getString(R.string.action_secret_out));
            operationItemList.add(operationItem1);

            OperationItem operationItem2 = new OperationItem(3, R.drawable.more_ic_move,
                    getContext().getResources().getString(R.string.action_move));
            operationItemList.add(operationItem2);

            OperationItem operationItem3 = new OperationItem(32, R.drawable.more_ic_dele,
                    getContext().getResources().getString(R.string.action_delete));
            operationItemList.add(operationItem3);
        } else if (ListItemUtils.containsKind9(items10)) {
            OperationItem operationItem1 = new OperationItem(27, R.drawable.more_ic_secret_out,
                    getContext().getResources().getString(R.string.action_secret_out));
            operationItemList.add(operationItem1);

            OperationItem operationItem2 = new OperationItem(3, R.drawable.more_ic_move,
                    getContext().getResources().getString(R.string.action_move));
            operationItemList.add(operationItem2);

            OperationItem operationItem3 = new OperationItem(32, R.drawable.more_ic_dele,
                    getContext().getResources().getString(R.string.action_delete));
            operationItemList.add(operationItem3);
        } else {
            // Same rule as above: a single undownloaded item keeps the plain download entry.
            boolean downloaded = ListItemUtils.allDownloaded(items10);
            OperationItem operationItem0 = new OperationItem(1,
                    !downloaded ? R.drawable.more_ic_download : R.drawable.more_ic_download_done,
                    getContext().getResources().getString(downloaded ? R.string.action_downloaded
                            : R.string.action_download));
            operationItemList.add(operationItem0);

            OperationItem operationItem1 = new OperationItem(27, R.drawable.more_ic_secret_out,
                    getContext().getResources().getString(R.string.action_secret_out));
            operationItemList.add(operationItem1);

            OperationItem operationItem2 = new OperationItem(3, R.drawable.more_ic_move,
                    getContext().getResources().getString(R.string.action_move));
            operationItemList.add(operationItem2);

            OperationItem operationItem3 = new OperationItem(32, R.drawable.more_ic_dele,
                    getContext().getResources().getString(R.string.action_delete));
            operationItemList.add(operationItem3);
        }

        return operationItemList;
    }

    /**
     * 构建单选时的菜单
     */
    public final List<OperationItem> buildSingleItemMenu() {
        // Reads only the first item; getItems calls this only when exactly one item is selected.
        ListItems.CommonItem commonItem = items10.get(0);
        List<OperationItem> menulist = new ArrayList<OperationItem>();
        // A folder gets download, move out, move, delete and rename, and leaves the info button
        // untouched. Images are checked before group items and get an empty menu.
        if (commonItem.isDir()) {

            boolean downloaded = commonItem.isDownloaded();
            OperationItem operationItem0 = new OperationItem(1,
                    downloaded ? R.drawable.more_ic_download_done : R.drawable.more_ic_download,
                    getContext().getResources().getString(downloaded ? R.string.action_downloaded
                            : R.string.action_download));
            menulist.add(operationItem0);

            OperationItem operationItem1 = new OperationItem(27,
                    R.drawable.more_ic_secret_out,
                    getContext().getResources().getString(R.string.action_secret_out));
            menulist.add(operationItem1);

            OperationItem operationItem2 = new OperationItem(3, R.drawable.more_ic_move,
                    getContext().getResources().getString(R.string.action_move));
            menulist.add(operationItem2);

            OperationItem operationItem3 = new OperationItem(32, R.drawable.more_ic_dele,
                    getContext().getResources().getString(R.string.action_delete));
            menulist.add(operationItem3);

            OperationItem operationItem4 = new OperationItem(4,
                    R.drawable.more_ic_rename,
                    getContext().getResources().getString(R.string.action_rename));
            menulist.add(operationItem4);

        } else if (commonItem.isImage()) {// image

            //暂时不能对图片文件进行操作
        } else if (commonItem.isGroupItem()) {

            // Group items get move out, move, delete and rename, plus OCR when the item allows it,
            // and they also show the info button.
            OperationItem operationItem2 = new OperationItem(27,
                    R.drawable.more_ic_secret_out,
                    getContext().getResources().getString(R.string.action_secret_out));
            menulist.add(operationItem2);

            OperationItem operationItem0 = new OperationItem(3,
                    R.drawable.more_ic_move,
                    getContext().getResources().getString(R.string.action_move));
            menulist.add(operationItem0);

            // The info button comes from the dialog base class. Only this branch and the final
            // else set it visible; the other branches leave it as it was.
            infoButton.setVisibility(View.VISIBLE);

            OperationItem operationItem3 = new OperationItem(32,
                    R.drawable.more_ic_dele,
                    getContext().getResources().getString(R.string.action_delete));
            menulist.add(operationItem3);

            OperationItem operationItem4 = new OperationItem(4,
                    R.drawable.more_ic_rename,
                    getContext().getResources().getString(R.string.action_rename));
            menulist.add(operationItem4);

            // OCR is appended last, and only when the item reports that it can be recognised.
            if (commonItem.canOcr()) {
                OperationItem operationItem5 = new OperationItem(29,
                        R.drawable.more_ic_ocr,
                        getContext().getResources().getString(R.string.ocr_action));
                menulist.add(operationItem5);
            }
        } else {

            // Any other single item gets the same entries as a group item, but with download
            // first. Its icon and label follow the item's own downloaded state.
            boolean downloaded = commonItem.isDownloaded();
            OperationItem operationItem0 = new OperationItem(1,
                    downloaded ? R.drawable.more_ic_download_done : R.drawable.more_ic_download,
                    getContext().getResources().getString(downloaded ? R.string.action_downloaded
                            : R.string.action_download));
            menulist.add(operationItem0);

            OperationItem operationItem1 = new OperationItem(27,
                    R.drawable.more_ic_secret_out,
                    getContext().getResources().getString(R.string.action_secret_out));
            menulist.add(operationItem1);

            OperationItem operationItem2 = new OperationItem(3, R.drawable.more_ic_move,
                    getContext().getResources().getString(R.string.action_move));
            menulist.add(operationItem2);

            infoButton.setVisibility(View.VISIBLE);

            OperationItem operationItem3 = new OperationItem(32, R.drawable.more_ic_dele,
                    getContext().getResources().getString(R.string.action_delete));
            menulist.add(operationItem3);

            OperationItem operationItem4 = new OperationItem(4,
                    R.drawable.more_ic_rename,
                    getContext().getResources().getString(R.string.action_rename));
            menulist.add(operationItem4);

            if (commonItem.canOcr()) {
                OperationItem operationItem5 = new OperationItem(29,
                        R.drawable.more_ic_ocr,
                        getContext().getResources().getString(R.string.ocr_action));
                menulist.add(operationItem5);
            }
        }
        return menulist;
    }

    @Override
    public void onAfterItemClick(int resId) {
        // The listener gets the full selection and the clicked ID only when it is set and the
        // dialog is not animating. The menu is closed either way.
        if (listener != null && !isAnimating()) {
            listener.onCommonItemsChanged(items10, resId);
        }
        dismissIfNotAnimating();
    }

    @Override
    public void onBeforeItemClick(int resId) {
        // Runs before the click is handled and only sends usage reports. Most IDs send two report
        // IDs, 27 and 29 send one, and IDs with no case, such as 18 or 0, send nothing.
        switch (resId) {
            case 1:
                ReportDispatcher.reportById(43005);//保险箱下载按钮点击
                ReportDispatcher.reportById(36009);
                break;
            case 8:
                ReportDispatcher.reportById(43008);
                ReportDispatcher.reportById(36025);
                break;
            case 27:
                ReportDispatcher.reportById(43004);
                break;
            case 29:
                ReportDispatcher.reportById(36023);
                break;
            case 32:
                ReportDispatcher.reportById(43006);//保险箱删除按钮点击
                ReportDispatcher.reportById(36011);
                break;
            case 3:
                ReportDispatcher.reportById(43012);//保险箱移动按钮点击
                ReportDispatcher.reportById(36010);
                break;
            case 4:
                ReportDispatcher.reportById(43007);//保险箱重命名按钮点击
                ReportDispatcher.reportById(36015);
                break;
            default:
        }
    }

}
