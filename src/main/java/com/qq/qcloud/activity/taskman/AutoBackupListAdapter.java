/*
 * Shows auto-backup transfer tasks from a cursor, one row per task with file name, thumbnail and a
 * status line chosen from the task's status column. Rows are grouped under sticky headers split
 * into finished and ongoing tasks, and the headers take their counts from the TaskCountProvider,
 * which swapCursor hands each new cursor. The constructor registers on the EventBus, and
 * onEncodeProgress records the latest progress event and its task key so bindTaskStatus can show a
 * preparing percentage on that one row. Each inflated row owns a started ProgressItem kept in
 * progressItems, and release must be called to unregister the adapter and stop those items.
 */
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
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.helper.FileIconHelper;
import com.qq.qcloud.helper.NetworkHelper;
import com.qq.qcloud.image.ImageBox;
import com.qq.qcloud.utils.FileUtils2;
import com.qq.qcloud.utils.ProgressNotifier;
import com.qq.qcloud.utils.ProgressItem;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.widget.stickyheader.StickyHeaderProvider;

import java.util.ArrayList;

import app.permission.AccountPermissionHelper;

import app.transfer2.TaskStatusUtils;
import app.transfer2.TransferCursorBuilder;
import transfer.state.TaskCountProvider;

import events.EventBus;

import vapor.event.EventMode;
import vapor.event.Subscribe;

public class AutoBackupListAdapter extends CursorAdapter implements StickyHeaderProvider {
    /**
     * Receives every cursor passed to swapCursor and supplies the finished and ongoing counts
     * shown in the headers.
     */
    public TaskCountProvider dataProvider;

    /**
     * Most recent progress event, set together with progressTaskId in onEncodeProgress and read by
     * bindTaskStatus only for the row whose key matches progressTaskId.
     */
    public ProgressNotifier.ProgressEvent lastProgress;

    /**
     * Holds each ProgressItem created in createHolder so release can stop them; it grows by one
     * per inflated row and entries are not removed here.
     */
    public ArrayList<ProgressItem> progressItems;

    public Context context;

    public LayoutInflater inflater;

    /**
     * Task key of the row currently reporting progress; 0 before any event and reset to -1 once an
     * event reports 100.
     */
    public long progressTaskId;

    /**
     * Reused for the percentage text and cleared with setLength(0) before each use.
     */
    public StringBuilder progressBuilder;

    public AutoBackupListAdapter(Context context, TaskCountProvider dataSource) {
        // Starts with no cursor and auto-requery off; rows appear only after swapCursor supplies
        // data.
        super(context, null, false);
        dataProvider = dataSource;
        progressBuilder = new StringBuilder();
        this.context = context;
        progressItems = new ArrayList<>();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Lets onEncodeProgress receive progress events; release unregisters, so each adapter
        // needs a matching release call.
        EventBus.getDefault().register(this);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // createHolder stores an ItemHolder as the view's tag, which bindView casts back without a
        // check.
        return createHolder(inflater.inflate(R.layout.listview_item_task_manage_auto_backup, null));
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ItemHolder holder = (ItemHolder) view.getTag();
        // Cursor columns used here: 0 task id, 15 status and 12 local file path; the helper
        // methods also read columns 18, 21, 22 and 23.
        long taskId = cursor.getLong(0);
        int status = cursor.getInt(15);
        String filePath = cursor.getString(12);
        String displayName = FileUtils2.getFileName(filePath);
        // TransferCursorBuilder combines the task id with the constant 2 into a key, and this same
        // value is compared with progressTaskId and given to the row's ProgressItem.
        long key = TransferCursorBuilder.buildTaskKey(taskId, 2);
        holder.nameView.setText(displayName);
        // Finished tasks show only where the file was uploaded; every other status goes through
        // the status switch.
        if (TaskStatusUtils.isFinished(status)) {
            bindUploadTarget(holder, cursor);
        } else {
            bindTaskStatus(holder, cursor, key);
        }
        updateThumbnail(status, cursor, displayName, filePath, holder);
    }

