/*
 * Base for grid adapters that lay a flat item list out in rows of getColumnCount entries, three
 * unless a subclass overrides it. Subclasses supply the row layout, a GridBinder for each new row
 * view, and updateItems. getView inflates or reuses a row view and gives its binder the row
 * position together with the full list.
 */
package com.qq.qcloud.activity.group.photo.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.qq.qcloud.helper.UIHelper2;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseGridAdapter<ITEM> extends BaseAdapter implements View.OnClickListener {
    public Context context;
    public int columnWidth;
    public List<ITEM> items;

    public int getColumnCount(){
        return 3;
    }

    public BaseGridAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<ITEM>();
        // Column width is the screen width minus 48dp of margin, divided by the column count.
        this.columnWidth = (UIHelper2.getScreenWidth(context) - UIHelper2.dpToPx(context, 48f)) / getColumnCount();
    }

    public abstract  void updateItems(boolean clean, List<ITEM> newlyAdded,
                                      List<ITEM> removed) ;
    public abstract GridBinder createViewHolder(View contentView, int type);
    public abstract int getItemLayoutId(int type);

    @Override
    public int getCount() {
        // Rows come from ceiling division: 7 items in 3 columns give (7-1)/3+1=3 rows, and an
        // empty list gives 0.
        return items.size() == 0 ? 0 : (items.size() - 1) / getColumnCount() + 1;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GridBinder gridBinder = null;
        // getItem returns the position itself, so binders receive the row index and pick their
        // entries out of items.
        Object item = getItem(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(getItemLayoutId(position), parent, false);
            gridBinder = createViewHolder(convertView, position);

        } else {
            gridBinder = (GridBinder) convertView.getTag();
        }
        // The binder is kept in the tag so that a recycled view hands it back.
        convertView.setTag(gridBinder);
        gridBinder.bindItem(item, items);
        return convertView;
    }

    public interface GridBinder<ITEM> {

        public void initViews(View view);
        public void bindItem(Object item, List<ITEM> items);
    }
}
