/*
 * Drives a bottom bar of favorite, share and delete buttons for one item supplied by the host
 * activity, which must implement DetailActionCallback and becomes mBottomAction in
 * onActivityCreated. Which buttons are shown or disabled comes from two bit masks in mVisibleFlag
 * and mDisableFlag, saved across recreation and reapplied on resume. A click first passes a 500 ms
 * debounce. Favoriting calls FileSystemServiceHelper with a CmdReceiver that shows the outcome or
 * rolls back isFavorite. Deleting goes through a confirm dialog, FileSystemServiceHelper and a
 * DeleteCallback that posts message 1222 or 1223 back to handleMsg, while sharing hands a one-item
 * list to the share dialog.
 */
package com.qq.qcloud.activity.detail;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.qq.qcloud.R;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.channel.model.meta.FileExtInfo;
import com.qq.qcloud.fragment.BaseFragment;
import com.qq.qcloud.meta.bean.AbstractBean;
import com.qq.qcloud.recycle.RecycleDays;
import com.qq.qcloud.report.ReportDispatcher;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.share.ui.ShareOptionsDialogFragment;
import com.qq.qcloud.utils.ListItemUtils;
import com.qq.qcloud.utils.Logger2;
import com.qq.qcloud.utils.WeakResultReceiver;
import app.action.FileSystemServiceHelper;
import app.action.WeakResultCallback;
import app.cache.BasicMetaQuery;
import app.thread.ThreadUtil2;
import ui.dialog.AlertDialogFragment;
import ui.dialog.BaseDialogFragment;
import ui.dialog.BottomMenuDialog;
import ui.dialog.OnDialogClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is used to insert operation button bar in diffent activity This
 * class must be used in activity that impl {@link DetailActionCallback} <br>
 * All button callback opration will pass to {@link DetailActionCallback} impl class,
 * all data must get from {@link DetailActionCallback}<br>
 * Usage:
 * 
 * <pre>
 * 1. <code>new BottomActionFragment</code><br>
 * 2. Use {@link #setButtonFlags(int, int)} to set operate button's visible status<br>
 * 3. Impl {@link DetailActionCallback} interface and use {@link #getItems()}
 *    method to get the items
 * </pre>
 */

public class BottomActionFragment extends BaseFragment implements View.OnClickListener, OnDialogClickListener, DetailDataSource {
	/**
	 * Bit masks for the buttons; OPE_BTN_DELETE is 8, so for example setButtonFlags(0x1 | 0x8,
	 * 0x8) shows favorite enabled, shows delete disabled and hides share.
	 */
	private static final int OPE_BTN_FAVORITE = 0x1;
	private static final int OPE_BTN_SHARE = 0x1 << 1;
	private static final int OPE_BTN_DELETE = 0x1 << 3;

	private static final String TAG = "BottomActionFragment";
	/**
	 * Same string as TAG, which showDeleteDialog uses when showing the confirm dialog, so
	 * onDeleteConfirmed can find that dialog again by this tag.
	 */
	private static final String DELETE_TAG = TAG;
	private static final String SHARE_TAG = "share";
	private static final String KEY_BTN_VISIBLE_FLAG = "BTN_VISIBLE_FLAG";
	private static final String KEY_BTN_DISABLE_FLAG = "BTN_DISABLE_FLAG";

	/**
	 * Bits set here decide which buttons are shown, and bits in mDisableFlag disable a shown
	 * button; both start at 0, which hides every button until setButtonFlags or a restored state
	 * sets them.
	 */
	public int mVisibleFlag = 0;
	public int mDisableFlag = 0;
	public BottomMenuDialog mDialogController;
	public ImageView ivFavorite;
	public ImageView ivShare;
	public ImageView ivDelete;
	/**
	 * Host activity, assigned only in onActivityCreated; before that getItem returns null and
	 * clicks do nothing.
	 */
	public DetailActionCallback mBottomAction;
	/**
	 * Local favorite state, flipped before the request is sent and restored by CmdReceiver when
	 * the request fails.
	 */
	public boolean isFavorite = false;

	public boolean clickBusy = false;

	/**
	 * Returns true when a click comes within 500 ms of the last accepted one and must be ignored;
	 * otherwise takes the lock and posts its release on the fragment handler, so a quick double
	 * tap runs one action.
	 */
	public final boolean acquireClickLock() {
		if (clickBusy) {
			Logger2.logWarn(TAG, "ignore click");
			return true;
		} else {
			clickBusy = true;
			getHandler().postDelayed(new Runnable() {

				@Override
				public void run() {
					clickBusy = false;
				}
			}, 500L);
			return false;
		}
	}

	public final String getDeleteMessage(ListItems.CommonItem data) {
		// Picks the confirm text by item type; any type other than these five gets the generic
		// file message.
		switch (data.type) {
			case 2:
				return getString(R.string.dlg_delete_one_photo_msg);
			case 4:
				return getString(R.string.dlg_delete_one_video_msg);
			case 5:
				return getString(R.string.dlg_delete_one_music_msg);
			case 7:
				return getString(R.string.dlg_delete_one_folder_msg);
			case 6:
				return getString(R.string.dlg_delete_one_note_msg);
			default:
				return getString(R.string.dlg_delete_one_file_msg);
		}
	}

	public final void onDeleteConfirmed() {
		// Closes the confirm dialog shown under TAG before starting the delete, so only the
		// loading dialog stays on screen.
		BaseDialogFragment fragment = (AlertDialogFragment) getChildFragmentManager().findFragmentByTag(DELETE_TAG);
		if (fragment != null) {
			fragment.dismiss();
		}
		deleteItem();
	}

	/**
	 * 根据当前的收藏状态，实现收藏和取消收藏的切换，并根据当前切换的状态，显示加载对话框(正在加载/不在加载), 同时也根据服务返回的状态显示成功与否
	 */
	public final void toggleFavorite(ListItems.CommonItem data) {
		// Flipped first so the request carries the new state; the message resources chosen below
		// also tell CmdReceiver which direction was requested.
		boolean tmpDataStatus = !isFavorite;
		isFavorite = tmpDataStatus;
		int sucMsgId;
		int ingMsgId;
		if (isFavorite) {
			sucMsgId = R.string.add_favorite_succeed;
			ingMsgId = R.string.add_favorite_ing;
		} else {
			sucMsgId = R.string.remove_favorite_succeed;
			ingMsgId = R.string.un_favorite_ing;
		}
		data.favorite = tmpDataStatus;
		final List<String> dataList = new ArrayList<String>(1);
		// Holds exactly one entry, the sha for a file with duplicates or null otherwise.
		if (data.hasDuplicates && data instanceof ListItems.FileItem) {
			dataList.add(((ListItems.FileItem) data).getSha());
		} else {
			dataList.add(null);
		}
		showLoadingDialog(getString(ingMsgId));
		// Type 6 items take the note favorite call; the action string lets CmdReceiver recognise
		// either result.
		if (data.type == 6) {
			FileSystemServiceHelper.favoriteNote(data.getFileKey(), isFavorite,
					new CmdReceiver(this, ThreadUtil2.getHandler(), sucMsgId, "com.qq.qcloud.action.NOTE_FAVORITE"));
		} else {
			String name = "";
			if (data instanceof ListItems.FileItem) {
				name = ((ListItems.FileItem) data).getSha();
			}
			FileSystemServiceHelper.favoriteFileItem(data.getFileKey(), data.getParentKey(), data.getName(), name, isFavorite,
					(dataList.size() > 0), new CmdReceiver(this, ThreadUtil2.getHandler(), sucMsgId, "com.qq.qcloud.action.FAVORITE"));
		}
	}

	public final void deleteItem() {
		ListItems.CommonItem data = getItem();
		if (data == null) {
			return;
		}
		// not saved yet, report the delete as done right away
		if (data.id == -1L) {
			Logger2.logInfo(TAG, "delete file had not save " + data.getName());
			getHandler().sendEmptyMessage(1222);
			return;
		}

		if (!checkAndShowNetworkStatus()) {
			return;
		}
		Logger2.logInfo(TAG, "delete :" + data.toString());
		showLoadingDialog(true, getString(R.string.view_delete_ing));
		// Success and failure come back as handler messages 1222 and 1223, read by handleMsg;
		// isDelay false sends the success message at once.
		DeleteCallback callback = new DeleteCallback(this, "delete file : " + data.toString(), 1222, 1223, false);
		if (data.deleteAsBatch) {
			List<ListItems.CommonItem> dataList = new ArrayList<ListItems.CommonItem>();
			dataList.add(data);
			FileSystemServiceHelper.deleteFiles(dataList, false, callback);
		} else {
			// The flag passed is true only when showDeleteDialog earlier found duplicate ids for
			// this item and stored them in duplicateIds.
			FileSystemServiceHelper.deleteFileItem(data, data.duplicateIds.size() > 0, callback);
		}
	}

	/**
	 * 显示删除文件的对话框
	 * 
	 */
	public final void showDeleteDialog(ListItems.CommonItem data) {
		boolean hasChildFile = false;
		if (data.hasDuplicates && data instanceof ListItems.FileItem) {
			ListItems.FileItem file = ((ListItems.FileItem) data);
			if (!TextUtils.isEmpty(file.getSha())) {
				// Looks up other records with the same sha; only a non-empty result is stored on
				// the item and adds the extra warning line to the message.
				ArrayList<Long> ids = BasicMetaQuery.queryDuplicateIds(data.id, file.getSha());
				if (ids.size() > 0) {
					data.duplicateIds = ids;
					hasChildFile = true;
				}
			}
		}
		String message = getDeleteMessage(data);
		if (hasChildFile) {
			message += getString(R.string.delete_dir_all_files);
		}
		String desc = RecycleDays.getDeleteTips(getResources());
		// Notes and non-recyclable items get no recycle-bin tip; positive button id 12 is what
		// onDialogClick matches to confirm the delete.
		boolean isNotesMeta = ((data.type == 6) ? true : false);
		AlertDialogFragment dialog = new AlertDialogFragment.Builder().setMessage(message)
				.setMessageDesc(isNotesMeta ? null : (data.isNotRecyclable() ? null : desc)).setNegativeId(1)
				.setPositiveId(12).build();
		dialog.show(getChildFragmentManager(), TAG);
	}

	public final void favoriteItem(ListItems.CommonItem data) {
		// Items still local get a syncing bubble instead of a server request.
		if (ListItemUtils.isLocalItem(data)) {
			showBubble(getString(R.string.note_item_share_in_syncing));
			return;
		}
		toggleFavorite(data);
	}

	public final void shareItem(ListItems.CommonItem data) {
		if (ListItemUtils.isLocalItem(data)) {
			showBubble(getString(R.string.note_item_share_in_syncing));
			return;
		}
		List<ListItems.CommonItem> dataList = new ArrayList<ListItems.CommonItem>();
		dataList.add(data);
		ShareOptionsDialogFragment.showShareDialogIndexed(dataList, getActivity().getSupportFragmentManager(),
				SHARE_TAG, 0);
	}

	/**
	 * set button's visibility
	 * 
	 * @param flag
	 *            ,which button want changed
	 * @param view
	 *            , the target view
	 */
	public void applyButtonVisibility(int flag, View view) {
		if (view == null) {
			return;
		}

		// This only disables; a shown button whose bit is not in mDisableFlag keeps whatever
		// enabled state it already had.
		if ((mVisibleFlag & flag) != 0) {
			view.setVisibility(View.VISIBLE);

			if ((flag & mDisableFlag) != 0) {
				view.setEnabled(false);
			}
		} else {
			view.setVisibility(View.GONE);
		}
	}

	public void updateFavoriteIcon(boolean isFavorite) {
		if (ivFavorite != null) {
			if (isFavorite) {
				ivFavorite.setImageResource(R.drawable.ico_filedetails_star_s);
			} else {
				ivFavorite.setImageResource(R.drawable.ico_filedetails_star_common_uns);
			}
		}
	}

	/**
	 * set bottom operate bar's buttons status
	 * 
	 * @param visibleFlag
	 *            : control buttons visibility, use '|' to join flags <br>
	 *            surrpot:
	 *            <ul>
	 *            <li>{@link #OPE_BTN_FAVORITE}</li>
	 *            <li>{@link #OPE_BTN_SHARE}</li>
	 *            <li>{@link #OPE_BTN_DELETE}</li>
	 *            </ul>
	 *            <br>
	 *            the other button not in the flags should be invisibility
	 * @param disableFlag
	 *            : control the buttons status, use "|" to join flags<br>
	 *            surrpot:
	 *            <ul>
	 *            <li>{@link #OPE_BTN_FAVORITE}</li>
	 *            <li>{@link #OPE_BTN_SHARE}</li>
	 *            <li>{@link #OPE_BTN_DELETE}</li>
	 *            </ul>
	 */
	public void setButtonFlags(int visibleFlag, int disableFlag) {
		mVisibleFlag = visibleFlag;
		mDisableFlag = disableFlag;
		// When the fragment isn't visible the flags are only stored; onResume applies them through
		// refreshButtons.
		if (isVisible()) {
			refreshButtons();
		}
	}

	public void refreshButtons() {
		// Visibility is applied even with no host or item; the favorite icon is synced to the
		// item's favorite flag only when both exist.
		applyButtonVisibility(OPE_BTN_FAVORITE, ivFavorite);
		applyButtonVisibility(OPE_BTN_SHARE, ivShare);
		applyButtonVisibility(OPE_BTN_DELETE, ivDelete);

		if (!(getActivity() instanceof DetailActionCallback)) {
			Logger2.logWarn(TAG, "your activity not impl BottomAction");
			return;
		}
		if (mBottomAction == null) {
			return;
		}
		ListItems.CommonItem data = getItem();
		if (data == null) {
			return;
		}
		isFavorite = data.favorite;
		updateFavoriteIcon(isFavorite);
	}

	@Override
	public void refreshSelection(int selType, boolean isHasVideo, List<String> paths) {

	}

	@Override
	public List<ListItems.CommonItem> getItems() {
		// Returns null rather than an empty list when there is no item, so callers must check for
		// null.
		if (getItem() == null) {
			return null;
		}
		List<ListItems.CommonItem> list = new ArrayList<ListItems.CommonItem>();
		list.add(getItem());
		return list;
	}

	@Override
	public AbstractBean getBean() {
		// Always null; this data source supplies only the item list.
		return null;
	}

	public ListItems.CommonItem getItem() {
		// mBottomAction is read through its ItemHost type; each null case logs a warning and
		// returns null.
		ItemHost host = mBottomAction;
		if (host == null) {
			Logger2.logWarn(TAG, "mBottomAction is null");
			return null;
		}
		ListItems.CommonItem data = host.getItem();
		if (data == null) {
			Logger2.logWarn(TAG, "item data is null");
			return null;
		}
		return data;
	}

	@Override
	public void handleMsg(Message msg) {
		// Message 1222 comes from deleteItem directly or from DeleteCallback on success; 1223
		// comes from DeleteCallback with the error hint in msg.obj.
		ListItems.CommonItem fileItem = mBottomAction.getItem();
		switch (msg.what) {
			case 1222:
				dismissLoadingDialog();
				mBottomAction.deleteFileSuc(fileItem);
				break;
			case 1223:
				showBubbleFail((String) msg.obj);
				dismissLoadingDialog();
				break;
		}

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		FragmentActivity activity = getActivity();
		if (!(activity instanceof DetailActionCallback)) {
			Logger2.logWarn(TAG, "your activity not impl BottomAction");
			return;
		}
		mBottomAction = (DetailActionCallback) activity;
		
		 //判断文件是不是本人可以删除的文件
		 ListItems.CommonItem data = getItem();
		 if (data != null && data instanceof ListItems.FileItem) {
			 ListItems.FileItem fileItem = (ListItems.FileItem) data;
			 FileExtInfo fileExtInfo = fileItem.extInfo;
			 if (fileExtInfo != null) {
				 long uploadUin = fileExtInfo.uploadUin;
				 long groupOwnerUin = fileExtInfo.groupOwnerUin;
				 long currUin = getApp().getUin();
				 Logger2.logError(TAG, "BottomAction    groupKey = " + fileItem.extInfo.groupKey + "  groupOwnerUin = " +
						 fileItem.extInfo.groupOwnerUin + "  uploadUin = " + fileItem.extInfo.uploadUin + "  uploadNickName = " + fileItem.extInfo.uploadNickName);
				 // Delete stays enabled only for the uploader or the group owner; this runs before
				 // onResume, where refreshButtons may still disable it through mDisableFlag but
				 // never enables it.
				 if (currUin == uploadUin || currUin == groupOwnerUin) {
					 ivDelete.setEnabled(true);
				 } else {
					 ivDelete.setEnabled(false);
				 }
			 }
		 }
	}

	@Override
	public void onClick(View v) {
		// A true result means the lock was already held, so this click is dropped.
		if (acquireClickLock()) {
			return;
		}

		ListItems.CommonItem data = getItem();
		if (data == null) {
			Logger2.logWarn(TAG, "item data is null");
			return;
		}

		switch (v.getId()) {
			case R.id.operation_add_favorite:
				ReportDispatcher.reportById(35003);
				favoriteItem(data);
				break;
			case R.id.operation_share_with:
				ReportDispatcher.reportById(35001);
				shareItem(data);
				break;
			case R.id.operation_delete:
				ReportDispatcher.reportById(35004);
				showDeleteDialog(data);
				break;
		}

		ReportDispatcher.reportById(-1);
	}

	/**
	 * Receives favorite results on the handler it is given and reaches the fragment through
	 * WeakResultReceiver; successMsgRes doubles as the direction that was requested.
	 */
	public static final class CmdReceiver extends WeakResultReceiver<BottomActionFragment> {
		public final int successMsgRes;
		public final String action;

		public CmdReceiver(BottomActionFragment target, Handler handler, int successMsgRes, String action) {
			super(target, handler);
			this.successMsgRes = successMsgRes;
			this.action = action;
		}

		@Override
		public void deliverResult(BottomActionFragment target, int resultCode, Bundle resultData) {
			// Drops the result when the fragment is gone or leaving, so no dialog or bubble is
			// touched.
			if (target == null || !target.isAdded() || target.isDetached() || target.isRemoving()) {
				Logger2.logWarn(TAG, "fragment is finish");
				return;
			}
			target.dismissLoadingDialog();
			if (resultCode == 0) {
				if ("com.qq.qcloud.action.FAVORITE".equals(action) || "com.qq.qcloud.action.NOTE_FAVORITE".equals(action)) {
					target.showBubbleSucc(successMsgRes);
					target.updateFavoriteIcon(successMsgRes == R.string.add_favorite_succeed);
				}
			} else {
				if ("com.qq.qcloud.action.FAVORITE".equals(action) || "com.qq.qcloud.action.NOTE_FAVORITE".equals(action)) {
					// Rolls back to the state before the toggle on both the fragment and the item:
					// a failed add restores false, a failed remove restores true.
					boolean previous = successMsgRes != R.string.add_favorite_succeed;
					target.isFavorite = previous;
					ListItems.CommonItem item = target.getItem();
					if (item != null) {
						item.favorite = previous;
					}
				}
                target.showBubbleFail(resultData.getString("com.qq.qcloud.extra.ERROR_MSG"));
			}
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Restores the masks written by onSaveInstanceState; missing keys fall back to 0.
		if (savedInstanceState != null) {
			mVisibleFlag = savedInstanceState.getInt(KEY_BTN_VISIBLE_FLAG, 0);
			mDisableFlag = savedInstanceState.getInt(KEY_BTN_DISABLE_FLAG, 0);
		}
		setShieldMessageWhenPaused(false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_bottom_operation, container, false);
		ivFavorite = (ImageView) v.findViewById(R.id.operation_add_favorite);
		ivShare = (ImageView) v.findViewById(R.id.operation_share_with);
		ivDelete = (ImageView) v.findViewById(R.id.operation_delete);
		// All three buttons share onClick, which dispatches on the view id.
		ivFavorite.setOnClickListener(this);
		ivShare.setOnClickListener(this);
		ivDelete.setOnClickListener(this);
		return v;
	}

	@Override
	public void onDestroy() {
		// Dismisses mDialogController's dialog if it is still showing before the fragment is torn
		// down.
		if (mDialogController != null) {
			Dialog dialog = mDialogController.getDialog();
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		}
		super.onDestroy();
	}

	@Override
	public boolean onDialogClick(int dialogId, Bundle args) {
		switch (dialogId) {
			// Only the positive id 12 set in showDeleteDialog is handled here; other ids return
			// false.
			case 12:
				onDeleteConfirmed();
				return true;
			default:
				return false;

		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Clears a click lock whose delayed release may not have run, then reapplies the flags and
		// the favorite icon.
		clickBusy = false;
		refreshButtons();
	}

	@Override
	public void onSaveInstanceState(Bundle outting) {
		outting.putInt(KEY_BTN_VISIBLE_FLAG, mVisibleFlag);
		outting.putInt(KEY_BTN_DISABLE_FLAG, mDisableFlag);
		super.onSaveInstanceState(outting);
	}

	/**
	 * Turns a delete result into handler messages for handleMsg, with a 1500 ms delay on success
	 * when isDelay is set.
	 */
	public static final class DeleteCallback extends WeakResultCallback<BottomActionFragment> {
		public final int successWhat;
		public final int failWhat;
		public final boolean isDelay;
		public final String tag;

		public DeleteCallback(BottomActionFragment frg, String tag, int successWhat, int failWhat,
				 boolean isDelay) {
			super(frg);
			this.successWhat = successWhat;
			this.failWhat = failWhat;
			this.isDelay = isDelay;
			this.tag = tag;
		}

		public int getFailWhat() {
			return failWhat;
		}

		public int getSuccessWhat() {
			return successWhat;
		}

		@Override
		public void onReceiveResult(BottomActionFragment frg, int resultCode, PackMap resp) {
			if (resultCode == 0) {
				if (isDelay) {
					frg.getHandler().sendEmptyMessageDelayed(getSuccessWhat(), 1500L);
				} else {
					frg.getHandler().sendEmptyMessage(getSuccessWhat());
				}
			} else {
				// On failure reads the error text and code from the response and sends failWhat
				// with both attached, which handleMsg shows as a failure bubble.
				String hintMsg = (String) resp.get("com.qq.qcloud.extra.ERROR_MSG");
				int errorCode = (Integer) resp.get("com.qq.qcloud.extra.ERROR_CODE");
				Logger2.logInfo(TAG, "fail : " + tag);
				Logger2.logInfo(TAG, "error : " + hintMsg);
				frg.sendMessage(getFailWhat(), errorCode, 0, hintMsg, 0L);
			}
		}
	}
}
