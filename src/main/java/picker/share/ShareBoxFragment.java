/*
 * Bottom bar of the share picker used for sharing, with a selected-count label, a select-all
 * toggle and a share button that is clickable only while something is selected. The select-all
 * label follows the selection state of the PickerActivityForShare content fragment. Submitting
 * copies the selected cloud items into the static ShareLinkService.selectedItems list, then
 * finishes the host with RESULT_OK and no data. The button text can be replaced by an argument
 * that showActionText reads.
 */
package picker.share;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.adapter.ListItems.CommonItem;
import com.qq.qcloud.picker.PickerActivityForShare;
import com.qq.qcloud.share.service.ShareLinkService;

import app.model.NotePathBuilder;
import app.picker.PickerSelection;
import app.picker.local.PickerBaseFragment;

import java.util.ArrayList;
import java.util.List;

public class ShareBoxFragment extends BaseSelectFragment {
    public TextView mTvSelectedCount;
    public TextView mBtnSelectAll;
    public TextView mTvShareText;
    public LinearLayout mShareButton;

    public static ShareBoxFragment newInstance(Bundle data) {
        ShareBoxFragment fragment = new ShareBoxFragment();
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    public void updateSelectCount(int selectedCount) {
        // With zero selected, the count is hidden and the share button becomes unclickable with
        // gray text. Otherwise the button is clickable with white text.
        mTvSelectedCount.setText("(" + Integer.toString(selectedCount) + ")");
        if(selectedCount==0){
            mTvSelectedCount.setVisibility(View.GONE);
            if(mShareButton!=null && mTvShareText!=null){
                mShareButton.setClickable(false);
                mTvShareText.setTextColor(getResources().getColor(R.color.text_color_default_gray));
            }
        }else{
            mTvSelectedCount.setVisibility(View.VISIBLE);
            if(mShareButton!=null && mTvShareText!=null){
                mShareButton.setClickable(true);
                mTvShareText.setTextColor(getResources().getColor(R.color.white));
            }
        }
        if (mBtnSelectAll == null) return;

        // With these defaults, select-all stays in its initial state and is disabled unless a
        // running PickerActivityForShare has a content fragment.
        boolean isAllSelected = false;
        boolean isEmpty = true;

        Activity activity = getActivity();
        if (activity instanceof PickerActivityForShare && !activity.isFinishing()) {
            PickerBaseFragment fragment =
                ((PickerActivityForShare) activity).getContentFragment();
            if (fragment != null) {
                isAllSelected = fragment.isAllSelected();
                isEmpty = fragment.isEmpty();
            }
        }

        // The label switches to clear-all when everything is selected. The button is disabled when
        // there is nothing to select.
        mBtnSelectAll.setText(getString(isAllSelected ? R.string.clear_all_selected : R.string.selectAll_text));
        mBtnSelectAll.setEnabled(!isEmpty);
    }

    @Override
    public void showDir(NotePathBuilder dstDir, String dstDirName, String parentDirName) {

    }

    @Override
    public void onDirSelected(NotePathBuilder dstDir, String dstDirName, String dstOpenId) {

    }

    /**
     * Uses intent_key_action_btn_text from the fragment arguments as the button label when it is
     * present and non-empty. Otherwise the layout's text stays.
     */
    public final void showActionText() {
        if (getArguments() == null) return;
        String text = getArguments().getString("intent_key_action_btn_text");
        if (!TextUtils.isEmpty(text)) {
            mTvShareText.setText(text);
        }
    }

    /**
     * When everything is selected, onDataRefreshed is called; otherwise onDataReset is called, and
     * the content fragment decides the resulting selection.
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

    public final void submitShareSelection() {
        Activity activity = getActivity();
        if (!(activity instanceof PickerSelection)) {
            return;
        }
        PickerSelection picker = (PickerSelection) activity;
        List<CommonItem> items = picker.getSelectedItems();
        List<String> paths = picker.getSelectedPaths();
        ArrayList<CommonItem> list = new ArrayList<>();
        ArrayList<String> pathList = new ArrayList<>();
        if (items != null) list.addAll(items);
        if (paths != null) pathList.addAll(paths);
        // An empty selection shows a bubble and leaves the activity open. Unlike the copy bar, no
        // upper limit is checked here.
        if (list.size() + pathList.size() ==0) {
            showBubble(getString(R.string.share_group_no_seclted_item));
            return;
        }
        // Only cloud items reach ShareLinkService.selectedItems; local paths count toward the
        // empty check but are not stored. The list is cleared first so items from an earlier share
        // are not kept.
        ShareLinkService.selectedItems.clear();
        ShareLinkService.selectedItems.addAll(list);
        // RESULT_OK is set without a data Intent, so the selection travels only through the static
        // list.
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_btn:
                submitShareSelection();
                break;
            case R.id.btn_select_all:
                toggleSelectAll();
                break;
        }
    }

    @Override
    public View onCreateView(
        LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_picker_share_box, container, false);
        mTvSelectedCount = (TextView) v.findViewById(R.id.upload_select_num);
        mTvShareText = (TextView) v.findViewById(R.id.share_text);
        mShareButton = (LinearLayout) v.findViewById(R.id.share_btn);
        mBtnSelectAll = (TextView) v.findViewById(R.id.btn_select_all);
        mBtnSelectAll.setOnClickListener(this);
        mShareButton.setOnClickListener(this);
        // The button starts unclickable until updateSelectCount reports a non-zero count.
        mShareButton.setClickable(false);
        // Runs after mTvShareText is bound, because showActionText writes to it.
        showActionText();
        return v;
    }
}
