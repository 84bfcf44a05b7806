/*
 * Lets the user pick photos from day groups handed over in the application's event tracker under
 * key 19, with MemorySelectAdapter's per-group limit. The fragment registers itself as the
 * adapter's change listener, so each onDataChanged rewrites the title with the selected count and
 * sets the edit mode. Tapping the edit button stores a copy of the selection under key 20, sets
 * RESULT_OK and opens the review page, which reads that key.
 */
package com.qq.qcloud.poi;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.framework.content.CloudAlbumFragment;
import com.qq.qcloud.global.ui.titlebar.adapter.BaseTitleBar;
import com.qq.qcloud.meta.datasource.DataSourceGroups;
import com.qq.qcloud.report.ReportDispatcher;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.widget.stickyheader.StickyListHeadersListView;

import app.titlebar.TitleBarFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择页
 */
public class MemorySelectFragment extends TitleBarFragment implements CloudAlbumFragment.DataChangedListener {

	public StickyListHeadersListView listView;
	public MemorySelectAdapter adapter;

	/**
	 * Read from key 19 in loadSelectedItems before initView hands them to the adapter.
	 */
	public List<DataSourceGroups.DateGroup> groups;

	public SelectTitleBar.SelectTitleBarParams titleParams;

	public static MemorySelectFragment newInstance() {
		return new MemorySelectFragment();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_memory_select, null, false);
		loadSelectedItems();
		initView(v);
		return v;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return false;
	}

	public final void initView(View view) {
		listView = view.findViewById(R.id.listview);
		adapter = new MemorySelectAdapter(getActivity(), false);
		adapter.setSelectModeInternal(true);
		listView.setAdapter(adapter);
		listView.setDividerHeight(0);
		adapter.setGroups(groups);
		adapter.setSelectModeInternal(true);
		adapter.setSelectChangeListener(this);
	}

	@SuppressWarnings("unchecked")
	public final void loadSelectedItems() {
		// When the list is missing or empty the activity is asked to finish, but onCreateView
		// still goes on to build and return the view.
		groups = (List<DataSourceGroups.DateGroup>) VelneliaApplication.getInstance()
				.getEventTracker().get(19);
		if (CollectionUtils.isEmpty(groups)) {
			finishPage();
		}
	}

	public final void finishPage() {
		getActivity().finish();
	}

	public final void resetTitleParams() {
		titleParams = new SelectTitleBar.SelectTitleBarParams();
	}

	@Override
	public void setupView() {
		// Edit mode is 3 with at least one item selected, and 0 otherwise, including before
		// initView has created the adapter.
		titleParams = new SelectTitleBar.SelectTitleBarParams();
		if (adapter != null && adapter.getSelectedItems() != null) {
			int selectSize = adapter.getSelectedItems().size();
			titleParams.editMode = selectSize > 0 ? 3 : 0;
		} else {
			titleParams.editMode = 0;
		}
		onTitleBarBack(titleParams);
	}

	@Override
	public void logVisible() {
		super.logVisible();
		setupView();
	}

	@Override
	public boolean onTitleClick(View v, BaseTitleBar.TitleClickType type) {
		if (type == BaseTitleBar.TitleClickType.BACK_CLICK_TYPE) {
			finishPage();
			ReportDispatcher.reportById(32064);
			return true;
		}
		if (type == BaseTitleBar.TitleClickType.EDIT_CLICK_TYPE) {
			// The click is consumed even when the network check fails, so nothing is handed on.
			if (!checkAndShowNetworkStatus(true)) {
				return true;
			}
			// Copies the selection into a new list, so later changes to the adapter's selection do
			// not alter what the review page reads.
			ArrayList<ListItems.CommonItem> selectList = new ArrayList<>(adapter.getSelectedItems());
			VelneliaApplication.getInstance().getEventTracker().put(20, selectList);
			getActivity().setResult(Activity.RESULT_OK);
			MemoryReviewActivity.startMemoryReview(this);
			ReportDispatcher.reportById(32065);
			return true;
		}
		return false;
	}

	@Override
	public void onDataChanged() {
		final ArrayList<ListItems.CommonItem> selectList = adapter.getSelectedItems();
		if (selectList == null) {
			return;
		}
		// Fresh params drop earlier settings. With nothing selected, edit mode is 1 here rather
		// than setupView's 0. The title is choose_items formatted with the count, so 3 selected
		// fills in 3.
		resetTitleParams();
		if (selectList.size() > 0) {
			titleParams.editMode = 3;
		} else {
			titleParams.editMode = 1;
		}
		titleParams.title = String.format(getContext().getString(R.string.choose_items), selectList.size());
		onTitleBarBack(titleParams);
	}
}
