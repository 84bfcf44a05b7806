/*
 * Lists local audio files for multi-selection inside a picker whose host activity must implement
 * PickerCallback. Loading runs through LoaderManager loader 0 with a MediaLoader, started in
 * onActivityCreated after the adapter and callback are wired up. The show_all argument decides
 * whether the load result's new items are appended to its base list before the adapter is filled.
 * Each selection change is reported to the callback through setDisplayMode with the selected
 * count, and saveSelected records the selected paths together with the current user's uin.
 */
package com.qq.qcloud.activity.picker;

import android.os.Bundle;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import app.event.model.MusicPickerAdapter;
import app.event.model.PickerCallback;
import app.picker.MediaStoreHelper;
import app.picker.PickerRecordsManager;
import com.qq.qcloud.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择本地音乐的Fragment
 *
 */
public class PickerLocalMusicFragment extends BasePickerFragment implements LoaderManager
        .LoaderCallbacks<MediaLoader.LoadResult>,AdapterView.OnItemClickListener {
    private MediaLoader.LoadResult loadResult;
    private PickerCallback callback;

    private ListView listView;
    private MusicPickerAdapter adapter;

    private View footerView;
    private TextView emptyView;

    /**
     * -1 means no pending scroll; it is set on the first selection and consumed, then reset, by
     * scrollToPendingItem.
     */
    private int pendingScrollPosition = -1;
    private boolean showAll;

    public static PickerLocalMusicFragment newInstance(boolean showAll) {
        PickerLocalMusicFragment fragment = new PickerLocalMusicFragment();

        Bundle args = new Bundle();
        // Stored in the arguments so the flag survives recreation; onSaveInstanceState also copies
        // the arguments into the saved state.
        args.putBoolean("show_all", showAll);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtil.verbose("PickerLocalMusicFragment", "onCreate");
        super.onCreate(savedInstanceState);
        // If the fragment comes back without arguments, the copy saved under "args" is restored
        // before readArguments, so showAll keeps its value.
        if(savedInstanceState != null && getArguments() == null) {
            Bundle args = savedInstanceState.getBundle("args");
            if(args != null) {
                setArguments(args);
            }
        }
        readArguments();
    }

    private void readArguments() {
        if (getArguments() != null) {
            // showAll defaults to true both when the key is absent and when there are no arguments
            // at all.
            showAll = getArguments().getBoolean("show_all", true);
        } else {
            showAll = true;
        }
    }

    private void startLoading() {
        // initLoader reuses an existing loader with id 0 after recreation, so onLoadFinished may
        // deliver cached data at once; the loading dialog is dismissed there.
        getLoaderManager().initLoader(0, null, this);
        showLoadingDialog(false, getString(R.string.loading_data));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        LogUtil.verbose("PickerLocalMusicFragment", "onSaveInstanceState");
        super.onSaveInstanceState(outState);
        if (getArguments() != null) {
            outState.putBundle("args", getArguments());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_picker_music, null);
        listView = (ListView) view.findViewById(R.id.listView);
        // An empty spacer view whose height is later set by setFooterHeight.
        footerView = new View(inflater.getContext());
        emptyView = (TextView) view.findViewById(R.id.empty_view);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        LogUtil.verbose("PickerLocalMusicFragment", "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        adapter = new MusicPickerAdapter(getActivity());
        // The footer is added before setAdapter and marked not selectable.
        listView.addFooterView(footerView, null, false);
        listView.setFooterDividersEnabled(false);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // The cast throws if the host activity does not implement PickerCallback.
        callback = (PickerCallback) getActivity();
        if (callback != null) {
            callback.onFragmentReady();
        }
        startLoading();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getLoaderManager().destroyLoader(0);
    }

    @Override
    public Loader<MediaLoader.LoadResult> onCreateLoader(int id, Bundle args) {
        return new MediaLoader(getActivity());
    }

    @Override
    public void onLoadFinished(Loader<MediaLoader.LoadResult> loader, MediaLoader.LoadResult data) {
        loadResult = data;
        // Copying into a new ArrayList means the addAll below changes only this local list, not
        // the list from the load result.
        List files = new ArrayList(loadResult.getItems(false));
        if (showAll) {
            List audios = loadResult.getNewItems();
            files.addAll(audios);
        }
        // The list is refreshed only while the fragment is attached; the dialog dismissal and
        // onBackRequested run either way.
        if (isAdded()) {
            updateList(files);
        }
        dismissLoadingDialog();
        callback.onBackRequested();
    }

    @Override
    public void onLoaderReset(Loader<MediaLoader.LoadResult> loader) {
        if (loadResult != null) {
            loadResult.reset();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The pending scroll is recorded only when this tap makes the first selection; for example
        // tapping row 20 with nothing selected sets pendingScrollPosition to 20.
        boolean nowSel = adapter.toggleSelection(position);
        if (nowSel && adapter.getSelectedCount() == 1) {
            pendingScrollPosition = position;
        }

        adapter.setChecked(!nowSel, view);
        adapter.notifyDataSetChanged();
        if (callback != null) {
            callback.setDisplayMode(getSelectedCount());
        }
    }

    @Override
    public void selectAll() {
        adapter.selectAll();
        adapter.notifyDataSetChanged();
        if (callback != null) {
            callback.setDisplayMode(getSelectedCount());
        }
    }

    @Override
    public void clearSelection() {
        if (getSelectedCount() > 0) {
            adapter.clearSelection();
            adapter.notifyDataSetChanged();
        }
        if (callback != null) {
            callback.setDisplayMode(0);
        }
    }

    @Override
    public boolean isAllSelected() {
        // An empty list never counts as fully selected.
        return adapter.getCount() != 0 && (adapter.getSelectedCount() == adapter.getCount());
    }

    /**
     * 返回选中条目数
     */
    @Override
    public int getSelectedCount() {
        return adapter.getSelectedCount();
    }

    /**
     * 返回所有选中条目
     */
    @Override
    public List<String> getSelectedPaths() {
        return adapter.getSelectedPaths();
    }

    /**
     * 设置footer高度
     */
    @Override
    public void setFooterHeight(int block) {
        if(footerView != null) {
            AbsListView.LayoutParams lp = (AbsListView.LayoutParams) footerView.getLayoutParams();
            if(lp != null) {
                lp.height = block;
                footerView.setLayoutParams(lp);
            }
        }
    }

    @Override
    public void scrollToPendingItem(final int offset) {
        // delta is how many rows the tapped row sits above the last visible one; with last visible
        // 15, a tap on 14 gives 1 and scrolls by offset over 200 ms, while a tap on 10 gives 5 and
        // does not scroll.
        final int delta = listView.getLastVisiblePosition() - pendingScrollPosition;

        // 只有点击底部ItemView，才有滚动需求
        if(pendingScrollPosition > 0 && delta <= 2 && delta >= 0) {
            listView.post(new Runnable() {
                @Override
                public void run() {
                    listView.smoothScrollBy(offset, 200);
                }
            });
        }
        pendingScrollPosition = -1;
    }

    public void updateList(List<MediaStoreHelper.MediaItem> files) {
        // Replaces all items, then reports the selection count so the host's display mode matches
        // the reloaded list.
        adapter.clear();
        adapter.setItems(files);
        adapter.notifyDataSetChanged();
        updateEmptyView();
        if (callback != null) {
            callback.setDisplayMode(adapter.getSelectedCount());
        }
    }

    private void updateEmptyView() {
        if (adapter.getCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            // When showAll is false a "not uploaded" wording is inserted into the empty message;
            // otherwise an empty string is used.
            emptyView.setText(getString(R.string.no_audio, showAll ? "":getString(R.string.not_upload)));
        } else {
            emptyView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public boolean isListEmpty() {
        return adapter.getCount() == 0;
    }

    @Override
    public void saveSelected() {
        // Records the selected paths in the picker records for the current user, passing the uin
        // as a string.
        PickerRecordsManager.getInstance(getActivity()).markMusicBatch(getSelectedPaths(), String.valueOf(VelneliaApplication.getInstance().getUin()));
    }
}
