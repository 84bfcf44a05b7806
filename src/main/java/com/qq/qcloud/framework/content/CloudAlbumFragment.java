/*
 * Shows the user's cloud photos and videos as a date-grouped timeline in two list views that a
 * gesture layout switches between: the top list uses mainAdapter and the bottom list uses
 * secondaryAdapter. onCreateView builds the views and adapters and queues the fragment for
 * loading. onLoadReady then reads the arguments, creates the data source, wires the list listeners
 * and registers for bus events. Each onGroupsUpdated call from the data source feeds fresh groups
 * to both adapters, recounts photos and videos, updates the footer and title bar, and releases the
 * held LoadResult. A sync walks categoryKeys one key at a time, with MemoryTaskCallback moving to
 * the next key, and a delayed MSG_REFRESH_LAST ends the refresh UI after five seconds. Picker mode
 * and edit mode each change the title bar and what a tap or long press does.
 */
package com.qq.qcloud.framework.content;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.detail.BaseDetailFragment;
import com.qq.qcloud.activity.detail.ViewDetailActivity;
import com.qq.qcloud.activity.detail.ViewImageGalleryItemFragment;
import com.qq.qcloud.activity.group.photo.GroupThdLevelDetailActivity;
import com.qq.qcloud.activity.picker.PickerActivity;
import com.qq.qcloud.activity.picker.PickerLocalMediaConfig;
import com.qq.qcloud.activity.taskman.TaskManageActivity;
import com.qq.qcloud.adapter.ListItems.CommonItem;
import com.qq.qcloud.adapter.ListItems.GalleryItem;
import com.qq.qcloud.adapter.ListItems.ImageItem;
import com.qq.qcloud.frw.content.view.GestureSwitchableLayoutBase;
import com.qq.qcloud.frw.content.view.ListViewSwitchableLayout;
import com.qq.qcloud.global.ui.MainFrameActivity;
import com.qq.qcloud.global.ui.titlebar.adapter.BaseTitleBar;
import com.qq.qcloud.global.ui.titlebar.adapter.MainFrameTitleBarAdapter;
import com.qq.qcloud.global.ui.titlebar.collasping.CollapsingTitleBar;
import com.qq.qcloud.helper.ActivityHelper;
import com.qq.qcloud.helper.AppLaunchHelper;
import com.qq.qcloud.helper.BackupNavigation;
import com.qq.qcloud.helper.UIHelper2;
import com.qq.qcloud.image.ImageSpec;
import com.qq.qcloud.meta.datasource.DataSourceGroups;
import com.qq.qcloud.meta.model.Category;
import com.qq.qcloud.picker.CloudImagePickerActivity;
import com.qq.qcloud.plugin.backup.album.ui.activity.AlbumBackupSettingActivity;
import com.qq.qcloud.poi.CloudAlbumSubActivity;
import com.qq.qcloud.poi.CloudImageGridAdapter;
import com.qq.qcloud.report.ReportDispatcher;
import com.qq.qcloud.utils.DateUtils;
import com.qq.qcloud.utils.FragmentLoadUtils;
import com.qq.qcloud.utils.PreferenceUtil;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.MemoryYearHelper;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.widget.EmptyView;
import com.qq.qcloud.widget.FastScrollerPanel;
import com.qq.qcloud.widget.NavigationBar;
import com.qq.qcloud.widget.StickyHeaderWithPullToRefreshListView;
import com.qq.qcloud.widget.ViewImageAnimDialog;
import com.qq.qcloud.widget.pulltorefresh.PullToRefreshBase;
import com.qq.qcloud.widget.stickyheader.StickyHeaderRelativeLayout;
import com.qq.qcloud.widget.stickyheader.StickyListHeadersListView;

import app.data.CategorySyncFinishEvent;
import app.data.NetworkStateEvent;
import app.data.PullDispatcher;
import app.data.SyncCallback;
import app.dialog.BottomBarFragment;
import app.dialog.PhotoConfigDialog;
import app.image4.ImageRequest;
import app.image4.ThumbnailCache;
import app.settings.AppConfig;
import app.settings.PathSettings;
import app.ui.listheader.PullHeaderOverlay;
import ui.dialog.ActionSheetDialog;
import geo.poi.PoiGroup;
import operation.BatchOperateDialog;
import operation.OperationDialog;
import operation.OperationItem;
import app.picker.MediaStoreHelper;
import grid.ColumnConfig;
import eventbus.EventBus;
import load.LoadConfig;
import load.LoadManager;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import vapor.event.EventMode;
import vapor.event.Subscribe;

