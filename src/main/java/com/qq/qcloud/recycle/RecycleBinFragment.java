/*
 * Shows the recycle-bin listing in one of two adapters, a list adapter or a grid adapter with drag
 * selection, and drives paging, edit mode, selection, and the delete and restore flows. A loader
 * pushes batches into onDataLoaded or onLoadError; both post to the UI thread and then call
 * updateViewState, which may ask the loader for more. Selection lives in the current adapter and
 * is copied into selectedItems by getSelectedItems while editing. Operation codes go to
 * showActionDialog, then through confirm dialogs, menus or a folder picker to fileOperator, whose
 * result comes back through a ResumeFileReceiver or a DeleteFileReceiver. The title bar is rebuilt
 * by mutating the shared titleBarConfig and passing it to onTitleBarBack.
 */
package com.qq.qcloud.recycle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.picker.PickerVelneliaFolderActivity;
import com.qq.qcloud.activity.vip.ui.BaseOpenVipDialogActivity;
import com.qq.qcloud.activity.vip.ui.VipPayWebViewActivity;
import com.qq.qcloud.global.ui.titlebar.RootTitleBarActivity;
import com.qq.qcloud.global.ui.titlebar.adapter.BaseTitleBar;
import com.qq.qcloud.global.ui.titlebar.adapter.MainFrameTitleBarAdapter;
import com.qq.qcloud.helper.ActivityHelper;
import com.qq.qcloud.meta.bean.CommonBean;
import com.qq.qcloud.report.ReportDispatcher;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.WeakResultReceiver;
import com.qq.qcloud.widget.EmptyView;
import com.qq.qcloud.widget.dragSelectView.DragSelectListView;
import app.action.ServiceActions;
import app.action.WeakResultCallback;
import app.dialog.BottomBarFragment;
import app.filegrid.ListAdapter2;
import app.recycle.operation.RecycleOperation;
import app.recycle.operation.RecycleOperationDefault;
import app.settings.SortSettings;
import app.space.SpaceLackDialogs;
import app.thread.ThreadUtil2;
import app.titlebar.TitleBarFragment;
import ui.dialog.ActionSheetDialog;
import ui.dialog.AlertDialogFragment;
import ui.dialog.BottomMenuDialog;

import java.util.ArrayList;
import java.util.List;

