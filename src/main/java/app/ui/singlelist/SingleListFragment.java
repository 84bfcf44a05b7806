/*
 * Shows one category's items in a pull-to-refresh list and moves refresh, load and edit results
 * onto the fragment's message handler, which then updates the list. Sync-service replies come back
 * through RefreshCallback, and data-source replies through LoaderCallback. Both turn their results
 * into numbered messages handled in handleMsg, so views are only changed from that handler.
 * Subclasses pick the layouts, request type, category key and view-cache name by overriding the
 * small getter hooks. When a replaced list has visible selected rows, they fade out first, and the
 * swap comes from a delayed copy of the same message.
 */
package app.ui.singlelist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.activity.detail.ViewDetailActivity;
import com.qq.qcloud.adapter.ListItems.CommonItem;
import com.qq.qcloud.btdownload.BtDownloadState;
import com.qq.qcloud.helper.UIHelper2;
import com.qq.qcloud.meta.datasource.BaseDataSource;
import com.qq.qcloud.meta.model.Category;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.utils.DeviceUtils;
import com.qq.qcloud.utils.FileUtils2;
import com.qq.qcloud.utils.ListItemUtils;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.widget.pulltorefresh.PullToRefreshBase;
import com.qq.qcloud.widget.pulltorefresh.PullToRefreshListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import app.data.CategorySyncFinishEvent;
import app.data.SyncCallback;

import app.filegrid.CommonItemListAdapter;

import app.image2.ViewImageDataSource;

import app.settings.SortSettings;

import ui.dialog.AlertDialogFragment;

import vapor.event.Subscribe;

/**
 * Generic over the item type so the adapter, the data source and their listener all share one
 * element type. Clicks on rows and long clicks on rows both arrive through this class's own
 * listener methods.
 */
