/*
 * Shows the disk task list in a ListView backed by TaskListAdapter and DiskTaskManager, and lets
 * the user open, delete, resume, suspend or clear tasks. A row tap or the per-row operate button
 * stores the task id in taskId, and the popup menu handlers (onDeleteTask, onOpenFile,
 * onResumeTask) read it back, so a menu action works on the task chosen last. The batch actions
 * each start a background thread behind loading dialog 500, guarded by batchRunning. The manager's
 * handler is set in onCreate and onResume and cleared in onStop. Messages it delivers reach
 * onMessageReceived, which reloads the adapter, repositions the popup and refreshes the three
 * batch buttons.
 */
package com.qq.qcloud.disk;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.qq.qcloud.AppContext;
import com.qq.qcloud.BaseActivity;
import com.qq.qcloud.R;
import com.qq.qcloud.api.FileInfo;
import com.qq.qcloud.api.LocalFile;
import com.qq.qcloud.disk.adapter.TaskListAdapter;
import com.qq.qcloud.disk.adapter.TaskViewHolder;
import com.qq.qcloud.disk.manager.DiskTaskManager;
import com.qq.qcloud.disk.meta.MetaDataManager;
import com.qq.qcloud.statistics.StatisticsReportHelper;
import com.qq.qcloud.task.Task;
import com.qq.qcloud.task.TaskState;
import com.qq.qcloud.util.MimeTypeHelper;
import com.qq.qcloud.util.NetworkUtil;
import com.qq.qcloud.util.SizeFormatter;
import com.qq.qcloud.widget.AlertDialogBuilder;
import com.qq.qcloud.widget.LoadingDialog;
import com.qq.qcloud.widget.LoadingDialogBuilder;
import com.qq.qcloud.widget.OperationPopup;
import com.qq.qcloud.widget.QQDiskOngoingTaskView;
import com.qq.qcloud.widget.ToastBuilder;

import java.io.File;
import java.util.ArrayList;

import org.slf4j.LoggerFactory;

