/*
 * Shows the device's image albums as a list and opens one on tap. onCreateView wires the list to
 * an AlbumAdapter, starts the album loader, shows a loading dialog and records when loading began.
 * AlbumLoader gathers gallery entities off the main thread. onLoadFinished swaps them into the
 * adapter and schedules message 1, so handleMsg dismisses the dialog no sooner than 500 ms after
 * the start. A row tap goes through the adapter's weak fragment reference to openAlbum, which
 * replaces the content with that album's image fragment and installs a PickerShareCallback so back
 * returns here; onResume binds a scroll listener that pauses and resumes the adapter.
 */
package app.picker;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import app.image4.Pausable;
import app.image4.ScrollPauseListener;
import app.picker.local.LocalImageFragment;
import app.picker.local.PickerAlbumImageFragment;
import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.fragment.BaseFragment;
import com.qq.qcloud.image.ImageBox;
import com.qq.qcloud.picker.PickerActivityForShare;
import com.qq.qcloud.utils.BaseAsyncLoader;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.widget.NestableListView;
import picker.title.PickerTitleNormalFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PickerAlbumFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<List<MediaStoreHelper.GalleryEntity>> {
    /**
     * Id of the single loader this fragment runs; onCreateLoader does not read the id and always
     * builds an AlbumLoader.
     */
    private static final int LOADER_ALBUM_IMAGES = 0;
    /**
     * Key under which onCreate looks for saved arguments; they are restored only when the fragment
     * comes back with saved state and has no arguments of its own.
     */
    public static final String KEY_BUNDLE_ARGS = "key_bundle_args";
    public AlbumAdapter adapter;
    public NestableListView listView;
    /**
     * Wall-clock millis taken right after the loading dialog is shown; onLoadFinished measures the
     * minimum dialog time against it.
     */
    public long loadStartTime = 0L;
    public View rootView;
    /**
     * Stays null until the first finished load, which looks it up once and hands it to the list;
     * later loads reuse it.
     */
    public View emptyView;

    public static PickerAlbumFragment newInstance() {
        PickerAlbumFragment fragment = new PickerAlbumFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The host must be a PickerActivityForShare whose content is a LocalImageFragment and whose
     * title is a PickerTitleNormalFragment, or the casts throw ClassCastException. The selection
     * already recorded for this bucketId in the local fragment's map is handed to the new image
     * fragment, so the album screen starts from those picks. The back callback keeps this
     * fragment, the activity, the title and the local fragment so back can bring this list back.
     */
    public void openAlbum(String bucketId, String bucketName) {
        PickerActivityForShare activity = (PickerActivityForShare) getActivity();

        LocalImageFragment local = (LocalImageFragment) (activity.getContentFragment());
        PickerTitleNormalFragment titleFragment = (PickerTitleNormalFragment) activity.getTitleFragment();
        PickerAlbumImageFragment select = PickerAlbumImageFragment.newInstance(
                bucketId, bucketName, (ArrayList) local.getSelectedMap().get(bucketId));
        titleFragment.setTitleText(bucketName);
        titleFragment.showBackButton(new PickerShareCallback(this, activity, titleFragment, local));
        activity.replaceContentFragment(select);
    }

    @Override
    public void onLoadFinished(Loader<List<MediaStoreHelper.GalleryEntity>> loader, List<MediaStoreHelper.GalleryEntity> data) {
        // Replaces rather than appends, so a reload or restart does not duplicate albums.
        adapter.clearAlbums();
        adapter.addAlbums(data);
        adapter.notifyDataSetChanged();
        if (emptyView == null) {
            emptyView = rootView.findViewById(R.id.empty_view);
            listView.setEmptyView(emptyView);
        }
        // 加载框至少显示500ms
        long delta = System.currentTimeMillis() - loadStartTime;
        // A load that took 120 ms posts message 1 after another 380 ms; one that took 800 ms posts
        // it at once. Exactly 500 ms takes the delayed branch with zero delay.
        if (delta > 500) {
            getHandler().sendEmptyMessage(1);
        } else {
            getHandler().sendEmptyMessageDelayed(1, 500 - delta);
        }
    }

    @Override
    public void handleMsg(Message message) {
        // Message 1, posted by onLoadFinished, is the only one acted on; it closes the loading
        // dialog opened in onCreateView.
        switch (message.what) {
            case 1:
                dismissLoadingDialog();
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are restored from saved state only when the fragment has none, so arguments
        // already set are never overwritten.
        if (savedInstanceState != null) {
            if (getArguments() == null) {
                Bundle args = savedInstanceState.getBundle(KEY_BUNDLE_ARGS);
                if (args != null) {
                    setArguments(args);
                }
            }
        }
    }

    @Override
    public Loader<List<MediaStoreHelper.GalleryEntity>> onCreateLoader(int id, Bundle args) {
        // The id and args are not read; every call yields a new AlbumLoader bound to the host
        // activity.
        return new AlbumLoader(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_picker_album, null);
        rootView = view;
        listView = (NestableListView) view.findViewById(R.id.list_view);
        adapter = new AlbumAdapter(this);
        listView.setAdapter(adapter);
        ((ScrollView) view.findViewById(R.id.scroll_view)).smoothScrollTo(0, 0);
        // Starts or reattaches loader 0 with this fragment as callbacks; its results arrive in
        // onLoadFinished.
        getLoaderManager().initLoader(LOADER_ALBUM_IMAGES, null, this);
        showLoadingDialog("");
        loadStartTime = System.currentTimeMillis();
        return view;
    }

    @Override
    public void onLoaderReset(Loader<List<MediaStoreHelper.GalleryEntity>> loader) {
        // Drops the entities the reset loader supplied so the list no longer shows them.
        adapter.clearAlbums();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new ScrollPauseListener is set on every resume, replacing any earlier one.
        bindScrollListener();
    }

    public final void bindScrollListener() {
        listView.setOnScrollListener(new ScrollPauseListener(adapter, false, true));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Row views cached in each row's tag by getView; albumId holds the entity's imageId, set in
     * bindHolder.
     */
    public static class AlbumViewHolder {
        public View itemView;
        public ImageBox thumbnail;
        public TextView nameView;
        public TextView countView;
        public ImageView moreView;
        public long albumId;
    }

    public static class AlbumLoader extends BaseAsyncLoader<List<MediaStoreHelper.GalleryEntity>> {
        public AlbumLoader(Context context) {
            super(context);
        }

        @Override
        public List<MediaStoreHelper.GalleryEntity> loadInBackground() {
            final List<MediaStoreHelper.GalleryEntity> result = new ArrayList<>();
            MediaStoreHelper.loadGalleries(new MediaStoreHelper.GalleryCallback() {
                @Override
                public void onStart() {

                }

                @Override
                public void onLoaded(List<MediaStoreHelper.GalleryEntity> entities) {
                    // Each batch passed in is appended in order, so several calls build one list.
                    for (MediaStoreHelper.GalleryEntity e : entities) {
                        result.add(e);
                        LogUtils.logDebug("PickerAlbumFragment", e.toString());
                    }
                }

                @Override
                public boolean isCancelled() {
                    return isAbandoned();
                }
            }, true);
            return result;
        }

        @Override
        public void onStartLoading() {
            forceLoad();
        }
    }

    /**
     * Holds the album entities for the list and implements Pausable for the scroll listener.
     * fragmentRef lets row click listeners reach the fragment only while it is still reachable.
     * holderPaths maps each holder to the bucketId it shows. AlbumViewHolder keeps Object identity
     * equality, so a recycled holder overwrites its own entry and the map grows only with the
     * number of row views created.
     */
    public class AlbumAdapter extends BaseAdapter implements Pausable {
        public ArrayList<MediaStoreHelper.GalleryEntity> albums;
        public HashMap<AlbumViewHolder, String> holderPaths;
        /**
         * Starts true; pause clears it, and resume sets it and rebinds visible rows through
         * notifyDataSetChanged.
         */
        public boolean resumed;
        public LayoutInflater inflater;
        public WeakReference<PickerAlbumFragment> fragmentRef;

        public AlbumAdapter(PickerAlbumFragment fragment) {
            fragmentRef = new WeakReference<PickerAlbumFragment>(fragment);
            albums = new ArrayList<>();
            holderPaths = new HashMap<>();
            inflater = LayoutInflater.from(VelneliaApplication.getInstance());
            resumed = true;
        }

        @Override
        public int getCount() {
            return albums.size();
        }

        @Override
        public MediaStoreHelper.GalleryEntity getItem(int position) {
            return albums.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the album's imageId as the row id.
            return getItem(position).imageId;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AlbumViewHolder holder;
            // A row view is inflated only when no recycled view is given; otherwise its holder
            // comes back from the tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.activity_picker_album_item, parent, false);
                holder = new AlbumViewHolder();
                holder.itemView = convertView;
                holder.thumbnail = (ImageBox) convertView.findViewById(R.id.thumbnail);
                holder.nameView = (TextView) convertView.findViewById(R.id.name);
                holder.countView = (TextView) convertView.findViewById(R.id.count);
                holder.moreView = (ImageView) convertView.findViewById(R.id.more);
                convertView.setTag(holder);
            } else {
                holder = (AlbumViewHolder) convertView.getTag();
            }
            MediaStoreHelper.GalleryEntity entity = getItem(position);
            final String bucketId = entity.bucketId;
            final String bucketName = entity.bucketName;
            // Set on every bind, so a recycled row's listener captures the bucket it now shows; if
            // the fragment has been collected the tap does nothing.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PickerAlbumFragment fragment = fragmentRef.get();
                    if (fragment != null) {
                        fragment.openAlbum(bucketId, bucketName);
                    }
                }
            });
            bindHolder(holder, entity);
            return convertView;
        }

        public void addAlbums(List<MediaStoreHelper.GalleryEntity> entities) {
            albums.addAll(entities);
        }

        public void clearAlbums() {
            albums.clear();
        }

        public final void bindHolder(AlbumViewHolder holder, MediaStoreHelper.GalleryEntity entity) {
            String imagePath = entity.imagePath;
            holder.albumId = entity.imageId;
            // Requests a thumbnail of at least 256 from imagePath, with the same default photo as
            // placeholder and fallback.
            holder.thumbnail.setAtLeast(256).setPlaceholderRes(R.drawable.common_default_photo_150).setFallbackRes
                    (R.drawable.common_default_photo_150).setImagePath(imagePath);
            holder.nameView.setText(entity.bucketName);
            // Count shown as plain decimal text, e.g. 42 becomes "42".
            holder.countView.setText(String.valueOf(entity.imageCount));
            holderPaths.put(holder, entity.bucketId);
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
    }
}
