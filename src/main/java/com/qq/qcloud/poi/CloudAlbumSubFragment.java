/*
 * Abstract base fragment for a cloud album sub-page. It builds a sticky-header list around a
 * CloudAlbumAdapter, with an empty view, a photo/video count footer and a fast-scroll panel, and
 * drives the title bar and bottom operation bar from the adapter's selection. Selection changes
 * reach updateItems through the adapter's listener; updateItems refreshes the title, the
 * select-all label and the batch-operation menu kept in selectionStates. Edit mode starts through
 * setTitleBarEditable or a long press, and endEdit leaves it and clears the selection. Subclasses
 * implement initData, which onActivityCreated calls.
 */
package com.qq.qcloud.poi;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.activity.detail.ViewDetailActivity;
import com.qq.qcloud.adapter.ListItems.CommonItem;
import com.qq.qcloud.framework.content.CloudAlbumAdapter;
import com.qq.qcloud.framework.content.CloudAlbumFastScrollHelper;
import com.qq.qcloud.framework.content.CloudAlbumFragment;
import com.qq.qcloud.framework.content.ContentFragment;
import com.qq.qcloud.global.ui.titlebar.adapter.MainFrameTitleBarAdapter;
import com.qq.qcloud.helper.ScreenHelper;
import com.qq.qcloud.meta.datasource.DataSourceGroups.DateGroup;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.widget.FastScrollerPanel;
import com.qq.qcloud.widget.StickyHeaderWithPullToRefreshListView;
import com.qq.qcloud.widget.pulltorefresh.PullToRefreshBase;
import com.qq.qcloud.widget.pulltorefresh.PullToRefreshListView;
import com.qq.qcloud.widget.stickyheader.StickyListHeadersListView;
import com.qq.qcloud.widget.zoom.StickyHeaderPullToZoomListView;
import app.dialog.BottomBarFragment;
import eventbus.EventDispatcher;
import operation.BatchOperateDialog;
import operation.OperationDialog;
import operation.OperationItem;
import geo.poi.PoiGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class CloudAlbumSubFragment extends ContentFragment
        implements CloudAlbumAdapter.PoiListener, CloudAlbumAdapter.ActionListener {
    
    /**
     * Operation menu entries built from the current selection in updateItems; getDisabledOpTypes
     * reads their ids while in edit mode.
     */
    public List<Pair<OperationItem, Boolean>> selectionStates;
    public FastScrollerPanel fastScrollerPanel;

    public CloudAlbumFastScrollHelper fastScrollHelper;

    public View emptyView;
    public PullToRefreshListView listView;
    public CloudAlbumAdapter adapter;
    public View footerView;
    /**
     * Taken from the sub_title argument; updateItems always hands it to updateTitleBar, so the
     * main title stays the same as the selection changes.
     */
    public String subTitle;
    public TextView footerInfo;

    /**
     * Date groups counted by updateFooterText; onCreate replaces this list with a fresh empty one.
     */
    public List<DateGroup> items = new ArrayList<DateGroup>();

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtils.info("CloudAlbumSubFragment", "cloud sub album config changed");
        ScreenHelper.onConfigurationChanged(getContext(), newConfig);
        if (adapter != null) {
            adapter.refreshImageSpec();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Given to the adapter as its select-change listener, so each selection change recomputes the
     * title bar and bottom bar.
     */
    public CloudAlbumFragment.DataChangedListener dataChangeListener = new CloudAlbumFragment.DataChangedListener() {
        @Override
        public void onDataChanged() {
            updateItems(getCheckedItems());
        }
    };

    /**
     * Registers this fragment as the adapter's selection, POI and action listener; onCreateView
     * calls it before setAdapter and before the fast-scroll helper, which both take the adapter.
     */
    public void createAdapter() {
        adapter = new CloudAlbumAdapter(getApp());
        adapter.setSelectChangeListener(dataChangeListener);
        adapter.setPoiListener(this);
        adapter.setActionListener(this);
    }

    public void findListView(View root) {
        // Looks the list up inside the quick-return container and casts it to the sticky-header
        // pull-to-refresh type; a divider height of 0 removes the gaps between rows.
        FrameLayout container = (FrameLayout) root.findViewById(R.id.quick_return_header_listview_container);
        StickyHeaderWithPullToRefreshListView listView = (StickyHeaderWithPullToRefreshListView) container
                .findViewById(R.id.list_view);
        listView.getRefreshableView().setDividerHeight(0);
        this.listView = listView;
    }

    /**
     * Delay in milliseconds before the first footer refresh that onCreateView posts.
     */
    private static final long DELAY_SHOW_UI = 250;
    private static final int MSG_REFRESH_LISTVIEW = 11000;
    private static final int MSG_REFRESH_FOOTER_TEXT = 300;

    @Override
    public void handleMsg(Message msg) {
        // MSG_REFRESH_FOOTER_TEXT is posted from onCreateView; after this switch the superclass
        // still receives every message.
        switch (msg.what) {
            case MSG_REFRESH_LISTVIEW:
                adapter.notifyDataSetChanged();
                break;
            case MSG_REFRESH_FOOTER_TEXT:
                updateFooterText();
                break;
            default:
                break;
        }
        super.handleMsg(msg);
    }

    public View inflateLayout(LayoutInflater inflater) {
        return inflater.inflate(R.layout.tab_poi_location, null, false);
    }

    @Override
    public void setTitleBarEditable() {
        // Already selecting, so a second trigger does not re-enter edit mode.
        if (adapter.isSelectMode()) {
            return;
        }
        // Sets bit 4 and keeps the other bits, e.g. 3 becomes 7.
        titleBarConfig.editVisibility = titleBarConfig.editVisibility | 4;
        applyTitleBarParams(titleBarConfig);
        beginEdit();
        // Pushes the initial, possibly empty, selection to the title and bottom bars.
        updateItems(getCheckedItems());
    }

    @Override
    public boolean beginEdit() {
        // The title bar and adapter switch only when the base class accepts entering edit mode.
        if (super.beginEdit()) {
            setEditTitleBar();
            adapter.setSelectModeInternal(true);
            return true;
        }
        return false;
    }

    /**
     * 取消全选
     */
    public void deselectAll() {
        adapter.clearSelection();
        adapter.notifyDataSetChanged();
    }

    /**
     * 退出编辑态
     */
    @Override
    public boolean endEdit() {
        if (super.endEdit()) {
            setNormalTitleBar();
            // The selection is cleared while leaving edit mode, so the next edit session starts
            // empty.
            adapter.clearSelection();
            adapter.setSelectModeInternal(false);
            return true;
        }
        return false;
    }


    /**
     * 更新列表底部的文案
     */
    public void updateFooterText() {
        // Nothing is written while the fragment is not active.
        if (!isActive()) {
            return;
        }
        StringBuilder builder = new StringBuilder(getString(R.string.cloud_total));
        int photoCount = 0;
        int videoCount = 0;
        // 统计相册中照片和视频的数量
        if (CollectionUtils.isNotEmpty(items)) {
            for (int i = 0; i < items.size(); ++i) {
                DateGroup group = items.get(i);
                // Groups with no items are skipped, and items that are neither image nor video add
                // to neither count.
                if (!CollectionUtils.isNotEmpty(group.items)) {
                    continue;
                }
                for (int j = 0; j < group.items.size(); ++j) {
                    CommonItem item = group.items.get(j);
                    if (item.isImage()) {
                        photoCount++;
                    } else if (item.isVideo()) {
                        videoCount++;
                    }
                }
            }
        }
        // 格式化文字
        if (photoCount > 0 || videoCount > 0) {
            // Example: 5 photos and 2 videos give the cloud_total text, the photo text for 5, a
            // full-width comma, then the video text for 2.
            if (photoCount > 0) {
                builder.append(getString(R.string.cloud_foot_photo_text, photoCount));
            }
            if (videoCount > 0) {
                if (photoCount > 0) {
                    builder.append("，");// 中文符号
                }
                builder.append(getString(R.string.cloud_foot_video_text, videoCount));
            }
        } else {
            // With no photos and no videos the footer is blank, and the cloud_total prefix is
            // discarded as well.
            builder.setLength(0);
            builder.append("");
        }
        // footerInfo exists only after onCreateView has inflated the footer.
        if (null != footerInfo) {
            footerInfo.setText(builder.toString());
        }
    }

    @Override
    public void setupView() {
        // The sub_title argument supplies both the shown title and titleText.
        subTitle = getArguments().getString("sub_title");
        titleBarConfig = new MainFrameTitleBarAdapter.MainFrameTitleBarParams();
        titleBarConfig.mainTitle = titleText = subTitle;
        titleBarConfig.expandable = false;

        // setNormalTitleBar restores these same main, edit and back values when editing ends.
        titleBarConfig.mainTitleVisibility = 3;
        titleBarConfig.editVisibility = 3;
        titleBarConfig.taskStateVisibility = 0;
        titleBarConfig.backVisibility = 3;
        titleBarConfig.searchVisibility = 0;

        applyTitleBarParams(titleBarConfig);
    }

    private void setNormalTitleBar() {
        // Restores titleText, which updateTitleBar may have changed while editing.
        titleBarConfig.mainTitle = titleText;
        titleBarConfig.mainTitleVisibility = 3;
        titleBarConfig.backVisibility = 3;
        titleBarConfig.editVisibility = 3;
        titleBarConfig.selectAllVisibility = 0;
        titleBarConfig.cancelVisibility = 0;
        applyTitleBarParams(titleBarConfig);
    }

    private void setEditTitleBar() {
        // Hides back, task state and edit, and shows select-all and cancel; updateTitleBar later
        // switches the select-all label.
        titleBarConfig.selectAllText = this.getString(R.string.edit_all_select);
        titleBarConfig.mainTitleVisibility = 1;
        titleBarConfig.backVisibility = 0;
        titleBarConfig.taskStateVisibility = 0;
        titleBarConfig.editVisibility = 0;
        titleBarConfig.selectAllVisibility = 3;
        titleBarConfig.cancelVisibility = 3;
        applyTitleBarParams(titleBarConfig);
    }

    public void updateTitleBar(String title, boolean allSelected) {
        this.titleText = title;
        titleBarConfig.mainTitle = title;
        // allSelected picks the clear-all label instead of select-all, so one button serves both
        // actions.
        if (allSelected) {
            titleBarConfig.selectAllText = getString(R.string.clear_all_selected);
        } else {
            titleBarConfig.selectAllText = getString(R.string.selectAll_text);
        }
        applyTitleBarParams(titleBarConfig);
    }

    /**
     * 根据选中的文件更新标题栏和操作栏
     */
    private void updateItems(final List<CommonItem> commonItems) {
        // Returns without touching either bar when the title-bar activity is missing or finishing.
        Activity activity = getRootTitleBarActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // A null list, as getCheckedItems returns before the adapter exists, counts as zero
        // selected.
        int selected = commonItems == null ? 0 : commonItems.size();
        if (selected == 0) {
            updateTitleBar(subTitle, false);
        } else {
            // All are selected only when the selected count equals the adapter's total: 12 of 12
            // shows clear-all, 11 of 12 keeps select-all.
            boolean selectAll = adapter.countAllItems() == selected;
            updateTitleBar(subTitle, selectAll);
        }
        selectionStates = BatchOperateDialog.createMenuItems(commonItems);

        // The listener captures this call's commonItems, so a chosen operation acts on the
        // selection as it was when the bar was last updated.
        getRootTitleBarActivity().updatePresenterSelection(selectionStates, new BottomBarFragment.OnOperationSelectedListener() {
            @Override
            public void onOperationSelected(int optype) {
                performBatchAction(commonItems, optype);
            }
        });
    }

    @Override
    public void refreshTitleBarState() {
        if (adapter.isSelectMode()) {
            // Sets bit 4 on cancel visibility; when applyTitleBarParams returns false, edit mode
            // is ended.
            titleBarConfig.cancelVisibility = titleBarConfig.cancelVisibility | 4;
            boolean changed = applyTitleBarParams(titleBarConfig);
            if (!changed) {
                endEdit();
            }
        }
    }

    @Override
    public void onSelectAll() {
        // Toggles: a full selection is cleared, otherwise refreshAdapter runs; both paths then
        // recompute the bars.
        if (adapter.countAllItems() == adapter.getSelectedItems().size()) {
            deselectAll();
        } else {
            refreshAdapter();
        }
        updateItems(getCheckedItems());
    }

    public void refreshAdapter() {
        adapter.refresh();
        adapter.notifyDataSetChanged();
    }

    public abstract void initData();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initData runs before registering with the event dispatcher; onDestroyView unregisters,
        // so the two calls pair for each view.
        initData();
        EventDispatcher.getInstance().register(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each creation starts with an empty group list in place of the field's initial one.
        items = new ArrayList<DateGroup>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View root = inflateLayout(inflater);

        // listView must be found first, because the empty view, footer, adapter and fast scroller
        // below all attach to it.
        findListView(root);
        emptyView = inflater.inflate(R.layout.tab_disk_empty, null, false);
        emptyView.setClickable(false);
        ImageView listEmptyPic = (ImageView) emptyView.findViewById(R.id.list_empty_pic);
        listEmptyPic.setImageResource(R.drawable.img_blank_timeline);
        TextView listEmptyText = (TextView) emptyView.findViewById(R.id.list_empty_text);
        listEmptyText.setText(R.string.listview_black_page_message_photo);
        // The empty view starts hidden and goes to the list with both flags false.
        emptyView.setVisibility(View.GONE);
        listView.setEmptyView(emptyView, false, false);

        // 构建列表footer view
        footerView = inflater.inflate(R.layout.cloud_album_foot, null, false);
        footerInfo = (TextView) footerView.findViewById(R.id.cloud_footer_info);
        // The footer is attached before setAdapter is called below.
        listView.getRefreshableView().addFooterView(footerView);

        createAdapter();
        listView.setAdapter(adapter);
        // Sticky-header switching is wired only when the adapter implements the listener, and only
        // for the two list types checked here.
        if (adapter instanceof StickyListHeadersListView.SwitchHeaderListener) {
            if (listView instanceof StickyHeaderWithPullToRefreshListView) {
                ((StickyHeaderWithPullToRefreshListView) listView)
                        .setSwitchHeaderListener((StickyListHeadersListView.SwitchHeaderListener) adapter);
            } else if (listView instanceof StickyHeaderPullToZoomListView) {
                ((StickyHeaderPullToZoomListView) listView)
                        .setSwitchHeaderListener((StickyListHeadersListView.SwitchHeaderListener) adapter);
            }
        }
        // Pull-to-refresh is turned off for this list.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        
        fastScrollerPanel = (FastScrollerPanel) root.findViewById(R.id.fast_scroller_panel);
        // Links the scroller panel to the list and adapter; onPause stops this helper, so
        // onCreateView must have run before the fragment pauses.
        fastScrollHelper = new CloudAlbumFastScrollHelper(fastScrollerPanel, listView, adapter, null, null);
        fastScrollHelper.setEnabled(true);
        
        // Drag gestures on the list report their selections to the adapter.
        listView.setDragMoreSelectListener(adapter);
        // The first footer update waits DELAY_SHOW_UI and is then handled in handleMsg.
        sendEmptyMessageDelayed(MSG_REFRESH_FOOTER_TEXT, DELAY_SHOW_UI);
        
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The next setupView call builds a new titleBarConfig.
        titleBarConfig = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventDispatcher.getInstance().unregister(this);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back finishes the activity only when the base class did not handle it; every key-up,
            // back or not, is reported as consumed.
            if (!super.onKeyUp(keyCode, event)) {
                getActivity().finish();
            }
            return true;
        }
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        fastScrollHelper.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws rows and reapplies the cancel state on return, which in select mode can end
        // editing.
        adapter.notifyDataSetChanged();
        refreshTitleBarState();
    }

    @Override
    public List<Integer> getDisabledOpTypes() {
        // In edit mode the disabled types come from the menu that updateItems built.
        if (editMode) {
            return OperationDialog.extractIds(selectionStates);
        } else {
            return super.getDisabledOpTypes();
        }
    }

    @Override
    public void onItemPreview(CommonItem item, float[] offsets, int favorite) {
        // Opens the detail screen for the tapped item; offsets and favorite are not used.
        ViewDetailActivity.startActivityWithId(getActivity(), item, 0L, 8, 7, true, false, false);
    }

    @Override
    public void onItemLongPress(CommonItem item, int favoritableStatus) {
        // Only outside edit mode and while active: enters edit mode, then flips the pressed item's
        // selection.
        if (!editMode && isActive()) {
            setTitleBarEditable();
            if (adapter != null) {
                adapter.updateSelection(item, !adapter.isItemSelected(item), true);
            }
        }
    }
    
    @Override
    public List<CommonItem> getCheckedItems() {
        // Returns null until createAdapter has run.
        if (adapter != null) {
            return adapter.getSelectedItems();
        } else {
            return null;
        }
    }

    @Override
    public void onEditEnded() {
        // Recomputes the title and bottom bars after editing ends.
        updateItems(getCheckedItems());
    }

    /**
     * The group-title and POI callbacks do nothing here, and subclasses may override them.
     */
    @Override
    public void onGroupTitleClick(DateGroup group) {
    }

    @Override
    public void onPoiChanged(PoiGroup group) {
    }

    @Override
    public void onPoiTimeChanged(PoiGroup group, long groupItemCount) {
    }
}
