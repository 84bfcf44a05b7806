/*
 * Binds a list of entries to rows that show a thumbnail, a file name and an optional media badge,
 * for choosing files to add to a group. Each entry is either a local file path (type 0, with the
 * path held in name) or a wrapped item object. getView inflates a new row or recycles one through
 * ViewHolder, then fills it from whichever form the entry has.
 */
package com.qq.qcloud.group.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.adapter.ListItems.CommonItem;
import com.qq.qcloud.adapter.ListItems.VideoItem;
import com.qq.qcloud.helper.FileIconHelper;
import com.qq.qcloud.image.ImageBox;
import com.qq.qcloud.utils.FileUtils2;

import corona.graffito.visual.Scale;

import java.util.ArrayList;

import share3.ListEntry;

public class AddGroupFileAdapter extends BaseAdapter {

    /**
     * Used both to inflate rows and to look up the strings shown in the badge.
     */
    public Context context;

    public AddGroupFileAdapter(Context ctx) {
        this.context = ctx;
    }

    // 保存显示item的数据
    public ArrayList<ListEntry> items = new ArrayList<ListEntry>();

    /**
     * Caches a row's child views in the row's tag, so a recycled row skips findViewById.
     */
    public class ViewHolder {
        public ImageBox thumb;
        public TextView nameView;
        public View mediaInfoView;
        public TextView durationView;
    }

    /**
     * Replaces the contents with the given entries in the adapter's own list, so later edits to
     * the passed list don't show. It does not notify the view, so the caller must call
     * notifyDataSetChanged for the rows to redraw.
     */
    public void setItems(ArrayList<ListEntry> items) {
        this.items.clear();
        this.items.addAll(items);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    /**
     * Ids are row positions, so they change whenever entries are added, removed or reordered.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // 使用缓存
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_add_group_file, null);
            holder.thumb = (ImageBox) convertView.findViewById(R.id.thumb);
            holder.nameView = (TextView) convertView.findViewById(R.id.file_name);
            holder.mediaInfoView = convertView.findViewById(R.id.media_info);
            holder.durationView = (TextView) convertView.findViewById(R.id.media_duration);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ListEntry entry = (ListEntry) this.getItem(position);
        // 类型0：本地文件路径
        if (entry.type == 0) {
            // For type 0 the entry's name holds a full path. Its extension decides the thumbnail,
            // and the row shows the file name taken from the path.
            String filepath = entry.name;
            String ext = FileUtils2.getExtension(filepath);
            if (FileIconHelper.getInstance().isPhoto(ext) || FileIconHelper.getInstance().isVideo(ext)) {
                holder.thumb.setScaleAs(Scale.FIT_CENTER);
                // HEIC files get the static photo placeholder instead of being loaded. Other
                // photos and videos load from the path at a minimum size of 256, with the same
                // placeholder shown while loading and on failure.
                if ("heic".equalsIgnoreCase(ext)) {
                    holder.thumb.setImageResource(R.drawable.common_default_photo_150);
                } else {
                    holder.thumb.setAtLeast(256)
                            .setPlaceholderRes(R.drawable.common_default_photo_150).setFallbackRes(R.drawable.common_default_photo_150).loadImageUrlWithContext(filepath, context);
                }
            } else {
                // Any other file type shows a small icon chosen by its extension.
                holder.thumb.setScaleAs(Scale.FIT_CENTER);
                holder.thumb.setImageResource(FileIconHelper.getInstance().getSmallIconRes(ext));
            }
            holder.nameView.setText(FileUtils2.getFileName(filepath));
            // Badge visibility is set in every branch because a recycled row may still show the
            // badge of its previous entry. For example, "a.GIF" shows the GIF label and "a.txt"
            // hides the badge.
            if (!TextUtils.isEmpty(ext) && ext.equalsIgnoreCase("gif")) {
                holder.mediaInfoView.setVisibility(View.VISIBLE);
                holder.durationView.setText(context.getString(R.string.gif_fileext));
            } else {
                holder.mediaInfoView.setVisibility(View.GONE);
            }
        } else {
            // Otherwise the entry wraps an item object, which the image box loads by itself.
            CommonItem item = entry.item;
            holder.thumb.setAtLeast(256).setImageItem(item);
            holder.nameView.setText(item.getName());
            if (item instanceof VideoItem) {
                holder.mediaInfoView.setVisibility(View.VISIBLE);
                String duration = ((VideoItem)item).getDurationText();
                // A video with no duration text shows a placeholder string rather than an empty
                // badge.
                if (TextUtils.isEmpty(duration)) {
                    holder.durationView.setText(context.getString(R.string.unknown_video_duration));
                } else {
                    holder.durationView.setText(duration);
                }
            } else if (item.isImage() && FileUtils2.isGif(item.getName())) {
                holder.mediaInfoView.setVisibility(View.VISIBLE);
                holder.durationView.setText(context.getString(R.string.gif_fileext));
            } else {
                holder.mediaInfoView.setVisibility(View.GONE);
            }
        }

        return convertView;
    }
}
