/*
 * Shows one library category's items in a pull-to-refresh list, switching between a plain list
 * adapter and a tiled grid adapter with drag selection, and drives edit mode, title bar state and
 * keyword filtering. Data from the source that createDataSource supplies reaches DataListener,
 * which posts message 868; handleMsg then calls onDataLoaded, which either fills the active
 * adapter or first fades recently selected rows and reposts the data. Sync requests go to the app
 * sync service with SearchCallback, whose results return as messages 862, 863 and 864. Every
 * empty-view refresh through message 870 first removes any pending 870, so bursts collapse into
 * one update 250 ms later.
 */
package app.library;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.data.CategoryConfig;
import app.data.CategorySyncFinishEvent;
import app.data.SyncCallback;
import app.dialog.BottomBarFragment;
import app.event.EventBus;
import app.filegrid.CommonItemGridAdapter2;
import app.filegrid.CommonItemListAdapter;
import app.filegrid.ListAdapter2;
import app.image2.ViewImageDataSource;
import app.res.UpdateThrottle;
import app.search.SearchGroup;
import app.settings.SortSettings;
import operation.BatchOperateDialog;
import operation.OperationDialog;
import operation.OperationItem;

import com.qq.qcloud.R;
import com.qq.qcloud.activity.detail.ViewDetailActivity;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.framework.content.ContentFragment;
import com.qq.qcloud.framework.content.FastScrollHelper;
import com.qq.qcloud.global.ui.titlebar.adapter.BaseTitleBar;
import com.qq.qcloud.global.ui.titlebar.adapter.MainFrameTitleBarAdapter;
import com.qq.qcloud.helper.UIHelper2;
import com.qq.qcloud.meta.datasource.BaseDataSource;
import com.qq.qcloud.meta.datasource.CategoryAudioGroupCreateTimeDataSource;
import com.qq.qcloud.meta.datasource.CategoryAudioGroupDataSource;
import com.qq.qcloud.meta.datasource.CategoryAudioGroupDataSource2;
import com.qq.qcloud.meta.datasource.CategoryAudioSingerDataSource;
import com.qq.qcloud.meta.datasource.GridDataSource;
import com.qq.qcloud.meta.model.Category;
import com.qq.qcloud.report.AttaReporter;
import com.qq.qcloud.report.ReportDispatcher;
import com.qq.qcloud.search.SearchActivity;
import com.qq.qcloud.search.fragment.SearchLibsFragment;
import com.qq.qcloud.search.view.SearchEntranceView;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.utils.ListItemUtils;
import com.qq.qcloud.utils.ListViewUtils;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.widget.EmptyView;
import com.qq.qcloud.widget.LibFastScrollerPanel;
import com.qq.qcloud.widget.SubTitleListView;
import com.qq.qcloud.widget.dragSelectView.DragSelectListView;
import com.qq.qcloud.widget.pulltorefresh.PullToRefreshBase;
import com.qq.qcloud.widget.pulltorefresh.PullToRefreshListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import vapor.event.Subscribe;

/**
 * Generic over the item type T. The fragment is its own click, long-click and text-formatter
 * listener for both adapters, so the adapters call back into the handlers below.
 */
public class SingleLibFragment2<T extends ListItems.CommonItem> extends ContentFragment implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, CommonItemGridAdapter2.ItemClickListener, CommonItemGridAdapter2.ItemLongClickListener, CommonItemListAdapter.TextFormatter {

	/**
	 * Created once in onCreate and handed to every new data source in reloadData.
	 */
	public BaseDataSource.DataSourceListener<T> dataListener;
	/**
	 * Passed to every sync request. SearchCallback holds the fragment only weakly, so a pending
	 * request does not keep it reachable.
	 */
	public SyncCallback<String> searchCallback;
	public EmptyView emptyView;
	public View loadingView;
	/**
	 * Overwritten on each reload from the sort settings, and again by setSortType.
	 */
	public boolean hasMore = true;
	/**
	 * Set once the fade has started for the current selection. It is reset when onDataLoaded
	 * receives cleanCount, which the reposted 868 message always carries, so each selection fades
	 * only once.
	 */
	public boolean animationPlayed;
	// 是否正在filter搜索
	public boolean filtering = false;
	/**
	 * While true, setSortType refuses changes and reloadData leaves hasMore untouched.
	 */
	public boolean searchActive = false;
	/**
	 * True means dragAdapter (grid) is in use and false means normalAdapter (list). The list
	 * handlers and the grid handlers each return early when the flag belongs to the other mode.
	 */
	public boolean searchMode = false; // 是否处于平铺搜索模式
	public boolean hasNewSelection = false; // 是否有新的选择项
	/**
	 * Set by messages 861 and 862. Together with the category's first-sync flag, it decides
	 * whether the empty view and the title loading indicator show.
	 */
	public boolean refreshed = false;

	public View headerView;
	public TextView footerText;
	public View footerView;
	public boolean firstLoad = true;
	public LibFastScrollerPanel fastScrollerPanel;
	public PullToRefreshListView listView;
	/**
	 * Holds item keys added by refreshSelection. findVisibleSelectedViews matches visible rows
	 * against these keys to choose which rows to fade.
	 */
	public List<String> selectedNames = new ArrayList<String>(); // 选择过的项，主要用来做动画
	/**
	 * Always one of normalAdapter or dragAdapter, as returned by createAdapter. Identity
	 * comparisons against those two fields decide which mode's calls apply.
	 */
	public ListAdapter2<T> listAdapter;
	public CommonItemListAdapter<T> normalAdapter; // 列表模式的 adapter
	public CommonItemGridAdapter2<T> dragAdapter; // 平铺模式的 adapter
	public SearchEntranceView searchEntrance;
	public boolean scrolling = false;

	/**
	 * The current source. reloadData replaces it only when createDataSource returns non-null,
	 * detaching the old source first.
	 */
	public BaseDataSource<T, ? extends Object> dataSource;
	/**
	 * sortType and sortFlag are compared with SortSettings in checkSortMode to detect a change
	 * made elsewhere.
	 */
	public int sortType;
	public boolean sortFlag;
	public String searchKeyword;
	public FastScrollHelper scrollController;
	/**
	 * Menu items built from the selection in updateTitleBar. In edit mode getDisabledOpTypes
	 * extracts its ids from them.
	 */
	public List<Pair<OperationItem, Boolean>> checkedItems;
	/**
	 * Set only when reloadData runs with a non-empty keyword. format() reads it to highlight
	 * matches.
	 */
	public SearchFilter searchFilter;
	public boolean enableCheckAll = true;

	public boolean selectable = true;
	public int displayMode = 2;

	public static boolean isScrolling(SingleLibFragment2 sf) {
		return sf.scrolling;
	}

	/**
	 * Returns the value it stored, so callers can set and test in one expression.
	 */
	public static boolean setScrolling(SingleLibFragment2 sf, boolean on) {
		sf.scrolling = on;
		return on;
	}