    public final void bindTaskStatus(ItemHolder holder, Cursor cursor, long key) {
        holder.container.setClickable(false);
        int itemStatus = cursor.getInt(15);
        String errorMsg = cursor.getString(22);
        // Column 21 holds a type that picks which waiting message the default branch shows.
        int type = cursor.getInt(21);
        // 没有存储权限时，按因权限被拒而等待显示
        if ((itemStatus == 4 || itemStatus == 6) &&
                !AccountPermissionHelper.isStorageGranted()) {
            // Without storage permission, a status of 4 or 6 is rewritten to 1, which falls into
            // the default branch, and type 7 then selects the permission-denied text; a failed
            // task therefore shows that text instead of its error message.
            itemStatus = 1;
            type = 7;
        }
        int networkType;
        switch (itemStatus) {
            // Handles every status other than 4, 5, 6 and 8. Type 2 shows waiting-for-network when
            // the network type is 0 and waiting-for-wifi otherwise, type 1 shows low battery, type
            // 7 shows permission denied, and any other type shows plain waiting. Speed and
            // progress text are cleared so a reused row shows no values left from an earlier task.
            default:
                networkType = NetworkHelper.getInstance().getCurrentNetworkType();
                int resId;
                if (type == 2) {
                    resId = networkType == 0 ?
                            R.string.upload_waiting_for_network : R.string.upload_waiting_wifi;
                } else if (type == 1) {
                    resId = R.string.album_backup_setting_low_battery;
                } else if (type == 7) {
                    resId = R.string.backup_stopped_by_permission_deny;
                } else {
                    resId = R.string.task_waiting;
                }
                holder.speedView.setVisibility(View.GONE);
                holder.progressView.setVisibility(View.GONE);
                holder.progressView.setText("");
                holder.speedView.setText("");
                setStatus(holder, context.getString(resId), R.color.task_common_text_color,
                        R.drawable.transparent);
                holder.container.setClickable(false);
                break;
            case 5:
                setStatus(holder, context.getString(R.string.upload_success),
                        R.color.task_success_text_color, R.drawable.ico_uploaddone);
                holder.speedView.setVisibility(View.GONE);
                holder.progressView.setVisibility(View.GONE);
                holder.progressView.setText("");
                holder.speedView.setText("");
                break;
            case 8:
                setStatus(holder, context.getString(R.string.task_paused),
                        R.color.task_common_text_color, R.drawable.ic_task_start);
                holder.speedView.setVisibility(View.GONE);
                holder.progressView.setVisibility(View.GONE);
                holder.progressView.setText("");
                holder.speedView.setText("");
                break;
            // Status 4: if this row is the task reporting progress, the status shows the prepare
            // text with the percentage, for example progress 42 becomes "42%", and speed and
            // progress are hidden; otherwise it shows the backing-up text with speed and progress
            // visible. In both cases the row's ProgressItem is pointed at this key and these
            // views.
            case 4:
                if (key == progressTaskId) {
                    progressBuilder.setLength(0);
                    holder.statusView
                            .setText(String.format(VelneliaApplication.getInstance().getString(R.string.prepare_progress), progressBuilder.append(lastProgress.progress).append("%").toString()));
                    holder.speedView.setVisibility(View.GONE);
                    holder.progressView.setVisibility(View.GONE);
                } else {
                    holder.statusView.setText(context.getString(R.string.state_backuping));
                    holder.speedView.setVisibility(View.VISIBLE);
                    holder.progressView.setVisibility(View.VISIBLE);
                }
                // This branch does not go through setStatus, so the text colour is set separately
                // here.
                holder.statusView.setTextColor(context.getResources().getColor(
                        R.color.task_common_text_color));
                holder.progressItem.setTaskKey(key);
                holder.progressItem.setSpeedView(holder.speedView);
                holder.progressItem.setProgressView(holder.progressView);
                break;
            case 6:
                // Uses the error message from column 22, or the default upload-failed text when
                // that column is null or empty.
                setStatus(holder, getNameOrDefault(errorMsg),
                        R.color.task_fail_text_color, R.drawable.ic_task_start);
                holder.speedView.setVisibility(View.GONE);
                holder.progressView.setVisibility(View.GONE);
                holder.progressView.setText("");
                holder.speedView.setText("");
                break;
        }
    }

