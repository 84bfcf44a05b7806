/*
 * Bottom bar of the share picker used for copying, showing the selected-item count, a select-all
 * toggle and a submit button. The hosting PickerActivityForShare supplies the content fragment
 * whose selection state drives the select-all label and enabled state. A PickerSelection host
 * supplies the selected cloud items and local paths. Submitting returns both through the activity
 * result and finishes the activity.
 */
package picker.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.adapter.ListItems.CommonItem;
import com.qq.qcloud.picker.PickerActivityForShare;

import app.model.NotePathBuilder;
import app.picker.PickerSelection;
import app.picker.local.PickerBaseFragment;

import java.util.ArrayList;
import java.util.List;

public class CopyBoxFragment extends BaseSelectFragment {
	public TextView mTvSelectedCount;
	public TextView mBtnSelectAll;
    public TextView mTvShareText;

	public static CopyBoxFragment newInstance(Bundle data) {
		CopyBoxFragment fragment = new CopyBoxFragment();
		fragment.setArguments(data);
		return fragment;
	}

    @Override
    public void updateSelectCount(int selectedCount) {
        // The count is shown as "(n)" and hidden when it is zero.
        mTvSelectedCount.setText("(" + Integer.toString(selectedCount) + ")");
        if ((selectedCount==0) ) {
            mTvSelectedCount.setVisibility(View.GONE);

        } else {
            mTvSelectedCount.setVisibility(View.VISIBLE);
        }

        // Returns early when the select-all button was not bound.
        if (mBtnSelectAll == null) return;

        // With these defaults, select-all shows the select-all text and is disabled unless a
        // running PickerActivityForShare has a content fragment.
        boolean isAllSelected = false;
        boolean isEmpty = true;
        Activity activity = getActivity();
        if (activity instanceof PickerActivityForShare && !activity.isFinishing()) {
            PickerBaseFragment fragment = ((PickerActivityForShare) activity).getContentFragment();
            if (fragment != null) {
                isAllSelected = fragment.isAllSelected();
                isEmpty = fragment.isEmpty();
            }
        }

        // The label switches to clear-all when everything is selected. The button is disabled when
        // the content has no items.
        mBtnSelectAll.setText(getString(isAllSelected ? R.string.clear_all_selected : R.string.selectAll_text));
        mBtnSelectAll.setEnabled(!isEmpty);
    }

	@Override
	public void showDir(NotePathBuilder dstDir, String dstDirName,
			String parentDirName) {
	}

	@Override
	public void onDirSelected(NotePathBuilder dstDir, String dstDirName,
			String dstOpenId) {
	}

    /**
     * When everything is selected, onDataRefreshed is called; otherwise onDataReset is called.
     * What each does to the selection is decided by the content fragment.
     */
    public final void toggleSelectAll() {
        Activity activity = getActivity();
        if (activity instanceof PickerActivityForShare && !activity.isFinishing()) {
            PickerBaseFragment fragment =
                    ((PickerActivityForShare) activity).getContentFragment();
            if (fragment != null) {
                if(fragment.isAllSelected()){
                    fragment.onDataRefreshed();
                }else{
                    fragment.onDataReset();
                }
            }
        }
    }

	/**
	 * Upper bound on cloud items plus local paths in one submission.
	 */
	private static final int MAX_PIC_SIZE = 500;

    public final void submitCopySelection() {
        if (!(getActivity() instanceof  PickerSelection)) {
            return;
        }
        PickerSelection picker = (PickerSelection) getActivity();
        List<CommonItem> items = picker.getSelectedItems();
        List<String> paths = picker.getSelectedPaths();
        ArrayList<CommonItem> list = new ArrayList<>();
        ArrayList<String> pathList = new ArrayList<>();
        if (items != null) list.addAll(items);
        if (paths != null) pathList.addAll(paths);
        // Both sources are counted together. For example, 300 items and 250 paths give 550, which
        // is above 500, so a bubble is shown and nothing is returned.
        int sub = list.size() + pathList.size();
        if (sub == 0) {
            showBubble(getString(R.string.share_group_no_seclted_item));
            return;
        }
        if (sub > MAX_PIC_SIZE) {
            showBubble(getString(R.string.share_group_no_seclted_item_oversize));
            return;
        }

        // Items and paths go back under separate extras, and the host's isSelectionEnabled value
        // goes under a third extra.
        Intent data = new Intent();
        data.putParcelableArrayListExtra("copy_pick_cloud_items", list);
        data.putStringArrayListExtra("copy_pick_loacl_paths", pathList);
        data.putExtra("copy_picker_local_file_hd", picker.isSelectionEnabled());
        getActivity().setResult(Activity.RESULT_OK, data);
        getActivity().finish();
    }

	/**
	 * Handles clicks from the share button and the select-all button, both registered in
	 * onCreateView.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
        case R.id.share_btn:
            submitCopySelection();
            break;
        case R.id.btn_select_all:
            toggleSelectAll();
            break;
		}
	}

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		// Shares its layout with ShareBoxFragment. Here the share text is always set to the
		// group-share title.
		View v = inflater
				.inflate(R.layout.fragment_picker_share_box, container, false);
        mTvSelectedCount = (TextView) v.findViewById(R.id.upload_select_num);
        mTvShareText = (TextView) v.findViewById(R.id.share_text);
        mTvShareText.setText(R.string.share_group_title_name);
		v.findViewById(R.id.share_btn).setOnClickListener(this);
        mBtnSelectAll = (TextView) v.findViewById(R.id.btn_select_all);
        mBtnSelectAll.setOnClickListener(this);
		return v;
	}
}
