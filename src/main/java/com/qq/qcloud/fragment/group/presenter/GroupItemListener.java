/*
 * Base class for callbacks about operations on list items; every method is an empty default, so a
 * subclass overrides only the events it needs. Most report a success flag, the affected items,
 * group or size, and a message, while onRefresh carries no data.
 */
package com.qq.qcloud.fragment.group.presenter;

import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.channel.model.group.Group;

import java.util.List;

public abstract class GroupItemListener {
	
	public void onAdded(boolean success, List<ListItems.CommonItem> items, String message) {
	}

	public void onRefresh() {
	}

	public void onDeleted(boolean success, String message) {
	}

	public void onRenamed(boolean success, String message) {
	}

	public void onItemChanged(boolean success, ListItems.CommonItem commonItem, int groupSize,
			String message) {
	}

	public void onGroupChanged(boolean b, Group group, String s) {
	}

	public void onStarred(boolean success, String message) {
	}

	public void onMoved2(boolean success, List<ListItems.CommonItem> items,
			String message) {
	}

	public void onRemoved2(boolean success, List<ListItems.CommonItem> items,
			String message) {
	}
}
