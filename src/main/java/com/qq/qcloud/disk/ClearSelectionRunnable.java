/*
 * Looks up the task list's adapter through SelectTaskRunnable.adapterOf and sets its selected key
 * to null; when no adapter is found, the run does nothing.
 */
package com.qq.qcloud.disk;

import com.qq.qcloud.disk.adapter.TaskListAdapter;

/** Unmarks the task list's marked row. */
class ClearSelectionRunnable implements Runnable {
    private final TaskListActivity activity;

    ClearSelectionRunnable(TaskListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        TaskListAdapter adapter = SelectTaskRunnable.adapterOf(activity);
        if (adapter != null) {
            adapter.setSelectedKey(null);
        }
    }
}
