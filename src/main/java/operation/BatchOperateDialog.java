/*
 * Builds the operation menus for a dialog over one or more selected list items, then reports and
 * forwards the operation the user picks. The static builders (createMenuItems,
 * createMenuItemsWithFlag, createBatchMenuItems) return pairs of an unlabelled OperationItem and a
 * Boolean flag, so they can be used without a dialog instance. The instance builders return
 * labelled OperationItem lists for the dialog itself. getItems is the entry point: an empty
 * selection dismisses the dialog with a toast. Otherwise it binds a title, uses buildSingleMenu
 * for one item or buildMultiMenu for several, inserts a copy entry after move, and filters the
 * result by menuOps. In team mode (VelneliaApplication.isTeamMode) the builders switch to variants
 * gated by FileItemChecks permission tests. On a click, onBeforeItemClick reports the id and
 * onAfterItemClick hands the selection and id to the listener.
 */
package operation;

import android.content.Context;
import android.util.Log;
import android.util.Pair;
import android.view.View;

import app.recent.listener.CommonItemListener;
import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.btdownload.BtDownloadState;
import com.qq.qcloud.print.PrintHelper;
import com.qq.qcloud.report.ReportDispatcher;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.utils.FileUtils2;
import com.qq.qcloud.utils.ListItemUtils;
import com.qq.qcloud.utils.PreferenceUtil;
import com.qq.qcloud.utils.ToastUtils;
import com.qq.qcloud.widget.TopToast;
import team.FileItemChecks;

import java.util.ArrayList;
import java.util.List;

/**
 * A dialog showing operation items for single/multi file selection
 * 弹出操作菜单框
 */
public class BatchOperateDialog extends ListOperationDialog {
	/**
	 * The selection every menu is built from. The constructor fills it with a new list holding the
	 * caller's elements, so later adds or removes on the caller's list do not reach the dialog.
	 * getItems, the builders and onAfterItemClick all read this field.
	 */
	public List<ListItems.CommonItem> items;
	/**
	 * Receives the whole selection and the chosen operation id in onAfterItemClick. It may be
	 * null, in which case clicks are reported but not forwarded.
	 */
	public CommonItemListener listener;

	public BatchOperateDialog(Context context, CommonItemListener listener, List<ListItems.CommonItem> items) {
		super(context);
		this.listener = listener;

		// The field is always assigned a fresh list, so items is non-null after construction even
		// when the argument is null. An empty selection is left for getItems to handle with a
		// dismiss and an error toast.
		this.items = new ArrayList<ListItems.CommonItem>();

		if (CollectionUtils.isNotEmpty(items)) {
			this.items.addAll(items);
		} else {
			// Null or empty input is only logged; the dialog is still constructed.
			Log.e("BatchOperateDialog", "items size = 0");
		}

	}