    public final void bindUploadTarget(ItemHolder holder, Cursor cursor) {
        holder.speedView.setVisibility(View.GONE);
        holder.progressView.setVisibility(View.GONE);
        holder.container.setClickable(false);
        // Column 23 is formatted into the upload_to string as the destination.
        String uploadTarget = cursor.getString(23);
        holder.statusView.setText(context.getResources().getString(R.string.upload_to,
                uploadTarget));
        holder.statusView.setTextColor(context.getResources().getColor(
                R.color.task_common_text_color));
    }

    /**
     * The extension picks a small icon. Photos and videos not yet at status 5 load from the local
     * path with a minimum size of 256. At status 5 they load from the file id in column 18 through
     * an ImageItem or VideoItem. Any other file shows only the icon.
     */
    public final void updateThumbnail(int status, Cursor cursor, String displayName, String localPath, ItemHolder holder) {
        String fileName = FileUtils2.getExtension(displayName);
        int resId = FileIconHelper.getInstance().getSmallIconRes(fileName);
        if (FileIconHelper.getInstance().isPhoto(fileName)) {
            if (status != 5) {
                holder.thumbnail.setPlaceholderRes(resId)
                    .setFallbackRes(resId)
                    .setAtLeast(256)
                    .setImagePath(localPath);
            } else {
                ListItems.ImageItem photo = new ListItems.ImageItem();
                photo.setFileId(cursor.getString(18));
                holder.thumbnail.setPlaceholderRes(resId)
                        .setFallbackRes(resId)
                        .setImageItem(photo);
            }
        } else if (FileIconHelper.getInstance().isVideo(fileName)) {
            if (status != 5) {
                holder.thumbnail.setPlaceholderRes(resId)
                    .setFallbackRes(resId)
                    .setAtLeast(256)
                    .setImagePath(localPath);
            } else {
                ListItems.VideoItem video = new ListItems.VideoItem();
                video.setFileId(cursor.getString(18));
                holder.thumbnail.setPlaceholderRes(resId)
                        .setFallbackRes(resId)
                        .setImageItem(video);
            }
        } else {
            // Clears any path set while this row showed a photo or video before the plain icon is
            // applied.
            holder.thumbnail.setImagePath(null);
            holder.thumbnail.setImageResource(resId);
        }
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        // A header view is inflated and given its holder only once; reused views skip straight to
        // binding.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listview_item_task_manager_stickyheader, null);

            HeaderHolder holder = new HeaderHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.header_title);
            holder.upDivider = convertView.findViewById(
                    R.id.widget_common_list_view_item_up_divider);
            holder.downDivider = convertView.findViewById(
                    R.id.widget_common_list_view_item_down_divider);
            convertView.setTag(holder);
        }
        HeaderHolder holder = (HeaderHolder) convertView.getTag();
        // The header title uses the same finished test as getHeaderId, so header id 1 shows the
        // finished count and id 0 the ongoing count.
        Cursor cursor = (Cursor) getItem(position);
        int itemStatus = cursor.getInt(15);
        if (isFinished(itemStatus)) {
            holder.titleView.setText(context
                    .getString(R.string.header_title_finished_number,
                            dataProvider.getFinishedCount()));
        } else {
            holder.titleView.setText(context
                    .getString(R.string.header_title_ongoing_number,
                            dataProvider.getOngoingCount()));
        }
        // Only the header at position 0 hides its top divider; the bottom divider is not changed
        // here.
        if (position == 0) {
            holder.upDivider.setVisibility(View.GONE);
        } else {
            holder.upDivider.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Finds the row's views and creates a ProgressItem with auto refresh. The item is started at
     * once and added to progressItems, and bindTaskStatus later gives it a task key and views.
     */
    public final View createHolder(View convertView) {
        ItemHolder holder = new ItemHolder();
        holder.nameView = (TextView) convertView.findViewById(R.id.task_name);
        holder.thumbnail = (ImageBox) convertView.findViewById(R.id.imageView);
        holder.thumbnail.setAtLeast(256);
        holder.statusView = (TextView) convertView.findViewById(R.id.state_text);
        holder.speedView = (TextView) convertView.findViewById(R.id.speed_txt);
        holder.progressView = (TextView) convertView.findViewById(R.id.progress_txt);
        holder.container = (RelativeLayout) convertView.findViewById(R.id.container);

        holder.progressItem = new ProgressItem();
        holder.progressItem.setAutoRefresh(true);
        holder.progressItem.start();
        progressItems.add(holder.progressItem);

        convertView.setTag(holder);
        return convertView;
    }

    /**
     * Unregisters from the EventBus first so no more events arrive, then stops every row's
     * ProgressItem.
     */
    public void release() {
        EventBus.getDefault().unregister(this);
        stopProgressItems();
    }

    public final void stopProgressItems() {
        if (CollectionUtils.isNotEmpty(progressItems)) {
            for (ProgressItem item : progressItems) {
                item.stop();
            }
        }
    }

    /**
     * Runs on the main thread and ignores null events. It records the event and its task id, and
     * at progress 100 sets the id to -1 so no row matches and the row returns to the backing-up
     * display. notifyDataSetChanged then rebinds the visible rows.
     */
    @Subscribe(EventMode.MAIN)
    public void onEncodeProgress(ProgressNotifier.ProgressEvent e) {
        if (e == null)
            return;
        progressTaskId = e.taskId;
        lastProgress = e;
        if (e.progress == 100) {
            progressTaskId = -1L;
        }
        notifyDataSetChanged();
    }

    /**
     * 获取分组头Id
     * 
     * @param position 项目的位置
     */
    @Override
    public long getHeaderId(int position) {
        // Finished tasks get id 1 and all others 0, so rows sharing an id share a header.
        Cursor cursor = (Cursor) getItem(position);
        int itemStatus = cursor.getInt(15);
        return (TaskStatusUtils.isFinished(itemStatus)) ? 1 : 0;
    }

    /**
     * Applies the text colour from a colour resource id and sets the text.
     */
    public final void setStatus(ItemHolder holder, String text, int colorId, int drawableResId) {
        holder.statusView.setTextColor(context.getResources().getColor(colorId));
        holder.statusView.setText(text);
    }

    /**
     * 获取失败任务的状态文案，为空时使用默认的上传失败文案。
     * 
     * @param name 失败信息
     */
    public final String getNameOrDefault(String name) {
        String text = name;
        if (TextUtils.isEmpty(text)) {
            text = context.getString(R.string.upload_fail);
        }
        return text;
    }

    /**
     * 判断任务是否结束
     *
     * @param status 任务状态
     */
    public boolean isFinished(int status) {
        // Delegates to TaskStatusUtils and is used by getHeaderView to choose the header title.
        return TaskStatusUtils.isFinished(status);
    }

    @Override
    public Cursor swapCursor(Cursor newCursor) {
        LogUtils.logInfo("AutoBackupListAdapter", "swapcursor");
        // The provider gets the new cursor before super.swapCursor notifies the list, so header
        // counts computed during the redraw come from the new data.
        dataProvider.setCursor(newCursor);
        return super.swapCursor(newCursor);
    }

    /**
     * Tag object for a sticky header view, filled once when the header is inflated.
     */
    public static class HeaderHolder {
        public TextView titleView;

        public View upDivider;

        public View downDivider;
    }

    /**
     * Tag object for a row, created in createHolder. Its progressItem stays with the view as the
     * row is reused for other tasks.
     */
    public static class ItemHolder {
        public TextView nameView;

        public ImageBox thumbnail;

        public RelativeLayout container;

        public TextView statusView;

        public TextView speedView;

        public TextView progressView;

        public ProgressItem progressItem;

    }
}
