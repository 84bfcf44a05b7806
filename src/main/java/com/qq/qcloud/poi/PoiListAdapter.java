/*
 * Lists GeoListItem places under a single sticky header: getHeaderId returns 0 for every row, so
 * the whole list shares one header showing headerText. Each row shows the item's display name (or
 * its name when that is empty) and its address, and a tap passes the item to selectListener. Row
 * views keep an ItemHolder as their tag, which init sets and getView reads back on reuse.
 */
package com.qq.qcloud.poi;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.service.args.GeoListItem;
import com.qq.qcloud.widget.stickyheader.StickyHeaderProvider;

import java.util.ArrayList;
import java.util.List;

public class PoiListAdapter extends BaseAdapter implements StickyHeaderProvider
{
    public final String tag = "POIListAdapter";
    public static class HeaderHolder
    {
        public TextView titleView;
    }
    public interface OnPoiSelectListener
    {
        void onPoiSelected(GeoListItem geoListItem);
    }

    public LayoutInflater inflater;
    public List<GeoListItem> items = new ArrayList<>();
    public String headerText;

    /**
     * Read at click time, so setting it after rows are bound still takes effect.
     */
    public OnPoiSelectListener selectListener;

    public PoiListAdapter(Context context)
    {
        inflater = LayoutInflater.from(context);
    }


    @Override
    public int getCount()
    {
        return items.size();
    }

    @Override
    public Object getItem(int i)
    {
        return items.get(i);
    }

    @Override
    public long getItemId(int i)
    {
        // Ids are row positions, so they change whenever setItems replaces the list.
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup)
    {
        // For a position past the list, a row view is inflated but not bound and gets no
        // ItemHolder tag.
        if (i >= getCount())
        {
            if (view == null)
            {
                view = inflater.inflate(R.layout.geo_listview_item, null);
            }
        }
        else
        {
            final GeoListItem item = (GeoListItem) getItem(i);
            ItemHolder holder;
            if (view == null)
            {
                holder = new ItemHolder();
                view = inflater.inflate(R.layout.geo_listview_item, null);
                holder.init(view);
            }
            else
            {
                holder = (ItemHolder) view.getTag();
            }
            // Binding sets a new click listener each time, so a recycled row reports its current
            // item.
            holder.bind(item, i);
        }
        return view;
    }

    @Override
    public long getHeaderId(int i)
    {
        return 0;
    }

    @Override
    public View getHeaderView(int i, View view, ViewGroup viewGroup)
    {
        HeaderHolder holder;
        if (view == null)
        {
            view = inflater.inflate(R.layout.geo_select_listview_header, null);
            holder = new HeaderHolder();
            holder.titleView = (TextView) view.findViewById(R.id.geo_list_view_header);
            view.setTag(holder);
        }
        else
        {
            holder = (HeaderHolder) view.getTag();
        }

        holder.titleView.setText(headerText);

        return view;
    }

    /**
     * Copies the given items into the adapter's own list; null leaves it empty. It notifies,
     * unlike setHeaderText, whose text appears only when the header is next bound.
     */
    public void setItems(List<GeoListItem> geoListItems)
    {
        items.clear();
        if (geoListItems != null)
        {
            items.addAll(geoListItems);
        }
        notifyDataSetChanged();
    }

    public void setHeaderText(String headerText)
    {
        this.headerText = headerText;
    }

    public class ItemHolder
    {
        public TextView nameView;
        public TextView addrView;
        public View itemView;

        public void bind(final GeoListItem item, int i)
        {
            if (!TextUtils.isEmpty(item.displayName))
            {
                nameView.setText(item.displayName);
            }
            else
            {
                nameView.setText(item.name);
            }
            addrView.setText(item.address);

            itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    if (selectListener != null)
                    {
                        selectListener.onPoiSelected(item);
                    }
                }
            });
        }

        public void init(View view)
        {
            itemView = view;
            nameView = (TextView) view.findViewById(R.id.geo_name);
            addrView = (TextView) view.findViewById(R.id.get_addr);

            // Storing the holder as the tag is what lets getView reuse it for a recycled view.
            view.setTag(this);
        }
    }

    public void setSelectListener(OnPoiSelectListener selectListener)
    {
        this.selectListener = selectListener;
    }
}
