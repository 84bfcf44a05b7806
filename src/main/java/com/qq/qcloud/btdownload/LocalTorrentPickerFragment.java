/*
 * Lists the device's local torrent files and opens the BT download screen for the one the user
 * taps. onActivityCreated attaches a BtFileInfoAdapter to the list and restarts loader 1 with a
 * type id and an extension array packed in a Bundle. onCreateLoader turns that Bundle into a
 * TorrentFileLoader, which searches on a background thread, and onLoadFinished passes the result
 * through handleLoadResult into the adapter and switches the empty-state views. The static
 * pendingFiles list is drained after every load. When nothing is found, a button opens
 * PickerActivity so the user can choose a file by hand.
 */
package com.qq.qcloud.btdownload;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.picker.PickerActivity;
import com.qq.qcloud.fragment.BaseFragment;
import com.qq.qcloud.picker.FileInfo;
import com.qq.qcloud.utils.BaseAsyncLoader;
import com.qq.qcloud.utils.LogUtils;

import app.filepicker.FileSearcher;
import app.space.SpaceLackDialogs;

import java.util.ArrayList;
import java.util.List;

public class LocalTorrentPickerFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        LoaderManager.LoaderCallbacks<List<FileInfo>> {

    /**
     * Static, so every fragment instance and setPendingFiles share this one list. handleLoadResult
     * copies and clears it after each load, then shows the copy.
     */
    public static List<FileInfo> pendingFiles = new ArrayList();

    public BtFileInfoAdapter adapter;
    public Button openSystemSelectorButton;
    public ListView listView;
    public TextView emptyView;
    public TextView tipsView;

    /**
     * Collects every file whose extension matches one of extNames; typeId is stored but never read
     * by loadInBackground.
     */
    public static class TorrentFileLoader extends BaseAsyncLoader<List<FileInfo>> {
        public int typeId;
        public String[] extNames;

        public TorrentFileLoader(Context context, int typeId, String... extNames) {
            super(context);
            this.typeId = typeId;
            this.extNames = extNames;
        }

        @Override
        public List<FileInfo> loadInBackground() {
            List<FileInfo> result= new ArrayList<FileInfo>();
            // A null or empty extension array returns an empty list without calling the searcher.
            if (extNames == null || extNames.length == 0) {
                return result;
            }
            // Results are appended one extension after another, in the order the extensions were
            // passed.
            for (String extName : extNames) {
                result.addAll(FileSearcher.getInstance().getFilesByExt(VelneliaApplication.getInstance(), extName));
            }
            return result;
        }

        @Override
        public void onStartLoading() {
            // Forces a fresh search each time the loader starts instead of waiting for a content
            // change.
            forceLoad();
        }
    }

    public static LocalTorrentPickerFragment newInstance(Bundle args) {
        LocalTorrentPickerFragment f = new LocalTorrentPickerFragment();
        f.setArguments(args);
        return f;
    }

    public void setPendingFiles(List<FileInfo> files) {
        this.pendingFiles = files;
    }

    public final void setAdapterData(List<FileInfo> result) {
        adapter.setFiles(result);
        adapter.notifyDataSetChanged();
    }

    public final void loadTorrentFiles() {
        // Type id 1 with only the "torrent" extension, and the loading dialog shown.
        restartFileLoader(1, true, "torrent");
    }

    public final void restartFileLoader(int typeId, boolean showLoading, String... extNames) {
        Bundle args = new Bundle();
        args.putInt("typeId", typeId);
        args.putStringArray("extName", extNames);
        // The loader id is always 1, whatever typeId is, so a restart replaces any search still in
        // progress. The Bundle keys "typeId" and "extName" must match the ones onCreateLoader
        // reads.
        getActivity().getSupportLoaderManager().restartLoader(1, args, this);
        if (showLoading) {
            // The dialog stays up until handleLoadResult dismisses it.
            showLoadingDialog(true, getString(R.string.loading_data), false, -1, 200L, null);
        }
    }

