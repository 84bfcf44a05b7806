/*
 * Shows the device's media albums as a list inside the picker. onCreateView builds the list and
 * adapter, starts AlbumLoader through the LoaderManager and shows a loading dialog. AlbumLoader
 * queries MediaStoreHelper in the background. onLoadFinished replaces the adapter's contents and
 * closes the dialog no sooner than 500 ms after loading began. Tapping a row goes through
 * AlbumAdapter to onAlbumClick, which asks the host PickerActivity to open that bucket; the host
 * must also implement PickerCallback.
 */
package app.event.model;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.picker.PickerActivity;
import com.qq.qcloud.frw.base.MenuGroup;
import com.qq.qcloud.fragment.BaseFragment;
import com.qq.qcloud.image.ImageBox;
import com.qq.qcloud.report.ReportDispatcher;
import com.qq.qcloud.utils.BaseAsyncLoader;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.widget.NestableListView;

import app.image4.Pausable;
import app.image4.ScrollPauseListener;
import app.picker.MediaStoreHelper;
import app.picker.MediaStoreHelper.GalleryEntity;

import corona.graffito.visual.Scale;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 相册一览
 */
public class PickerAlbumFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<List<GalleryEntity>>, PickerListView {

    public NestableListView listView;
    public PickerAlbumFragment.AlbumAdapter adapter;
    public View rootView;
    public PickerCallback callback;
    public View emptyView;
    public View footerView;
    /**
     * Holds the time the load started. onLoadFinished uses it to keep the loading dialog up for at
     * least 500 ms.
     */
    public long lastLoadTime = 0;

    public static PickerAlbumFragment newInstance() {
        // Setting an empty arguments bundle makes getArguments non-null, so the restore branch in
        // onCreate does not run for instances made here.
        PickerAlbumFragment fragment = new PickerAlbumFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getSelectedCount2() {
        return 0;
    }

    @Override
    public void clearSelection() {

    }

    @Override
    public void onPickerShown() {

    }

    @Override
    public void onPickerHidden() {

    }

    @Override
    public void setFooterHeight(int footerHeight) {
        // Does nothing until onCreateView has created the footer. If the footer has no layout
        // params yet, the height is not applied.
        if(footerView == null) {
            return;
        }
        AbsListView.LayoutParams lp = (AbsListView.LayoutParams) footerView.getLayoutParams();
        if(lp != null) {
            lp.height = footerHeight;
            footerView.setLayoutParams(lp);
        }
    }

    @Override
    public void refresh() {

    }

    @Override
    public boolean isEditMode() {
        return false;
    }

    @Override
    public List<MenuGroup> getMenuGroups() {
        return null;
    }

    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
            // Message 1 comes from onLoadFinished and closes the loading dialog.
            case 1:
                dismissLoadingDialog();
                break;

            default:
                break;
        }
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public List<String> getSelectedPaths() {
        return null;
    }

    @Override
    public void setSortType(int sortType) {

    }

    @Override
    public void onItemClick3(int position) {

    }

    @Override
    public boolean canGoBack() {
        return true;
    }

    @Override
    public boolean isSelectAll() {
        return false;
    }

    public static class AlbumItemHolder {
        public View rootView;
        public ImageBox thumbnail;
        public TextView nameText;
        public TextView countText;
        public ImageView moreIcon;
        /**
         * Set by bindItem to the bound entry's imageId.
         */
        public long itemId;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host activity must implement PickerCallback, or this cast throws ClassCastException.
        callback = (PickerCallback) getActivity();
        if (callback != null) {
            callback.onFragmentReady();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are taken from the saved bundle only when the fragment was recreated without
        // any arguments of its own.
        if (savedInstanceState != null && getArguments() == null) { // 从保存的状态恢复参数
            Bundle bundle = savedInstanceState.getBundle("key_bundle_args");
            if (bundle != null) {
                setArguments(bundle);
            }
        }
    }


