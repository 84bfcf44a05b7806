/*
 * Lists BtFileItem entries, each with its name, size, a type icon and a checkbox. It builds on the
 * selection support of ListAdapter2, which supplies items, editMode, the selected sets and
 * notifySelectionChanged. Each entry is keyed by its id as a string, so two entries sharing an id
 * share one selection state. filterVideos replaces the selection with every entry whose extension
 * maps to the video category, and getView binds each row through a BtFileViewHolder kept in the
 * view tag.
 */
package com.qq.qcloud.btdownload;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.helper.FileIconHelper;
import com.qq.qcloud.image.ImageBox;
import com.qq.qcloud.meta.model.Category;
import com.qq.qcloud.utils.FileUtils2;
import com.qq.qcloud.utils.SizeFormatter;
import com.qq.qcloud.widget.AnimateCheckBox;

import app.cache.CategoryFactory;
import app.filegrid.ListAdapter2;

public class BtFileListAdapter extends ListAdapter2<BtFileItem> {

    public BtFileListAdapter(Context context) {
        super(context);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public String getAdapterName() {
        return "BtDownloadAdapter";
    }

    @Override
    public String getItemKey(BtFileItem file) {
        // The key is the decimal id, so id 7 gives "7". Both bind and filterVideos go through this
        // key, which keeps isSelected and selectedKeys in step.
        return String.valueOf(file.id);
    }

    /**
     * Only the extension from FileUtils2 is used. A name counts as a video only when the category
     * lookup returns exactly the video key.
     */
    public boolean isVideoFile(String filename) {
        return CategoryFactory.getInstance(VelneliaApplication.getInstance())
                .getCategoryKeyOfName(FileUtils2.getExtension(filename)) == Category.CategoryKey.VIDEO.getKey();
    }

    /**
     * Does nothing outside edit mode. Both selected collections are emptied first, so the result
     * is exactly the video entries rather than an addition to the earlier selection. Null entries
     * are skipped, and one notifySelectionChanged call covers the whole batch.
     */
    public void filterVideos() {
        if (!editMode) {
            return;
        }
        selectedKeys.clear();
        selectedItems.clear();
        for (BtFileItem file : items) {
            if (file != null && isVideoFile(file.name)) {
                selectedKeys.add(getItemKey(file));
                selectedItems.add(file);
            }
        }
        notifySelectionChanged(true);
    }

    /**
     * The holder is an inner class so that bind can reach the adapter's isSelected, getItemKey and
     * context.
     */
    public class BtFileViewHolder {
        public View itemView;
        public ImageBox icon;
        public TextView title;
        public TextView subTitle;
        public AnimateCheckBox checkBox;
        public long itemId;

        public void initViews(View view) {
            itemView = view;
            title = (TextView) view.findViewById(R.id.title);
            subTitle = (TextView) view.findViewById(R.id.sub_title_first);
            icon = (ImageBox) view.findViewById(R.id.icon);
            checkBox = (AnimateCheckBox) view.findViewById(R.id.select);
            title.setEllipsize(TextUtils.TruncateAt.END);
            title.setSingleLine(true);
            view.setTag(this);
        }

        public void bind(BtFileItem file, int pos) {
            itemId = file.id;
            title.setText(file.name);
            subTitle.setText(SizeFormatter.formatBytes(file.size));
            // The check state comes from the adapter's selection sets, not from the recycled view,
            // so a reused row drops the previous entry's check mark.
            updateCheckBox(isSelected(getItemKey(file)));
            int iconResId = FileIconHelper.getInstance().getSmallIconForName(file.name);
            icon.setImageResourceId(iconResId, context);
            // The same icon is used as placeholder and fallback, so the type icon shows both while
            // loading and after a failure.
            icon.setPlaceholderRes(iconResId).setFallbackRes(iconResId);
        }

        public void updateCheckBox(boolean isChecked) {
            if (checkBox != null) {
                checkBox.setVisibility(View.VISIBLE);
                if (isChecked) {
                    checkBox.check();
                } else {
                    checkBox.uncheck();
                }
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A position at or past getCount gets an inflated row with a holder but no bound data, and
        // getItem is not called. A recycled view is returned as it is.
        if (position >= getCount()) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_item_simple, parent, false);
                new BtFileViewHolder().initViews(convertView);
            }
            return convertView;
        }
        BtFileItem item = getItem(position);

        BtFileViewHolder holder;
        if (convertView == null) {
            holder = new BtFileViewHolder();
            convertView = inflater.inflate(R.layout.list_item_simple, parent, false);
            holder.initViews(convertView);
        } else {
            holder = (BtFileViewHolder) convertView.getTag();
        }

        holder.bind(item, position);
        return convertView;
    }
}