	/**
	 * Static builder for callers that need (OperationItem, flag) pairs; every entry is created
	 * with an empty label. Each flag is computed from the selection size and content, so null or
	 * empty input still yields entries. In the general branch all four of those flags are then
	 * false.
	 */
	public static List<Pair<OperationItem, Boolean>> createMenuItems(List<ListItems.CommonItem> items) {
		// 团队空间
		if (items != null && !items.isEmpty() && VelneliaApplication.getInstance().isTeamMode()) {
			return createBatchMenuItems(items);
		}

		List<Pair<OperationItem, Boolean>> ls = new ArrayList<Pair<OperationItem, Boolean>>();

		boolean isAny = false;
		boolean isDownUnEnable = false; //正在下载的不可用

		// isAny is simply size > 0. For example, null gives size 0 and isAny false, which flags
		// every general-branch entry false.
		int size = items == null ? 0 : items.size();
		if (size > 0) {
			isAny = true;
		} else {
			isAny = false;
		}

		// allKind6 is consulted only for a non-empty list. The first element is then cast to
		// NoteItem, and its recycled flag alone decides the menu for the whole selection.
		if (isAny && ListItemUtils.allKind6(items)) {
			ListItems.NoteItem firstItem = (ListItems.NoteItem) items.get(0);
			// Recycled branch: only the two entries with ids 10 and 31 are added, both flagged
			// true.
			if (firstItem.recycled) {
				OperationItem item2 = new OperationItem(10,
						R.drawable.tabbar_ic_reduction, "");
				ls.add(Pair.create(item2, true));

				// 彻底删除
				item2 = new OperationItem(31,
						R.drawable.tabbar_ic_dele, "");
				ls.add(Pair.create(item2, true));
			} else {
				// 分享
				OperationItem item2 = new OperationItem(0,
						R.drawable.tabbar_ic_share, "");
				ls.add(Pair.create(item2, true));

				// 移动
				item2 = new OperationItem(13,
						R.drawable.more_ic_move, "");
				ls.add(Pair.create(item2, true));

				// 收藏
				boolean isOne = size == 1;
				int icon = (isOne && firstItem.favorite) ? R.drawable.more_ic_fav_cancel
						: R.drawable.more_ic_fav;
				item2 = new OperationItem(2, icon, "");
				ls.add(Pair.create(item2, isOne));

				// 删除
				item2 = new OperationItem(32,
						R.drawable.tabbar_ic_dele, "");
				ls.add(Pair.create(item2, true));
			}
		} else {
			// 分享
			OperationItem item1 = new OperationItem(0,
					R.drawable.tabbar_ic_share, "");
			ls.add(Pair.create(item1, isAny));

			// 下载
			boolean containFile = ListItemUtils.containsKind7(items);
			boolean containPath = !containFile && ListItemUtils.containsKind6(
					items);
			boolean containDir = !containFile && !containPath && ListItemUtils.containsKind9(items);

			isDownUnEnable = containPath || containDir;
			boolean isDown = false;
			// allDownloaded is skipped when download is blocked, so isDown stays false and the
			// plain download icon is used.
			if (!isDownUnEnable) {
				isDown = ListItemUtils.allDownloaded(items);
			}

			int icon = R.drawable.tabbar_ic_download;
			if (!isDownUnEnable && isDown) {
				icon = R.drawable.tabbar_ic_downloaded;
			} else {
				icon = R.drawable.tabbar_ic_download;
			}

			item1 = new OperationItem(1, icon, "");
			ls.add(Pair.create(item1, isAny && !isDownUnEnable));

			// 删除
			item1 = new OperationItem(32,
					R.drawable.tabbar_ic_dele, "");
			ls.add(Pair.create(item1, isAny));

			// 更多
			item1 = new OperationItem(18,
					R.drawable.tabbar_ic_more, "");
			ls.add(Pair.create(item1, isAny));
		}

		return ls;
	}

	/**
	 * Variant for note lists. A non-empty list that is not all Kind6 goes straight to
	 * createMenuItems; null, empty or all-Kind6 lists are built here with the two-argument
	 * OperationItem constructor. isRecyleItem forces the recycled menu even for an empty list, and
	 * there both entries are flagged false.
	 */
	public static List<Pair<OperationItem, Boolean>> createMenuItemsWithFlag(
			List<ListItems.CommonItem> items, boolean isRecyleItem) {
		if (items != null && items.size() > 0 && !ListItemUtils.allKind6(items)) {
			return createMenuItems(items);
		}

		List<Pair<OperationItem, Boolean>> ls = new ArrayList<Pair<OperationItem, Boolean>>();

		boolean isAny = false;

		int size = 0;
		if (items == null) {
			size = 0;
		} else {
			size = items.size();
		}
		// firstItem stays null for an empty list. Every later read of it is guarded by isAny or
		// isOne, which short-circuit before firstItem is touched.
		ListItems.NoteItem firstItem = size > 0 ? (ListItems.NoteItem) items.get(0) : null;
		if (size > 0) {
			isAny = true;
		} else {
			isAny = false;
		}

		// Example: isRecyleItem false with one non-recycled note gives share, move, favorite (flag
		// true) and delete, in that order.
		if (isRecyleItem || (isAny && firstItem.recycled)) {
			OperationItem item2 = new OperationItem(
					10, R.drawable.tabbar_ic_reduction);
			ls.add(Pair.create(item2, isAny));

			// 彻底删除
			item2 = new OperationItem(31,
					R.drawable.tabbar_ic_dele);
			ls.add(Pair.create(item2, isAny));
		} else {
			// 分享
			OperationItem item1 = new OperationItem(0,
					R.drawable.tabbar_ic_share);
			ls.add(Pair.create(item1, isAny));

			// 移动
			item1 = new OperationItem(13,
					R.drawable.more_ic_move);
			ls.add(Pair.create(item1, isAny));

			// isOne is false for an empty list, so the favorite check below never reads firstItem
			// when it is null.
			boolean isOne = (size == 1) ? true : false;
			int icon = (isOne && firstItem.favorite) ? R.drawable.more_ic_fav_cancel
					: R.drawable.more_ic_fav;
			item1 = new OperationItem(2,
					icon);
			ls.add(Pair.create(item1, isOne));

			// 删除
			item1 = new OperationItem(32,
					R.drawable.tabbar_ic_dele);
			ls.add(Pair.create(item1, isAny));
		}

		return ls;
	}

