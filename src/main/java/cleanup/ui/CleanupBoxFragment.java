/*
 * Runs the bottom bar of a selection screen. It shows how many items are picked, enables the
 * cleanup text only when at least one is, and reveals up to two extra bottom views as the count
 * grows. The host activity, cast to PickerCallback in onActivityCreated, supplies the selected
 * paths. Tapping the cleanup text shows a confirm dialog. Its positive button, id 12, sums the
 * sizes of the selected files, starts CleaningActivity with the paths and total, and finishes the
 * host.
 */
package cleanup.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.cleanup.CleaningActivity;
import com.qq.qcloud.fragment.BaseFragment;
import com.qq.qcloud.helper.ActivityHelper;
import com.qq.qcloud.utils.LogUtils;

import app.event.model.PickerCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ui.dialog.AlertDialogFragment;
import ui.dialog.BaseDialogFragment;
import ui.dialog.OnDialogClickListener;

/**
 * 管理底部按钮 文字提示 等的 Fragment
 * 
 */
public class CleanupBoxFragment extends BaseFragment implements View.OnClickListener, OnDialogClickListener {
	public ArrayList<String> selectedPaths = new ArrayList<String>();

	public Dialog confirmDialog;
	public long totalSize;
	public View cleanupTextView;

	public TextView selectCountText;
	public View bottomViewOne, bottomViewTwo;

	public PickerCallback selectionHost;
	public boolean selectAll;
	public int selectedCount;

	public static CleanupBoxFragment newInstance() {
		CleanupBoxFragment fragment = new CleanupBoxFragment();
		Bundle arguments = new Bundle();
		fragment.setArguments(arguments);
		return fragment;
	}

	/**
	 * Precondition: selectionHost is set, which happens only when the host activity implements
	 * PickerCallback. File.length() returns 0 for a path that does not exist, so such a path adds
	 * nothing to totalSize.
	 */
	public final void deleteSelected() {
		List<String> paths = selectionHost.getSelectedPaths();
		for (String path : paths) {
			selectedPaths.add(path);
			File f = new File(path);
			totalSize += f.length();
		}

		CleaningActivity.start(getActivity(), selectedPaths, totalSize);
		getActivity().finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_cleanupbox, null, false);

		cleanupTextView = view.findViewById(R.id.cleanup_text);
		cleanupTextView.setOnClickListener(this);
		bottomViewOne = view.findViewById(R.id.bottom_view_1);
		bottomViewTwo = view.findViewById(R.id.bottom_view_2);

		confirmDialog = new Dialog(getActivity(), R.style.DialogStyle);

		selectCountText = (TextView) view.findViewById(R.id.select_count);
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (confirmDialog != null && confirmDialog.isShowing()) {
			confirmDialog.dismiss();
		}
	}

	public void showConfirmDialog() {

		// Button ids 1 (negative) and 12 (positive) must match the cases in onDialogClick.
		final BaseDialogFragment dialogFragment = new AlertDialogFragment.Builder().setMessage(getString(R.string.clean_tip))
				.setNegativeId(1).setPositiveId(12).build();
		dialogFragment.setDialogClickListener(this);
		dialogFragment.show(getFragmentManager(), "CleanupBoxFragment");

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cleanup_text:
			showConfirmDialog();
			break;
		}
	}

	/**
	 * Stores the count and redraws straight away through notifyDataChange.
	 */
	public void setSelectedCount(int count) {
		this.selectedCount = count;
		notifyDataChange();
	}

	public void setSelectAll(boolean selectAll) {
		this.selectAll = selectAll;
		notifyDataChange();
	}

	public final void notifyDataChange() {
		// A setter may run before the views exist or after the activity is gone; these guards turn
		// the call into a no-op then.
		if (!ActivityHelper.isActivityAlive(this)) {
			return;
		}
		if (selectCountText == null || cleanupTextView == null) {
			return;
		}
		if (selectedCount > 0) {
			cleanupTextView.setEnabled(true);
		} else {
			cleanupTextView.setEnabled(false);
		}
		selectCountText.setText(getString(R.string.choose_items, selectedCount));
		// Example: 0 or 1 items hide both bottom views, 2 shows only the first, and 3 or more show
		// both.
		switch (selectedCount) {
		case 0:
		case 1:
			bottomViewOne.setVisibility(View.GONE);
			bottomViewTwo.setVisibility(View.GONE);
			break;
		case 2:
			bottomViewOne.setVisibility(View.VISIBLE);
			bottomViewTwo.setVisibility(View.GONE);
			break;
		default:
			bottomViewOne.setVisibility(View.VISIBLE);
			bottomViewTwo.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The host is resolved before super runs; an activity that does not implement
		// PickerCallback leaves selectionHost null.
		if (getActivity() != null && getActivity() instanceof PickerCallback) {
			selectionHost = (PickerCallback) getActivity();
		}
		if (selectionHost != null && selectionHost.getSelectedPaths() != null) {
			// The host's display mode is set from the number of paths already selected when the
			// fragment attaches.
			selectionHost.setDisplayMode(selectionHost.getSelectedPaths().size());
		}
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public boolean onDialogClick(int buttonId, Bundle data) {
		LogUtils.logInfo("fytest", "dialog click");
		switch (buttonId) {
		case 12:
			deleteSelected();
			break;
		case 1:
			break;
		}
		return false;
	}
}
