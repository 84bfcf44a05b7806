/*
 * Binds each file taken at one place to a recycled row view and keeps the row's subviews in a
 * ViewHolder stored as the view's tag. Edit mode and the selection set live in the ListAdapter2
 * base, keyed by each item's key. Each bind therefore reads the current selection, so
 * notifyDataSetChanged is enough to refresh the check boxes.
 */
package com.qq.qcloud.poi;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.image.ImageBox;
import com.qq.qcloud.utils.DateUtils;
import com.qq.qcloud.widget.AnimateCheckBox;

import app.filegrid.ListAdapter2;
import app.thread.UrlValidator;

/**
 * Rows of the files taken at one place: thumbnail or type icon, name and modify time, and a check
 * box in edit mode.
 */
public class POIFileAdapter extends ListAdapter2<ListItems.CommonItem> {

    public POIFileAdapter(Context context) {
        super(context);
    }

    @Override
    public String getItemKey(ListItems.CommonItem item) {
        // Selection is keyed by item.getKey(), so two items with the same key share one selected
        // state.
        return item.getKey();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Only newly inflated views build a holder; the holder constructor sets itself as the
            // tag, which the else branch reads back.
            convertView = inflater.inflate(R.layout.listview_item_file, null);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.bind(getItem(position));
        return convertView;
    }

    public class ViewHolder {
        public ImageBox thumbView;
        public TextView nameView;
        public TextView timeView;
        public AnimateCheckBox checkBox;

        public ViewHolder(View convertView) {
            thumbView = (ImageBox) convertView.findViewById(R.id.file_img);
            nameView = (TextView) convertView.findViewById(R.id.file_name);
            timeView = (TextView) convertView.findViewById(R.id.file_modify_time);
            checkBox = (AnimateCheckBox) convertView.findViewById(R.id.file_select_status);
            // These two parts of the shared file row layout are hidden once per inflated view,
            // since rows on this screen never show them.
            convertView.findViewById(R.id.media_info).setVisibility(View.GONE);
            convertView.findViewById(R.id.layout_pull_down_for_more).setVisibility(View.GONE);
            convertView.setTag(this);
        }

        public void bind(ListItems.CommonItem item) {
            nameView.setText(item.getName());
            timeView.setText(DateUtils.MINUTE_FORMAT.format(item.getModifyTime()));
            int iconRes = item.iconResId();
            // Only a FileItem carries a thumbnail URL; any other item gets null and falls through
            // to the type icon.
            String thumbUrl = item instanceof ListItems.FileItem ? ((ListItems.FileItem) item).getThumbUrl() : null;
            if (UrlValidator.isValid(thumbUrl)) {
                // Asks for a thumbnail of at least 256. The type icon is shown while it loads and
                // stays if the load fails.
                thumbView.setAtLeast(256).setPlaceholderRes(iconRes).setFallbackRes(iconRes).loadImageUrlWith(thumbUrl, context);
            } else {
                thumbView.setPlaceholderRes(iconRes).setFallbackRes(iconRes).setImageResourceId(iconRes, context);
            }
            // Both branches set visibility and check state on every bind because views are
            // recycled; leaving either out would carry over a previous row's state.
            if (isEditMode()) {
                checkBox.setVisibility(View.VISIBLE);
                if (isSelected(getItemKey(item))) {
                    checkBox.check();
                } else {
                    checkBox.uncheck();
                }
            } else {
                checkBox.setVisibility(View.GONE);
            }
        }
    }
}
