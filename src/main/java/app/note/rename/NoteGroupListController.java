/*
 * Drives the note-group list screen for NoteGroupActivity: init wires the views, the adapter and a
 * NoteGroupDataSource, then sends a list request through FileSystemServiceHelper. Replies come
 * back through static callback classes that hold the controller weakly, and they post numbered
 * messages via activity.sendMessage. handleMessage acts on those numbers only while the list is
 * visible. The mode field (normal, edit, move) decides what row clicks and the action button do. A
 * rename save sends one modify request per pending name and reports once every reply for the
 * current uin is in, and a finished delete removes the row and then saves pending edits.
 */
package app.note.rename;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.qq.qcloud.R;
import com.qq.qcloud.activity.VelneliaErrorTips;
import com.qq.qcloud.helper.SoftKeyboardStateListener;
import com.qq.qcloud.meta.datasource.BaseDataSource;
import com.qq.qcloud.meta.datasource.NoteGroupDataSource;
import com.qq.qcloud.note.group.NoteGroupActivity;
import com.qq.qcloud.note.group.NoteGroupItem;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.widget.pulltorefresh.PullToRefreshBase;
import com.qq.qcloud.widget.pulltorefresh.PullToRefreshListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.action.FileSystemServiceHelper;
import app.action.WeakResultCallback;
import app.datachange.DataChangeObserver;

public final class NoteGroupListController implements SoftKeyboardStateListener.KeyboardVisibilityCallback {

	// ================================================================================
	// Constants
	// ================================================================================

	private static final String TAG = "NoteGroupListController";

	// ================================================================================
	// Fields
	// ================================================================================

	private final NoteGroupActivity activity;
	/**
	 * This is the list container from R.id.list_layout; show makes it visible and hide makes it
	 * gone.
	 */
	private View emptyLayout;

	private PullToRefreshListView listView;
	private View bottomBar;
	// 0 普通模式, 1 编辑模式, 2 移动模式
	private int mode;

	private NoteGroupDataSource dataSource;
	private NoteGroupAdapter adapter;
	private SoftKeyboardStateListener keyboardHelper;
	/**
	 * Set by each item update to whether any operable group exists.
	 */
	private boolean hasMore = true;
	/**
	 * The callbacks and handleMessage read this to drop results while the list is hidden.
	 */
	volatile private boolean visible;

	// ================================================================================
	// Constructors
	// ================================================================================

	public NoteGroupListController(NoteGroupActivity activity) {
		this.activity = activity;
	}

	// ================================================================================
	// Message callback
	// ================================================================================

	public void handleMessage(Message msg) {
		// Messages are ignored while the list is hidden or the activity is finishing.
		if (!visible || activity.isFinishing()) {
			return;
		}
		switch (msg.what) {
		// requestList schedules this message 1500 ms after each non-sync request, so the spinner
		// and loading dialog are cleared on a timer.
		case 861:
			listView.onRefreshComplete();
			activity.dismissLoadingDialog();
			break;
		// LoadListCallback sends this message with its op flag, and a true flag reloads the local
		// data.
		case 862:
			listView.onRefreshComplete();
			if ((Boolean) msg.obj) {
				requestData(false);
			}
			break;
		case 863:
			listView.onRefreshComplete();
			// A known error code gets its own bubble; otherwise the server message is shown.
			if (!VelneliaErrorTips.showErrorBubble(msg.arg1, activity)) {
				activity.showBubbleFail((String) msg.obj);
			}
			break;
		// Scheduled 5000 ms after a sync (pull-to-refresh) request, and it only stops the spinner.
		case 864:
			listView.onRefreshComplete();
			break;
		case 866:
			// Dropping any queued copies means a burst of change notifications leads to one
			// reload.
			activity.removeMessage(866);
			requestData(false);
			break;
		case 868:
			// onItemsChanged packs the items and the changed items into a two-element array, and
			// only the first element is used here.
			List<NoteGroupItem> itemList = ((List<NoteGroupItem>[]) msg.obj)[0];
			adapter.setItems(itemList);
			// With no current group yet, the first item whose group id is -1 becomes current.
			if (activity.getCurrentGroup() == null && itemList != null) {
				for (NoteGroupItem item : itemList) {
					if (item.getGroupId() == -1) {
						activity.setCurrentGroup(item);
						break;
					}
				}
			}
			// arg1 carries the number of operable items, so the title-bar actions are enabled only
			// when there is at least one.
			hasMore = msg.arg1 > 0;
			activity.setTitleBarActionsEnabled(hasMore);
			break;
		default:
			break;
		}
	}

