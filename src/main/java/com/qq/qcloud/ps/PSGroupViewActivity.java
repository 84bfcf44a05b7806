/*
 * Shows the images of one photo group in a grid and lets the user select up to MAX_SELECT_COUNT of
 * them to move to another group. onCreate reads the group from the launching intent, builds a
 * screen-sized bitmap cache and the grid adapter, and, when the network is up, posts a delayed
 * message that registers load and pull listeners with GroupFileTaskManager and starts both
 * requests. Those listeners and the move callback post handler messages, and onMessageReceived
 * applies them to the adapter, title bars and empty view. editMode is shared state: each place
 * that changes it then calls updateEditBar and updateGridEditMode so the bars, move button and
 * adapter agree.
 */
package com.qq.qcloud.ps;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qq.qcloud.AppContext;
import com.qq.qcloud.BaseActivity;
import com.qq.qcloud.R;
import com.qq.qcloud.ps.common.DeviceHelper;
import com.qq.qcloud.ps.util.ImageLruCache;
import com.qq.qcloud.ps.core.GroupController;
import com.qq.qcloud.ps.core.GroupDataStore;
import com.qq.qcloud.ps.core.GroupFileTaskManager;
import com.qq.qcloud.ps.core.GroupTask;
import com.qq.qcloud.ps.core.GroupTaskListener;
import com.qq.qcloud.ps.core.ImageFileManager;
import com.qq.qcloud.util.LocalFileUtil;
import com.qq.qcloud.util.NetworkUtil;
import com.qq.qcloud.widget.GridItem;
import com.qq.qcloud.widget.GridItemListener;
import com.qq.qcloud.widget.GridListView;
import com.qq.qcloud.widget.LoadingDialogBuilder;
import com.qq.qcloud.widget.ToastBuilder;
import com.velnelia.sdk.util.LruCache;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.LoggerFactory;

public class PSGroupViewActivity extends BaseActivity
{
	private TextView titleView;
	private View editButton;

	/**
	 * True while the grid is in selection mode; item taps, back press and several handler messages
	 * branch on it.
	 */
	boolean editMode = false;

	private View selectTitleBar;
	private TextView selectTitleView;
	private View moveButton;
	/**
	 * Read from the launching intent; it picks the empty view, keys the task manager listeners and
	 * is the source group of a move.
	 */
	int groupId;
	private String groupName;

	int editPanelHeight = -1;
	GridListView gridList;
	private View emptyView;

