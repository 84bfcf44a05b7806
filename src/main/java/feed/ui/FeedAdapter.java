/*
 * Binds a list of Feed rows, each showing one child view per recent item of that feed. getView
 * picks one of three row layouts from the feed kind. Rows that are not media rows stack children
 * vertically. Media rows lay children out horizontally beside an info line. resolveViewType maps
 * each item to a child type 0 to 6, which drives both createView (pool reuse or inflation) and
 * bindItemView (binding), so the two must agree. Selection state lives in the inherited
 * selectedKeys together with feedsByKey and is applied to every child of a feed at once.
 */
package feed.ui;

import android.app.Activity;
import android.graphics.Outline;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.framework.content.TimelineManager;
import com.qq.qcloud.helper.FileIconHelper;
import com.qq.qcloud.helper.UIHelper2;
import com.qq.qcloud.image.ImageBox;
import com.qq.qcloud.image.ImageSpec;
import com.qq.qcloud.model.recent.Feed;
import com.qq.qcloud.model.recent.RecentCommonItem;
import com.qq.qcloud.model.recent.RecentShareItem;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.utils.DateUtils;
import com.qq.qcloud.utils.FileUtils2;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.MemoryYearHelper;
import com.qq.qcloud.widget.AnimateCheckBox;
import com.qq.qcloud.widget.CircularImage;
import com.qq.qcloud.widget.indefinite.IndefiniteView;
import widget.ViewRecycler;
import app.settings.AppConfig.CalendarDate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import app.filegrid.ListAdapter2;

/**
 * Items, selection keys, edit mode and change notification come from ListAdapter2; this class adds
 * row layout, child views and feed-level selection.
 */
public class FeedAdapter extends ListAdapter2<Feed> {

	/**
	 * Eight placeholder colours for media thumbnails, picked by the feed's position in items so
	 * that neighbouring feeds get different shades.
	 */
	public final static int[] shadowColors = { 0xFFDEE2E9, 0xFFD4DAE5, 0xFFCAD2E2, 0xFFBEC5D5, 0xFFBEC5D5, 0xFFCAD2E2,
			0xFFD4DAE5, 0xFFDEE2E9 };

	public LayoutInflater inflater;
	/**
	 * Shared pool of child views reused across rows; it is built with 7, the same as the number of
	 * child types (0 through 6) that resolveViewType can return.
	 */
	public ViewRecycler viewPool;
	public String showAllItemText;
	/**
	 * When false, pull-down handles stay hidden even outside selection mode.
	 */
	public boolean showPullDown = true;
	public FeedMoreListener moreListener;
	public FeedLongClickListener longClickListener;
	public FeedItemListener itemListener;
	public Activity act;
	// 每天的最后一条动态
	public Set<Feed> dateHeaderFeeds = new HashSet<Feed>();
	/**
	 * Selected feeds keyed by feedId, kept in step with selectedKeys by setFeedChecked, selectAll,
	 * deselectAll, clearAll and setSelectionMode; getSelectedCount reads this map, not
	 * selectedKeys.
	 */
	public HashMap<String, Feed> feedsByKey = new HashMap<String, Feed>();

	
	/**
	 * Receives child-item clicks (onItemMenu, from setItemListeners) and whole-row clicks
	 * (onChildClick, from PositionClickListener).
	 */
	public interface FeedItemListener {

		public void onItemMenu(BaseViewHolder holder, Feed feed, RecentCommonItem recentItem);

		public void onChildClick(View view, int index);
	}

	public interface FeedLongClickListener {
		boolean onFeedLongClick(Feed feed);
	}

	/**
	 * Pull-down handle callbacks: share-link items (type 1) go to onMoreClick, every other item
	 * goes to onFeedAction.
	 */
	public interface FeedMoreListener {
		void onMoreClick(Feed feed, RecentCommonItem recentItem);

		void onFeedAction(Feed feed);
	}