	// ================================================================================
	// Local end
	// ================================================================================

	public void init() {
		// initViews must run first because initAdapter attaches the adapter to listView.
		initViews();
		initAdapter();
		requestList(false);
		keyboardHelper = new SoftKeyboardStateListener(activity.getWindow().getDecorView(), this);
	}

	@Override
	public void onKeyboardVisibilityChanged(boolean keyboardVisible) {
		// When the keyboard hides, the adapter moves its edit focus back to row 0.
		if (!keyboardVisible) {
			adapter.resetSelection();
		}
	}

	public boolean isEditMode() {
		return mode == 1;
	}

	public boolean isNormalMode() {
		return mode == 0;
	}

	public boolean hasMore() {
		return hasMore;
	}

	/**
	 * A true argument reloads with a loading dialog. Pending names are always dropped; the bottom
	 * bar is hidden in edit mode, and outside edit mode the keyboard is closed.
	 */
	public void show(boolean requestData) {
		visible = true;
		emptyLayout.setVisibility(View.VISIBLE);
		if (requestData) {
			requestData(true);
		}
		adapter.reset();
		bottomBar.setVisibility(mode == 1 ? View.GONE : View.VISIBLE);
		if (mode != 1) {
			SoftKeyboardStateListener.hideSoftKeyboard(bottomBar.getWindowToken(), 2);
		}
	}

	public void hide() {
		if (!visible) {
			return;
		}
		visible = false;
		emptyLayout.setVisibility(View.GONE);
	}

	public void refreshList() {
		if (!visible) {
			return;
		}
		requestList(false);
		adapter.notifyDataSetChanged();
	}

	public void onStart() {
	}

	/**
	 * dataSource is used without a null check, so init must have run before this. listView and
	 * keyboardHelper are checked first.
	 */
	public void release() {
		if (listView != null) {
			listView.setOnRefreshListener((PullToRefreshBase.OnRefreshListener2<ListView>) null);
			listView.setOnLastItemVisibleListener(null);
			listView.setAdapter(null);
		}
		adapter = null;
		dataSource.detach();
		dataSource.setDataListener(null);
		dataSource = null;
		if (keyboardHelper != null) {
			keyboardHelper.removeLayoutListener();
			keyboardHelper = null;
		}
	}