	private ToastBuilder moveSuccessToast;
	private GroupDataStore groupDataStore;
	private LruCache<Long, Bitmap> bitmapCache;
	/**
	 * Serves as both the grid adapter and its scroll listener, and holds the entries, the
	 * selection and the thumbnails.
	 */
	TransferListener gridAdapter;
	/**
	 * Runs the move started from onActivityResult and reports the outcome through a
	 * GroupController.Listener.
	 */
	private GroupController fileMover;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_view);

        // Id and name are read through the PSGroupListActivity helpers that pair with its
        // putModeExtras.
        groupId = PSGroupListActivity.getGroupId(getIntent());
        groupName = PSGroupListActivity.getGroupName(getIntent());
        LoggerFactory.getLogger("PSGroupViewActivity").info(String.format("PSGroupViewActivity show group(id:%d and groupName=%s)", groupId, groupName));
        
        titleView = (TextView) findViewById(R.id.ps_title);

        gridList = (GridListView) findViewById(R.id.grid_list);
        gridList.setGridItemListener(gridItemListener);

        // Group 1 shows an upload prompt when empty; every other group shows the plain empty view.
        if (groupId == 1)
		{
			emptyView = findViewById(R.id.ps_empty_upload);
		}
		else
		{
			emptyView = findViewById(R.id.group_empty);
		}

        editButton = findViewById(R.id.btn_edit);
        // Stays hidden until refreshEmptyState finds at least one item.
        editButton.setVisibility(View.INVISIBLE);

        selectTitleBar = findViewById(R.id.title_bar_select);
        selectTitleView = (TextView) findViewById(R.id.ps_title_select);
        moveButton = findViewById(R.id.btn_move);
        // Disabled until something is selected; updateSelectedCountTitle switches it on and off.
        moveButton.setEnabled(false);

        fileMover = new GroupController();
        groupDataStore = new GroupDataStore(this);
		// Capacity is eight times the default display's width times its height, e.g. 720 x 1280
		// gives 8 x 921600 = 7372800.
		bitmapCache =
				new ImageLruCache<Long, Bitmap>(
							8 * ((WindowManager) DeviceHelper.getInstance().getContext().getSystemService(Context.WINDOW_SERVICE))
									.getDefaultDisplay().getWidth()
									* ((WindowManager) DeviceHelper.getInstance().getContext().getSystemService(Context.WINDOW_SERVICE))
											.getDefaultDisplay().getHeight());
		// The image source is bound to the current user's uin and this group, and the adapter gets
		// the activity handler.
		gridAdapter =
				new TransferListener(this, getHandler(), bitmapCache, new GroupImageSource(DeviceHelper.getInstance().getUin(), groupId));
		gridList.setAdapter(gridAdapter);
		gridList.setOnScrollListener(gridAdapter);
		gridAdapter.loadData();

		editPanelHeight = getResources().getDimensionPixelSize(R.dimen.ps_edit_panel_height);
		// Slides the select bar down from one own height above into place; when it ends the grid's
		// bottom margin is reset to 0.
		showSelectBarAnim = new TranslateAnimation(//
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,//
				Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		showSelectBarAnim.setAnimationListener(new Animation.AnimationListener()
		{

			@Override
			public void onAnimationStart(Animation animation)
			{
			}

			@Override
			public void onAnimationRepeat(Animation animation)
			{
			}

			@Override
			public void onAnimationEnd(Animation animation)
			{
				((LinearLayout.LayoutParams) gridList.getLayoutParams()).bottomMargin = 0;
			}
		});

		// Reverse of the show animation: slides the select bar up by its own height.
		hideSelectBarAnim = new TranslateAnimation(//
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
		hideSelectBarAnim.setAnimationListener(new Animation.AnimationListener()
		{

			@Override
			public void onAnimationStart(Animation animation)
			{
			}

			@Override
			public void onAnimationRepeat(Animation animation)
			{
			}

			@Override
			public void onAnimationEnd(Animation animation)
			{
			}
		});

		// Slides the move button up from one own height below; when it ends the button takes
		// focus.
		showMoveButtonAnim = new TranslateAnimation(//
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		showMoveButtonAnim.setAnimationListener(new Animation.AnimationListener()
		{

			@Override
			public void onAnimationStart(Animation animation)
			{
			}

			@Override
			public void onAnimationRepeat(Animation animation)
			{
			}

			@Override
			public void onAnimationEnd(Animation animation)
			{
				moveButton.requestFocus();
			}
		});

		hideMoveButtonAnim = new TranslateAnimation(//
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
		// All four slides run for 200 ms.
		showSelectBarAnim.setDuration(200);
		hideSelectBarAnim.setDuration(200);
		showMoveButtonAnim.setDuration(200);
		hideMoveButtonAnim.setDuration(200);

        // editMode is still false here, so this sets the group name title and hides the select bar
        // and move button.
        updateEditBar();

		//通过相册缓存的的状态,查询实际这个组下面的图片数目[decisons whether show the EmptyView]
		//这个是立即显示的数据，如果缓存中有数据
		int count = groupDataStore.getImageCount(appContext.getUin(), groupId);
		// Nothing cached: online, a loading dialog waits for MSG_INIT_GROUP_FILE_ENTRIES or
		// MSG_ENTRIES_FAIL to dismiss it; offline, the empty view is shown at once.
		if (count <= 0)
		{
			if (NetworkUtil.isNetworkAvailable(this))
			{
				showDialog(DIALOG_LOADING_FILE_LIST);
			}
			else
			{
				refreshEmptyState();
			}
		}
		// The refresh is only scheduled when online; MSG_SHOULD_REFRESH_LIST then registers the
		// listeners and starts the load and the pull.
		if (NetworkUtil.isNetworkAvailable(this))
		{
			// 延迟一秒发送刷新列表的任务
			getHandler().sendEmptyMessageDelayed(MSG_SHOULD_REFRESH_LIST, 1000);
		}
	}
    
	/**
	 * 根据文件位数刷新列表是否为空，并作处理
	 */
	private void refreshEmptyState()
	{
		// The edit button appears only with a non-empty grid, so the button cannot start edit mode
		// on an empty group.
		if (gridAdapter.getCount() == 0)
		{
			editButton.setVisibility(View.INVISIBLE);
			gridList.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		}
		else
		{
			editButton.setVisibility(View.VISIBLE);
			gridList.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onBackPressed()
	{
		// Back first leaves edit mode, and only closes the screen when not editing.
		if (editMode)
		{
			editMode = false;
			updateEditBar();
			updateGridEditMode();
		}
		else
		{
			super.onBackPressed();
		}
	}

	public void onClickBack(View view)
	{
		// Unlike the back key, this closes the screen even in edit mode.
		finish();
	}

	public void onClickEdit(View view)
	{
	    if (editMode)
	    {
	        editMode = false;
	    }
	    else
	    {
	        editMode = true;
	    }
		updateEditBar();
		updateGridEditMode();
	}

	private Animation showSelectBarAnim;
	private Animation hideSelectBarAnim;
	private Animation showMoveButtonAnim;
	private Animation hideMoveButtonAnim;

	/**
	 * Entering edit mode shows the selection count bar and the move button with slide-in
	 * animations. Leaving restores the group name title, clears the grid's bottom margin and
	 * slides both out. Visibility is set before each animation starts.
	 */
	private void updateEditBar()
	{
		if (editMode)
		{
			updateSelectedCountTitle();
			moveButton.setVisibility(View.VISIBLE);
            moveButton.startAnimation(showMoveButtonAnim);
			selectTitleBar.setVisibility(View.VISIBLE);
			selectTitleBar.startAnimation(showSelectBarAnim);
		}
		else
		{
			titleView.setText(this.groupName);
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					getResources().getDimensionPixelSize(R.dimen.ps_list_tilte_textSize));

			((LinearLayout.LayoutParams) gridList.getLayoutParams()).bottomMargin = 0;
			moveButton.setVisibility(View.GONE);
			moveButton.startAnimation(hideMoveButtonAnim);
			selectTitleBar.setVisibility(View.GONE);
			selectTitleBar.startAnimation(hideSelectBarAnim);
		}
	}

	private void updateGridEditMode()
	{
		if (editMode)
		{
			// The adapter flag has to change before the relayout and notify below, so the cells
			// redraw in the new mode.
			gridAdapter.setEditMode(true);
		}
		else
		{
			gridAdapter.setEditMode(false);
		}
		gridList.refreshLayout();
		gridAdapter.notifyDataSetChanged();
	}


	/**
	 * Offline only shows a toast; online opens the group list in SELECT mode, passing this group
	 * and the selection count. The choice comes back in onActivityResult.
	 */
	public void onClickMove(View view)
	{
		//移动到指定图片组去
		if (!NetworkUtil.isNetworkAvailable(this))
		{
			this.showToastResource(R.string.offline_net_invalid);
		}
		else
		{
			Intent intent = new Intent(this, PSGroupListActivity.class);
			PSGroupListActivity.putModeExtras(intent, PSGroupListActivity.ViewMode.SELECT, groupId, gridAdapter.getSelectedCount());
			startActivityForResult(intent, REQUEST_CODE_MOVE_TO_OTHER_GROUP);
			overridePendingTransition(R.anim.push_up, R.anim.stayawy);
		}
	}

	public void onClickDelete(View view){

	}

	public void onClickUpload(View view)
	{
		PSListActivity.openPhotoPicker(this);
	}

	/**
	 * Zero selected disables move and shows the hint text at normal size; a positive count, e.g.
	 * 3, is formatted into ps_selected_image_count at the smaller size.
	 */
	final void updateSelectedCountTitle()
	{
		int count = gridAdapter.getSelectedCount();
		if (count == 0)
		{
			moveButton.setEnabled(false);
		}
		else
		{
			moveButton.setEnabled(true);
		}
		if (count <= 0)
		{
			selectTitleView.setText(getString(R.string.ps_selected_image_tips));
			selectTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					getResources().getDimensionPixelSize(R.dimen.ps_list_tilte_textSize));
		}
		else
		{
			selectTitleView.setText(getString(R.string.ps_selected_image_count, count));
			selectTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					getResources().getDimensionPixelSize(R.dimen.ps_list_tilte_textSize_small));
		}
	}

	/**
	 * Message codes handled in onMessageReceived, posted by the task listeners, the move callback
	 * and the delayed refresh.
	 */
	final int MSG_REFILLING_GRID = 1;
	final int MSG_MOVE_ALL_SUC = 100;
	final int MSG_MOVE_SOME_ERROR = 101;
	final int MSG_MOVE_SOME_SUC = 102;
	final int MSG_INIT_GROUP_FILE_ENTRIES = 103;
	final int MSG_ENTRIES_FAIL = 104;
	final int MSG_INIT_THUMNAIL_PATH = 105;
	final int MSG_SHOULD_REFRESH_LIST = 107;
	final int MSG_NOTIFY_DATA_SETCHANGED = 14;
	final int MSG_GROUP_FILE_ENTRIES_PULL = 112;
	final int MSG_CLEAR_CACHES = 15;

	static final int REQUEST_ADD_PHOTOS = 5;
	static final int REQUEST_CODE_MOVE_TO_OTHER_GROUP = 10;
	static final int REQUEST_OPEN_IMAGE_BROWSERE = 11;

	/**
	 * Enforced in toggleSelection: once this many are selected, no further item can be added.
	 */
	static final int MAX_SELECT_COUNT = 100;

	/**
	 * Dialog ids passed to showDialog and dismissDialog and built in onCreateDialog.
	 */
	final int DIALOG_LOADING_FILE_LIST = 2;
	final int DIALOG_MOVING_FILE = 3;


	@Override
    protected final void onMessageReceived(Message msg) {
        // Callbacks can still post after finish, so they are dropped here rather than touching a
        // closing screen.
        if (isFinishing()) {
            LoggerFactory.getLogger("PSGroupViewActivity").debug("acvitity is finished!");
            return;
        }
		switch (msg.what)
		{
		case MSG_MOVE_ALL_SUC:
			try
			{
				// dismissDialog throws IllegalArgumentException when the dialog was never shown,
				// which is swallowed.
				dismissDialog(DIALOG_MOVING_FILE);
			}
			catch (IllegalArgumentException e)
			{ // 处理showDialog和dismissDIalog衔接处的异步问题
			}
			// All moved: the selected items leave the grid, edit mode ends and a custom-layout
			// toast is shown; the toast is inflated once and reused.
			gridAdapter.removeSelectedItems();
			editMode = false;
			updateEditBar();
			updateGridEditMode();

			if (moveSuccessToast == null)
			{
				moveSuccessToast = new ToastBuilder(this);
				View v = LayoutInflater.from(this).inflate(R.layout.ps_move_suc_toast, null);
                moveSuccessToast.setView(v);
			}
            moveSuccessToast.show(Toast.LENGTH_SHORT);
			break;
		case MSG_MOVE_SOME_ERROR:
		{
			// Maps the move error code to a toast, using the string each branch names. 7006 also
			// closes the screen; -1002 shows the timeout toast instead of the partial-failure one.
			// There is no break: control falls into the MSG_MOVE_SOME_SUC cleanup below.
			int error = msg.arg1;
			boolean isTimeOut = false;
			if (1020 == error || 7008 == error)
			{
				showToastResource(R.string.ps_move_src_img_not_exist);
			}
			else if (7006 == error)
			{
				showToastResource(R.string.ps_move_src_group_not_exist);
				finish();
				overridePendingTransition(0, R.anim.push_down);
			}
			else if (7007 == error)
			{
				showToastResource(R.string.ps_move_dst_group_not_exist);
			}
			else
			{
				if (-1002 == error)
				{
					showToastResource(R.string.error_network_timeout);
					isTimeOut = true;
				}
				if (!isTimeOut)
				{
					showToastResource(R.string.ps_move_part_fail);
				}
			}
		}
		// 继续执行下面的收尾处理
		case MSG_MOVE_SOME_SUC:
			// Reached from MSG_MOVE_SOME_ERROR by fall-through, and directly for
			// MSG_MOVE_SOME_SUC. Both dismiss the moving dialog and update the adapter with
			// msg.obj, the list of failed ids.
			try
			{
				dismissDialog(DIALOG_MOVING_FILE);
			}
			catch (IllegalArgumentException e)
			{
			}
			gridAdapter.updateAfterMove((List<String>) msg.obj);
			// Only the MSG_MOVE_SOME_SUC message shows the moved count and leaves edit mode, so
			// the error message does not repeat this. arg1 is the count, e.g. 10 selected with 3
			// failed gives 7.
			if (msg.what == MSG_MOVE_SOME_SUC)
			{
				showToastMessage(getString(R.string.ps_move_part_suc, msg.arg1));
				editMode = false;
				updateEditBar();
				updateGridEditMode();
			}
			break;
		case MSG_NOTIFY_DATA_SETCHANGED:
			gridAdapter.notifyDataSetChanged();
			break;
		case MSG_INIT_GROUP_FILE_ENTRIES:
			// Initial load: the entries replace the adapter data, the loading dialog is closed and
			// the empty state is recomputed.
			List<GroupImage> files = (List<GroupImage>) msg.obj;
			gridAdapter.setEntries(files);
			try
			{
				dismissDialog(DIALOG_LOADING_FILE_LIST);
			}
			catch (IllegalArgumentException e)
			{
			}
			refreshEmptyState();
			break;
		case MSG_GROUP_FILE_ENTRIES_PULL:
			// Pull results only replace the entries; the empty state is not recomputed here.
			List<GroupImage> filesRefresh = (List<GroupImage>) msg.obj;
			gridAdapter.setEntries(filesRefresh);
			break;
		case MSG_INIT_THUMNAIL_PATH:
			List<GroupImage> fileEntries = (List<GroupImage>) msg.obj;
			// An empty thumbnail list is ignored.
			if (fileEntries.size() != 0) {
				gridAdapter.updateThumbnails(fileEntries);
			}
			break;
		case MSG_SHOULD_REFRESH_LIST:
			LoggerFactory.getLogger("PSGroupViewActivity").info("start pull proup files");
			// Each listener is registered under groupId before its request starts, so the result
			// reaches this activity; onDestroy removes both.
			GroupFileTaskManager.getInstance().setLoadListener(groupId,new TaskListenerImpl(this));
			GroupFileTaskManager.getInstance().loadGroupFiles(AppContext.getInstance().getUin(),groupId);
			GroupFileTaskManager.getInstance().setPullListener(groupId,new RefreshTask(this));
			GroupFileTaskManager.getInstance().pullGroupFiles(AppContext.getInstance().getUin(),groupId);
			break;
		case MSG_ENTRIES_FAIL:
            // 7006 shows a toast and closes the screen. Every failure still dismisses the loading
            // dialog and recomputes the empty state. RefreshTask posts this without arg1, so only
            // load failures can hit the 7006 branch.
            if (7006 == msg.arg1) {
                // 分组已不存在，提示后关闭页面
                showToastResource(R.string.ps_group_not_exist);
                finish();
                overridePendingTransition(0, R.anim.push_down);
            }
            try
            {
                dismissDialog(DIALOG_LOADING_FILE_LIST);
            }
            catch (IllegalArgumentException e)
            {
            }
            refreshEmptyState();
			break;
        case MSG_REFILLING_GRID:
            // After the grid is refilled in edit mode, an emptied grid ends edit mode; otherwise
            // the selection count is refreshed.
            if (editMode) {
                if (gridAdapter.getCount() == 0) {
                    editMode = false;
                    updateEditBar();
                    updateGridEditMode();
                } else {
                    updateSelectedCountTitle();
                }
            }
            refreshEmptyState();
            break;
        case MSG_CLEAR_CACHES:
            bitmapCache.evictAll();
            break;
        }
    }

	/**
	 * Load listener: success posts task.taskInfo as MSG_INIT_GROUP_FILE_ENTRIES, and failure posts
	 * MSG_ENTRIES_FAIL with the error code in arg1.
	 */
	class TaskListenerImpl extends GroupTaskListener<List<GroupImage>> {

		private final static String TAG = "TaskChangeListener";

		public TaskListenerImpl(BaseActivity ctx) {
			//装饰的上下文中操作
			super(ctx);
		}

		@Override
		public int getKey() {
			return 0;
		}

		@Override
		public void onSuccess(GroupTask<List<GroupImage>> task, int totalCount) {

			LoggerFactory.getLogger(TAG).info("" + totalCount);
			getHandler().sendMessage(getHandler().obtainMessage(MSG_INIT_GROUP_FILE_ENTRIES, task.taskInfo));
		}


		@Override
		public void onFailure(GroupTask<List<GroupImage>> listTask, int errCode, String errMsg) {
			Message message = getHandler().obtainMessage(MSG_ENTRIES_FAIL, listTask.taskInfo);
			message.arg1 = errCode;
			getHandler().sendMessage(message);
		}

		@Override
		public void onFinish(GroupTask<List<GroupImage>> listTask, int totalCount) {
		}
	}


	/**
	 * Pull listener: it calls the superclass first, then posts the new list as
	 * MSG_GROUP_FILE_ENTRIES_PULL, or MSG_ENTRIES_FAIL with no error code.
	 */
	class RefreshTask extends GroupTaskListener<List<GroupImage>> {

		public RefreshTask(BaseActivity ctx) {
			super(ctx);
		}

		@Override
		public int getKey() {
			return 0;
		}

		@Override
		public void onSuccess(GroupTask<List<GroupImage>> task, int totalCount) {
			super.onSuccess(task, totalCount);
			getHandler().sendMessage(getHandler().obtainMessage(MSG_GROUP_FILE_ENTRIES_PULL, task.taskInfo));
		}

		@Override
		public void onFinish(GroupTask<List<GroupImage>> listTask, int totalCount) {
			super.onFinish(listTask, totalCount);
		}

		@Override
		public void onFailure(GroupTask<List<GroupImage>> listTask, int errCode, String errMsg) {
			super.onFailure(listTask, errCode, errMsg);
			getHandler().sendMessage(getHandler().obtainMessage(MSG_ENTRIES_FAIL, listTask.taskInfo));
		}
	}

    /**
     * A tap toggles selection in edit mode and otherwise opens the viewer. A long press first
     * enters edit mode if needed, then toggles the pressed item.
     */
    private GridItemListener gridItemListener = new GridItemListener() {

        @Override
        public void onItemClick(int location, GridItem item) {
            if (editMode) {
                toggleSelection(item);
            } else {
                GroupImage entry = (GroupImage) gridAdapter.getItem(location);
                // A position with no entry is ignored.
                if (entry == null) {
                    return;
                }
                openImageViewer(groupId, entry);
            }
        }

        @Override
        public void onItemLongClick(int location, GridItem item) {
            if (!editMode) {
                editMode = true;
                updateEditBar();
                updateGridEditMode();
            }
            toggleSelection(item);
        }
    };

    // 本地已有图片或网络可用时才打开图片浏览
    private void openImageViewer(int groupId, GroupImage image) {
        String localPath = ImageFileManager.getInstance().getLocalPath(image.imageId);
        boolean networkAvailable = NetworkUtil.isNetworkAvailable(appContext.getContext());
        // Because && binds tighter than ||, the viewer opens when a non-empty local file exists or
        // when the network is up.
        if (localPath != null && LocalFileUtil.getFileSize(localPath) > 0L || networkAvailable) {
            Bundle bundle = new Bundle();
            bundle.putInt("com.qq.qcoud.ps.group_id", groupId);
            bundle.putLong("com.qq.qcoud.ps.image_id", image.imageId);
            Intent intent = new Intent(this, PSViewerActvity.class);
            intent.putExtras(bundle);
            // Images deleted in the viewer come back under REQUEST_OPEN_IMAGE_BROWSERE and are
            // removed in onActivityResult.
            startActivityForResult(intent, REQUEST_OPEN_IMAGE_BROWSERE);
        } else {
            showToastResource(R.string.network_unavailable);
        }
    }

    private void toggleSelection(GridItem item) {
        // Deselecting is always allowed; adding is refused once the limit is reached. For example,
        // with 100 selected, tapping an unselected item only shows the limit toast.
        if (!gridAdapter.isSelected(item) && MAX_SELECT_COUNT - gridAdapter.getSelectedCount() == 0) {
            showToastMessage(getString(R.string.ps_reach_max_select, MAX_SELECT_COUNT));
        } else {
            gridAdapter.toggleSelected(item.key, item);
            updateSelectedCountTitle();
        }
    }

    @Override
    protected void onResume() {

        gridAdapter.resume();
        super.onResume();
    }

	@Override
	protected void onPause()
	{
		gridAdapter.pause();
		super.onPause();
	}

	@SuppressWarnings("deprecation")
	@Override
	@Deprecated
	protected void onPrepareDialog(int id, Dialog dialog, Bundle args)
	{
		super.onPrepareDialog(id, dialog, args);
	}

	@Override
	@Deprecated
	@SuppressWarnings("deprecation")
	protected Dialog onCreateDialog(int id, Bundle args)
	{
	    // The moving dialog shows ps_move_ing; the list-loading dialog has no message.
	    if (DIALOG_MOVING_FILE == id) {
	        String str = getString(R.string.ps_move_ing);
	        String ok = getString(R.string.ok);
	        return new LoadingDialogBuilder(this).setMessage(str).create();
	    } else if (DIALOG_LOADING_FILE_LIST == id) {
	        return new LoadingDialogBuilder(this).setMessage(null).create();
	    }
	    return super.onCreateDialog(id, args);
	}

	//处理移动分组、添加图片和图片浏览的返回结果
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// The chosen target group comes back in data; the local groupId shadows the field, so
		// this.groupId is the source. The selected ids are moved and the callback posts messages.
		// Error 0 posts MSG_MOVE_ALL_SUC; otherwise MSG_MOVE_SOME_SUC is posted with arg1 =
		// selected minus failed, then MSG_MOVE_SOME_ERROR with the code.
		if (requestCode == REQUEST_CODE_MOVE_TO_OTHER_GROUP && resultCode == RESULT_OK)
		{
			int groupId = PSGroupListActivity.getGroupId(data);
			showDialog(DIALOG_MOVING_FILE);

			List<String> sha1List = gridAdapter.getSelectedIds();
			LoggerFactory.getLogger("PSGroupViewActivity").info(String.format("start move files from group %s to group %s.", this.groupId, groupId));
			fileMover.moveImages(this.groupId, groupId, sha1List, new GroupController.Listener() {
				@Override
				public void onMoveFinished(int errorCode, ArrayList<String> failedSha) {
					if (errorCode == 0) {
						getHandler().sendMessage(Message.obtain(getHandler(), MSG_MOVE_ALL_SUC, failedSha));
					} else {
						getHandler().sendMessage(Message.obtain(getHandler(), MSG_MOVE_SOME_SUC,
								sha1List.size() - failedSha.size(), 0, failedSha));
						Message msgError = Message.obtain(getHandler(), MSG_MOVE_SOME_ERROR, failedSha);
						msgError.arg1 = errorCode;
						getHandler().sendMessage(msgError);
					}
				}
			});
		}
		else if (requestCode == REQUEST_ADD_PHOTOS && resultCode == RESULT_OK)
		{
			// Picked media are handed back unchanged to the caller, and this screen closes.
			Intent intent = new Intent();
			intent.putParcelableArrayListExtra("SELECTED_MEDIA",
					data.getParcelableArrayListExtra("SELECTED_MEDIA"));
			setResult(RESULT_OK, intent);
			finish();
		}
		else if (requestCode == REQUEST_OPEN_IMAGE_BROWSERE && resultCode == RESULT_OK)
		{
			// Ids deleted inside the viewer are dropped from the grid.
			final ArrayList<String> sha1List = data
					.getStringArrayListExtra("delete_items");
			gridAdapter.removeDeletedItems(sha1List);
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
    @Override
    protected void onDestroy() {
        // Releases the adapter and removes the load and pull listeners registered under this
        // groupId in MSG_SHOULD_REFRESH_LIST.
        gridAdapter.release();
        GroupFileTaskManager.getInstance().removeLoadListener(groupId);
        GroupFileTaskManager.getInstance().removePullListener(groupId);

        super.onDestroy();
    }
}