	/**
	 * EventBus handler, registered by updateTitleLoading only while the category's first sync is
	 * pending. Events for other categories are ignored. For this category it schedules the
	 * empty-view update and refreshes the loading indicator.
	 */
	@Subscribe
	private void updateLibSyncState(CategorySyncFinishEvent event) {
		long categoryId = event.categoryId;
		LogUtils.logDebug(getLogTag(), "Get category sync finish event, category id is " + categoryId);
		if (categoryId == getCategoryKey().getKey()) {
			removePendingMessages(870);
			sendEmptyMessageDelayed2(870, 250);
			updateTitleLoading();
		}
	}

	/**
	 * Combined with a layout id to look up reusable views in the app view cache in onCreateView.
	 */
	public String getCacheKey() {
		return "lib_others";
	}

	public SearchActivity getSearchActivity() {
		FragmentActivity activity = getActivity();
		if (activity instanceof SearchActivity) {
			return (SearchActivity) activity;
		} else {
			return null;
		}
	}

	/**
	 * Jumps the fast-scroller panel to the top, then sends a synthetic ACTION_CANCEL to the inner
	 * list. This ends any touch or fling still in progress, so it cannot fight the scrollToTop
	 * that follows.
	 */
	@Override
	public void onTitleDoubleTap() {
		// TITLEBAR 双击回到顶部
		fastScrollerPanel.scrollToPosition(0, 1);
		MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0);
		listView.getRefreshableView().dispatchTouchEvent(event);
		listView.scrollToTop();
	}

	/**
	 * Override point. The result is stored in searchCallback in onCreate, before the first
	 * requestData.
	 */
	public SyncCallback<String> createCallback() {
		return new SearchCallback(this);
	}

	public int getSearchType() {
		return 2;
	}

	/**
	 * Audio items are routed by grouping. The album is checked first, so an item with both album
	 * and singer takes the album path. Every other item opens the detail view.
	 */
	public final void openItem(T item) {
		if (item instanceof ListItems.AudioItem) {
			ListItems.AudioItem audioItem = (ListItems.AudioItem) item;
			if (audioItem.audioAlbum != null) {
				openAudioSub(item);
			} else if (audioItem.audioSinger != null) {
				openAudioLink(item);
			} else {
				openDetail(item);
			}
		} else {
			openDetail(item);
		}
	}

	public void hideEmptyView() {
		if (emptyView != null) {
			emptyView.setVisibility(View.INVISIBLE);
		}
	}

	public void hideLoadingView() {
		if (loadingView != null) {
			loadingView.setVisibility(View.GONE);
		}
	}

	/**
	 * Wires click, long-click, refresh, scroll and load-more listeners. onDestroyView clears each
	 * of them again.
	 */
	public final void setupListView(PullToRefreshListView listView) {
		listView.setOnItemClickListener(this);
		listView.getRefreshableView().setOnItemLongClickListener(this);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull always forces the request. Only the long-pull flag varies.
				boolean inLongPull = refreshView.isLongPull();
				requestData(true, inLongPull);
				LogUtils.logDebug(getLogTag(), "onRefresh, in long pull:" + inLongPull);
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			// Cached threshold in pixels. -1 means not yet computed; the first use sets it to the
			// screen height.
			public int headerHeight = -1;

			@Override
			public void onScrollStateChanged(AbsListView listView, int scrollState) {
				switch (scrollState) {
					// When the list comes to rest, the adapter's selection mode is switched off
					// again, undoing what onScroll set during the fling.
					case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
						scrolling = false;

						if (listAdapter == normalAdapter) {
							normalAdapter.setSelectionMode(false);
						} else if (listAdapter == dragAdapter) {
							dragAdapter.setSelectMode(false);
						}

						break;
					case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
						break;
					// Only a fling sets scrolling. A touch scroll leaves the flag as it was, so
					// onScroll does nothing during a finger drag unless a fling is already under
					// way.
					case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
						scrolling = true;
						break;
				}

			}

			public int getHeaderHeight(View view) {
				if (headerHeight < 0) {
					headerHeight = UIHelper2.getScreenHeight(view.getContext());
				}
				return headerHeight;
			}

			@Override
			public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// During a fling, the adapter's mode tracks whether the list has moved past one
				// screen height.
				if (scrolling) {
					if (listAdapter == normalAdapter) {
						normalAdapter.setSelectionMode(ListViewUtils.isScrolledPast(listView, getHeaderHeight(listView)));
					} else if (listAdapter == dragAdapter) {
						dragAdapter.setSelectMode(ListViewUtils.isScrolledPast(listView, getHeaderHeight(listView)));
					}
				}
			}
		});

		// Once the last item is 75% visible, the next page is loaded from the current source.
		// Nothing happens before a source exists.
		listView.setLastItemVisibleRate(0.75f);
		listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				if (dataSource != null) {
					dataSource.load();
				}
			}
		});
	}

	/**
	 * Index 0 is a drawable id, and indexes 1 and 2 are string ids for the two text lines. A
	 * shorter array leaves the later fields untouched, and entries beyond index 2 are ignored.
	 */
	public final void updateEmptyView() {
		if (emptyView != null) {
			int[] picIdArray = getEmptyPictureIds();
			for (int i = 0; i < picIdArray.length; i++) {
				if (i == 0) {
					emptyView.setEmptyPicture(picIdArray[i]);
				} else if (i == 1) {
					emptyView.setEmptyTextFirst(getString(picIdArray[i]));
				} else if (i == 2) {
					emptyView.setEmptyTextSecond(getString(picIdArray[i]));
				}
			}
			listView.attachEmptyView(emptyView, false, false);
		}
	}

	/**
	 * Grid mode sets the data directly. List mode may first fade selected rows; in that case
	 * animateItems reposts the lists as message 868 and returns true, and this pass skips the
	 * adapter, title and empty-view updates. For example, DataListener posts arg1=1 (animate), the
	 * fade starts, and 250 ms later the repost arrives with arg1=0, arg2=1, which sets the data
	 * and resets animationPlayed.
	 */
	public void onDataLoaded(List<T> snapshot, List<T> visibleItems, List<GridDataSource.GridEntry<T>> grids, boolean animate, boolean cleanCount) {
		if (!isActive()) {
			return;
		}
		boolean skipUpdate = false;

		if (searchMode) {
			if (searchEntrance != null) {
				searchEntrance.setViewerParam(2);
			}
			dragAdapter.setData(snapshot, visibleItems);
		} else {
			if (searchEntrance != null) {
				searchEntrance.setViewerParam(1);
			}
			boolean animated = animate && visibleItems != null && visibleItems.size() > 0
					&& animateItems(snapshot, visibleItems, grids);
			skipUpdate = animated;
			if (!animated) {
				normalAdapter.setData(snapshot, visibleItems);
			}
		}

		// cleanCount re-arms the fade for the next selection.
		if (cleanCount) {
			animationPlayed = false;
		}

		if (!skipUpdate) {
			updateTitleBar(getCheckedItems());
			removePendingMessages(870);
			sendEmptyMessageDelayed2(870, 250);
		}

		hasNewSelection = false;
	}

	/**
	 * Runs only in edit mode while the title-bar activity is alive. A null list counts as zero
	 * selected. Select-all text reads "none" only when every item is checked and at least one is:
	 * 5 of 5 gives edit_none_select, while 0 of 0 or 3 of 5 gives edit_all_select.
	 */
	public void updateTitleBar(final List<ListItems.CommonItem> checked) {
		Activity activity = getRootTitleBarActivity();
		if (!editMode || activity == null || activity.isFinishing()) {
			return;
		}

		int count = checked == null ? 0 : checked.size();
		attachToTitleBar();

		// 更新标题
		titleBarConfig.mainTitle = count == 0 ? titleText : getString(R.string.already_select_items, count);
		if (listAdapter != null) {
			int itemCount = listAdapter.getDataCount();
			int selectCount = listAdapter.getCheckedCount();
			if (itemCount == selectCount && selectCount != 0) {
				titleBarConfig.selectAllText = getString(R.string.edit_none_select);
			} else {
				titleBarConfig.selectAllText = getString(R.string.edit_all_select);
			}
		}
		applyTitleBar(titleBarConfig);

		// The bottom-bar callback captures this same checked list, so a chosen operation applies
		// to the selection as it was at this update.
		checkedItems = BatchOperateDialog.createMenuItems(checked);

		getRootTitleBarActivity().updatePresenterSelection(checkedItems, new BottomBarFragment.OnOperationSelectedListener() {
			@Override
			public void onOperationSelected(int option) {
				onCommonItemsChanged(checked, option);
			}
		});
		// Pairs with attachToTitleBar above, so the config changes are applied between the two
		// calls.
		detachFromTitleBar();
	}

	public final void openAudioLink(T item) {

	}

	/**
	 * Maps the category key to a style code. openDetail and showItemsDialog switch on the same
	 * codes to pick report ids. The base category OTHER falls to 0.
	 */
	@Override
	public int getTitleBarStyle() {

		Category.CategoryKey key = getCategoryKey();
		switch (key) {
			case AUDIO:
				return 1005;
			case PHOTO:
				return 1000;
			case NOTE:
				return 1003;
			case VIDEO:
				return 1004;
			case DOC:
				return 1001;
			case RECENT:
				return 1007;
			default:
				return 0;
		}
	}

	// 打开文件预览
	public void openDetail(T item) {
		// Audio opens with a playlist built from the adapter's current items, filtered to kind 5.
		// Images, videos and other files all open through startActivityWithId with the default
		// view mode.
		if (item.isAudio()) {
			// A raw double cast lets the adapter's List<T> be reused as a list of CommonItem
			// without copying it.
			List<ListItems.CommonItem> audioAlbumItems = (List<ListItems.CommonItem>) (List) listAdapter.getItems();
			ArrayList<ListItems.CommonItem> datum = ListItemUtils.filterByKind(audioAlbumItems, 5);
			ViewDetailActivity.startActivityWithPlayList(getActivity(), item, datum, false, true);
		} else {
			if (item.isImage() || item.isVideo()) {
				int viewImageType = ViewImageDataSource.toSourceType(SortSettings.getInstance().getDefaultViewMode());
				ViewDetailActivity.startActivityWithId(getActivity(), item, 0L, 0, viewImageType, false, false, false);
			} else {
				int viewImageType = ViewImageDataSource.toSourceType(SortSettings.getInstance().getDefaultViewMode());
				ViewDetailActivity.startActivityWithId(getActivity(), item, 0L, 0, viewImageType, false, false, false);
			}
		}
		switch (getTitleBarStyle()) {
			case 1001:
				ReportDispatcher.reportById(31010);
				break;
			case 1005:
				ReportDispatcher.reportById(31029);
				break;
			case 1000:
				ReportDispatcher.reportById(31018);
				break;
			case 1003:
				ReportDispatcher.reportById(31026);
				ReportDispatcher.reportById(44002);
				break;
			case 1004:
				ReportDispatcher.reportById(31023);
				break;
			case 1008:
				ReportDispatcher.reportById(33009);
				break;
			default:
				break;
		}

		// Every open also sends the search click event with function "item", whatever the
		// category.
		Map<String, String> map = new HashMap<String, String>();
		map.put("function", "item");
		AttaReporter.report("search-result-click", "search", map);
	}

	public final void openAudioSub(T item) {

	}

	/**
	 * With cleanUp, all adapters are emptied first. The footer and empty view are hidden until
	 * message 870 re-evaluates them. If createDataSource returns null, as it does in this class,
	 * the method stops after that and the current source stays.
	 */
	public void reloadData(boolean cleanUp) {
		if (cleanUp) {
			clearAdapters();
		}

		updateFooter(0);
		hideEmptyView();

		if (!searchActive) {
			hasMore = SortSettings.getInstance().isSortByMtime();
		}

		// 创建数据源
		BaseDataSource<T, ? extends Object> newSource = createDataSource();
		if (newSource != null) {
			BaseDataSource<T, ? extends Object> oldSource = dataSource;

			// 取消旧请求
			if (oldSource != null) {
				oldSource.detach();
			}

			newSource.setListener(dataListener);

			// The filter is installed before load(), so the first batch the source delivers is
			// already filtered.
			if (!TextUtils.isEmpty(searchKeyword)) {
				searchFilter = new SearchFilter(searchKeyword, newSource);
				newSource.setFilter(searchFilter);
				newSource.load();
			} else {
				newSource.load();
			}

			dataSource = newSource;
		}
	}

	/**
	 * Returns false while hidden, so the click is not handled. An edit click is reported only when
	 * entering edit mode, then continues into the default branch, so super handles every click
	 * type.
	 */
	@Override
	public boolean onTitleClick(View view, BaseTitleBar.TitleClickType type) {

		if (!isVisibleToUser()) {
			return false;
		}

		switch (type) {
			case EDIT_CLICK_TYPE:
				if (!editMode) {
					ReportDispatcher.reportById(31032);
				}

			default:
				return super.onTitleClick(view, type);
		}
	}

	/**
	 * ORs bit 4 into editVisibility outside edit mode. The long-click handlers call it before edit
	 * mode begins.
	 */
	@Override
	public void setTitleBarEditable() {
		if (!editMode) {
			titleBarConfig.editVisibility |= 4;
			applyTitleBar(titleBarConfig);
		}
	}

	/**
	 * Passing a null callback clears the sync service's callback for this search type and library
	 * id. It runs only if a callback was created.
	 */
	public final void reportSearchExit() {
		if (searchCallback != null) {
			String libId = Long.toString(getCategoryKey().getKey());
			getApp().getSyncService().setCallback(getSearchType(), libId, null);
		}
	}

	@Override
	public void setupView() {
		titleBarConfig = new MainFrameTitleBarAdapter.MainFrameTitleBarParams();
	}

	/**
	 * In edit mode, if the cancel flag cannot be applied to the title bar, edit mode is ended.
	 */
	@Override
	public void refreshTitleBarState() {
		if (editMode) {
			if (titleBarConfig == null) {
				return;
			}

			titleBarConfig.cancelVisibility |= 4;
			if (!applyTitleBar(titleBarConfig)) {
				endEdit();
			}
		}
	}

	/**
	 * Requires listView to be set, because createAdapter calls this when the grid adapter is first
	 * built. Each drag-selection update refreshes the title bar count.
	 */
	public void initDragSelect() {
		listView.setDragMoreSelectListener(dragAdapter);
		listView.setDragSelectUpdateUIListener(new DragSelectListView.DragSelectUpdateUiListener() {
			@Override
			public void onSelectionUpdated() {
				updateTitleBar(getCheckedItems());
			}
		});
	}

	/**
	 * Toggles selection: when every item is checked it clears all, otherwise it checks all. For
	 * example, 3 of 5 checked selects all 5.
	 */
	@Override
	public void onSelectAll() {
		if (listAdapter != null) {
			if (listAdapter.getDataCount() == listAdapter.getCheckedCount()) {
				listAdapter.unselectAll();
			} else {
				listAdapter.selectAll();
			}
			updateTitleBar(getCheckedItems());
		}
	}

	/**
	 * Always reloads with the adapters cleared. An empty keyword reloads without installing a new
	 * filter.
	 */
	public void setKeyword(String keyword) {
		searchKeyword = keyword;
		reloadData(true);
	}

	/**
	 * Rejected while a search is active. reloadData runs before hasMore is set, so its
	 * settings-based value is overwritten: sort type 3 gives true, and any other type gives false.
	 */
	public boolean setSortType(int sortType) {
		if (searchActive) {
			return false;
		}

		this.sortType = sortType;
		sortFlag = SortSettings.getInstance().loadSortFlag(this.sortType);
		reloadData(true);
		hasMore = sortType == 3 ? true : false;

		SearchLibsFragment fragment = getSearchFragment();
		if (fragment != null && fragment.isActive()) {
			fragment.reportLibEntry(sortType);
		}

		return true;
	}

	/**
	 * A true result tells onDataLoaded not to update now. An inactive fragment returns true, and
	 * no visible selected rows returns false so the caller sets the data directly. Otherwise the
	 * fade starts only once, and the data is reposted after 250 ms (the fade's duration) with
	 * arg1=0 (no animation) and arg2=1 (reset the fade flag).
	 */
	public boolean animateItems(List<T> snapshot, List<T> visibleItems, List<GridDataSource.GridEntry<T>> grids) {

		if (!isActive()) {
			return true;
		}

		ArrayList<View> itemViews = findVisibleSelectedViews();
		if (itemViews.size() > 0) {
			if (!animationPlayed) {
				for (View view : itemViews) {
					view.startAnimation(createFadeAnimation());
				}
				animationPlayed = true;
			}

			if (animationPlayed && visibleItems != null && !visibleItems.isEmpty()) {
				Message msg = Message.obtain();
				msg.what = 868;
				msg.arg1 = 0;
				msg.arg2 = 1;
				// A raw List array carries all three lists. handleMsg unpacks them by index 0, 1
				// and 2.
				msg.obj = new List[]{snapshot, visibleItems, grids};
				postMessageDelayed(msg, 250);
			}

			return true;
		}

		return false;
	}

	/**
	 * Stops sync-finish events while hidden. logVisible re-registers through updateTitleLoading if
	 * the first sync is still pending.
	 */
	@Override
	public void logInvisible() {
		super.logInvisible();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Runs via message 870. When items exist, the loading view hides, the title spinner is hidden
	 * (0) only once the first sync is done and a refresh has arrived, and a positive
	 * editVisibility gains bit 2. With no items, the empty view shows only under that same
	 * condition, and the loading view hides once the first sync is done.
	 */
	public void updateEmptyViewState() {
		if (isViewDestroyed()) {
			return;
		}
		updateEmptyView();
		emptyView.setVisibility(View.INVISIBLE);
		boolean isFirstSync = CategoryConfig.isFirstLibSynced(getCategoryKey());
		int count = listAdapter.getDataCount();
		if (count > 0) {
			hideLoadingView();
			if (titleBarConfig != null) {
				titleBarConfig.loadingVisibility = isFirstSync && refreshed ? 0 : 1;
				int editVisibility = titleBarConfig.editVisibility;
				if (editVisibility > 0) {
					titleBarConfig.editVisibility = editVisibility | 2;
				}
				applyTitleBar(titleBarConfig);
			}
		} else {
			emptyView.setVisibility(isFirstSync && refreshed ? View.VISIBLE : View.INVISIBLE);
			if (isFirstSync) {
				hideLoadingView();
			}
			if (titleBarConfig != null) {
				// Equivalent to the condition in the branch above, written negated. For example,
				// first sync done but not yet refreshed gives 1.
				titleBarConfig.loadingVisibility = !isFirstSync || !refreshed ? 1 : 0;
				if (titleBarConfig.editVisibility > 0) {
					titleBarConfig.editVisibility = 1;
				}
				applyTitleBar(titleBarConfig);
			}
		}
		updateFooter(count);
	}

	/**
	 * Updates only while the view exists and is visible. checkSortMode picks up sort or view-mode
	 * changes made elsewhere.
	 */
	@Override
	public void logVisible() {
		super.logVisible();

		if (!isViewDestroyed()) {
			if (isVisibleToUser()) {
				updateTitleLoading();
				checkSortMode();
			}
		}
	}

	/**
	 * A count of 0 hides the footer. Any other count shows getFooterText for it.
	 */
	public final void updateFooter(int count) {
		if (footerView == null) {
			return;
		}

		if (count == 0) {
			footerView.setVisibility(View.GONE);
		} else {
			footerText.setText(getFooterText(count));
			footerView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Registers for sync-finish events only until the category's first sync is done, then
	 * unregisters.
	 */
	public void updateTitleLoading() {
		boolean isFirstSync = CategoryConfig.isFirstLibSynced(getCategoryKey());

		if (titleBarConfig != null) {
			LogUtils.logDebug(getLogTag(), "Update title loading, sync:" + isFirstSync + ", refreshed:" + refreshed);
			titleBarConfig.loadingVisibility = isFirstSync && refreshed ? 0 : 1;
			applyTitleBar(titleBarConfig);
		}

		if (!isFirstSync) {
			EventBus.getDefault().register(this);
		} else {
			EventBus.getDefault().unregister(this);
		}
	}

	/**
	 * 平铺模式下修改文件状态为可选
	 */
	@Override
	public boolean onItemLongClick(View view, int position, long id) {
		// Grid-mode handler called by dragAdapter. Outside edit mode, it makes the title bar
		// editable, toggles the item and consumes the press. In edit mode it returns false.
		if (searchMode == false) {
			return false;
		}

		if (listAdapter == null || listAdapter != dragAdapter) {
			return false;
		}

		if (editMode == false) {
			setTitleBarEditable();
			if (dragAdapter.toggleItemSelected(position, id)) {
				updateTitleBar(getCheckedItems());
			}
			return true;
		}
		return false;
	}

	/**
	 * Refreshes the title bar from the adapter's current checked items.
	 */
	public void onCheckedChanged() {
		updateTitleBar(getCheckedItems());
	}

	/**
	 * 平铺模式打开文件
	 */
	@Override
	public void onItemClick(View view, int position, long id) {
		// Grid-mode tap. In edit mode it toggles selection; otherwise it opens the item, ignoring
		// positions with no item.
		if (searchMode == false) {
			return;
		}

		if (listAdapter == null) {
			return;
		}

		if (listAdapter == dragAdapter) {
			if (editMode) {
				if (dragAdapter.toggleItemSelected(position, id)) {
					updateTitleBar(getCheckedItems());
				}
			} else {
				T item = dragAdapter.getItemAt(position, id);
				if (item == null) {
					return;
				}
				openItem(item);
			}

		}
	}

	@Override
	public void showItemsDialog(List<ListItems.CommonItem> items) {
		super.showItemsDialog(items);
		// Reports use the same style codes as openDetail, and the search click event is sent with
		// function "more".
		switch (getTitleBarStyle()) {
			case 1001:
				ReportDispatcher.reportById(31011);
				break;
			case 1005:
				ReportDispatcher.reportById(31030);
				break;
			case 1000:
				ReportDispatcher.reportById(31019);
				break;
			case 1003:
				ReportDispatcher.reportById(31027);
				break;
			case 1004:
				ReportDispatcher.reportById(31024);
				break;
		}

		Map<String, String> map = new HashMap<String, String>();
		map.put("function", "more");
		AttaReporter.report("search-result-click", "search", map);
	}

	/**
	 * Swaps the adapter for the new mode. A grid source re-sends its snapshot, the audio grouping
	 * sources are rebuilt through reloadData(true), and other sources refresh. The title's sort
	 * mode then becomes 2 for grid or 1 for list.
	 */
	public void setSearchMode(boolean search) {
		searchMode = search;
		listAdapter = createAdapter();
		listView.setAdapter(listAdapter);

		if (dataSource instanceof GridDataSource) {
			((GridDataSource) dataSource).dispatchSnapshot();
		} else if (dataSource != null && (dataSource instanceof CategoryAudioSingerDataSource || dataSource instanceof CategoryAudioGroupDataSource || dataSource instanceof CategoryAudioGroupDataSource2 || dataSource instanceof CategoryAudioGroupCreateTimeDataSource)) {
			reloadData(true);
		} else if (dataSource != null) {
			dataSource.refresh();
		}

		titleBarConfig.sortMode = searchMode ? 2 : 1;
		applyTitleBar(titleBarConfig);
	}

	public final void checkSortMode() {
		SortSettings settings = SortSettings.getInstance();
		// The sort change is computed before any mode switch, so the reload below still runs even
		// when setSearchMode has already refreshed the source.
		boolean sortChanged = settings.isChanged(sortType, sortFlag, null);
		if (settings.isViewModeChanged(searchMode)) {
			setSearchMode(!searchMode);
		}
		if (sortChanged) {
			// Like onCreate, sortType is taken from the settings' default view mode. The reload
			// keeps the current adapter contents.
			sortType = settings.getDefaultViewMode();
			sortFlag = settings.loadSortFlag(sortType);
			reloadData(false);
			if (firstLoad) {
				firstLoad = false;
			}
		}
	}

	@Override
	public void handleMsg(Message msg) {
		// Once the view is destroyed, only the superclass sees the message. Every handled code
		// also reaches super.handleMsg at the end.
		if (isViewDestroyed()) {
			super.handleMsg(msg);
			return;
		}

		switch (msg.what) {

			// Load end or no network: the loading view hides when data exists, pull-to-refresh
			// finishes, refreshed is set, and the empty-view update is scheduled.
			case 861:
				if (listAdapter.getDataCount() > 0) {
					hideLoadingView();
				}
				this.listView.onRefreshComplete();
				refreshed = true;
				removePendingMessages(870);
				sendEmptyMessageDelayed2(870, 250);
				break;

			// A sync result arrived, posted by SearchCallback on both success and error.
			case 862:
				refreshed = true;
				LogUtils.logDebug(getLogTag(), "Refresh lib id=" + msg.obj);
				break;

			// Posted 1.5 s after a success whose userData was true.
			case 863:
				this.listView.completeRefresh();
				listAdapter.notifyDataSetChanged();
				break;

			// Posted on error when userData was true. The common error-code tip is tried first,
			// and the raw message shows in a bubble only if no tip applies.
			case 864: {
				this.listView.onRefreshComplete();
				listAdapter.notifyDataSetChanged();
				int errorCode = msg.arg1;
				if (!showCommonErrorCodeTips(errorCode)) {
					String message = (String) msg.obj;
					showBubble(message);
				}
				LogUtils.logInfo(getLogTag(), "Refresh errorCode=" + errorCode);
				break;
			}

			case 866:
				if (!isActive()) {
					break;
				}

				Boolean userData = (Boolean) msg.obj;
				// A missing Boolean means reload without clearing the adapters.
				boolean refresh = userData == null ? false : userData;

				reloadData(refresh);

				break;

			// requestData posts this 5 s after each request, so the pull indicator stops even
			// without a result.
			case 867:
				this.listView.onRefreshComplete();
				break;

			case 868: {
				List[] lists = (List[]) msg.obj;
				// arg1==1 means animate and arg2==1 means reset the fade flag. DataListener leaves
				// arg2 at 0 from obtain(), while the repost in animateItems sets 0 and 1.
				onDataLoaded(lists[0], lists[1], lists[2], msg.arg1 == 1, msg.arg2 == 1);

				break;
			}

			case 870:
				updateEmptyViewState();
				break;

			default:
				break;
		}

		super.handleMsg(msg);
	}

	/**
	 * listAdapter must already exist, because it is dereferenced without a check. It is first set
	 * in onActivityCreated.
	 */
	public final void clearAdapters() {
		listAdapter.clear();
		if (normalAdapter != null) {
			normalAdapter.clear();
		}
		if (dragAdapter != null) {
			dragAdapter.clear();
		}
	}

	/**
	 * Reconfigures the title bar for selection and hides the empty view. Drag selection is enabled
	 * only in grid mode, and the search container is hidden when the host is a SearchActivity.
	 */
	@Override
	public boolean beginEdit() {
		if (super.beginEdit()) {
			titleBarConfig.selectAllText = getString(R.string.edit_all_select);
			titleBarConfig.mainTitleVisibility = 1;
			titleBarConfig.taskStateVisibility = 0;
			titleBarConfig.backVisibility = 0;
			titleBarConfig.editVisibility = 0;
			titleBarConfig.searchVisibility = 0;
			titleBarConfig.selectAllVisibility = 3;
			titleBarConfig.cancelVisibility = 3;
			titleBarConfig.rightImageVisibility = 0;
			applyTitleBar(titleBarConfig);

			if (emptyView != null) {
				emptyView.setVisibility(View.INVISIBLE);
			}
			listAdapter.setEditMode(true);
			if (getActivity() instanceof SearchActivity) {
				SearchActivity activity = (SearchActivity) getActivity();
				activity.hideSearchContainer();
			}
			onEditStart();
			listView.setDragSelectEnable(searchMode);
			listView.setColumnMun(3);
			return true;
		}
		return false;
	}

	/**
	 * Unlike setKeyword with an empty value, this also drops the filter, so format() stops
	 * highlighting.
	 */
	public void resetFilter() {
		searchFilter = null;
		searchKeyword = null;
		reloadData(true);
	}

	/**
	 * Fades from opaque to transparent over 250 ms, matching the repost delay in animateItems, so
	 * rows vanish before the new data replaces them. The strong deceleration makes most of the
	 * fade happen early.
	 */
	public final AlphaAnimation createFadeAnimation() {
		AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
		anim.setInterpolator(new DecelerateInterpolator(5));
		anim.setDuration(250);
		return anim;
	}

	public void onEditStart() {
	}

	/**
	 * force is unboxed, so it must not be null. Without a network, 861 is sent at once so the pull
	 * indicator ends. A forced request bypasses the throttle, the NOTE category uses the list
	 * request and others the index request, and only forced requests mark the throttle.
	 */
	public void requestData(Boolean force, boolean longPull) {
		if (!checkAndShowNetworkStatus(force)) {
			sendEmptyMessageNow(861);
			LogUtils.logDebug(getLogTag(), "No network.");
			return;
		}
		UpdateThrottle throttle = getApp().getUpdateThrottle();
		int searchType = getSearchType();
		String libId = Long.toString(getCategoryKey().getKey());

		if (force || throttle.shouldUpdateKey(searchType, libId)) {
			if (getCategoryKey().getKey() == Category.CategoryKey.NOTE.getKey()) {
				getApp().getSyncService().requestWithList(searchType, libId, force, force, searchCallback);
			} else {
				getApp().getSyncService().requestWithIndex(searchType, libId, force, searchCallback, 0);
			}
			if (force) {
				throttle.markUpdated(searchType, libId);
			}
			sendEmptyMessageDelayed2(867, 5000);
		}
	}

	@Override
	public boolean endEdit() {
		// Only succeeds if already in edit mode and the superclass agrees. Message 870 is
		// scheduled to bring back the empty view hidden in beginEdit.
		if (editMode && super.endEdit()) {
			titleBarConfig.mainTitleVisibility = 3;
			titleBarConfig.taskStateVisibility = 3;
			titleBarConfig.editVisibility = 3;
			titleBarConfig.selectAllVisibility = 0;
			titleBarConfig.cancelVisibility = 0;
			applyTitleBar(titleBarConfig);

			removePendingMessages(870);
			sendEmptyMessageDelayed2(870, 250);

			listAdapter.setEditMode(false);
			if (getActivity() instanceof SearchActivity) {
				SearchActivity activity = (SearchActivity) getActivity();
				activity.showSearchContainer();
			}

			onEditEnd();
			listView.setDragSelectEnable(false);
			return true;
		} else {
			return false;
		}
	}

	public void onEditEnd() {
	}

	/**
	 * Maps each visible child i to adapter index i + firstPosition - headerCount. For example,
	 * with first visible position 3 and one header, child 0 maps to item 2. It always reads
	 * normalAdapter, matching its list-mode caller.
	 */
	public final ArrayList<View> findVisibleSelectedViews() {
		ArrayList<View> views = new ArrayList<View>();
		if (CollectionUtils.isEmpty(selectedNames)) {
			return views;
		}

		ListView listView = this.listView.getRefreshableView();
		int childCount = listView.getChildCount();
		int firstPosition = listView.getFirstVisiblePosition();
		int offset = listView.getHeaderViewsCount();
		LogUtils.logDebug(getLogTag(), String.format("First position %d, view count:%d", firstPosition, childCount));
		// A set copy gives constant-time key lookups per row.
		HashSet<String> nameSet = new HashSet<String>(selectedNames);

		for (int i = 0; i < childCount; i++) {
			ListItems.CommonItem item = normalAdapter.getItem(i + firstPosition - offset);
			if (item != null && nameSet.contains(item.getKey())) {
				View view = listView.getChildAt(i);
				if (view != null) {
					views.add(view);
				}
			}
		}

		return views;
	}

	/**
	 * Sets the adapter on the list view created in onCreateView, then loads without clearing.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		listAdapter = createAdapter();
		listView.setAdapter(listAdapter);

		firstLoad = true;
		reloadData(false);
		if (firstLoad) {
			firstLoad = false;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The callback and listener must exist before requestData below and before reloadData in
		// onActivityCreated use them.
		searchCallback = createCallback();
		dataListener = createDataListener();
		SearchLibsFragment fragment = getSearchFragment();
		if (fragment != null && fragment.isActive()) {
			// The initial mode comes from the parent search fragment only when it is active;
			// otherwise the field default (list) stays.
			searchMode = fragment.canShowLib();
		}
		sortType = SortSettings.getInstance().getDefaultViewMode();
		sortFlag = SortSettings.getInstance().loadSortFlag(sortType);
		// The first request is not forced, so the update throttle may skip it.
		requestData(false, false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View cachedView = getApp().getViewCache().getCachedView(getCacheKey(), getLayoutId());
		// A view cached under getCacheKey and the layout id is reused; otherwise the layout is
		// inflated.
		View view = cachedView != null ? cachedView : inflater.inflate(getLayoutId(), container, false);
		PullToRefreshListView listView = (PullToRefreshListView) view.findViewById(R.id.list_view);
		view.findViewById(R.id.root);
		setupListView(listView);
		listView.getRefreshableView().setDividerHeight(0);
		this.listView = listView;

		emptyView = (EmptyView) view.findViewById(R.id.list_empty_view);
		loadingView = view.findViewById(R.id.list_loading_view);
		// The loading view stays visible until message 861 or 870 hides it.
		loadingView.setVisibility(View.VISIBLE);

		// 添加header
		int headerLayoutId = getHeaderLayoutId();
		if (headerLayoutId != 0) {
			cachedView = getApp().getViewCache().getCachedView(getCacheKey(), headerLayoutId);
			View headerView = cachedView != null ? cachedView : inflater.inflate(headerLayoutId, null, false);
			if (headerView != null) {
				this.listView.getRefreshableView().addHeaderView(headerView);
				if (headerView instanceof SubTitleListView) {
					((SubTitleListView) headerView).setNestParent(this.listView.getRefreshableView());
				}
				this.headerView = headerView;
			}
		}

		// 添加footer
		int footerLayout = getFooterLayoutId();
		if (footerLayout != 0) {
			cachedView = getApp().getViewCache().getCachedView(getCacheKey(), footerLayout);
			View footerView;
			if (cachedView == null) {
				footerView = inflater.inflate(footerLayout, null, false);
			} else {
				footerView = cachedView;
				// Setting a listener marks a reused cached footer as clickable. Freshly inflated
				// footers get no listener.
				footerView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

					}
				});
			}

			footerText = (TextView) footerView.findViewById(R.id.disk_dir_info);
			this.listView.getRefreshableView().addFooterView(footerView);
			this.footerView = footerView;
		}

		// 增加快速滚动
		fastScrollerPanel = (LibFastScrollerPanel) view.findViewById(R.id.fast_scroller_panel);
		// Connects the fast-scroller panel to the list and the adapter field as it is at this
		// point.
		scrollController = new FastScrollHelper(fastScrollerPanel, this.listView, listAdapter, null, null);
		scrollController.setEnabled(true);

		return view;
	}

	@Override
	public void onDestroy() {
		// Clears the sync callback and detaches the source, so no further results arrive for this
		// fragment.
		super.onDestroy();
		reportSearchExit();
		if (dataSource != null) {
			dataSource.detach();
		}
	}

	@Override
	public void onDestroyView() {
		// Unhooks every listener set in setupListView, plus the adapter. emptyView is nulled, so
		// later code must check isViewDestroyed first.
		super.onDestroyView();
		if (listView != null) {
			listView.setOnItemClickListener(null);
			listView.getRefreshableView().setOnItemLongClickListener(null);
			listView.setOnRefreshListener((PullToRefreshBase.OnRefreshListener2<ListView>) null);
			listView.setOnScrollListener(null);
			listView.setOnLastItemVisibleListener(null);
			listView.setAdapter(null);
		}

		if (emptyView != null) {
			emptyView.setVisibility(View.INVISIBLE);
			emptyView = null;
		}
	}

	@Override
	public boolean onDialogClick(int dialogId, Bundle bundle) {

		// 761 sends a forced raw request; 762 falls back to a forced index request. Both mark the
		// throttle and dismiss the dialog tagged "tag_force_refresh".
		if (dialogId == 761) {
			String libId = Long.toString(getCategoryKey().getKey());
			LogUtils.logInfo(getLogTag(), "Start force refresh, lib id:" + libId);
			getApp().getSyncService().sendRequest(getSearchType(), libId, true, searchCallback);
			getApp().getUpdateThrottle().markUpdated(getSearchType(), libId);
			dismissDialog("tag_force_refresh");
		} else if (dialogId == 762) {
			LogUtils.logInfo(getLogTag(), "Cancel force refresh, start normal refresh.");
			String libId = Long.toString(getCategoryKey().getKey());
			getApp().getSyncService().requestWithIndex(getSearchType(), libId, true, searchCallback, 0);
			getApp().getUpdateThrottle().markUpdated(getSearchType(), libId);
			dismissDialog("tag_force_refresh");
		}

		return super.onDialogClick(dialogId, bundle);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		if (searchMode) {
			return;
		}

		if (listAdapter == null || (int) id < 0 || (int) id >= listAdapter.getCount()) {
			return;
		}

		if (editMode) {
			if (listAdapter instanceof CommonItemListAdapter) {
				CommonItemListAdapter<T> adapter = (CommonItemListAdapter<T>) listAdapter;
				adapter.onItemClicked(view);
			}

			listAdapter.toggleChecked((int) id);
			updateTitleBar(getCheckedItems());

		} else {
			ListItems.CommonItem item = listAdapter.getItem((int) id);

			if (item == null) {
				return;
			}
			openItem((T) item);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

		if (searchMode) {
			return false;
		}

		if (listAdapter == null || (int) id < 0 || (int) id >= listAdapter.getCount()) {
			return false;
		}

		if (!editMode) {
			listAdapter.toggleChecked((int) id);
			setTitleBarEditable();
			LogUtils.logError("SingleFragment", "after requestEnterEdit");
			return true;
		} else {
			return false;
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Not forced, so the throttle decides whether a request is sent. The redraw runs either
		// way.
		requestData(false, false);
		listAdapter.notifyDataSetChanged();
	}

	/**
	 * Each adapter is created once and cached. Switching modes back reuses the earlier instance,
	 * with whatever data and selection it still holds.
	 */
	public ListAdapter2<T> createAdapter() {

		if (searchMode) {
			if (dragAdapter == null) {
				dragAdapter = new CommonItemGridAdapter2<T>(getApp());
				dragAdapter.setItemClickListener(this);
				dragAdapter.setItemLongClickListener(this);
				dragAdapter.setTitleFormatter(this);
				initDragSelect();
			}
			return dragAdapter;
		} else {
			if (normalAdapter == null) {
				normalAdapter = new CommonItemListAdapter<T>(getApp());
				normalAdapter.setPullDownListener(this);
				normalAdapter.setTextFormatter(this);
			}
			return normalAdapter;
		}

	}

	/**
	 * Base category. The key feeds the sync library id, title style, footer text and first-sync
	 * checks.
	 */
	public Category.CategoryKey getCategoryKey() {
		return Category.CategoryKey.OTHER;
	}

	@Override
	public List<Integer> getDisabledOpTypes() {
		if (editMode) {
			// In edit mode, disabled operations come from the menu items built for the current
			// selection.
			return OperationDialog.extractIds(checkedItems);
		} else {
			return super.getDisabledOpTypes();
		}
	}

	/**
	 * Zero or negative counts give an empty string. Otherwise a per-category plural string is
	 * used, and RECENT and unlisted categories share the common text.
	 */
	public String getFooterText(int count) {
		String result;
		if (count > 0) {
			switch (getCategoryKey()) {
				case AUDIO:
					result = getString(R.string.audio_footer_content, count);
					break;
				case PHOTO:
					result = getString(R.string.image_footer_content, count);
					break;
				case DOC:
					result = getString(R.string.doc_footer_content, count);
					break;
				case NOTE:
					result = getString(R.string.note_footer_content, count);
					break;
				case RECENT:
					result = getString(R.string.common_footer_content, count);
					break;
				case VIDEO:
					result = getString(R.string.video_footer_content, count);
					break;
				case FAVORITE:
					result = getString(R.string.favorite_footer_content, count);
					break;
				default:
					result = getString(R.string.common_footer_content, count);
					break;
			}
		} else {
			result = "";
		}

		return result;
	}

	/**
	 * Formats adapter text: with no filter the text is returned unchanged, otherwise the filter's
	 * keyword is highlighted.
	 */
	@Override
	public CharSequence format(String text) {
		SearchFilter filter = searchFilter;
		if (filter == null) {
			return text;
		}

		return SearchGroup.highlightKeywords(text, filter.getKeywords());
	}

	/**
	 * Returning null makes reloadData a no-op beyond clearing, hiding and resetting.
	 */
	public BaseDataSource<T, ? extends Object> createDataSource() {
		return null;
	}

	@Override
	public void startActivity(Intent intent) {
		SearchLibsFragment fragment = getSearchFragment();
		if (fragment != null && fragment.isActive()) {
			fragment.startActivity(intent);
		}
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		SearchLibsFragment fragment = getSearchFragment();
		if (fragment != null && fragment.isActive()) {
			fragment.startActivityForLib(getTitleBarStyle(), intent, requestCode);
		}
	}

	@Override
	public void refreshSelection(int id, boolean clearPrace, List<String> paths) {
		// Non-empty paths are added as keys for the fade, and the flag is set until the next
		// onDataLoaded.
		super.refreshSelection(id, clearPrace, paths);
		if (CollectionUtils.isNotEmpty(paths)) {
			hasNewSelection = true;
			selectedNames.addAll(paths);
		}
	}

	@Override
	public List<ListItems.CommonItem> getCheckedItems() {
		// Returns a fresh LinkedList, so later adapter changes do not alter it. Returns null
		// before any adapter exists.
		return listAdapter != null ? new LinkedList<ListItems.CommonItem>(listAdapter.getCheckedItems()) : null;
	}

	public BaseDataSource.DataSourceListener<T> createDataListener() {
		return new DataListener<T>(this);
	}

	/**
	 * Index 0 is the picture, and indexes 1 and 2 are the two text lines read by updateEmptyView.
	 */
	public int[] getEmptyPictureIds() {
		return new int[] { 0, 0, 0 };
	}

	public int getFooterLayoutId() {
		return R.layout.widget_disk_list_footer_view;
	}

	public int getHeaderLayoutId() {
		return 0;
	}

	public int getLayoutId() {
		return R.layout.widget_single_list_view;
	}

	public SearchLibsFragment getSearchFragment() {
		// Non-null only when the direct parent fragment is a SearchLibsFragment.
		Fragment parent = getParentFragment();
		if (parent instanceof SearchLibsFragment) {
			return (SearchLibsFragment) parent;
		}
		return null;
	}

	public String getLogTag() {
		return "SingleLibFragment";
	}

	/**
	 * Matching is case-insensitive substring. A null item is rejected, and an empty keyword
	 * accepts everything. Audio items from a group or singer source match on the album name when
	 * the group or data type is 0, or on the singer name when it is 1; any other type rejects.
	 * Everything else matches on the item name, so "Rain" matches "summer rain.mp3".
	 */
	public static class SearchFilter<T extends ListItems.CommonItem> extends BaseDataSource.DataFilter<T> {

		public String keyword;
		public BaseDataSource dataSource;


		public SearchFilter(String keyword, BaseDataSource dataSource) {
			this.keyword = keyword;
			this.dataSource = dataSource;
		}


		@Override
		public boolean accept(T item) {
			if (item == null) {
				return false;
			}

			if (TextUtils.isEmpty(keyword)) {
				return true;
			}

			if (item instanceof ListItems.AudioItem && (dataSource instanceof CategoryAudioGroupDataSource || dataSource instanceof CategoryAudioSingerDataSource)) {
				if (dataSource instanceof CategoryAudioGroupDataSource) {
					if (((CategoryAudioGroupDataSource) dataSource).getGroupType() == 0) {
						if (((ListItems.AudioItem) item).audioAlbum.name.toLowerCase().contains(keyword.toLowerCase())) {
							return true;
						}
					}
					if (((CategoryAudioGroupDataSource) dataSource).getGroupType() == 1) {
						if (((ListItems.AudioItem) item).audioSinger.name.toLowerCase().contains(keyword.toLowerCase())) {
							return true;
						}
					}
				} else if (dataSource instanceof CategoryAudioSingerDataSource) {
					if (((CategoryAudioSingerDataSource) dataSource).getDataType() == 0) {
						if (((ListItems.AudioItem) item).audioAlbum.name.toLowerCase().contains(keyword.toLowerCase())) {
							return true;
						}
					}
					if (((CategoryAudioSingerDataSource) dataSource).getDataType() == 1) {
						if (((ListItems.AudioItem) item).audioSinger.name.toLowerCase().contains(keyword.toLowerCase())) {
							return true;
						}
					}
				}
				LogUtils.logError("devuser", "false");
				return false;
			} else if (item.getName().toLowerCase().contains(keyword.toLowerCase())) {
				return true;
			} else {
				return false;
			}
		}

		/**
		 * A one-element list, in the shape SearchGroup.highlightKeywords expects.
		 */
		public ArrayList<String> getKeywords() {
			ArrayList<String> result = new ArrayList<String>();
			result.add(keyword);
			return result;
		}
	}

	/**
	 * Drops results once the fragment is collected or inactive. onError posts 862 at once, plus
	 * 864 with the code and message when userData is Boolean true. onSuccess posts 862 after 1.5
	 * s, and 863 at the same delay when userData is true.
	 */
	public static class SearchCallback extends SyncCallback<String> {
		public WeakReference<SingleLibFragment2> fragmentRef;

		public SearchCallback(SingleLibFragment2 fragment) {
			fragmentRef = new WeakReference<SingleLibFragment2>(fragment);
		}

		@Override
		public void onError(String result, Object userData, int errCode, String message) {
			SingleLibFragment2 fragment = fragmentRef.get();
			if (fragment != null && fragment.isActive()) {
				Message msg = Message.obtain();
				msg.what = 862;
				msg.obj = result;
				fragment.postMessage(msg);
				if (userData != null && (Boolean) userData) {
					msg = Message.obtain();
					msg.what = 864;
					msg.arg1 = errCode;
					msg.obj = message;
					fragment.postMessage(msg);
				}
			}
		}

		@Override
		public void onSuccess(String result, Object userData) {
			SingleLibFragment2 fragment = fragmentRef.get();
			if (fragment != null && fragment.isActive()) {
				if (userData != null && (Boolean) userData) {
					fragment.sendEmptyMessageDelayed2(863, 1500);
				}
				Message msg = Message.obtain();
				msg.what = 862;
				msg.obj = result;
				fragment.postMessageDelayed(msg, 1500);
			}
		}
	}

	/**
	 * Forwards source events as handler messages rather than calling the fragment directly, so
	 * updates run in handleMsg. Both change callbacks post 868 with arg1=1; onItemsChanged passes
	 * no grid entries. Load end sends 861 at once.
	 */
	public static class DataListener<T extends ListItems.CommonItem> implements GridDataSource.GridChangeListener<T> {
		public WeakReference<SingleLibFragment2> fragmentRef;

		public DataListener(SingleLibFragment2 fragment) {
			fragmentRef = new WeakReference<SingleLibFragment2>(fragment);
		}

		@Override
		public void onItemsChanged(List<T> snapshot, List<T> visibleItems) {
			SingleLibFragment2 fragment = fragmentRef.get();
			if (fragment != null) {
				Message msg = Message.obtain();
				msg.what = 868;
				msg.arg1 = 1;
				msg.obj = new List[]{snapshot, visibleItems, null};
				fragment.postMessage(msg);
			}
		}

		@Override
		public void onDataChanged(List<T> snapshot, List<T> visibleItems, List<GridDataSource.GridEntry<T>> grids) {
			SingleLibFragment2 fragment = fragmentRef.get();
			if (fragment != null) {
				Message msg = Message.obtain();
				msg.what = 868;
				msg.arg1 = 1;
				msg.obj = new List[]{snapshot, visibleItems, grids};
				fragment.postMessage(msg);
			}
		}

		@Override
		public void onLoadStart() {
		}

		@Override
		public void onLoadEnd2() {
			SingleLibFragment2 fragment = fragmentRef.get();
			if (fragment != null) {
				fragment.sendEmptyMessageNow(861);
			}
		}
	}

}
