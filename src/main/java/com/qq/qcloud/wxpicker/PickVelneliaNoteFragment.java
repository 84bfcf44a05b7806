/*
 * Lets the user pick one image from the inherited LibNoteComponent list and reports the selection
 * count to the picker activity. The inherited adapter is put in pick mode and refreshed once the
 * activity exists. Clicks toggle a single selection, and back handling is left entirely to the
 * caller.
 */
package com.qq.qcloud.wxpicker;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.qq.qcloud.data.ImageFile;
import com.qq.qcloud.frw.content.LibNoteComponent;
import com.qq.qcloud.utils.Logger;

import java.util.List;

public class PickVelneliaNoteFragment extends LibNoteComponent implements
        PickerFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Pick mode is enabled before autoRefresh so that the loaded rows are built for picking.
        adapter.setPickMode(true);
        autoRefresh();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View streamView,
            int position, long id) {
        // The row id is used as the adapter index, so ids outside 0 to count-1 are only logged.
        if ((int)id >= 0 && (int)id < adapter.getCount()) {
            ImageFile item = adapter.getItem((int)id);
            // Items with a null or empty fileId cannot be selected.
            if (item.fileId == null || item.fileId.equals("")) {
                return;
            }
            // Only one item stays selected: any previous choice is cleared before a new item is
            // toggled on.
            if (adapter.isSelected(item.id)) {
                adapter.toggleSelection(item.id);
            } else {
                adapter.clearSelection();
                adapter.toggleSelection(item.id);
            }
            adapter.notifyDataSetChanged();
            WXPickerFrameWorkActivity activity = (WXPickerFrameWorkActivity) (this
                    .getActivity());
            if (activity != null) {
                activity.updateOkButton(adapter.getSelectedCount());
            }
        } else {
            Logger.error("PickVelneliaNoteFragment", "on item click out of index");
        }
    }

    @Override
    public final void clearSelection() {
        adapter.clearSelection();
        adapter.notifyDataSetChanged();
        WXPickerFrameWorkActivity activity = (WXPickerFrameWorkActivity) (this
                .getActivity());
        if (activity != null) {
            activity.updateOkButton(adapter.getSelectedCount());
        }
    }

    /**
     * Always false, so back presses are never consumed here and fall through to the activity.
     */
    @Override
    public final boolean handleBack() {
        return false;
    }
    
    @Override
    public final List<Long> getSelectedIds() {
        return adapter.getSelectedIds();
    }

}