	/**
	 * 构建菜单（团队空间)
	 * 
	 * @param items
	 */
	public static List<Pair<OperationItem, Boolean>> createBatchMenuItems(
			List<ListItems.CommonItem> items) {
		// Team-space pairs: always four entries in fixed order (share, download, delete, more).
		// Each is flagged by size > 0 plus a FileItemChecks permission test, so an empty list
		// yields four false flags.
		List<Pair<OperationItem, Boolean>> ls = new ArrayList<Pair<OperationItem, Boolean>>();

		int size = items == null ? 0 : items.size();

		// 分享 有可分享的
		OperationItem item1 = new OperationItem(0,
				R.drawable.tabbar_ic_share, "");
		ls.add(Pair.create(item1, size > 0 && FileItemChecks.hasShareable(items)));

		// 下载
		boolean containFile = ListItemUtils.containsKind7(items);

		// Download is blocked whenever any Kind7 item is present. allDownloaded is then skipped
		// and the plain icon is used.
		boolean isDown = false;
		if (!containFile) {
			isDown = ListItemUtils.allDownloaded(items); // 是否已下载
		}
		int icon = R.drawable.tabbar_ic_download;
		if (!containFile && isDown) {
			icon = R.drawable.tabbar_ic_downloaded;
		} else {
			icon = R.drawable.tabbar_ic_download;
		}
		item1 = new OperationItem(1, icon, "");
		ls.add(Pair.create(item1, size > 0 && !containFile
				&& FileItemChecks.canDownloadItems(items)));

		// 删除 有可删除的
		item1 = new OperationItem(32,
				R.drawable.tabbar_ic_dele, "");
		ls.add(Pair.create(item1, size > 0 && FileItemChecks.canDeleteItems(items)));

		// 更多 有可见的更多操作(移动,重命名)
		item1 = new OperationItem(
				18,
				R.drawable.tabbar_ic_more,
				"");
		// The more entry is flagged when more-actions, move, or (for exactly one item) rename are
		// allowed. items.get(0) is reached only after both size > 0 and size == 1 have passed.
		ls.add(Pair.create(item1, size > 0
				&& (FileItemChecks.hasMoreActions(items)
						|| FileItemChecks.canMoveItems(items)
						|| (size == 1 && FileItemChecks.canRename(items.get(0))))));
		return ls;
	}

