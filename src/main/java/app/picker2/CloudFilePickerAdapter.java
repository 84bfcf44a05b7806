/*
 * Binds cloud files to picker rows, one row per ListItems.CommonItem. Each row shows an icon, the
 * name, a check box, a folder arrow and a duration or GIF label. Rows are reused through a
 * ViewHolder kept in the view's tag. Check state comes from isKeySelected, and taps on the check
 * box go to the OnItemSelectListener set through setOnItemSelectListener.
 */
package app.picker2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.image.ImageBox;
import com.qq.qcloud.utils.FileUtils2;
import com.qq.qcloud.widget.AnimateCheckBox;

import app.filegrid.CommonItemListAdapter;

public class CloudFilePickerAdapter extends CommonItemListAdapter<ListItems.CommonItem> {

    public OnItemSelectListener selectListener;

    public CloudFilePickerAdapter(Context context) {
        super(context);
    }

    @Override
    public int getViewTypeCount() {
        // There are two view types: items whose type is 7 get view type 1 and all others get 0.
        // getView inflates the same layout for both.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        ListItems.CommonItem item = getItem(position);
        if (item != null && item.type == 7) {
            return 1;
        }
        return 0;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        ViewHolder viewHolder;

        // A recycled view already holds its ViewHolder as its tag, so the findViewById lookups
        // happen only once for each new view.
        if (v == null) {
            viewHolder = new ViewHolder();
            v = inflater.inflate(R.layout.item_picker_cloud_file, null);
            viewHolder.icon = (ImageBox) v.findViewById(R.id.file_icon);
            viewHolder.name = (TextView) v.findViewById(R.id.file_name);
            viewHolder.arrow = v.findViewById(R.id.img_arrow);
            viewHolder.checkBox = (AnimateCheckBox) v.findViewById(R.id.file_select_status);
            viewHolder.duration = (TextView) v.findViewById(R.id.media_duration);
            v.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) v.getTag();
        }

        ListItems.CommonItem item = getItem(position);
        bindView(viewHolder, item);
        return v;
    }

    public final void bindView(ViewHolder viewHolder, final ListItems.CommonItem item) {
        viewHolder.name.setText(item.getName());

        viewHolder.icon.setScaleType(ImageView.ScaleType.FIT_CENTER); // 保留原图的缩放范围
        // The item's iconRes is used as both the placeholder and the fallback, so a file with no
        // image, or one that fails to load, still shows its type icon.
        viewHolder.icon.setAtLeast(256).setPlaceholderRes(item.iconRes).setFallbackRes(item.iconRes)
                .setImageItem(item);
        // The check state is set on every bind because a recycled row may still show the check
        // mark of the item it held before.
        if (isKeySelected(item.getKey())) {
            viewHolder.checkBox.check();
        } else {
            viewHolder.checkBox.uncheck();
        }

        if (item.isDirectory()) {
            viewHolder.arrow.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the arrow's space, so the rows for files and
            // folders stay aligned.
            viewHolder.arrow.setVisibility(View.INVISIBLE);
        }

        // Videos always show the duration label, with placeholder text when the duration is empty.
        // A GIF image shows the GIF label instead. Every other item hides the label but keeps its
        // space.
        if (item instanceof ListItems.VideoItem) {
            viewHolder.duration.setVisibility(View.VISIBLE);
            String time = ((ListItems.VideoItem) item).getDurationText();
            if (TextUtils.isEmpty(time)) {
                viewHolder.duration.setText(R.string.unknown_video_duration);
            } else {
                viewHolder.duration.setText(time);
            }
        } else if (item.isImage() && FileUtils2.isGif(item.getName())) {
            viewHolder.duration.setVisibility(View.VISIBLE);
            viewHolder.duration.setText(context.getString(R.string.gif_fileext));
        } else {
            viewHolder.duration.setVisibility(View.INVISIBLE);
        }

        // Each bind replaces the click listener so it refers to the current item. A listener must
        // be set before any tap, since selectListener is called without a null check.
        viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectListener.onSelect(item);
            }
        });
    }

    /**
     * Caches a row's child views so that bindView can update them without looking them up again.
     */
    public static class ViewHolder {
        public ImageBox icon;
        public TextView name;
        public TextView duration;
        public AnimateCheckBox checkBox;
        public View arrow;
    }

    /**
     * 设置选定监听
     */
    public void setOnItemSelectListener(OnItemSelectListener listener) {
        selectListener = listener;
    }

    /**
     * Receives the item whose check box was tapped. The adapter does not change the selection
     * itself.
     */
    public interface OnItemSelectListener {

        void onSelect(ListItems.CommonItem item);
    }
}
