/*
 * Shows one list of upload tasks per pager page: position 0 lists tasks in progress with resume,
 * suspend and clear buttons, and position 1 lists finished tasks under sticky headers with one
 * clear button. The fragment registers with the app's UploadManager in onCreate and, together with
 * its list adapter, in onStart, and removes all three registrations in onDestroy. Manager
 * callbacks and the static clear helpers post to the fragment's handler, where message 1 refreshes
 * the list and message 2 updates the header and closes the loading dialog. Clearing starts from a
 * confirmation dialog whose click the activity routes back to handleDialogClick.
 */
package com.qq.qcloud.activity.TaskManage;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import androidx.fragment.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.detail.ViewDetailActivity;
import com.qq.qcloud.cloud.CloudFileManager;
import com.qq.qcloud.cloud.CloudFile;
import com.qq.qcloud.data.DatabaseHelper;
import com.qq.qcloud.dialog.AlertDialogBuilder;
import com.qq.qcloud.dialog.DialogAlertFragment;
import com.qq.qcloud.download.DownloadQueue;
import com.qq.qcloud.fragment.BaseFragment;
import com.qq.qcloud.provider.CommonItemProvider;
import com.qq.qcloud.task.JobController;
import com.qq.qcloud.transfer.upload.UploadManager;
import com.qq.qcloud.transfer.upload.UploadStateListener;
import com.qq.qcloud.transfer.upload.UploadTaskListener;
import com.qq.qcloud.utils.Logger;
import com.qq.qcloud.utils.ThumbnailUtils;
import com.qq.qcloud.widget.stickyheader.StickyListHeadersListView.OnHeaderClickListener;
import com.qq.qcloud.widget.stickyheader.StickyListHeadersListView;

