/*
 * Backs a task page's list. refresh() reloads every row from the task query, toggles the empty
 * view and reports the count to the listener. As an upload state listener it is called by the
 * upload queue, and each callback is posted to the page's handler so the rows are changed only on
 * that handler's thread. A state change reloads everything, while a progress report only updates
 * the matching row's curSize in place.
 */
package com.qq.qcloud.activity.TaskManage;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.qq.qcloud.R;
import com.qq.qcloud.transfer.upload.UploadStateListener;
import com.qq.qcloud.util.SizeFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a task page: each upload task's name, its state and how far it is (or when it
 * ended, on the finished page). The rows are read again from the task query on refresh(); the
 * progress of a task uploading now is followed as the upload queue reports it.
 */
public class TaskListAdapter extends BaseAdapter implements UploadStateListener {
    protected final FragmentActivity activity;
    protected final Handler handler;
    private final TaskQuery query;
    private final boolean showFinishTime;
    protected final ListView listView;
    private final View emptyView;
    /**
     * Replaced wholesale by refresh(); progress reports change items in place between refreshes.
     */
    protected final List<TaskItem> items = new ArrayList<TaskItem>();
    /**
     * Optional; while null, no one hears the count.
     */
    private TaskCountListener countListener;

    public TaskListAdapter(FragmentActivity activity, Handler handler, TaskQuery query, boolean showFinishTime,
                           ListView listView, View emptyView) {
        this.activity = activity;
        this.handler = handler;
        this.query = query;
        this.showFinishTime = showFinishTime;
        this.listView = listView;
        this.emptyView = emptyView;
    }

    public void setCountListener(TaskCountListener listener) {
        this.countListener = listener;
    }

    /** Reads the page's tasks again. */
    public void refresh() {
        // query.load() runs synchronously on the caller's thread.
        items.clear();
        items.addAll(query.load());
        notifyDataSetChanged();
        if (emptyView != null) {
            emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        }
        // Reported after the list and empty view are updated, so the listener sees the same rows
        // the list shows.
        if (countListener != null) {
            countListener.onCountChanged(items.size());
        }
    }

    public TaskItem getTaskItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they do not follow a task across refreshes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // Same layout as the finished page's headers; here the header title and speed are
            // hidden.
            view = LayoutInflater.from(activity).inflate(R.layout.listview_item_task_manager_stickyheader, parent, false);
            view.findViewById(R.id.header_title).setVisibility(View.GONE);
            view.findViewById(R.id.speed_txt).setVisibility(View.GONE);
        }
        TaskItem item = items.get(position);
        ((TextView) view.findViewById(R.id.task_name)).setText(item.name);
        ((TextView) view.findViewById(R.id.state_text)).setText(getStateText(item.status));
        TextView progress = (TextView) view.findViewById(R.id.progress_txt);
        // Finished page: the formatted end time. Other pages: bytes done over total, both
        // formatted by SizeFormatter around a slash.
        if (showFinishTime) {
            progress.setText(item.modifyTimeText);
        } else {
            progress.setText(SizeFormatter.format(item.curSize) + "/" + SizeFormatter.format(item.size));
        }
        return view;
    }

    /**
     * Maps upload_download status to a label. Any status not listed, such as 0, 1 or 4, shows as
     * waiting.
     */
    private int getStateText(int status) {
        switch (status) {
        case 2:
            return R.string.upload_running;
        case 3:
            return R.string.task_paused;
        case 5:
            return R.string.upload_success;
        case 6:
            return R.string.upload_fail;
        default:
            return R.string.task_waiting;
        }
    }

    @Override
    public void onStateChanged(long taskId, int state, int reason) {
        // taskId, state and reason are ignored; any change reloads all rows from the query.
        handler.post(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        });
    }

    @Override
    public void onProgressChanged(final long taskId, final long sentSize, final long totalSize) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Linear search by task id: a task not on this page is ignored, and only the first
                // match is updated. totalSize is not stored, so the row keeps its size from the
                // query, and curSize lasts until the next refresh reloads it.
                for (TaskItem item : items) {
                    if (item.id == taskId) {
                        item.curSize = sentSize;
                        notifyDataSetChanged();
                        return;
                    }
                }
            }
        });
    }
}
