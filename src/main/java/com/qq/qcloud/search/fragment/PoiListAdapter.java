/*
 * Supplies list rows and sticky section headers for POI groups held in the adapter's own list.
 * Matched groups share the top header id. Other groups are sectioned by sort key in grouped mode,
 * or by whether maxCreatedTime falls after a seven-day cutoff otherwise. getHeaderView turns those
 * ids into titles. getView binds the row and draws a divider only when the next row is in the same
 * section. setData replaces both the contents and the mode together.
 */
package com.qq.qcloud.search.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.image.ImageBox;
import com.qq.qcloud.image.ImageSpec;
import com.qq.qcloud.utils.ListUtils;
import com.qq.qcloud.widget.stickyheader.StickyHeaderProvider;

import corona.graffito.image.Quality;

import geo.poi.PoiGroup;

import java.util.ArrayList;
import java.util.List;

public class PoiListAdapter extends BaseAdapter implements StickyHeaderProvider {
    public Context context;
    public List<PoiGroup> items;
    /**
     * Fixed header ids: matched groups, groups created after cutoffTime, and older groups.
     */
    public final int topGroupKey = 1;
    public final int recentGroupKey = 10;
    public final int olderGroupKey = 20;
    /**
     * 7 * 24 * 60 * 60 * 1000 is 604,800,000 ms, which fits in an int. It is computed once in the
     * constructor, so it does not move while the adapter lives.
     */
    public final long cutoffTime;
    public boolean grouped = true;
    public StringBuilder textBuilder;

    public PoiListAdapter(Context context) {
        cutoffTime = System.currentTimeMillis() - 7 * 24 * 60 * 60 * 1000;
        textBuilder = new StringBuilder();
        this.context = context;
        items = new ArrayList<>();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public long getHeaderId(int pos) {
        // Matched rows are checked first, so they keep the top section in both modes.
        PoiGroup poi = getItem(pos);
        String sortKey = poi.getSortKey();
        if (isTopItem(poi)) {
            return topGroupKey;
        } else if (grouped) {
            // Groups with an empty sort key all share header id 0; other keys use the String hash.
            if (TextUtils.isEmpty(sortKey))
                return 0;
            else
                return sortKey.hashCode();
        } else {
            long createTime = poi.maxCreatedTime;
            if (createTime > cutoffTime) {
                return recentGroupKey;
            } else {
                return olderGroupKey;
            }
        }
    }

    @Override
    public View getHeaderView(int pos, View convertView, ViewGroup parent) {
        // Header views are recycled; the holder is created and tagged only when a new view is
        // inflated.
        final HeaderViewHolder holder;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_title_stickyheader, null, false);
            holder.headerText = (TextView) convertView.findViewById(R.id.header_text);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }

        long groupId = getHeaderId(pos);
        if (groupId == topGroupKey) {
            holder.headerText.setText(R.string.poi_menu_make_top);
        } else if (groupId == recentGroupKey) {
            holder.headerText.setText(R.string.last_seven_days);
        } else if (groupId == olderGroupKey) {
            holder.headerText.setText(R.string.seven_days_ago);
        } else {
            // Letter sections have no fixed title, so the sort key itself is shown.
            PoiGroup poi = getItem(pos);
            String sortKey = poi.getSortKey();
            holder.headerText.setText(sortKey);
        }
        return convertView;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Clamps any position to the valid range, for example -2 to 0 and 7 to 4 when there are 5
     * items. It returns null only when the list is empty. The fragment relies on this when it
     * subtracts header rows from list positions.
     */
    @Override
    public PoiGroup getItem(int position) {
        PoiGroup poi = null;
        if (items.size() > 0) {
            if (position < 0) {
                position = 0;
            } else if (position >= items.size()) {
                position = items.size() - 1;
            }
            poi = items.get(position);
        }
        return poi;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ItemViewHolder holder;
        if (convertView == null) {
            holder = new ItemViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_poi_info_item, null);

            holder.icon = (ImageBox) convertView.findViewById(R.id.poi_icon);
            holder.nameView = (TextView) convertView.findViewById(R.id.poi_name);
            holder.infoView = (TextView) convertView.findViewById(R.id.poi_info);
            holder.countView = (TextView) convertView.findViewById(R.id.poi_item_count);
            holder.dividerView = convertView.findViewById(R.id.poi_item_divider);

            // Info and count are made visible once, at inflation; binding later changes only their
            // text.
            holder.infoView.setVisibility(View.VISIBLE);
            holder.countView.setVisibility(View.VISIBLE);
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }

        bindItemView(holder, getItem(position));
        // The divider is drawn only when the next row has the same header id. The last row, and
        // any row at a section boundary, gets a transparent background.
        if ((position + 1 < getCount()) && getHeaderId(position + 1) == getHeaderId(position)) {
            holder.dividerView.setBackgroundResource(R.drawable.background_item_with_divider_line_default);
        } else {
            holder.dividerView.setBackgroundResource(R.drawable.transparent);
        }
        return convertView;
    }

    /**
     * Copies into the adapter's own list, so later changes to the caller's list do not reach it;
     * null data leaves the adapter empty.
     */
    public void setData(List<PoiGroup> datas, boolean grouped) {
        this.grouped = grouped;
        items.clear();
        if (ListUtils.isNotEmpty(datas)) {
            items.addAll(datas);
        }
        notifyDataSetChanged();
    }

    /**
     * Level 1 shows the province, or the country when the province is empty, as secondary text;
     * level 2 shows the country; other levels show none.
     */
    public void bindItemView(ItemViewHolder holder, PoiGroup poi) {
        String nameText = poi.getDisplayName(false);
        String provinceText = poi.getProvince();
        String countryText = poi.getCountry();
        int level = poi.getLevel();
        String infoText;
        if (level == 1) {
            infoText = TextUtils.isEmpty(provinceText) ? countryText : provinceText;
        } else if (level == 2) {
            infoText = countryText;
        } else {
            infoText = "";
        }

        // With no display name, the province (or country) becomes the title and the country the
        // secondary text. For example, an empty name with province "P" and country "C" shows "P"
        // over "C".
        if (TextUtils.isEmpty(nameText)) {
            nameText = TextUtils.isEmpty(provinceText) ? countryText : provinceText;
            infoText = countryText;

        }
        holder.nameView.setText(nameText);
        holder.infoView.setText(infoText);
        holder.countView.setText(context.getString(R.string.count_zhang, poi.getItemCount()));
        bindIcon(holder, poi);
    }

    public final boolean isTopItem(PoiGroup poi) {
        return poi.matched;
    }

    /**
     * A placeholder and fallback are set on every bind. The image comes from the representative
     * item, or the first item when there is none; if neither exists, no load is started.
     */
    public final void bindIcon(ItemViewHolder holder, PoiGroup poi) {
        Drawable placeHolder = context.getResources().getDrawable(R.drawable.big_ico_image);
        holder.icon.setPlaceholder(placeHolder).setFallback(placeHolder);

        ListItems.CommonItem representItem = poi.getRepresentative();
        if (representItem == null) {
            List<ListItems.CommonItem> items = poi.getItems();
            if (ListUtils.isNotEmpty(items)) {
                representItem = items.get(0);
            }
        }
        if (representItem != null) {
            holder.icon.setQuality(Quality.ECONOMY).loadItem(representItem, ImageSpec.LARGE);
        }
    }

    public static class HeaderViewHolder {
        public TextView headerText;
    }

    public static class ItemViewHolder {
        public ImageBox icon;
        public TextView nameView;
        public TextView infoView;
        public TextView countView;
        public View dividerView;
    }
}
