/*
 * Shows a row of tags in a RecyclerView, where each item is a string resource id used both as the
 * label and as the item's identity. The row whose id equals selected gets the highlight color and
 * background; all others get the default look. setItems replaces the whole list and setSelected
 * moves the highlight, and both call notifyDataSetChanged so every row rebinds. Clicks report the
 * resource id, not the position, and are dropped while enabled is false or no listener is set.
 */
package app.photo.grid;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qq.qcloud.R;
import com.qq.qcloud.widget.SubTitleListView;

import java.util.ArrayList;
import java.util.List;

public class SubTitleAdapter extends
		RecyclerView.Adapter<SubTitleAdapter.TagViewHolder> {

	public static class TagViewHolder extends RecyclerView.ViewHolder {
		
		public TagViewHolder(View itemView) {
			super(itemView);
		}
	}

	public Context context;
	/**
	 * Filled by copying in setItems, so later changes to the caller's list do not reach this
	 * adapter.
	 */
	public List<Integer> items = new ArrayList<Integer>();
	public SubTitleListView.OnSubTitleItemClickListener listener;
	/**
	 * Compared with resource ids; it starts at 0, which matches no valid resource id, so nothing
	 * is highlighted until setSelected is called.
	 */
	public int selected;
	public boolean enabled = true;

	public SubTitleAdapter(Context context) {
		this.context = context;
	}

	@Override
	public void onBindViewHolder(TagViewHolder holder, int position) {
		final int resId = items.get(position);
		String tag = context.getString(resId);
		((TextView) holder.itemView).setText(tag);
		if (resId == selected) {
			((TextView) holder.itemView).setTextColor(context
					.getResources()
					.getColor(R.color.text_color_blue_new));
			((TextView) holder.itemView)
					.setBackgroundDrawable(context.getResources()
							.getDrawable(R.drawable.tag_bg_selected));
		} else {
			((TextView) holder.itemView)
					.setTextColor(context
							.getResources()
							.getColor(R.color.text_color_default_disabled));
			((TextView) holder.itemView)
					.setBackgroundDrawable(context.getResources()
							.getDrawable(R.drawable.tag_bg_nor));
		}
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null && enabled){
					listener.onSubTitleItemClick(resId);
				}
			}
		});
	}

	@Override
	public TagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.item_layout_sub_title, parent, false);
		return new TagViewHolder(view);
	}

	public void setItems(List<Integer> items) {
		this.items.clear();
		this.items.addAll(items);
		this.notifyDataSetChanged();
	}
	
	/**
	 * Only gates clicks; rows are not rebound, so their colors stay unchanged.
	 */
	public void setEnabled(boolean b) {
		this.enabled = b;
	}

	/**
	 * The Integer is unboxed, so passing null throws a NullPointerException.
	 */
	public void setSelected(Integer resId) {
		this.selected = resId;
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return items.size();
	}
	
	public void setListener(SubTitleListView.OnSubTitleItemClickListener listener) {
		this.listener = listener;
	}

}