import java.io.File;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class TaskManageActivity$UploadFragment extends BaseFragment
  implements View.OnClickListener, AdapterView.OnItemClickListener, UploadStateListener, UploadTaskListener, OnHeaderClickListener
{
  /**
   * Page index read from the arguments: 1 builds the finished list, any other value the uploading
   * list.
   */
  int position;
  /**
   * Set in onCreateView, so onStart, updateButtonStates and the click handlers rely on the view
   * having been made first.
   */
  TaskListAdapter listAdapter;
  private View headerView;
  private FrameLayout resumeAllBtn;
  private FrameLayout suspendAllBtn;
  private UploadManager taskManager;
  private FrameLayout clearAllBtn;
  private FrameLayout clearFinishBtn;
  private View emptyView;

  // only the uploading page reports its count to the tab title
  static void updateTabCount(TaskManageActivity$UploadFragment fragment, int count)
  {
    if (fragment.position == 0) {
      ((TaskManageActivity)fragment.getActivity()).refreshTabPage(count);
    }
  }

  /**
   * Deletes the thumbnails of every item now in the list, then updates rows in upload_download
   * instead of deleting them: those with type 1, the current uin and status 5 or 6. One second
   * later, message 1 refreshes the list and message 2 closes the loading dialog.
   */
  static void deleteFinishedTasks(TaskManageActivity$UploadFragment fragment)
  {
    for (int i = 0; i < fragment.listAdapter.getCount(); i++) {
      deleteThumbnails(fragment.listAdapter.getTaskItem(i).itemId);
    }
    VelneliaApplication app = VelneliaApplication.getInstance();
    StringBuilder where = new StringBuilder();
    where.append("upload_download.type = 1");
    where.append(" AND ");
    where.append("upload_download.uin = ").append(app.getUin());
    where.append(" AND (").append("upload_download.status = 5").append(" OR ")
      .append("upload_download.status = 6").append(" )");
    // finished upload rows are marked with type -2
    ContentValues values = new ContentValues();
    values.put("type", Integer.valueOf(-2));
    Logger.info("BaseFragment",
      "suc delete success file " + DatabaseHelper.getInstance(app).getWritableDatabase()
      .update("upload_download", values, where.toString(), null));
    // The update's row count is only logged; the refresh is posted whatever it returns.
    fragment.getHandler().sendEmptyMessageDelayed(1, 1000L);
    fragment.getHandler().sendEmptyMessageDelayed(2, 1000L);
  }

  /**
   * Cancels pending downloads and every upload task, then deletes the tasks' files through
   * CloudFileManager. The id list is read before cancelAll so it still holds every task.
   */
  static void cancelAllTasks(TaskManageActivity$UploadFragment fragment)
  {
    Logger.info("BaseFragment", "start cancel all pending jobs");
    DownloadQueue.cancelAllPending();
    Logger.info("BaseFragment", "start cancel all jobs");
    VelneliaApplication app = VelneliaApplication.getInstance();
    UploadManager manager = app.getUploadManager();
    List taskIds = manager.getAllTaskIds();
    manager.cancelAll();
    DeleteFilesCallback callback = new DeleteFilesCallback(fragment);
    CloudFileManager fileManager = CloudFileManager.getInstance(app);
    JobController jobController = app.getJobController();
    app.getUin();
    Logger.info("BaseFragment", "delete all files");
    Iterator iterator = taskIds.iterator();
    while (iterator.hasNext()) {
      Long taskId = (Long) iterator.next();
      // A task whose job is still running is only cancelled and dropped from the id list, so
      // neither its thumbnails nor its file are deleted here; removeMessages keeps a single
      // pending refresh, re-posted one second out.
      if (jobController != null && jobController.isRunning(taskId.longValue())) {
        jobController.cancel(taskId.longValue());
        fragment.getHandler().removeMessages(1);
        fragment.getHandler().sendEmptyMessageDelayed(1, 1000L);
        iterator.remove();
        continue;
      }
      deleteThumbnails(taskId.longValue());
    }
    // The remaining ids go to deleteFiles as a set, and the callback is handed this fragment.
    HashSet ids = new HashSet(taskIds);
    fileManager.deleteFiles(app.getUin(), ids).setCallback(callback);
    // Message 2 later updates the header and closes the loading dialog shown by handleDialogClick.
    fragment.getHandler().sendEmptyMessageDelayed(2, 1000L);
  }

  /**
   * The position travels in the arguments Bundle, so it survives when the FragmentManager
   * re-creates the fragment through its no-argument constructor.
   */
  public static TaskManageActivity$UploadFragment newInstance(int position)
  {
    TaskManageActivity$UploadFragment fragment = new TaskManageActivity$UploadFragment();
    Bundle args = new Bundle();
    args.putInt("position", position);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.position = getArguments().getInt("position");
    this.taskManager = VelneliaApplication.getInstance().getUploadManager();
    // Registered as UploadTaskListener for the fragment's whole life, so onTaskListChanged can
    // post refreshes even while stopped; removed in onDestroy.
    this.taskManager.addListener((UploadTaskListener) this);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View view;
    if (this.position == 1)
    {
      view = inflater.inflate(R.layout.fragment_task_finish, container, false);
      this.emptyView = view.findViewById(R.id.list_empty_text);
      StickyListHeadersListView finishedListView = (StickyListHeadersListView)view
        .findViewById(R.id.listView);
      // The finished page uses TaskQuery(true) and sticky headers, whose clicks go to
      // onHeaderClick.
      listAdapter = new FinishedTaskListAdapter(getActivity(), getHandler(), new TaskQuery(true), finishedListView, this.emptyView);
      finishedListView.setAdapter(this.listAdapter);
      finishedListView.setOnItemClickListener(this);
      finishedListView.setOnHeaderClickListener(this);
      this.clearFinishBtn = ((FrameLayout)view.findViewById(R.id.btn_clear_all_finish));
      this.clearFinishBtn.setOnClickListener(this);
    } else {
      view = inflater.inflate(R.layout.fragment_task_uploading, container, false);
      this.emptyView = view.findViewById(R.id.list_empty_text);
      ListView taskListView = (ListView)view.findViewById(R.id.listView);
      listAdapter = new TaskListAdapter(getActivity(), getHandler(), new TaskQuery(false), false, taskListView, this.emptyView);
      taskListView.setAdapter(listAdapter);
      // The header and the three buttons exist only on this page; on page 1 they stay null, which
      // updateHeaderVisibility and updateButtonStates check for.
      headerView = view.findViewById(R.id.header);
      resumeAllBtn = ((FrameLayout)view.findViewById(R.id.btn_resumeAll));
      suspendAllBtn = ((FrameLayout)view.findViewById(R.id.btn_suspendAll));
      clearAllBtn = ((FrameLayout)view.findViewById(R.id.btn_clearAll));
      resumeAllBtn.setOnClickListener(this);
      suspendAllBtn.setOnClickListener(this);
      clearAllBtn.setOnClickListener(this);
    }
    return view;
  }

  @Override
  public void onStart() {
    super.onStart();

    // The current count goes to the tab title at once, before the adapter's refresh.
    int count = this.listAdapter.getCount();
    if (this.position == 0) {
      ((TaskManageActivity)getActivity()).refreshTabPage(count);
    }
    // From here on, the count listener reports list size changes back through the fragment.
    this.listAdapter.setCountListener(new TaskCountListener(this));

    updateButtonStates();
    updateHeaderVisibility();
    this.taskManager.addListener(this.listAdapter);
    this.taskManager.addListener((UploadStateListener) this);

    // Reloads the list after the listeners are attached, so changes made while stopped show up.
    this.listAdapter.refresh();
  }

  @Override
  public void onDestroy() {
    UploadManager uploadManager = VelneliaApplication.getInstance().getUploadManager();
    uploadManager.removeListener(this.listAdapter);
    uploadManager.removeListener((UploadStateListener) this);
    uploadManager.removeListener((UploadTaskListener) this);
    super.onDestroy();
  }

  /**
   * Dialog id 1 (clear all, from btn_clearAll) and id 3 (clear finished, from
   * btn_clear_all_finish) each show a loading dialog and submit a ClearTasksRunnable to the app
   * executor; the boolean tells the runnable which of the two it is. Every id, known or not,
   * dismisses the clear_all_tasks dialog and returns true.
   */
  public final boolean handleDialogClick(int dialogId) {
    switch (dialogId)
    {
    default:
      break;
    case 1:
      showLoadingDialog(true, getString(R.string.canceling_task));

      VelneliaApplication.getInstance().getExecutor().submit(new ClearTasksRunnable(this, false)); break;
	case 3:
      showLoadingDialog(true, "");
      VelneliaApplication.getInstance().getExecutor().submit(new ClearTasksRunnable(this, true));
      break;
    }

    // Both confirmation dialogs share the tag clear_all_tasks, so one lookup closes either.
    DialogAlertFragment dialog = (DialogAlertFragment)getActivity().getSupportFragmentManager()
      .findFragmentByTag("clear_all_tasks");
    if (dialog != null) {
      dialog.dismiss();
    }
    return true;
  }

  /**
   * Failed deletes are only logged, so a missing thumbnail does not stop the clearing loops.
   */
  private static void deleteThumbnails(long taskId)
  {
    String gridThumbPath = ThumbnailUtils.getThumbnailPath(taskId);
    if (!new File(gridThumbPath).delete()) {
      Logger.warn("BaseFragment", "delete grid thumbnial fail!");
    }
    String listThumbPath = ThumbnailUtils.getThumbnailPath(taskId);
    if (!new File(listThumbPath).delete())
      Logger.warn("BaseFragment", "delete list thumbnial fail!");
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    // The row id, not the position argument, is the index into the adapter, and it is
    // range-checked before getTaskItem.
    int index = (int)id;
    if ((index >= 0) && (index < listAdapter.getCount())) {
      TaskItem taskItem = listAdapter.getTaskItem(index);
      // When the provider has no item for the task's id, a bubble is shown instead of opening the
      // detail screen.
      if (CommonItemProvider.getItem(taskItem.itemId) == null) {
        showBubble(R.string.file_not_exist);
      } else {
        Intent intent = new Intent(getActivity(), ViewDetailActivity.class);
        intent.putExtra("meta.id", taskItem.itemId);
        intent.putExtra("from_task_manage", true);
        startActivity(intent);
      }
    }
  }

  @Override
  public final void onHeaderClick(StickyListHeadersListView listView, View header, int headerId, long groupId, boolean sticky)
  {
    Logger.info("BaseFragment", "on header click " + headerId);
    // headerId is used directly as an index into the adapter, bounded by its count.
    if ((headerId >= 0) && (headerId < listAdapter.getCount())) {
      TaskItem taskItem = listAdapter.getTaskItem(headerId);
      if (taskItem != null) {
        Logger.info("BaseFragment", taskItem.parentDirKey);
        // Looks up the task's parent folder for the current uin; when found, its meta id goes back
        // as dst_dir_id and the activity closes with a slide-left transition.
        CloudFile dir = CloudFileManager.getInstance(VelneliaApplication.getInstance())
          .find(VelneliaApplication.getInstance().getUin(), taskItem.parentDirKey);
        if (dir == null) {
          showBubble(R.string.dir_not_exist);
        } else {
          Intent result = new Intent();
          result.putExtra("dst_dir_id", dir.getMeta().id);
          Logger.info("BaseFragment", "dst_dir_id" + dir.getMeta().id);

          // The caller receives the target folder key.
          getActivity().setResult(Activity.RESULT_OK, result);
          getActivity().finish();
          getActivity().overridePendingTransition(R.anim.activity_push_left_in, R.anim.activity_push_left_out);
        }
      }
    }
  }

  @Override
  public void onClick(View view)
  {
    switch (view.getId())
    {
    default:
      break;
    case R.id.btn_resumeAll:
      VelneliaApplication.getInstance().getUploadManager().resumeAll();
      break;
    case R.id.btn_suspendAll:
      VelneliaApplication.getInstance().getUploadManager().suspendAll();
      break;
    // Clearing asks for confirmation first; the dialog click returns through the activity's
    // onDialogClick to handleDialogClick with id 1.
    case R.id.btn_clearAll:
      DialogAlertFragment cancelAllDialog = DialogAlertFragment.newInstance(new AlertDialogBuilder()
        .setMessage(getString(R.string.cancel_all_tasks)).setButtonType(2)
        .setDialogId(1));
      cancelAllDialog.show(getActivity().getSupportFragmentManager(), "clear_all_tasks");
      break;
    // Same dialog tag as clear-all but id 3, which makes handleDialogClick run the finished-task
    // clear.
    case R.id.btn_clear_all_finish:
	   DialogAlertFragment clearFinishedDialog = DialogAlertFragment.newInstance(new AlertDialogBuilder()
		.setMessage(getString(R.string.cancel_all_tasks_suc)).setButtonType(2)
		.setDialogId(3));
		clearFinishedDialog.show(getActivity().getSupportFragmentManager(), "clear_all_tasks");
      break;
    }
  }

  /**
   * Messages come from the clear helpers, onTaskListChanged and the activity's page selection.
   */
  @Override
  public final void handleMsg(Message msg) {
    switch (msg.what)
    {
    case 1:
      listAdapter.refresh();
      break;
    case 2:
      updateHeaderVisibility();
      dismissLoadingDialog();
    }
  }

  @Override
  public final void onStateChanged(long taskId, int state, int reason) {
    Logger.debug("BaseFragment", "onStateChanged to:" + state);
    FragmentActivity fragmentActivity = getActivity();
    if (fragmentActivity != null)
    	fragmentActivity.runOnUiThread(new StateChangedRunnable(this, state));
  }
  
  @Override
  public final void onProgressChanged(long taskId, long sentSize, long totalSize)
  {
  }

  @Override
  public final void onTaskListChanged()
  {
    // Only posts message 1, so the list refresh runs on the handler's thread rather than the
    // caller's.
    getHandler().sendEmptyMessage(1);
  }

  /**
   * Shows the header only while the manager reports tp-mini working; on page 1 headerView is null
   * and nothing changes.
   */
  final void updateHeaderVisibility() {
    if (this.taskManager.isTpMiniWorking()) {
      Logger.info("TaskManageActivity", "tp-mini working...");
      if (this.headerView != null)
        this.headerView.setVisibility(View.VISIBLE);
    }
    else {
      Logger.info("TaskManageActivity", "tp-min not working.");
      if (this.headerView != null)
        this.headerView.setVisibility(View.GONE);
  	}
  }

  /**
   * Each button is null on the page that lacks it; resume and suspend follow the manager, and the
   * clear buttons are enabled only while the list has items.
   */
  final void updateButtonStates() {
    if (this.resumeAllBtn != null)
      this.resumeAllBtn.setEnabled(this.taskManager.canResumeAll());
    if (this.suspendAllBtn != null)
      this.suspendAllBtn.setEnabled(this.taskManager.canSuspendAll());
    if (this.clearAllBtn != null)
      this.clearAllBtn.setEnabled(this.listAdapter.getCount() > 0);
    if (this.clearFinishBtn != null)
      this.clearFinishBtn.setEnabled(this.listAdapter.getCount() > 0);
  }
}