public class TaskListActivity extends BaseActivity
        implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    private final String TAG = "TaskListActivity";
    private QQDiskOngoingTaskView ongoingTaskView;
    private ListView listView = null;
    private View clearAllButton;
    private View resumeAllButton;
    private View suspendAllButton;
    private OperationPopup popupMenu;
    private TaskListAdapter adapter = null;
    private DiskTaskManager taskManager = null;
    /**
     * Id of the task chosen last by a row tap or the operate button; every popup menu handler
     * looks the task up by this id.
     */
    long taskId;
    /**
     * Id of the clear-all confirmation dialog; id 500 used below is the batch loading dialog.
     */
    private final int CLEAR_ALL_DIALOG_ID = 501;
    LoadingDialog batchDialog;
    Thread batchThread;
    Handler handler;
    /**
     * Set just before a batch thread starts; while it is true, further batch requests from the
     * buttons are ignored.
     */
    boolean batchRunning = false;
    private boolean resumed = false;
    /**
     * Row index of the open popup, -1 until a menu is first shown; scrollToSelected compares it
     * with the adapter's selected position to decide whether the popup is stale.
     */
    int selectedIndex = -1;
    /**
     * Row index of the last menu shown; onOpenFile passes it to openTaskFiles because that handler
     * has no position of its own.
     */
    private int lastIndex = 0;
    /**
     * Task state at the moment the popup was shown; a later change of state for the same row makes
     * scrollToSelected rebuild the menu.
     */
    TaskState selectedState = null;
    /**
     * App data version seen last; onResume reloads the adapter only when the global version has
     * moved past it.
     */
    private long lastDataVersion;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.task_list);
        listView = (ListView) findViewById(R.id.list_upload_task);
        ongoingTaskView = (QQDiskOngoingTaskView) findViewById(R.id.ongoing_task_view);
        clearAllButton = findViewById(R.id.btn_clearAll);
        resumeAllButton = findViewById(R.id.btn_resumeAll);
        suspendAllButton = findViewById(R.id.btn_suspendAll);
        // Adds a selectable blank footer of task_manager_footer_height below the last row, then a
        // zero-height footer that cannot be selected.
        int footerHeight = getResources().getDimensionPixelSize(R.dimen.task_manager_footer_height);
        View view = new View(this);
        view.setLayoutParams(new AbsListView.LayoutParams(0, footerHeight));
        listView.addFooterView(view, null, true);
        view = new View(this);
        view.setLayoutParams(new AbsListView.LayoutParams(0, 0));
        listView.addFooterView(view, null, false);
        // The holder view is shown instead of the list when the adapter has no rows.
        listView.setEmptyView(findViewById(R.id.list_empty_holder));
        taskManager = DiskTaskManager.getInstance(AppContext.getInstance());
        adapter = new TaskListAdapter(this, taskManager, AppContext.getInstance());
        adapter.setEditMode(false);
        handler = getHandler();
        // Registers the handler so the manager can post messages that onMessageReceived then
        // handles; onStop clears it again.
        taskManager.setHandler(handler);
        listView.setOnScrollListener(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        ongoingTaskView.setListener(new OngoingTaskListener(this, handler));
        lastDataVersion = AppContext.getInstance().getDataVersion();
        updateButtons();
    }

    @Override
    protected void onStart() {
        // The theme is applied to the list before super.onStart runs.
        applyThemeToList(listView);
        super.onStart();
    }

    // Re-selects the task at the given index shortly, then clears the selection again.
    void postSelectionRefresh(int index) {
        handler.postDelayed(new SelectTaskRunnable(this, index), 500L);
        handler.postDelayed(new ClearSelectionRunnable(this), 2500L);
    }

    /**
     * Hides the open popup when it no longer matches: a different valid row is now selected, or
     * the same row's task changed state since the menu was shown, or force is set. It is then
     * reopened on the new row only if that row is on screen and is not the last visible row,
     * unless that row is the final list item. Example: first visible 3, last visible 9, count 20:
     * row 9 stays closed, row 5 reopens on child 2. A row off screen leaves the menu dismissed.
     */
    public final void scrollToSelected(boolean force) {
        int newIndex = adapter.getSelectedPosition();
        Task task = taskManager.getTask(taskId);
        boolean needHide = false;
        if (popupMenu != null && popupMenu.isShowing())
        {
            if (selectedIndex != newIndex && newIndex >= 0 || selectedIndex == newIndex && task != null && task.getState() != selectedState || force)
            {
                needHide = true;
            }
        }
        if (needHide)
        {
            popupMenu.dismiss();
            if (newIndex <= listView.getLastVisiblePosition() && newIndex >= listView.getFirstVisiblePosition() && !(newIndex == listView.getLastVisiblePosition() && newIndex < listView.getCount() - 1)) {
                int scrollIndex = newIndex - listView.getFirstVisiblePosition();
                if (scrollIndex >= 0 && scrollIndex < listView.getChildCount())
                {
                    View view = listView.getChildAt(scrollIndex);
                    if (view != null)
                    {
                        TaskViewHolder holder = (TaskViewHolder) view.getTag();
                        if (holder != null)
                        {
                            showOperationMenu(holder.operateButton);
                        }

                    }
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Limiting to the adapter's count keeps taps on the footer views from being treated as
        // tasks; the row id is taken as the task id.
        if (position >= 0 && position < adapter.getCount())
        {
            boolean open = false;
            taskId = id;
            Task task = taskManager.getTask(taskId);
            if (task != null)
            {
                open = true;
            }
            if (open)
            {
                MimeTypeHelper.getInstance();
                // Image files open in the gallery together with the other image tasks; any other
                // file goes to an external viewer.
                if (MimeTypeHelper.isImage(SizeFormatter.getFileExtension(task.getLocalPath()))) {
                    openTaskFiles(position);
                } else {
                    openFile(this, task.getLocalPath());
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The handler is set again here because onStop set it to null.
        taskManager.setHandler(handler);
        taskManager.attach(this);
        resumed = true;
        final long curDataVersion = AppContext.getInstance().getDataVersion();
        // When the data version changed, the stored version is updated and the tasks are
        // reloaded before the notify.
        if (lastDataVersion != curDataVersion) {
            lastDataVersion = curDataVersion;
            adapter.reload();
        }
        // Notified on every resume, reloaded or not, so the rows and buttons redraw with current
        // task data.
        adapter.notifyDataSetChanged();
        updateButtons();
    }

    @Override
    protected void onStop() {
        // Stops manager messages from reaching this activity while it is not visible.
        taskManager.setHandler(null);
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    protected void onDestroy() {
        ongoingTaskView.setListener(null);
        // Releases the adapter before the activity is destroyed.
        adapter.release();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    public void onOperate(View v)
    {
        if (v == null)
        {
            LoggerFactory.getLogger(TAG).info("v is null.");
            return;
        }
        // The operate button carries its task id as a tag; toString then Long.valueOf accepts
        // either a numeric or a string tag.
        Object idObj = v.getTag(R.id.tag_task_id);
        if (idObj == null)
        {
            LoggerFactory.getLogger(TAG).info("idObj is null.");
            return;
        }
        taskId = Long.valueOf(idObj.toString());
        showOperationMenu(v);
    }

    /**
     * Builds and shows the popup for the task in taskId, anchored under the tapped button. Its
     * index tag must be present, or nothing is shown.
     */
    private void showOperationMenu(View v)
    {
        Task task = taskManager.getTask(taskId);
        if (task != null)
        {
            Object indexObj = v.getTag(R.id.tag_task_index);
            if (indexObj == null)
            {
                LoggerFactory.getLogger(TAG).info("indexObj is null.");
                return;
            }
            selectedIndex = Integer.valueOf(indexObj.toString());
            // Both indexes are recorded before the type check, so tapping a type-3 task still
            // updates them although no menu appears.
            lastIndex = selectedIndex;
            if (task != null && task.getType() == 3)
            {
                return;
            }

            LayoutInflater inflate = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = null;
            // SUSPEND and FAIL tasks get delete plus resume; UPLOAD, WAIT and SUCC get delete
            // only; tasks in any other state get no popup.
            if (task.getState() == TaskState.SUSPEND || task.getState() == TaskState.FAIL)
            {
                view = inflate.inflate(R.layout.sync_disk_task_operation_view_delete_resume, null);
            }
            else if (task.getState() == TaskState.UPLOAD || task.getState() == TaskState.WAIT || task.getState() == TaskState.SUCC)
            {
                view = inflate.inflate(R.layout.sync_disk_task_operation_view_delete, null);
            }

            if (view != null) {
                // An earlier popup is dismissed so that at most one menu is open.
                if (popupMenu != null)
                {
                    popupMenu.dismiss();
                }
                popupMenu = new OperationPopup(this, OperationPopup.DEFAULT_STYLE);
                popupMenu.setContentView(view);
                ImageView iv = (ImageView) v;
                if (iv != null)
                {
                    iv.setImageResource(R.drawable.wifi_control_menu_icon_normal);
                    // Marks the row as selected in the adapter; the dismiss listener receives the
                    // icon view so the button image can be reset when the menu closes.
                    adapter.setSelectedKey(task.getKey());
                    selectedState = task.getState();
                    popupMenu.setOnDismissListener(new PopupDismissListener(this, iv));
                }

                float labelWidth = 17.0F;
                // Converts 17 dp to pixels with rounding; at density 2.0 this is 17 × 2 + 0.5 =
                // 34.5, cast to 34.
                int pixel = (int) (labelWidth * getResources().getDisplayMetrics().density + 0.5F);
                popupMenu.showAsDropDown(v, pixel, pixel);
            }
        }
    }

    /**
     * Deletes the task in taskId. When no server delete is needed it is removed locally at once;
     * otherwise a network is required and the delete is sent through MetaDataManager, with
     * DeleteFileCallback handling the result.
     */
    public void onDeleteTask(View v)
    {
        if (popupMenu != null && popupMenu.isShowing())
        {
            popupMenu.dismiss();
            popupMenu = null;
        }

        boolean needRemove = false;
        Task task = taskManager.getTask(taskId);
        if (task != null)
        {
            needRemove = true;
        }
        if (needRemove)
        {
            if (!DiskTaskManager.needsServerDelete(task))
            {
                taskManager.removeTask(taskId);
                adapter.notifyDataSetChanged();
            }
            else
            {
                if (!NetworkUtil.isNetworkAvailable(this))
                {
                    showToastResource(R.string.offline_net_invalid);
                }
                else
                {
                    FileInfo fi = task.getFileInfo();
                    // Without file info on the task itself, it is looked up in the metadata store
                    // by the task's file key.
                    if (fi == null && task.getFileKey() != null) {
                        fi = MetaDataManager.getInstance(AppContext.getInstance()).findFileInfo(task.getFileKey());
                    }
                    if (fi == null)
                    {
                        LoggerFactory.getLogger(TAG).info("deleteFromServer:fi is null.");
                    }
                    else if (taskManager.prepareDelete(task, fi))
                    {
                        MetaDataManager.getInstance(AppContext.getInstance()).deleteFile(fi, new DeleteFileCallback(this, fi));
                    }
                    else
                    {
                        LoggerFactory.getLogger(TAG).info("deleteFromServer:fi loss some Parameter.");
                    }
                }
            }
        }

    }

    public void onOpenFile(View v) {
        if (popupMenu != null && popupMenu.isShowing())
        {
            popupMenu.dismiss();
            popupMenu = null;
        }
        boolean open = false;
        Task task = taskManager.getTask(taskId);
        if (task != null)
        {
            open = true;
        }
        if (open)
        {
            MimeTypeHelper.getInstance();
            if (MimeTypeHelper.isImage(SizeFormatter.getFileExtension(task.getLocalPath()))) {
                // Uses lastIndex, the row of the menu that was opened, to choose the first image
                // shown.
                openTaskFiles(lastIndex);
            } else {
                openFile(this, task.getLocalPath());
            }
        }
    }

    /**
     * Resumes the task in taskId on a separate thread, after checking that a network exists and
     * that the app's network limit is not set; each failed check shows its own toast.
     */
    public void onResumeTask(View v) {
        if (popupMenu != null && popupMenu.isShowing())
        {
            popupMenu.dismiss();
            popupMenu = null;
        }
        Task task = taskManager.getTask(taskId);
        boolean isTaskExist = false;
        if (task != null)
        {
            isTaskExist = true;
        }
        if (isTaskExist)
        {
            if (!NetworkUtil.isNetworkAvailable(this))
            {
                showToastResource(R.string.offline_net_invalid);
            }
            else if (AppContext.getInstance().isNetworkLimited())
            {
                showToastResource(R.string.offline_net_limit);
            }
            else
            {
                ResumeTaskThread resumeThread = new ResumeTaskThread(taskId);
                // The thread name carries the task id, e.g. "ResumeTaskThread42".
                resumeThread.setName("ResumeTaskThread" + taskId);
                resumeThread.start();
            }
        }
    }

    /**
     * Collects the local paths of all image tasks in adapter order and finds where the tapped row
     * falls in that list. Example: tasks [a.jpg, b.txt, c.png] with index 2 give files [a.jpg,
     * c.png] and currentIndex 1. When the row at index is not an image, currentIndex stays 0.
     */
    private void openTaskFiles(int index) {
        ArrayList<String> fileList = new ArrayList<String>();
        String file = null;
        int currentIndex = 0;
        MimeTypeHelper.getInstance();
        for (int i = 0; i < adapter.getTasks().size(); i++) {
            Task task = adapter.getTasks().get(i);
            if (task != null && task.getLocalPath() != null) {
                if (MimeTypeHelper.isImage(SizeFormatter.getFileExtension(task.getLocalPath()))) {
                    if (i == index) {
                        currentIndex = fileList.size();
                    }
                    fileList.add(task.getLocalPath());
                }
            }
        }
        file = fileList.get(currentIndex);
        File f = new File(file);
        // Only the file to be shown first is checked for existence before the viewer starts.
        if (!f.exists()) {
            new ToastBuilder(this).setText(getString(R.string.file_not_exist)).show(Toast.LENGTH_SHORT);
        } else {
            Intent intent = new Intent(this, ViewTaskFilesMain.class);
            // ViewTaskFilesMain reads these two extras by the same names.
            intent.putExtra("files", fileList);
            intent.putExtra("index", currentIndex);
            startActivity(intent);
        }
    }

    /**
     * Shows one of three toasts: the file is missing, no viewer intent exists for its type, or no
     * activity accepts the intent.
     */
    private void openFile(Context ctx, String filePath) {
        if (filePath == null || !new File(filePath).exists()) {
            new ToastBuilder(ctx).setText(getString(R.string.file_not_exist)).show(Toast.LENGTH_SHORT);
        } else {
            Intent intent = LocalFile.FileViewer.genIntentByFileType(ctx, filePath);
            if (intent != null) {
                try {
                    ctx.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    new ToastBuilder(ctx).setText(getString(R.string.open_file_activity_not_found)).show(Toast.LENGTH_SHORT);
                }
            } else {
                new ToastBuilder(ctx).setText(getString(R.string.open_file_not_support)).show(Toast.LENGTH_SHORT);
            }
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // A dialog from the base class is used as is; this activity builds only ids 500 and 501,
        // and other ids give null.
        Dialog dialog = super.onCreateDialog(id);
        if (dialog == null)
        {
            LoadingDialogBuilder builder;
            ClearAllCancelListener cancelListener;
            switch (id)
            {
                case 500:
                    builder = new LoadingDialogBuilder(this);
                    builder.setMessage(getString(R.string.sync_task_batch_doing_text));
                    // Kept in batchDialog so onPrepareDialog can reset its text; it cannot be
                    // cancelled, so it closes only through dismissDialog(500).
                    batchDialog = builder.create();
                    batchDialog.setCancelable(false);
                    dialog = batchDialog;
                    break;
                case 501:
                    AlertDialogBuilder alertBuilder = new AlertDialogBuilder(this);
                    alertBuilder.setTitle(R.string.tip_dialog_title)
                            .setMessage(R.string.sync_disk_clearAllFinish_text)
                            .setPositiveButton(R.string.yes, new ClearAllConfirmListener(this));
                    cancelListener = new ClearAllCancelListener(this);
                    alertBuilder.setCancelListener(cancelListener);
                    dialog = alertBuilder.create();
                    break;
                default:
                    break;

            }
        }
        return dialog;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        // Managed dialogs are created once and reused, so the message is set again each time
        // dialog 500 is shown.
        if (id == 500)
        {
            batchDialog.setMessage(this.getString(R.string.sync_task_batch_doing_text));
        }
    }

    private void updateButtons()
    {
        boolean preCondition;
        // While the manager is adding jobs all three buttons are locked; otherwise resume and
        // suspend follow the manager, and clear all needs at least one adapter row.
        if (taskManager.isAddingJobs())
        {
            resumeAllButton.setEnabled(false);
            suspendAllButton.setEnabled(false);
            clearAllButton.setEnabled(false);
        }
        else
        {
            resumeAllButton.setEnabled(taskManager.canResumeAll());
            suspendAllButton.setEnabled(taskManager.canSuspendAll());

            preCondition = !(adapter.getCount() <= 0);
            clearAllButton.setEnabled(preCondition);
        }
    }

    /**
     * Records a statistic and only asks for confirmation; the clearing itself runs in
     * startClearAll.
     */
    public void onClearAllFinish(View v) {
        StatisticsReportHelper.getInstance(TaskListActivity.this).insertStatistics(33008, 1);
        showDialog(CLEAR_ALL_DIALOG_ID);
    }

    /**
     * Starts the clear-all thread behind the loading dialog, unless another batch is already
     * running.
     */
    void startClearAll() {
        if (!batchRunning) {
            showDialog(500);
            batchRunning = true;
            batchThread = new Thread(new ClearAllRunnable(this));
            batchThread.start();
        }
    }

    /**
     * Records a statistic, then runs ResumeAllRunnable on its own thread behind the loading
     * dialog, unless another batch is already running.
     */
    public void onResumeAll(View v) {
        StatisticsReportHelper.getInstance(TaskListActivity.this).insertStatistics(33006, 1);
        if (!batchRunning) {
            showDialog(500);
            batchRunning = true;
            batchThread = new Thread(new ResumeAllRunnable(this));
            batchThread.start();
        }
    }

    /**
     * Records a statistic, then runs SuspendAllRunnable on its own thread behind the loading
     * dialog, unless another batch is already running.
     */
    public void onSuspendAll(View v) {
        StatisticsReportHelper.getInstance(TaskListActivity.this).insertStatistics(33007, 1);
        if (!batchRunning) {
            showDialog(500);
            batchRunning = true;
            batchThread = new Thread(new SuspendAllRunnable(this));
            batchThread.start();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Scroll events are passed straight to the adapter.
        adapter.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        adapter.onScrollStateChanged(view, scrollState);
    }

    public void doNothing(View view) {
    }

    @Override
    public final void onMessageReceived(Message msg) {
        // 4098 reloads the rows, re-checks the popup without forcing and refreshes the buttons;
        // 4099 reloads the rows only; 4100 and 4101 refresh the buttons; 5000 shows a delete
        // failure toast; 5001 closes the loading dialog.
        switch (msg.what) {
            case 4098:
                LoggerFactory.getLogger(TAG).debug("recevie data changed.");
                adapter.reload();
                adapter.notifyDataSetChanged();
                scrollToSelected(false);
                updateButtons();
                break;
            case 4099:
                adapter.reload();
                adapter.notifyDataSetChanged();
                break;
            case 4100:
            case 4101: {
                updateButtons();
                if (taskManager.isAddingJobs())
                {
                    LoggerFactory.getLogger(TAG).info("begin add jobs,lock buttons.");
                }
                else
                {
                    LoggerFactory.getLogger(TAG).info("end add jobs,unlock buttons.");
                }
            }
            break;
            case 5000:
                showToastResource(R.string.del_task_failed_text);
                break;
            case 5001:
                dismissDialog(500);
                break;
            default:
                break;
        }
    }
}
