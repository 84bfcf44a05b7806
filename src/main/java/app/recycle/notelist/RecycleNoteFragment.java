/*
 * Shows the notes in the recycle bin as a paged list, lets the user confirm a delete or restore of
 * one or several of them, and shows a tip on how long items are kept. loadList asks the
 * recycle-bin client for a page. ResultForwarder posts the reply to the fragment's handler as
 * message 0, and handleMsg then runs onGetListResult, which requests the next page until the
 * finish flag is 1. The fields offset, finishFlag and loading carry this paging state between
 * calls. Message 4, sent after a 250 ms delay, rebuilds the empty view and title bar, and message
 * 3 rebuilds the expiry tip.
 */
package app.recycle.notelist;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.action.ServiceActions;
import app.action.WeakResultCallback;
import app.data.TaskDispatcher;
import app.dialog.BottomBarFragment;
import app.notes.NoteListHolder;
import app.note.action.RecycleBinClient;
import com.qq.qcloud.R;
import com.qq.qcloud.activity.vip.ui.VipPayWebViewActivity;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.fragment.BatchOperationFragment;
import com.qq.qcloud.framework.content.ContentFragment;
import com.qq.qcloud.framework.content.FastScrollHelper;
import com.qq.qcloud.global.ui.titlebar.RootTitleBarActivity;
import com.qq.qcloud.global.ui.titlebar.adapter.BaseTitleBar;
import com.qq.qcloud.global.ui.titlebar.adapter.MainFrameTitleBarAdapter.MainFrameTitleBarParams;
import com.qq.qcloud.helper.ActivityHelper;
import com.qq.qcloud.helper.UIHelper2;
import com.qq.qcloud.meta.model.Category;
import com.qq.qcloud.note.NoteListActivity;
import com.qq.qcloud.recycle.RecycleDays;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.international.LocaleUtils;
import com.qq.qcloud.widget.LibFastScrollerPanel;
import com.qq.qcloud.widget.pulltorefresh.PullToRefreshBase;
import com.qq.qcloud.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import operation.BatchOperateDialog;
import operation.OperationDialog;
import operation.OperationItem;

import ui.dialog.AlertDialogFragment;

