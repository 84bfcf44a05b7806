/*
 * Android fragment that shows the photo library in two tabs, picked through a radio group in the
 * list header: a timeline of photos by taken time and a grid of photo groups. Each tab has its own
 * adapter and a DataLoader that is built the first time the tab is checked. `category` holds the
 * checked tab id and decides which adapter and loader the lifecycle, selection, menu and dialog
 * code act on. Refreshes go to the app-wide media loader or group loader with listener objects,
 * while the DataLoaders feed the adapters through callbacks. Edit mode turns clicks into selection
 * and reports the selection to the host activity's operation bar.
 */
package com.qq.qcloud.frw.content;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.qq.qcloud.R;
import com.qq.qcloud.SelectLimits;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.libImage.ImageGroupViewActivity;
import com.qq.qcloud.model.CloudFileItem;
import com.qq.qcloud.data.OnDataChangedListener;
import com.qq.qcloud.data.PhotoGroupItem;
import com.qq.qcloud.data.PhotoItem;
import com.qq.qcloud.dialog.AlertDialogBuilder;
import com.qq.qcloud.dialog.DialogAlertFragment;
import com.qq.qcloud.dialog.DialogListOptionFragment;
import com.qq.qcloud.dialog.DialogOptionArgs;
import com.qq.qcloud.fragment.BatchOperationFragment;
import com.qq.qcloud.fragment.CreateOperationFragment;
import com.qq.qcloud.frw.MainFrameActivity;
import com.qq.qcloud.frw.action.OperationCallback;
import com.qq.qcloud.frw.base.ToolbarAction;
import com.qq.qcloud.helper.FileIdJoiner;
import com.qq.qcloud.loader.DataCallback;
import com.qq.qcloud.loader.DataLoader;
import com.qq.qcloud.loader.LoaderConfig;
import com.qq.qcloud.loader.PhotoGroupDataSource;
import com.qq.qcloud.loader.PhotoListType;
import com.qq.qcloud.loader.RefreshPolicy;
import com.qq.qcloud.loader.TakenTimeDataSource;
import com.qq.qcloud.model.DirType;
import com.qq.qcloud.service.sync.loader.ListenerHolder;
import com.qq.qcloud.service.sync.loader.MediaLoader;
import com.qq.qcloud.service.sync.loader.StatReporter;
import com.qq.qcloud.statistics.StatisticsReporter;
import com.qq.qcloud.utils.Logger;
import com.qq.qcloud.utils.PageStatistics;
import com.qq.qcloud.widget.DragNDropGridListView;
import com.qq.qcloud.widget.ListItemInfo;
import com.qq.qcloud.widget.ListSelectionInfo;
import com.qq.qcloud.widget.OnItemClickListener;
import com.qq.qcloud.widget.OnItemLongClickListener;
import com.qq.qcloud.widget.StickyHeaderWithPullToRefreshListGridView;
import com.qq.qcloud.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class LibImageComponent extends LibComponentBase implements
        RadioGroup.OnCheckedChangeListener, OnDataChangedListener, OnItemClickListener,
        OnItemLongClickListener {
    public static LibImageComponent newInstance() {
        return new LibImageComponent();
    }

    /**
     * Pull-to-refresh wrapper. Its refreshable view gets the tab header and either adapter.
     */
    StickyHeaderWithPullToRefreshListGridView listGridView;
    TakenTimeAdapter takenTimeAdapter;
    private DataLoader<PhotoItem, Long> takenTimeLoader;
    private DataCallback<PhotoItem> takenTimeCallback;
    GroupAdapter groupAdapter;
    private RadioGroup tabGroup;
    private DataLoader<PhotoGroupItem, Long> groupLoader;
    private DataCallback<PhotoGroupItem> groupCallback;
    private View emptyView;
    // 照片目录的加载监听器
    private ListenerHolder<Long> listenerHolder;
    /**
     * Holds the checked tab's radio button id. It starts on the timeline, which onActivityCreated
     * then checks, and every category switch in this class compares against these ids.
     */
    int listPosition;

    int category = R.id.take_photo_time;

    /**
     * Time of the last automatic refresh in onSelectionEnd. Starting at 0 makes the first call
     * always pass the two-minute check.
     */
    protected long lastRefreshTime = 0;
    protected int pendingPosition = -1;

    /**
     * Root view kept across view re-creation, so the tabs, adapters and list are built only once
     * per fragment instance.
     */
    View cachedView = null;

    /**
     * Package-visible static wrapper around the private updateEmptyView, so code outside this
     * class can refresh the empty view for a given adapter.
     */
    static void notifyEmptyView(LibImageComponent component, BaseAdapter adapter) {
        component.updateEmptyView(adapter);
    }

    /**
     * Confirmation dialog with buttons 116 and 117. Both ids come back through onDialogClick,
     * which dismisses the dialog again by the tag "force_refresh".
     */
    static void showForceRefreshDialog(LibImageComponent component) {
        DialogAlertFragment.newInstance(new AlertDialogBuilder()
                .setMessage(component.getString(R.string.force_refresh_tips)).setPositiveId(116)
                .setNegativeId(117)).show(component.getChildFragmentManager(), "force_refresh");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        takenTimeAdapter = new TakenTimeAdapter(getActivity());
        takenTimeAdapter.setOnItemLongClickListener((OnItemLongClickListener) this);

        groupAdapter = new GroupAdapter(getActivity());
        groupAdapter.setCreateGroupText(getString(R.string.image_group_create_group));
        // Converts 10dp to pixels, rounding to nearest. At density 2.0 this gives 20.5 → 20, so
        // vertical spacing is 20 and horizontal spacing and item padding are 10.
        int iphonePadding = (int) ((10 * getActivity().getResources().getDisplayMetrics().density) + 0.5f);
        groupAdapter.setVerticalSpacing(iphonePadding);
        groupAdapter.setHorizontalSpacing(iphonePadding / 2);
        groupAdapter.setItemPadding(iphonePadding / 2, iphonePadding / 2);
        groupAdapter.setOnGridItemClickListener(this);
        groupAdapter.init();

        Logger.info("LibImageComponent", "onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On re-creation the cached view must be detached from its old parent first, because
        // Android refuses to add a view that still has a parent.
        if (null != cachedView) {
            ViewGroup parent = (ViewGroup) cachedView.getParent();
            if (null != parent) {
                parent.removeView(cachedView);
            }
            return cachedView;
        }
        View view = inflater.inflate(R.layout.lib_image, null);
        listGridView = (StickyHeaderWithPullToRefreshListGridView) view.findViewById(R.id.listGridView1);
        listGridView.initRefreshView();

        emptyView = view.findViewById(R.id.list_empty);

        // Drag and drop is enabled only when the refreshable view is that grid list type; any
        // other view type keeps the plain list behaviour.
        if (listGridView.getRefreshableView() instanceof DragNDropGridListView) {
            DragNDropGridListView dragView = (DragNDropGridListView) listGridView.getRefreshableView();
            dragView.setDragNDropEnable(true);
            dragView.setOnItemDragNDropListener(new DragListener(this));
        }

        View headerView = inflater.inflate(R.layout.lib_image_tab_header, null);
        tabGroup = (RadioGroup) headerView.findViewById(R.id.image_group);
        tabGroup.setOnCheckedChangeListener(this);
        // The tab header is added as a non-selectable header row, so it scrolls with the content
        // and never reaches the item click listeners.
        listGridView.getRefreshableView().addHeaderView(headerView, null, false);

        listGridView.setEmptyView(emptyView, false);

        cachedView = view;
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        listGridView.setOnRefreshListener(new RefreshListener(this));
        listGridView.setOnScrollListener(new ScrollListener(this));
        // RadioGroup.check notifies onCheckedChanged unless that id is already checked, and
        // onCheckedChanged binds the adapter and starts the loader for the remembered tab.
        tabGroup.check(category);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the current tab is resumed. The loaders stay null until onCheckedChanged has built
        // them, hence the null checks.
        if (category == R.id.take_photo_time) {
            takenTimeAdapter.start();
            if (takenTimeLoader != null) {
                takenTimeLoader.setCallback(takenTimeCallback);
                takenTimeLoader.resume();
            }
        } else if (category == R.id.gallery) {
            groupAdapter.start();
            if (groupLoader != null) {
                // The callback is set again before loading because releaseLoaders released the
                // loader in onPause.
                groupLoader.setCallback(groupCallback);
                DataLoader loader = getCurrentLoader();
                if (loader == groupLoader) {
                    groupLoader.load();
                } else {
                    groupLoader.resume();
                }
            }
        }
    }

    @Override
    protected final void onListRefreshed() {

    }

    @Override
    public final void onSelectionEnd() {
        StatReporter.report(DirType.PHOTO.getValue());
        // A finished selection always reloads the group grid. The network refresh below is
        // throttled to one per 120000 ms (2 × 60 × 1000) unless StatReporter asks for it. Example:
        // 90 s after the last one, with no request, nothing happens.
        if (category == R.id.gallery && groupLoader != null) {
            groupLoader.load();
        }

        long currentTime = System.currentTimeMillis();
        if (currentTime - lastRefreshTime >= 2 * 60 * 1000l
                || StatReporter.isRefreshRequired()) {
            // The timestamp is updated before the refresh starts, so a failed network check still
            // counts toward the throttle.
            lastRefreshTime = currentTime;
            setRefreshing(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Loaders are released before the page is reported; category is not changed here, so
        // onResume resumes the same tab.
        releaseLoaders();
        // 统计打点
        if (category == R.id.take_photo_time) {
            PageStatistics.reportPage("LibPhotoTimeLine");
        } else if (category == R.id.gallery) {
            PageStatistics.reportPage("LibPhotoGroup");
        }
    }

    /**
     * The first block stops only the current tab's adapter and pauses its loader, so it depends on
     * category still naming the tab being left. The listener removal and both release calls run
     * whatever the tab.
     */
    private void releaseLoaders() {
        if (category == R.id.take_photo_time) {
            takenTimeAdapter.stop();
            if (takenTimeLoader != null) {
                takenTimeLoader.pause();
            }
        } else if (category == R.id.gallery) {
            groupAdapter.stop();
            if (groupLoader != null) {
                groupLoader.pause();
            }
        }

        if (null != listenerHolder) {
            // The same listenerHolder instance given to the media loader in loadData is removed
            // here, which is why loadData creates it only once.
            VelneliaApplication.getInstance().getMediaLoader().removeListener(DirType.PHOTO.getValue(), listenerHolder);
        }
        if (null != groupLoader) {
            groupLoader.release();
        }
        if (null != takenTimeLoader) {
            takenTimeLoader.release();
        }
    }

    @Override
    protected final void setRefreshing(Boolean isOnPullToRefresh) {
        // Without network, message 3002 goes to the base class handler instead of loading. Only a
        // user pull is recorded in the refresh recorder.
        if (checkNetwork(isOnPullToRefresh)) {
            loadData(isOnPullToRefresh);
            if (isOnPullToRefresh) {
                VelneliaApplication.getInstance().getRefreshRecorder().markRefreshed(2, String.valueOf(DirType.PHOTO.getKey()));
            }
        } else {
            getHandler().sendEmptyMessage(3002);
        }
    }

    private void loadData(boolean isOnPullToRefresh) {
        // Any category other than the gallery takes the timeline path. The gallery path starts the
        // group loader with a new listener each time and also reloads photos without a listener.
        if (category != R.id.gallery) {
            MediaLoader loader = VelneliaApplication.getInstance().getMediaLoader();
            // 按时间浏览
            if (listenerHolder == null) {
                listenerHolder = new PhotoLoadListener(this);
            }
            loader.load(DirType.PHOTO.getValue(), isOnPullToRefresh, listenerHolder);
        } else {
            VelneliaApplication app = VelneliaApplication.getInstance();
            // 按分组浏览
            app.getGroupLoader().load(isOnPullToRefresh, new GroupLoadListener(this));
            app.getMediaLoader().load(DirType.PHOTO.getValue(), null, null);
        }
    }

    /**
     * Returns the loader of the checked tab, which is null before that tab's first check or for an
     * unknown id.
     */
    final DataLoader<? extends CloudFileItem, Long> getCurrentLoader() {
        switch (category) {
            case R.id.take_photo_time:
                return takenTimeLoader;
            case R.id.gallery:
                return groupLoader;
            default:
                return null;
        }
    }

    private BaseAdapter getCurrentAdapter() {
        switch (category) {
            case R.id.take_photo_time:
                return takenTimeAdapter;
            case R.id.gallery:
                return groupAdapter;
            default:
                return null;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Computed before category is overwritten, so releaseLoaders below still stops the old
        // tab's adapter and loader.
        boolean changed = category != checkedId;
        String pageStatName = "";
        switch (checkedId) {
            case R.id.take_photo_time: {
                if (changed) {
                    releaseLoaders();
                }

                category = checkedId;

                // The edit state is copied to the adapter because edit mode may have been set
                // while the other tab was showing.
                takenTimeAdapter.setEditMode(editing);
                listGridView.setAdapter(takenTimeAdapter);
                takenTimeAdapter.setOnItemClickListener((OnItemClickListener) this);
                takenTimeAdapter.start();
                takenTimeAdapter.notifyDataSetChanged();
                // The timeline loader and its callback are created once and reused on later
                // switches back to this tab.
                if (takenTimeLoader == null) {
                    VelneliaApplication app = VelneliaApplication.getInstance();
                    TakenTimeDataSource dataSrc = new TakenTimeDataSource(
                            PhotoListType.TAKEN_PHOTO_TIME, app.getUin(),
                            getActivity());
                    takenTimeCallback = new TimeDataCallback(this);
                    takenTimeLoader = new DataLoader<PhotoItem, Long>(dataSrc,
                            new RefreshPolicy(LoaderConfig.INITIAL_KEY), takenTimeCallback);
                }
                takenTimeLoader.setCallback(takenTimeCallback);
                takenTimeLoader.load();

                emptyView.setVisibility(View.GONE);
                // The timeline adapter binds itself to the list view; the gallery branch unbinds
                // it by passing null.
                takenTimeAdapter.bindListView(listGridView.getRefreshableView());
                resetSelection();

                pageStatName = "LibPhotoTimeLine";
                break;
            }
            case R.id.gallery: {
                if (changed) {
                    releaseLoaders();
                }

                category = checkedId;
                // Detaches the timeline adapter from the list so it no longer acts on the grid now
                // shown.
                takenTimeAdapter.bindListView((ListView) null);
                groupAdapter.setEditMode(editing);
                listGridView.setAdapter(groupAdapter);
                groupAdapter.start();
                groupAdapter.notifyDataSetChanged();

                VelneliaApplication app = VelneliaApplication.getInstance();
                if (groupLoader == null) {
                    PhotoGroupDataSource dataSrc = new PhotoGroupDataSource(
                            app.getUin(), getActivity());
                    groupCallback = new GroupDataCallback(this);
                    groupLoader = new DataLoader<PhotoGroupItem, Long>(dataSrc,
                            new RefreshPolicy(LoaderConfig.INITIAL_KEY), groupCallback);
                }
                groupLoader.setCallback(groupCallback);
                groupLoader.load();
                // Along with the local loader, the app-wide group loader is asked for a non-forced
                // load that reports back through GroupLoadListener.
                app.getGroupLoader().load(false,
                        new GroupLoadListener(this));

                emptyView.setVisibility(View.GONE);
                resetSelection();

                pageStatName = "LibPhotoGroup";
                break;
            }
            default:
                // Ids outside the two tabs change nothing and report no statistics.
                return;
        }
        // Page and tab-switch statistics are sent only on a real switch, not when the same tab is
        // checked again.
        if (changed) {
            PageStatistics.reportPage(pageStatName);
            // 统计tab切换次数
            int reportType = VelneliaApplication.getInstance().getStatId(pageStatName, 0, 0);
            StatisticsReporter.getInstance().report(reportType);
        }
    }

    @Override
    public final void onGroupCheckClick(ListSelectionInfo config) {
        List<ListItemInfo> checkItems = takenTimeAdapter.getSectionItems(config.section);
        boolean toSelectState = takenTimeAdapter.isSectionChecked(config);
        for (ListItemInfo info : checkItems) {
            PhotoItem item = (PhotoItem) info.payload;
            if (item.isReadOnly()) {
                continue;
            }
            // When isSectionChecked reports true, every writable item is toggled. Otherwise only
            // unchecked items get checked, one by one, until the limit. Example: with two slots
            // left and five unchecked items, two get checked and the tip is shown three times.
            if (toSelectState) {
                takenTimeAdapter.toggleChecked(info);
            } else {
                if (takenTimeAdapter.isChecked(info)) {
                    continue;
                } else {
                    if (takenTimeAdapter.getCheckedCount() < SelectLimits.MAX_SELECT_COUNT) {
                        takenTimeAdapter.toggleChecked(info);
                    } else {
                        showTip(getString(R.string.select_max_text, SelectLimits.MAX_SELECT_COUNT));
                    }
                }
            }
        }
        takenTimeAdapter.notifyDataSetChanged();
        updateSelection(getSelectedItems());
    }

    @Override
    public final void onItemClick(View view, ListItemInfo info) {
        Logger.debug("LibImageComponent", "click item:" + info.id);
        PhotoItem item = (PhotoItem) info.payload;
        if (editing) {
            if (!item.isReadOnly()) {
                boolean isChecked = takenTimeAdapter.isChecked(info);
                if (isChecked) {
                    takenTimeAdapter.toggleChecked(info);
                } else {
                    if (takenTimeAdapter.getCheckedCount() < SelectLimits.MAX_SELECT_COUNT) {
                        takenTimeAdapter.toggleChecked(info);
                    } else {
                        showTip(getString(R.string.select_max_text, SelectLimits.MAX_SELECT_COUNT));
                    }
                }
                takenTimeAdapter.notifyDataSetChanged();
                updateSelection(getSelectedItems());
            }
        } else {
            FileIdJoiner.openFile(getActivity(), item, false, 0L, 7, 2);
        }
    }

    @Override
    public final void onGridItemClick(View view, int position) {
        Logger.debug("LibImageComponent", "click index:" + position);
        PhotoGroupItem item = (PhotoGroupItem) groupAdapter.getItem(position);
        int reportType = 0;
        // A null item, such as a position outside the adapter, is ignored.
        if (item != null) {
            // The placeholder "create group" cell opens the create dialog in mode 2 with id 0,
            // whether or not edit mode is on.
            if (GroupAdapter.isCreateGroupItem(item)) {
                CreateOperationFragment.newInstance(2,
                        0L).show(getChildFragmentManager(), "create_group");
                reportType = VelneliaApplication.getInstance().getStatId("LibPhotoGroup", 0, 26);
                StatisticsReporter.getInstance().report(reportType);
            } else {
                if (editing) {
                    // Group selection is single-choice: clicking the checked group clears all,
                    // clicking another clears then checks it, so at most one group is checked.
                    // System groups cannot be selected.
                    if (!item.isSystemGroup) {
                        boolean add = groupAdapter.isChecked(item.id);
                        if (add) {
                            groupAdapter.clearChecked();
                        } else {
                            groupAdapter.clearChecked();

                            groupAdapter.check(item.id);
                        }
                        groupAdapter.notifyDataSetChanged();
                        updateSelection(getSelectedItems());
                    }
                } else {
                    Intent intent = new Intent(getActivity(),
                            ImageGroupViewActivity.class);
                    ImageGroupViewActivity.putGroupId(intent, item.id);
                    getActivity().startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.activity_open_enter, R.anim.stayawy);
                    reportType = VelneliaApplication.getInstance().getStatId("LibPhotoGroup", 0, 27);
                    StatisticsReporter.getInstance().report(reportType);
                }
            }
        }
    }

    @Override
    public final void beginEdit() {
        super.beginEdit();
        setAdapterEditMode(true);
        // The tab header is hidden while editing so the tab cannot switch mid-selection.
        // updateEmptyView also hides the empty view in edit mode.
        tabGroup.setVisibility(View.GONE);
        updateEmptyView(getCurrentAdapter());
    }

    private void setAdapterEditMode(boolean entedit) {
        switch (category) {
            case R.id.take_photo_time:
                takenTimeAdapter.setEditMode(entedit);
                takenTimeAdapter.notifyDataSetChanged();
                break;
            case R.id.gallery:
                groupAdapter.setEditMode(entedit);
                groupAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    @Override
    public final void endEdit() {
        super.endEdit();
        setAdapterEditMode(false);
        // The selection is cleared before the tabs come back, so the operation bar sees an empty
        // selection.
        resetSelection();
        tabGroup.setVisibility(View.VISIBLE);
        updateEmptyView(getCurrentAdapter());
    }

    private void resetSelection() {
        switch (category) {
            case R.id.take_photo_time:
                takenTimeAdapter.clearChecked();
                takenTimeAdapter.notifyDataSetChanged();
                break;
            case R.id.gallery:
                groupAdapter.clearChecked();
                groupAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
        // Pushes the now empty selection to updateSelection so the operation bar and actions
        // reflect it.
        updateSelection(getSelectedItems());
    }

    @Override
    public final List<CloudFileItem> getSelectedItems() {
        switch (category) {
            case R.id.take_photo_time:
                return takenTimeAdapter.getCheckedItems();
            case R.id.gallery:
                return groupAdapter.getCheckedItems();
        }
        // An unknown category yields an empty list rather than null, so callers can call size()
        // safely.
        return new ArrayList<CloudFileItem>();
    }

    @Override
    protected final void updateSelection(List<?> selected) {
        super.updateSelection(selected);
        // In the gallery, a non-empty selection shows the bar and enables actions 1 and 6, then
        // returns early. An empty one hides the bar and disables 1. Every other path, the timeline
        // included, falls through and disables 6.
        if (category == R.id.gallery) {
            if (selected.size() != 0) {
                ((OperationCallback) getActivity()).showOperationBar();
                ((OperationCallback) getActivity())
                        .enableAction(1);
                ((OperationCallback) getActivity())
                        .enableAction(6);
                return;
            } else {
                ((MainFrameActivity) getActivity()).resetOperationBar();
                ((OperationCallback) getActivity()).hideOperationBar();
                ((OperationCallback) getActivity())
                        .disableAction(1);
            }
        }
        ((OperationCallback) getActivity())
                .disableAction(6);
    }

    @Override
    public final List<ToolbarAction> getToolbarActions() {
        List<ToolbarAction> actions = new ArrayList<ToolbarAction>();
        actions.add(new ToolbarAction(1, getActivity()
                .getString(R.string.action_delete),
                R.drawable.ico_filedetails_delete_selector, this));
        // Action ids 1 and 6 match those enabled in updateSelection. Rename exists only in the
        // gallery, where at most one group is selected.
        if (category == R.id.gallery) {
            actions.add(new ToolbarAction(6, getActivity()
                    .getString(R.string.action_rename),
                    R.drawable.ico_filedetails_rename_selector, this));
        }
        return actions;
    }

    @Override
    public final void onMenuAction(int id) {
        if (category == R.id.gallery) {
            List<CloudFileItem> list = getSelectedItems();
            if (list.size() > 0) {
                // Relies on the gallery's single-choice selection, so the first item is the only
                // checked group.
                PhotoGroupItem item = (PhotoGroupItem) list.get(0);
                if (id == 1) {
                    // An existing fragment found under the tag "batch operation" is reused;
                    // otherwise a new one is created. Either way it is set to operation 4 and
                    // shown.
                    BatchOperationFragment batchOpFragment = (BatchOperationFragment) getChildFragmentManager()
                            .findFragmentByTag("batch operation");
                    if (batchOpFragment == null) {
                        batchOpFragment = new BatchOperationFragment();
                    }
                    batchOpFragment.setOperationId(4);
                    batchOpFragment.show(getChildFragmentManager(),
                            "batch move");
                } else if (id == 6) {
                    // Rename reuses the create dialog in mode 3 with the selected group's id.
                    CreateOperationFragment.newInstance(3, item.id)
                            .show(getChildFragmentManager(), "create_group");
                }
            }
        } else {
            super.onMenuAction(id);
        }
    }

    /**
     * Photo from the last long click, used later by onDialogClick for options 114 and 115.
     */
    private CloudFileItem selectedItem;

    @Override
    public final boolean onItemLongClick(ListItemInfo config) {
        selectedItem = (CloudFileItem) config.payload;
        CloudFileItem item = selectedItem;
        // File type 7 picks the directory label, any other type the file label.
        int name = item.fileType == 7 ? R.string.view_operation_detail_dir
                : R.string.view_operation_detail_file;

        DialogOptionArgs args = new DialogOptionArgs();
        Bundle extra = new Bundle();
        extra.putInt("DIALOG_FRAGMENT_FILE_ID", 0);
        args.setExtras(extra);

        args.addOption(getString(R.string.open), 114);
        // Option 114 (open) is always offered, while option 115 is offered only for items that are
        // not read-only. Both ids come back through onDialogClick.
        if (!item.isReadOnly()) {
            args.addOption(getString(name), 115);
        }
        DialogListOptionFragment fragment = DialogListOptionFragment
                .newInstance(args);
        fragment.show(getChildFragmentManager(), "show_op");
        // statistics
        int reportType = VelneliaApplication.getInstance().getStatId("LibPhotoTimeLine", 0, 21); // 长按进入更多
        StatisticsReporter.getInstance().report(reportType);
        // Returning true consumes the long click, so no item click follows.
        return true;
    }

    @Override
    public boolean onDialogClick(int id, Bundle args) {
        switch (id) {
            case 114:
            case 115: {
                // Both options act only on the timeline with a remembered photo. 115 passes true
                // to openFile and reports stat 12, 114 passes false and reports 13. Returning
                // false leaves the rest to the caller.
                if (category == R.id.take_photo_time && selectedItem != null) {
                    FileIdJoiner.openFile(getActivity(), selectedItem, id == 115, 0L, 0, 2);
                    int reportType = VelneliaApplication.getInstance().getStatId("LibPhotoTimeLine", id == 115 ? 12 : 13, 0);
                    StatisticsReporter.getInstance().report(reportType);
                }
                return false;
            }
            case 116: {
                // Mirrors loadData but uses forceLoad with the same reused listenerHolder, so
                // releaseLoaders can still remove it.
                if (category != R.id.gallery) {
                    Logger.debug("LibImageComponent", "start force refresh. category photo");
                    // 按时间浏览
                    MediaLoader loader = VelneliaApplication.getInstance().getMediaLoader();
                    if (listenerHolder == null) {
                        listenerHolder = new PhotoLoadListener(this);
                    }
                    loader.forceLoad(DirType.PHOTO.getValue(), true, listenerHolder);
                } else {
                    Logger.debug("LibImageComponent", "start force refresh. category group");

                    VelneliaApplication app = VelneliaApplication.getInstance();
                    // 按分组浏览
                    app.getGroupLoader().load(true, new GroupLoadListener(this));
                    app.getMediaLoader().forceLoad(DirType.PHOTO.getValue(), null, null);
                }
                Fragment fragment = getChildFragmentManager().findFragmentByTag("force_refresh");
                if (fragment != null && fragment instanceof DialogFragment) {
                    ((DialogFragment) fragment).dismiss();
                }
                return true;
            }
            case 117: {
                Logger.debug("LibImageComponent", "cancel force refresh");
                // Declining the forced refresh falls back to a normal pull-style load. This skips
                // the network check and refresh record that setRefreshing does.
                loadData(true);
                Fragment fragment = getChildFragmentManager().findFragmentByTag("force_refresh");
                if (fragment != null && fragment instanceof DialogFragment) {
                    ((DialogFragment) fragment).dismiss();
                }
                return true;
            }
        }
        // Dialog ids not handled here return false.
        return false;
    }

    @Override
    public final List<CloudFileItem> getCheckedItems() {
        return getSelectedItems();
    }

    private void updateEmptyView(BaseAdapter adapter) {
        // The empty view is shown only when an adapter exists, holds no items and edit mode is
        // off.
        if (null == adapter || adapter.getCount() != 0 || editing) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected final PullToRefreshListView getListView() {
        return listGridView;
    }

    @Override
    protected final BaseAdapter getAdapter() {
        // Unlike getCurrentAdapter, this never returns null: any id other than the timeline maps
        // to the group adapter.
        return category == R.id.take_photo_time ? takenTimeAdapter : groupAdapter;
    }

    @Override
    public final String getComponentName() {
        return "LibImageComponent";
    }
}
