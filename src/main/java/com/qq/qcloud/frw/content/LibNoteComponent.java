/*
 * Notes page that plugs a note adapter and a note data source into SingleListViewComponent. Loads,
 * forced reloads and callback removal go through FileLoadController, keyed by the NOTE category. A
 * click toggles selection in edit mode, capped at SelectLimits.MAX_SELECT_COUNT, and opens the
 * note otherwise.
 */
package com.qq.qcloud.frw.content;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.qq.qcloud.R;
import com.qq.qcloud.SelectLimits;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.data.ImageFile;
import com.qq.qcloud.adapter.ItemAdapter;
import com.qq.qcloud.helper.FileIdJoiner;
import com.qq.qcloud.loader.DataSource;
import com.qq.qcloud.loader.FileLoadController;
import com.qq.qcloud.loader.NoteDataSource;
import com.qq.qcloud.model.DirType;
import com.qq.qcloud.utils.Logger;

public class LibNoteComponent extends SingleListViewComponent<ImageFile> implements
        AdapterView.OnItemClickListener {
    public static LibNoteComponent newInstance() {
        return new LibNoteComponent();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setEmptyImage(R.drawable.img_blank_note);
    }

    @Override
    protected final int getLayoutRes() {
        return R.layout.lib_note;
    }

    @Override
    protected final ItemAdapter<ImageFile> createAdapter() {
        return new NoteAdapter(getActivity());
    }

    @Override
    protected final void saveLoadFlag(Boolean isOnPullToRefresh) {
        // Starts a load for the NOTE key, forced when the user pulled, with the base class change
        // listener receiving the result.
        FileLoadController.getInstance().load(getCategory().getKey(), isOnPullToRefresh, getChangeListener());
    }

    @Override
    protected final void resetRefreshState() {
        // Always forces a full reload, unlike saveLoadFlag.
        FileLoadController.getInstance().forceLoad(getCategory().getKey(), true, getChangeListener());
    }

    @Override
    protected final void persistCallback() {
        // Unregisters the change listener under the same key used for loading.
        FileLoadController.getInstance().removeCallback(getCategory().getKey(), getChangeListener());
    }

    @Override
    protected final DataSource<ImageFile, Long> createLoader() {
        return new NoteDataSource();
    }

    @Override
    protected final DirType getCategory() {
        return DirType.NOTE;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row id is used as the adapter position. Ids outside the adapter range, negative ones
        // included, are logged and ignored.
        int checkPos = (int) id;
        if (checkPos < 0 || checkPos >= adapter.getCount()) {
            Logger.error("LibNoteComponent", "on item click out of index");
            return;
        }
        ImageFile item = adapter.getItem(checkPos);
        if (editing) {
            boolean isChecked = adapter.isChecked(item.id);
            // A checked note can always be unchecked. A new one is checked only while under the
            // limit; otherwise a tip is shown and nothing changes.
            if (isChecked || adapter.getCheckedCount() < SelectLimits.MAX_SELECT_COUNT) {
                adapter.toggleChecked(item.id);
            } else {
                showTip(getString(R.string.select_max_text, SelectLimits.MAX_SELECT_COUNT));
            }
            adapter.notifyDataSetChanged();
            updateSelection(getSelectedItems());
        } else {
            FileIdJoiner.openFile(getActivity(), item, false, 0L, 0, 0);
        }
    }

    @Override
    public final String getComponentName() {
        return "LibNoteComponent";
    }
}