    @Override
    public Loader<List<FileInfo>> onCreateLoader(int id, Bundle args) {
        // args is only supplied by restartFileLoader, which always puts both keys.
        return new TorrentFileLoader(getActivity(), args.getInt("typeId"), args.getStringArray("extName"));
    }

    @Override
    public void onLoadFinished(Loader<List<FileInfo>> loader, List<FileInfo> result) {
        handleLoadResult(loader, result);
    }

    @Override
    public void onLoaderReset(Loader<List<FileInfo>> loader) {
        // Empties the adapter once the loader's data is discarded, so the list keeps no stale
        // rows.
        adapter.clearFiles();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // When storage is full, the space dialog is shown instead and no download screen opens.
        if (SpaceLackDialogs.isSpaceFull()) {
            SpaceLackDialogs.showSpaceLackIfNeeded(getActivity(), getFragmentManager());
            return;
        }
        // A position with no item, for which getItem returns null, is ignored.
        FileInfo info = adapter.getItem(position);
        if (info == null) {
            return;
        }
        BTDownloadActivity.startWithFilePath(getActivity(), info.absolutePath, 10001);
    }

    /**
     * Replaces the adapter contents, closes the loading dialog, and toggles the empty views. If
     * pendingFiles is not empty, it calls itself with a copy of that list. The list is cleared
     * before the recursive call, so the recursion stops after one level. Example: the search finds
     * 3 torrents and pendingFiles holds 1 file; the adapter first shows 3 rows, then is replaced
     * by the single pending file.
     */
    public final void handleLoadResult(Loader<List<FileInfo>> loader, List<FileInfo> result) {
        setAdapterData(result);
        dismissLoadingDialog();
        // Only the empty case shows the message, tips and selector button. The other case uses
        // INVISIBLE, which keeps their layout space.
        if (adapter.getCount() <= 0) {
            emptyView.setText(R.string.no_file_such_type);
            tipsView.setVisibility(View.VISIBLE);
            openSystemSelectorButton.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            tipsView.setVisibility(View.INVISIBLE);
            openSystemSelectorButton.setVisibility(View.INVISIBLE);
            emptyView.setVisibility(View.INVISIBLE);
        }
        if (!pendingFiles.isEmpty()) {
            List<FileInfo> files = new ArrayList<FileInfo>(pendingFiles);
            pendingFiles.clear();
            handleLoadResult(loader, files);
        }
    }

    public final void startPickerActivity() {
        Intent intent = new Intent(getActivity(), PickerActivity.class);
        intent.putExtra("title", getActivity().getString(R.string.disk_storage_root));
        intent.putExtra("data_type", 13);
        intent.putExtra("can_new_folder", false);
        intent.putExtra("is_need_filter", true);
        intent.putExtra("is_need_open_system_selector", true);
        intent.putExtra("is_need_open_system_selector_for_bt", true);
        // Started through the activity, so the result with request code 2002 is delivered to the
        // activity's onActivityResult, not to this fragment's.
        getActivity().startActivityForResult(intent, 2002);
    }

    public static void startPickerFromClick(LocalTorrentPickerFragment fragment) {
        fragment.startPickerActivity();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtils.logDebug("PickerLocalBTFragment", "onActivityCreated");
        // The adapter is created here because listView only exists after onCreateView.
        // loadTorrentFiles must come after it, since the loader callbacks write into the adapter.
        adapter = new BtFileInfoAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        loadTorrentFiles();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtils.logDebug("PickerLocalBTFragment", "onCreate");
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.logDebug("PickerLocalBTFragment", "onCreateView");
        // Inflated with a null parent, so the root's layout params are not resolved against the
        // container.
        View contentView = inflater.inflate(R.layout.fragment_picker_torrent, null);
        listView = (ListView) contentView.findViewById(R.id.listView);
        emptyView = (TextView) contentView.findViewById(R.id.empty_view);
        tipsView = (TextView) contentView.findViewById(R.id.tips_view);
        openSystemSelectorButton = (Button) contentView.findViewById(R.id.open_system_selector);
        openSystemSelectorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startPickerFromClick(LocalTorrentPickerFragment.this);
            }
        });
        return contentView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
