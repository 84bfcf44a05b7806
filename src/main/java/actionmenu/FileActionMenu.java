/*
 * Builds the bottom-sheet operation menu for one or more selected list items, and forwards the
 * clicked operation id back to a listener. The constructor copies the selection, then getItems
 * sets the header and picks buildSingleItemMenus or buildMultiItemMenus by selection size. Both
 * builders gate the id 32 entry on isOwnerOfItems. Clicks pass through onBeforeItemClick, which
 * reports a per-id event, and onAfterItemClick, which hands the whole selection and the id to
 * operationListener. The static buildGroupMenuPairs and getItemActionCount work on any list and
 * decide which fixed entries are enabled, without using an instance.
 */
package actionmenu;

import android.content.Context;
import android.util.Pair;
import android.view.View;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.btdownload.BtDownloadState;
import com.qq.qcloud.report.ReportDispatcher;
import com.qq.qcloud.utils.FileUtils2;
import com.qq.qcloud.utils.ListItemUtils;
import com.qq.qcloud.utils.ListUtils;
import com.qq.qcloud.utils.ToastUtils;
import com.qq.qcloud.widget.TopToast;

import java.util.ArrayList;
import java.util.List;

import app.recent.listener.CommonItemListener;

import operation.ListOperationDialog;

import operation.OperationItem;

/**
 *  文件列表弹起操作菜单界面
 */
public class FileActionMenu extends ListOperationDialog {

    /**
     * Receives the selection and the clicked id in onAfterItemClick; when it is null a click only
     * leads to the dismiss call.
     */
    public CommonItemListener operationListener;
    /**
     * The menu's own list, filled once in the constructor, so later changes to the caller's list
     * do not change what the menu shows or reports.
     */
    public List<ListItems.CommonItem> selectedItems;
    /**
     * Compared with the signed-in uin in isOwnerOfItems; when they match, the id 32 entry is
     * offered for every selection.
     */
    public long currentUin;

    /**
     * A null or empty items list leaves selectedItems empty, and getItems then dismisses the
     * dialog with an error toast instead of building entries.
     */
    public FileActionMenu(Context context, CommonItemListener operationListener,
                          List<ListItems.CommonItem> items, long currentUin) {
        super(context);
        this.operationListener = operationListener;
        this.currentUin = currentUin;
        selectedItems = new ArrayList<>();
        if (ListUtils.isNotEmpty(items)) {
            selectedItems.addAll(items);
        }
    }

    /**
     * Returns 0 for null, empty or multi-item lists, otherwise the action count of the single
     * item; buildGroupMenuPairs uses a positive result to mean exactly one non-null item is
     * selected.
     */
    public static int getSingleItemFlag(List<ListItems.CommonItem> items) {
        if (ListUtils.isEmpty(items)) {
            return 0;
        }
        if (items.size() > 1) {
            return 0;
        }
        ListItems.CommonItem item = items.get(0);
        return getItemActionCount(item);
    }

