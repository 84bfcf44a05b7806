/*
 * Grid adapter that shows each operation item as an icon, a label and a red dot, keeps its own
 * copy of the list given to setItems and reuses row views through a holder stored in each view's
 * tag.
 */
package operation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class OperationItemAdapter extends BaseAdapter {
  public LayoutInflater inflater;
  public List<OperationItem> items;

  public OperationItemAdapter(Context context) {
    inflater = LayoutInflater.from(context);
    items = new ArrayList<>();
  }

  @Override public OperationItem getItem(int position) {
    return items.get(position);
  }

  @Override public int getCount() {
    return items.size();
  }

  @Override public long getItemId(int position) {
    return position;
  }

  @Override public View getView(int position, View convertView, ViewGroup parent) {
    if(convertView == null) {
      // New rows get a holder with their three views in the tag, so reused rows skip findViewById.
      convertView = inflater.inflate(R.layout.layout_dialog_operation_item, null);
      GridItemHolder holder = new GridItemHolder();
      holder.icon = (ImageView)convertView.findViewById(R.id.img_operation_item);
      holder.label = (TextView)convertView.findViewById(R.id.text_operation_item);
      holder.redDot = (ImageView)convertView.findViewById(R.id.new_red_dot);
      convertView.setTag(holder);
    }

    OperationItem item = getItem(position);
    GridItemHolder holder = (GridItemHolder)convertView.getTag();
    // Only items with an id above -1 are drawn; for others the row keeps whatever it showed
    // before. The red dot follows item.selected.
    if(item.id > -1) {
      holder.icon.setImageResource(item.iconRes);
      holder.label.setText(item.label);
      holder.redDot.setVisibility(item.selected ? View.VISIBLE : View.GONE);
    }
    return convertView;
  }

  /**
   * Replaces the contents with a copy; a list that CollectionUtils.isNotEmpty rejects leaves the
   * adapter empty.
   */
  public void setItems(List<OperationItem> items) {
    this.items.clear();
    if(CollectionUtils.isNotEmpty(items)) {
      this.items.addAll(items);
    }
    notifyDataSetChanged();
  }

  public static class GridItemHolder {
    public ImageView icon;
    public TextView label;
    public ImageView redDot;
  }
}