public class RecycleBinFragment extends TitleBarFragment implements RecycleDataListener<RecycleItem>, AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, RecycleAdapter.SelectListener, RecycleMenuDialog.RecycleOperationListener,
        View.OnClickListener, RecycleGridAdapter.ItemLongClickListener, RecycleGridAdapter.ItemClickListener {

    /**
     * Id of the delete confirmation's positive button, matched in onDialogClick. Its value equals
     * the restore operation code 10, but the two live in separate switches, so they never collide.
     * A final field with a constant initializer is a constant variable, which is what lets it
     * serve as a case label.
     */
    public final int deleteRequestCode = 10;

    /**
     * Id of the restore confirmation's positive button, matched in onDialogClick.
     */
    public final int resumeRequestCode = 11;

    /**
     * Host activity, assigned in onCreateView by casting getActivity(); the null and isFinishing
     * checks below guard it.
     */
    public RecycleBinActivity activity;
    public DragSelectListView recycleListView;

    /**
     * The adapter currently set on recycleListView, always one of the two cached adapters below.
     * Click handlers compare it by identity to tell which mode is active.
     */
    public ListAdapter2<RecycleItem> adapter;
    /**
     * Created lazily by createAdapter and kept across mode switches, so switching back reuses the
     * same instance.
     */
    public RecycleAdapter normalAdapter;
    /**
     * Created lazily by createAdapter together with the drag-select wiring; it is only in use
     * while isSelectable is true.
     */
    public RecycleGridAdapter selectAdapter;

    /**
     * Created once in onCreateView; every delete and restore goes through it.
     */
    public RecycleOperation fileOperator;

    // 标记视图是否已销毁
    public boolean isDestroyed;

    // 列表视图、缩略图互斥
    public boolean isSelectable;

    // 是否在编辑状态
    public boolean isEditing;

    public EmptyView emptyView;
    public View vipLayout;
    public LayoutInflater layoutInflater;
    public RelativeLayout footerLayout;

    // 暂存删除、恢复的列表
    public List<RecycleItem> selectedItems;

    // 查询用户信息的回调
    public WeakResultCallback<RecycleBinFragment> resultReceiver;

    // Fragment主页的TitleBar配置
    public MainFrameTitleBarAdapter.MainFrameTitleBarParams titleBarConfig;

    // 标记是否处于全选状态
    public boolean allSelected = false;

    // show menu dialog
    public RecycleMenuDialog actionDialog;

    // 是否加载中
    public boolean loadingInProgress = false;

    // 列表已有数据时显示的加载进度条
    public ProgressBar loadingProgress;

    /**
     * Overwritten on each updateVipBanner call from the application's current state.
     */
    public boolean isVip;

    /**
     * The footer row added to recycleListView in onCreateView; updateFooter returns early while it
     * is still null.
     */
    public View footerView;

    public TextView footerText;

    /**
     * The footer and the top-bar views both use this fragment as click listener, and onClick tells
     * them apart by identity.
     */
    public View openVipFooter;

    public View openVipTopBar;

    public TextView topBarVipText;

    /**
     * Replaced by initLoader. Its finished flag gates loadMoreIfNeeded, and onSortChanged and
     * setSelectMode reset it.
     */
    public RecycleLoader loader;

    /**
     * One past the last visible row, kept current by the scroll listener and read when scrolling
     * stops.
     */
    public int lastVisibleIndex = 0;

    /**
     * Starts the first page load. The earlier loader, if any, is detached first so its late
     * callbacks no longer target this fragment. showLoading(true) comes after load(), and because
     * the adapter is still empty at this point it shows the blocking dialog.
     */
    public void initLoader() {
        if (loader != null) {
            loader.clearListener();
        }
        loader = new RecycleListModel();
        loader.setListener(this);
        loader.load();
        showLoading(true);
    }

    public RecycleOperation createFileOperator() {
        return new RecycleOperationDefault();
    }

    /**
     * Wires both AdapterView click listeners and the paging scroll listener. The scroll listener
     * reads adapter, so adapter must be set before this runs.
     */
    public final void initListeners() {
        recycleListView.setOnItemClickListener(this);
        recycleListView.setOnItemLongClickListener(this);
        recycleListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    // && binds tighter than ||, so this reads (scrolled to the end) or (fewer than
                    // 15 items). Example: 40 items, first visible 30, 10 visible gives
                    // lastVisibleIndex 40, which is at least 40, so another page is requested.
                    // With 12 items it loads whenever scrolling stops.
                    if (lastVisibleIndex > 0 && lastVisibleIndex >= adapter.getCount() || adapter.getCount() < 15) {
                        loadMoreIfNeeded();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Updated on every scroll callback so that the idle check above sees the latest
                // position.
                lastVisibleIndex = firstVisibleItem + visibleItemCount;
            }
        });
    }

    public final void onEmptyStateChanged(boolean isEmpty) {
    }

    /**
     * Requests the next page unless the loader reports it has finished. Passing false means an
     * already populated list gets no progress bar, although loadingInProgress is still set.
     */
    public final void loadMoreIfNeeded() {
        if (!loader.isFinished()) {
            loader.load();
            showLoading(false);
        }
    }

    /**
     * Routes an operation code to its flow. 31 opens the delete confirmation. 10 runs the space
     * and retention checks before the restore menu. Any other code is ignored. The selection is
     * captured once at the start, so every branch works on the same copy.
     */
    public void showActionDialog(int operateCode) {
        List<RecycleItem> selectedItems = getSelectedItems();
        switch (operateCode) {
            case 31://删除

                // Only shows the dialog; the delete itself starts in onDialogClick when the button
                // carrying deleteRequestCode is pressed.
                AlertDialogFragment.Builder.create().setMessage(getResources().getString(R.string.recycle_delete_file, selectedItems.size()))
                        .setMessageColor(getResources().getColor(R.color.transparent_red))
                        .setMessageDesc(getResources().getString(R.string.recycle_delete_file_word))
                        .setPositiveButton(getResources().getString(R.string.recycle_ok), deleteRequestCode)
                        .setNegativeId(0).build().show(getActivity().getSupportFragmentManager(), "");
                break;
            case 10://恢复
                // A full storage space blocks restoring entirely and opens an upgrade dialog
                // instead. The dialog variant depends on whether the user is svip, and the method
                // returns without restoring.
                if (SpaceLackDialogs.isSpaceFull()) {
                    if(VelneliaApplication.getInstance().isSvip()) {
                        BaseOpenVipDialogActivity.start(getActivity(),R.drawable.dialog_vip_storage,getString(R.string.recycle_delete_resume_storage_title),null,getString(R.string.vip_more),"an_wyvip_recyclebinextend_storage");
                    }else{
                        BaseOpenVipDialogActivity.startWithPayWebView(getActivity(),R.drawable.dialog_vip_storage,getString(R.string.recycle_delete_resume_storage_title),getString(R.string.recycle_delete_resume_storage_content),getString(R.string.open_vip),"an_wyvip_recyclebinextend");
                    }
                    return;
                }
                // Team mode and svip skip the retention check. Other users get a retention period
                // based on their vip state, and the restore is blocked if any selected item passes
                // it.
                if(!(VelneliaApplication.getInstance().isTeamMode()) &&!(VelneliaApplication.getInstance().isSvip())) {
                    int savedDays = 0;
                    if (VelneliaApplication.getInstance().isVip()) {
                        savedDays = RecycleBinActivity.vipRecycleDays;
                    } else {
                        savedDays = RecycleBinActivity.nonVipRecycleDays;
                    }

                    // One expired item is enough to block the whole batch. The loop keeps running
                    // after a match, but the result stays the same.
                    boolean isThreeDaysBefore = false;
                    for (RecycleItem recycleItem : selectedItems) {
                        if (recycleItem.isExpiredAfterDays(savedDays)) {
                            isThreeDaysBefore = true;
                        }
                    }
                    if (isThreeDaysBefore) {
                        String resumetitle;
                        // The plural title is used for more than one item. Both titles take the
                        // retention period in days, for example 3 days yields the non-vip wording.
                        if (selectedItems.size() > 1) {
                            resumetitle = getString(R.string.recycle_delete_resume_multi_title, savedDays);
                        } else {
                            resumetitle = getString(R.string.recycle_delete_resume_title, savedDays);
                        }
                        BaseOpenVipDialogActivity.startWithPayWebView(getActivity(), R.drawable.dialog_vip_recycle, resumetitle, getString(R.string.recycle_delete_resume_content, 90), getString(R.string.open_vip), "an_wyvip_recyclebinextend");

                        return;
                    }
                }
                // Reached only when no blocking dialog was shown.
                showRestoreOptions(selectedItems);
                break;
            default:
                // do nothing
                break;
        }
    }

    /**
     * Refreshes the title and the bottom operation bar from a selection list. It returns early if
     * the activity is gone. A null or empty list restores the plain title and clears the
     * select-all state.
     */
    public final void updateTitleAndSelection(List<RecycleItem> selectedItems) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        showViewIfHidden();
        int selectedCount = ((selectedItems == null) ? 0 : selectedItems.size());

        if (0 == selectedCount) {
            updateTitle(this.activity.getString(R.string.tools_setting_item_recycle_bin), false);
        } else {
            // The select-all toggle reads as "select none" only when every item of the bin is checked.
            updateTitle(getString(R.string.already_select_items, selectedCount), (adapter.getCheckedCount() == adapter.getCount()));
        }

        RootTitleBarActivity activity = getRecycleActivity();
        if (activity != null) {
            // The listener re-reads getSelectedItems() when it fires instead of capturing
            // selectedItems, so an operation always applies to the selection at the time of the
            // tap.
            activity.updatePresenterSelection(RecycleMenuDialog.buildMenuItems(selectedItems), new BottomBarFragment.OnOperationSelectedListener() {
                @Override
                public void onOperationSelected(int id) {
                    onOperate(getSelectedItems(), id);
                }
            });
        }
        getRootTitleBarActivity().refreshPresenter();
    }

    /**
     * Queues a what-only message on this fragment's handler; it returns whether the message was
     * enqueued. RefreshReceiver uses it to hop back to handleMsg.
     */
    public boolean sendHandlerMessage(int msgId) {
        return this.getHandler().sendEmptyMessage(msgId);
    }

    /**
     * Lets drag gestures on the list select through the grid adapter and refresh the title after
     * each drag update. It returns early when the list view does not exist yet, so createAdapter
     * must run after recycleListView is found.
     */
    public void initDragSelect() {
        if (recycleListView == null) {
            return;
        }
        recycleListView.setDragMoreSelectListener(selectAdapter);
        recycleListView.setDragSelectUpdateUItListener(new DragSelectListView.DragSelectUpdateUiListener() {
            @Override
            public void onSelectionUpdated() {
                updateTitleAndSelection(adapter.getCheckedItems());
            }
        });
    }

    /**
     * Loader callback. The UI work is posted to the UI thread because adapter and views may only
     * be touched there. The footer is sized from this batch's count and not from the adapter
     * total.
     */
    @Override
    public void onDataLoaded(final ArrayList<RecycleItem> items) {
        // 数据加载完成，更新列表界面
        ThreadUtil2.post(new Runnable() {
            @Override
            public void run() {
                adapter.setItems(items, null);
                updateViewState(true);
                updateFooter(items.size());
            }
        });
    }

    /**
     * Loader callback for failures. Error code 0 is treated as a soft result: no bubble is shown
     * and loading may continue. Any other code shows the message and stops loading, so an empty
     * list then shows the empty view even if the loader is unfinished.
     */
    @Override
    public void onLoadError(final int errorCode, final String errorMsg) {
        ThreadUtil2.post(new Runnable() {
            @Override
            public void run() {
                if (errorCode != 0) {
                    showBubble(errorMsg);
                }
                if (adapter.hasItems()) {
                    updateTitleAndSelection(adapter.getCheckedItems());
                }
                // Example: code 0 gives true, so a short list keeps paging. Code 5 gives false, so
                // updateViewState shows the empty state at once.
                boolean keepLoading = (errorCode == 0);
                updateViewState(keepLoading);
            }
        });
    }


    /**
     * Returns true only when the mode really changed. In that case the adapter swap and reload in
     * setSelectMode run, and the switch is reported with a different id per direction.
     */
    public boolean switchSelectMode(boolean selectable) {
        if (isSelectable != selectable) {
            setSelectMode(selectable);

            // statistics
            if (selectable) {
                ReportDispatcher.reportById(31005);
            } else {
                ReportDispatcher.reportById(31004);
            }

            return true;
        }
        return false;
    }

    public void setAdapterEditMode(boolean editMode) {
        adapter.setEditMode(editMode);
    }

    /**
     * Clears the finished flag so load() fetches again from the loader under the new sort. Always
     * returns true.
     */
    public boolean onSortChanged(int newSortId) {
        // 排序方式改变，则刷新一下列表
        loader.setFinished(false);
        loader.load();
        return true;
    }

    /**
     * Builds an action sheet from the stored sort type, its direction flag and the view type. The
     * checked rows mirror the current settings. A sort pick toggles the stored order and reloads,
     * and a view pick switches the adapter mode.
     */
    public final void showSortDialog() {
        int sortType = SortSettings.getInstance().getDefaultViewMode();

        boolean isDeleteTime = (sortType == 3);
        boolean isName = (sortType == 4);
        boolean isSize = (sortType == 5);
        boolean isAscending = SortSettings.getInstance().loadSortFlag(sortType);
        boolean isListview = ((SortSettings.getInstance().refreshViewType() == 1) ? true : false);

        final List<ActionSheetDialog.ActionSheetItem> data = new ArrayList<>(8);
        // Ids 10 and 20 have no case in the click switch below, so tapping those rows only
        // dismisses the sheet.
        data.add(new ActionSheetDialog.ActionSheetItem(true, 10, getString(R.string.search_order), false, false, false));
        data.add(new ActionSheetDialog.ActionSheetItem(false, 3, getString(R.string.rank_by_delete_time), isDeleteTime, isDeleteTime, !isAscending));
        data.add(new ActionSheetDialog.ActionSheetItem(false, 4, getString(R.string.rank_by_name), isName, isName, !isAscending));
        data.add(new ActionSheetDialog.ActionSheetItem(false, 5, getString(R.string.rank_by_size), isSize, isSize, !isAscending));
        data.add(new ActionSheetDialog.ActionSheetItem(true, 20, getString(R.string.view), false, false, false));
        data.add(new ActionSheetDialog.ActionSheetItem(false, 1, getString(R.string.listview), isListview, false, false));
        data.add(new ActionSheetDialog.ActionSheetItem(false, 2, getString(R.string.thumbnail), !isListview, false, false));
        final ActionSheetDialog actionSheet = new ActionSheetDialog(getActivity());
        actionSheet.show(getActivity(), data, new ActionSheetDialog.ItemClickListener() {
            @Override
            public void onItemClick(int id) {
                // The callback can arrive after the fragment is gone, so it stops before touching
                // settings or views.
                if (!ActivityHelper.isActivityAlive(RecycleBinFragment.this)) {
                    return;
                }
                switch (id) {
                    case 3:
                    case 4:
                    case 5:
                        SortSettings.getInstance().toggleSort(id);
                        onSortChanged(id);
                        break;
                    case 1:
                    case 2:
                        SortSettings.getInstance().setViewType(id);
                        // Id 1 turns selectable mode off and id 2 turns it on. switchSelectMode
                        // does nothing if the mode is unchanged.
                        switchSelectMode(!(id == 1));
                        break;
                    default:
                        break;
                }


                if (actionSheet != null && actionSheet.getDialog() != null) {
                    actionSheet.getDialog().dismiss();
                }
            }
        }, null);
    }

    /**
     * Shows loading feedback at most once until dismissLoading resets the flag. An empty adapter
     * gets the blocking dialog in every case. A populated list gets the inline progress bar only
     * when isNotEmptyState is true. Nothing happens while the fragment is inactive.
     */
    public void showLoading(boolean isNotEmptyState) {
        if (isActive()) {
            if (!loadingInProgress) {
                loadingInProgress = true;
                if (adapter.getCount() <= 0) {
                    activity.showLoadingDialog(false, getString(R.string.loading_data));
                } else if (isNotEmptyState) {
                    loadingProgress.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Confirmation for restoring to the original location; the positive button carries
     * resumeRequestCode, which onDialogClick turns into restoreFiles.
     */
    public final void showResumeDialog(final List<RecycleItem> selectedItems) {
        AlertDialogFragment.Builder.create().setMessage(getResources().getString(R.string.recycle_resume_file, selectedItems.size()))
                .setPositiveButton(getResources().getString(R.string.recycle_ok), resumeRequestCode)
                .setNegativeId(0)
                .build().show(getActivity().getSupportFragmentManager(), "");

    }

    /**
     * Handles title-bar taps. Select-all toggles between selecting everything and clearing, based
     * on the allSelected flag kept by updateTitle. Sort is refused while editing, and the false
     * return leaves the tap unhandled. The edit tap only refreshes the title and also returns
     * false.
     */
    @Override
    public boolean onTitleClick(View v, BaseTitleBar.TitleClickType type) {
        if (type == BaseTitleBar.TitleClickType.SELECTALL_CLICK_TYPE) {
            if (!allSelected) {
                selectAll();
            } else {
                selectAllIfNeeded(true);
            }
            return true;
        } else if (type == BaseTitleBar.TitleClickType.SORT) {
            if (isEditing) {
                return false;
            }
            showSortDialog();
            return true;
        } else if (type == BaseTitleBar.TitleClickType.EDIT_CLICK_TYPE) {
            updateTitleAndSelection(getCheckedItems());
        }
        return false;
    }

    /**
     * Kept so the menu's click callback can dismiss the dialog that invoked it.
     */
    public BottomMenuDialog resumeDialog;

    /**
     * Offers the restore destinations for the captured selection. Option 1 goes to a confirm
     * dialog and restoreFiles; option 2 goes to the folder picker and later restoreFilesTo.
     */
    public final void showRestoreOptions(final List<RecycleItem> selectedItems) {
        resumeDialog = new BottomMenuDialog(getActivity());
        final List<BottomMenuDialog.MenuItem2> menuItems = new ArrayList<>();
        resumeDialog.setTitle(getString(R.string.already_select_items, selectedItems.size()));

        // In team mode the original-path option is left out, so only the pick-a-folder option is
        // offered.
        if (!VelneliaApplication.getInstance().isTeamMode()) {
            menuItems.add(new BottomMenuDialog.MenuItem2(1, getString(R.string.recycle_resume_to_origin_path), true));
        }
        menuItems.add(new BottomMenuDialog.MenuItem2(2, getString(R.string.recycle_resume_to_other_path), true));
        resumeDialog.show(getActivity(), menuItems, new BottomMenuDialog.ItemClickListener() {
            @Override

            public void onItemClick(int id) {
                if (!ActivityHelper.isActivityAlive(RecycleBinFragment.this)) {
                    return;
                }
                switch (id) {
                    case 1:
                        showResumeDialog(selectedItems);
                        break;
                    case 2:
                        pickRestoreFolder(selectedItems);
                        break;
                    default:
                        break;
                }
                // Dismisses after every tap, including ids the switch ignores.
                if (resumeDialog != null && resumeDialog.getDialog() != null) {
                    resumeDialog.getDialog().dismiss();
                }
            }
        }, null);
    }


    /**
     * Builds the initial titleBarConfig that later methods mutate and pass to onTitleBarBack.
     * beginEdit, endEdit and updateViewState overwrite the same visibility fields; the values are
     * passed on as they stand.
     */
    @Override
    public void setupView() {
        titleBarConfig = new MainFrameTitleBarAdapter.MainFrameTitleBarParams();
        titleText = getString(R.string.tools_setting_item_recycle_bin);
        titleBarConfig.mainTitle = titleText;
        titleBarConfig.selectAllVisibility = View.VISIBLE;
        titleBarConfig.mainTitleVisibility = 3;
        titleBarConfig.editVisibility = 1;
        titleBarConfig.taskStateVisibility = View.VISIBLE;
        titleBarConfig.giftVisibility = View.VISIBLE;
        titleBarConfig.createGroupVisibility = View.VISIBLE;
        titleBarConfig.backVisibility = 3;
        titleBarConfig.searchVisibility = 0;
        titleBarConfig.pullRefreshEnable = false;
        titleBarConfig.backTitle = getString(R.string.tab_mine);
        titleBarConfig.sortVisible = true;


    }

    /**
     * Supplies the path_prefix extra for the folder picker.
     */
    public final String getUploadPath() {
        return getString(R.string.upload_to_dir);
    }

    /**
     * Opens the folder picker. Request code 1 is what onActivityResult matches. The selection
     * itself is not put into the intent; only its size goes in, as back_count.
     */
    public final void pickRestoreFolder(final List<RecycleItem> selectedItems){
        Intent intent = new Intent(getActivity(), PickerVelneliaFolderActivity.class);
        intent.putExtra("save_to", true);
        intent.putExtra("path_prefix", getUploadPath());
        intent.putExtra("back_text",getString(R.string.action_resume));
        intent.putExtra("back_count",selectedItems.size());

        startActivityForResult(intent, 1);
        getActivity().overridePendingTransition(R.anim.push_up, 0);
    }

    /**
     * Clears every check in the current adapter, then refreshes the title, which resets
     * allSelected to false.
     */
    public void reloadSelection() {
        adapter.clearSelection();
        updateTitleAndSelection(getCheckedItems());
    }

    /**
     * Callback from the list adapter. An empty or null list only shows a bubble. Otherwise any
     * open menu dialog is dismissed and replaced, so at most one stays on screen. The report is
     * sent only on the non-empty path.
     */
    @Override
    public void onSelect(List<RecycleItem> items) {
        // 数据为空则提示
        if (CollectionUtils.isEmpty(items)) {
            showBubble(R.string.operate_data_is_empty);
            return;
        } else if (actionDialog == null) {
            actionDialog = new RecycleMenuDialog(getActivity(), this, items);
            actionDialog.show();
        } else {
            actionDialog.dismiss();
            actionDialog = new RecycleMenuDialog(getActivity(), this, items);
            actionDialog.show();
        }
        ReportDispatcher.reportById(33013);
    }

    /**
     * Syncs paging, the empty view, the vip layout and the edit button with the adapter count.
     * Below 20 items with keepLoading set, it requests another page first.
     */
    public final void updateViewState(boolean keepLoading) {
        // 数据少于一页，初始进入或其他需要继续拉取场景
        if (adapter.getCount() < 20 && keepLoading) {
            loadMoreIfNeeded();
        }

        // 根據當前adapter中的數據量更新狀態
        boolean isEmpty = false;
        // An empty adapter still waiting on an unfinished loader with keepLoading set leaves the
        // loading feedback up and hides nothing. Only a finished loader or a stopped load reveals
        // the empty view.
        if (adapter.getCount() == 0) {
            if (this.loader.isFinished() || !keepLoading) {
                dismissLoading();
                emptyView.setVisibility(View.VISIBLE);
                isEmpty = true;
                vipLayout.setVisibility(View.GONE);
            }
            if (titleBarConfig != null) {
                // The > 0 guard keeps a 0 written by beginEdit in place, so load callbacks during
                // edit mode do not bring the edit button back.
                if (titleBarConfig.editVisibility > 0) {
                    titleBarConfig.editVisibility = 1;
                }
                onTitleBarBack(titleBarConfig);
            }
        } else {
            dismissLoading();
            emptyView.setVisibility(View.GONE);
            if (VelneliaApplication.getInstance().isTeamMode()) {
                vipLayout.setVisibility(View.GONE);
            } else {
                vipLayout.setVisibility(View.VISIBLE);
            }
            if (titleBarConfig != null) {
                if (titleBarConfig.editVisibility > 0) {
                    titleBarConfig.editVisibility = 3;
                }
                onTitleBarBack(titleBarConfig);
            }
        }
        onEmptyStateChanged(isEmpty);
    }

    /**
     * Shows the footer for a non-empty batch outside team mode. Svip users get the yellow text and
     * an INVISIBLE button, which keeps the button's space in the layout. Other users get the plain
     * text and a clickable upgrade button that is handled in onClick.
     */
    public void updateFooter(int count) {
        if (footerView == null || !isActive()) {
            return;
        }
        if (count == 0 || VelneliaApplication.getInstance().isTeamMode()) {
            footerView.setVisibility(View.GONE);
        } else {
            if (getApp().isSvip()) {
                footerText.setText(getString(R.string.recycle_footer_vip, 90));
                footerText.setTextColor(getResources().getColor(R.color.vip_text_color_yellow));
                openVipFooter.setVisibility(View.INVISIBLE);
            } else {
                footerText.setText(getString(R.string.recycle_footer_no_vip, 90));
                footerText.setTextColor(getResources().getColor(R.color.item_text_color));
                openVipFooter.setVisibility(View.VISIBLE);
                openVipFooter.setOnClickListener(this);
            }
            footerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets the main title and flips the select-all label. allSelected drives the next select-all
     * tap in onTitleClick. Nothing changes if the activity is gone.
     */
    public final void updateTitle(String title, boolean isAllSelect) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        titleBarConfig.mainTitle = title;
        if (isAllSelect) {
            allSelected = true;
            titleBarConfig.selectAllText = getString(R.string.edit_none_select);
        } else {
            allSelected = false;
            titleBarConfig.selectAllText = getString(R.string.edit_all_select);
        }
        onTitleBarBack(titleBarConfig);
    }

    /**
     * Re-applies the stored title-bar configuration when the fragment becomes visible.
     */
    @Override
    public void logVisible() {
        onTitleBarBack(titleBarConfig);
        return;
    }

    /**
     * Rebuilds the vip banner from the current tier. The top-bar link is hidden. Svip gets plain
     * text, and the other tiers get a tip whose tail is colored yellow. The click target is
     * re-bound on every call with the tier captured at that moment.
     */
    public final void updateVipBanner() {
        if (!ActivityHelper.isActivityAlive(this)) {
            return;
        }
        isVip = getApp().isVip();
        final boolean isSvip = getApp().isSvip();

        openVipTopBar.setVisibility(View.GONE);
        if (isSvip) {
            topBarVipText.setText(getString(R.string.recycle_topbar_svip, RecycleBinActivity.vipRecycleDays));
        } else if (isVip) {
            String tips = getString(R.string.recycle_topbar_vip, RecycleBinActivity.vipRecycleDays, 90);
            String needChange = getString(R.string.open_vip_immediate);
            SpannableStringBuilder sb = new SpannableStringBuilder(tips);
            // Colors the last needChange.length() characters, on the assumption that the formatted
            // tip ends with the action text. Example: a 30-character tip and a 4-character action
            // give the span 26 to 30. The tip must be at least as long as the action text, or the
            // start index goes negative.
            sb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.vip_text_color_yellow)),
                    tips.length() - needChange.length(), tips.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            topBarVipText.setText(sb);
        } else {
            String tips = getString(R.string.recycle_topbar_not_svip, RecycleBinActivity.nonVipRecycleDays, 90);
            String needChange = getString(R.string.open_vip_immediate);
            SpannableStringBuilder sb = new SpannableStringBuilder(tips);
            sb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.vip_text_color_yellow)),
                    tips.length() - needChange.length(), tips.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            topBarVipText.setText(sb);
        }
        // isSvip is captured by value, so the listener uses the tier from this refresh until the
        // banner is updated again.
        vipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isSvip) {
                    VipPayWebViewActivity.openUrl(getActivity(), "an_wyvip_recyclebinvipbar");
                }
            }
        });
    }

    /**
     * Checks every item in the current adapter and refreshes the title, which then reports all
     * selected.
     */
    public void reloadAll() {
        adapter.selectAll();
        updateTitleAndSelection(getCheckedItems());
    }

    /**
     * Grid long-press. It acts only in selectable mode with the grid adapter active and not yet
     * editing. It enters edit mode, then toggles the pressed item, and refreshes the title only if
     * the toggle reported a change.
     */
    @Override
    public boolean onItemLongClick(View v, int position, long id) {
        if (!isSelectable) {
            return false;
        }
        if (adapter == null || adapter != selectAdapter) {
            return false;
        }
        // 如果当前是在编辑模式，那么长按将不响应
        if (isEditing) {
            return false;
        }
        beginEdit(); // 进入编辑模式

        RecycleGridAdapter adapter = (RecycleGridAdapter) this.adapter;
        if (adapter.toggleItemSelectState(position, id)) {
            updateTitleAndSelection(getCheckedItems());
        }
        return true;
    }

    /**
     * Grid tap. It selects only while editing with the grid adapter active; outside edit mode a
     * tap does nothing here.
     */
    @Override
    public void onItemClick(View v, int position, long id) {
        if (!isSelectable) {
            return;
        }
        if (adapter == null || adapter != selectAdapter) {
            return;
        }
        if (!isEditing) {
            return;
        }

        RecycleGridAdapter adapter = (RecycleGridAdapter) this.adapter;
        if (adapter.toggleItemSelectState(position, id)) {
            updateTitleAndSelection(getCheckedItems());
        }
    }

    /**
     * Runs on the handler thread for messages queued by sendHandlerMessage; it is skipped once the
     * fragment is no longer active.
     */
    @Override
    public void handleMsg(Message msg) {
        if (!isActive()) return;

        if (msg.what == RefreshReceiver.UPDATE_USER_INFO) {
            updateVipBanner();
        }
    }

    /**
     * Combines the fragment lifecycle checks with isDestroyed, so it returns false both before
     * onCreateView and after onDestroyView.
     */
    @Override
    public boolean isActive() {
        return isAdded() && !isDetached() && !isRemoving() && !isDestroyed;
    }

    /**
     * Replaces the stored selection with the given items, or leaves it empty for null or empty
     * input, before dispatching. While editing, showActionDialog's getSelectedItems call
     * overwrites this again with the adapter's checked items.
     */
    @Override
    public void onOperate(List<RecycleItem> selectedItems, int operateCode) {
        this.selectedItems.clear();
        if (CollectionUtils.isNotEmpty(selectedItems)) this.selectedItems.addAll(selectedItems);

        showActionDialog(operateCode);
    }

    /**
     * Handles the folder picker only for request code 1 with RESULT_OK; cancellations and other
     * codes are ignored. No loading indicator is shown here, but the receiver still calls
     * dismissLoading.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            CommonBean parent = PickerVelneliaFolderActivity.getPickedDirFromIntent(data);
            // Reads the current selection again; the picker returned without extras for it. The
            // picked folder's key and name are passed through as given.
            fileOperator.restoreFilesTo(new ArrayList<RecycleItem>(getSelectedItems()),
                    new ResumeFileReceiver(this, getHandler()), parent.key, parent.name);
            return;
        }
    }

    /**
     * Routes clicks by view identity; any other view is ignored.
     */
    @Override
    public void onClick(View v) {
        if (v == openVipFooter) {
            VipPayWebViewActivity.openUrl(getActivity(), "an_recyclebin_extend_new");
        } else if (v == openVipTopBar) {
            VipPayWebViewActivity.openUrl(getActivity(), "an_wyvip_recycle_bin_top");
        }
    }

    /**
     * User-info callback created in onResume. On result 0 it posts UPDATE_USER_INFO to the owner's
     * handler so the banner refresh runs in handleMsg; other results are dropped.
     */
    public static class RefreshReceiver extends WeakResultCallback<RecycleBinFragment> {

        /**
         * Private, yet readable by handleMsg because nested classes share access with their
         * enclosing class.
         */
        private static final int UPDATE_USER_INFO = 100;

        public RefreshReceiver(RecycleBinFragment owner) {
            super(owner);
        }

        @Override
        public void onReceiveResult(RecycleBinFragment owner, int result, PackMap data) {
            if (result != 0) {
                return;
            }
            owner.sendHandlerMessage(UPDATE_USER_INFO);
        }
    }

    /**
     * Result of a restore, from either restoreFiles or restoreFilesTo.
     */
    public static class ResumeFileReceiver extends WeakResultReceiver<RecycleBinFragment> {

        public ResumeFileReceiver(RecycleBinFragment owner, Handler handler) {
            super(owner, handler);
        }


        /**
         * A non-zero code shows the error message from the result bundle and keeps edit mode. Zero
         * shows the success text and leaves edit mode. The loading feedback is dismissed in both
         * cases.
         */
        @Override
        public void deliverResult(RecycleBinFragment owner, int resultCode, Bundle resultData) {
            if (resultCode != 0) {
                owner.showBubble(resultData.getString("com.qq.qcloud.extra.ERROR_MSG"));
            } else {
                owner.showBubble(owner.getString(R.string.recycle_resume_success));
                owner.endEdit();
            }
            owner.dismissLoading();
        }
    }

    /**
     * Result of deleteFiles. Success only leaves edit mode and shows no bubble; failure shows the
     * error message from the bundle. The loading feedback is dismissed in both cases.
     */
    public static class DeleteFileReceiver extends WeakResultReceiver<RecycleBinFragment> {

        public DeleteFileReceiver(RecycleBinFragment owner, Handler handler) {
            super(owner, handler);
        }

        @Override
        public void deliverResult(RecycleBinFragment owner, int resultCode, Bundle resultData) {
            if (resultCode != 0) {
                owner.showBubble(resultData.getString("com.qq.qcloud.extra.ERROR_MSG"));
            } else {
                owner.endEdit();
            }
            owner.dismissLoading();
        }
    }

    /**
     * Confirmation callback. The button id picks delete or restore, loading is shown, and a copy
     * of the current selection goes to fileOperator with a receiver bound to this fragment's
     * handler. Returns false for every id.
     */
    @Override
    public boolean onDialogClick(int resId, Bundle extra) {
        // Read before the switch so both operations use the same selection taken when the button
        // was pressed.
        List<RecycleItem> items = getSelectedItems();
        switch (resId) {
            case deleteRequestCode:
                // statistics report
                ReportDispatcher.reportById(33015);
                showLoading(true);
                fileOperator.deleteFiles(new ArrayList<RecycleItem>(items),
                        new DeleteFileReceiver(this, getHandler()));
                break;
            case resumeRequestCode:
                // statistics report
                ReportDispatcher.reportById(33016);
                showLoading(true);
                fileOperator.restoreFiles(new ArrayList<RecycleItem>(items),
                        new ResumeFileReceiver(this, getHandler()));
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * List-adapter tap. The row id, not the position, is the item index, and ids outside 0 to
     * count-1 are ignored. Outside edit mode a tap does nothing; inside it, it toggles the item
     * and refreshes the title.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (adapter == null || adapter != normalAdapter) {
            return;
        }

        int index = (int) id;
        if (index < 0 || index >= adapter.getCount()) {
            return;
        }

        if (!isEditing) {
            return;
        }

        adapter.toggleItemSelect(index);
        updateTitleAndSelection(getCheckedItems());
    }

    /**
     * List long-press. It is ignored while editing. Otherwise it enters edit mode and, with the
     * list adapter active and a valid id, checks the pressed item. Returning true consumes the
     * event, including when the id is out of range.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (isEditing) {
            return false;
        }
        beginEdit();
        if (adapter != null && adapter == normalAdapter) {
            int index = (int) id;
            if (index < 0 || index >= adapter.getCount()) {
                return true;
            }

            // 如果当前是在编辑模式，那么单击其实是选中功能
            if (isEditing) {
                adapter.toggleItemSelect(index);
                updateTitleAndSelection(getCheckedItems());
            }
        }
        return true;
    }

    /**
     * Back leaves edit mode if active, or else finishes the activity. Both paths consume the key;
     * other keys return false.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 正在编辑模式，则退出编辑模式
            if (isEditing) {
                endEdit();
                return true;
            } else {
                // 如果不是在编辑模式，那么点击返回键可以退出
                getActivity().finish();
                return true;
            }
        }
        return false;
    }

    /**
     * isDestroyed starts true so isActive stays false until the view exists. The initial mode
     * comes from the stored view setting.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        selectedItems = new ArrayList<>();
        isDestroyed = true;
        isSelectable = SortSettings.getInstance().isListView();
    }


    /**
     * Order matters. recycleListView is found before createAdapter because a new grid adapter
     * wires drag select onto it. The adapter exists before initListeners, whose scroll listener
     * reads it. The footer is added before setAdapter. The loader starts after the views are
     * ready, since its results are posted back to update them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        super.onCreateView(inflater, container, savedState);
        isDestroyed = false;
        this.activity = (RecycleBinActivity) getActivity();
        View view = inflater.inflate(R.layout.fragment_recyclebin, null, false);
        loadingProgress = (ProgressBar) view.findViewById(R.id.recycle_loading);
        vipLayout = view.findViewById(R.id.layout_vip);
        emptyView = (EmptyView) view.findViewById(R.id.list_empty_view);
        emptyView.setEmptyPicture(R.drawable.img_blank_trash);
        emptyView.setEmptyTextFirst(getString(R.string.common_empty_text));
        openVipTopBar = view.findViewById(R.id.text_open_vip);
        openVipTopBar.setOnClickListener(this);
        topBarVipText = (TextView) view.findViewById(R.id.text_vip);
        recycleListView = (DragSelectListView) view.findViewById(R.id.recycle_list_view);

        layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        footerLayout = (RelativeLayout) layoutInflater.inflate(R.layout.recycle_list_footer, recycleListView, false);
        adapter = createAdapter();
        initListeners();

        View footerView = inflater.inflate(R.layout.widget_vip_disk_list_footer, null, false);
        footerText = (TextView) footerView.findViewById(R.id.disk_dir_info);
        openVipFooter = (TextView) footerView.findViewById(R.id.btn_open_vip);
        // The footer is part of the list, so scroll counts include it.
        recycleListView.addFooterView(footerView);
        this.footerView = footerView;


        recycleListView.setAdapter(adapter);
        updateVipBanner();
        initLoader();
        fileOperator = createFileOperator();
        recycleListView.setDragSelectEnable(true);
        recycleListView.setColumnMun(3);
        return view;
    }

    /**
     * Detaches this fragment from a lingering menu dialog so later taps no longer call onOperate
     * on it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (actionDialog != null) {
            actionDialog.setListener((RecycleMenuDialog.RecycleOperationListener) null);
        }
    }

    @Override
    public void onDestroyView() {
        // Marks the views as gone; isActive then returns false and view-touching callbacks stop.
        super.onDestroyView();
        isDestroyed = true;
    }

    /**
     * Starts a fresh user-info query on every resume; its result refreshes the vip banner through
     * RefreshReceiver and handleMsg.
     */
    @Override
    public void onResume() {
        super.onResume();
        resultReceiver = new RefreshReceiver(this);
        ServiceActions.queryUserInfo(resultReceiver, false);
    }

    /**
     * 进入编辑模式
     */
    public boolean beginEdit() {
        // Idempotent: returns true at once if already editing. Otherwise it switches the title bar
        // to edit layout, turns on adapter edit mode, notifies the activity, and refreshes the
        // title. Drag select is enabled only in selectable mode.
        if (isEditing) {
            return true;
        }
        // 正在编辑
        isEditing = true;

        // The flag is set before this check, so a call while the activity is finishing returns
        // false but leaves isEditing true.
        if (activity == null || activity.isFinishing()) {
            LogUtils.logError("RecycleBinFragment", "beginEdit, activity is null or finishing.");
            return false;
        }

        LogUtils.logDebug("RecycleBinFragment", "beginEdit");
        // 更新标题栏，重新绘制
        titleBarConfig.mainTitleVisibility = 1;
        titleBarConfig.taskStateVisibility = 0;
        titleBarConfig.backVisibility = 0;
        titleBarConfig.editVisibility = 0;
        titleBarConfig.selectAllVisibility = 3;
        titleBarConfig.cancelVisibility = 3;
        titleBarConfig.giftVisibility = 0;
        onTitleBarBack(titleBarConfig);

        // 其次更新Adapter的编辑状态
        setAdapterEditMode(true);
        ((RecycleBinActivity) getActivity()).startEditMode();

        updateTitleAndSelection(adapter.getCheckedItems());
        recycleListView.setDragSelectEnable(isSelectable);
        recycleListView.setColumnMun(3);
        return true;
    }

    /**
     * 设置成指定选择模式
     *
     * @param selectable 是否可选
     */
    public final void setSelectMode(boolean selectable) {
        // Switches mode by fetching the cached adapter for it and reloading from the loader, since
        // that adapter may hold stale items. The title bar's sortMode follows: 2 for selectable
        // mode, 1 otherwise.
        isSelectable = selectable;

        adapter = createAdapter();
        recycleListView.setAdapter(adapter);

        loader.setFinished(false);
        loader.load();

        MainFrameTitleBarAdapter.MainFrameTitleBarParams params = titleBarConfig;
        params.sortMode = isSelectable ? 2 : 1;
        onTitleBarBack(params);
    }

    /**
     * Idempotent: returns true at once when not editing. Otherwise it reports the exit, restores
     * the title-bar fields written by beginEdit, turns off adapter edit mode, notifies the
     * activity, and disables drag select.
     */
    public boolean endEdit() {
        if (!isEditing) {
            return true;
        }

        isEditing = false;
        ReportDispatcher.reportById(33014);

        // As in beginEdit, the flag has already changed if this early return is taken.
        if (activity == null || activity.isFinishing()) {
            LogUtils.logError("RecycleBinFragment", "endEdit, activity is null or finishing.");
            return false;
        }

        LogUtils.logDebug("RecycleBinFragment", "endEdit");
        // 更新标题栏，重新绘制
        titleBarConfig.mainTitle = titleText;
        titleBarConfig.selectAllVisibility = 0;
        titleBarConfig.mainTitleVisibility = 3;
        titleBarConfig.editVisibility = 3;
        titleBarConfig.taskStateVisibility = View.VISIBLE;
        titleBarConfig.giftVisibility = View.VISIBLE;
        titleBarConfig.createGroupVisibility = View.VISIBLE;
        titleBarConfig.backVisibility = 3;
        titleBarConfig.cancelVisibility = View.VISIBLE;
        setAdapterEditMode(false);
        onTitleBarBack(titleBarConfig);

        ((RecycleBinActivity) getActivity()).finishEditMode();

        recycleListView.setDragSelectEnable(false);
        return true;
    }

    /**
     * Entry point for the title bar's select-all action.
     */
    public final void selectAll() {
        reloadAll();
    }

    /**
     * Clears the selection only when needConfirm is true; false does nothing.
     */
    public final void selectAllIfNeeded(boolean needConfirm) {
        if (needConfirm) {
            reloadSelection();
        }
    }

    /**
     * 获取当前模式对应的adapter，首次使用时新建
     */
    public final ListAdapter2<RecycleItem> createAdapter() {
        // Returns the cached adapter for the current mode and builds it on first use. The grid
        // adapter gets its click listeners and drag-select wiring only once, at creation.
        if (isSelectable) {
            if (selectAdapter == null) {
                selectAdapter = new RecycleGridAdapter(getApp());
                selectAdapter.setOnItemClickListener(RecycleBinFragment.this);
                selectAdapter.setOnItemLongClickListener(this);
                selectAdapter.setSelectable(false);
                initDragSelect();
            }
            return selectAdapter;
        } else {
            if (normalAdapter == null) {
                normalAdapter = new RecycleAdapter(getApp().getApplicationContext());
                normalAdapter.setSelectListener(this);
                // 设置显示到期时间
                normalAdapter.setShowExpireText(true);
            }
            return normalAdapter;
        }
    }

    /**
     * While editing, it refreshes selectedItems from the adapter's checked items. Otherwise it
     * returns what onOperate last stored. The result is always a new list, so callers may modify
     * it without touching the stored selection.
     */
    public List<RecycleItem> getSelectedItems() {
        if (this.isEditing) {
            this.selectedItems = this.getCheckedItems();
        }
        return new ArrayList<>(selectedItems);
    }

    /**
     * Returns null when hosted by any other activity type, so callers must check before use.
     */
    public final RecycleBinActivity getRecycleActivity() {
        FragmentActivity fa = getActivity();
        if (fa instanceof RecycleBinActivity) {
            return (RecycleBinActivity) fa;
        } else {
            return null;
        }
    }

    /**
     * @return 获取当前选中项的列表
     */
    public List<RecycleItem> getCheckedItems() {
        // Always returns a fresh list, empty when no adapter exists yet.
        List<RecycleItem> checkedItems = new ArrayList<RecycleItem>();
        if (adapter != null) {
            checkedItems.addAll(adapter.getCheckedItems());
        }
        return checkedItems;
    }

    /**
     * 关闭加载提示弹窗和加载进度条
     */
    public void dismissLoading() {
        // Resets the flag so the next showLoading can display feedback again. Both the dialog and
        // the inline bar are hidden regardless of which one was shown.
        loadingInProgress = false;
        activity.dismissLoadingDialog();
        loadingProgress.setVisibility(View.GONE);
    }


}
