/*
 * Shows a list of FileInfo entries as rows, each with the name, the modification time, the
 * formatted size and a fixed bt icon. getView reuses rows through a holder kept in the row's tag,
 * then fills them with bindView. The list is replaced wholesale by setFiles or emptied by
 * clearFiles. Neither method notifies the list view, so the caller has to do that.
 */
package com.qq.qcloud.btdownload;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.image.ImageBox;
import com.qq.qcloud.picker.FileInfo;
import com.qq.qcloud.utils.SizeFormatter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BtFileInfoAdapter extends BaseAdapter {

    public List<FileInfo> files = new ArrayList<FileInfo>();
    public Context context;
    public LayoutInflater inflater;
    /**
     * One formatter is shared by every row. Date treats modifiedDate as epoch milliseconds, so a
     * value of 0 prints as 1970-01-01 shifted to the device time zone.
     */
    public final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public BtFileInfoAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public FileInfo getItem(int position) {
        // An out-of-range position returns null instead of throwing. getView passes this result
        // straight to bindView, which reads fileInfo.name, so getView must only be asked for
        // positions below getCount.
        if (position < 0 || position >= files.size()) {
            return null;
        }
        return files.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FileInfoViewHolder holder;
        FileInfo fileInfo = getItem(position);
        // Only a fresh inflation looks up the child views and sets the single-line middle
        // ellipsis. A recycled row gets its holder back from the tag and keeps those settings.
        if (convertView == null) {
            holder = new FileInfoViewHolder();
            convertView = inflater.inflate(R.layout.list_item_simple, parent, false);
            holder.icon = (ImageBox) convertView.findViewById(R.id.icon);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.subTitle = (TextView) convertView.findViewById(R.id.sub_title_first);
            holder.subTitleSecond = (TextView) convertView.findViewById(R.id.sub_title_second);
            holder.title.setSingleLine(true);
            holder.title.setEllipsize(TextUtils.TruncateAt.MIDDLE);
            convertView.setTag(holder);
        } else {
            holder = (FileInfoViewHolder) convertView.getTag();
        }
        bindView(holder, fileInfo);
        return convertView;
    }

    public final void bindView(FileInfoViewHolder holder, FileInfo fileInfo) {
        String filename = fileInfo.name;
        holder.title.setText(filename);
        // The first subtitle is made visible on every bind, so a recycled row is never left with
        // it hidden.
        holder.subTitle.setVisibility(View.VISIBLE);
        holder.subTitle.setText(dateFormat.format(new Date(fileInfo.modifiedDate)));
        holder.subTitleSecond.setText(SizeFormatter.formatBytes(fileInfo.size));
        holder.icon.setImageResourceId(R.drawable.icon_bt, context);
    }

    public void clearFiles() {
        files.clear();
    }

    /**
     * The list is cleared and then copied, so the adapter keeps its own list and later changes to
     * the caller's list are not seen. A null argument throws at addAll after the old entries are
     * already gone.
     */
    public void setFiles(List<FileInfo> info) {
        files.clear();
        this.files.addAll(info);
    }

    public static class FileInfoViewHolder {
        public ImageBox icon;
        public TextView title;
        public TextView subTitle;
        public TextView subTitleSecond;
    }
}