	/**
	 * Labelled menu for several items. Entry order matters because getItems puts copy right after
	 * the first id 3 entry. Team mode defers to buildLimitedMenu. The branches below are tested in
	 * order, so a selection matching several predicates takes the first match.
	 */
	public List<OperationItem> buildMultiMenu() {
		if (VelneliaApplication.getInstance().isTeamMode()) {
			return buildLimitedMenu(items);
		}

		List<OperationItem> ls = new ArrayList<OperationItem>();
		OperationItem item;
		boolean canDownload;

		// For selections with neither Kind7 nor Kind6: if any Kind9 item is present, the download
		// entry is left out; otherwise download leads the list. Both sub-branches end with the
		// entry from createFavoriteItem.
		if (!ListItemUtils.containsKind7(items) && !ListItemUtils.containsKind6(items)) {
			if (ListItemUtils.containsKind9(items)) {
				item = new OperationItem(0,
						R.drawable.more_ic_share, getContext().getResources()
						.getString(R.string.action_share));
				ls.add(item);

				item = new OperationItem(28,
						R.drawable.more_ic_group, getContext().getResources()
						.getString(R.string.action_share_with_friends));
				ls.add(item);

				item = new OperationItem(26,
						R.drawable.more_ic_secret_enable, getContext()
						.getResources().getString(R.string.action_secret_in));
				ls.add(item);

				item = new OperationItem(3,
						R.drawable.more_ic_move, getContext().getResources()
						.getString(R.string.action_move));
				ls.add(item);

				item = new OperationItem(32,
						R.drawable.more_ic_dele, getContext().getResources()
						.getString(R.string.action_delete));
				ls.add(item);

				ls.add(createFavoriteItem());
			} else {
				canDownload = ListItemUtils.allDownloaded(items);
				item = new OperationItem(
						1,
						canDownload ? R.drawable.more_ic_download_done : R.drawable.more_ic_download,
						getContext().getResources()
						.getString(
								canDownload ? R.string.action_downloaded : R.string.action_download
						));
				ls.add(item);

				item = new OperationItem(0,
						R.drawable.more_ic_share, getContext().getResources()
						.getString(R.string.action_share));
				ls.add(item);

				item = new OperationItem(28,
						R.drawable.more_ic_group, getContext().getResources()
						.getString(R.string.action_share_with_friends));
				ls.add(item);

				item = new OperationItem(26,
						R.drawable.more_ic_secret_enable, getContext()
						.getResources().getString(R.string.action_secret_in));
				ls.add(item);

				item = new OperationItem(3,
						R.drawable.more_ic_move, getContext().getResources()
						.getString(R.string.action_move));
				ls.add(item);

				item = new OperationItem(32,
						R.drawable.more_ic_dele, getContext().getResources()
						.getString(R.string.action_delete));
				ls.add(item);

				ls.add(createFavoriteItem());
			}
		} else if (ListItemUtils.allOfKind7(items)) {

			// All-Kind7 selections put share before download and get no favorite entry.
			item = new OperationItem(0,
					R.drawable.more_ic_share, getContext().getResources()
					.getString(R.string.action_share));
			ls.add(item);

			canDownload = ListItemUtils.allDownloaded(items);
			item = new OperationItem(
					1,
					canDownload ? R.drawable.more_ic_download_done : R.drawable.more_ic_download,
					getContext().getResources()
					.getString(
							canDownload ? R.string.action_downloaded : R.string.action_download
					));
			ls.add(item);

			item = new OperationItem(28,
					R.drawable.more_ic_group, getContext().getResources()
					.getString(R.string.action_share_with_friends));
			ls.add(item);

			item = new OperationItem(26,
					R.drawable.more_ic_secret_enable, getContext()
					.getResources().getString(R.string.action_secret_in));
			ls.add(item);

			item = new OperationItem(3,
					R.drawable.more_ic_move, getContext().getResources()
					.getString(R.string.action_move));
			ls.add(item);

			item = new OperationItem(32,
					R.drawable.more_ic_dele, getContext().getResources()
					.getString(R.string.action_delete));
			ls.add(item);

		} else if (ListItemUtils.allKind6(items)) {
			// All-Kind6 selections follow the first item's recycled flag, as the static builders
			// do. They never get download or favorite entries.
			ListItems.NoteItem firstItem = (ListItems.NoteItem) items.get(0);
			if (firstItem.recycled) {
				// 彻底删除
				item = new OperationItem(31,
						R.drawable.more_ic_dele, getContext()
						.getResources().getString(
								R.string.action_recycle_delete));
				ls.add(item);

				// 还原操作
				item = new OperationItem(10,
						R.drawable.more_ic_restore, getContext()
						.getResources().getString(
								R.string.action_resume_note));
				ls.add(item);
			} else {
				// 分享
				item = new OperationItem(0,
						R.drawable.more_ic_share, getContext()
						.getResources().getString(R.string.action_share));
				ls.add(item);

				item = new OperationItem(13,
						R.drawable.more_ic_move_2_group, getContext()
						.getString(R.string.action_move_2_group));
				ls.add(item);

				item = new OperationItem(32,
						R.drawable.more_ic_dele, getContext()
						.getResources().getString(R.string.action_delete));
				ls.add(item);
			}
		} else if (ListItemUtils.allKind2Or4Unmarked(items)) {
			// 分享
			item = new OperationItem(0,
					R.drawable.more_ic_share, getContext().getResources()
					.getString(R.string.action_share));
			ls.add(item);

			item = new OperationItem(28,
					R.drawable.more_ic_group, getContext().getResources()
					.getString(R.string.action_share_with_friends));
			ls.add(item);

			item = new OperationItem(26,
					R.drawable.more_ic_secret_enable, getContext()
					.getResources().getString(R.string.action_secret_in));
			ls.add(item);

			item = new OperationItem(3,
					R.drawable.more_ic_move, getContext().getResources()
					.getString(R.string.action_move));
			ls.add(item);

			item = new OperationItem(32,
					R.drawable.more_ic_dele, getContext().getResources()
					.getString(R.string.action_delete));
			ls.add(item);
		} else {
			// Any remaining mix gets download first and no favorite entry.
			canDownload = ListItemUtils.allDownloaded(items);
			item = new OperationItem(
					1,
					canDownload ? R.drawable.more_ic_download_done : R.drawable.more_ic_download,
					getContext().getResources()
					.getString(
							canDownload ? R.string.action_downloaded : R.string.action_download
					));
			ls.add(item);

			item = new OperationItem(0,
					R.drawable.more_ic_share, getContext().getResources()
					.getString(R.string.action_share));
			ls.add(item);

			item = new OperationItem(28,
					R.drawable.more_ic_group, getContext().getResources()
					.getString(R.string.action_share_with_friends));
			ls.add(item);

			item = new OperationItem(26,
					R.drawable.more_ic_secret_enable, getContext()
					.getResources().getString(R.string.action_secret_in));
			ls.add(item);

			item = new OperationItem(3,
					R.drawable.more_ic_move, getContext().getResources()
					.getString(R.string.action_move));
			ls.add(item);

			item = new OperationItem(32,
					R.drawable.more_ic_dele, getContext().getResources()
					.getString(R.string.action_delete));
			ls.add(item);
		}

		// The album and print entries are appended after whichever branch ran, so when present
		// they always come last. Print requires every item to be printable.
		if (ListItemUtils.canAddToAlbum(items)) {
			item = new OperationItem(24, R.drawable.more_ic_album, getContext().getResources().getString(
					R.string.group_add_to_album));
			ls.add(item);
		}

		if (PrintHelper.areAllPrintable(items)){
			item = new OperationItem(23, R.drawable.more_ic_print,
					getContext().getResources().getString(R.string.action_print));
			ls.add(item);
		}
		return ls;
	}