    /**
     * A directory counts 1, and a file counts 1 plus 1 for view-open support (only while the
     * download flag in BtDownloadState is on) plus 1 for OCR; for example, a file that supports
     * both gives 1 + 1 + 1 = 3. The result is never 0 for a non-null item.
     */
    public static int getItemActionCount(ListItems.CommonItem item){
        if (item == null) {
            return 0;
        }
        int count = 0;
        if (item.isDir()) {
            count++;
        } else {
            count++;
            if (FileUtils2.supportsViewOpen(item) && BtDownloadState.isOdDownloadEnabled()) {
                count++;
            }
            if (item.canOcr()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Returns four pairs in fixed order (ids 7, 1, 32, 18), each with an enabled flag. A null or
     * empty selection gives a count of 0, so all four come back disabled.
     */
    public static List<Pair<OperationItem, Boolean>> buildGroupMenuPairs(List<ListItems.CommonItem> selectedModel) {
        List<Pair<OperationItem, Boolean>> menuPairs = new ArrayList<>();
        final int selectedCount = selectedModel == null ? 0 : selectedModel.size();
        menuPairs.add(Pair.create(new OperationItem(7, R.drawable.tabbar_ic_download_velnelia, ""), selectedCount > 0));

        // True only when the selection holds kind 9 items and no kind 7 item; it disables the id 1
        // pair and forces its plain icon.
        final boolean onlyKind9Items = !ListItemUtils.containsKind7(selectedModel) && ListItemUtils.containsKind9(selectedModel);
        final boolean onlyValidNotX = !onlyKind9Items && ListItemUtils.allDownloaded(selectedModel);
        // The downloaded icon shows only when the selection is not kind-9-only and every item
        // is downloaded (allDownloaded).
        final int downloadIcon = onlyKind9Items ? R.drawable.tabbar_ic_download : (onlyValidNotX ? R.drawable.tabbar_ic_downloaded : R.drawable.tabbar_ic_download);
        menuPairs.add(Pair.create(new OperationItem(1, downloadIcon, ""), selectedCount > 0 && !onlyKind9Items));

        menuPairs.add(Pair.create(new OperationItem(32, R.drawable.tabbar_ic_group_exit, ""), selectedCount > 0));

        // Since getSingleItemFlag is 0 for two or more items and at least 1 for one non-null item,
        // id 18 is enabled exactly when one non-null item is selected.
        final boolean isEnabledMore = selectedCount > 0 && getSingleItemFlag(selectedModel) > 0;
        menuPairs.add(Pair.create(new OperationItem(18, R.drawable.tabbar_ic_more, ""), isEnabledMore));

        return menuPairs;
    }

    public void setOperationListener(CommonItemListener operationListener) {
        this.operationListener = operationListener;
    }

    /**
     * Sets the header through bindItem before choosing the entries, so the header is shown even
     * when the chosen builder returns an empty list.
     */
    @Override
    public List<OperationItem> getItems() {
        List<OperationItem> items = new ArrayList<>();
        if (ListUtils.isEmpty(selectedItems)) {
            dismiss();
            ToastUtils.showToast(getContext(), R.string.select_item_is_empty, TopToast.Type.ERROR);
            return items;
        }

        if (selectedItems.size() > 1) {
            // With several items the header is the formatted count string, for example 3 items
            // fill the common_footer_content placeholder with 3; the first item is still passed as
            // the bound item.
            bindItem(getContext().getString(R.string.common_footer_content, selectedItems.size()), selectedItems.get(0));
        } else {
            bindItem(selectedItems.get(0).getName(), selectedItems.get(0));
        }

        if (selectedItems.size() > 1) {
            return buildMultiItemMenus();
        }

        return buildSingleItemMenus();
    }

    /**
     * Expects a non-empty selection, which getItems checks first. Directories get ids 7, 1,
     * optional 32 and 4; a disabled file gets nothing; a file that is not downloadable gets no id
     * 1 or id 6; any other file gets the full list ending with id 6.
     */
    public final List<OperationItem> buildSingleItemMenus() {
        List<OperationItem> items = new ArrayList<>();
        ListItems.CommonItem item = selectedItems.get(0);
        if (item.isDir()) {
            items.add(new OperationItem(7, R.drawable.more_ic_velnelia_down, getContext().getResources().getString(R.string.action_unload)));

            boolean downloaded = item.isDownloaded();
            // The icon and label switch to the "downloaded" variants when the item is already
            // downloaded; the id stays 1 either way.
            int iconDownloadResId = downloaded ? R.drawable.more_ic_download_done : R.drawable.more_ic_download;
            int textDownloadResId = downloaded ? R.string.action_downloaded : R.string.action_download;
            items.add(new OperationItem(1, iconDownloadResId, getContext().getResources().getString(textDownloadResId)));
            if (isOwnerOfItems()) {
                items.add(new OperationItem(32, R.drawable.more_ic_group_out, getContext().getResources().getString(R.string.action_group_out)));
            }
            items.add(new OperationItem(4, R.drawable.more_ic_rename, getContext().getResources().getString(R.string.action_rename)));
        } else if (!item.isDisabled()) {
            if (item.isNotDownloadable()) {
                items.add(new OperationItem(7, R.drawable.more_ic_velnelia_down, getContext().getResources().getString(R.string.action_unload)));
                // infoButton is made visible only for enabled files; directories never change it.
                infoButton.setVisibility(View.VISIBLE);
                // The same view-open condition as getItemActionCount, so the count there matches
                // the id 9 entry here.
                if (FileUtils2.supportsViewOpen(item) && BtDownloadState.isOdDownloadEnabled()) {
                    items.add(new OperationItem(9, R.drawable.more_ic_open, getContext().getResources().getString(R.string.action_view_open)));
                }
                if (isOwnerOfItems()) {
                    items.add(new OperationItem(32, R.drawable.more_ic_group_out, getContext().getResources().getString(R.string.action_group_out)));
                }
                items.add(new OperationItem(4, R.drawable.more_ic_rename, getContext().getResources().getString(R.string.action_rename)));
                if (item.canOcr()) {
                    items.add(new OperationItem(29, R.drawable.more_ic_ocr, getContext().getResources().getString(R.string.ocr_action)));
                }

            } else {
                items.add(new OperationItem(7, R.drawable.more_ic_velnelia_down, getContext().getResources().getString(R.string.action_unload)));

                boolean downloaded = item.isDownloaded();
                int iconResId = downloaded ? R.drawable.more_ic_download_done : R.drawable.more_ic_download;
                int textResId = downloaded ? R.string.action_downloaded : R.string.action_download;
                items.add(new OperationItem(1, iconResId, getContext().getResources().getString(textResId)));
                infoButton.setVisibility(View.VISIBLE);
                if (FileUtils2.supportsViewOpen(item) && BtDownloadState.isOdDownloadEnabled()) {
                    items.add(new OperationItem(9, R.drawable.more_ic_open, getContext().getResources().getString(R.string.action_view_open)));
                }

                if (isOwnerOfItems()) {
                    items.add(new OperationItem(32, R.drawable.more_ic_group_out, getContext().getResources().getString(R.string.action_group_out)));
                }
                items.add(new OperationItem(4, R.drawable.more_ic_rename, getContext().getResources().getString(R.string.action_rename)));
                if (item.canOcr()) {
                    items.add(new OperationItem(29, R.drawable.more_ic_ocr, getContext().getResources().getString(R.string.ocr_action)));
                }
                // Id 6 is added only in this branch, after the OCR entry.
                items.add(new OperationItem(6, R.drawable.more_ic_open, getContext().getResources().getString(R.string.operation_open)));
            }
        }
        return items;
    }

    /**
     * The checks run in order and the first match wins: all kind 7 first, then all kind 6, then a
     * kind 6/7 mix, then any kind 9. So an all-kind-7 selection gets the id 1 entry even though it
     * would also satisfy allKind6Or7.
     */
    public final List<OperationItem> buildMultiItemMenus() {
        List<OperationItem> items = new ArrayList<>();
        if (ListItemUtils.allOfKind7(selectedItems)) {
            items.add(new OperationItem(7, R.drawable.more_ic_velnelia_down, getContext().getResources().getString(R.string.action_unload)));

            boolean allValidNotX = ListItemUtils.allDownloaded(selectedItems);
            int iconDownloadResId = allValidNotX ? R.drawable.more_ic_download_done : R.drawable.more_ic_download;
            int textDownloadResId = allValidNotX ? R.string.action_downloaded : R.string.action_download;
            items.add(new OperationItem(1, iconDownloadResId, getContext().getResources().getString(textDownloadResId)));

            if (isOwnerOfItems()) {
                items.add(new OperationItem(32, R.drawable.more_ic_group_out, getContext().getResources().getString(R.string.action_group_out)));
            }
        } else if (ListItemUtils.allKind6(selectedItems)) {
            // no actions
        } else if (ListItemUtils.allKind6Or7(selectedItems)) {
            items.add(new OperationItem(7, R.drawable.more_ic_velnelia_down, getContext().getResources().getString(R.string.action_unload)));
            if (isOwnerOfItems()) {
                items.add(new OperationItem(32, R.drawable.more_ic_group_out, getContext().getResources().getString(R.string.action_group_out)));
            }
        } else if (ListItemUtils.containsKind9(selectedItems)) {
            items.add(new OperationItem(7, R.drawable.more_ic_velnelia_down, getContext().getResources().getString(R.string.action_unload)));
            if (isOwnerOfItems()) {
                items.add(new OperationItem(32, R.drawable.more_ic_group_out, getContext().getResources().getString(R.string.action_group_out)));
            }
        } else {
            items.add(new OperationItem(7, R.drawable.more_ic_velnelia_down, getContext().getResources().getString(R.string.action_unload)));

            boolean allValidNotX = ListItemUtils.allDownloaded(selectedItems);
            int iconDownloadResId = allValidNotX ? R.drawable.more_ic_download_done : R.drawable.more_ic_download;
            int textDownloadResId = allValidNotX ? R.string.action_downloaded : R.string.action_download;
            items.add(new OperationItem(1, iconDownloadResId, getContext().getResources().getString(textDownloadResId)));

            if (isOwnerOfItems()) {
                items.add(new OperationItem(32, R.drawable.more_ic_group_out, getContext().getResources().getString(R.string.action_group_out)));
            }
        }
       return items;
    }

    // Decided by the first directory or file item in the selection
    public final boolean isOwnerOfItems() {
        long myUin = VelneliaApplication.getInstance().getUin();
        for (ListItems.CommonItem item : selectedItems) {
            if (currentUin == myUin) {
                return true;
            }
            if (item.isDir()) {
                return ((ListItems.DirItem) item).dirExtInfo.ownerUin == myUin;
            } else if (item.isFile()) {
                return ((ListItems.FileItem) item).extInfo.uploadUin == myUin;
            }
        }
        return false;
    }

    @Override
    public void onBeforeItemClick(int id) {
        switch (id) {
            case 29:
                ReportDispatcher.reportById(36023);
                break;
            case 4:
                ReportDispatcher.reportById(38011);
                break;
            case 7:
                ReportDispatcher.reportById(38009);
                break;
            case 32:
                ReportDispatcher.reportById(38012);
                break;
            case 1:
                ReportDispatcher.reportById(38010);
                break;
            default:
                break;
        }
    }

    @Override
    public void onAfterItemClick(int id) {
        if (operationListener != null && !isAnimating()) {
            operationListener.onCommonItemsChanged(selectedItems, id);
        }
        dismissIfNotAnimating();
    }

}