	public FeedAdapter(Activity context) {
		super(context);
		this.inflater = LayoutInflater.from(context);
		this.viewPool = new ViewRecycler(7);
		this.showAllItemText = context.getResources().getString(R.string.feed_show_all_item);
		act = context;
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	/**
	 * Clamps the position instead of failing: with 5 items, position 7 returns item 4 and -2
	 * returns item 0; with no items count-1 is -1, so null is returned.
	 */
	@Override
	public Feed getItem(int position) {
		final int count = this.getCount();

		if (position >= count) {
			position = count - 1;
		} else if (position < 0) {
			position = 0;
		}

		return (position >= 0) && (position < count) ? this.items.get(position) : null;
	}

	public int indexOfFeed(Feed feed) {
		return this.items.indexOf(feed);
	}

	/**
	 * The id is just the position, so ids are not stable when feeds are inserted or removed.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		Feed feed = getItem(position);
		if (feed.isFileFeed()) {
			return 0;
		} else if (feed.isMediaFeed()) {
			return 1;
		} else {
			return 2;
		}
	}

	@Override
	public String getItemKey(Feed feed) {
		return getFeedKey(feed);
	}

	/**
	 * Feeds are identified by feedId for selection, so two Feed objects with the same id count as
	 * one selected entry.
	 */
	public String getFeedKey(Feed feed) {
		return feed.feedId;
	}

	public String formatDate(long time) {
		return DateUtils.formatRelativeDate(time);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		int type = this.getItemViewType(position);
		View view = convertView;
		switch (type) {
		case 0:
			view = bindContainerView(convertView, position);
			view.setOnClickListener(new PositionClickListener(view, position));
			break;
		case 1:
			view = bindMixtureView(convertView, position);
			view.setOnClickListener(new PositionClickListener(view, position));
			break;
		// Row type 2 uses the container row; resolveViewType gives its items the present-all type.
		default:
			view = bindContainerView(convertView, position);
			break;
		}
		view.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (longClickListener != null) {
					return longClickListener.onFeedLongClick(getItem(position));
				} else {
					return false;
				}
			}
		});
		return view;
	}

	/**
	 * Reuses the row, first handing its previous children back to the pool, then adds freshly
	 * bound children for this position, so a recycled row never keeps another feed's items.
	 */
	public final View bindContainerView(View convertView, int position) {
		if (convertView == null) {
			ContainerViewHolder viewHolder = new ContainerViewHolder();
			convertView = inflateContainerView(viewHolder);
		}
		ContainerViewHolder viewHolder = (ContainerViewHolder) convertView.getTag();
		viewHolder.container.setOrientationMode(IndefiniteView.Mode.VERTICAL);
		viewPool.recycleChildren(viewHolder.container);
		// bind顶层容器中的item
		List<View> childViews = createChildViews(position);
		for (View view : childViews) {
			viewHolder.container.addView(view);
		}
		return convertView;
	}

	public final View inflateContainerView(ContainerViewHolder viewHolder) {
		View view = inflater.inflate(R.layout.widget_feed_item_layout, null);
		viewHolder.container = (IndefiniteView) view.findViewById(R.id.container_feed);
		// One-dp padding around the stacked children.
		viewHolder.container.setPadding(UIHelper2.dpToPx(context, 1.0F));
		viewHolder.container.setOrientationMode(IndefiniteView.Mode.VERTICAL);
		view.setTag(viewHolder);
		return view;
	}

	/**
	 * Builds a media row: a header thumb and info line, a horizontal strip of child views, and the
	 * row's own checkbox state.
	 */
	public final View bindMixtureView(View convertView, int position) {
		MixedViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new MixedViewHolder();
			convertView = inflateMixtureView(viewHolder);
		}
		Feed feed = getItem(position);
		viewHolder = (MixedViewHolder) convertView.getTag();
		/* 置日期显示方式 */
		if (feed.isMemory) {
			viewHolder.infoText.setVisibility(View.GONE);
			viewHolder.thumb.setImageResource(R.drawable.ico_calendar_small);
		} else {
			String date = formatDate(feed.time);
			int count = this.getItem(position).getRecentItems().size();
			if (count == 1) {
				RecentCommonItem item = this.getItem(position).getRecentItems().get(0);
				viewHolder.infoText.setText(act.getString(R.string.file_modify_action_size, date, feed.getSubtitle(),
						((ListItems.FileItem) item.getCommonItem()).getSizeText()));
			} else if (count > 1) {
				viewHolder.infoText.setText(act.getString(R.string.file_modify_and_action, date, feed.getSubtitle()));
			}
			viewHolder.infoText.setVisibility(View.VISIBLE);
			// A video header icon is used only for pure-video feeds: 0 images and 3 videos shows
			// the video icon, while 2 images and 1 video shows the image icon.
			if (feed.imageCount == 0 && feed.videoCount > 0) {
				viewHolder.thumb.setImageResource(R.drawable.icon_video);
			} else {
				viewHolder.thumb.setImageResource(R.drawable.icon_image);
			}
		}
		/* bind顶层容器中的item */
		viewHolder.rowsContainer.setOrientationMode(IndefiniteView.Mode.HORIZONTAL);
		viewHolder.rowsContainer.setPadding(UIHelper2.dpToPx(context, 1.0F));
		viewHolder.rowsContainer.setMemoryMode(feed.isMemory);
		viewHolder.rowsContainer.setClickable(false);
		viewPool.recycleChildren(viewHolder.rowsContainer);

		// Every child is clipped to a rectangle with 10-pixel rounded corners; the outline is read
		// from the view's current size, so it follows later layout changes.
		List<View> childViews = createChildViews(position);
		for (View view : childViews) {
			view.setClipToOutline(true);
			view.setOutlineProvider(new ViewOutlineProvider() {
				@Override
				public void getOutline(View view, Outline outline) {
					outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), 10.0F);
				}
			});
			viewHolder.rowsContainer.addView(view);
		}
		// The row-level checkbox reflects whether this feed's key is selected.
		applyItemState(viewHolder, isSelectionMode(), this.isKeySelected(getFeedKey(feed)));
		return convertView;
	}

	public final View inflateMixtureView(MixedViewHolder viewHolder) {
		View vw = inflater.inflate(R.layout.mixtrue_feed_layout, null);
		viewHolder.itemBackground = vw.findViewById(R.id.listview_item_background);
		viewHolder.thumb = (ImageBox) vw.findViewById(R.id.file_img);
		viewHolder.infoText = (TextView) vw.findViewById(R.id.tv_recent_feed_info);
		viewHolder.selectStatus = (AnimateCheckBox) vw.findViewById(R.id.file_select_status);
		// checkBox aliases selectStatus so that applyItemState, which only knows BaseViewHolder,
		// can drive it.
		viewHolder.checkBox = viewHolder.selectStatus;
		viewHolder.rowsContainer = (IndefiniteView) vw.findViewById(R.id.indefinite_view);
		vw.setTag(viewHolder);

		return vw;
	}

	/**
	 * Builds one view per non-null recent item, skipping items whose type gives no view. Each view
	 * is bound with the feed's selection state, so all children of a feed show the same check.
	 */
	public final List<View> createChildViews(int position) {
		List<View> views = new ArrayList<View>();
		Feed feed = getItem(position);
		for (RecentCommonItem item : feed.getRecentItems()) {
			if (item == null) {
				continue;
			}
			View view = createView(item, feed);
			if (view != null) {
				// 绑定view
				bindItemView(view, position, item, isSelectionMode(), this.isKeySelected(getFeedKey(feed)));
				views.add(view);
			}
		}
		return views;
	}

	/**
	 * Takes a pooled view of the resolved type when one is available, otherwise inflates a new
	 * one. A pooled view is returned unbound; createChildViews binds it right after. Unknown types
	 * give null, which createChildViews drops.
	 */
	public View createView(RecentCommonItem item, Feed feed) {
		FileViewHolder viewHolder = new FileViewHolder();
		int type = this.resolveViewType(item, feed);
		View view = viewPool.acquire(type);
		if (view != null) {
			return view;
		} else {
			switch (type) {
			case 0: {
				return inflateDirView(viewHolder);
			}
			case 1: {
				return inflateFileView(viewHolder);

			}
			case 2: {
				return inflatePresentAllView(viewHolder);

			}

			// Media children of types 3 and 4 share the grid layout and differ only in how
			// bindMemoryItem fills them.
			case 3:
			case 4: {
				return inflateGridView(viewHolder);
			}
			// Group items need their own holder type, because bindFriendShareItem casts the tag to
			// GroupViewHolder.
			case 5: {
				GroupViewHolder holder = new GroupViewHolder();
				return inflateGroupView(holder);
			}
			case 6: {
				return inflateShareView(viewHolder);
			}
			default:
				break;
			}
		}
		return null;
	}

	public final View inflateShareView(FileViewHolder viewHolder) {
		View vw = inflater.inflate(R.layout.listview_share_item, null);
		viewHolder.itemBackground = vw.findViewById(R.id.listview_item_background);
		viewHolder.itemView = vw;

		viewHolder.thumb = (ImageBox) vw.findViewById(R.id.share_item_img);
		viewHolder.nameText = (TextView) vw.findViewById(R.id.share_item_name);
		viewHolder.modifyTimeText = (TextView) vw.findViewById(R.id.share_items_info);
		viewHolder.pullDown = vw.findViewById(R.id.layout_pull_down_for_more);
		viewHolder.divider = vw.findViewById(R.id.widget_common_list_view_item_down_divider);
		viewHolder.selectStatus = (AnimateCheckBox) vw.findViewById(R.id.file_select_status);
		viewHolder.checkBox = viewHolder.selectStatus;

		vw.setTag(viewHolder);
		// Besides the holder, each inflated child stores its child type under the root view's own
		// id; here that type is 6.
		vw.setTag(vw.getId(), 6);
		return vw;
	}

	/**
	 * Shows the group logos, a fixed "shared with friends" title and the group description. The
	 * red dot follows groupInfo.hasRedSlot, and the dot is set in both cases because the view may
	 * be reused.
	 */
	public final View bindFriendShareItem(View convertView, Feed feed) {
		List<String> fids = feed.getGroupLogos();
		GroupViewHolder groupviewHolder = (GroupViewHolder) convertView.getTag();
		groupviewHolder.avatar.setImageUrl(fids);
		groupviewHolder.groupName.setText(R.string.share_with_friends_state);
		groupviewHolder.groupDesc.setText(feed.getGroupDesc());
		if (feed.groupInfo.hasRedSlot) {
			groupviewHolder.redDot.setVisibility(View.VISIBLE);
		} else {
			groupviewHolder.redDot.setVisibility(View.GONE);
		}
		return convertView;
	}

	public final View inflateGroupView(GroupViewHolder viewHolder) {
		View vw = inflater.inflate(R.layout.item_group_feed, null);
		viewHolder.itemView = vw;
		viewHolder.itemBackground = vw.findViewById(R.id.listview_item_background);
		viewHolder.avatar = (CircularImage) vw.findViewById(R.id.group_img);
		viewHolder.groupName = (TextView) vw.findViewById(R.id.group_name);
		viewHolder.groupDesc = (TextView) vw.findViewById(R.id.group_desc);
		viewHolder.redDot = vw.findViewById(R.id.group_trend_red_dot);
		viewHolder.dividerView = vw.findViewById(R.id.widget_common_list_view_item_down_divider);
		viewHolder.dividerView.setVisibility(View.GONE);
		vw.setTag(viewHolder);
		vw.setTag(vw.getId(), 5);
		return vw;
	}

	@Override
	public String getLogTag() {
		return "FeedAdapter";
	}

	/**
	 * Child-type table. File feeds: item type 0 gives 0 for a directory or 1 for a file, 4 gives 5
	 * (group), 1 gives 6 (share link), and anything else gives 2 (present-all). Media feeds: item
	 * type 3 gives 3 and anything else gives 4. Other feeds always give 2.
	 */
	public final int resolveViewType(RecentCommonItem item, Feed feed) {
		ListItems.CommonItem commonItem = item.getCommonItem();

		if (feed.isFileFeed()) {
			if (item.type == 0) {
				if (commonItem.isDir()) {
					return 0;
				} else {
					return 1;
				}
			} else if (item.type == 4) {
				return 5;
			} else if (item.type == 1) {
				return 6;
			} else {
				return 2;
			}
		} else if (feed.isMediaFeed()) {
			if (item.type == 3) {
				return 3;
			} else {
				return 4;
			}
		} else {
			return 2;
		}
	}

	public final View inflatePresentAllView(FileViewHolder viewHolder) {
		View vw = inflater.inflate(R.layout.widget_present_all_items_in_feed, null);
		viewHolder.itemView = vw;
		viewHolder.itemBackground = vw.findViewById(R.id.listview_item_background);
		viewHolder.divider = vw.findViewById(R.id.widget_common_list_view_item_down_divider);
		viewHolder.presentAllText = (TextView) vw.findViewById(R.id.present_all_item);
		viewHolder.selectStatus = (AnimateCheckBox) vw.findViewById(R.id.file_select_status);
		viewHolder.checkBox = viewHolder.selectStatus;
		vw.setTag(viewHolder);
		vw.setTag(vw.getId(), 2);
		return vw;
	}

	public final View inflateGridView(FileViewHolder viewHolder) {
		View v = inflater.inflate(R.layout.widget_feed_item_grid_mode, null);
		viewHolder.itemView = v;
		viewHolder.itemBackground = v.findViewById(R.id.listview_item_background);
		viewHolder.thumb = (ImageBox) v.findViewById(R.id.thumb_img);
		viewHolder.durationText = (TextView) v.findViewById(R.id.media_duration);
		viewHolder.playIcon = (ImageBox) v.findViewById(R.id.ico_video_play);
		viewHolder.videoBgView = v.findViewById(R.id.list_grid_item_video_bg);
		viewHolder.bgImage = (ImageView) v.findViewById(R.id.bg_img);
		viewHolder.moreText = (TextView) v.findViewById(R.id.more_text);
		viewHolder.memoryYearText = (TextView) v.findViewById(R.id.memory_year);
		viewHolder.subText = (TextView) v.findViewById(R.id.sub_text);
		viewHolder.recentMemoryView = v.findViewById(R.id.recent_memory);
		v.setTag(viewHolder);
		// The grid layout serves child types 3 and 4 but always records 4.
		v.setTag(v.getId(), 4);
		return v;
	}

	public final View inflateFileView(FileViewHolder viewHolder) {
		View v = inflater.inflate(R.layout.listview_item_file, null);
		viewHolder.itemBackground = v.findViewById(R.id.listview_item_background);
		viewHolder.itemView = v;
		viewHolder.thumb = (ImageBox) v.findViewById(R.id.file_img);
		viewHolder.nameText = (TextView) v.findViewById(R.id.file_name);
		viewHolder.pullDown = v.findViewById(R.id.layout_pull_down_for_more);

		viewHolder.mediaInfoView = v.findViewById(R.id.media_info);
		// Media info starts hidden; updateMediaInfo shows it only for videos and GIFs.
		viewHolder.mediaInfoView.setVisibility(View.INVISIBLE);

		viewHolder.modifyTimeText = (TextView) v.findViewById(R.id.file_modify_time);
		viewHolder.durationText = (TextView) v.findViewById(R.id.media_duration);

		viewHolder.selectStatus = (AnimateCheckBox) v.findViewById(R.id.file_select_status);
		viewHolder.checkBox = viewHolder.selectStatus;
		v.setTag(viewHolder);
		v.setTag(v.getId(), 1);
		return v;
	}

	public final View inflateDirView(FileViewHolder viewHolder) {
		View view;
		view = inflater.inflate(R.layout.listview_item_dir, null);
		viewHolder.itemBackground = view.findViewById(R.id.listview_item_background);
		viewHolder.itemView = view;
		viewHolder.thumb = (ImageBox) view.findViewById(R.id.dir_img);
		viewHolder.nameText = (TextView) view.findViewById(R.id.dir_name);
		viewHolder.pullDown = view.findViewById(R.id.layout_pull_down_for_more);
		viewHolder.modifyTimeText = (TextView) view.findViewById(R.id.dir_path);
		// In the directory layout, modifyTimeText points at the path view and is forced visible to
		// carry date and subtitle.
		viewHolder.modifyTimeText.setVisibility(View.VISIBLE);
		viewHolder.selectStatus = (AnimateCheckBox) view.findViewById(R.id.file_select_status);
		viewHolder.checkBox = viewHolder.selectStatus;
		view.setTag(viewHolder);
		view.setTag(view.getId(), 0);
		return view;
	}

	/**
	 * The handle is hidden during selection and otherwise follows showPullDown. Its click listener
	 * replaces the one set in setItemListeners, because every bind method calls this afterwards.
	 * moreListener must be set before a handle can be clicked.
	 */
	public void bindPullDown(boolean isSelecting, View pullDown, final Feed feed, final RecentCommonItem item) {
		if (isSelecting) {
			pullDown.setVisibility(View.GONE);
		} else {
			if (this.showPullDown) {
				pullDown.setVisibility(View.VISIBLE);
			} else {
				pullDown.setVisibility(View.GONE);
			}
		}
		pullDown.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Log.d("CommonItemListAdapter", "pull down onCLick");
				if (item.type == 1) {
					moreListener.onMoreClick(feed, item);
				} else {
					moreListener.onFeedAction(feed);
				}
			}
		});
	}

	public void bindItemView(final View view, int position, final RecentCommonItem item, boolean selecting,
			boolean checked) {
		// Icon resources are filled before dispatch so that loadThumbnail can use iconRes as
		// placeholder and fallback.
		if ((view == null) || (item == null) || (position < 0)) {
			return;
		}

		Feed feed = getItem(position);

		ListItems.CommonItem commonItem = item.getCommonItem();
		if (commonItem != null) {
			commonItem.iconRes = FileIconHelper.getInstance().getSmallIconForItem(commonItem);
		}
		// The same resolveViewType call as in createView, so the view's layout matches the binder
		// chosen here.
		final int type = this.resolveViewType(item, feed);
		LogUtils.logVerbose("FeedAdapter", "viewType: " + type);

		// bind view
		switch (type) {
		// dir
		case 0:
			bindDirItem(view, feed, item, selecting, checked);
			break;
		// file
		case 1:
			bindFileItem(view, feed, item, selecting, checked);
			break;
		case 2:
			bindPresentAllItem(view, feed, item, selecting, checked);
			break;
		case 3:
		case 4:
			bindMemoryItem(view, feed, item, selecting, checked);
			break;
		case 5:
			bindFriendShareItem(view, feed);
			break;
		case 6:
			bindShareLinkItem(view, feed, item, selecting, checked);
			break;
		default:
			break;
		}

	}

	/**
	 * Binds only RecentShareItem content; for other items the holder keeps its previous text and
	 * only selection and pull-down state are refreshed. An empty share name leaves the name text
	 * as it was.
	 */
	public final void bindShareLinkItem(View convertView, Feed feed, final RecentCommonItem item, boolean isSelecting,
			boolean checked) {
		FileViewHolder viewHolder = (FileViewHolder) convertView.getTag();
		if (viewHolder == null) {
			return;
		}
		if (item instanceof RecentShareItem) {
			RecentShareItem sourceItem = (RecentShareItem) item;
			if (viewHolder.nameText != null) {
				if (TextUtils.isEmpty(sourceItem.shareName)) {
					// nothing
				} else {
					viewHolder.nameText.setText(sourceItem.shareName);
				}
			}
			String date = formatDate(feed.time);
			if (viewHolder.modifyTimeText != null) {
				viewHolder.modifyTimeText.setText(act.getString(R.string.file_modify_and_action, date, feed.getSubtitle()));
			}
			viewHolder.thumb.setImageResource(R.drawable.icon_link);
			setItemListeners(viewHolder, feed, item);
		}
		applyItemState(viewHolder, isSelecting, checked);
		bindPullDown(isSelecting, viewHolder.pullDown, feed, item);
	}

	/**
	 * Directory rows show the directory name, then date and feed subtitle, then the small-icon
	 * thumbnail; listeners are set before pull-down so bindPullDown has the final say on the
	 * handle.
	 */
	public final void bindDirItem(View convertView, Feed feed, final RecentCommonItem item, boolean selectMode,
			boolean isSelected) {
		FileViewHolder viewHolder = (FileViewHolder) convertView.getTag();

		ListItems.CommonItem cItem = item.getCommonItem();
		viewHolder.nameText.setText(cItem.getName());
		/*
		 * 文件夹名称,修改时间
		 */
		String date = formatDate(feed.time);
		String action = feed.getSubtitle();
		viewHolder.modifyTimeText.setText(act.getString(R.string.file_modify_and_action, date, action));

		setItemListeners(viewHolder, feed, item);
		loadThumbnail(cItem, viewHolder.thumb, feed);
		applyItemState(viewHolder, selectMode, isSelected);
		bindPullDown(selectMode, viewHolder.pullDown, feed, item);
	}

	/**
	 * Row-level click that reports the row view and the position captured when getView bound it.
	 */
	public class PositionClickListener implements View.OnClickListener {

		public View view;
		public int position;

		public PositionClickListener(View view, int position) {
			this.view = view;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			if (itemListener != null) {
				itemListener.onChildClick(this.view, position);
			}
		}
	}

	/**
	 * Long-click reports the feed and a plain click reports holder, feed and item. A non-null
	 * handle also gets a pull-down listener, although bindPullDown later sets its own.
	 */
	public final void setItemListeners(final FileViewHolder viewHolder, final Feed feed, final RecentCommonItem item) {
		viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (longClickListener != null) {
					return longClickListener.onFeedLongClick(feed);
				} else {
					return false;
				}
			}
		});

		viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemListener != null) {
					itemListener.onItemMenu(viewHolder, feed, item);
				}
			}
		});

		if (viewHolder.pullDown != null) {
			viewHolder.pullDown.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (item.type == 1) {
						moreListener.onMoreClick(feed, item);
					} else {
						moreListener.onFeedAction(feed);
					}
				}
			});
		}
	}

	/**
	 * Notes show only date and subtitle; every other item is cast to FileItem to add its size
	 * text. A null common item leaves text and thumbnail untouched but still refreshes selection
	 * state.
	 */
	public final void bindFileItem(View convertView, Feed feed, RecentCommonItem item, boolean selectMode, boolean isSelected) {
		FileViewHolder viewHolder = (FileViewHolder) convertView.getTag();

		ListItems.CommonItem cItem = item.getCommonItem();
		if (cItem != null) {
			viewHolder.nameText.setText(cItem.getName());

			/* 文件名称,修改时间，文件大小 */
			String date = formatDate(feed.time);
			if (cItem.isNote()) {
				viewHolder.modifyTimeText.setText(act.getString(R.string.file_modify_and_action, date, feed.getSubtitle()));
			} else {
				viewHolder.modifyTimeText.setText(act.getString(R.string.file_modify_action_size, date, feed.getSubtitle(),
						((ListItems.FileItem) cItem).getSizeText()));
			}

			updateMediaInfo(feed, cItem, viewHolder);
			setItemListeners(viewHolder, feed, item);
			loadThumbnail(cItem, viewHolder.thumb, feed);
		}
		applyItemState(viewHolder, selectMode, isSelected);
		bindPullDown(selectMode, viewHolder.pullDown, feed, item);
	}

	/**
	 * Shows "<show all text> (N)" with the feed's unread count, e.g. "(3)" for 3 unread; with no
	 * unread items the whole child is hidden. Only the checkbox is updated, not the background.
	 */
	public final void bindPresentAllItem(View convertView, Feed feed, RecentCommonItem item, boolean selectMode, boolean isSelected) {
		FileViewHolder viewHolder = (FileViewHolder) convertView.getTag();
		if (feed.getUnreadCount() > 0) {
			StringBuilder sb = new StringBuilder();
			sb.append(showAllItemText).append(" (").append(feed.getUnreadCount()).append(")");
			viewHolder.presentAllText.setText(sb);
			viewHolder.itemView.setVisibility(View.VISIBLE);
		} else {
			viewHolder.itemView.setVisibility(View.GONE);
		}
		setCheckBoxState(viewHolder.checkBox, selectMode, isSelected);
	}

	/**
	 * Fills a grid child. No selection state is applied here, so grid children carry no checkbox
	 * handling.
	 */
	public final void bindMemoryItem(View convertView, Feed entry, RecentCommonItem item, boolean selectMode,
			boolean isSelected) {
		FileViewHolder viewHolder = (FileViewHolder) convertView.getTag();
		// Memory feeds on a festival day take the festival's name as title, other memory feeds a
		// month-day title. The merged-entry count is set on memoryYearText even though that view
		// is hidden just below.
		if (entry.isMemory) {
			long date = entry.time;
			CalendarDate checkList = CalendarDate.fromMillis((date));
			int count = MemoryYearHelper.getFestivalType(checkList);
			// getFestivalType returns 0 when the date is not a festival.
			boolean isMemoryYear = count != 0;
			String title = isMemoryYear ? MemoryYearHelper.getFestivalTitle(count) : TimelineManager.formatMonthDay(entry.memoryDate, true);
			viewHolder.subText.setText(title);
			int memoryYearText = TimelineManager.getInstance().getMergedEntries(isMemoryYear, count, entry.memoryDate).size();
			viewHolder.memoryYearText.setText(act.getString(R.string.memory_year, memoryYearText));
			viewHolder.subText.getPaint().setFakeBoldText(true);
			viewHolder.moreText.setVisibility(View.GONE);
			viewHolder.memoryYearText.setVisibility(View.GONE);
			viewHolder.subText.setVisibility(View.VISIBLE);
			viewHolder.recentMemoryView.setVisibility(View.VISIBLE);
			viewHolder.bgImage.setVisibility(View.VISIBLE);
		} else {
			// Non-memory grid children start with all overlays hidden. Only an item of type 3 can
			// show the "more" overlay, and only when the feed has more than one unread entry: 5
			// unread shows it with 5, while 1 unread keeps it hidden.
			viewHolder.moreText.setVisibility(View.GONE);
			viewHolder.memoryYearText.setVisibility(View.GONE);

			viewHolder.subText.setVisibility(View.GONE);
			viewHolder.recentMemoryView.setVisibility(View.GONE);
			viewHolder.bgImage.setVisibility(View.GONE);
			if (item.type == 3) {
				int count = entry.getUnreadCount();
				if (count > 1) {
					viewHolder.bgImage.setVisibility(View.VISIBLE);
					viewHolder.moreText.setVisibility(View.VISIBLE);
					viewHolder.moreText.setText(String.format(VelneliaApplication
							.getInstance().getString(R.string.recent_more_feed_count), count));
				} else {
					viewHolder.bgImage.setVisibility(View.GONE);
					viewHolder.moreText.setVisibility(View.GONE);
				}

			}
		}
		this.setItemListeners(viewHolder, entry, item);
		updateMediaInfo(entry, item.getCommonItem(), viewHolder);
		loadThumbnail(item.getCommonItem(), viewHolder.thumb, entry);
	}

	/**
	 * Placeholder choice depends on feed kind: file feeds use the item's small icon, media feeds a
	 * shadow colour chosen by position modulo 8 (position 10 gives colour 2). Images and videos
	 * then load at LARGE size, notes get a note or voice-recording icon, and anything else is
	 * drawn from the item.
	 */
	public final void loadThumbnail(ListItems.CommonItem cItem, ImageBox avatar, Feed feed) {
		int index = items.indexOf(feed);
		if (cItem == null || avatar == null) {
			return;
		}
		int defaultIcon = cItem.iconRes;
		ColorDrawable pls = new ColorDrawable(shadowColors[index % shadowColors.length]);
		if (feed.isFileFeed()) {
			avatar.setPlaceholderRes(defaultIcon).setFallbackRes(defaultIcon);
		} else if (feed.isMediaFeed()) {
			avatar.setPlaceholder(pls).setFallback(pls);
		}
		if (cItem.isImage() || cItem.isVideo()) {
			avatar.loadItem(cItem, ImageSpec.LARGE);
		} else if (cItem.isNote()) {
			int rId = R.drawable.icon_note;
			if (cItem instanceof ListItems.NoteItem) {
				ListItems.NoteItem noteItem = (ListItems.NoteItem) cItem;
				if (noteItem.isVoiceNote()) {
					rId = R.drawable.icon_rec;
				}
			}
			avatar.setImageResource(rId);
		} else {
			avatar.setImageItem(cItem);
		}
	}

	/**
	 * Returns the adapter's live list, not a copy; changing it needs a notifyDataSetChanged.
	 */
	public List<Feed> getFeeds() {
		return this.items;
	}

	public void setMoreListener(FeedMoreListener moreListener) {
		this.moreListener = moreListener;
	}

	public void setLongClickListener(FeedLongClickListener longClickListener) {
		this.longClickListener = longClickListener;
	}

	public void setItemListener(FeedItemListener itemListener) {
		this.itemListener = itemListener;
	}

	/**
	 * In selection mode, a checked item gets a gray background and an unchecked one white; with no
	 * checkbox the background is left alone. Outside selection the background is reset to white
	 * and the checkbox hidden.
	 */
	public void applyItemState(BaseViewHolder holder, boolean selecting, boolean isSelected) {
		if (selecting) {
			if (holder.checkBox != null) {
				holder.checkBox.setVisibility(View.VISIBLE);
				if (isSelected) {
					holder.checkBox.check();
					if (holder.itemBackground != null) {
						holder.itemBackground.setBackgroundResource(R.color.listview_tool_middle_gray);
					}
				} else {
					holder.checkBox.uncheck();
					if (holder.itemBackground != null) {
						holder.itemBackground.setBackgroundResource(R.color.white);
					}
				}
			}
		} else {
			if (holder.itemBackground != null) {
				holder.itemBackground.setBackgroundResource(R.color.white);
			}

			if (holder.checkBox != null) {
				holder.checkBox.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Flips only the visible checkbox, animating when it becomes checked; selectedKeys and
	 * feedsByKey are untouched, so callers also need setFeedChecked.
	 */
	public void toggleItemCheck(View v) {
		BaseViewHolder holder = (BaseViewHolder) v.getTag();
		if (holder == null) {
			return;
		}
		if (holder.checkBox == null) {
			return;
		}
		if (holder.checkBox.isChecked()) {
			holder.checkBox.uncheck();
		} else {
			holder.checkBox.checkAnimated();
		}
	}

	public void toggleBaseCheck(BaseViewHolder holder) {
		if (holder == null) {
			return;
		}
		if (holder.checkBox == null) {
			return;
		}
		if (holder.checkBox.isChecked()) {
			holder.checkBox.uncheck();
		} else {
			holder.checkBox.checkAnimated();
		}
	}

	/**
	 * Marks the last feed of each run of feeds sharing a day index, plus the final feed. Day
	 * indexes are computed once and cached on the feed when not yet positive. Example for days
	 * A,A,B,C,C: the B at j=2 marks item 1, the C at j=3 marks item 2, and the end marks item 4.
	 * Runs must be adjacent; a day that reappears later gets a second marker.
	 */
	public final void computeDateHeaders() {
		dateHeaderFeeds.clear();
		Feed fLast = null;
		for (int j = 0; j < items.size(); j++) {
			Feed feed = items.get(j);
			if (feed.dayIndex <= 0) {
				long dayIndex = DateUtils.toChinaDayIndex(feed.time);
				feed.dayIndex = dayIndex;
			}
			if (fLast == null) {
				fLast = feed;
			}
			if (feed.dayIndex != fLast.dayIndex) {
				this.dateHeaderFeeds.add(fLast);
			}
			if (j == items.size() - 1) {
				dateHeaderFeeds.add(feed);
			}

			fLast = feed;
		}
	}

	/**
	 * A null or empty list leaves the adapter empty; date headers are rebuilt before notifying so
	 * rebinding sees them.
	 */
	public void setFeeds(List<Feed> feeds) {
		items.clear();
		if (CollectionUtils.isNotEmpty(feeds)) {
			this.items.addAll(feeds);
		}
		computeDateHeaders();
		notifyDataSetChanged();
	}

	public int countUnread() {
		int count = 0;
		if (!CollectionUtils.isNotEmpty(items)) {
			return count;
		}
		for (Feed feed : items) {
			if (!feed.isRead()) {
				++count;
			}
		}
		return count;
	}

	/**
	 * checkBox is the common handle used by applyItemState, toggleItemCheck and toggleBaseCheck;
	 * subclasses with a selectStatus field point it at the same view.
	 */
	public abstract static class BaseViewHolder {
		public View itemBackground;
		public AnimateCheckBox checkBox;

		public ImageBox thumb = null;
	}

	public static class FileViewHolder extends BaseViewHolder {
		public TextView nameText;
		public TextView durationText;
		public TextView modifyTimeText;
		public View pullDown;
		public View divider;
		public View mediaInfoView;
		public View itemView;
		public ImageBox playIcon;
		public View videoBgView;
		public TextView presentAllText;
		public TextView moreText;
		public TextView memoryYearText;
		public TextView subText;
		public View recentMemoryView;
		public ImageView bgImage;
		public AnimateCheckBox selectStatus;
	}

	public class ContainerViewHolder extends BaseViewHolder {
		public IndefiniteView container;
	}

	public class GroupViewHolder extends BaseViewHolder {
		public CircularImage avatar;
		public TextView groupName;
		public TextView groupDesc;
		public View redDot;
		public View itemView;
		public View dividerView;
	}

	public class MixedViewHolder extends BaseViewHolder {
		public AnimateCheckBox selectStatus;
		public TextView infoText;
		public IndefiniteView rowsContainer;
	}

	/**
	 * A fresh list in the map's iteration order, not the feed order of items.
	 */
	public List<Feed> getSelectedFeeds() {
		return new LinkedList<Feed>(feedsByKey.values());
	}

	@Override
	public void setSelectionMode(boolean select) {
		if (!select) {
			selectedKeys.clear();
			feedsByKey.clear();
		}
		editMode = select;
		notifyDataSetChanged();
	}

	@Override
	public int getSelectedCount() {
		return feedsByKey.size();
	}

	@Override
	public void selectAll() {
		// Works only in edit mode. The flag passed on is computed before the sets are refilled and
		// is true when the selected count differed from getTotalCount. Null feeds are skipped, and
		// feeds sharing a feedId collapse to one entry.
		if (editMode) {
			boolean isLessSelected = getTotalCount() != this.getSelectedCount();
			selectedKeys.clear();
			feedsByKey.clear();
			for (Feed feed : items) {
				if (feed != null) {
					selectedKeys.add(getFeedKey(feed));
					feedsByKey.put(getFeedKey(feed), feed);
				}
			}
			notifySelectionChanged(isLessSelected);
		}
	}

	@Override
	public void deselectAll() {
		// Reports whether anything was selected before clearing.
		boolean largerThanZero = this.getSelectedCount() > 0;
		selectedKeys.clear();
		feedsByKey.clear();
		notifySelectionChanged(largerThanZero);
	}

	/**
	 * Returns true only when the state actually changed, e.g. checking an already selected key
	 * returns false. It changes no view and sends no notification; callers redraw themselves.
	 */
	public boolean setFeedChecked(Feed feed, boolean checked) {
		if (feed == null) {
			return false;
		}
		String key = getFeedKey(feed);
		if (checked) {
			if (isKeySelected(key)) {
				return false;
			}
			feedsByKey.put(key, feed);
			selectedKeys.add(key);
		} else {
			if (!isKeySelected(key)) {
				return false;
			}
			selectedKeys.remove(key);
			feedsByKey.remove(key);
		}
		return true;
	}

	@Override
	public void clearAll() {
		selectedKeys.clear();
		feedsByKey.clear();
		items.clear();
		this.notifyDataSetChanged();
	}

	/**
	 * Same visibility rules as applyItemState, but the background is never touched.
	 */
	public void setCheckBoxState(AnimateCheckBox checkBox, boolean selecting, boolean isSelected) {
		if (selecting) {
			if (checkBox != null) {
				checkBox.setVisibility(View.VISIBLE);
				if (isSelected) {
					checkBox.check();
				} else {
					checkBox.uncheck();
				}
			}
		} else {
			if (checkBox != null) {
				checkBox.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * A video outside a memory feed shows its duration, or an "unknown duration" text when the
	 * duration is empty. A GIF image shows a GIF label instead. All other items hide the overlay.
	 * The play icon is always hidden. durationText must be non-null; the file and grid layouts,
	 * which this is called for, set it.
	 */
	public final void updateMediaInfo(Feed entry, ListItems.CommonItem item, FileViewHolder itemViewHolder) {
		if (item != null) {
			if (item.isVideo() && !entry.isMemory) {
				if (itemViewHolder.mediaInfoView != null) {
					itemViewHolder.mediaInfoView.setVisibility(View.VISIBLE);
				}
				itemViewHolder.durationText.setVisibility(View.VISIBLE);
				if (itemViewHolder.videoBgView != null) {
					itemViewHolder.videoBgView.setVisibility(View.VISIBLE);
				}
				final String duration = ((ListItems.VideoItem) item).getDurationText();
				if (TextUtils.isEmpty(duration)) {
					itemViewHolder.durationText.setText(R.string.unknown_video_duration);
				} else {
					itemViewHolder.durationText.setText(duration);
				}
				if (itemViewHolder.playIcon != null) {
					itemViewHolder.playIcon.setVisibility(View.INVISIBLE);
				}
			} else if (item.isImage() && FileUtils2.isGif(item.getName())) {
				if (itemViewHolder.mediaInfoView != null) {
					itemViewHolder.mediaInfoView.setVisibility(View.VISIBLE);
				}
				itemViewHolder.durationText.setVisibility(View.VISIBLE);
				if (itemViewHolder.videoBgView != null) {
					itemViewHolder.videoBgView.setVisibility(View.VISIBLE);
				}
				itemViewHolder.durationText.setText(R.string.gif_fileext);

				if (itemViewHolder.playIcon != null) {
					itemViewHolder.playIcon.setVisibility(View.INVISIBLE);
				}
			} else {
				if (itemViewHolder.mediaInfoView != null) {
					itemViewHolder.mediaInfoView.setVisibility(View.INVISIBLE);
				}
				itemViewHolder.durationText.setVisibility(View.INVISIBLE);
				if (itemViewHolder.videoBgView != null) {
					itemViewHolder.videoBgView.setVisibility(View.INVISIBLE);
				}
				if (itemViewHolder.playIcon != null) {
					itemViewHolder.playIcon.setVisibility(View.INVISIBLE);
				}
			}
		}
	}
}