	/**
	 * Labelled menu for exactly one item. items.get(0) relies on getItems having already returned
	 * on an empty selection. In team mode the menu comes from buildCloudMenu for that item.
	 */
	public List<OperationItem> buildSingleMenu() {
		ListItems.CommonItem item = items.get(0);
		if (VelneliaApplication.getInstance().isTeamMode()) {
			return buildCloudMenu(item);
		}

		List<OperationItem> menuItems = new ArrayList<OperationItem>();
		OperationItem menuItem;
		// Directory branch: the item is cast to DirItem, and infoButton is left unchanged.
		if (item.isDir()) {
			ListItems.DirItem dirItem = (ListItems.DirItem) item;
			menuItem = new OperationItem(0,
					R.drawable.more_ic_share, getContext().getResources()
					.getString(R.string.action_share));
			menuItems.add(menuItem);

			boolean isDown = item.isDownloaded();
			int downIcon = isDown ? R.drawable.more_ic_download_done : R.drawable.more_ic_download;
			menuItem = new OperationItem(
					1,
					downIcon,
					getContext()
							.getResources()
							.getString(
									isDown ? R.string.action_downloaded : R.string.action_download
							)
			);
			menuItems.add(menuItem);

			menuItem = new OperationItem(28,
					R.drawable.more_ic_group, getContext().getResources()
					.getString(R.string.action_share_with_friends));
			menuItems.add(menuItem);

			menuItem = new OperationItem(26,
					R.drawable.more_ic_secret_enable, getContext()
					.getResources().getString(R.string.action_secret_in));
			menuItems.add(menuItem);

			menuItem = new OperationItem(3,
					R.drawable.more_ic_move, getContext().getResources()
					.getString(R.string.action_move));
			menuItems.add(menuItem);

			// The fourth constructor argument is the result of
			// PreferenceUtil.checkAndClearNewAction(19), called each time this menu is built for a
			// directory.
			menuItem = new OperationItem(
					19,
					R.drawable.more_ic_collect,
					getContext().getResources().getString(
							R.string.action_collect),
					PreferenceUtil.checkAndClearNewAction(
							19)
			);
			menuItems.add(menuItem);

			// The id 20 entry appears only while the directory's collection is open.
			if (dirItem.isCollectionOpen()) {
				menuItem = new OperationItem(
						20,
						 R.drawable.ic_operate_collect_close,
						getContext().getResources().getString(
								R.string.action_close_collect)
				);
				menuItems.add(menuItem);
			}

			menuItem = new OperationItem(32,
					R.drawable.more_ic_dele, getContext().getResources()
					.getString(R.string.action_delete));
			menuItems.add(menuItem);

			menuItem = new OperationItem(4,
					R.drawable.more_ic_rename, getContext().getResources()
					.getString(R.string.action_rename));
			menuItems.add(menuItem);
		} else if (item.isNote()) {
			ListItems.NoteItem noteItem = (ListItems.NoteItem) item;
			// A recycled note gets only ids 31 and 10. A non-recycled note gets share, move,
			// delete and the favorite entry.
			if (noteItem.recycled) {
				// 彻底删除
				menuItem = new OperationItem(31,
						R.drawable.more_ic_dele, getContext().getResources()
						.getString(R.string.action_recycle_delete));
				menuItems.add(menuItem);

				// 还原操作
				menuItem = new OperationItem(10,
						R.drawable.more_ic_restore, getContext().getResources()
						.getString(R.string.action_resume_note));
				menuItems.add(menuItem);
			} else {
				// 分享
				menuItem = new OperationItem(0,
						R.drawable.more_ic_share, getContext().getResources()
						.getString(R.string.action_share));
				menuItems.add(menuItem);

				menuItem = new OperationItem(13,
						R.drawable.more_ic_move_2_group, getContext()
						.getString(R.string.action_move_2_group));
				menuItems.add(menuItem);

				menuItem = new OperationItem(32,
						R.drawable.more_ic_dele, getContext().getResources()
						.getString(R.string.action_delete));
				menuItems.add(menuItem);

				menuItems.add(createFavoriteItem());
			}
		} else if (item.isImageOrVideo()) {
			// 更多-查看详情按钮，显示图片文件详情
			menuItem = new OperationItem(0,
					R.drawable.more_ic_share, getContext().getResources()
					.getString(R.string.action_share));
			menuItems.add(menuItem);

			menuItem = new OperationItem(28,
					R.drawable.more_ic_group, getContext().getResources()
					.getString(R.string.action_share_with_friends));
			menuItems.add(menuItem);

			// The parent dialog's infoButton is made visible only in the image/video and
			// plain-file branches, not for directories or notes.
			infoButton.setVisibility(View.VISIBLE);
			menuItem = new OperationItem(26,
					R.drawable.more_ic_secret_enable, getContext()
					.getResources().getString(R.string.action_secret_in));
			menuItems.add(menuItem);

			menuItem = new OperationItem(3,
					R.drawable.more_ic_move, getContext().getResources()
					.getString(R.string.action_move));
			menuItems.add(menuItem);

			menuItem = new OperationItem(5,
					R.drawable.more_ic_contents, getContext()
					.getResources().getString(R.string.action_contents));
			menuItems.add(menuItem);


			// The id 9 entry needs both FileUtils2.canViewOpen for this item and the
			// BtDownloadState.isOdDownloadEnabled switch.
			if (FileUtils2.canViewOpen(item)) {
				if (BtDownloadState.isOdDownloadEnabled()) {
					menuItem = new OperationItem(9, R.drawable.more_ic_open, getContext().getResources().getString(
							R.string.action_view_open));
					menuItems.add(menuItem);
				}
			}
			menuItem = new OperationItem(32,
					R.drawable.more_ic_dele, getContext().getResources()
					.getString(R.string.action_delete));
			menuItems.add(menuItem);

			menuItems.add(createFavoriteItem());

			menuItem = new OperationItem(4,
					R.drawable.more_ic_rename, getContext().getResources()
					.getString(R.string.action_rename));
			menuItems.add(menuItem);

			// add ocr menu
			if (item.isImage()) {
				menuItem = new OperationItem(29,
						R.drawable.more_ic_ocr, getContext().getResources()
						.getString(R.string.ocr_action));
				menuItems.add(menuItem);
			}

			if (item.isImage() || item.isVideo()){
				menuItem = new OperationItem(24, R.drawable.more_ic_album, getContext().getResources().getString(
						R.string.group_add_to_album));
				menuItems.add(menuItem);
			}
		} else {
			// 下载
			boolean isDown = item.isDownloaded();
			int downIcon = isDown ? R.drawable.more_ic_download_done : R.drawable.more_ic_download;
			menuItem = new OperationItem(
					1,
					downIcon,
					getContext()
							.getResources()
							.getString(
									isDown ? R.string.action_downloaded : R.string.action_download
							)
			);
			menuItems.add(menuItem);

			// 分享
			menuItem = new OperationItem(0,
					R.drawable.more_ic_share, getContext().getResources()
					.getString(R.string.action_share));
			menuItems.add(menuItem);

			menuItem = new OperationItem(28,
					R.drawable.more_ic_group, getContext().getResources()
					.getString(R.string.action_share_with_friends));
			menuItems.add(menuItem);

			infoButton.setVisibility(View.VISIBLE);
			menuItem = new OperationItem(26,
					R.drawable.more_ic_secret_enable, getContext()
					.getResources().getString(R.string.action_secret_in));
			menuItems.add(menuItem);

			menuItem = new OperationItem(3,
					R.drawable.more_ic_move, getContext().getResources()
					.getString(R.string.action_move));
			menuItems.add(menuItem);

			menuItem = new OperationItem(5, R.drawable.more_ic_contents, getContext().getResources().getString(
					R.string.action_contents));
			menuItems.add(menuItem);


			if (FileUtils2.canViewOpen(item)) {
				if (BtDownloadState.isOdDownloadEnabled()) {
					menuItem = new OperationItem(9, R.drawable.more_ic_open, getContext().getResources().getString(
							R.string.action_view_open));
					menuItems.add(menuItem);
				}
			}

			menuItem = new OperationItem(32,
					R.drawable.more_ic_dele, getContext().getResources()
					.getString(R.string.action_delete));
			menuItems.add(menuItem);

			menuItems.add(createFavoriteItem());

			menuItem = new OperationItem(4,
					R.drawable.more_ic_rename, getContext().getResources()
					.getString(R.string.action_rename));
			menuItems.add(menuItem);

			// add ocr menu
			if (item.isImage()) {
				menuItem = new OperationItem(29,
						R.drawable.more_ic_ocr, getContext().getResources()
						.getString(R.string.ocr_action));
				menuItems.add(menuItem);
			}

			if (item.isImage() || item.isVideo()){
				menuItem = new OperationItem(24, R.drawable.more_ic_album, getContext().getResources().getString(
						R.string.group_add_to_album));
				menuItems.add(menuItem);
			}

			// 打印
			if (PrintHelper.isPrintableItem(item)){
				menuItem = new OperationItem(23, R.drawable.more_ic_print,
						getContext().getResources().getString(R.string.action_print));
				menuItems.add(menuItem);
			}


			// 作为文件打开
			menuItem = new OperationItem(6, R.drawable.more_ic_open,
					getContext().getResources().getString(R.string.operation_open));
			// The id 6 entry is always added last in this branch, after the optional print entry.
			menuItems.add(menuItem);

		}
		return menuItems;
	}

