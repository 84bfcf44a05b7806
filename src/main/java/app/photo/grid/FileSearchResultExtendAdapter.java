/*
 * Shows a flat list of search items using the same row layout as the grouped results, and relies
 * on ListAdapter2 for the item list, the edit-mode flag, selection state and change notices.
 * getView inflates or reuses a row, and bindView fills it from the item at that position. In edit
 * mode the large icon gives way to a select area, in which a selected item's small icon is hidden
 * and its checkbox checked. removeItems drops items whose CommonItem id is in the given list and
 * sends a notice only if at least one was removed.
 */
package app.photo.grid;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.image.ImageBox;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.widget.AnimateCheckBox;

import app.filegrid.ListAdapter2;
import app.search.SearchGroup;

import java.util.Iterator;
import java.util.List;

public class FileSearchResultExtendAdapter extends ListAdapter2<SearchGroup.SearchItemBase> {

    public FileSearchResultExtendAdapter(Context context) {
        super(context);
    }

    public static class ExtendHolder {
        public View itemView;
        public ImageBox image;
        public TextView title;
        public TextView desc;
        public RelativeLayout selectContainer;
        public AnimateCheckBox checkBox;
        public ImageBox smallImage;
        public View markdownIcon;
        public int position;
    }

    /**
     * bindView checks selection by this same key.
     */
    @Override
    public String getItemKey(SearchGroup.SearchItemBase item) {
        return item.getKey();
    }

    public final View createNormalView(Context context, ViewGroup parent) {
        final View container = LayoutInflater.from(context).inflate(R.layout.file_search_ret_cmp_normal_ll, parent, false);
        ExtendHolder holder = new ExtendHolder();
        holder.itemView = container;
        holder.image = container.findViewById(R.id.file_search_ret_cmp_normal_iv);
        holder.title = container.findViewById(R.id.file_search_ret_cmp_normal_title_tv);
        holder.desc = container.findViewById(R.id.file_search_ret_cmp_normal_desc_tv);
        holder.selectContainer = container.findViewById(R.id.tab_select);
        holder.checkBox = container.findViewById(R.id.file_select_status);
        holder.smallImage = container.findViewById(R.id.file_img_small);
        holder.markdownIcon = container.findViewById(R.id.ic_markdown);
        container.setTag(holder);
        return container;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View ret;
        if (convertView == null) {
            ret = createNormalView(context, parent);
        } else {
            ret = convertView;
        }
        bindView(ret, position);
        return ret;
    }

    @Override
    public String getLogTag() {
        return "FileSearchResultExtendAdapter";
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Every part of the row is set on each bind, so a reused view keeps no state from its last
     * item.
     */
    public final void bindView(View container, int position) {
        ExtendHolder holder = (ExtendHolder) container.getTag();
        holder.position = position;
        SearchGroup.SearchItemBase item = getItem(position);
        Object icon = item.getIcon();
        if (editMode) {
            holder.selectContainer.setVisibility(View.VISIBLE);
            holder.image.setVisibility(View.GONE);
            bindImage(icon, holder.smallImage);
            if (isSelected(item.getKey())) {
                holder.smallImage.setVisibility(View.GONE);
                holder.checkBox.check();
            } else {
                holder.smallImage.setVisibility(View.VISIBLE);
                holder.checkBox.uncheck();
            }
        } else {
            holder.selectContainer.setVisibility(View.GONE);
            holder.image.setVisibility(View.VISIBLE);
            bindImage(icon, holder.image);
            // Unchecking here stops a reused row's checkbox from staying checked while it is
            // hidden.
            holder.checkBox.uncheck();
        }
        CharSequence t = item.getTitle();
        CharSequence d = item.getSubtitle();
        holder.title.setText(t);
        if (TextUtils.isEmpty(d)) {
            holder.desc.setVisibility(View.GONE);
        } else {
            holder.desc.setVisibility(View.VISIBLE);
            holder.desc.setText(d);
        }
        Object e = item.getItem();
        // note type 6 shows the markdown badge
        holder.markdownIcon.setVisibility(e instanceof ListItems.NoteItem && ((ListItems.NoteItem) e).noteType == 6 ? View.VISIBLE : View.GONE);
    }

    /**
     * Loads a CommonItem icon or an Integer resource id; any other icon leaves the box as it was.
     */
    public final void bindImage(Object icon, ImageBox imageBox) {
        if (icon instanceof ListItems.CommonItem) {
            imageBox.setImageItem((ListItems.CommonItem) icon);
        } else if (icon instanceof Integer) {
            imageBox.setImageResourceId((Integer) icon, context);
        }
    }

    @Override
    public SearchGroup.SearchItemBase getItem(int position) {
        return items.get(position);
    }

    /**
     * Items are removed through the iterator, so the list can shrink while it is being walked. An
     * empty id list returns at once, and no refresh happens unless at least one item was removed.
     */
    public void removeItems(List<String> delIds) {
        boolean changed = false;
        if (CollectionUtils.isEmpty(delIds)) {
            return;
        }
        for (Iterator<SearchGroup.SearchItemBase> iterator = items.iterator(); iterator.hasNext(); ) {
            SearchGroup.SearchItemBase item = iterator.next();
            Object e = item.getItem();
            // Items that are not a CommonItem are skipped and stay in the list.
            if (!(e instanceof ListItems.CommonItem)) {
                continue;
            }
            if (delIds.contains(((ListItems.CommonItem) e).getId())) {
                iterator.remove();
                changed = true;
            }
        }
        if (changed) {
            notifyDataChanged();
        }
    }
}
