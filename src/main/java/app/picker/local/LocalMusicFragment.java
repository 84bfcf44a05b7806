/*
 * Lists the device's audio in a plain ListView for multi-selection. onCreate reads the arguments
 * and onCreateView finds the views. onActivityCreated then builds MusicPickerAdapter, wires the
 * list and starts loader 0 behind a loading dialog. Each onLoadFinished replaces the adapter's
 * contents. Taps toggle items in the adapter, and updateSelectionBar pushes the count to the
 * host's title and action fragments.
 */
package app.picker.local;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.qq.qcloud.R;
import com.qq.qcloud.activity.picker.MediaLoader;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.picker.PickerActivityForShare;
import com.qq.qcloud.utils.LogUtils;

import app.event.model.MusicPickerAdapter;
import app.picker.MediaStoreHelper;

import picker.share.BaseSelectFragment;
import picker.title.PickerTitleBaseFragment;

import java.util.List;

public class LocalMusicFragment extends PickerBaseFragment implements AdapterView.OnItemClickListener, LoaderManager.LoaderCallbacks<MediaLoader.LoadResult> {

    public boolean showAll;

    public MusicPickerAdapter adapter;

    public ListView listView;

    public View footerView;

    public TextView emptyView;

    public MediaLoader.LoadResult loaderResult;

    /**
     * Position of the tap that made the selection a single item.
     */
    public int selectedPosition = -1;

    public PickerTitleBaseFragment titleFragment;

    public BaseSelectFragment selectFragment;

    public static LocalMusicFragment newInstance(Bundle args) {
        LocalMusicFragment f = new LocalMusicFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    public List<ListItems.CommonItem> getItems() {
        return null;
    }

    @Override
    public List<String> getItemKeys() {
        return adapter.getSelectedPaths();
    }

    @Override
    public boolean isSelectionMode() {
        return true;
    }

    public int getSelectedCount() {
        return adapter.getSelectedCount();
    }

    /**
     * When arguments exist, showAll defaults to true. Without them, they are restored from
     * "bundle_key_args", which onSaveInstanceState writes. When neither exists, showAll is true.
     */
    public final void readArguments(Bundle savedInstanceState) {
        if (getArguments() != null) {
            showAll = getArguments().getBoolean("intent_key_show_all", true);
        } else if (savedInstanceState != null) {
            Bundle args = savedInstanceState.getBundle("bundle_key_args");
            if (args != null) {
                setArguments(args);
            }
        } else {
            showAll = true;
        }
    }

    public final void startLoading() {
        // Loader id 0 matches destroyLoader(0) in onDestroy; the dialog is closed in
        // onLoadFinished.
        getLoaderManager().initLoader(0, null, this);
        showLoadingDialog(false, getString(R.string.loading_data), true, -1, 0L, null);
    }

    public final void updateSelectionBar(int count) {
        if (titleFragment != null) {
            titleFragment.updateSelectCount(count, R.string.audio_footer_content);
        }
        if (selectFragment != null) {
            selectFragment.updateSelectCount(count);
        }
    }

    @Override
    public void onLoadFinished(Loader<MediaLoader.LoadResult> loader, MediaLoader.LoadResult data) {
        loaderResult = data;

        if (this.isAdded()) {
            setItems(loaderResult.getItems(showAll));
        }
        // The dialog is dismissed on every delivery, even when the fragment is detached.
        dismissLoadingDialog();
    }

    public void setItems(List<MediaStoreHelper.MediaItem> items) {
        // Clearing first makes each delivery replace the list instead of appending to it, then the
        // empty view and count are refreshed.
        adapter.clear();
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
        updateEmptyView();
        updateSelectionBar(adapter.getSelectedCount());
    }

    public final void updateEmptyView() {
        if (adapter.getCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            // The not_upload text is added to the message only when showAll is false.
            emptyView.setText(getString(R.string.no_audio, showAll ? "" : getString(R.string.not_upload)));
        } else {
            emptyView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onDataRefreshed() {
        // Clearing is skipped when nothing is selected, but the bar is still reset to 0.
        if (getSelectedCount() > 0) {
            adapter.clearSelection();
            adapter.notifyDataSetChanged();
        }
        updateSelectionBar(0);
    }

    @Override
    public void onDataReset() {
        adapter.selectAll();
        adapter.notifyDataSetChanged();
        updateSelectionBar(getSelectedCount());
    }

    @Override
    public boolean isEmpty() {
        return adapter.getCount() == 0;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        LogUtils.logDebug("PickerLocalMusicFragment", "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        // The host must be PickerActivityForShare, or these casts throw ClassCastException.
        titleFragment = ((PickerActivityForShare) getActivity()).getTitleFragment();
        selectFragment = ((PickerActivityForShare) getActivity()).getActionFragment();
        // The adapter is built here, so listView and footerView from onCreateView already exist;
        // the footer is added before setAdapter.
        adapter = new MusicPickerAdapter(getActivity());
        listView.addFooterView(footerView, null, false);
        listView.setFooterDividersEnabled(false);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        startLoading();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtils.logDebug("PickerLocalMusicFragment", "onCreate");
        super.onCreate(savedInstanceState);
        readArguments(savedInstanceState);
    }

    @Override
    public Loader<MediaLoader.LoadResult> onCreateLoader(int id, Bundle args) {
        // Ignores id and args; every load builds a plain MediaLoader.
        return new MediaLoader(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_picker_music, null);
        listView = (ListView) v.findViewById(R.id.listView);
        footerView = new View(inflater.getContext());
        emptyView = (TextView) v.findViewById(R.id.empty_view);
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getLoaderManager().destroyLoader(0);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // toggleSelection returns the item's new state. selectedPosition is recorded when the
        // selection becomes a single item, for example after the first tap.
        boolean selected = adapter.toggleSelection(position);
        if (selected && adapter.getSelectedCount() == 1) {
            selectedPosition = position;
        }
        adapter.setChecked(!selected, view);
        adapter.notifyDataSetChanged();
        updateSelectionBar(getSelectedCount());
    }

    @Override
    public void onLoaderReset(Loader<MediaLoader.LoadResult> loader) {
        loaderResult.reset();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        LogUtils.logDebug("PickerLocalMusicFragment", "onSaveInstanceState");
        super.onSaveInstanceState(outState);
        // Saved under the key that readArguments restores from.
        if (getArguments() != null) {
            outState.putBundle("bundle_key_args", getArguments());
        }
    }

    @Override
    public boolean isAllSelected() {
        // An empty list is never all selected; otherwise every row must be selected.
        int count = adapter.getCount();
        if (count == 0) {
            return false;
        }
        return adapter.getSelectedCount() == adapter.getCount();
    }
}
