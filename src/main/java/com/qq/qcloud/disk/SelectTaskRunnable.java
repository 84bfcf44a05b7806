/*
 * Selects a task row. run gets the task list's adapter through adapterOf, marks the task at index
 * by its key and scrolls the list to that index. OngoingTaskListener uses adapterOf too, to reach
 * the same adapter.
 */
package com.qq.qcloud.disk;

import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.qq.qcloud.R;
import com.qq.qcloud.disk.adapter.TaskListAdapter;
import com.qq.qcloud.task.Task;

import java.util.List;

/** Marks the task list's row at the index and brings it into view. */
class SelectTaskRunnable implements Runnable {
    private final TaskListActivity activity;
    private final int index;

    SelectTaskRunnable(TaskListActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void run() {
        TaskListAdapter adapter = adapterOf(activity);
        if (adapter == null) {
            return;
        }
        List<Task> tasks = adapter.getTasks();
        // An index outside the task list, such as -1 or one past the end after tasks have changed,
        // leaves the selection as it is.
        if (index >= 0 && index < tasks.size()) {
            adapter.setSelectedKey(tasks.get(index).getKey());
            ((ListView) activity.findViewById(R.id.list_upload_task)).setSelection(index);
        }
    }

    /** The adapter of the task list, under the list's footers. */
    static TaskListAdapter adapterOf(TaskListActivity activity) {
        ListView list = (ListView) activity.findViewById(R.id.list_upload_task);
        ListAdapter adapter = list == null ? null : list.getAdapter();
        // A wrapped adapter is replaced by the one it wraps. Anything that is not a
        // TaskListAdapter, or a missing list, yields null.
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter instanceof TaskListAdapter ? (TaskListAdapter) adapter : null;
    }
}