public class RecycleNoteFragment extends ContentFragment implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
		View.OnClickListener {

	public PullToRefreshListView listView;
	public NoteRecycleAdapter adapter;
	public ViewStub emptyStub;
	public View loadingView;
	public View emptyView;
	public LibFastScrollerPanel fastScrollerPanel;
	public FastScrollHelper scrollHelper;
	public TextView expireTips;
	/**
	 * Menu entries built from the current selection in refreshTitleBar; while in edit mode,
	 * getDisabledOpTypes returns their ids.
	 */
	public List<Pair<OperationItem, Boolean>> selectedItems5;

	/**
	 * Paging position taken from the last successful reply. While it is 0, the next successful
	 * reply replaces the adapter's rows instead of appending to them.
	 */
	public int offset;
	/**
	 * Passed unchanged to every getNoteList call, together with pageCursor; no code here changes
	 * either value.
	 */
	public int pageSize = 100;
	public int pageCursor = 0;
	/**
	 * 1 stops further page requests. It is copied from each successful reply, reset to 0 by a
	 * refresh, and forced to 1 when the first page fails.
	 */
	public int finishFlag;
	/**
	 * Last count pushed to the host activity. After a delete or restore it is lowered by the
	 * number of removed ids.
	 */
	public int totalCount;
	/**
	 * Set from getApp().isVip() in updateExpireTips, where it picks the span color and the default
	 * number of days.
	 */
	public Boolean expired;

	/**
	 * Holds the listener created in each onResume, so the fragment keeps a reference to it while
	 * the user-info query runs.
	 */
	public RecycleStateListener activeResultListener;
	/**
	 * True from the moment a page request is sent until onGetListResult runs; while it is set,
	 * loadList returns without doing anything.
	 */
	public boolean loading = false;

	public final RecycleBinClient requestManager = new RecycleBinClient();

	public final WeakResultCallback<RecycleNoteFragment> resultListener = new ResultForwarder(
			this);

	/**
	 * Moves a list reply onto the fragment's handler as message 0, with ret in arg1 and the
	 * PackMap in obj. The reply is dropped when the activity is gone or finishing.
	 */
	public static final class ResultForwarder extends
			WeakResultCallback<RecycleNoteFragment> {
		public ResultForwarder(RecycleNoteFragment target) {
			super(target);
		}

		@Override
		public void onReceiveResult(RecycleNoteFragment target, int ret,
				PackMap data) {
			Activity activity = target.getActivity();
			if (activity != null && !activity.isFinishing()) {
				Handler handler = target.getHandler();
				Message message = handler.obtainMessage(0, ret, 0, data);
				handler.sendMessage(message);
			}
		}
	}

	/**
	 * Receives the result of the user-info query started in onResume. When ret is 0 it sends
	 * message 3, so the expiry tip is rebuilt from the current isVip value.
	 */
	public static class RecycleStateListener extends
			WeakResultCallback<RecycleNoteFragment> {
		public RecycleStateListener(RecycleNoteFragment target) {
			super(target);
		}

		@Override
		public void onReceiveResult(RecycleNoteFragment target, int ret,
				PackMap data) {
			Activity activity = target.getActivity();
			if (activity != null && !activity.isFinishing()) {
				if (ret == 0) {
					target.sendEmptyMessageNow(3);
				}
			}
		}
	}

	public static RecycleNoteFragment newInstance() {
		return new RecycleNoteFragment();
	}

	@Override
	public void onTitleDoubleTap() {
		// Jumps the fast scroller to the first row. The list's current touch gesture is then
		// cancelled before the refresh is triggered, so a pending press does not interfere with
		// it.
		fastScrollerPanel.scrollToPosition(0, 1);

		PullToRefreshListView v = listView;
		long now = SystemClock.uptimeMillis();
		// Fake a cancel event.
		v.getRefreshableView().dispatchTouchEvent(
				MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0, 0, 0));
		v.triggerRefresh();

	}

	/**
	 * Opens a confirmation dialog, with the item count in its message: op 31 asks about deleting
	 * and op 10 about restoring. Their positive buttons carry dialog ids 10 and 11, which
	 * onDialogClick maps back to ops 31 and 10.
	 */
	@Override
	public void performBatchAction(List<ListItems.CommonItem> items,
			int opId) {
		switch (opId) {
		case 31:
			AlertDialogFragment.Builder.create()
					.setMessage(
							getResources().getString(
									R.string.recycle_delete_note, items.size()))
					.setMessageColor(
							getResources().getColor(
									R.color.transparent_red))
					.setMessageDesc(
							getResources().getString(
									R.string.recycle_delete_note_word))
					.setPositiveButton(
							getResources().getString(
									R.string.recycle_ok),
							10)
					.setNegativeId(0).build()
					.show(getActivity().getSupportFragmentManager(), "");
			break;
		case 10:
			AlertDialogFragment.Builder.create()
					.setMessage(
							getResources().getString(
									R.string.recycle_resume_note, items.size()))
					.setPositiveButton(
							getResources().getString(
									R.string.recycle_ok),
							11).setNegativeId(0).build()
					.show(getActivity().getSupportFragmentManager(), "");
			break;
		}
	}

	@Override
	public boolean onTitleClick(View v, BaseTitleBar.TitleClickType type) {
		switch (type) {
		// A title-bar refresh restarts paging from offset 0.
		case REFRESH_EVENT:
			loadList(true);
			return true;

		}
		return super.onTitleClick(v, type);
	}

	@Override
	public void setTitleBarEditable() {
		// Acts only when edit mode is not already on and beginEdit succeeds. It clears any
		// selection in the activity's bottom bar before the title bar is rebuilt for the current
		// checks.
		if (editMode == false && beginEdit()) {
			RootTitleBarActivity activity = this.getRootTitleBarActivity();
			if (activity != null && activity.isActive2()) {
				activity.clearPresenterSelection();
			}

			onEditEnded();
		}
	}

	@Override
	public void setupView() {
		titleBarConfig = new MainFrameTitleBarParams();
		this.titleText = getString(R.string.note_recycle);
		configureTitleBar();
	}

	@Override
	public void onSelectAll() {
		if (adapter != null) {
			// Toggles the whole list. If every row is checked, all are unchecked; otherwise all
			// are checked, so with 3 of 5 checked all 5 become checked.
			if (adapter.getDataCount() == adapter.getCheckedCount()) {
				adapter.unselectAll();
			} else {
				adapter.selectAll();
			}
			refreshTitleBar(this.getCheckedItems());
		}
	}

	@Override
	public void onEditEnded() {
		refreshTitleBar(getCheckedItems());
	}

	/**
	 * Sets the title bar's fields for normal browsing. beginEdit overwrites the same fields for
	 * edit mode, and endEdit calls this method to put them back.
	 */
	public final void configureTitleBar() {
		titleBarConfig.mainTitle = this.titleText;
		titleBarConfig.giftVisibility = 0;
		titleBarConfig.taskStateVisibility = 0;
		titleBarConfig.cancelVisibility = 0;
		titleBarConfig.selectAllVisibility = 0;
		titleBarConfig.editVisibility = 3;
		titleBarConfig.backVisibility = 3;
		titleBarConfig.mainTitleVisibility = 3;
		titleBarConfig.searchVisibility = 0;
	}

	/**
	 * Applies one page reply on the handler thread and decides whether to fetch again. Successful
	 * rows are appended, and the count shown by the activity is set to the reply's total. The
	 * method either schedules an empty-state check or chains the next request.
	 */
	public final void onGetListResult(int ret, PackMap data) {

		/** recovery titlebar */
		this.loading = false;
		// The refresh indicator is reset first, so it stops whether the reply succeeded or failed.
		titleBarConfig.refreshMode = MainFrameTitleBarParams.STATE_NORMAL;
		onTitleBarBack(titleBarConfig);

		hideLoadingView();

		if (ret == 0) {
			int offset = (Integer) data
					.get("com.qq.qcloud.recycle.RECYCLE_GETLIST_OFFSET");
			int flag = ((Integer) data
					.get("com.qq.qcloud.recycle.RECYCLE_GETLIST_FINISH_FLAG"))
					.intValue();
			NoteListHolder result = (NoteListHolder) data
					.get("com.qq.qcloud.extra.RESULT");
			List<ListItems.NoteItem> items = result.getItems();

			// The check reads the offset from before this reply. For example, after a refresh
			// (offset 0) the reply with offset 100 replaces all rows, and the next reply, with
			// offset 200, appends to them.
			if (this.offset == 0) {
				this.adapter.clearData();
			}

			List<ListItems.NoteItem> list = this.adapter.getItems();

			this.offset = offset;
			this.finishFlag = flag;

			if (CollectionUtils.isNotEmpty(items)) {
				list.addAll(items);
				adapter.notifyDataSetChanged();
			}
			updateActivityCount(result.total);
		} else {
			int offset = (Integer) data
					.get("com.qq.qcloud.recycle.RECYCLE_GETLIST_OFFSET");
			int errorCode = (Integer) data
					.get("com.qq.qcloud.extra.ERROR_CODE");
			String errorMsg = (String) data
					.get("com.qq.qcloud.extra.ERROR_MSG");

			showBubbleFail(errorMsg);
			LogUtils.logWarn("NoteRecycleFragment",
					"get list failed, errorCode=" + errorCode + ", errorMsg="
							+ errorMsg);
			// If the first page fails, finishFlag is forced to 1 so the empty view shows instead
			// of retrying forever. If a later page fails, it is requested again only when the
			// end of the list becomes visible.
			if (offset == 0) {
				finishFlag = 1;
			}
		}

		// With finishFlag 1, pending empty-state checks are dropped and one is scheduled 250 ms
		// later. On success with more pages to come, the next page is requested at once, so pages
		// load back to back.
		if (finishFlag == 1) {
			removePendingMessages(4);
			sendEmptyMessageDelayed2(4, 250);
		} else if (ret == 0) {
			this.loadList(false);
		}
	}

	public final void hideLoadingView() {
		if (loadingView != null) {
			loadingView.setVisibility(View.GONE);
		}
	}

	/**
	 * Starts one page request or, when paging has finished, only refreshes the end state. The
	 * loading flag keeps the title refresh, the last-row listener and the result chain from
	 * sending overlapping requests.
	 */
	public void loadList(boolean isRefresh) {
		// 正在加载 直接返回
		if (loading) {
			return;
		}
		// A refresh zeroes offset, finishFlag and the activity's count, so the reply that follows
		// replaces every row.
		if (isRefresh) {
			offset = 0;
			finishFlag = 0;
			updateActivityCount(0);
		}

		// No request is sent here: the refresh indicator is reset and an empty-state check is
		// scheduled, as at the end of onGetListResult.
		if (finishFlag == 1) {
			titleBarConfig.refreshMode = MainFrameTitleBarParams.STATE_NORMAL;
			onTitleBarBack(titleBarConfig);

			removePendingMessages(4);
			sendEmptyMessageDelayed2(4, 250);

		} else {
			this.loading = true;
			requestManager.getNoteList(offset, pageSize, pageCursor,
					new ResultForwarder(this));
		}
	}

	@Override
	public void handleMsg(Message msg) {
		if (!this.isActive()) {
			return;
		}
		super.handleMsg(msg);
		switch (msg.what) {
		case 0:
			onGetListResult(msg.arg1, (PackMap) msg.obj);
			break;
		case 4:
			updateEmptyState();
			break;
		case 3:
			updateExpireTips();
			break;
		}
	}

	/**
	 * Inflates the empty-view stub only the first time, since a ViewStub can be inflated once. A
	 * non-null emptyView marks that this is done, and onDestroyView clears it for the next view.
	 */
	public final void showEmptyView() {

		if (emptyView == null) {
			FrameLayout emptyContainer = (FrameLayout) this.emptyStub.inflate();
			emptyView = emptyContainer
					.findViewById(R.id.list_empty);

			ImageView pic = (ImageView) emptyContainer
					.findViewById(R.id.list_empty_pic);

			TextView message = (TextView) emptyContainer
					.findViewById(R.id.list_empty_message);

			TextView messageDetail = (TextView) emptyContainer
					.findViewById(R.id.list_empty_message_detail);

			message.setVisibility(View.VISIBLE);
			messageDetail.setVisibility(View.GONE);

			UIHelper2.setImageResourceSafely(pic,
					R.drawable.img_blank_note);
			message.setText(R.string.listview_black_page_message_note_recycle);

			listView.attachEmptyView(emptyView, false, false);
		}

	}

	@Override
	public boolean beginEdit() {
		RootTitleBarActivity activity = this.getRootTitleBarActivity();

		if (activity != null && activity.isActive2()) {
			titleBarConfig.createGroupVisibility = 0;
		}

		if (super.beginEdit()) {
			titleBarConfig.selectAllText = getString(R.string.edit_all_select);
			titleBarConfig.mainTitleVisibility = 1;
			titleBarConfig.taskStateVisibility = 0;
			titleBarConfig.backVisibility = 0;
			titleBarConfig.editVisibility = 0;
			titleBarConfig.selectAllVisibility = 3;
			titleBarConfig.cancelVisibility = 3;
			onTitleBarBack(titleBarConfig);
			if (emptyView != null) {
				emptyView.setVisibility(View.INVISIBLE);
			}
			this.adapter.setEditMode(true);
			return true;
		}

		return false;
	}

	/** 刷新标题栏上的按钮状态 */
	public void refreshTitleBar(final List<ListItems.CommonItem> items) {
		final RootTitleBarActivity activity = getRootTitleBarActivity();
		if (!editMode || activity == null || activity.isFinishing()) {
			return;
		}

		if (items != null) {
			int size = items.size();
		}

		if (adapter != null) {
			int count = adapter.getDataCount();
			int checked = adapter.getCheckedCount();
			// The text toggles to "none" only when every row is checked and there is at least one.
			// With 0 rows, the 0 checked count keeps the "all" text.
			if (count == checked && checked != 0) {
				this.titleBarConfig.selectAllText = getString(R.string.edit_none_select);
			} else {
				this.titleBarConfig.selectAllText = getString(R.string.edit_all_select);
			}
		}

		this.onTitleBarBack(this.titleBarConfig);

		selectedItems5 = BatchOperateDialog.createMenuItemsWithFlag(items, true);

		// The bottom bar's callback captures this items list. The selection it later reports
		// therefore refers to the list passed in here.
		this.getRootTitleBarActivity().updatePresenterSelection(selectedItems5, new BottomBarFragment.OnOperationSelectedListener() {
			@Override
			public void onOperationSelected(int where) {
				onCommonItemsChanged(items, where);
			}
		});

	}

	public void reload() {
		this.loadList(true);
	}

	@Override
	public boolean endEdit() {
		if (this.editMode && super.endEdit()) {
			configureTitleBar();
			onTitleBarBack(titleBarConfig);

			removePendingMessages(4);
			sendEmptyMessageDelayed2(4, 250);
			this.adapter.setEditMode(false);

			return true;
		}

		return false;
	}

	/**
	 * Sets the empty view and the edit button from the adapter's row count. It is reached only
	 * through message 4 and returns early once the view is destroyed.
	 */
	public final void updateEmptyState() {
		if (this.isViewDestroyed()) {
			return;
		}

		showEmptyView();

		emptyView.setVisibility(View.INVISIBLE);

		if (adapter.getDataCount() > 0) {
			hideLoadingView();
			/** recovery titlebar */
			if (this.titleBarConfig != null) {
				// A positive value gains bit 2, so 1 becomes 3 and 3 stays 3.
				if (this.titleBarConfig.editVisibility > 0) {
					this.titleBarConfig.editVisibility = this.titleBarConfig.editVisibility
							| 2;
				}

				onTitleBarBack(this.titleBarConfig);
			}

		} else {
			/** disable title bar */
			emptyView.setVisibility(finishFlag == 1 ? View.VISIBLE : View.INVISIBLE);
			if (this.titleBarConfig != null) {
				if (this.titleBarConfig.editVisibility > 0) {
					this.titleBarConfig.editVisibility = 1;
				}
				onTitleBarBack(this.titleBarConfig);
			}
		}
	}

	/**
	 * Stores the count and passes it to the host when that host is a NoteListActivity; any other
	 * host only gets the field updated.
	 */
	public final void updateActivityCount(int count) {
		this.totalCount = count;
		FragmentActivity activity = this.getActivity();
		if (activity instanceof NoteListActivity) {
			((NoteListActivity) activity).updateGroupCount(totalCount);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		FragmentActivity activity = this.getActivity();
		if (activity instanceof NoteListActivity) {
			((NoteListActivity) activity).setGroupFragment(this);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == this.expireTips) {
			VipPayWebViewActivity.openUrl(getActivity(),
					"an_wyvip_recycle_bin_top");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);

		View view = inflater.inflate(
				R.layout.note_recycle_fragment, container, false);

		this.emptyStub = (ViewStub) view.findViewById(R.id.list_empty_stub);
		this.loadingView = view
				.findViewById(R.id.list_loading_view);

		// 显示等待界面
		loadingView.setVisibility(View.VISIBLE);

		this.expireTips = (TextView) view.findViewById(R.id.note_recycle_expired_tv);

		this.listView = (PullToRefreshListView) view
				.findViewById(R.id.ptr_lv);

		// Pulling is turned off, so refreshes come only from the title bar's refresh and from a
		// double tap on the title.
		this.listView.setMode(PullToRefreshBase.Mode.DISABLED);
		adapter = new NoteRecycleAdapter(getActivity());
		adapter.setHost(this);

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.getRefreshableView().setOnItemLongClickListener(this);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onRefresh(
					PullToRefreshBase<ListView> pullToRefreshBase) {
			}
		});
		listView.setLastItemVisibleRate(0.5f);
		// Reaching the end of the list asks for the next page. This is also how a failed later
		// page gets requested again, since finishFlag stays 0 after such a failure.
		listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				RecycleNoteFragment.this.loadList(false);
			}
		});

		fastScrollerPanel = (LibFastScrollerPanel) view
				.findViewById(R.id.fast_scroller_panel);
		scrollHelper = new FastScrollHelper(fastScrollerPanel, listView,
				adapter, null, null);
		scrollHelper.setEnabled(true);

		loadList(true);
		updateExpireTips();
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		if (listView != null) {
			listView.setOnItemClickListener(null);
			listView.getRefreshableView().setOnItemLongClickListener(null);
			listView.setOnRefreshListener((PullToRefreshBase.OnRefreshListener) null);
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
	public boolean onDialogClick(int dialogId, Bundle args) {
		switch (dialogId) {
			case 11:
			case 10:
				BatchOperationFragment fragment = this.createBatchFragment();
				int val = dialogId == 11 ? 10 : 31;
				fragment.setOperationId(val);
				fragment.show(getChildFragmentManager(), "tag_batch_operation");
				break;

		}
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (adapter != null) {
			int position2 = (int) id;
			if (position2 >= 0 && position2 < adapter.getCount()) {
				if (editMode) {
					adapter.toggleChecked(position2);
					this.refreshTitleBar(getCheckedItems());
				} else {
					ListItems.NoteItem note = adapter
							.getItem(position2);

					if (note != null) {
						List<ListItems.CommonItem> notes = new ArrayList<ListItems.CommonItem>();
						notes.add(note);
						showItemsDialog(notes);
					}
				}
			}
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		if (adapter != null) {
			int position2 = (int) id;
			if (position2 >= 0 && position2 < adapter.getCount()) {
				if (!editMode) {
					adapter.toggleChecked(position2);
					setTitleBarEditable();
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
		RecycleStateListener listener = new RecycleStateListener(this);
		this.activeResultListener = listener;
		ServiceActions.queryUserInfo(listener, false);
	}

	/**
	 * Builds the clickable tip text with the retention days. It returns early when the activity is
	 * gone.
	 */
	public final void updateExpireTips() {
		if (!ActivityHelper.isActivityAlive(this)) {
			return;
		}
		this.expired = this.getApp().isVip();
		CharSequence text = null;
		String pattern = RecycleDays.getRecycleDays(expired);

		int color = 0;
		int days = 0;

		ForegroundColorSpan span;
		if (expired) {
			// The day count comes from RecycleDays when that string is non-empty and all digits.
			// Otherwise it is 30 in this branch and 7 in the other, so "15" gives 15 and "" gives
			// the default.
			days = !TextUtils.isEmpty(pattern) && TextUtils.isDigitsOnly(pattern) ? Integer.parseInt(pattern)
					: 30;
			span = new ForegroundColorSpan(color);
		} else {
			color = 0xff00A4FF;
			days = !TextUtils.isEmpty(pattern) && TextUtils.isDigitsOnly(pattern) ? Integer.parseInt(pattern)
					: 7;
			span = new ForegroundColorSpan(color);
		}
		text = getString(R.string.note_recycle_expire_tips, days);

		SpannableString spanText = new SpannableString(text);
		int end = spanText.length();
		// The color span covers the last 5 characters when the locale is Chinese and the last 6
		// otherwise. For a 40-character English text, that is characters 34 to 40.
		int begin = end - (LocaleUtils.isChinese(getActivity().getApplicationContext()) ? 5 : 6);
		spanText.setSpan(span, begin, end,
				Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		expireTips.setText(spanText);
		expireTips.setOnClickListener(this);
	}

	@Override
	public List<Integer> getDisabledOpTypes() {
		if (editMode) {
			return OperationDialog.extractIds(selectedItems5);
		} else {
			return super.getDisabledOpTypes();
		}
	}

	@Override
	public void refreshSelection(int opId, boolean success,
			List<String> resIds) {
		super.refreshSelection(opId, success, resIds);
		switch (opId) {
		case 31:
		case 10:
			if (CollectionUtils.isNotEmpty(resIds)) {
				int size = resIds.size();
				updateActivityCount(totalCount - size);
			}

			adapter.removeByKeys(resIds);

			removePendingMessages(4);
			sendEmptyMessageDelayed2(4, 250);

			refreshNoteCategory();
			break;
		}
	}

	/**
	 * Sends request type 10 to the sync service, tagged with the note category key as a decimal
	 * string.
	 */
	public final void refreshNoteCategory() {
		TaskDispatcher taskDispatcher = this.getApp().getSyncService();
		String tag = Long.toString(Category.CategoryKey.NOTE.getKey());
		taskDispatcher
				.requestWithList(10, tag,
						Boolean.FALSE, Boolean.FALSE, null);
	}

	@Override
	public List getCheckedItems() {
		LinkedList<ListItems.CommonItem> checkedItems = null;

		if (adapter != null) {
			checkedItems = new LinkedList<ListItems.CommonItem>(adapter.getSelectedItems());

		}

		return checkedItems;
	}

}