	/**
	 * Team-mode menu for one item. Share is always added; every other entry is gated by a
	 * FileItemChecks test on the item, so a fully restricted item gets a one-entry menu.
	 */
	public List<OperationItem> buildCloudMenu(ListItems.CommonItem item) {
		List<OperationItem> ops = new ArrayList<OperationItem>();

		// 分享
		ops.add(new OperationItem(0, R.drawable.more_ic_share,
				getContext().getResources().getString(R.string.operation_share_with)));

		if (item.isDir()) {
			if (FileItemChecks.canDownload(item)) {
				boolean isDown = item.isDownloaded();
				int icon = R.drawable.more_ic_download_done;
				if (!isDown) {
					icon = R.drawable.more_ic_download;
				}
				ops.add(new OperationItem(1, icon,
						getContext().getResources().getString(isDown ? R.string.action_downloaded : R.string.action_download)));
			}

			if (FileItemChecks.canMove(item)) {
				ops.add(new OperationItem(3, R.drawable.more_ic_move,
						getContext().getResources().getString(R.string.action_move)));
			}

			// For directories, rename needs canShowContents as well as canRename; the file branch
			// tests canRename alone.
			if (FileItemChecks.canShowContents(item) && FileItemChecks.canRename(item)) {
				ops.add(new OperationItem(4, R.drawable.more_ic_rename,
						getContext().getResources().getString(R.string.action_rename)));
			}

			if (FileItemChecks.canDelete(item)) {
				ops.add(new OperationItem(32, R.drawable.more_ic_dele,
						getContext().getResources().getString(R.string.action_delete)));
			}

		} else {
			if (FileItemChecks.canDownload(item)) {
				boolean isDown = item.isDownloaded();
				int icon = R.drawable.more_ic_download_done;
				if (!isDown) {
					icon = R.drawable.more_ic_download;
				}
				ops.add(new OperationItem(1, icon,
						getContext().getResources().getString(isDown ? R.string.action_downloaded : R.string.action_download)));
			}

			if (FileItemChecks.canMove(item)) {
				ops.add(new OperationItem(3, R.drawable.more_ic_move,
						getContext().getResources().getString(R.string.action_move)));
			}

			if (FileItemChecks.canShowContents(item)) {
				ops.add(new OperationItem(5, R.drawable.more_ic_contents, getContext().getResources().getString(
						R.string.action_contents)));
			}

			if (FileItemChecks.canRename(item)) {
				ops.add(new OperationItem(4, R.drawable.more_ic_rename,
						getContext().getResources().getString(R.string.action_rename)));
			}

			if (FileItemChecks.canDelete(item)) {
				ops.add(new OperationItem(32, R.drawable.more_ic_dele,
						getContext().getResources().getString(R.string.action_delete)));
			}

			if (FileItemChecks.canOpen(item)) {
				ops.add(new OperationItem(6, R.drawable.more_ic_open,
						getContext().getResources().getString(R.string.operation_open)));
			}

			// In this method infoButton is shown only for non-directory items.
			infoButton.setVisibility(View.VISIBLE);
		}
		return ops;
	}

