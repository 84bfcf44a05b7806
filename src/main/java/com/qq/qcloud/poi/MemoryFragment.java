/*
 * Shows one "memory": the photos for a memoryKey, grouped by date, under a pull-to-zoom cover
 * image, with sticky date headers, a loading screen and a footer of recommended other memories.
 * newInstance packs the arguments, and onCreate reads them back and registers for timeline
 * changes. inflateLayout builds the header and the root; findListView then wires the zoom
 * callbacks and relies on headerView and dateTitleView, so inflateLayout must run first. initData
 * does the first load. Timeline changes are debounced into REFRESH_MSG_WHAT, which handleMsg turns
 * into a reload. items, selectedList, memoryHelper, needsTitleReset and selectedPosition are
 * shared across these paths.
 */
package com.qq.qcloud.poi;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.detail.ViewDetailActivity;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.framework.content.CloudAlbumAdapter;
import com.qq.qcloud.framework.content.ThumbLayout;
import com.qq.qcloud.framework.content.TimelineManager;
import com.qq.qcloud.framework.content.TitleCache;
import com.qq.qcloud.global.ui.titlebar.adapter.GroupTitleBarAdapter;
import com.qq.qcloud.global.ui.titlebar.adapter.MainFrameTitleBarAdapter.MainFrameTitleBarParams;
import com.qq.qcloud.helper.UIHelper2;
import com.qq.qcloud.image.ImageBox;
import com.qq.qcloud.image.ImageSpec;
import com.qq.qcloud.meta.datasource.DataSourceGroups;
import com.qq.qcloud.report.ReportDispatcher;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.utils.ListItemUtils;
import com.qq.qcloud.utils.MemoryYearHelper;
import com.qq.qcloud.utils.PreferenceUtil;
import com.qq.qcloud.widget.gif.GifView;
import com.qq.qcloud.widget.stickyheader.StickyHeaderRelativeLayout;
import com.qq.qcloud.widget.stickyheader.StickyListHeadersListView;
import com.qq.qcloud.widget.zoom.PullToZoomListView;
import com.qq.qcloud.widget.zoom.StickyHeaderPullToZoomListView;

