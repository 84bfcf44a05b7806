/*
 * Handles a tap on the ongoing-task bar. A runnable posted to the given handler finds the row in
 * the task list whose task id matches, stores that id on the activity and asks it to refresh the
 * selection at that row's index.
 */
package com.qq.qcloud.disk;

import android.os.Handler;

import com.qq.qcloud.disk.adapter.TaskListAdapter;
import com.qq.qcloud.task.Task;
import com.qq.qcloud.widget.QQDiskOngoingTaskView;

import java.util.List;

/** A tap on the bar of the task transferring now marks that task's row for a moment. */
class OngoingTaskListener implements QQDiskOngoingTaskView.Listener {
    private final TaskListActivity activity;
    private final Handler handler;

    OngoingTaskListener(TaskListActivity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public void onOngoingTaskClick(final long taskId) {
        // The search runs when the handler's thread gets to it, so it sees the list as it is then,
        // not as it was at the tap.
        handler.post(new Runnable() {
            @Override
            public void run() {
                TaskListAdapter adapter = SelectTaskRunnable.adapterOf(activity);
                // A null adapter, which comes from a missing list or an adapter of another kind,
                // ends the work with no change.
                if (adapter == null) {
                    return;
                }
                List<Task> tasks = adapter.getTasks();
                for (int i = 0; i < tasks.size(); i++) {
                    if (tasks.get(i).getId() == taskId) {
                        activity.taskId = taskId;
                        activity.postSelectionRefresh(i);
                        return;
                    }
                }
            }
        });
    }
}
