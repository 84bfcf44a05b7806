/*
 * Turns the note list into a single-choice picker hosted by WXPickerFrameWorkActivity. A click on
 * a note either deselects it or replaces any earlier choice with it. The selection state lives in
 * the adapter reached through createAdapter(). After each change the host's OK button is updated
 * with the selected count. getSelectedIds turns the selected items into the id list the host
 * reads.
 */
package app.picker.note;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.utils.ListItemUtils;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.wxpicker.WXPickerFrameWorkActivity;

import app.filegrid.ListAdapter2;
import app.library.NoteFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class NoteSelectFragment extends NoteFragment implements PickerListener {


    @Override
    public void refreshItems() {
        // Clears the selection before redrawing, then pushes the new count to the host.
        createAdapter().clearSelection();
        createAdapter().notifyDataSetChanged();
        notifySelectionChanged();
    }


    @Override
    public boolean handleBack2() {
        return false;
    }


    public void notifySelectionChanged() {
        WXPickerFrameWorkActivity activity1 = (WXPickerFrameWorkActivity) getActivity();
        // getActivity() is null once the fragment is detached, so the button update is skipped
        // then; a host of any other type would fail the cast.
        if (activity1 != null)
            activity1.updateOkButton(createAdapter().getSelectedCount());
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        selectionItems = null;
        // Selection is switched on only after the parent has finished its own setup.
        ListAdapter2<ListItems.NoteItem> listAdapter2 = createAdapter();
        listAdapter2.setSelectable(true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        // The row id, not the position, indexes the adapter; an id outside 0..count-1, such as -1,
        // is only logged.
        int pos = (int) id;
        ListAdapter2<ListItems.NoteItem> adapter = createAdapter();
        if (pos >= 0 && pos < adapter.getCount()) {
            ListItems.NoteItem item = adapter.getItem(pos);
            // A note with an empty key cannot be selected, so the click does nothing.
            if (TextUtils.isEmpty(item.getKey())) return;
            if (adapter.isSelected(adapter.keyOf(item))) {
                // Clicking the note that is already selected deselects it and leaves nothing
                // selected.
                adapter.toggleSelection(pos);
            } else {
                // single selection: drop the previous choice before selecting this one
                adapter.clearSelection();
                adapter.toggleSelection(pos);
            }
            adapter.notifyDataSetChanged();
            notifySelectionChanged();
        } else {
            LogUtils.logWarn("PickVelneliaNoteFragment", "On item click out of index");
        }
    }


    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   int position, long id) {
        // Returning false leaves long clicks unconsumed.
        return false;
    }


    @Override
    public List<Long> getSelectedIds() {
        Set<Long> set = ListItemUtils.collectIdSet(createAdapter().getSelectedItems());
        // A null set from collectIdSet becomes an empty list, so callers never get null.
        if (set != null) {
            return new ArrayList<Long>(set);
        } else {
            return new ArrayList<Long>(0);
        }
    }
}
