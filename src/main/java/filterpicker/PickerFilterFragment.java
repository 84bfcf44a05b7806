/*
 * Shows a selectable grid of the media whose paths arrive in the fragment arguments, together with
 * a filter type. onCreate reads the arguments, onCreateView builds the list and
 * PickerPhotoAdapter, and onActivityCreated binds the host as PickerCallback and starts loader 1.
 * onLoadFinished fills the adapter, prunes stored records for paths that did not load, and closes
 * the loading dialog. Selection changes reach the host through setDisplayMode. Previews store
 * lists in the application's event tracker under keys 2 and 3, and restoreSelection reads them
 * back.
 */
package filterpicker;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.picker.ImagePreviewActivity;
import com.qq.qcloud.activity.picker.MediaLoader;
import com.qq.qcloud.activity.picker.PagedMediaLoader;
import com.qq.qcloud.activity.picker.PickerActivity;
import com.qq.qcloud.activity.picker.PickerBaseActivity;
import com.qq.qcloud.cleanup.LocalAlbumCleanupActivity;
import com.qq.qcloud.helper.UIHelper2;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.widget.ListGridAdapter;
import com.qq.qcloud.widget.ListGridAdapter.DataItem;
import com.qq.qcloud.widget.TimelineGridListView;

import app.event.model.PickerBaseFragment;
import app.event.model.PickerCallback;
import app.image4.ScrollPauseListener;

import app.picker.MediaStoreHelper;
import app.picker.PickerRecordsManager;

import worker.TaskRunner;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 筛选后的照片选择界面
 * 
 */