public class SingleListFragment<T extends CommonItem> extends EditableFragment
        implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    private static final String TAG = "SingleListFragment";

    /**
     * Cache-name key used with the app's view cache, so layouts inflated for this list can be
     * reused from it. Subclasses can pick another key by overriding getCacheName.
     */
    private static final String CACHE_NAME = "lib_others";

    public PullToRefreshListView listView;
    public ViewStub emptyStub;
    public View headerView;
    public View footerView;
    public TextView footerInfo;

    /**
     * Created in onCreate. It is handed to the sync service for normal and forced refreshes and
     * removed again by clearCache.
     */
    public SyncCallback<String> refreshCallback;
    public BaseDataSource.DataSourceListener<T> loaderCallback;
    public boolean enabled = true;
    /**
     * Current data source. reload detaches the old one before attaching the new one, and onDestroy
     * detaches it, so a retired source stops calling loaderCallback.
     */
    public BaseDataSource<T, ? extends Object> loader;
    public CommonItemListAdapter<T> adapter;

    /**
     * Makes sure the fade runs once per replacement. It is set when the fade starts and cleared by
     * the delayed 868 message that carries arg2 == 1.
     */
    public boolean animationPlayed;

    /**
     * Both views must be non-null before showContent does anything. onDestroyView hides
     * selectionBar and drops it.
     */
    public View selectionBar;
    public View loadingView;

    public boolean needRefresh = false;

    /**
     * Keys of rows that should fade before a content swap. When it is empty, getVisibleItemViews
     * returns nothing and no animation runs.
     */
    public List<String> selectedIds = new ArrayList<>();

    /**
     * Event-bus handler. Only the sync-finish event for this fragment's own category key reveals
     * the content; events for other categories are ignored.
     */
    @Subscribe
    private void updateLibSyncState(CategorySyncFinishEvent event) {
        long id = event.categoryId;
        LogUtils.logDebug(TAG, "Get category sync finish event, category id is " + id);
        if (id == getCategoryKey().getKey()) {
            showContent();
        }
    }

    /**
     * 是否处于滚动状态{@see #onScrollStateChanged(AbsListView, int)}
     */
    public boolean scrolling = false;

    /**
     * Single dispatch point for all list updates. The callbacks and the animation code post
     * messages here instead of touching views directly. Unknown codes go to the superclass.
     */
    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
            case 866: // reload request
                if (isActive()) {
                    reload(true);
                }
                break;
            case 861: // loading finished or no network
                listView.onRefreshComplete();
                needRefresh = true;
                showContent();
                break;
            case 862: // refresh started
                needRefresh = true;
                LogUtils.logDebug(TAG, "Refresh lib id=" + msg.obj);
                break;
            case 864: // refresh failed
                listView.onRefreshComplete();
                adapter.notifyDataSetChanged();

                if (!showCommonErrorCodeTips(msg.arg1)) {
                    showBubble((String) msg.obj);
                }
                LogUtils.logInfo(TAG, "Refresh errorCode=" + msg.arg1);
                break;

            case 863: // refresh finished
                listView.onRefreshComplete();
                adapter.notifyDataSetChanged();
                break;

            case 867:
                listView.onRefreshComplete();
                break;

            case 868: // replace list content
                List<T>[] dirList = (List<T>[]) msg.obj;
                boolean animated = true;
                // arg1 == 1 marks a message from LoaderCallback. Only then, and only if the second
                // list is non-empty, is the fade tried. If animateRefreshedItems returns true, the
                // replacement is put off.
                if (msg.arg1 == 1 && dirList[1] != null && dirList[1].size() > 0) {
                    animated = !animateRefreshedItems(dirList[0], dirList[1]);
                }

                // Example: fade started → animateRefreshedItems returns true → animated is false,
                // so nothing is set now. 1500 ms later, the copy with arg1 = 0 skips the fade
                // check and sets dirList[0].
                if (animated) {
                    adapter.setItems(dirList[0]);
                    showContent();
                    postSelectionChanged(getSelectedItems());
                }

                // arg2 == 1 is only set on the delayed copy posted by animateRefreshedItems. That
                // lets the next content change fade again.
                if (msg.arg2 == 1) {
                    animationPlayed = false;
                }
                break;

            default:
                super.handleMsg(msg);
                break;
        }
    }

    /**
     * Without a network, it reports completion at once (861) so the pull indicator stops. With a
     * network and show true, a long pull asks before forcing a sync, and a short pull sends a
     * normal sync request. With show false, nothing is requested.
     */
    public void checkNetworkAndRefresh(Boolean show, boolean longPull) {
        if (!checkAndShowNetworkStatus(show)) {
            sendMessageNow(861);
            LogUtils.logDebug(TAG, "No network.");
        } else {
            if (show) {
                if (longPull) {
                    showForceRefreshDialog();
                } else {
                    String id = Long.toString(getCategoryKey().getKey());
                    getApp().getSyncService().sendRequest(getRequestType(), id, Boolean.FALSE, refreshCallback);
                }
            }
        }
    }

    public int getRequestType() {
        return 2;
    }

    /**
     * Unregisters this fragment's callback from the sync service for the same request type and
     * category id that were used when sending, so later replies go nowhere.
     */
    public final void clearCache() {
        if (refreshCallback != null) {
            String id = Long.toString(getCategoryKey().getKey());
            getApp().getSyncService().setCallback(getRequestType(), id, null);
        }
    }

    /**
     * The button ids set here come back through onDialogClick. Only the positive id, 761, starts
     * the forced refresh.
     */
    public final void showForceRefreshDialog() {
        AlertDialogFragment.Builder builder = AlertDialogFragment.Builder.create();
        AlertDialogFragment dialog =
                builder.setMessage(getString(R.string.force_refresh_tips)).setPositiveId(761)
                        .setNegativeId(762).build();
        dialog.show(getChildFragmentManager(), "tag_force_refresh");
    }

    /**
     * Returns true when the caller must not replace items now: either the fragment is inactive, or
     * a fade is running and the swap has been rescheduled. It returns false only when no selected
     * row is visible, so the caller swaps at once.
     */
    public boolean animateRefreshedItems(List<T> oldItems, final List<T> newItems) {
        if (!isActive()) {
            return true;
        }

        ArrayList<View> visibleItems = getVisibleItemViews();

        if (visibleItems.size() > 0) {
            if (!animationPlayed) {
                for (View item : visibleItems) {
                    item.startAnimation(createFadeAnimation());
                }
                animationPlayed = true;
            }

            // The 1500 ms delay matches the fade duration in createFadeAnimation, so rows are
            // replaced right after they become transparent.
            if (animationPlayed && newItems != null && !newItems.isEmpty()) {
                // replace the items once the fade-out has finished
                Message msg = Message.obtain();
                msg.what = 868;
                msg.arg1 = 0;
                msg.arg2 = 1;
                msg.obj = new List[]{oldItems, newItems};
                sendDelayedMessage(msg, 1500L);
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Collects the on-screen row views whose item key is in selectedIds. Off-screen rows have no
     * child view and are skipped.
     */
    public final ArrayList<View> getVisibleItemViews() {
        ArrayList<View> views = new ArrayList<View>();
        if (CollectionUtils.isEmpty(selectedIds)) {
            return views;
        }

        ListView listView = this.listView.getRefreshableView();
        int count = listView.getChildCount();
        int firstVisiblePosition = listView.getFirstVisiblePosition();
        int headerCount = listView.getHeaderViewsCount();

        LogUtils.logDebug(TAG, String.format("First position %d, view count:%d", firstVisiblePosition, count));

        HashSet<String> selections = new HashSet<String>(selectedIds);
        for (int i = 0; i < count; i++) {
            // Child index is turned into an adapter index by adding the first visible position and
            // removing header rows. Example: first visible 3, one header, child 0 → adapter
            // position 2.
            int position = i + firstVisiblePosition - headerCount;
            CommonItem item = adapter.getItem(position);
            if (item != null) {
                if (selections.contains(item.getKey())) {
                    View view = listView.getChildAt(i);
                    if (view != null) {
                        views.add(view);
                    }
                }
            }
        }
        return views;
    }

    public int getFooterLayoutId() {
        return R.layout.widget_disk_list_footer_view;
    }

    /**
     * Zero means no header. onCreateView skips the header entirely for that value, and the same
     * rule holds for the footer id.
     */
    public int getHeaderLayoutId() {
        return 0;
    }

    /**
     * Keeps an existing adapter when the view is rebuilt, so its items and checked state outlive
     * onDestroyView.
     */
    public CommonItemListAdapter<T> getOrCreateAdapter() {
        return adapter != null ? adapter : new CommonItemListAdapter<T>(getApp());
    }

    /**
     * The adapter is attached here, after onCreateView has set listView; it would be null any
     * earlier.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        adapter = getOrCreateAdapter();
        adapter.setShowDetails(false);
        listView.setAdapter(adapter);
    }

    public final BaseDataSource<T, ? extends Object> createLoader() {
        return null;
    }

    public SyncCallback<String> createRefreshCallback() {
        return new RefreshCallback(this);
    }

    public BaseDataSource.DataSourceListener<T> createLoaderCallback() {
        return new LoaderCallback<T>(this);
    }

    /**
     * Both callbacks must exist before any refresh or reload can deliver results through them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        refreshCallback = createRefreshCallback();
        loaderCallback = createLoaderCallback();

        checkNetworkAndRefresh(false, false);
    }

    public int getLayoutId() {
        return R.layout.widget_single_list_view;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Tries a cached view under this fragment's cache name and layout id first, and only
        // inflates on a miss. The same rule is used for the header and footer below.
        View view = getApp().getViewCache().getCachedView(getCacheName(), getLayoutId());
        if (view == null) {
            view = inflater.inflate(getLayoutId(), container, false);
        }

        PullToRefreshListView listView = (PullToRefreshListView) view.findViewById(R.id.list_view);
        setupListView(listView);

        listView.getRefreshableView().setDividerHeight(0);
        this.listView = listView;

        emptyStub = (ViewStub) view.findViewById(R.id.list_empty_stub);

        int headerId = getHeaderLayoutId();
        if (headerId != 0) {
            View header = getApp().getViewCache().getCachedView(getCacheName(), headerId);
            if (header == null) {
                header = inflater.inflate(headerId, null, false);
            }
            if (header != null) {
                listView.getRefreshableView().addHeaderView(header);
                headerView = header;
            }
        }

        // footerInfo is looked up in whichever footer is used, cached or inflated, so every footer
        // layout must contain the disk_dir_info text view.
        int footerId = getFooterLayoutId();
        if (footerId != 0) {
            View footer = getApp().getViewCache().getCachedView(getCacheName(), footerId);
            if (footer == null) {
                footer = inflater.inflate(footerId, null, false);
            } else {
                footer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
            }
            footerInfo = (TextView) footer.findViewById(R.id.disk_dir_info);
            listView.getRefreshableView().addFooterView(footer);
            footerView = footer;
        }

        return view;
    }

    /**
     * Drops the sync callback and detaches the loader, so neither can post messages to this
     * fragment after it is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        clearCache();

        if (loader != null) {
            loader.detach();
        }
    }

    /**
     * Clears every listener and the adapter on the list so the old view no longer points back at
     * this fragment. The adapter field itself is kept for reuse.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (listView != null) {
            listView.setOnItemClickListener(null);
            listView.getRefreshableView().setOnItemLongClickListener(null);
            listView.setOnRefreshListener((PullToRefreshBase.OnRefreshListener2) null);
            listView.setOnScrollListener(null);
            listView.setOnLastItemVisibleListener(null);
            listView.setAdapter(null);
        }
        if (selectionBar != null) {
            selectionBar.setVisibility(View.INVISIBLE);
            selectionBar = null;
        }
    }

    /**
     * Forced refresh passes TRUE to the sync service and records the update with the throttle
     * under the same type and id. The superclass still gets the click.
     */
    @Override
    public boolean onDialogClick(int requestCode, Bundle data) {
        if (requestCode == 761) {
            String id = Long.toString(getCategoryKey().getKey());
            LogUtils.logInfo(TAG, "Start force refresh, lib id:" + id);
            getApp().getSyncService().sendRequest(getRequestType(), id, Boolean.TRUE, refreshCallback);
            getApp().getUpdateThrottle().markUpdated(getRequestType(), id);
            dismissDialog("tag_force_refresh");
        }
        return super.onDialogClick(requestCode, data);
    }

    /**
     * Edit mode toggles the row's checked state and posts the new selection. Otherwise, a
     * directory returns its item or id to the calling activity and finishes it, and a file is
     * opened.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (adapter != null) {
            // The row id, not the raw position, is used as the adapter index. Ids outside
            // 0..count-1 are dropped.
            int pos = (int) id;
            if (pos >= 0 && pos < adapter.getCount()) {
                if (editing) {
                    adapter.toggleSelection(pos);
                    postSelectionChanged(getSelectedItems());
                } else {
                    CommonItem item = adapter.getItem(pos);
                    if (item != null) {
                        if (item.isDirectory()) {
                            LogUtils.logInfo(TAG, "Change dir from search activity.");
                            Intent data = new Intent();
                            // A cached item is passed whole under "meta.item". Otherwise only its
                            // id goes under "meta.id", and the caller must resolve it.
                            if (item.cached) {
                                data.putExtra("meta.item", item);
                            } else {
                                data.putExtra("meta.id", item.id);
                            }
                            Activity activity = getActivity();
                            activity.setResult(Activity.RESULT_OK, data);
                            activity.finish();
                        } else {
                            openItem2(item);
                        }
                    }
                }
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // DO Nothing
        return false;
    }

    /**
     * Redraws rows on return, since item state may have changed while the fragment was paused.
     */
    @Override
    public void onResume() {
        super.onResume();
        adapter.notifyDataSetChanged();
    }

    /**
     * Wires click, long-click, pull-to-refresh, scroll and near-end listeners onto the given list.
     * onDestroyView clears all of them again.
     */
    public final void setupListView(PullToRefreshListView listView) {

        listView.setOnItemClickListener(this);
        listView.getRefreshableView().setOnItemLongClickListener(this);

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A long pull leads to the force-refresh dialog through checkNetworkAndRefresh,
                // and a short pull to a normal sync.
                boolean isLongPress = refreshView.isLongPull();
                checkNetworkAndRefresh(true, isLongPress);
                LogUtils.logDebug(TAG, "onRefresh, in long pull:" + isLongPress);
            }
        });

        // The adapter's selection mode follows fling scrolling. It may turn on only while flinging
        // past the threshold and is turned off when scrolling goes idle.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            private int cachedThreshold = -1;

            // Screen height is read once and kept. -1 marks that it has not been computed yet.
            private int getThreshold(View view) {
                if (cachedThreshold < 0) {
                    cachedThreshold = UIHelper2.getScreenHeight(view.getContext());
                }
                return cachedThreshold;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (scrolling) {
                    boolean selectMode = DeviceUtils.isBeyondThreshold(view, getThreshold(view));
                    SingleListFragment.this.adapter.setSelectionMode(selectMode);
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    // SCROLL_STATE_TOUCH_SCROLL goes to the default branch and leaves scrolling as
                    // it was.
                    case SCROLL_STATE_IDLE:
                        scrolling = false;
                        SingleListFragment.this.adapter.setSelectionMode(false);
                        break;

                    case SCROLL_STATE_FLING:
                        scrolling = true;
                        break;

                    default:
                        break;
                }
            }
        });

        // Once the list is scrolled 75% of the way to its last item, the current loader is asked
        // to load more, if one is attached.
        listView.setLastItemVisibleRate(0.75f);
        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                BaseDataSource<T, ? extends Object> loader = SingleListFragment.this.loader;
                if (loader != null) {
                    loader.tryLoad();
                }
            }

        });
    }

    public String getCacheName() {
        return CACHE_NAME;
    }

    /**
     * Holds the fragment weakly so a pending sync request does not keep a destroyed fragment in
     * memory. Replies are turned into handler messages only while the fragment is active.
     */
    public static class RefreshCallback extends SyncCallback<String> {

        public WeakReference<SingleListFragment> fragmentRef;

        public RefreshCallback(SingleListFragment fragment) {
            this.fragmentRef = new WeakReference<SingleListFragment>(fragment);
        }

        @Override
        public void onSuccess(String id, Object data) {
            SingleListFragment fragment = fragmentRef.get();
            if (fragment != null && fragment.isActive()) {
                // data must be a Boolean when not null. True schedules the 863 finish message
                // after 1500 ms.
                if (data != null && (Boolean) data) {
                    fragment.sendEmptyDelayed(863, 1500L);
                }

                // 862 is always posted, with the same 1500 ms delay, carrying the category id
                // string.
                Message msg = Message.obtain();
                msg.what = 862;
                msg.obj = id;

                fragment.sendDelayedMessage(msg, 1500L);
            }
        }

        @Override
        public void onError(String key, Object result, int errorCode, String message) {
            SingleListFragment fragment = fragmentRef.get();
            if (fragment != null && fragment.isActive()) {

                // On error, 862 is sent without delay. The 864 failure message, with error code
                // and text, follows only when result is Boolean true.
                Message msg = Message.obtain();
                msg.what = 862;
                msg.obj = key;
                fragment.sendMsg(msg);

                if (result != null && (Boolean) result) {
                    msg = Message.obtain();
                    msg.what = 864;
                    msg.arg1 = errorCode;
                    msg.obj = message;
                    fragment.sendMsg(msg);
                }
            }
        }
    }

    /**
     * Holds the fragment weakly and turns data-source events into 868 (new items) and 861 (load
     * end) messages for handleMsg.
     */
    public static class LoaderCallback<T extends CommonItem> implements BaseDataSource.DataSourceListener<T> {

        public WeakReference<SingleListFragment> fragmentRef;

        public LoaderCallback(SingleListFragment fragment) {
            this.fragmentRef = new WeakReference<SingleListFragment>(fragment);
        }

        @Override
        public void onItemsChanged(List<T> items, List<T> dirs) {
            final SingleListFragment fragment = fragmentRef.get();
            if (fragment != null) {
                Message msg = Message.obtain();
                msg.what = 868;
                // arg1 = 1 lets handleMsg try the fade-out before replacing items; obj carries
                // both lists.
                msg.arg1 = 1;
                msg.obj = new List[]{items, dirs};
                fragment.sendMsg(msg);
            }
        }

        @Override
        public void onLoadEnd2() {
            SingleListFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.sendMessageNow(861);
            }
        }

        @Override
        public void onLoadStart() {
            // DO Nothing.
        }
    }

    /**
     * With reset set, the adapter is emptied first. A new loader replaces the old one only when
     * createLoader yields one. The old one is detached before the new one is attached and loaded.
     */
    public void reload(boolean reset) {

        if (reset) {
            adapter.clear();
        }

        updateFooter(0);
        BaseDataSource<T, ? extends Object> loader = createLoader();
        if (loader != null) {
            if (this.loader != null) {
                this.loader.detach();
            }
            loader.attach(loaderCallback);
            loader.tryLoad();

            this.loader = loader;
        }
    }

    /**
     * Fades rows from opaque to transparent over 1500 ms with a strong decelerate curve. The
     * delayed swap in animateRefreshedItems uses the same time.
     */
    public final AlphaAnimation createFadeAnimation() {
        AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setInterpolator(new DecelerateInterpolator(5.0f));
        animation.setDuration(1500L);
        return animation;
    }

    /**
     * Returns false and changes nothing if already editing. Otherwise it hides the selection bar
     * and redraws rows in edit mode.
     */
    @Override
    public boolean beginEdit() {
        if (editing) {
            return false;
        }
        super.beginEdit();

        if (selectionBar != null) {
            selectionBar.setVisibility(View.INVISIBLE);
        }

        adapter.setEditMode(true);
        adapter.notifyDataSetChanged();

        editing = true;
        return true;
    }

    /**
     * Returns false if not editing. Leaving edit mode restores the content views through
     * showContent before redrawing rows.
     */
    @Override
    public boolean endEdit() {
        if (!editing) {
            return false;
        }

        showContent();

        adapter.setEditMode(false);
        adapter.notifyDataSetChanged();

        editing = false;
        return true;
    }

    /**
     * Does nothing until both loadingView and selectionBar are set. updateFooter(0) then hides the
     * footer.
     */
    public void showContent() {
        if (loadingView != null && selectionBar != null) {
            loadingView.setVisibility(View.INVISIBLE);
            selectionBar.setVisibility(View.VISIBLE);
            updateFooter(0);
        }
    }

    /**
     * Zero or negative counts give an empty string. Otherwise the category key picks the text.
     * Example: PHOTO with 5 gives image_footer_content formatted with 5; OTHER falls to the common
     * text.
     */
    public String getFooterText(int count) {
        if (count > 0) {
            Category.CategoryKey key = getCategoryKey();
            switch (key) {
                case RECENT:
                    return getString(R.string.common_footer_content, count);
                case DOC:
                    return getString(R.string.doc_footer_content, count);
                case PHOTO:
                    return getString(R.string.image_footer_content, count);
                case NOTE:
                    return getString(R.string.note_footer_content, count);
                case AUDIO:
                    return getString(R.string.audio_footer_content, count);
                case VIDEO:
                    return getString(R.string.video_footer_content, count);
                case FAVORITE:
                    return getString(R.string.favorite_footer_content, count);
                default:
                    return getString(R.string.common_footer_content, count);
            }
        } else {
            return "";
        }
    }

    /**
     * No footer layout means no footerView, so this returns at once. A count of 0 hides the
     * footer; any other count sets its text and shows it.
     */
    public final void updateFooter(int count) {
        if (footerView == null) {
            return;
        }
        if (count == 0) {
            footerView.setVisibility(View.GONE);
        } else {
            footerInfo.setText(getFooterText(count));
            footerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Default category for this list. It sets the sync id, the footer text and which sync-finish
     * events are handled.
     */
    public Category.CategoryKey getCategoryKey() {
        return Category.CategoryKey.OTHER;
    }

    /**
     * Returns a fresh LinkedList copy of the checked items, or null before the adapter exists.
     */
    @Override
    public List<CommonItem> getSelectedItems() {
        return adapter != null ? new LinkedList<CommonItem>(adapter.getCheckedItems()) : null;
    }

    /**
     * Keeps the selection when data changes; onEditStateChanged below clears it. Both redraw and
     * then post the resulting selection.
     */
    @Override
    public void onDataChanged() {
        adapter.retainSelection();
        adapter.notifyDataSetChanged();
        postSelectionEvent();
    }

    @Override
    public void onEditStateChanged() {
        adapter.clearSelection();
        adapter.notifyDataSetChanged();
        postSelectionEvent();
    }

    @Override
    public void postSelectionEvent() {
        postSelectionChanged(getSelectedItems());
    }

    /**
     * Cached items open from the list in memory: audio with a playlist filtered by kind 5, images
     * and videos with items of kinds 2 and 4, others alone. Items that are not cached open by id,
     * except audio.
     */
    public void openItem2(CommonItem listItem) {
        if (listItem.cached) {
            if (listItem.isAudio()) {
                ArrayList<CommonItem> videos =
                        ListItemUtils.filterByKind((List<CommonItem>) (List) adapter.getItems(), 5);
                ViewDetailActivity.startActivityWithPlayList(this.getActivity(), listItem, videos, false, false);
            } else if (listItem.isImage() || listItem.isVideo()) {
                List<Integer> kinds = new ArrayList<Integer>();

                kinds.add(2);

                kinds.add(4);

                ArrayList<CommonItem> items =
                        ListItemUtils.filterByKinds((List<CommonItem>) (List) adapter.getItems(), kinds);

                ViewDetailActivity.startActivityWithItemList(this.getActivity(), listItem, items, false);

            } else {
                // Torrent files show a notice instead of opening when
                // BtDownloadState.isOdDownloadEnabled() returns true.
                if (FileUtils2.isTorrentFile(listItem) && BtDownloadState.isOdDownloadEnabled()) {
                    showBubble(getString(R.string.secret_not_support_torrent));
                } else {
                    ViewDetailActivity.startActivityWithItemList(this.getActivity(), listItem, null, false);
                }
            }
        } else {
            if (listItem.isAudio()) {
                ArrayList<CommonItem> videos =
                        ListItemUtils.filterByKind((List<CommonItem>) (List) adapter.getItems(), 5);
                ViewDetailActivity.startActivityWithPlayList(this.getActivity(), listItem, videos, false, false);
            } else {
                // The source type comes from the user's default view mode in SortSettings.
                int sourceType = ViewImageDataSource.toSourceType(SortSettings.getInstance().getDefaultViewMode());
                ViewDetailActivity.startActivityWithId(getActivity(), listItem, 0L, 0, sourceType, true, false, false);
            }
        }
    }
}
