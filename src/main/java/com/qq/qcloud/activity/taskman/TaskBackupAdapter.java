package com.qq.qcloud.activity.taskman;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;

import com.qq.qcloud.R;
import com.qq.qcloud.helper.FileIconHelper;
import com.qq.qcloud.image.ImageBox;
import com.qq.qcloud.utils.FileUtils2;
import com.qq.qcloud.utils.SizeFormatter;
import com.qq.qcloud.widget.stickyheader.StickyHeaderProvider;

import app.transfer2.TaskStatusUtils;
import transfer.TaskActionListener;
import transfer.state.TransferStateManager;

/**
 * The transfer list: the upload and download task rows of the merged cursor, and the backup rows
 * (the album backup summary and one row per backed-up app), grouped under sticky headers for
 * ongoing and finished tasks. Tapping the state of a backup row asks the list to start it.
 */
public class TaskBackupAdapter extends CursorAdapter implements StickyHeaderProvider {
    public TransferStateManager taskController;

    public TaskActionListener listener;

    public Context context;

    public LayoutInflater inflater;

    public TaskBackupAdapter(Context context, TransferStateManager taskController, TaskActionListener listener) {
        // Starts with no cursor and no auto-requery; rows appear once swapCursor supplies data.
        super(context, null, false);
        this.context = context;
        this.taskController = taskController;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = inflater.inflate(R.layout.listview_item_task_manage_auto_backup, parent, false);
        ItemHolder holder = new ItemHolder();
        holder.nameView = (TextView) view.findViewById(R.id.task_name);
        holder.thumbnail = (ImageBox) view.findViewById(R.id.imageView);
        holder.statusView = (TextView) view.findViewById(R.id.state_text);
        holder.speedView = (TextView) view.findViewById(R.id.speed_txt);
        holder.progressView = (TextView) view.findViewById(R.id.progress_txt);
        holder.container = (RelativeLayout) view.findViewById(R.id.container);
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ItemHolder holder = (ItemHolder) view.getTag();
        if (isBackup(cursor)) {
            bindBackupRow(holder, cursor);
        } else {
            bindTaskRow(holder, cursor);
        }
    }

    /**
     * Task rows, as TransferCursorBuilder lays them out: 4 is the status, 5 the error text, 7 the
     * local path (a BT task's name), 9 and 12 the transferred and total bytes.
     */
    public final void bindTaskRow(ItemHolder holder, Cursor cursor) {
        holder.container.setClickable(false);
        holder.container.setOnClickListener(null);
        int status = cursor.getInt(4);
        String path = cursor.getString(7);
        holder.nameView.setText(FileUtils2.getFileName(path));
        holder.speedView.setVisibility(View.GONE);
        holder.speedView.setText("");
        holder.progressView.setText("");
        holder.progressView.setVisibility(View.GONE);
        if (TaskStatusUtils.isRunning(status)) {
            long total = cursor.getLong(12);
            long current = cursor.getLong(9);
            setStatus(holder, context.getString(R.string.state_backuping), R.color.task_common_text_color);
            if (total > 0) {
                holder.progressView.setVisibility(View.VISIBLE);
                holder.progressView.setText(SizeFormatter.formatBytes(current) + "/" + SizeFormatter.formatBytes(total));
            }
        } else if (TaskStatusUtils.isFinished(status)) {
            setStatus(holder, context.getString(R.string.upload_success), R.color.task_success_text_color);
        } else if (TaskStatusUtils.isPaused(status)) {
            setStatus(holder, context.getString(R.string.task_paused), R.color.task_common_text_color);
        } else if (TaskStatusUtils.isFailed(status)) {
            String errorMsg = cursor.getString(5);
            setStatus(holder, TextUtils.isEmpty(errorMsg) ? context.getString(R.string.upload_fail) : errorMsg,
                    R.color.task_fail_text_color);
        } else {
            setStatus(holder, context.getString(R.string.task_waiting), R.color.task_common_text_color);
        }
        String extension = FileUtils2.getExtension(FileUtils2.getFileName(path));
        int resId = FileIconHelper.getInstance().getSmallIconRes(extension);
        if (!TaskStatusUtils.isFinished(status)
                && (FileIconHelper.getInstance().isPhoto(extension) || FileIconHelper.getInstance().isVideo(extension))) {
            holder.thumbnail.setPlaceholderRes(resId)
                    .setFallbackRes(resId)
                    .setAtLeast(256)
                    .setImagePath(path);
        } else {
            // The path is cleared first so that an earlier image request does not replace the icon.
            holder.thumbnail.setImagePath(null);
            holder.thumbnail.setImageResource(resId);
        }
    }