	/**
	 * Team-mode menu for several items, with at most three entries (download, move, delete), each
	 * kept only when its FileItemChecks test passes. The list can be empty. When move is absent,
	 * getItems inserts no copy entry either.
	 */
	public List<OperationItem> buildLimitedMenu(List<ListItems.CommonItem> items) {
		List<OperationItem> ops = new ArrayList<OperationItem>();
		if (FileItemChecks.canDownloadItems(items)) {
			boolean isDown = ListItemUtils.allDownloaded(items);
			int icon = R.drawable.more_ic_download_done;
			if (!isDown) {
				icon = R.drawable.more_ic_download;
			}
			ops.add(new OperationItem(1, icon, getContext().getResources().getString(isDown ? R.string.action_downloaded : R.string.action_download)));
		}

		if (FileItemChecks.canMoveItems(items)) {
			ops.add(new OperationItem(3, R.drawable.more_ic_move, getContext().getResources().getString(R.string.action_move)));
		}

		if (FileItemChecks.canDeleteItems(items)) {
			ops.add(new OperationItem(32, R.drawable.more_ic_dele, getContext().getResources().getString(R.string.action_delete)));
		}
		return ops;
	}

	/**
	 * Both states use id 2. The cancel variant is chosen when allKind7OrFlagged holds for the
	 * whole items field, not for a parameter.
	 */
	public final OperationItem createFavoriteItem() {
		if (ListItemUtils.allKind7OrFlagged(items)) {
			return new OperationItem(2,
					R.drawable.more_ic_fav_cancel, getContext().getResources()
					.getString(R.string.action_cancel_favorite));
		} else {
			return new OperationItem(2,
					R.drawable.more_ic_fav, getContext().getResources()
					.getString(R.string.action_favorite));
		}
	}

