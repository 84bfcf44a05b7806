/*
 * Adds sticky headers to the finished page's rows. The list asks getHeaderId for each row, and
 * rows with equal ids share one header. That header's view shows the folder part of the row's
 * cloud path. Rows, refresh and progress all come from TaskListAdapter unchanged.
 */
package com.qq.qcloud.activity.TaskManage;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.qq.qcloud.R;
import com.qq.qcloud.widget.stickyheader.StickyHeaderProvider;
import com.qq.qcloud.widget.stickyheader.StickyListHeadersListView;

/**
 * The finished page's rows, grouped under a header per folder the files went to; tapping the
 * header opens that folder.
 */
public class FinishedTaskListAdapter extends TaskListAdapter implements StickyHeaderProvider {

    public FinishedTaskListAdapter(FragmentActivity activity, Handler handler, TaskQuery query,
                                   StickyListHeadersListView listView, View emptyView) {
        // true: rows show when the task ended instead of bytes done.
        super(activity, handler, query, true, listView, emptyView);
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // The header reuses the row layout and hides everything but header_title, the reverse
            // of what TaskListAdapter.getView hides.
            view = LayoutInflater.from(activity).inflate(R.layout.listview_item_task_manager_stickyheader, parent, false);
            view.findViewById(R.id.task_name).setVisibility(View.GONE);
            view.findViewById(R.id.imageView).setVisibility(View.GONE);
            view.findViewById(R.id.state_text).setVisibility(View.GONE);
            view.findViewById(R.id.speed_txt).setVisibility(View.GONE);
            view.findViewById(R.id.progress_txt).setVisibility(View.GONE);
        }
        ((TextView) view.findViewById(R.id.header_title)).setText(getFolderPath(getTaskItem(position)));
        return view;
    }

    @Override
    public long getHeaderId(int position) {
        // Grouping follows the destination folder's key. A null key gives 0, the same id as any
        // key whose hash is 0.
        String key = getTaskItem(position).parentDirKey;
        return key == null ? 0 : key.hashCode();
    }

    /** The folder part of the task's cloud path. */
    private static String getFolderPath(TaskItem item) {
        String path = item.snapshotCloudPath;
        if (path == null) {
            return "";
        }
        // For example, "/docs/a.txt" gives "/docs". "/a.txt" has its slash at 0 and gives "/", and
        // a path with no slash also gives "/".
        int end = path.lastIndexOf('/');
        return end > 0 ? path.substring(0, end) : "/";
    }
}
