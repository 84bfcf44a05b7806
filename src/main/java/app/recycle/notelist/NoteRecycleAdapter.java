/*
 * List adapter for recycled notes that shows each row's time, in one of two forms chosen by
 * deadlineMode. getView reuses or inflates a row, binds the common fields through the holder,
 * hides the upload icon and calls bindItemText. bindItemText colours the deadline text when
 * isDeadlineSoon holds. removeByKeys drops matching items and refreshes the list once.
 */
package app.recycle.notelist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.qq.qcloud.R;
import com.qq.qcloud.adapter.ListItems.NoteItem;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.utils.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import app.filegrid.CommonItemListAdapter;

public class NoteRecycleAdapter extends CommonItemListAdapter<NoteItem> {

    /**
     * When true, rows show the time left until deadlineTime; when false, they show recycleTime as
     * an absolute timestamp.
     */
    public boolean deadlineMode = true;

    private RecycleNoteFragment host;

    public NoteRecycleAdapter(Context context) {
        super(context);
    }

    public void setHost(RecycleNoteFragment host) {
        this.host = host;
    }

    /**
     * 按照"年/月/日 时:分:秒"来格式化日期
     *
     * @param fileTime 文件回收的时间
     * @return 格式化后的文件回收时间
     */
    public String formatAbsoluteTime(long fileTime) {
        Date date = new Date(fileTime);
        // A new formatter is built on each call with the default locale and time zone, using the
        // 24-hour HH field.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        return sdf.format(date);
    }

    public String formatRemaining(long fileTime) {
        long currTime = new Date().getTime();
        // Once the deadline has passed, the negative difference is passed to DateUtils unchanged.
        return DateUtils.formatRemainingTime(fileTime - currTime);
    }

    public boolean isDeadlineSoon(long fileTime) {
        long currTime = new Date().getTime();
        // The difference is in whole seconds, and integer division rounds toward zero. With 3.5
        // days left: 302400/86400 = 3, +1 = 4 ≤ 4, so true. With 4.2 days: 4+1 = 5, so false. In
        // effect the result is true whenever fewer than 345600 seconds remain, past deadlines
        // included.
        long diff = (fileTime - currTime) / 1000;
        // 剩余不超过一天，或剩余天数（向上取整）不超过4天
        return diff <= 86400 || diff / 86400 + 1 <= 4;
    }

    public void removeByKeys(List<String> noteIds) {

        if (CollectionUtils.isEmpty(noteIds)) {
            return;
        }

        // For each key only the first matching item is removed, so a key listed twice removes up
        // to two items with that key.
        for (int i = 0, size = noteIds.size(); i < size; i++) {
            String noteKey = noteIds.get(i);
            Iterator<NoteItem> iterator = dataList.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().getKey().equals(noteKey)) {
                    iterator.remove();
                    break;
                }
            }
        }

        // A null or empty key list returns before this point, so no refresh happens then.
        this.notifyDataSetChanged();
    }

    public final void bindItemText(CommonItemListAdapter.NoteImageViewHolder holder, NoteItem file) {
        if (deadlineMode) {
            String remainTime = formatRemaining(file.deadlineTime);
            holder.noteModifyTime.setText(remainTime);
            if (isDeadlineSoon(file.deadlineTime)) {
                holder.noteModifyTime.setTextColor(holder.noteModifyTime.getResources().getColor(R.color.recycle_deadlinefile));
            } else {
                holder.noteModifyTime.setTextColor(holder.noteModifyTime.getResources().getColor(R.color.recycle_common));
            }
        } else {
            String dateStr = formatAbsoluteTime(file.recycleTime);
            holder.noteModifyTime.setText(dateStr);
            holder.noteModifyTime.setTextColor(holder.noteModifyTime.getResources().getColor(R.color.recycle_common));
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NoteItem file = getItem(position);

        // A position with no item yields a null view.
        if (file == null) {
            return null;
        }

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listview_item_note, null);
            // The holder is built only for a freshly inflated row, but the getTag call below is
            // how it is fetched for new and reused rows alike.
            @SuppressWarnings({"unused", "unchecked"})
            CommonItemListAdapter.NoteImageViewHolder holder = new CommonItemListAdapter.NoteImageViewHolder(convertView);
        }
        CommonItemListAdapter.NoteImageViewHolder holder = (CommonItemListAdapter.NoteImageViewHolder) convertView.getTag();

        holder.bindItem(position, file, isEditMode(), isSelected(getItemKey(file)), checkable, false);

        // The upload icon is hidden on every recycled-note row.
        holder.uploadIcon.setVisibility(View.GONE);

        bindItemText(holder, file);

        return convertView;
    }
}