import corona.graffito.image.Quality;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MemoryFragment extends CloudAlbumSubFragment implements TimelineManager.ChangeListener,
        PoiGridAdapter.OnToggleListener, StickyListHeadersListView.OnHeaderActionClickListener {

    public static String KEY_MEMORY_KEY = "memory_key";
    public static String KEY_MEMORY_POSITION = "memory_position";
    public static String KEY_MEMORY_FROM_PUSH = "memory_from_push";

    /**
     * Message id for the debounced refresh, kept apart from the 10001 and 10002 loading-timer
     * messages handled in handleMsg.
     */
    public final int REFRESH_MSG_WHAT = 171;

    public int memoryKey = 0;
    public int position = 0;
    public int festivalType;
    public boolean isFestival = false;
    public ImageBox zoomHeaderImage;
    public StickyHeaderPullToZoomListView listView2;
    public FrameLayout footerLayout;
    /**
     * Row the list jumps to once the header is ready; 0 means no jump.
     */
    public int scrollTarget;
    public String subTitle2;
    public TextView dateSummaryView;
    public TextView dateTitleView;
    public View headerView;
    public View posterView;
    public View loadingContainer;
    public GifView loadingGif;
    public TextView loadingTips;
    public TextView loadingTitleView;
    public TextView loadingTextView;
    public AlbumCoverPicker memoryHelper;
    /**
     * Groups chosen by memoryHelper that drive the cover and the adapter; updateAdapter merges
     * into it rather than replacing it after the first load.
     */
    public List<DataSourceGroups.DateGroup> selectedList;
    /**
     * Holds the title-bar alpha last passed to setTitleAlpha, not a list position; onToggle treats
     * 255 as a fully opaque title bar.
     */
    public int selectedPosition;


    /**
     * One recommended memory for the footer: a sample item, the number of date groups found for
     * that date, and the date key.
     */
    public static class RecommendItem {
        public ListItems.CommonItem item;
        public int count;
        public int date;
    }

    public ThumbLayout thumbnailProvider;
    public List<RecommendItem> recommendList;

    /**
     * The keys written here must match those readArguments reads, including the two literal keys
     * that have no constant.
     */
    public static MemoryFragment newInstance(String subTitle, int memoryKey, int position, boolean isFestival,
                                             int festivalType, boolean isFromPush) {
        MemoryFragment fragment = new MemoryFragment();
        Bundle args = new Bundle();
        args.putString("sub_title", subTitle);
        args.putInt(KEY_MEMORY_KEY, memoryKey);
        args.putInt(KEY_MEMORY_POSITION, position);
        args.putBoolean("memory_is_festival", isFestival);
        args.putInt("memory_festival_type", festivalType);
        args.putBoolean(KEY_MEMORY_FROM_PUSH, isFromPush);
        fragment.setArguments(args);
        return fragment;
    }

    public String title;
    /**
     * True while the title bar is treated as showing text; clearTitle sets it false and
     * updateTitle sets it true, so each one applies params only once per change during continuous
     * zoom callbacks.
     */
    public boolean needsTitleReset = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with removeChangeListener in onDestroy; onTimelineChanged can arrive at any time
        // in between.
        TimelineManager.getInstance().addChangeListener(this);
        // Must run before anything reads memoryKey, position or title; inflateLayout later writes
        // title into the loading view.
        readArguments();
        memoryHelper = new AlbumCoverPicker();
        selectedList = new ArrayList<DataSourceGroups.DateGroup>();
        recommendList = new ArrayList<RecommendItem>();

        thumbnailProvider = new ThumbLayout(VelneliaApplication.getInstance());
        thumbnailProvider.computeLayout(3);

        ReportDispatcher.reportById(35036);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadingGif != null) {
            loadingGif.release();
        }
        TimelineManager.getInstance().removeChangeListener(this);
    }

    @Override
    public void setupView() {
        titleBarConfig = new MainFrameTitleBarParams();
        // The title bar starts with the title computed in readArguments.
        subTitle = title;
        titleBarConfig.mainTitle = subTitle;
        titleBarConfig.mainTitleVisibility = 3;
        titleBarConfig.editVisibility = 3;
        titleBarConfig.taskStateVisibility = 0;
        titleBarConfig.backVisibility = 3;
        titleBarConfig.subTitleVisibility = 0;
        titleBarConfig.expandable = false;
        titleBarConfig.searchVisibility = 0;
        applyTitleBarParams(titleBarConfig);
    }

    @Override
    public void createAdapter() {
        PoiGridAdapter poiAdapter = new PoiGridAdapter(getApp());
        poiAdapter.setSelectChangeListener(dataChangeListener);
        poiAdapter.setActionListener(this);
        poiAdapter.setPoiListener(this);
        poiAdapter.setHideAlbum(true);
        poiAdapter.setToggleListener(this);
        adapter = poiAdapter;

    }

    @Override
    public void findListView(View rootView) {
        RelativeLayout listViewContainer = (RelativeLayout) rootView.findViewById(R.id.quick_return_header_listview_container);
        footerLayout = (FrameLayout) rootView.findViewById(R.id.footer_layout);
        listView2 = (StickyHeaderPullToZoomListView) listViewContainer.findViewById(R.id.list_view);
        ListView refreshableView = listView2.getRefreshableView();
        refreshableView.setDividerHeight(0);

        // Points the base class's listView at the same widget, so inherited code drives this
        // zoomable list.
        listView = listView2;

        // The cover image fills the top, so the title bar starts fully transparent.
        setTitleAlpha(0);
        listView2.setZoomListener(new PullToZoomListView.ZoomListener() {
            @Override
            public void onZoomFinish() {
                clearTitle();
                setTitleAlpha(0);
            }

            @Override
            public void onHeaderReady() {
                // The title bar's layout mode is used as its height, so the sticky header, top
                // layout and fast scroller all sit below the bar.
                int h = getRootTitleBarActivity().getTitleBar().getAdapter().getLayoutMode();
                listView2.setStickyHeaderTopMargin(h);
                listView2.setTopLayoutHeight(h);
                fastScrollerPanel.setPadding(0, h, 0, 0);
                // Restores the target group from reloadData, placed just under the title bar.
                if (scrollTarget > 0) {
                    listView.getRefreshableView().setSelectionFromTop(scrollTarget, h);
                }
            }

            @Override
            public void onZoom(float factor) {
                int maxAlpha = 255;

                // factor is clamped to 0..1; the title shows only at 0.22 or below, which is when
                // the header is nearly collapsed.
                if (factor > 1.0f) {
                    factor = 1.0f;
                }

                if (factor < 0) {
                    factor = 0;
                }

                if (factor <= 0.22) {
                    updateTitle();
                } else {
                    clearTitle();
                }

                // Alpha falls linearly to 0 at factor 0.22: factor 0 gives 255, 0.11 gives r 0.5
                // and alpha 127, and 0.22 or more gives 0 after the clamp.
                float r = 1 - factor / 0.22f;
                float alphaf = maxAlpha * r;
                if (alphaf < 0) {
                    alphaf = 0;
                }

                // A visible bar gets the default back icon and text color; a fully transparent bar
                // gets the group icon and white text over the image.
                if (alphaf > 0) {
                    ((GroupTitleBarAdapter) getRootTitleBarActivity().getTitleBar().getAdapter()).setBackgroundRes(R.drawable.icon_title_bar_back);
                    ((GroupTitleBarAdapter) getRootTitleBarActivity().getTitleBar().getAdapter()).setTextColorRes(R.color.title_bar_default_text_color);
                } else {
                    ((GroupTitleBarAdapter) getRootTitleBarActivity().getTitleBar().getAdapter()).setBackgroundRes(R.drawable.icon_title_bar_back_group);
                    ((GroupTitleBarAdapter) getRootTitleBarActivity().getTitleBar().getAdapter()).setTextColorRes(R.color.white);
                }

                setTitleAlpha((int) alphaf);
            }

            @Override
            public void onScrolled(int scrolledYDistance) {
                ((PoiGridAdapter) adapter).setSelectedPosition(scrolledYDistance);
            }
        });

        listView2.setHeader(headerView);
        listView2.setHeaderLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
        listView2.setOnHeaderActionClickListener(this);
        adjustForStatusBar();
        clearTitle();

        // Until reloadData overwrites it with title, the header shows the month and day of
        // memoryKey.
        String title2 = TimelineManager.formatMonthDay(memoryKey, false);
        dateTitleView.setText(title2);
    }

    @Override
    public void updateFooterText() {
        if (!isActive()) {
            return;
        }

        // The standalone footer shows only when recommendations exist but there are no items;
        // otherwise the copy added as a list footer by appendRecommendFooter is the one seen.
        if (CollectionUtils.isNotEmpty(recommendList) && CollectionUtils.isEmpty(items)) {
            footerLayout.setVisibility(View.VISIBLE);
        }else{
            footerLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onHeaderActionClick(StickyListHeadersListView l, View header, MotionEvent e,
                              int itemPosition, long headerId, float currentTranslation,
                              boolean topDown) {
        // Forwards touches on a sticky header to the header itself, so its own child views can
        // react to taps.
        if(header instanceof  StickyHeaderRelativeLayout){
            ((StickyHeaderRelativeLayout) header).dispatchEvent(e);
        }
    }

    @Override
    public View inflateLayout(LayoutInflater inflater) {
        // The header is inflated without a parent, and findListView attaches it through setHeader.
        headerView = inflater.inflate(R.layout.widget_zoom_header, null, false);
        zoomHeaderImage = (ImageBox) headerView.findViewById(R.id.zoom_header_view);
        posterView = headerView.findViewById(R.id.poster);
        posterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReportDispatcher.reportById(32062);
                // Opens photo selection with all current groups; the result is handled by code not
                // in this class.
                MemorySelectPhotoActivity.startSelectPhoto(MemoryFragment.this, items);
            }
        });
        dateSummaryView = (TextView) headerView.findViewById(R.id.date_summary_center);
        dateTitleView = (TextView) headerView.findViewById(R.id.date_title);

        View root = inflater.inflate(R.layout.fragment_memory, null, false);
        loadingContainer = root.findViewById(R.id.loading_container);
        loadingGif = (GifView) root.findViewById(R.id.loading_gif);
        loadingTips = (TextView) root.findViewById(R.id.loading_tips);

        loadingTitleView = (TextView) root.findViewById(R.id.loading_memory_title);
        loadingTextView = (TextView) root.findViewById(R.id.memory_loading);

        loadingTitleView.setText(title);
        return root;
    }


    @Override
    public boolean beginEdit() {
        titleBarConfig.subTitleVisibility = 0;
        if (adapter instanceof PoiGridAdapter) {
            // Drag selection is enabled only when something is already selected.
            listView.setDragSelectEnable(CollectionUtils.isNotEmpty(((PoiGridAdapter) adapter).getSelectedIds()));
        }

        return super.beginEdit();
    }

    @Override
    public void initData() {
        boolean isFirstSyncFinished = PreferenceUtil.isFirstSyncFinished();
        List<DataSourceGroups.DateGroup> dataList = TimelineManager.getInstance().getMergedEntries(isFestival, festivalType, memoryKey);
        // With no data yet, the list is hidden and only the loading screen shows; a later refresh
        // message reveals the list.
        if (CollectionUtils.isEmpty(dataList)) {
            listView.setVisibility(View.GONE);
            showLoading();
            return;
        } else {
            // With data present but the first sync unfinished, the loading screen overlays the
            // loaded list.
            if (!isFirstSyncFinished) {
                showLoading();
            }
        }
        // Order matters: reloadData fills items, removeDeletedItems picks the cached cover,
        // updateAdapter uses that cover and the selection, then the footer is added.
        reloadData();
        removeDeletedItems();
        updateAdapter();
        appendRecommendFooter();

    }

    @Override
    public void handleMsg(Message msg) {
        if (!isActive()) {
            return;
        }

        switch (msg.what) {
            case REFRESH_MSG_WHAT:
                reloadData();
                updateAdapter();
                updateFooterText();

                // The loading screen is dismissed only after the first sync finishes; until then,
                // refreshes update data behind it.
                boolean isFirstSyncFinished = PreferenceUtil.isFirstSyncFinished();
                if (isFirstSyncFinished) {
                    loadingContainer.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);

                    dateTitleView.setText(title);
                }

                if (titleBarConfig != null && !editMode) {
                    // The edit button shows only after the first sync and is left alone in edit
                    // mode.
                    titleBarConfig.editVisibility = isFirstSyncFinished ? 3 : 0;
                    applyTitleBarParams(titleBarConfig);
                }
                break;
            // Sent 10 s after showLoading to show the wait tip.
            case 10001:
                loadingTips.setText(R.string.push_memory_wait_tips);
                loadingTextView.setVisibility(View.VISIBLE);
                loadingTips.setVisibility(View.VISIBLE);
                break;
            // Sent 5 min after showLoading to show the timeout text and stop the animation.
            case 10002:
                loadingTips.setText(R.string.push_memory_wait_time_out);
                loadingTips.setVisibility(View.VISIBLE);
                loadingTextView.setVisibility(View.GONE);
                loadingGif.stop();
                break;
            default:
                super.handleMsg(msg);
                break;
        }
    }

    @Override
    public void onTimelineChanged() {
        // Debounces: a burst of timeline changes yields one refresh, 500 ms after the last change.
        removePendingMessages(REFRESH_MSG_WHAT);
        sendEmptyMessageDelayed2(REFRESH_MSG_WHAT, 500L);
    }

    @Override
    public void performBatchAction(List<ListItems.CommonItem> selectList, int actionId) {
        if (actionId == 0) {
            // Action 0 sends an extra report before the shared batch handling.
            ReportDispatcher.reportById(32013);
        }
        super.performBatchAction(selectList, actionId);
    }

    public void reloadData() {
        // items is cleared first, so an empty result leaves nothing stale behind while the
        // activity finishes.
        items.clear();
        List<DataSourceGroups.DateGroup> tmp = TimelineManager.getInstance().getMergedEntries(isFestival, festivalType, memoryKey);
        if (CollectionUtils.isEmpty(tmp)) {
            if (getActivity() != null) {
                getActivity().finish();
            }
            return;
        }

        ArrayList<DataSourceGroups.DateGroup> tmpList = new ArrayList<DataSourceGroups.DateGroup>(tmp);
        int count = 0;

        List<DataSourceGroups.DateGroup> datePoiGroups = new ArrayList<DataSourceGroups.DateGroup>();
        for (DataSourceGroups.DateGroup dateGroup : tmpList) {
            datePoiGroups.add(dateGroup);
            if (dateGroup.items != null) {
                // count totals the items across all groups, and is used for the fast-scroll rule
                // below.
                count += dateGroup.items.size();
            }
        }

        if (datePoiGroups.size() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
        items.addAll(datePoiGroups);

        dateTitleView.setText(title);
        dateSummaryView.setText(" " + getString(R.string.count_year, items.size()));

        // Fast scroll is turned off for small memories, fewer than 8 groups and under 50 items: 5
        // groups with 40 items turn it off, 5 groups with 60 items do not.
        if (items == null || items.size() < 8 && count < 50) {
            fastScrollHelper.setEnabled(false);
        }

        if (titleBarConfig != null && !editMode) {
            titleBarConfig.editVisibility = 3;
            applyTitleBarParams(titleBarConfig);
        }

        scrollTarget = 1;
        if (CollectionUtils.isEmpty(items)) {
            getActivity().finish();
        } else {

            // position is clamped into the group range; position 7 with 5 groups becomes 4.
            if (position < 0) {
                position = 0;
            } else if (position > items.size() - 1) {
                position = items.size() - 1;
            }
            DataSourceGroups.DateGroup target = items.get(position);
            int targetIndex = ((PoiGridAdapter) adapter).findPosition(target);
            // The target group's adapter row is shifted by the header rows; a result at or above
            // the header count becomes 0, which means no jump, and it is capped at the adapter's
            // last row.
            scrollTarget = targetIndex + listView2.getRefreshableView().getHeaderViewsCount();
            if (scrollTarget <= listView2.getRefreshableView().getHeaderViewsCount()) {
                scrollTarget = 0;
            } else if (scrollTarget >= adapter.getCount()) {
                scrollTarget = adapter.getCount() - 1;
            }

            // Jumping past the cover leaves the header collapsed, so the title is restored at
            // once.
            if (scrollTarget > 0) {
                updateTitle();
            }

        }
    }

    @Override
    public void onItemPreview(ListItems.CommonItem item, float[] transformInfo, int actionId) {
        // The viewer receives the full flattened item list of this memory, narrowed by kind so
        // that videos page through videos and files through files and directories.
        List<ListItems.CommonItem> dataList = TimelineManager.getInstance().flattenItems(isFestival, festivalType, memoryKey);
        if (item.isVideo()) {
            ArrayList<ListItems.CommonItem> playList = ListItemUtils.filterByKind(dataList, 5);
            ViewDetailActivity.startActivityWithPlayBatchId(getActivity(), item, playList, false, true);
        } else if (item.isFile() || item.isDirectory()) {
            List<Integer> sortKinds = new ArrayList<Integer>();
            sortKinds.add(2);
            sortKinds.add(4);
            ArrayList<ListItems.CommonItem> itemList = ListItemUtils.filterByKinds(dataList, sortKinds);
            ViewDetailActivity.startActivityWithItemList(getActivity(), item, itemList, false);
        } else {
            // Other kinds open alone, with no list to page through.
            ViewDetailActivity.startActivityWithItemList(getActivity(), item, null, false);
        }
    }

    public final void readArguments() {
        Bundle args = getArguments();
        subTitle2 = args.getString("sub_title");
        memoryKey = args.getInt(KEY_MEMORY_KEY);
        position = args.getInt(KEY_MEMORY_POSITION);
        isFestival = args.getBoolean("memory_is_festival");
        festivalType = args.getInt("memory_festival_type");
        // Title choice: a push shows the subtitle as is; a festival formats the festival title;
        // anything else formats the subtitle.
        if(args.getBoolean(KEY_MEMORY_FROM_PUSH, false)){
            this.title = this.subTitle2;
        }else if (isFestival) {
            this.title = getString(R.string.yestoday_once_more_and_title, MemoryYearHelper.getFestivalTitle(festivalType));
        } else {
            this.title = getString(R.string.yestoday_once_more_and_title, subTitle2);
        }
    }

    public final void updateHeaderImage(ListItems.CommonItem currentItem) {
        if (currentItem != null) {
            // Caches the cover's name under memoryKey so that removeDeletedItems can select the
            // same cover on the next load.
            TitleCache.getInstance().putTitle(memoryKey, currentItem.getName());
            zoomHeaderImage.loadItem(currentItem, ImageSpec.XLARGE);
        }
    }

    public final void adjustForStatusBar() {
        // A translucent status bar lets the cover image draw under it.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        int statusBarHeight = UIHelper2.getStatusBarHeight(getContext());
        // -1 means the height is unknown, and then no bar or loading-layout adjustment is made.
        if (statusBarHeight != -1) {
            getRootTitleBarActivity().getTitleBar().getAdapter().onStateChanged(statusBarHeight);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) loadingContainer.getLayoutParams();
            layoutParams.topMargin = -30;
            loadingContainer.setLayoutParams(layoutParams);
        }
    }

    public final void updateTitle() {

        // Acts only after clearTitle has blanked the title, so repeated zoom callbacks do not
        // reapply the params.
        if (!needsTitleReset) {
            ensureTitleBarParams();
            titleBarConfig.mainTitle = title;
            applyTitleBarParams(titleBarConfig);
            needsTitleReset = true;
        }

    }

    public final void ensureTitleBarParams() {
        if (titleBarConfig == null) {
            titleBarConfig = new MainFrameTitleBarParams();
        }
    }

    public final void clearTitle() {
        if (!needsTitleReset) {
            return;
        }

        // In edit mode the text is kept, but the params are still applied and the
        // flag still changes.
        if (!editMode) {
            ensureTitleBarParams();
            titleBarConfig.mainTitle = "";
            titleBarConfig.subTitle = "";
        }
        applyTitleBarParams(titleBarConfig);
        needsTitleReset = false;


    }

    public final void setTitleAlpha(int alpha) {
        // Keeps the alpha for onToggle before passing it on to the title bar.
        selectedPosition = alpha;
        getRootTitleBarActivity().getTitleBar().getAdapter().onModeChanged(alpha);
    }

    public final void showLoading() {
        setTitleAlpha(0);
        loadingContainer.setVisibility(View.VISIBLE);

        loadingGif.setGifImageType(GifView.GifImageType.COVER);
        loadingGif.setGifImage(R.drawable.memory_loading);

        // Old timers are removed first, so each call restarts both the 10 s tip and the 5 min
        // timeout.
        removePendingMessages(10001);
        sendEmptyMessageDelayed2(10001, 10000L);

        removePendingMessages(10002);
        sendEmptyMessageDelayed2(10002, 300000L);
    }

    public final void updateAdapter() {
        // The first load samples groups from items; later loads merge the earlier choice with the
        // new items.
        if (CollectionUtils.isEmpty(selectedList)) {
            selectedList = memoryHelper.buildSampledGroups(items);
        } else {
            selectedList = memoryHelper.mergeGroups(selectedList, items);
        }

        memoryHelper.refreshCurrent(selectedList, items);
        updateHeaderImage(memoryHelper.getCurrent());
        // The adapter receives the groups as rewritten against the current selection ids, not
        // items directly.
        List<DataSourceGroups.DateGroup> replaceList = memoryHelper.replaceGroups(selectedList, items, ((PoiGridAdapter) adapter).getSelectedIds());
        adapter.setGroups(replaceList);
    }


    @Override
    public void updateTitleBar(String title, boolean isSelectAll) {
        this.title = title;
        titleBarConfig.mainTitle = title;
        titleBarConfig.subTitleVisibility = 0;
        if (isSelectAll) {
            // The select-all button switches to clearing once everything is selected.
            titleBarConfig.selectAllText = getString(R.string.clear_all_selected);
        } else {
            titleBarConfig.selectAllText = getString(R.string.selectAll_text);
        }
        applyTitleBarParams(titleBarConfig);
    }

    @Override
    public boolean endEdit() {
        // Leaving edit mode resets the title to the generic string and turns drag selection off.
        this.title = getString(R.string.yesterday_once_more);
        titleBarConfig.subTitleVisibility = 1;
        listView.setDragSelectEnable(false);
        return super.endEdit();
    }

    @Override
    public void onToggle(int count, DataSourceGroups.DateGroup dateGroup) {
        refreshTitleBarState();
        PoiGridAdapter poi = (PoiGridAdapter) adapter;
        poi.toggleSelectAll(dateGroup.id);

        // Reports differ depending on whether the toggle left the group unselected.
        if (poi.isNotSelected(dateGroup.id)) {
            ReportDispatcher.reportById(32014);
        } else {
            ReportDispatcher.reportById(32015);
        }

        List<DataSourceGroups.DateGroup> replaceList = memoryHelper.replaceGroups(selectedList, items, poi.getSelectedIds());
        adapter.setGroups(replaceList);
        // Offset keeps the toggled group where it was: below the header's bottom edge, or at 0
        // when the bar is fully opaque (alpha 255, header scrolled away); negative values become
        // 0.
        int headerPos = headerView.getBottom();

        if (this.selectedPosition == 255) {
            headerPos = 0;
        }

        final int offset = headerPos >= 0 ? headerPos : 0;
        final int target = poi.findPosition(dateGroup);


        // Posted so that it runs after the list processes the new groups from setGroups.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                int position = target + listView.getRefreshableView().getHeaderViewsCount();
                // Caps the row at the last one; with 20 adapter rows and 1 header, max is 20.
                int max = adapter.getCount() + listView.getRefreshableView().getHeaderViewsCount() - 1;
                if (position >= max) {
                    position = max;
                }
                listView.getRefreshableView().setSelectionFromTop(position, offset);
            }
        });
    }

    public final int calcItemWidth() {
        int deviceWidth = UIHelper2.getScreenWidth(getActivity());
        int dlgMargin = (int) getResources().getDimension(R.dimen.dialog_basic_margin);
        int contentMargin = dlgMargin * 2;
        // Splits the screen width, minus four margins, into three cells: with width 1080 and
        // margin 30, (1080 - 60 - 60) / 3 = 320.
        return (deviceWidth - contentMargin - contentMargin) / 3;
    }

    public final List<RecommendItem> buildRecommendList() {
        List<RecommendItem> tmp = new ArrayList<RecommendItem>();
        Collection<Integer> recommendIndexes = memoryHelper.selectIndexes(memoryKey, 3);
        for (Integer date : recommendIndexes) {
            RecommendItem item = new RecommendItem();
            final List<DataSourceGroups.DateGroup> files = TimelineManager.getInstance().getSortedEntries(date);
            // Dates with no entries, or with no pickable item, are skipped, so the list can be
            // shorter than the indexes returned.
            if (CollectionUtils.isNotEmpty(files)) {
                item.item = TimelineManager.getInstance().pickItem(false, 0, date);
                // count is the number of date groups for that date, not the number of photos.
                item.count = files.size();
                item.date = date;

                if (item.item != null) {
                    tmp.add(item);
                }
            }
        }
        return tmp;
    }

    public void appendRecommendFooter() {
        recommendList.addAll(buildRecommendList());
        if (CollectionUtils.isNotEmpty(recommendList)) {
            // Two separate inflations are needed because an Android view can have only one parent:
            // one goes into the list footer and one into footerLayout.
            View mainHeader = createRecommendView();
            View footerHeader = createRecommendView();
            listView.getRefreshableView().addFooterView(mainHeader);
            footerLayout.addView(footerHeader);
        }
    }

    public final View createRecommendView() {
        View layoutView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_recommend_memory, null);
        LinearLayout recommendLayout = (LinearLayout) layoutView.findViewById(R.id.memory_recommend_container);

        int dlgMargin = (int) getResources().getDimension(R.dimen.dialog_basic_margin);
        int itemWidth = calcItemWidth();
        for (int i = 0; i < recommendList.size(); ++i) {
            View itemLayout = LayoutInflater.from(getActivity()).inflate(R.layout.layout_recommend_memory_item, null);
            ImageBox itemImageBox = (ImageBox) itemLayout.findViewById(R.id.memory_icon);
            TextView itemDate = (TextView) itemLayout.findViewById(R.id.memory_date);
            TextView itemCount = (TextView) itemLayout.findViewById(R.id.memory_info);
            final RecommendItem recommend = recommendList.get(i);

            // Placeholder colors cycle by index over the adapter's palette.
            ColorDrawable color = new ColorDrawable(CloudAlbumAdapter.placeholderColors[i % CloudAlbumAdapter.placeholderColors.length]);
            ImageSpec thumbSpec = thumbnailProvider.getImageSpec(getActivity());
            // the third item gets no trailing margin
            int blank = i == 2 ? 0 : dlgMargin;
            int realWidth = itemWidth + blank;
            itemLayout.setLayoutParams(new LinearLayout.LayoutParams(realWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            itemImageBox.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, itemWidth));

            itemImageBox.setPlaceholder(color).setFallback(color)
                    .setQuality(Quality.ECONOMY).loadItem(recommend.item, thumbSpec);
            itemDate.setText(TimelineManager.formatMonthDay(recommend.date, false));
            itemCount.setText(getString(R.string.memory_recommend_info, recommend.count));
            recommendLayout.addView(itemLayout);
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String year = TimelineManager.formatMonthDay(recommend.date, false);
                    // Opens that date's memory and closes this one, so back does not return here.
                    CloudAlbumSubActivity.startSubActivity(getActivity(), year, recommend.date, 0);
                    getActivity().finish();

                }
            });
        }
        return layoutView;
    }

    public final void removeDeletedItems() {
        // Looks up the cover name cached by updateHeaderImage; if it is empty, the helper's
        // current cover is left unchanged.
        String deletedTitle = TitleCache.getInstance().getTitle(memoryKey);
        if (!TextUtils.isEmpty(deletedTitle)) {
            for (DataSourceGroups.DateGroup data : items) {
                for (ListItems.CommonItem dateItem : data.items) {
                    if (deletedTitle.equals(dateItem.getName())) {
                        memoryHelper.setCurrent(dateItem);
                        // break leaves only the inner loop, so a later group holding an item with
                        // the same name sets the current cover again.
                        break;
                    }
                }
            }
        }
    }
}