public class CloudAlbumFragment extends ContentFragment implements CloudAlbumAdapter.PoiListener,
        CloudAlbumAdapter.ActionListener, DataSourceGroups.GroupsListener, NavigationBar.BackupStateListener,
        StickyListHeadersListView.OnHeaderActionClickListener, GestureSwitchableLayoutBase.StateChangeListener,
        CloudAlbumAdapter.GalleryClickListener, LoadManager.LoadListener, BackupDatabaseHelper {

    /**
     * Log prefix for this class; getLogTag returns the same literal.
     */
    private static final String TAG = "CloudAlbumFragment:";
    /**
     * Message codes handled in handleMsg. MSG_UPDATE_FOOT carries the photo count in arg1 and the
     * video count in arg2; MSG_AUTO_REFRESH and MSG_REFRESH_LAST both end the refresh UI in the
     * same way.
     */
    public static final int MSG_AUTO_REFRESH = 871;
    public static final int MSG_UPDATE_FOOT = 870;
    private static final int MSG_REFRESH_LAST = 873;
    /**
     * Fragment tag of the PhotoConfigDialog, so showConfigDialog can find and remove an earlier
     * instance before adding a new one.
     */
    private static final String TAG_CONFIG = "TAG_CONFIG";

    /**
     * Picker entry point; the flag is stored under the key that setupView and initBaseData read
     * back, so it decides the data source type and the tap behaviour.
     */
    public static CloudAlbumFragment newInstance(boolean forPicker) {
        CloudAlbumFragment fragment = new CloudAlbumFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("com.qq.qcloud.EXTRA_IS_FOR_PICKER", forPicker);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Memory entry point. initFromArguments checks the date first: a non-empty date opens that
     * day's memory and the push flag is then ignored. No picker flag is stored, so this instance
     * runs in normal mode.
     */
    public static CloudAlbumFragment newInstance(boolean fromPush, String memoryName, String memoryDate) {
        CloudAlbumFragment fragment = new CloudAlbumFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("key_from_push", fromPush);
        bundle.putString("key_memory_title", memoryName);
        bundle.putString("key_memory_date", memoryDate);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static String getLogTag() {
        return "CloudAlbumFragment:";
    }

    public StickyHeaderWithPullToRefreshListView topListView;
    public StickyHeaderWithPullToRefreshListView bottomListView;
    public ListViewSwitchableLayout switchableLayout;
    public EmptyView emptyView;
    public View headerView;
    public View footerView;
    public TextView footerTextView;
    /**
     * Cleared after a pull or title refresh starts a sync and set again by the footer or
     * empty-view retry; while true, onGroupsUpdated resets the title bar's refresh mode to normal.
     */
    public boolean shouldRefresh = true;
    /**
     * One-time jump in onGroupsUpdated: while needInitialScroll holds, the top list is moved to
     * initialScrollRow the first time its selected position is below that row.
     */
    public boolean needInitialScroll = true;
    public int initialScrollRow = 3;
    /**
     * Gate for pull-to-refresh and the title refresh button; postRefreshRound leaves it true.
     */
    public boolean isRefreshing = false;
    public final int defaultPosition = -1;

    /**
     * Chooses data source type 1 instead of 17, hides the backup bar, and makes a tap return the
     * item to the caller instead of previewing it.
     */
    public boolean isPickerMode;
    public DataSourceGroups dataLoader;
    public CloudAlbumAdapter mainAdapter;
    public CloudImageGridAdapter secondaryAdapter;
    public ListSwitchHelper layoutController;
    public CloudAlbumFastScrollHelper scrollerController;
    public PullHeaderOverlay selectionHelper;
    public ViewImageAnimDialog previewDialog;
    public float[] previewPosition;
    public MemoryTaskCallback loadCallback;
    /**
     * Recomputed by countAllItems from mainAdapter's groups; updateFooterText and
     * updateTitleBarState read these counts.
     */
    public int photoCount = 0;
    public int videoCount = 0;
    /**
     * Cursor into categoryKeys; it is -1 before a sync round, and loadNextCategory increments it
     * before reading.
     */
    public int currentCategoryIndex;
    /**
     * Operation menu entries built by applyItems from the checked items; getDisabledOpTypes reads
     * them while in edit mode.
     */
    public List<Pair<OperationItem, Boolean>> selectedItemPairs;

    /**
     * Sync order for one round: initCategories appends the photo key and then the video key.
     */
    public ArrayList<String> categoryKeys = new ArrayList<String>();

    public NavigationBar backupNavigationBar;

    public CollapsingTitleBar collapsingTitleBar;
    /**
     * Static, so it is shared by every instance: it holds the in-flight preview image load so that
     * a new preview or cancelPendingLoadTask can cancel it.
     */
    public static AsyncTask pendingLoadTask;
    /**
     * Set to true by applyCloudTitleBar and to false by setTitleBarNormal.
     */
    public boolean isEmptyStateShown;
    public long lastUpdateTime = 0L;
    /**
     * LoadResult received in onLoadReady; the next onGroupsUpdated calls proceed on it once and
     * then clears it.
     */
    public LoadManager.LoadResult pendingCallback;

    @Subscribe(EventMode.MAIN)
    private void handleSyncErr(NetworkStateEvent event) {
    }

    @Subscribe(EventMode.MAIN)
    private void handleDuplicateTask(ViewImageGalleryItemFragment.ItemStub event) {
        throw null;
    }

    /**
     * Closes an open preview without its animation when a FileMovedEvent arrives on the main
     * thread.
     */
    @Subscribe(EventMode.MAIN)
    private void handleDismissViewDialogNotify(BaseDetailFragment.FileMovedEvent event) {
        if (previewDialog != null && previewDialog.isShowing()) {
            previewDialog.dismissDirectly();
        }
    }

    /**
     * Null events are ignored, and only photo or video category syncs refresh the footer text.
     */
    @Subscribe
    private void updateLibSyncState(CategorySyncFinishEvent event) {
        if (event == null) {
            return;
        }
        long categoryId = event.categoryId;
        LogUtils.logDebug(TAG, "Get category sync finish event, category id is " + categoryId);
        if (categoryId == Category.CategoryKey.PHOTO.getKey()
                || categoryId == Category.CategoryKey.VIDEO.getKey()) {
            updateFooterText();
        }
    }

    /**
     * Works on the static task, so it cancels a preview load started by any instance; cancel(true)
     * allows the worker thread to be interrupted.
     */
    public static void cancelPendingLoadTask() {
        if ((pendingLoadTask != null) && (!pendingLoadTask.isCancelled()))
            pendingLoadTask.cancel(true);
    }

    /**
     * The adapter is looked up when the 500 ms delay ends, so auto scroll is turned on for
     * whichever list is current at that moment.
     */
    @Override
    public void onScrollToTop() {
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                CloudAlbumAdapter currentAdapter = getLayoutController(CloudAlbumFragment.this).currentAdapter();
                currentAdapter.setAutoScroll(true);
            }
        }, 500L);
    }


    /**
     * With the network ready, the cursor goes back to -1 so loadNextCategory starts at the first
     * key. MSG_REFRESH_LAST ends the refresh UI after five seconds even if the category callbacks
     * have not finished. Without a network, MSG_AUTO_REFRESH ends the refresh UI at once.
     */
    public final void requestSync(boolean blockingCheck) {
        boolean networkReady = checkAndShowNetworkStatus(blockingCheck);
        if (networkReady) {
            currentCategoryIndex = -1;
            loadNextCategory();

            sendEmptyMessageDelayed(MSG_REFRESH_LAST, 5000L);

            TimelineManager.getInstance().refresh();
        } else {
            sendEmptyMessageNow(MSG_AUTO_REFRESH);
        }
    }


    @Override
    public void onEditEnded() {
        // applyItems does work only in edit mode, so outside it this call has no visible effect.
        applyItems(getCheckedItems());
    }

    public void onViewModeMenuClick() {
        showViewModeMenu();
    }

    /**
     * Title bar used when the timeline has items. The edit button's visibility code depends on
     * whether the layout is a list; picker mode keeps its own bar.
     */
    public void applyCloudTitleBar() {
        if (isPickerMode) {
            return;
        }

        isEmptyStateShown = true;
        titleBarConfig.selectAllVisibility = 0;

        if (PathSettings.getInstance().isLayoutList()) {
            titleBarConfig.editVisibility = 1;
        } else {
            titleBarConfig.editVisibility = 3;
        }
        titleBarConfig.rightImageVisibility = 3;
        titleBarConfig.refreshButtonState = 3;
        applyTitleBarParams(titleBarConfig);
    }


    @Override
    public void onPoiChanged(PoiGroup group) {
        ReportDispatcher.reportById(32007);
        CloudAlbumSubActivity.startPoiAddressActivity(getActivity(), group, false);
    }

    @Override
    public void onPoiTimeChanged(final PoiGroup group, long selectedTime) {
    }

    @Override
    public void onItemPreview(final CommonItem item, final float[] position, int type) {
        // Type 3 does not preview: it switches to layout 2, positioned on the item's row in
        // mainAdapter, and re-enables auto scroll there.
        if (type == 3) {
            applyViewMode(2, mainAdapter.getItemPosition(item), 0, true);
            layoutController.currentAdapter().setAutoScroll(true);
            return;
        }
        // In picker mode the tapped item becomes the activity's OK result and the picker closes.
        if (isPickerMode) {
            getActivity().setResult(Activity.RESULT_OK, CloudImagePickerActivity.buildResultIntent(item));
            getActivity().finish();
        } else {
            ReportDispatcher.reportById(32005);
            // Before a new preview, any open preview is closed and any pending image load is
            // cancelled, so only the latest tap can show a dialog.
            if (previewDialog != null && previewDialog.isShowing()) {
                previewDialog.dismiss();
            }

            if (pendingLoadTask != null && !pendingLoadTask.isCancelled()) {
                pendingLoadTask.cancel(true);
            }

            final Activity activity = getActivity();
            // Images load a screen-size drawable in the background before the animated dialog
            // opens; other items go straight to the detail activity.
            if (item instanceof ImageItem) {
                    showLoadingDialog(false, "");
                final ImageRequest request = ImageRequest.fromItem(item, ImageSpec.SCREEN);
                    AsyncTask<ImageRequest, Void, Drawable> task = new AsyncTask<ImageRequest, Void, Drawable>() {
                        @Override
                        public Drawable doInBackground(ImageRequest... requests) {
                            // The request is limited to three seconds and switched to the original
                            // image before it is resolved from the thumbnail cache.
                            requests[0].setTimeout(3000L);
                            requests[0].useOriginal();
                            return ThumbnailCache.resolveDrawable(requests[0]);
                        }

                        @Override
                        public void onPostExecute(Drawable drawable) {
                            // The destroyed-view check runs first, so no dialog is built on a dead
                            // activity. A cancelled task leaves pendingLoadTask untouched, because
                            // a newer task may already be stored there.
                            if (isViewDestroyed()) return;
                            if (isCancelled()) return;
                            pendingLoadTask = null;
                            dismissLoadingDialog();
                            previewPosition = position;
                            // A null drawable still opens the dialog, using the constructor that
                            // takes no drawable.
                            if (drawable == null) {
                                previewDialog = new ViewImageAnimDialog(activity, item, position);
                            } else {
                                previewDialog = new ViewImageAnimDialog(activity, item, drawable, position);
                            }
                            previewDialog.show();
                        }
                    };
                    // Stored before execute, so a tap that arrives during the load can cancel it.
                    pendingLoadTask = task;
                    task.execute(request);
            } else {
                ViewDetailActivity.startActivityWithId(getActivity(), item, 0L, 8, 7,
                    true, false, false);

            }
        }
    }

    @Override
    public void onGalleryItemClick(GalleryItem item) {
        ReportDispatcher.reportById(32023);
        GroupThdLevelDetailActivity.start(getActivity(), 0, 3,
                item, null, null, null, null);
    }

    @Override
    public void onLoadReady(@NotNull LoadManager.LoadResult res) {
        // Held until the first onGroupsUpdated. Order matters: on the first call dataLoader is
        // still null, so resetLoadState only resets the counts. initCategories then creates the
        // data source, bindListViews wires the lists, and the bus registration comes last, so
        // events arrive only after setup.
        pendingCallback = res;
        resetLoadState();
        initCategories();
        bindListViews();
        postRefreshRound();
        EventBus.getDefault().register(this);
    }

    /**
     * Returns null when this fragment is not nested in a MemoryTabFragment; callers check for null
     * before use.
     */
    public MemoryTabFragment getParentListener() {
        Fragment parent = getParentFragment();

        return (parent instanceof MemoryTabFragment) ? (MemoryTabFragment) parent : null;
    }

    /**
     * Created lazily once and reused for every category request, so each sync success reaches the
     * same loadNextCategory chain.
     */
    public final SyncCallback<String> getLoadCallback() {
        if (loadCallback == null) {
            loadCallback = new MemoryTaskCallback();
        }
        return loadCallback;
    }


    /**
     * The cast throws ClassCastException if the root activity's adapter is of another type.
     */
    public MainFrameTitleBarAdapter getTitleBarAdapter() {
        return (MainFrameTitleBarAdapter) (getRootTitleBarActivity().getTitleBarAdapter());
    }

    /**
     * Appends to categoryKeys without clearing it, then parks the cursor at -1 for the next
     * requestSync.
     */
    public final void initCategories() {
        initFromArguments();
        categoryKeys.add(Long.toString(Category.CategoryKey.PHOTO.getKey()));
        categoryKeys.add(Long.toString(Category.CategoryKey.VIDEO.getKey()));
        currentCategoryIndex = -1;
    }

    public final void initFromArguments() {
        // initBaseData must run before initDataSource, because the picker flag picks the data
        // source type.
        EventBus.getDefault().post(new InitEvent());
        initBaseData();
        initDataSource();
        final String memoryDate = getArguments().getString("key_memory_date");
        // A non-empty memory date takes precedence: it opens that day and skips the push check.
        if (!TextUtils.isEmpty(memoryDate)) {
            LogUtils.logInfo(TAG, " start memory from date : " + memoryDate);
            openMemoryFromDate(memoryDate);
            return;
        }
        if (getArguments().getBoolean("key_from_push", false)) {
            openMemoryWithTitle(getArguments().getString("key_memory_title"));
        }
    }

    @Override
    public boolean beginEdit() {
        MemoryTabFragment parent = getParentListener();

        if (parent != null && parent.isActive()) {
            parent.setScrollable(false);
        }

        topListView.setDragSelectEnable(true);
        bottomListView.setDragSelectEnable(true);

        topListView.setColumnMun(ColumnConfig.columnsForMode(getContext(), PathSettings.getInstance().getLayoutType()));

        return super.beginEdit();
    }

    /**
     * Both lists share the same three listeners. Each list's drag selection goes to its own
     * adapter, and the last item counts as visible once half of it shows.
     */
    public final void bindListViews() {
        topListView.setLastItemVisibleRate(0.5f);
        bottomListView.setLastItemVisibleRate(0.5f);
        topListView.setOnLastItemVisibleListener(lastItemListener);
        bottomListView.setOnLastItemVisibleListener(lastItemListener);
        topListView.setOnRefreshListener(refreshListener);
        bottomListView.setOnRefreshListener(refreshListener);
        topListView.setOnPullEventListener(pullEventListener);
        bottomListView.setOnPullEventListener(pullEventListener);
        topListView.setDragMoreSelectListener(mainAdapter);
        bottomListView.setDragMoreSelectListener(secondaryAdapter);
    }

    public PullToRefreshBase.OnLastItemVisibleListener lastItemListener = new PullToRefreshBase.OnLastItemVisibleListener() {
        @Override
        public void onLastItemVisible() {
            if (dataLoader != null) {
                dataLoader.requestLoad();
            }
        }
    };
    public PullToRefreshBase.OnPullEventListener<ListView> pullEventListener = new PullToRefreshBase.OnPullEventListener<ListView>() {
        @Override
        public void onPullEvent(PullToRefreshBase<ListView> refreshView, PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
            // Any pull state other than RESET clears the fast scroller's flags.
            if (state != PullToRefreshBase.State.RESET) {
                getScrollerController(CloudAlbumFragment.this).resetFlags();
            }
        }
    };
    public PullToRefreshBase.OnRefreshListener refreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            if (isRefreshingFlag(CloudAlbumFragment.this)) {
                triggerSync(CloudAlbumFragment.this, true);
                setShouldRefresh(CloudAlbumFragment.this, false);
            }
        }
    };


    @Override
    public void onStateChanged(int state) {
        if (state == 2) {
            scrollerController.setListView(topListView);
        } else {
            scrollerController.setListView(bottomListView);
        }
    }

    /**
     * Reads the picker flag from the arguments before the data source type is chosen from it.
     */
    public final void initBaseData() {
        Bundle args = getArguments();
        if (args != null) {
            isPickerMode = args.getBoolean("com.qq.qcloud.EXTRA_IS_FOR_PICKER", false);
        }
    }

    /**
     * Pushes the saved hidden, thumbnail and path settings into a new data source from
     * TimelineManager. This fragment is registered as the group listener before the first
     * requestLoad, so the resulting onGroupsUpdated reaches it. onPageShow calls this again when
     * onDestroy has cleared the listener.
     */
    public final void initDataSource() {
        boolean hidden = PathSettings.getInstance().isShowHidden();
        boolean showThumb = PathSettings.getInstance().isShowThumbnail();
        List<String> paths = PathSettings.getInstance().getRecentPaths();
        int dataSourceType = isPickerMode ? 1 : 17;
        dataLoader = TimelineManager.getInstance().createDataSource(dataSourceType);
        dataLoader.setShowHidden(hidden);
        dataLoader.setShowThumbnail(showThumb);
        dataLoader.setPaths(paths);
        dataLoader.setGroupListener(this);
        dataLoader.requestLoad();
    }

    @Override
    public int getTabType() {
        return 2;
    }

    /**
     * Both adapters report selection changes here; the checked items are collected again, which
     * refreshes the title count and the bottom operation bar.
     */
    public DataChangedListener contentChangeListener = new DataChangedListener() {
        @Override
        public void onDataChanged() {
            dispatchItems(CloudAlbumFragment.this, getCheckedItems());
        }
    };

    public final void applyItems(final List<CommonItem> list) {
        // Runs only in edit mode with a live activity. With no checked items the plain title
        // returns; with 3 checked items the title becomes the selected-items string formatted with
        // 3.
        Activity active = getMainFrameActivity();
        if (editMode && active != null && !active.isFinishing()) {
            refreshTitleBar();
            final int count = list == null ? 0 : list.size();
            String title = count == 0 ? titleText : getString(R.string.already_select_items, count);
            titleBarConfig.mainTitle = title;
            applyTitleBarParams(titleBarConfig);
            // Rebuilt on each change so getDisabledOpTypes matches the current selection.
            selectedItemPairs = BatchOperateDialog.createMenuItems(list);
            // The listener captures this list, so a chosen operation applies to the items that
            // were checked when the bar was built.
            getRootTitleBarActivity().updatePresenterSelection(selectedItemPairs, new BottomBarFragment.OnOperationSelectedListener() {
                @Override
                public void onOperationSelected(int operation) {
                    onCommonItemsChanged(list, operation);
                }
            });
            showBar();
        }
    }

    @Override
    public List<CommonItem> getCheckedItems() {
        // Returns the checked items in the active adapter. It returns null when no adapter is
        // active.
        CloudAlbumAdapter adapter = layoutController.currentAdapter();
        if (adapter != null) {
            List<CommonItem> checked = new ArrayList<CommonItem>();
            for (CommonItem item : adapter.getAllItems()) {
                if (adapter.isItemSelected(item)) {
                    checked.add(item);
                }
            }
            return checked;
        } else {
            return null;
        }

    }


    @Override
    public void onItemLongPress(CommonItem item, int type) {
        // Type 3 items, which switch layouts on tap, do not start a selection.
        if (type == 3) {
            return;
        }
        // A long press outside edit mode enters it, except in picker mode or when inactive, and
        // then toggles the pressed item so it becomes the first selection.
        if (!editMode && isActive() && !isPickerMode) {
            onEnterEditMode();
            CloudAlbumAdapter current = layoutController.currentAdapter();
            if (current != null) {
                current.updateSelection(item, !current.isItemSelected(item), true);
            }
        }
    }

    public final void resetLoadState() {
        // The loading text shows only until updateFooterText runs. When both recounted totals are
        // zero and the fragment is active, the footer becomes an empty string.
        footerTextView.setText(R.string.cloud_loading_text);

        if (dataLoader != null) {
            dataLoader.reset();
        }

        photoCount = 0;
        videoCount = 0;

        // Counts come from mainAdapter's current groups, so the footer can keep earlier totals
        // until new groups arrive.
        countAllItems();
        updateFooterText();
    }

    /**
     * Worked round after requestSync: the first call moves the cursor to 0 (photo), a successful
     * callback moves it to 1 (video), and the next one reaches 2, which equals the size, so both
     * lists finish their pull and the title bar returns to normal. If a callback does not advance,
     * MSG_REFRESH_LAST ends the UI instead.
     */
    public final void loadNextCategory() {
        currentCategoryIndex ++;
        if(  currentCategoryIndex >= categoryKeys.size()) {
            if(collapsingTitleBar !=null) {
                titleBarConfig.refreshMode = MainFrameTitleBarAdapter.MainFrameTitleBarParams.STATE_NORMAL;
                applyTitleBarParams(titleBarConfig);
            }
            topListView.onRefreshComplete();
            bottomListView.onRefreshComplete();
            titleBarConfig.refreshMode = MainFrameTitleBarAdapter.MainFrameTitleBarParams.STATE_NORMAL;
            applyTitleBarParams(titleBarConfig);
        } else {
            // Boolean.TRUE bypasses the cache, so every key in this chain goes to the sync
            // service.
            loadCategoryItems(Boolean.TRUE,categoryKeys.get(currentCategoryIndex));
        }
    }


    @Override
    public boolean onTitleClick(View view, BaseTitleBar.TitleClickType type) {
        // When the fragment is not visible to the user, it returns false and handles nothing.
        if( !isVisibleToUser()) {
            return false;
        }

        switch (type) {
            case EDIT_CLICK_TYPE:
                // The report fires only when entering edit mode, but beginEdit runs on every edit
                // click.
                if (!editMode) {
                    ReportDispatcher.reportById(32016);
                }
                beginEdit();
                return true;
            case RIGHT_IMAGE_CLICK_TYPE:
                ReportDispatcher.reportById(32024);
                showConfigDialog();
                return true;
            case REFRESH_EVENT:
                // A refresh is started only when visible and the refresh gate is open; the click
                // is consumed either way.
                if (isVisible() && isRefreshing) {
                    requestSync(true);
                    shouldRefresh = false;
                }
                return true;
        }
        return super.onTitleClick(view, type);
    }


    @Override
    public void onGroupTitleClick(DataSourceGroups.DateGroup group) {
        // Date headers do nothing in picker or edit mode.
        if (isPickerMode || editMode) {
            return;
        }
        // A nonzero festival type means the year view. The group's index among the merged peers is
        // found by id and stays 0 when no match exists; for example, a group third in the list
        // gives index 2.
        int dateRange = MemoryYearHelper.getFestivalType(AppConfig.CalendarDate.fromDatasource(group));
        boolean isYear = dateRange != 0;

        List<DataSourceGroups.DateGroup> peers = TimelineManager.getInstance().getMergedEntries(isYear, dateRange, (int) group.key);
        int peerIndex = 0;
        for (int i = 0; i < peers.size(); i++) {
            if( peers.get(i).id == group.id) {
                peerIndex = i;
                break;
            }
        }

        ReportDispatcher.reportById(32012);
        // Type 3 sends one extra report in addition to the general one.
        if (dateRange == 3) {
            ReportDispatcher.reportById(32073);
        }
        CloudAlbumSubActivity.startSubActivityWithFestival(getActivity(),  group.title, (int) group.key, peerIndex, isYear, dateRange);
    }

    @Override
    public void onBackupLayoutChanged(boolean visible, long total) {
        // Visibility depends only on the total: any count above zero shows the backup bar.
        backupNavigationBar.setVisibility(total > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * The empty view becomes clickable so the retry listener from setupEmptyClickListener can
     * fire; showListArea reverses this.
     */
    public void showEmptyView() {
        footerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        headerView.setVisibility(View.GONE);
        emptyView.setClickable(true);
    }

    @Override
    public void setupView() {
        // Reads the picker flag itself so the title configuration matches the mode, then builds a
        // fresh params object that replaces any earlier titleBarConfig.
        Bundle args = getArguments();
        if (args != null) {
            isPickerMode = args.getBoolean("com.qq.qcloud.EXTRA_IS_FOR_PICKER", false);
        }

        titleBarConfig = new MainFrameTitleBarAdapter.MainFrameTitleBarParams();
        if (isPickerMode) {
            titleText = this.getString(R.string.velnelia_photo);
            titleBarConfig.backVisibility = 0;
            titleBarConfig.mainTitleVisibility = 3;
            titleBarConfig.editVisibility = 0;
            titleBarConfig.searchVisibility = 0;
            titleBarConfig.taskStateVisibility = 0;
            titleBarConfig.cancelVisibility = 3;
            titleBarConfig.rightImageVisibility = 0;
            titleBarConfig.showAvatar = false;
        } else {
            titleText = getString(R.string.tab_cloud_album);
            titleBarConfig.mainTitleVisibility = 3;
            titleBarConfig.rightImageVisibility = 3;
            titleBarConfig.editVisibility = 1;
            titleBarConfig.taskStateVisibility = 3;
            titleBarConfig.titleStyle = 2;
            // The timeline's bar keeps the photos tab's header (its pages and search), which
            // MemoryTabFragment shows: the bar takes the last params applied, often these.
            titleBarConfig.pagerTabVisibility = 3;
            titleBarConfig.searchVisibility = 3;

        }
        // Both modes share the refresh button state and the title text.
        titleBarConfig.refreshButtonState = 3;
        titleBarConfig.mainTitle = titleText;
        applyTitleBarParams(titleBarConfig);
    }

    /**
     * The footer turns into a tap-to-retry error line; setupEmptyClickListener installs its click
     * handler.
     */
    public void showErrorFooter() {
        footerView.setVisibility(View.VISIBLE);
        footerView.setClickable(true);
        footerTextView.setText(R.string.listview_black_page_message_footer_err);
    }


    @Override
    public void onBackupActionRequested(boolean doSettings) {
        // Any refresh in progress ends first, even if the activity is gone and nothing else
        // happens.
        topListView.onRefreshComplete();
        bottomListView.onRefreshComplete();

        titleBarConfig.refreshMode = MainFrameTitleBarAdapter.MainFrameTitleBarParams.STATE_NORMAL;
        applyTitleBarParams(titleBarConfig);
        MainFrameActivity activity = getMainFrameActivity();

        if (activity == null || activity.isFinishing()) {
            return;
        }
        // doSettings opens the upload task list; otherwise storage permission is checked, and only
        // when it is already granted does the media picker open for request code 40000.
        if (doSettings) {
            ReportDispatcher.reportById(4802);
            TaskManageActivity.startUploadList(activity);
        } else {
            boolean granted = activity.checkAndRequestStoragePermissions(false,
                    "business_module_upload");
            if (granted) {
                // Picker settings: no upload box, videos included with quality shown, HD supported
                // and no history; auto-backed-up items are not excluded.
                PickerLocalMediaConfig config = new PickerLocalMediaConfig();
                config.showAll = false;
                config.hideUploadBox = true;
                config.excludeAutoBackup = false;
                config.includeVideo = true;
                config.supportHd = true;
                config.supportHistory = false;
                config.showVideoQuality = true;
                config.fromUpload = false;
                Intent i = new Intent(activity, PickerActivity.class);
                i.putExtra("title", getString(R.string.choose_un_backup_image));
                i.putExtra("data_type", 11);
                i.putExtra("upload_box_type", 102);
                i.putExtra("is_need_select_all", true);
                i.putExtra("can_new_folder", false);
                i.putExtra("is_need_filter", false);
                i.putExtra("config", config);
                startActivityForResult(i, 40000);
                ReportDispatcher.reportById(32002);
            }
        }
    }

    /**
     * The earlier dialog is removed in the same transaction that show commits, so only one config
     * dialog is attached at a time.
     */
    public final void showConfigDialog() {
        final FragmentManager fm = getFragmentManager();
        final FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = fm.findFragmentByTag(TAG_CONFIG);
        if (prev != null) {
            ft.remove(prev);
        }
        final PhotoConfigDialog optionDialogFragment = new PhotoConfigDialog();
        optionDialogFragment.setListener(new PhotoConfigDialog.OnConfigChangeListener() {
            @Override
            public void onConfigChanged(int type) {
                // Type 1 reloads the data source and type 2 re-applies the saved layout with
                // animation. Type 3 sends the settings to TimelineManager, re-applies the layout
                // without animation, then recounts and refreshes the footer and fast-scroll
                // sections.
                switch (type) {
                    case 1:
                        dataLoader.reload();
                        break;
                    case 2: {
                        int layoutType = PathSettings.getInstance().getLayoutType();
                        applyViewMode(layoutType, 0, 0, true);
                        break;
                    }
                    case 3:
                        boolean hidden = PathSettings.getInstance().isShowHidden();
                        boolean showThumb = PathSettings.getInstance().isShowThumbnail();
                        List<String> paths = PathSettings.getInstance().getRecentPaths();
                        TimelineManager.getInstance().configure(hidden, showThumb, paths);
                        int viewmode = PathSettings.getInstance().getLayoutType();
                        applyViewModeSimple(viewmode, false);
                        resetCounts(CloudAlbumFragment.this);
                        refreshFooterText(CloudAlbumFragment.this);
                        showSelectionPanel(CloudAlbumFragment.this);
                        break;
                }
            }

            @Override
            public void onDismissed() {
                // Re-applies the title bar, which the dialog may have changed while open.
                applyTitleBarParams(titleBarConfig);
            }
        });
        optionDialogFragment.show(ft, TAG_CONFIG);
    }

    public final void postRefreshRound() {
        // Clears and then re-sets the refresh flag once the main view processes its queue
        layoutController.currentView().post(new Runnable() {
            @Override
            public void run() {
                setRefreshing(CloudAlbumFragment.this, false);
                setRefreshing(CloudAlbumFragment.this, true);
            }
        });
    }

    /**
     * Both lists are copied and looped as snapshots. Null groups and items are skipped, and items
     * that are neither image nor video are not counted: a group of 2 images and 1 video adds 2 and
     * 1.
     */
    public final void countAllItems() {
        photoCount = 0;
        videoCount = 0;
        ArrayList<DataSourceGroups.DateGroup> groups0 = new ArrayList<DataSourceGroups.DateGroup>(this.mainAdapter.groups);
        ArrayList<DataSourceGroups.DateGroup> groups = new ArrayList<DataSourceGroups.DateGroup>(groups0);

        for (DataSourceGroups.DateGroup group : groups) {
            if (group == null)
                continue;
            ArrayList<CommonItem> items = new ArrayList<CommonItem>(group.items);
            for (CommonItem item : items) {
                if (item != null) {
                    if (item.isImage()) {
                        ++photoCount;
                    } else if (item.isVideo()) {
                        ++videoCount;
                    }
                }
            }
        }
    }

    @Override
    public List<Integer> getDisabledOpTypes() {
        // In edit mode the disabled operations come from the menu entries built by applyItems for
        // the current selection.
        if (editMode) {
            return OperationDialog.extractIds(selectedItemPairs);
        }
        return super.getDisabledOpTypes();
    }

    /**
     * Static forwarders such as this one let the anonymous listeners reach instance methods with
     * the fragment passed in.
     */
    public static void dispatchItems(CloudAlbumFragment page, List<CommonItem> list) {
        page.applyItems(list);
    }

    public static void advanceLoadQueue(CloudAlbumFragment page) {
        page.loadNextCategory();
    }

    /**
     * bypassCache is unboxed, so it must not be null. When the cache is allowed and the local
     * store says the key needs no update, the key is skipped by recursing into loadNextCategory.
     * Otherwise the request is sent with the shared callback.
     */
    public void loadCategoryItems(Boolean bypassCache, String key) {
        VelneliaApplication app = this.getApp();
        if (!bypassCache && !app.getLocalStore().shouldUpdateKey(2, key)) {
            loadNextCategory();
        } else {
            PullDispatcher.setCurrentKey(key);
            app.getSyncService().requestWithIndex(2, key, bypassCache, getLoadCallback(), 0);
            if (bypassCache) {
                // The key is marked updated as soon as the request is sent, before its result
                // arrives.
                app.getLocalStore().markUpdated(2, key);
            }
        }
    }

    public static void resetCounts(CloudAlbumFragment page) {
        page.countAllItems();
    }

    public final void openMemoryFromDate(String millisecondsStr) {
        // The string is epoch milliseconds; Long.parseLong throws NumberFormatException for
        // non-numeric input. The same value yields the day key, the month-day label and the
        // festival type, and a nonzero type opens the year view.
        long milliseconds = Long.parseLong(millisecondsStr);

        final int dayKey = TimelineManager.dayKeyOf(milliseconds);
        final String dateLabel = DateUtils.formatMonthDay(milliseconds);
        
        int dateRange = MemoryYearHelper.getFestivalType(AppConfig.CalendarDate.fromMillis(milliseconds));
        boolean isYear = dateRange != 0;

        CloudAlbumSubActivity.startMemoryActivity(getActivity(), dateLabel, dayKey, 0, isYear, dateRange, true);
    }

    public final void openMemoryWithTitle(String title) {
        // Uses the current time for the day and the festival type; a null or empty title falls
        // back to the default memory title.
        final int dayKey = TimelineManager.dayKeyOf(System.currentTimeMillis());
        if (TextUtils.isEmpty(title)) {
            title = getString(R.string.cloud_album_memory);
        }

        ReportDispatcher.reportById(30008);
        int dateRange = MemoryYearHelper.getFestivalType(AppConfig.CalendarDate.fromMillis(System.currentTimeMillis()));
        boolean isYear = dateRange != 0;
        CloudAlbumSubActivity.startMemoryActivity(getActivity(), title, dayKey, 0, isYear, dateRange, true);
    }

    /**
     * Starts at row 0, column 0.
     */
    public void applyViewModeSimple(int layoutType, boolean animate) {
        applyViewMode(layoutType, 0, 0, animate);
    }

    public void applyViewMode(int layoutType, int row, int col, boolean animate) {
        // Outside picker mode, layout 3 uses one edit-button code and every other layout uses
        // another.
        if (!isPickerMode) {
            if (layoutType == 3) {
                titleBarConfig.editVisibility = 1;
            } else {
                titleBarConfig.editVisibility = 3;
            }
            applyTitleBarParams(titleBarConfig);
        }

        // The pull overlay follows the top list for layout 2 and the bottom list otherwise, the
        // same mapping as onStateChanged.
        if (selectionHelper != null) {
            if (layoutType == 2) {
                selectionHelper.setPullListView(topListView);
            } else {
                selectionHelper.setPullListView(bottomListView);
            }
        }

        // The target list is scrolled to the given row and column; onTransitionStart passes -1
        // when no item was under the touch point.
        layoutController.restoreScroll(layoutType, row, col, animate);
    }


    /**
     * Inactive fragments keep their old text. Example outside picker mode: 12 photos and 3 videos
     * give the total label, the photo text, a full-width comma and the video text. Picker mode
     * leaves out videos, 0 photos and 3 videos gives no comma, and both counts at zero clear the
     * text.
     */
    public final void updateFooterText() {
        if (!isActive()) {
            return;
        }
        StringBuilder texts = new StringBuilder(this.getString(R.string.cloud_total));

        if (photoCount > 0 || videoCount > 0) {
            if (photoCount > 0) {
                texts.append(this.getString(R.string.cloud_foot_photo_text, photoCount));
            }
            if (videoCount > 0 && !isPickerMode) {
                if (photoCount > 0)
                    texts.append("，");

                texts.append(this.getString(R.string.cloud_foot_video_text, videoCount));

            }
        } else {
            texts.setLength(0);
            texts.append("");
        }

        footerTextView.setText(texts.toString());
    }

    @Override
    public void onFirstShow() {
        onVisibleChanged();
        AppLaunchHelper.TabLaunchHelper.tryRecordPhotosTab();
    }

    @Override
    public void onVisibleChanged() {
        super.onVisibleChanged();
        // Lets the load queue move this fragment forward when needed, using a LoadConfig of 0.
        FragmentLoadUtils.INSTANCE.jumpQueueIfNeeded(new LoadConfig(0L), this, resolveTaskQueue());
    }

    /**
     * Uses the same group source as onGroupsUpdated, so the fast-scroll sections match the list;
     * the list is copied before it is handed over.
     */
    public final void updateSelectionSummary() {
        int type = PathSettings.getInstance().getLayoutType();
        boolean defShow = PathSettings.getInstance().isViewModeDefault();
        List<DataSourceGroups.DateGroup> list = new ArrayList<>(isPickerMode
                ? TimelineManager.getInstance().getEntries(0, true, false)
                : TimelineManager.getInstance().getDefaultEntries(defShow));

        scrollerController.updateSections(getContext(), list, type);
    }


    @Override
    public void onHeaderActionClick(StickyListHeadersListView l, View headerView, MotionEvent ev, int position, long leftBottom, float fraction, boolean fading) {
        // Only sticky header layouts receive the raw touch; other header views ignore it.
        if (headerView instanceof StickyHeaderRelativeLayout) {
            StickyHeaderRelativeLayout header = (StickyHeaderRelativeLayout) headerView;
            header.handleHeaderTouch(ev);
        }
    }

    @Override
    public boolean onEnterEditMode() {

        // The list layout refuses edit mode: it returns false and changes nothing.
        if (PathSettings.getInstance().isLayoutList()) {
            return false;
        }

        // On success the search, edit and right buttons hide and select-all shows. The current
        // adapter enters select mode, switching between lists is locked, and the sticky overlay
        // hides; endEdit undoes each of these.
        boolean justNows = super.onEnterEditMode();
        if (justNows) {
            titleBarConfig.searchVisibility = 0;
            titleBarConfig.editVisibility = 0;
            titleBarConfig.selectAllVisibility = 3;
            titleBarConfig.rightImageVisibility = 0;

            applyTitleBarParams(titleBarConfig);
            updateTitleBarState();
            layoutController.currentAdapter().setSelectModeInternal(true);
            switchableLayout.setSwitchable(false);

            PullHeaderOverlay overlay = selectionHelper;
            if (overlay != null) {
                overlay.setStickyVisible(false);
            }
        }
        return justNows;
    }

    @Override
    public void exitEditMode() {
        // Undoes beginEdit's parent scroll lock and drag selection before the base class leaves
        // edit mode.
        MemoryTabFragment parent = getParentListener();

        if (parent != null && parent.isActive()) {
            parent.setScrollable(true);
        }

        topListView.setDragSelectEnable(false);
        bottomListView.setDragSelectEnable(false);
        super.exitEditMode();
    }

    @Override
    public void onPrepare() {
    }

    @Override
    public boolean endEdit() {
        boolean flag = false;
        // Restores the bar only when in edit mode and the base class agrees; only then is the
        // result true.
        if (editMode && super.endEdit()) {
            titleBarConfig.mainTitle = titleText;
            titleBarConfig.searchVisibility = 3;
            titleBarConfig.editVisibility = 3;
            titleBarConfig.rightImageVisibility = 3;
            titleBarConfig.selectAllVisibility = 0;
            applyTitleBarParams(titleBarConfig);
            layoutController.currentAdapter().setSelectModeInternal(false);
            flag = true;
            switchableLayout.setSwitchable(true);
            PullHeaderOverlay overlay = selectionHelper;
            if (overlay != null) {
                overlay.setStickyVisible(true);
            }
        }
        return flag;
    }

    public void showViewModeMenu() {
        // The menu is not offered during edit mode.
        if (editMode)
            return;

        int layoutType = PathSettings.getInstance().getLayoutType();
        boolean isEffective = layoutType == 3;
        boolean isStandard = layoutType == 2;
        boolean isBigPhotos = layoutType == 1;
        // The first row is a header; the other three carry ids 3, 2 and 1, which are saved as the
        // layout type, and their checked flag marks the current type.
        List<ActionSheetDialog.ActionSheetItem> items = new ArrayList<>(4);
        items.add(new ActionSheetDialog.ActionSheetItem(true, 20, getString(R.string.view), false, false, false));
        items.add(new ActionSheetDialog.ActionSheetItem(false, 3, getString(R.string.effective), isEffective, false, false));
        items.add(new ActionSheetDialog.ActionSheetItem(false, 2, getString(R.string.standart),isStandard, false, false));
        items.add(new ActionSheetDialog.ActionSheetItem( false, 1, getString(R.string.big_photo),isBigPhotos, false, false));
        final ActionSheetDialog sheetDialog = new ActionSheetDialog(getActivity());
        sheetDialog.show(getActivity(), items, new ActionSheetDialog.ItemClickListener() {
            @Override
            public void onItemClick(int type) {
                // The fragment's activity can be gone by the time of the click, so nothing is
                // saved then.
                if(! ActivityHelper.isActivityAlive(CloudAlbumFragment.this))  {
                    return;
                }
                PathSettings.getInstance().setLayoutType(type);
                applyViewMode(type, 0, 0, true);
                switch (type) {
                    case 2:
                        ReportDispatcher.reportById(32018);
                        break;
                    case 1:
                        ReportDispatcher.reportById(32019);
                        break;
                    case 3:
                        ReportDispatcher.reportById(32017);
                        break;
                }

                if (sheetDialog != null && sheetDialog.getDialog() != null) {
                    sheetDialog.getDialog().dismiss();
                }
            }
        }, null);
    }

    @Override
    public void onTransitionEnd() {
    }

    public void setupEmptyClickListener() {
        // With items present the footer becomes the retry target; with none the empty view does.
        if (layoutController.currentAdapter().getCount() > 0) {
            showErrorFooter();
            footerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A retry with a network clears the static NetworkStateEvent.enabled flag, so
                    // a later onGroupsUpdated before the first sync shows the loading footer
                    // instead of reinstalling this listener. It then reopens the refresh gate,
                    // shows the list area, clears the footer and starts a non-blocking sync.
                    setShouldRefresh(CloudAlbumFragment.this, true);
                    if (checkAndShowNetworkStatus(true)) {
                        NetworkStateEvent.enabled = false;
                        scheduleRefresh(CloudAlbumFragment.this);
                        showListArea();
                        getFooterView(CloudAlbumFragment.this).setClickable(false);
                        getFooterTextView(CloudAlbumFragment.this).setText("");
                        triggerSync(CloudAlbumFragment.this, false);
                    } else {
                        getLayoutController(CloudAlbumFragment.this).currentView().post(new Runnable() {
                            @Override
                            public void run() {

                            }
                        });
                    }
                }
            });
        } else {
            showEmptyView();
            emptyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same retry as the footer path, without resetting the footer, which
                    // showEmptyView has hidden.
                    setShouldRefresh(CloudAlbumFragment.this, true);
                    if (checkAndShowNetworkStatus(true)) {
                        NetworkStateEvent.enabled = false;
                        scheduleRefresh(CloudAlbumFragment.this);
                        showListArea();
                        triggerSync(CloudAlbumFragment.this, false);
                    } else {
                        getLayoutController(CloudAlbumFragment.this).currentView().post(new Runnable() {
                            @Override
                            public void run() {

                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Edit mode hides the edit button; otherwise the bar depends on whether any photo or video was
     * counted, so countAllItems must run first.
     */
    public final void updateTitleBarState() {
        if (isPickerMode) {
            return;
        }

        if (editMode) {
            titleBarConfig.editVisibility = 0;
            applyTitleBarParams(titleBarConfig);
        } else if (videoCount <= 0 && photoCount <= 0) {
            setTitleBarNormal();
        } else {
            applyCloudTitleBar();
        }
    }

    /**
     * Bar used when the timeline is empty.
     */
    public void setTitleBarNormal() {
        if (isPickerMode) {
            return;
        }

        isEmptyStateShown = false;
        titleBarConfig.editVisibility = 1;
        titleBarConfig.rightImageVisibility = 3;
        titleBarConfig.refreshButtonState = 3;
        applyTitleBarParams(titleBarConfig);
    }

    /**
     * The footer is left as it is; callers set it separately.
     */
    public void showListArea() {
        emptyView.setClickable(false);
        emptyView.setVisibility(View.GONE);
        headerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onTransitionStart(int fromState, int toState, boolean byGesture, float x, float y) {
        // Auto scroll stops on both adapters so neither list moves while the layouts switch.
        mainAdapter.setAutoScroll(false);
        secondaryAdapter.setAutoScroll(false);
        CommonItem item = layoutController.findItemAt(x, y);
        int layoutType = layoutController.toViewMode(toState);
        PathSettings.getInstance().setLayoutType(layoutType);
        // Keep the item under the touch point in view after the switch
        applyViewMode(layoutType, item == null ? -1 : Math.max(0,
                layoutController.adapterFor(layoutType).getItemPosition(item) - layoutController.viewFor(layoutType).getHeaderViewsCount()),
                0, false);
    }

    @Override
    public void onPagePause() {
    }

    @Override
    public void onPageShow() {
        // Works only with a live view that is visible to the user. A data source whose listener
        // onDestroy cleared is rebuilt, and any edit mode is left.
        if (!isViewDestroyed() && isVisibleToUser()) {
            if (dataLoader != null && dataLoader.getGroupListener() == null) {
                initDataSource();
            }
            if (editMode) {
                exitEditMode();
            }
            // Memory entries and the footer appear only after the first sync has finished.
            boolean isFirstSyncFinished = PreferenceUtil.isFirstSyncFinished();
            mainAdapter.setMemoryEnabled(isFirstSyncFinished);
            secondaryAdapter.setMemoryEnabled(isFirstSyncFinished);
            if (isFirstSyncFinished) {
                updateFooterText();
            }
            TimelineManager.getInstance().refresh();
            applyTitleBarParams(titleBarConfig);
        }
    }

    @Override
    public void hideBar() {
        // Also hides the root activity's operation bar that applyItems fills.
        super.hideBar();
        getRootTitleBarActivity().hideOperationBar();
    }

    @Override
    public void onGroupsUpdated(DataSourceGroups.GroupStats stats) {
        PathSettings.getInstance().getLayoutType();
        boolean shouldShowPoi = PathSettings.getInstance().isViewModeDefault();
        // Picker mode reads entries directly; otherwise the default entries depend on the
        // view-mode setting, which also controls the location rows.
        List<DataSourceGroups.DateGroup> groups = new ArrayList<>(isPickerMode
                ? TimelineManager.getInstance().getEntries(0, true, false)
                : TimelineManager.getInstance().getDefaultEntries(shouldShowPoi));

        // An empty timeline asks the media store for local counts in the background; the result
        // returns as MSG_UPDATE_FOOT and sets the empty view's text.
        if (CollectionUtils.isEmpty(groups)) {
            MediaStoreHelper.refreshMediaCount(new MediaStoreHelper.CountCallback() {
                @Override
                public void onCounts(final int photos, final int videos) {
                    Message msg = Message.obtain();
                    msg.what = MSG_UPDATE_FOOT;
                    msg.arg1 = photos;
                    msg.arg2 = videos;
                    postMessage(msg);
                }
            });
            emptyView.setVisibility(View.VISIBLE);
            headerView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            headerView.setVisibility(View.VISIBLE);
        }


        boolean isFirstSyncFinished = PreferenceUtil.isFirstSyncFinished();
        mainAdapter.setMemoryEnabled(isFirstSyncFinished);
        secondaryAdapter.setMemoryEnabled(isFirstSyncFinished);

        mainAdapter.setShowPoi(shouldShowPoi);
        mainAdapter.setGroups(groups);

        // In list layout the bottom adapter gets the mode-3 entries; otherwise both adapters share
        // the same groups.
        if (PathSettings.getInstance().isLayoutList()) {
            List<DataSourceGroups.DateGroup> groupsFilter = new ArrayList<>(TimelineManager.getInstance().getEntriesOfMode(3));
            secondaryAdapter.setGroups(groupsFilter);
        } else {
            secondaryAdapter.setGroups(groups);
        }
        secondaryAdapter.setShowPoi(shouldShowPoi);

        // Counts must be fresh before updateTitleBarState chooses the bar.
        countAllItems();
        updateTitleBarState();
        if( shouldRefresh ) {
            titleBarConfig.refreshMode = MainFrameTitleBarAdapter.MainFrameTitleBarParams.STATE_NORMAL;
            applyTitleBarParams(titleBarConfig);
        }
        if (isFirstSyncFinished) {
            updateFooterText();
            updateSelectionSummary();
            if (groups.size() > 0) {
                if (needInitialScroll) {
                    ListView listView = topListView.getRefreshableView();
                    int lastPosition = listView.getSelectedItemPosition();
                    // Example: a selected position of -1 or 0 is below row 3, so the list jumps to
                    // row 3 and the flag clears. A position of 3 or more leaves the flag set for
                    // the next update.
                    if (lastPosition < initialScrollRow) {
                        listView.setSelection(initialScrollRow);
                        needInitialScroll = false;
                    }
                }
            } else {
                footerView.setVisibility(View.GONE);
            }
        } else {
            // Before the first sync finishes, the static network flag chooses between installing
            // retry listeners and showing the loading footer.
            if (NetworkStateEvent.enabled) {
                setupEmptyClickListener();
            } else {
                footerView.setVisibility(View.VISIBLE);
                footerTextView.setText(R.string.cloud_loading_text);
            }
            shouldRefresh = false;
        }

        // Releases the load held since onLoadReady exactly once.
        if (pendingCallback != null) {
            pendingCallback.proceed();
            pendingCallback = null;
        }
    }

    @Override
    public void handleMsg(Message msg) {
        // Inactive fragments drop the message and also skip the base handler.
        if (!isActive())
            return;
        switch (msg.what) {
            case MSG_UPDATE_FOOT:
                if (emptyView != null) {
                    // Fills the empty view's text with the photo count from arg1 and the video
                    // count from arg2.
                    emptyView.setEmptyTextFirst(getString(R.string.cloud_album_unbackup_num, msg.arg1, msg.arg2));
                }
                break;
            case MSG_AUTO_REFRESH:
            case MSG_REFRESH_LAST:
                // Both codes end the refresh round the same way, whether it timed out or had no
                // network.
                layoutController.currentAdapter().notifyDataSetChanged();
                topListView.onRefreshComplete();
                bottomListView.onRefreshComplete();
                titleBarConfig.refreshMode = MainFrameTitleBarAdapter.MainFrameTitleBarParams.STATE_NORMAL;
                applyTitleBarParams(titleBarConfig);
                applyDefaultTitleBar();
                break;
        }
        super.handleMsg(msg);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume starts a non-blocking sync and closes any preview left open.
        requestSync(false);

        layoutController.currentAdapter().notifyDataSetChanged();

        if (previewDialog != null && previewDialog.isShowing()) {
            previewDialog.dismiss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 30000: {
                // Code 30000 acts only on an OK result and returns before the base call otherwise;
                // code 40000 refreshes the backup bar whatever the result.
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }
                requestSync(false);
                mainAdapter.notifyDataSetChanged();
                break;
            }
            case 40000: {
                BackupNavigation.getInstance().refresh();
                break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The base method is not called. The intent goes to the active parent MemoryTabFragment, and
     * when there is none nothing is started.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        MemoryTabFragment parent = getParentListener();
        if (parent != null && parent.isActive()) {
            parent.forwardActivityResult(intent, requestCode);
        }
    }

    public void onLoadStart() {
        LogUtils.logInfo(TAG, "onLoadStart");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears the fast scroller's flags so a pull or drag in progress does not carry over.
        scrollerController.resetFlags();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtils.logDebug(TAG, "CloudAlbum --- onDestroyView");
        // Undoes onLoadReady's registration and detaches the listeners and adapters from both
        // lists. It also removes the backup bar listener added in onCreateView, and removeTask
        // undoes the enqueueTask from onCreateView.
        EventBus.getDefault().unregister(this);
        if (topListView != null) {
            topListView.setOnRefreshListener((PullToRefreshBase.OnRefreshListener) null);
            topListView.setOnLastItemVisibleListener(null);
            topListView.setAdapter(null);
        }
        if (bottomListView != null) {
            bottomListView.setOnRefreshListener((PullToRefreshBase.OnRefreshListener) null);
            bottomListView.setOnLastItemVisibleListener(null);
            bottomListView.setAdapter(null);
        }
        BackupNavigation.getInstance().removeListener(backupNavigationBar);

        removeTask(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.logDebug(TAG, "CloudAlbum --- onDestroy");
        if (dataLoader != null) {
            dataLoader.release();
            // Clearing the listener is what onPageShow checks before it rebuilds the data source.
            dataLoader.setGroupListener(null);
        }
        if (backupNavigationBar != null) {
            backupNavigationBar.release();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtils.logVerbose(TAG, "cloud album config changed: ");
        // The screen size is updated first, so the image spec and the scroller panel offset use
        // the new width.
        UIHelper2.updateScreenSize(getContext(), newConfig);

        if (layoutController != null) {
            layoutController.currentAdapter().refreshImageSpec();
            layoutController.currentAdapter().notifyDataSetChanged();
        }

        if (scrollerController != null) {
            scrollerController.setPanelOffset(UIHelper2.getScreenWidth(getContext()));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        LogUtils.logDebug(TAG, "CloudAlbum --- onCreateView");

        // The header inflates without a parent; in picker mode the backup bar is hidden and never
        // joins the backup navigation listeners.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.headview_photos_tab, null, false);
        headerView = root;
        backupNavigationBar = (NavigationBar) root.findViewById(R.id.backup_navigate_bar);

        if (isPickerMode) {
            backupNavigationBar.setVisibility(View.GONE);
        } else {
            backupNavigationBar.attachActivity(getMainFrameActivity());
            backupNavigationBar.setBackupStateChangeListener(this);
            BackupNavigation.getInstance().addListener(backupNavigationBar);
        }

        View baseView = getApp().getViewCache().obtainView(R.layout.tab_cloud_album, inflater, container, false);

        footerView = inflater.inflate(R.layout.cloud_album_foot, null, false);
        footerTextView = (TextView) footerView.findViewById(R.id.cloud_footer_info);

        switchableLayout = (ListViewSwitchableLayout) baseView.findViewById(R.id.merge_layout);
        switchableLayout.setStateChangeListener(this);

        topListView = (StickyHeaderWithPullToRefreshListView) switchableLayout.getTopView();
        bottomListView = (StickyHeaderWithPullToRefreshListView) switchableLayout.getBottomView();
        // Both adapters report to the same selection, gallery, place and action listeners, so
        // either list drives the same handlers.
        mainAdapter = new CloudAlbumAdapter(getContext(), isPickerMode, 2);
        mainAdapter.setSelectChangeListener(contentChangeListener);
        mainAdapter.setGalleryListener(this);
        mainAdapter.setPoiListener(this);
        mainAdapter.setActionListener(this);
        secondaryAdapter = new CloudImageGridAdapter(getApp());
        secondaryAdapter.setSelectChangeListener(contentChangeListener);
        secondaryAdapter.setGalleryListener(this);
        secondaryAdapter.setPoiListener(this);
        secondaryAdapter.setActionListener(this);


        emptyView = (EmptyView) baseView.findViewById(R.id.list_empty_view);
        emptyView.setEmptyPicture(R.drawable.img_blank_cloud_album);
        emptyView.setEmptyTextFirst(getString(R.string.cloud_album_unbackup_num, 500, 10));
        emptyView.setTaskAction(getString(R.string.open_cloud_album_auto_backup), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), AlbumBackupSettingActivity.class);
                startActivity(intent);
            }
        });

        topListView.getRefreshableView().setDividerHeight(0);
        topListView.setAdapter(mainAdapter);
        topListView.setOnHeaderActionClickListener(this);
        topListView.getRefreshableView().addFooterView(footerView);
        // Both lists pull from the end; the refresh, pull and last-item listeners are added later
        // in bindListViews.
        topListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

        bottomListView.getRefreshableView().setDividerHeight(0);
        bottomListView.setAdapter(secondaryAdapter);
        bottomListView.setOnHeaderActionClickListener(this);
        bottomListView.getRefreshableView().addFooterView(footerView);
        bottomListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

        // The controller pairs each adapter with its list; the fast scroller and pull overlay
        // start on the top list.
        layoutController = new ListSwitchHelper(mainAdapter, secondaryAdapter, topListView.getRefreshableView(), bottomListView.getRefreshableView(), switchableLayout);
        FastScrollerPanel scrollerPanel = (FastScrollerPanel) baseView.findViewById(R.id.fast_scroller_panel);
        selectionHelper = new PullHeaderOverlay(getActivity(), switchableLayout, topListView,  null, headerView);
        selectionHelper.createOverlay();
        scrollerController = new CloudAlbumFastScrollHelper(scrollerPanel, topListView, mainAdapter, selectionHelper, null);
        scrollerController.setEnabled(true);
        showListArea();

        collapsingTitleBar = getTitleBarAdapter().getCollapsingTitleBar();

        layoutController.refresh();
        // Queues this fragment for loading; onLoadReady continues the setup, and removeTask in
        // onDestroyView undoes it.
        enqueueTask(this);

        return baseView;
    }

    /**
     * Empty marker posted on the bus at the start of initFromArguments.
     */
    public class InitEvent {

    }

    /**
     * Callback through which both adapters report selection changes.
     */
    public interface DataChangedListener {
        void onDataChanged();
    }

    /**
     * Shared callback for category sync requests. An error ends the refresh UI without advancing;
     * a success advances to the next key only when data is Boolean true, and any other non-null
     * type fails the cast.
     */
    public class MemoryTaskCallback extends SyncCallback<String> {

        @Override
        public void onError(String key, Object data, int errorCode, String errorMsg) {
            topListView.onRefreshComplete();
            bottomListView.onRefreshComplete();
            titleBarConfig.refreshMode = MainFrameTitleBarAdapter.MainFrameTitleBarParams.STATE_NORMAL;
            applyTitleBarParams(titleBarConfig);
        }

        @Override
        public void onSuccess(String key, Object data) {
            if (data != null && (Boolean) data) {
                advanceLoadQueue(CloudAlbumFragment.this);
            }
        }
    }

    public static void refreshFooterText(CloudAlbumFragment page) {
        page.updateFooterText();
    }

    public static void showSelectionPanel(CloudAlbumFragment page) {
        page.updateSelectionSummary();
    }

    /**
     * Returns the value it stored, like the other static setters here.
     */
    public static boolean setRefreshing(CloudAlbumFragment page, boolean refreshing) {
        page.isRefreshing = refreshing;
        return refreshing;
    }

    public static ListSwitchHelper getLayoutController(CloudAlbumFragment page) {
        return page.layoutController;
    }

    public static CloudAlbumFastScrollHelper getScrollerController(CloudAlbumFragment page) {
        return page.scrollerController;
    }

    public static TextView getFooterTextView(CloudAlbumFragment page) {
        return page.footerTextView;
    }

    public static void scheduleRefresh(CloudAlbumFragment page) {
        page.postRefreshRound();
    }

    public static void triggerSync(CloudAlbumFragment page, boolean flag) {
        page.requestSync(flag);
    }

    public static boolean setShouldRefresh(CloudAlbumFragment page, boolean refreshing) {
        page.shouldRefresh = refreshing;
        return refreshing;
    }

    /**
     * Replaces the static task that every instance shares.
     */
    public static AsyncTask setPendingLoadTask(AsyncTask task) {
        pendingLoadTask = task;
        return task;
    }

    public static ViewImageAnimDialog getPreviewDialog(CloudAlbumFragment page) {
        return page.previewDialog;
    }

    public static ViewImageAnimDialog setPreviewDialog(CloudAlbumFragment page, ViewImageAnimDialog dialog) {
        page.previewDialog = dialog;
        return dialog;
    }

    public static View getFooterView(CloudAlbumFragment page) {
        return page.footerView;
    }

    public static boolean isRefreshingFlag(CloudAlbumFragment page) {
        return page.isRefreshing;
    }

}
