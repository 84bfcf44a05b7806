/*
 * Shows the disk's tasks from a copy of the manager's list, filled at construction and again on
 * reload. Positions index into that copy. Neither reload nor release calls notifyDataSetChanged,
 * so the view sees the new tasks at its next notify. Edit mode hides every row's menu button. A
 * marked key highlights the row of the task with that key. Each button carries the task's id and
 * row under two tags and passes its taps to the activity's onOperate.
 */
package com.qq.qcloud.disk.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.qcloud.AppContext;
import com.qq.qcloud.R;
import com.qq.qcloud.disk.TaskListActivity;
import com.qq.qcloud.disk.manager.DiskTaskManager;
import com.qq.qcloud.task.Task;
import com.qq.qcloud.util.SizeFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the disk's task list: each task's name, its state and how far it is, and the button
 * of its menu. The row id is the task's id. The tasks are read again on reload.
 */
public class TaskListAdapter extends BaseAdapter {
    private final TaskListActivity activity;
    private final DiskTaskManager taskManager;
    /**
     * A copy of the manager's tasks; it changes only on reload or release.
     */
    private final List<Task> tasks = new ArrayList<Task>();
    private boolean editMode;
    private String selectedKey;

    public TaskListAdapter(TaskListActivity activity, DiskTaskManager taskManager, AppContext appContext) {
        this.activity = activity;
        this.taskManager = taskManager;
        tasks.addAll(taskManager.getTasks());
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    /** Reads the tasks from the manager again. */
    public void reload() {
        tasks.clear();
        tasks.addAll(taskManager.getTasks());
    }

    public void release() {
        // Empties the rows without notifying the view.
        tasks.clear();
    }

    public List<Task> getTasks() {
        // The live list itself, so a caller's changes change the rows too.
        return tasks;
    }

    /** Marks the row of the task with this key; null marks none. */
    public void setSelectedKey(String key) {
        selectedKey = key;
        notifyDataSetChanged();
    }

    /** The row of the marked task, or -1. */
    public int getSelectedPosition() {
        if (selectedKey == null) {
            return -1;
        }
        // A linear search by key; the first match wins, and a key no longer present gives -1.
        for (int i = 0; i < tasks.size(); i++) {
            if (selectedKey.equals(tasks.get(i).getKey())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getCount() {
        return tasks.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike a bounds-checked lookup, a position outside 0..getCount()-1 throws here.
        return tasks.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id follows the task rather than its row, so a reload that reorders the tasks keeps
        // each row's id.
        return tasks.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        TaskViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.disk_file_list_item, parent, false);
            holder = new TaskViewHolder();
            holder.icon = (ImageView) view.findViewById(R.id.disk_file_icon);
            holder.nameText = (TextView) view.findViewById(R.id.disk_file_name);
            holder.stateText = (TextView) view.findViewById(R.id.disk_file_info);
            holder.operateButton = (ImageView) view.findViewById(R.id.disk_file_action);
            view.setTag(holder);
        } else {
            holder = (TaskViewHolder) view.getTag();
        }
        final Task task = tasks.get(position);
        holder.icon.setImageResource(SizeFormatter.getFileIcon(task.getName()));
        holder.nameText.setText(task.getName());
        // The state, two spaces, then the done and total sizes joined by a slash.
        holder.stateText.setText(task.getState() + "  " + SizeFormatter.formatSize(task.getDoneSize()) + "/"
                + SizeFormatter.formatSize(task.getTotalSize()));
        holder.operateButton.setVisibility(editMode ? View.GONE : View.VISIBLE);
        holder.operateButton.setImageResource(R.drawable.wifi_control_menu_icon_normal);
        // Two keyed tags, so onOperate can find both the task by id and its row.
        holder.operateButton.setTag(R.id.tag_task_id, task.getId());
        holder.operateButton.setTag(R.id.tag_task_index, position);
        // A new listener on every bind, so a reused row always calls back for its current task.
        holder.operateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onOperate(v);
            }
        });
        // Highlighting is recomputed on every bind, so a reused view never keeps another task's
        // mark.
        view.setSelected(selectedKey != null && selectedKey.equals(task.getKey()));
        return view;
    }

    /**
     * Scrolling needs no handling for this list.
     */
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
