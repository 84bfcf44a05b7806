package app.picker.note;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.framework.content.UserStickyAdapter;

import app.filegrid.CommonItemListAdapter;

public class FolderListAdapter extends UserStickyAdapter {
    public FolderListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        CommonItemListAdapter.BaseViewHolder holder = (CommonItemListAdapter.BaseViewHolder) view.getTag();
        ListItems.CommonItem item = getItem(position);
        // Type 7 rows are directory items and never show a checkbox. The view's
        // tag must be the BaseViewHolder that super.getView sets.
        if (!(item == null || item.type != 7 || holder.checkBox.getVisibility() == View.GONE)) {
            holder.checkBox.setVisibility(View.GONE);
        }
        return view;
    }
}
