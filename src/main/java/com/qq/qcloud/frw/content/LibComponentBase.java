/*
 * Abstract base for library pages, offering a toolbar with one delete action whose id is 1. The
 * host activity must implement OperationCallback: selection changes enable or disable action 1
 * through it. Menu action 1 opens the batch operation dialog, and action 3 starts the share screen
 * with the selected file ids. Handler codes 3000 to 3003 drive the pull-to-refresh list and its
 * adapter. Subclasses supply the list view, the adapter and onListRefreshed.
 */
package com.qq.qcloud.frw.content;

import android.content.Intent;
import android.os.Message;
import android.widget.BaseAdapter;

import com.qq.qcloud.R;
import com.qq.qcloud.activity.detail.DetailHost;
import com.qq.qcloud.activity.share.ShareMainActivity;
import com.qq.qcloud.helper.FileIdJoiner;
import com.qq.qcloud.model.CloudFileItem;
import com.qq.qcloud.fragment.BatchOperationFragment;
import com.qq.qcloud.frw.MainFrameActivity;
import com.qq.qcloud.frw.action.OperationCallback;
import com.qq.qcloud.frw.base.ToolbarAction;
import com.qq.qcloud.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public abstract class LibComponentBase extends ContentComponentBase implements DetailHost {
	@Override
	public List<ToolbarAction> getToolbarActions() {
		// Builds a new list on each call; getActivity() must be non-null here.
		List<ToolbarAction> actions = new ArrayList<ToolbarAction>();
		actions.add(new ToolbarAction(1,
				getActivity().getString(R.string.action_delete),
				R.drawable.ico_filedetails_delete_selector, this));
		return actions;
	}

	@Override
	protected void updateSelection(List<?> selected) {
		// An empty selection disables action 1 and a non-empty one enables it. For example, three
		// selected items lead to onSelectionNotEmpty and then enableAction(1).
		if (selected.size() == 0) {
			MainFrameActivity.noop();
			((OperationCallback) getActivity()).onSelectionEmpty();
			getString(R.string.select_none_title);

			((OperationCallback) getActivity()).disableAction(1);
		} else {
			((OperationCallback) getActivity()).onSelectionNotEmpty();
			getString(R.string.select_title, selected.size());

			((OperationCallback) getActivity()).enableAction(1);
		}
	}

	@Override
	public void onMenuAction(int action) {
		switch (action) {
		case 1:
			// Reuses a dialog already registered under the tag it is shown with, and creates one
			// only when none is found.
			BatchOperationFragment fragment = (BatchOperationFragment) getChildFragmentManager()
					.findFragmentByTag("batch operation");
			if (fragment == null) {
				fragment = new BatchOperationFragment();
			}
			fragment.setOperationId(32);
			fragment.show(getChildFragmentManager(), "batch operation");
			break;
		case 3:
			Intent intent = new Intent(getActivity(), ShareMainActivity.class);
			// The selected items' file ids are joined into the single "file_ids" extra.
			intent.putExtra("file_ids",
					FileIdJoiner.join(getSelectedItems()));
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public List<CloudFileItem> getSelectedItems() {
		return new ArrayList<CloudFileItem>();
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {

	}

	@Override
	public List<CloudFileItem> getCheckedItems() {
		return null;
	}

	@Override
	public long getTotalCount() {
		return 0;
	}

	@Override
	public long getCurrentCount() {
		return 0;
	}

	@Override
	public void onOperationResult(int operation, boolean successed,
			long[] userDatas) {
		// Edit mode ends only on success, while the refresh indicator is cleared either way.
		if (successed) {
			endEdit();
		}
		setRefreshing(false);
	}

	/**
	 * Empty hook for subclasses that show a refresh indicator.
	 */
	protected void setRefreshing(Boolean refreshing) {

	}

	protected abstract PullToRefreshListView getListView();

	protected abstract BaseAdapter getAdapter();

	/**
	 * Final, so subclasses react to refreshes through onListRefreshed instead.
	 */
	@Override
	protected final void onMessage(Message msg) {
		// Without a list or adapter, every message, refresh codes included, goes to the default
		// handling.
		if (getListView() == null || getAdapter() == null) {
			super.onMessage(msg);
			return;
		}
		// 3000 marks the refresh as a success. 3001 completes it and shows the tip for the error
		// code in arg1. 3002 completes it and calls onListRefreshed, while 3003 calls only
		// onListRefreshed.
		if (msg.what == 3000) {
			getListView().onRefreshSuccess();
			getAdapter().notifyDataSetChanged();
		} else if (msg.what == 3001) {
			getListView().onRefreshComplete();
			getAdapter().notifyDataSetChanged();
			handleErrorCode(msg.arg1);
		} else if (msg.what == 3002) {
			getListView().onRefreshComplete();
			getAdapter().notifyDataSetChanged();
			onListRefreshed();
		} else if (msg.what == 3003) {
			onListRefreshed();
		} else {
			super.onMessage(msg);
		}
	}

	protected abstract void onListRefreshed();
}