	private void initViews() {
		emptyLayout = activity.findViewById(R.id.list_layout);
		listView = (PullToRefreshListView) activity.findViewById(R.id.list);
		bottomBar = activity.findViewById(R.id.bottom_bar);

		// Rows draw their own top and bottom dividers in bind.
		listView.getRefreshableView().setDividerHeight(0);

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-to-refresh takes the sync path, so the spinner stops either through the
				// reply or through the 5000 ms timeout message.
				reloadList(NoteGroupListController.this, true);
			}

		});

		// More data is requested once the last item becomes visible at the 0.75 rate.
		listView.setLastItemVisibleRate(0.75f);
		listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				dataSource.loadMore();
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
				if (adapter != null) {
					// The row view is tagged with its ViewHolder, so the adapter handles the click
					// like a show-layout click.
					adapter.onClick(view);
				}
			}
		});

		bottomBar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The bottom bar starts a rename with no item.
				activity.startRename(null);
			}
		});

	}

	/**
	 * On resultCode 0 it reads the uin and item from the reply. On any other code it reads the
	 * error code and message and reports failure.
	 */
	static final class DeleteCallback extends WeakResultCallback<NoteGroupListController> {

		DeleteCallback(NoteGroupListController controller) {
			super(controller);
		}

		@Override
		public void onReceiveResult(NoteGroupListController controller, int resultCode, PackMap data) {
			if (resultCode == 0) {
				notifyDeleteResult(controller, true, (Long) data.get("com.qq.qcloud.extra.UIN"),
						(NoteGroupItem) data.get("com.qq.qcloud.EXTRA_NOTE_GROUP_ITEM"), 0, null);
			} else {
				int errorCode = (Integer) data.get("com.qq.qcloud.extra.ERROR_CODE");
				String errorMsg = (String) data.get("com.qq.qcloud.extra.ERROR_MSG");
				notifyDeleteResult(controller, false, 0, null, errorCode, errorMsg);
			}
		}

	}

	/**
	 * A single instance serves every modify request of one save. Each reply for the matching uin
	 * is sorted into succeeded or failed, and its item is removed from pendingNames. When the map
	 * empties, the result is reported once; for example, with three names, two successes and one
	 * failure are reported after the third reply. Replies for another uin are ignored.
	 */
	static final class ModifyNameCallback extends WeakResultCallback<NoteGroupListController> {

		private final Map<NoteGroupItem, String> pendingNames;
		private final List<NoteGroupItem> succeeded;
		private final List<NoteGroupItem> failed;
		private final long uin;

		ModifyNameCallback(NoteGroupListController controller, Map<NoteGroupItem, String> pendingNames, long uin) {
			super(controller);
			this.pendingNames = pendingNames;
			this.succeeded = new ArrayList<NoteGroupItem>(pendingNames.size());
			this.failed = new ArrayList<NoteGroupItem>(pendingNames.size());
			this.uin = uin;
		}

		@Override
		public void onReceiveResult(NoteGroupListController controller, int resultCode, PackMap data) {
			long uin = (Long) data.get("com.qq.qcloud.extra.UIN");
			NoteGroupItem item = (NoteGroupItem) data.get("com.qq.qcloud.EXTRA_NOTE_GROUP_ITEM");

			if (this.uin == uin) {
				if (resultCode == 0) {
					succeeded.add(item);
				} else {
					failed.add(item);

					int errorCode = (Integer) data.get("com.qq.qcloud.extra.ERROR_CODE");
					String errorMsg = (String) data.get("com.qq.qcloud.extra.ERROR_MSG");

					LogUtils.error(TAG, "modify failed, id=" + item.getGroupId() + ", name=" + item.getName() + ", errorCode=" + errorCode + ", errorMsg="
							+ errorMsg);
				}

				pendingNames.remove(item);
				if (pendingNames.isEmpty()) {
					handleRenameResult(controller, this.uin, succeeded, failed);
				}
			}
		}

	}

	/**
	 * On success, a reply that is not a load-type reply schedules message 862 after 1500 ms with
	 * its op flag. On failure it sends message 863 at once with the error code and message.
	 */
	static final class LoadListCallback extends WeakResultCallback<NoteGroupListController> {

		LoadListCallback(NoteGroupListController controller) {
			super(controller);
		}

		@Override
		public void onReceiveResult(NoteGroupListController controller, int resultCode, PackMap data) {
			if (controller.activity.isFinishing() || !isVisible(controller)) {
				return;
			}
			if (resultCode == 0) {
				boolean load = (Boolean) data.get("com.qq.qcloud.EXTRA_LOAD_TYPE");
				if (!load) {
					boolean op = (Boolean) data.get("com.qq.qcloud.EXTRA_OP_TYPE");
					controller.activity.sendMessage(862, 0, 0, op, 1500);
				}
			} else {
				int errorCode = (Integer) data.get("com.qq.qcloud.extra.ERROR_CODE");
				String errorMsg = (String) data.get("com.qq.qcloud.extra.ERROR_MSG");
				controller.activity.sendMessage(863, errorCode, 0, errorMsg, 0);

				LogUtils.error(TAG, "get list failed, errorCode=" + errorCode + ", errorMsg=" + errorMsg);
			}
		}

	}

	/**
	 * The reference is weak so the data source does not keep the controller alive. Both handlers
	 * do nothing if the controller is gone, the activity is finishing, or the list is hidden.
	 */
	static final class ListDataCallback implements BaseDataSource.DataSourceListener<NoteGroupItem> {

		final WeakReference<NoteGroupListController> controllerRef;

		ListDataCallback(NoteGroupListController controller) {
			controllerRef = new WeakReference<NoteGroupListController>(controller);
		}

		@Override
		public void onLoadStart() {}

		@Override
		public void onLoadEnd2() {
			NoteGroupListController controller = controllerRef.get();
			if (controller == null || controller.activity.isFinishing() || !isVisible(controller)) {
				return;
			}
			controller.activity.sendMessage(861, null);
		}

		@Override
		public void onItemsChanged(List<NoteGroupItem> items, List<NoteGroupItem> changed) {
			NoteGroupListController controller = controllerRef.get();
			if (controller == null || controller.activity.isFinishing() || !isVisible(controller)) {
				return;
			}
			// The number of operable items becomes arg1 of message 868.
			int count = 0;
			if (items != null) {
				for (NoteGroupItem item : items) {
					if (item != null && item.isEnableOperate()) {
						++count;
					}
				}
			}
			controller.activity.sendMessage(868, count, 0, new List[] { items, changed }, 0);
		}

	}

	/**
	 * These static helpers let the nested static callbacks reach private state and methods.
	 */
	static void reloadList(final NoteGroupListController controller, final boolean more) {
		controller.requestList(more);
	}

	static NoteGroupDataSource getDataSource(final NoteGroupListController controller) {
		return controller.dataSource;
	}

    static NoteGroupAdapter getAdapter(final NoteGroupListController controller) {
		return controller.adapter;
	}

	static NoteGroupActivity getActivity(final NoteGroupListController controller) {
		return controller.activity;
	}

	static boolean isVisible(final NoteGroupListController controller) {
		return controller.visible;
	}

	static void notifyDeleteResult(final NoteGroupListController controller, final boolean success, final long uin, final NoteGroupItem item,
                                   final int errorCode, final String errorMsg) {
		controller.handleDeleteResult(success, uin, item, errorCode, errorMsg);
	}

	static void handleRenameResult(final NoteGroupListController controller, final long uin, final List<NoteGroupItem> succeeded,
			final List<NoteGroupItem> failed) {
		controller.showRenameResult(uin, succeeded, failed);
	}

	/**
	 * The result is handled on the activity's handler, and the finishing check is repeated there.
	 * A success for the current uin moves the current group to row 0 if the deleted item was
	 * current, removes the row, then saves pending edits, which in edit mode sends them or leaves
	 * edit mode.
	 */
	private void handleDeleteResult(final boolean success, final long uin, final NoteGroupItem item, final int errorCode, final String errorMsg) {
		if (activity.isFinishing()) {
			return;
		}
		activity.getHandler().post(new Runnable() {
			public void run() {
				if (activity.isFinishing()) {
					return;
				}

				activity.dismissLoadingDialog();
				if (success) {
					if (uin == activity.getUin()) {
						activity.showBubbleSucc(R.string.note_group_del_succeed);
						activity.refreshCategory();
						if (item.equals(activity.getCurrentGroup())) {
							activity.setCurrentGroup(adapter.getItem(0));
						}
						adapter.removeItem(item);
						saveEdits(true);
					}
				} else {
					activity.showBubbleFail(errorMsg);
					LogUtils.error(TAG, "delete failed, errorCode=" + errorCode + ", errorMsg=" + errorMsg);
				}
			}
		});
	}

	/**
	 * On the handler it shows either success or a failure bubble with the failed count, copies
	 * each succeeded item into its row, and leaves edit mode.
	 */
	private void showRenameResult(final long uin, final List<NoteGroupItem> succeeded, final List<NoteGroupItem> failed) {
		if (this.activity.isFinishing()) {
			return;
		}
		activity.getHandler().post(new Runnable() {
			@Override
			public void run() {
				if (activity.isFinishing()) {
					return;
				}
				activity.dismissLoadingDialog();

				if (failed.isEmpty()) {
					activity.showBubbleSucc(R.string.note_group_rename_succeed);
				} else {
					activity.showBubbleFail(activity.getString(R.string.note_group_rename_failed, failed.size()));
				}
				for (NoteGroupItem item : succeeded) {
					if (item != null) {
						adapter.updateItem(item);
					}
				}

				saveEdits(false);
			}
		});
	}

	/**
	 * The sync flag only chooses the follow-up message: 864 after 5000 ms or 861 after 1500 ms.
	 */
	private void requestList(boolean sync) {
		FileSystemServiceHelper.getNoteGroupList(activity.getUin(), false, new LoadListCallback(this));
		if (sync) {
			activity.sendMessage(864, 0, 0, null, 5000);
		} else {
			activity.sendMessage(861, 0, 0, null, 1500);
		}
	}

	private void requestData(boolean showDialog) {
		if (showDialog) {
			activity.showLoadingDialog(activity.getString(R.string.note_group_is_loading));
		}
		// Sync is enabled in every mode except move mode.
		dataSource.enableSync(mode != 2);
		dataSource.reload();
	}

	private void initAdapter() {
		// The adapter and data source get the application context.
		adapter = new NoteGroupAdapter(activity.getApplicationContext(), this);
		listView.setAdapter(adapter);

		dataSource = new NoteGroupDataSource(activity.getApplicationContext(), activity.getUin());
		dataSource.attach(new ListDataCallback(this));
		dataSource.setDataListener(new DataChangeObserver() {

			@Override
			public void onDeleted(List<String> keys) {
				// Every kind of data change posts the same reload message, which handleMessage
				// de-duplicates.
				activity.sendMessage(866, null);
			}

			@Override
			public void onInserted(List<String> keys) {
				activity.sendMessage(866, null);
			}

			@Override
			public void onUpdated(List<String> keys) {
				activity.sendMessage(866, null);
			}

			@Override
			public void onRefresh() {
				activity.sendMessage(866, null);
			}

		});
	}

	public void setMode(int viewMode) {
		mode = viewMode;
	}

	public void onActionClick() {
		if (!visible) {
			return;
		}
		// The action button saves names in edit mode, returns a result in normal mode, and cancels
		// in move mode.
		if (mode == 1) {
			saveEdits(true);
		} else if (mode == 0) {
			activity.finishWithResult();
		} else {
			activity.finishCancelled();
		}
	}

	public void saveEdits(boolean save) {
		// Does nothing outside edit mode. false only leaves edit mode, while true sends pending
		// names or leaves edit mode when there are none.
		if (mode != 1) {
			return;
		}

		if (!save) {
			activity.exitEditMode();
		} else {
			Map<NoteGroupItem, String> pendingNames = adapter.getPendingNames();
			if (pendingNames == null || pendingNames.isEmpty()) {
				activity.exitEditMode();
			} else {
				// The map is copied because ModifyNameCallback removes entries as replies arrive,
				// and that must not change the adapter's map.
				Map<NoteGroupItem, String> toSave = new HashMap<NoteGroupItem, String>();
				toSave.putAll(pendingNames);
				saveNames(toSave);
			}
		}
	}

	private void saveNames(Map<NoteGroupItem, String> itemsToSave) {
		// The dialog is shown before filtering, so the early return below dismisses it.
		activity.showLoadingDialog(activity.getString(R.string.note_group_doing));

		for (Iterator<Map.Entry<NoteGroupItem, String>> iterator = itemsToSave.entrySet().iterator(); iterator.hasNext();) {
			Map.Entry<NoteGroupItem, String> entry = iterator.next();
			// Entries with a null item or an empty name are dropped before any request is sent.
			if (entry.getKey() == null || TextUtils.isEmpty(entry.getValue())) {
				iterator.remove();
			}
		}

		if (itemsToSave.isEmpty()) {
			activity.dismissLoadingDialog();
			activity.exitEditMode();
			return;
		}

		long uin = activity.getUin();
		ModifyNameCallback callback = new ModifyNameCallback(this, itemsToSave, uin);
		// If every entry was dropped, no request is sent; the loading dialog was dismissed and
		// edit mode left above.
		for (Map.Entry<NoteGroupItem, String> entry : itemsToSave.entrySet()) {
			// Every request shares one callback, which counts down the entries of itemsToSave.
			FileSystemServiceHelper.modifyNoteGroup(uin, entry.getKey(), entry.getValue(), callback);
		}
	}

	public void editItem(NoteGroupItem holder) {
		activity.startRename(holder);
	}

	public void openItem(NoteGroupItem item) {
        activity.showDeletePopup(item);
	}

	public void selectItem(NoteGroupItem item) {
        activity.setCurrentGroup(item);
		// Picking a group finishes with a result, except in move mode, where the move is
		// submitted.
		if (mode != 2) {
			activity.finishWithResult();
		} else {
			activity.submitMove();
		}
	}

	public NoteGroupItem getSelectedItem() {
		return activity.getCurrentGroup();
	}


	public String getUniqueName(NoteGroupItem item, String itemHolder) {
		// The second argument is the candidate name. Once release has cleared the adapter, the
		// name comes back unchanged.
		return adapter != null ? adapter.makeUniqueName(item, itemHolder) : itemHolder;
	}

	public void deleteItem(NoteGroupItem item) {
		activity.showLoadingDialog(activity.getString(R.string.note_group_doing));
		// The loading dialog stays up until handleDeleteResult dismisses it.
		FileSystemServiceHelper.deleteNoteGroup(activity.getUin(), item, new DeleteCallback(this));
	}

	public void stopLoading() {
		// This only disables the title-bar actions.
		activity.setTitleBarActionsEnabled(false);
	}
}
