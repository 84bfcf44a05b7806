/*
 * Caps photo picking at five selected items per day group. Every tap path runs checkSelectable
 * before the base adapter changes the selection, and selecting a whole group of more than five
 * items is refused. Group headers show only the group title, with their checkbox hidden.
 */
package com.qq.qcloud.poi;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.qq.qcloud.R;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.framework.content.CloudAlbumAdapter;
import com.qq.qcloud.meta.datasource.DataSourceGroups;
import com.qq.qcloud.report.ReportDispatcher;
import com.qq.qcloud.utils.ToastUtils;

import java.util.ArrayList;

public class MemorySelectAdapter extends CloudAlbumAdapter {
	public MemorySelectAdapter(Context context, boolean stayOnWork) {
		super(context, stayOnWork);
	}

	@Override
	public void onItemClick(View v) {
		// Relies on the cell's tag being its ItemViewHolder; the base click runs only when
		// selection is allowed.
		CloudAlbumAdapter.ItemViewHolder holder = (CloudAlbumAdapter.ItemViewHolder) v.getTag();
		ListItems.CommonItem item = holder.item;
		boolean selectable = checkSelectable(holder.group, item);
		if (selectable) {
			super.onItemClick(v);
		}
	}

	@Override
	public void setGroupSelected(DataSourceGroups.DateGroup group, boolean isSelected) {
		// Deselecting always passes through. Selecting a group of six or more items shows the
		// limit toast instead.
		if (isSelected && group.items.size() > 5) {
			showLimitTip();
			return;
		}
		super.setGroupSelected(group, isSelected);
	}

	@Override
	public void toggleItemSelection(CloudAlbumAdapter.ItemViewHolder viewHolder, ListItems.CommonItem item) {
		// Called on a tap (the checkbox, or a cell in select mode), so a full group shows the limit
		// toast and the tapped item stays unselected.
		boolean selectable = checkSelectable(viewHolder.group, item);
		if (selectable) {
			super.toggleItemSelection(viewHolder, item);
		}
	}

	@Override
	public View buildTitleView(int section, View convertView, ViewGroup parent, DataSourceGroups.DateGroup group) {
		convertView = super.buildTitleView(section, convertView, parent, group);
		CloudAlbumAdapter.TitleViewHolder holder = (CloudAlbumAdapter.TitleViewHolder) convertView.getTag();
		holder.checkBox.setVisibility(View.GONE);
		holder.titleText.setText(String.valueOf(group.title));
		return convertView;
	}

	/**
	 * An already selected item may always be toggled off. Otherwise the group's items are counted
	 * against selectedItems until five are found. With four selected the loop ends at count 4 and
	 * the tap is allowed; with five it stops at the fifth and refuses.
	 */
	public final boolean checkSelectable(DataSourceGroups.DateGroup group, ListItems.CommonItem item) {
		boolean selectable = true;
		if (!isItemSelected(item)) {
			int count = 0;
			for(ListItems.CommonItem i : (new ArrayList<ListItems.CommonItem>(group.items))) {
				if (selectedItems.contains(i)) {
					count++;
				}
				if (count >= 5) {
					showLimitTip();
					selectable = false;
					break;
				}
			}
		}
		if (selectable) {
			// Reported on every selectable check, which runs on taps only; a cell tap checks in
			// onItemClick and again in toggleItemSelection.
			ReportDispatcher.reportById(32063);
		}
		return selectable;
	}
	
	public final void showLimitTip(){
		ToastUtils.showTextToastContext(context, context.getString(R.string.memory_select_image_limit));
	}
}