public class PickerFilterFragment extends PickerBaseFragment implements LoaderManager.LoaderCallbacks<MediaLoader.LoadResult>,
       TimelineGridListView.GridLongClickListener, PickerPhotoAdapter.ItemClickListener {


	public PickerCallback callback;
	public PickerPhotoAdapter adapter;
	public MediaLoader.LoadResult loadedData;
    public View footerView;
    public ListView listView;
    public long sizeThreshold = 10*1024;
    /**
     * These paths are given to the loader and checked by updateFilterRecords; only readArguments
     * sets them.
     */
    public ArrayList<String> mfilterPaths;
    //0:screenShot;1:smallSize
    public int type = -1;
    public TextView emptyView;

    /**
     * Build the fragment here, because readArguments expects both key_filter_paths and type in the
     * bundle.
     */
    public static PickerFilterFragment newInstance(ArrayList<String> filterPaths, int type) {

        PickerFilterFragment fragment = new PickerFilterFragment();
        Bundle args = new Bundle();
        args.putStringArrayList("key_filter_paths", filterPaths);
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
	 * Only returns paths of selected items.
	 */
	@Override
	public List<String> getSelectedPaths() {
		// Delegates to the adapter, which collects paths from its itemsById maps and uses path3
		// for type 2 videos.
		return adapter.getSelectedPaths();
	}

	public void onHeaderClick(View headerView, ListGridAdapter.GroupInfo groupInfo) {

	}

	@Override
	public void onPickerShown() {
		// Marks the adapter's selected paths as one batch in PickerRecordsManager under the
		// current user's uin.
		List<String> paths = adapter.getSelectedPaths();
		PickerRecordsManager recordsManager = PickerRecordsManager.getInstance(getActivity());
		recordsManager.markImageBatch(paths, String.valueOf(VelneliaApplication.getInstance().getUin()));
	}

	@Override
	public void setFooterHeight(int width) {

	}

	public void onGridClick(View view, final ListGridAdapter.DataItem item) {
        LogUtils.logInfo("fytest","clickItem");
        // A grid tap opens a preview instead of toggling selection; toggling arrives through
        // onItemClick from the adapter's select wrapper.
        previewItem(item.itemId);
	}

    public void updateFilterRecords(final List<MediaStoreHelper.MediaItem> items) {
        // The deletions run as a task on the application's work thread, not in the caller.
        getApp().getWorkThread().submit(new TaskRunner.Task<Void>() {
            @Override
            public Void run(TaskRunner.TaskContext tc) {

                Iterator<String> recordsIterator = PickerFilterFragment.this.mfilterPaths.iterator();
                ArrayList<String> showItemsPath = new ArrayList<>();
                for (MediaStoreHelper.MediaItem mediaItem : items){
                    showItemsPath.add(mediaItem.path);
                }
                FilterDao filterDao = new FilterDao(getApp());
                while (recordsIterator.hasNext()){
                    String localPath = recordsIterator.next();
                    // A filter path that is missing from the loaded items loses its record: with
                    // paths a, b, c and loaded items a, c, only b is deleted. Type 0 deletes
                    // screenshot records, type 1 deletes small-size records, and any other type
                    // deletes nothing.
                    if (!showItemsPath.contains(localPath)) {
                        if (PickerFilterFragment.this.type==0) {
                            filterDao.deleteScreenshot(localPath, String.valueOf(getUin()));
                        } else if (PickerFilterFragment.this.type==1) {
                            filterDao.deleteSmallSize(localPath, String.valueOf(getUin()));
                        }
                    }
                }
                return null;
            }
        });
    }

	@Override
	public int getSelectedCount2() {
		return adapter.getSelectedCount();
	}

	public int getTotalCount() {
		return adapter.getTotalCount();
	}

    @Override
    public void setSortType(int sortType) {

    }

    public int getType() {
        return type;
    }

    public final void initData() {

	}
    public final void loadData() {
        // Loader id 1 is the one onCreateLoader builds and onDestroy destroys; the dialog opened
        // here is closed in onDataReady.
        showLoadingDialog(false, getString(R.string.loading_data));
        getLoaderManager().initLoader(1, null, this);
    }

    public final void onDataReady() {
        // Runs after setData, so the empty view reflects the items just added.
        updateEmptyView();
        dismissLoadingDialog();
        if (callback!=null) {
            callback.onBackRequested();
        }
    }

	@Override
	public boolean onItemLongClick(View view, ListGridAdapter.DataItem item) {
		return false;
	}

	/**
	 * Position is the item's index in the full item list. If the id is absent, nothing opens and
	 * false is returned.
	 */
	public final boolean previewItem(String itemid) {
        int position = -1;
        boolean found = false;
        // Walks getSelectedItems(false), which returns every item of every group, so position
        // counts from 0 in that list: a match on the third item gives 2. The call also writes the
        // event tracker keys.
        for (ListGridAdapter.DataItem item:getSelectedItems(false)) {
            position++;
            if (String.valueOf(item.itemId).equals(itemid)) {
                found = true;
                break;
            }
        }
		if (found) {
			// The cleanup activity launches the preview with the true flag and secret mode off.
			// Other hosts pass secret mode only when they are a PickerActivity. Both branches need
			// a PickerBaseActivity host for isEditing.
			if (getActivity() instanceof LocalAlbumCleanupActivity) {
				ImagePreviewActivity.launchWithoutDir(getActivity(), position,((PickerBaseActivity) getActivity()).isEditing(), 101, true,false);
			} else {
                boolean isSecret = false;
                if (getActivity() instanceof PickerActivity) {
                    isSecret = ((PickerActivity) getActivity()).isSecretMode();
                }
				ImagePreviewActivity.launchWithoutDir(getActivity(), position,((PickerBaseActivity) getActivity()).isEditing(), 101, false, isSecret);
			}
			return true;
		}
		return false;
	}

    public final List<ListGridAdapter.DataItem> getSelectedItems(boolean all) {
        List<DataItem> selecteds = adapter.getSelectedMediaItems();
        List<DataItem> selectedsNum = adapter.getGroupItems();
        // Key 3 always receives the adapter's selected items, and restoreSelection later reads
        // them back.
        VelneliaApplication.getInstance().getEventTracker().put(3, selecteds);
        // With all false, key 2 holds every group item and the call returns that list; with all
        // true, key 2 holds a copy of the selected items and the call returns the selected list
        // itself.
        if (!all) {
            VelneliaApplication.getInstance().getEventTracker().put(2, selectedsNum);
            return selectedsNum;
        }
        List items2 = new ArrayList(selecteds.size());
        items2.addAll(selecteds);
        VelneliaApplication.getInstance().getEventTracker().put(2, items2);
        return selecteds;
    }



	public void restoreSelection(Intent data) {
		// Nothing changes when key 3 is empty; otherwise the adapter selection is replaced by
		// exactly the stored items.
		List<DataItem> selectedItems = (List<DataItem>) VelneliaApplication.getInstance().getEventTracker().get(3);
		if (selectedItems != null) {
			adapter.clearSelection();
			for (DataItem item : selectedItems) {
				adapter.addToSelection(item);
			}
			adapter.notifyDataSetChanged();
			if (callback != null) {
				// is_support_hd defaults to true when the intent does not carry it.
				if (data != null) {
					callback.setEmptyVisible(data.getBooleanExtra("is_support_hd", true));
				}
				callback.setDisplayMode(adapter.getSelectedCount());
			}
		}
	}

	public final void readArguments() {
        Bundle arguments = getArguments();
        // Bundle.getInt returns 0 for a missing type key, which selects the screenshot case
        // instead of the -1 default.
        mfilterPaths = arguments.getStringArrayList("key_filter_paths");
        type = arguments.getInt("type");
	}

	public void initAdapter() {
		// A null config lets the adapter create its default PickerLocalMediaConfig. listView must
		// already exist, and onCreateView ensures this by calling here after finding it.
		adapter = new PickerPhotoAdapter(getActivity(),null);
		listView.setAdapter(adapter);
		adapter.setGroupClickListener(new TimelineGridListView.GridClickListener() {
			@Override
			public void onItemClick(View view, ListGridAdapter.DataItem item) {
				onGridClick(view, item);
			}

			@Override
			public void onGroupClick(View view, ListGridAdapter.GroupInfo group) {
				onHeaderClick(view, group);
			}
		});
		// Registers this fragment for select-wrapper clicks, separately from the group listener
		// above, which handles grid and header taps.
		adapter.setListener(this);
	}

	public void setData(List<MediaStoreHelper.MediaItem> items) {
		// Appends through the adapter's addMedia and notifies once; items already in the adapter
		// are not cleared here.
		adapter.setItems(items);
	}

	@Override
	public void refresh() {
		// Selects every item, then reports the new count to the host.
		adapter.selectAll();
		adapter.notifyDataSetChanged();

		if (callback != null) {
			callback.setDisplayMode(adapter.getSelectedCount());
		}
	}

    public void updateEmptyView() {
        // getCount is the adapter's header count, so the empty text shows only when there are no
        // rows. INVISIBLE keeps the empty view's space in the layout.
        if (adapter.getCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText(getString(R.string.no_media));
        } else {
            emptyView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void clearSelection() {
        // This can be called before onCreateView has built the adapter, and in that case it does
        // nothing.
        if (adapter == null) {
            return;
        }
        if (getSelectedCount2() > 0) {
            adapter.clearSelection();
            adapter.notifyDataSetChanged();
        }
        // The host is told the count even when nothing was selected, so it can reset its display
        // to zero.
        if (callback != null) {
            callback.setDisplayMode(getSelectedCount2());
        }
    }

	@Override
	public void onItemClick(View view, ListGridAdapter.DataItem item) {
		// Toggles one item and updates only the tapped view's check box, without redrawing the
		// list.
		if (adapter.isItemSelected(item)) {
			adapter.removeFromSelection(item);
			adapter.updateCheck(view, false);
		} else {
			adapter.addToSelection(item);
			adapter.updateCheck(view, true);
		}

		if (callback != null) {
			callback.setDisplayMode(adapter.getSelectedCount());
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The host must implement PickerCallback, or this cast throws.
		callback = (PickerCallback) getActivity();

		if (callback != null) {
			callback.onFragmentReady();
		}
        // Looked up before loadData so that onDataReady can update it.
        emptyView = (TextView) getView().findViewById(R.id.empty_view);
        loadData();
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
        initData();
    }

    @Override
    public Loader<MediaLoader.LoadResult> onCreateLoader(int id, Bundle args) {
        return new PagedMediaLoader(
        getActivity(), mfilterPaths, 1,
        400);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        // Inflated without a parent, so no container supplies layout parameters for the root.
        view = inflater.inflate(R.layout.fragment_picker_filter_photo, null, false);
        listView = (ListView) view.findViewById(R.id.listView);
        footerView = new View(inflater.getContext());
        footerView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UIHelper2.dpToPx(getApp(), 50.0F)));
        footerView.setBackgroundColor(0xffffffff);
        // A blank white footer, 50 dp high and added as not selectable, pads the end of the list.
        listView.addFooterView(footerView, null, false);
        listView.setFooterDividersEnabled(false);
        listView.setDividerHeight(0);

        initAdapter();

        // Scroll state is passed to the adapter, which implements Pausable.
        listView.setOnScrollListener(new ScrollPauseListener(adapter, true, true));
        return view;
    }

    @Override
    public void onDestroy() {
        LogUtils.logD("PickerBaseFragment","onDestroy");
        super.onDestroy();
        // Destroys the same loader id 1 that loadData started.
        getLoaderManager().destroyLoader(1);
        VelneliaApplication.getInstance().getEventTracker().get(2);
        VelneliaApplication.getInstance().getEventTracker().get(3);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onLoaderReset(Loader<MediaLoader.LoadResult> loader) {
        loadedData.reset();
    }

    @Override
    public void onLoadFinished(Loader<MediaLoader.LoadResult> loader, MediaLoader.LoadResult result) {
        loadedData = result;
        // The items go to record pruning, which runs in the background, before the adapter is
        // filled; onDataReady then finishes the load.
        ArrayList<MediaStoreHelper.MediaItem> list = result.getItems(true);
        updateFilterRecords(list);
        setData(list);

        onDataReady();
    }

    @Override
    public void onPause() {
        LogUtils.logD("PickerBaseFragment","onPause");
        super.onPause();
        // The adapter is paused only when the activity is finishing, not on an ordinary pause.
        if (getActivity().isFinishing() && adapter != null) {
            adapter.pause();
        }
    }

	@Override
	public boolean isSelectAll() {
		// An empty grid is never reported as all selected, even though 0 selected would equal 0
		// items.
		if (adapter.getCount() == 0) {
			return false;
		}
		return adapter.getSelectedCount() == adapter.getItemCount();
	}

}
