/*
 * Lists local audio files delivered by MediaLoader in a ListView and keeps a selection in
 * MusicPickerAdapter, reporting the count to the hosting PickerCallback. onCreate reads show_all,
 * onCreateView finds the views and makes the blank footer, and onActivityCreated builds the
 * adapter, takes the activity as callback and starts loader 0. Each delivered result replaces the
 * whole list. reloadData restarts the loader only after the first start.
 */
package com.qq.qcloud.activity.picker;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.utils.LogUtils;

import app.picker.MediaStoreHelper;
import app.picker.PickerRecordsManager;
import app.event.model.MusicPickerAdapter;
import app.event.model.PickerBaseFragment;
import app.event.model.PickerCallback;

import java.util.List;

public class PickerMusicFragment extends PickerBaseFragment implements LoaderManager.LoaderCallbacks<MediaLoader.LoadResult>, AdapterView.OnItemClickListener {
    public MediaLoader.LoadResult loadResult;
    public PickerCallback callback;
    public ListView listView;
    public TextView emptyView;
    public View footerView;
    /**
     * True also lists the loader's new items and drops the not-uploaded wording from the empty
     * text.
     */
    public boolean showAll;
    public MusicPickerAdapter adapter;
    /**
     * Set by startLoading; until then reloadData does nothing, so restartLoader is never called
     * before the first load.
     */
    public boolean loadStarted;
    /**
     * Position of the first item checked when the selection was empty; -1 means none, and
     * setSortType resets it to -1 after each use.
     */
    public int selectedPosition = -1;