	public int getSelectedItemCount() {
		// The null check covers items being replaced through the public field.
		return items == null ? 0 : items.size();
	}

	public void setListener(CommonItemListener listener) {
		this.listener = listener;
	}

	/**
	 * Filter applied at the end of getItems. Null keeps every entry; an empty list removes every
	 * entry.
	 */
	public List<Integer> menuOps;

	/** Limits the menu to these operation ids; null keeps every operation. */
	public void setMenuOps(List<Integer> menuOps) {
		this.menuOps = menuOps;
	}

	@Override
	public List<OperationItem> getItems() {
		List<OperationItem> menuItems = new ArrayList<OperationItem>();

		// 初始化menu
		if (CollectionUtils.isEmpty(this.items)) {
			dismiss();

			ToastUtils.showResToastContextType(this.getContext(), R.string.select_item_is_empty, TopToast.Type.ERROR);

			return menuItems;
		}
		String initTitle;
		// With three items, the title is common_footer_content formatted with 3; with one item, it
		// is that item's name. Both cases bind the first item.
		if (items.size() > 1) {
			VelneliaApplication app = VelneliaApplication.getInstance();
			initTitle = app.getString(R.string.common_footer_content, items.size());
			bindItem(initTitle, items.get(0));
		} else {
			initTitle = items.get(0).getName();
			bindItem(initTitle, items.get(0));
		}

		if (items.size() > 1) {
			// 批量处理
			menuItems = buildMultiMenu();
		} else {
			// 单个项处理
			menuItems = buildSingleMenu();
		}
		// Copy comes right after move, wherever the menu offers move.
		for (int i = 0; i < menuItems.size(); i++) {
			// Copy (id 7) is inserted only after the first id 3 entry, and the break ends the
			// scan. Menus without move get no copy.
			if (menuItems.get(i).id == 3) {
				menuItems.add(i + 1, new OperationItem(7, R.drawable.more_ic_copy_text, getContext().getString(R.string.copy)));
				break;
			}
		}
		// Filtering runs after the copy insertion, so copy survives only if menuOps contains 7.
		// For example, menuOps [3, 32] keeps move and delete but drops copy.
		if (menuOps != null) menuItems.removeIf(op -> !menuOps.contains(op.id));
		return menuItems;
	}

	@Override
	public void onAfterItemClick(int id) {
		// While animating, the listener is not called, but dismissIfNotAnimating is still invoked.
		if (this.listener != null && !isAnimating()) {
			this.listener.onCommonItemsChanged(this.items, id);
		}
		dismissIfNotAnimating();
	}

	// 上报点击的操作
	@Override
	public void onBeforeItemClick(int id) {
		// Maps operation ids to report ids passed to ReportDispatcher.reportById. Ids not listed,
		// such as 7, 10, 13, 18, 20, 23, 24 and 31, report nothing. Ids 1 and 9 send the same
		// report id.
		switch (id) {
			case 0:
				ReportDispatcher.reportById(36022);
				break;
			case 1:
				ReportDispatcher.reportById(36009);
				break;
			case 8:
				ReportDispatcher.reportById(36025);
				break;
			case 3:
				ReportDispatcher.reportById(36010);
				break;
			case 32:
				ReportDispatcher.reportById(36011);
				break;
			case 29:
				ReportDispatcher.reportById(36023);
				break;
			case 26:
				ReportDispatcher.reportById(36021);
				break;
			case 28:
				ReportDispatcher.reportById(36017);
				break;
			case 9:
				ReportDispatcher.reportById(36009);
				break;
			case 5:
				ReportDispatcher.reportById(36019);
				break;
			case 2:
				ReportDispatcher.reportById(36013);
				break;
			case 4:
				ReportDispatcher.reportById(36015);
				break;
			case 19:
				ReportDispatcher.reportById(48007);
				break;
			case 6:
				ReportDispatcher.reportById(36014);
				break;
			default:
				break;
		}
	}
}