    /**
     * Backup rows: 1 is the path being backed up, 6 and 7 the remaining and finished counts and 9
     * the backup status. A paused or failed per-app row starts again through the list.
     */
    public final void bindBackupRow(ItemHolder holder, final Cursor cursor) {
        String path = cursor.getString(1);
        int remain = cursor.getInt(6);
        int finished = cursor.getInt(7);
        int backupStatus = cursor.getInt(9);
        holder.nameView.setText(TextUtils.isEmpty(path) ? context.getString(R.string.backup) : FileUtils2.getFileName(path));
        holder.speedView.setVisibility(View.GONE);
        holder.speedView.setText("");
        holder.progressView.setVisibility(View.GONE);
        holder.progressView.setText("");
        holder.thumbnail.setImagePath(null);
        holder.thumbnail.setImageResource(FileIconHelper.getInstance().getSmallIconRes(""));
        if (remain > 0) {
            setStatus(holder, context.getString(R.string.backup_in_backup_num, remain), R.color.task_common_text_color);
        } else {
            setStatus(holder, context.getString(R.string.backup_finish_backup_num, finished), R.color.task_success_text_color);
        }
        if (taskController.isBackupRow(cursor)
                && (TaskStatusUtils.isPaused(backupStatus) || TaskStatusUtils.isFailed(backupStatus))) {
            final int appId = taskController.getAppId(cursor);
            holder.container.setClickable(true);
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemOpen(appId);
                }
            });
        } else {
            holder.container.setClickable(false);
            holder.container.setOnClickListener(null);
        }
    }

    public final boolean isBackup(Cursor cursor) {
        return taskController.isBackupRow(cursor) || taskController.isBackupStatusRow(cursor);
    }

    /**
     * Backup rows and unfinished tasks are ongoing (header 0); finished tasks share header 1.
     */
    public final boolean isFinishedRow(Cursor cursor) {
        return !isBackup(cursor) && TaskStatusUtils.isFinished(cursor.getInt(4));
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listview_item_task_manager_stickyheader, parent, false);
            HeaderHolder holder = new HeaderHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.header_title);
            holder.upDivider = convertView.findViewById(R.id.widget_common_list_view_item_up_divider);
            // The header layout also holds the old list's row views (its rows inflate it too); here
            // they stay hidden, or the header showed an empty row and pushed the last rows off the list.
            for (int id : new int[] {R.id.task_name, R.id.imageView, R.id.state_text, R.id.speed_txt, R.id.progress_txt}) {
                convertView.findViewById(id).setVisibility(View.GONE);
            }
            convertView.setTag(holder);
        }
        HeaderHolder holder = (HeaderHolder) convertView.getTag();
        // Each header counts the rows it heads.
        long headerId = getHeaderId(position);
        int count = 0;
        for (int i = 0; i < getCount(); i++) {
            count += getHeaderId(i) == headerId ? 1 : 0;
        }
        holder.titleView.setText(context.getString(headerId == 1 ? R.string.header_title_finished_number
                : R.string.header_title_ongoing_number, count));
        // The first header has no divider above it.
        holder.upDivider.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        Cursor cursor = (Cursor) getItem(position);
        return isFinishedRow(cursor) ? 1 : 0;
    }

    @Override
    public Cursor swapCursor(Cursor newCursor) {
        // The controller counts the rows that the headers show.
        if (newCursor != null) {
            taskController.refreshCounts(newCursor);
        }
        return super.swapCursor(newCursor);
    }

    /**
     * Drops the cursor; the controller still owns and closes the cursors it merged.
     */
    public void release() {
        super.swapCursor(null);
    }

    public final void setStatus(ItemHolder holder, String text, int colorId) {
        holder.statusView.setTextColor(context.getResources().getColor(colorId));
        holder.statusView.setText(text);
    }

    public static class HeaderHolder {
        public TextView titleView;

        public View upDivider;
    }

    public static class ItemHolder {
        public TextView nameView;

        public ImageBox thumbnail;

        public RelativeLayout container;

        public TextView statusView;

        public TextView speedView;

        public TextView progressView;
    }
}