    public static PickerMusicFragment newInstance(boolean showAll) {
        PickerMusicFragment fragment = new PickerMusicFragment();
        Bundle args = new Bundle();
        args.putBoolean("show_all", showAll);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getSelectedCount2() {
        return adapter.getSelectedCount();
    }

    @Override
    public void onPickerShown() {
        // Records the selected paths against the current account's uin.
        PickerRecordsManager.getInstance(getActivity()).markMusicBatch(getSelectedPaths(), String
                .valueOf(VelneliaApplication.getInstance().getUin()));
    }

    @Override
    public void onLoadFinished(Loader<MediaLoader.LoadResult> loader, MediaLoader.LoadResult loadResult) {
        this.loadResult = loadResult;
        // getItems(false) is combined with getNewItems only when showAll is set, so this list
        // follows the showAll flag. addAll changes the list that getItems returned.
        List<MediaStoreHelper.MediaItem> authMusics = loadResult.getItems(false);
        if (showAll) {
            authMusics.addAll(this.loadResult.getNewItems());
        }

        if(isAdded()){
            updateList(authMusics);
        }

        // The dialog is closed and the host told on every delivery, even when the fragment is
        // detached.
        dismissLoadingDialog();
        callback.onBackRequested();
    }

    @Override
    public void onLoaderReset(Loader<MediaLoader.LoadResult> loader) {
        loadResult.reset();
    }

    public void updateList(List<MediaStoreHelper.MediaItem> items) {
        // Clearing first makes each result replace the list rather than add to it.
        adapter.clear();
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
        updateEmptyView();
        if (callback != null) {
            callback.setDisplayMode(adapter.getSelectedCount());
        }
    }

    public void reloadData() {
        if (!loadStarted) {
            return;
        }
        LoaderManager loaderManager = getLoaderManager();
        loaderManager.restartLoader(0, null, this);
        showLoadingDialog(false, getString(R.string.loading_data));
    }

    public final void updateEmptyView() {
        if (adapter.getCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            // The empty text gets either an empty suffix or the not-uploaded text, depending on
            // showAll.
            emptyView.setText(getString(R.string.no_audio, showAll ? "" : getString(R.string.not_upload)));
        } else {
            emptyView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void clearSelection() {
        // The adapter is redrawn only when something was selected, but the host always gets the
        // count.
        if (getSelectedCount2() > 0) {
            adapter.clearSelection();
            adapter.notifyDataSetChanged();
        }
        if (callback != null) {
            callback.setDisplayMode(getSelectedCount2());
        }
    }

    @Override
    public void refresh() {
        adapter.selectAll();
        adapter.notifyDataSetChanged();
        if (callback != null) {
            callback.setDisplayMode(getSelectedCount2());
        }
    }

    @Override
    public boolean isSelectAll() {
        if (adapter.getCount() == 0) {
            return false;
        }
        // Unlike the media fragment, this compares against the full item count; an empty list
        // never counts as all selected.
        return adapter.getSelectedCount() == adapter.getCount();
    }


    @Override
    public boolean isEmpty() {
        return adapter.getCount() == 0;
    }

    @Override
    public List<String> getSelectedPaths() {
        return adapter.getSelectedPaths();
    }

    public final void loadArguments() {
        if (getArguments() != null) {
            // Missing arguments or a missing key both mean show everything.
            showAll = getArguments().getBoolean("show_all", true);
        } else {
            showAll = true;
        }
    }

    public final void startLoading() {
        getLoaderManager().initLoader(0, null, this);
        showLoadingDialog(false, getString(R.string.loading_data));
        loadStarted = true;
    }

    @Override
    public void setSortType(final int distance) {
        // Scrolls only when the anchor is above 0 and the last visible position is 0 to 2 rows
        // past it. Anchor 4 with last visible 6 gives max 2, so the list scrolls by distance over
        // 200 ms. The anchor is reset either way.
        int max = listView.getLastVisiblePosition() - selectedPosition;
        if (selectedPosition > 0 && max <= 2 && max >= 0) {
            listView.post(new Runnable() {
                @Override
                public void run() {
                    listView.smoothScrollBy(distance, 200);
                }
            });
        }
        selectedPosition = -1;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        LogUtils.logDebug("PickerLocalMusicFragment", "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        adapter = new MusicPickerAdapter(getActivity());
        // The footer is added before setAdapter, which ListView needs on older platform versions.
        // The views come from onCreateView, and loading starts only once the adapter is in place.
        listView.addFooterView(footerView, null, false);
        listView.setFooterDividersEnabled(false);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        callback = (PickerCallback) getActivity();
        if (callback != null) {
            callback.onFragmentReady();
        }
        startLoading();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtils.logDebug("PickerLocalMusicFragment", "onCreate");
        super.onCreate(savedInstanceState);
        // Arguments lost on recreation are taken from the "args" bundle that onSaveInstanceState
        // writes.
        if (savedInstanceState != null && getArguments() == null) {
            Bundle args = savedInstanceState.getBundle("args");
            if (args != null) {
                setArguments(args);
            }
        }
        loadArguments();
    }

    @Override
    public Loader<MediaLoader.LoadResult> onCreateLoader(int id, Bundle args) {
        return new MediaLoader(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_picker_music, null);
        listView = (ListView) rootView.findViewById(R.id.listView);
        footerView = new View(inflater.getContext());
        emptyView = (TextView) rootView.findViewById(R.id.empty_view);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroys the loader with the same id 0 that startLoading created.
        getLoaderManager().destroyLoader(0);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // toggleSelection returns the item's state after the toggle.
        boolean checked = adapter.toggleSelection(position);
        // Only the first check on an empty selection records a scroll anchor for setSortType.
        if (checked && adapter.getSelectedCount() == 1) {
            selectedPosition = position;
        }
        adapter.setChecked(!checked, view);
        adapter.notifyDataSetChanged();
        if (callback != null) {
            callback.setDisplayMode(getSelectedCount2());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        LogUtils.logDebug("PickerLocalMusicFragment", "onSaveInstanceState");
        super.onSaveInstanceState(outState);
        // Keeps the arguments under "args" so onCreate can restore them when the fragment has
        // none.
        if (getArguments() != null) {
            outState.putBundle("args", getArguments());
        }
    }

    @Override
    public void setFooterHeight(int height) {
        // Does nothing before onCreateView or while the footer has no layout params yet.
        if (footerView == null) {
            return;
        }
        AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) footerView.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.height = height;
            footerView.setLayoutParams(layoutParams);
        }
    }


}