    @Override
    public Loader<List<GalleryEntity>> onCreateLoader(int id, Bundle args) {
        // The id and args are ignored; every call creates a fresh AlbumLoader tied to the
        // activity.
        return new AlbumLoader(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_picker_album, null);
        listView = (NestableListView) rootView.findViewById(R.id.list_view);
        // An empty footer view reserves space at the list's bottom, and its height is set later
        // through setFooterHeight. Passing false to addFooterView keeps the footer from being
        // selectable.
        footerView = new View(this.getActivity());
        listView.addFooterView(footerView, null, false);
        listView.setFooterDividersEnabled(false);
        adapter = new PickerAlbumFragment.AlbumAdapter(this);
        listView.setAdapter(adapter);
        ((ScrollView) rootView.findViewById(R.id.scroll_view)).smoothScrollTo(0, 0);
        // initLoader reuses a surviving loader with id 0 and delivers its last result to
        // onLoadFinished; otherwise it calls onCreateLoader.
        getLoaderManager().initLoader(0, null, this);
        String text = "";
        showLoadingDialog(text);
        // The time is recorded after the dialog is shown, so the 500 ms minimum counts from here.
        lastLoadTime = System.currentTimeMillis();
        return rootView;
    }


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onLoaderReset(Loader<List<GalleryEntity>> loader) {
        // When the loader is reset its data is dropped, so the list is emptied at once.
        adapter.clearItems();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The scroll listener is set again on every resume, with this fragment's adapter as its
        // Pausable target.
        bindScrollListener();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public final void bindScrollListener() {
        // 处理滑动时停止加载图片
        listView.setOnScrollListener(new ScrollPauseListener(adapter, false, true));
    }

    /**
     * onStartLoading always calls forceLoad, so every start runs a new query instead of returning
     * a cached result.
     */
    public static class AlbumLoader extends BaseAsyncLoader<List<MediaStoreHelper.GalleryEntity>> {

        public AlbumLoader(Context context) {
            super(context);
        }

        @Override
        public void onStartLoading() {
            forceLoad();
        }

        @Override
        public List<MediaStoreHelper.GalleryEntity> loadInBackground() {
            // The callback appends each delivered entry to result, which is returned once
            // loadGalleries returns. isCancelled reports the loader's abandoned state.
            final List<MediaStoreHelper.GalleryEntity> result = new ArrayList<>();
            MediaStoreHelper.GalleryCallback callback = new MediaStoreHelper.GalleryCallback() {
                @Override
                public void onStart() {
                }

                @Override
                public void onLoaded(List<MediaStoreHelper.GalleryEntity> galleryEntities) {
                    for (MediaStoreHelper.GalleryEntity gallery : galleryEntities) {
                        result.add(gallery);
                        LogUtils.logDebug("PickerAlbumFragment", gallery.toString());
                    }
                }

                @Override
                public boolean isCancelled() {
                    return isAbandoned();
                }
            };
            MediaStoreHelper.loadGalleries(callback, true);
            return result;
        }
    }

    public void onAlbumClick(String bucketId, String galleryName) {
        // Report id 34067 is sent before navigating, and the cast requires the host activity to be
        // a PickerActivity.
        ReportDispatcher.reportById(34067);
        ((PickerActivity) getActivity()).showAlbum(bucketId, galleryName);
    }

    @Override
    public void onLoadFinished(Loader<List<GalleryEntity>> loader, List<GalleryEntity> data) {
        // Contents are replaced rather than merged, so a repeated load shows each bucket once.
        adapter.clearItems();
        adapter.addItems(data);
        adapter.notifyDataSetChanged();
        // The empty view is attached only after the first load finishes, so the list does not show
        // the empty state while the first query runs.
        if (emptyView == null) {
            emptyView = rootView.findViewById(R.id.empty_view);
            listView.setEmptyView(emptyView);
        }
        // Example: a load started at t=0 that finishes at t=200 closes the dialog after another
        // 300 ms. One that finishes at t=800 closes it at once.
        long currentTime = System.currentTimeMillis();
        long delayTime = currentTime - lastLoadTime;
        if (delayTime > 500) {
            getHandler().sendEmptyMessage(1);
        } else {
            getHandler().sendEmptyMessageDelayed(1, 500 - delayTime);
        }
        if (callback != null) {
            // The host is told to use display mode 0 after every load.
            callback.setDisplayMode(0);
        }
    }

    /**
     * Uses the same row model as GalleryAdapter. In addition, each row opens its album when
     * clicked, and the thumbnail load is tied to the fragment.
     */
    public class AlbumAdapter extends BaseAdapter implements Pausable {

        public ArrayList<MediaStoreHelper.GalleryEntity> items = new ArrayList<>();
        /**
         * Maps each row holder to the bucket it currently shows. Holders use identity keys and
         * bindItem overwrites a holder's entry when its row is recycled, so the map holds at most
         * one entry per holder.
         */
        public HashMap<AlbumItemHolder, String> holderPaths = new HashMap<>();
        public LayoutInflater inflater;
        public boolean resumed;
        /**
         * Click handlers and thumbnail loads reach the fragment through this weak reference; a
         * click is ignored once the fragment has been collected.
         */
        public WeakReference<PickerAlbumFragment> activityRef;

        public AlbumAdapter(PickerAlbumFragment fragment) {
            activityRef = new WeakReference<PickerAlbumFragment>(fragment);
            inflater = LayoutInflater.from(VelneliaApplication.getInstance());
            resumed = true;
        }

        public void addItems(List<MediaStoreHelper.GalleryEntity> additions) {
            items.addAll(additions);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public MediaStoreHelper.GalleryEntity getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return getItem(position).imageId;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AlbumItemHolder holder;
            View view;

            if (convertView == null) {
                view = inflater.inflate(R.layout.activity_picker_album_item, parent, false);
                holder = new AlbumItemHolder();
                holder.rootView = view;
                holder.thumbnail = (ImageBox) view.findViewById(R.id.thumbnail);
                holder.nameText = (TextView) view.findViewById(R.id.name);
                holder.countText = (TextView) view.findViewById(R.id.count);
                holder.moreIcon = (ImageView) view.findViewById(R.id.more);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (AlbumItemHolder) view.getTag();
            }
            final MediaStoreHelper.GalleryEntity item = getItem(position);
            final String bukectId = item.bucketId;
            final String bucketName = item.bucketName;

            // A new listener is set on every bind. It captures the current item's bucket id and
            // name, so a recycled row opens the right album.
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PickerAlbumFragment activity = activityRef.get();
                    if (activity != null) {
                        activity.onAlbumClick(bukectId, bucketName);
                    }
                }
            });
            bindItem(holder, item);
            return view;
        }

        public final void bindItem(final AlbumItemHolder holder, GalleryEntity item) {
            final String imagePath = item.imagePath;
            holder.itemId = item.imageId;
            // The thumbnail is loaded with CENTER_CROP scaling and tied to the fragment read from
            // activityRef at bind time.
            holder.thumbnail.setAtLeast(256).setPlaceholderRes(R.drawable.common_default_photo_150).setFallbackRes(R.drawable.common_default_photo_150).setScaleAs(Scale.CENTER_CROP).loadImageUrlWithFragment(imagePath, activityRef.get());
            holder.nameText.setText(item.bucketName);
            // The count is shown as a bare number, unlike the "(n)" form in GalleryAdapter.
            holder.countText.setText(String.valueOf(item.imageCount));
            holderPaths.put(holder, item.bucketId);
        }

        @Override
        public void pause() {
            resumed = false;
        }

        @Override
        public void resume() {
            resumed = true;
            notifyDataSetChanged();
        }

        public void clearItems() {
            items.clear();
        }
    }

}
