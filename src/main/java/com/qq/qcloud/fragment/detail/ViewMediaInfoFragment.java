/*
 * Shows details for a photo or video item: name, path, taken time, location, size and camera data
 * such as ISO, dimensions, model, aperture, focal length and exposure. onCreateView reads the item
 * and binds first values straight from it. onActivityCreated then starts a CursorLoader over the
 * item's EXIF row, from the secret or regular store, and a background path lookup. Each loaded row
 * goes through bindCursor, which fills or hides every detail row; the first loaded row also
 * triggers a single remote detail request. Location names come from PoiCache, either directly or
 * after a worker-thread lookup of the item by cloud key that is posted back as MSG_CMD_POI_INFO.
 */
package com.qq.qcloud.fragment.detail;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.activity.RenameActivity;
import com.qq.qcloud.activity.detail.ViewInfoActivity;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.channel.model.meta.FileExtInfo;
import com.qq.qcloud.fragment.BaseFragment;
import com.qq.qcloud.meta.datasource.MetaItemQuery;
import com.qq.qcloud.meta.model.Category;
import com.qq.qcloud.poi.PoiCache;
import com.qq.qcloud.provider.FileSystemContract;
import com.qq.qcloud.provider.NodeProviderHelper;
import com.qq.qcloud.provider.group.GroupProviderHelper;
import com.qq.qcloud.provider.secret.SecretProviderHelper;
import com.qq.qcloud.provider.secret.SecretUriContract;
import com.qq.qcloud.service.args.GeoListItem;
import com.qq.qcloud.utils.DateUtils;
import com.qq.qcloud.utils.SizeFormatter;
import com.qq.qcloud.utils.WeakResultReceiver;
import com.qq.qcloud.utils.AsyncJob;
import com.qq.qcloud.widget.SettingItem;

import app.action.FileSystemServiceHelper;
import app.action.WeakResultCallback;
import app.data.PullDispatcher;
import app.data.TaskDispatcher;
import geo.poi.GeoClusterUtils;
import task.TaskRunner;

import java.lang.ref.WeakReference;

public class ViewMediaInfoFragment extends BaseFragment implements View.OnClickListener,
        LoaderManager.LoaderCallbacks<Cursor>, ViewInfoActivity.DataProvider {

    /**
     * bindCursor reads these columns by index (1 cloud key, 2 size, 3 model, 4 focal length, 5
     * aperture, 6 dimension, 7 exposure time, 8 ISO, 9 taken time, 10 location, 11 latitude, 12
     * longitude, 13 poi id). Reordering or inserting entries breaks that mapping.
     */
    public interface MediaInfoColumns {
        String[] PROJECTION = {
                "_id", // 0
                "cloud_key", // 1
                "size", // 2
                "model", // 3
                "focal_length",// 4
                "aperture_value",// 5
                "dimension",// 6
                "exposure_time",// 7
                "iso", // 8
                "taken_time", // 9
                "location", // 10
                "latitude",
                "longitude",
                "poi_id"
        };
    }

    /**
     * Set by initData from the "data" argument. Null means the activity is finishing, and
     * onCreateView and onActivityCreated both skip their setup in that case.
     */
    public ListItems.FileItem fileItem;
    public NodeProviderHelper fileStore;

    public TextView titleText;
    public ImageButton titleButton;
    public View renameItem;
    public TextView nameText;
    public SettingItem takenTimeItem;
    public View takenTimeContainer;
    public SettingItem locationItem;
    public View pathItem, pathArrow;
    public TextView pathText;
    public SettingItem isoItem;
    public View isoContainer;
    public SettingItem dimensionItem;
    public View dimensionContainer;
    public SettingItem sizeItem;
    public View sizeContainer;
    public SettingItem modelItem;
    public View modelContainer;
    public SettingItem apertureItem;
    public View apertureContainer;
    public SettingItem focalLengthItem;
    public View focalLengthContainer;
    public SettingItem exposureItem;
    public View exposureContainer;
    /**
     * Makes the first non-empty loader result send the remote detail request only once. Later rows
     * are just rebound.
     */
    public boolean isRemoteLoaded;
    /**
     * Set once showGeoInfo finds a cached POI. It stops bindCursor from hiding the location row
     * when a later cursor row has an empty location column.
     */
    public boolean hasLocation;
    /**
     * The last known location text. It is taken from the cursor only while empty, replaced by any
     * non-empty POI name in showGeoInfo, and used by handleMsg as the fallback before the
     * load-failed text.
     */
    public String locationName;

    /**
     * Stores the item under "data" for initData, which casts it to FileItem, so the argument must
     * be a FileItem.
     */
    public static ViewMediaInfoFragment newInstance(ListItems.CommonItem item) {
        ViewMediaInfoFragment fragment = new ViewMediaInfoFragment();
        Bundle args = new Bundle();
        args.putParcelable("data", item);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Runs after onCreateView, so fileItem is already known. A null item means the activity is
     * finishing, and neither the loader nor the path lookup starts. Loader id 1 matches
     * destroyLoader(1) in onDestroy.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (fileItem == null) {
            return;
        }
        getLoaderManager().initLoader(1, null, this);
        loadFromStore();
    }

    /**
     * Picks the path source by item kind: group helper with the group key, secret helper, or
     * fileStore for everything else. It posts MSG_CMD_GET_PATH_FINISH; here the title loading
     * indicator is hidden elsewhere, not by the path message.
     */
    public final void loadFromStore() {
        AsyncJob.execute(new AsyncJob<Void>() {
            @Override
            public Void doInBackground(TaskRunner.TaskContext tc) {
                if (!fileItem.isGroupFile()) {
                    String path = fileItem.isSecret ? new SecretProviderHelper()
                            .getDirPath(fileItem.getParentKey())
                            : fileStore.buildNodePath(fileItem.getParentKey());
                    Message msg = getHandler().obtainMessage(MSG_CMD_GET_PATH_FINISH, path);
                    getHandler().sendMessage(msg);
                } else {
                    String path = new GroupProviderHelper().buildGroupPath(fileItem.getParentKey(),
                            fileItem.extInfo.groupKey);
                    Message msg = getHandler().obtainMessage(MSG_CMD_GET_PATH_FINISH, path);
                    getHandler().sendMessage(msg);
                }
                return null;
            }
        });
    }

    /**
     * Background path lookup result; msg.obj is the path string.
     */
    private static final int MSG_CMD_GET_PATH_FINISH = 1;
    /**
     * Worker-thread item lookup result; msg.obj is the CommonItem found by cloud key.
     */
    private static final int MSG_CMD_POI_INFO = 2;

    /**
     * Creates fileStore before any path lookup or location write uses it, then reads the item from
     * the arguments.
     */
    public final void initData() {
        fileStore = new NodeProviderHelper();

        fileItem = (ListItems.FileItem) getArguments().getParcelable(
                "data");

        // finish() only schedules the activity to close and does not return; callers skip the
        // view and loader setup while fileItem is null.
        if (fileItem == null) {
            getActivity().finish();
        }
    }

    /**
     * The cursor holds at most one row because of the LIMIT in onCreateLoader. A row binds the
     * views, hides the title loading indicator and sends the remote request the first time only.
     * An empty result sends the remote request on every delivery, since isRemoteLoaded is not set
     * on that branch.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        if (cursor.moveToFirst()) {
            bindCursor(cursor);
            ((BaseFragmentActivity) getActivity()).setTitleLoadingVisibility(View.GONE);
            if (!isRemoteLoaded) {
                loadRemoteInfo();
                isRemoteLoaded = true;
            }
        } else {
            loadRemoteInfo();
        }
    }

    public final void updateTitle() {
        if (fileItem.isImage()) {
            titleText.setText(R.string.image_info);
        } else if ((fileItem.isVideo())) {
            titleText.setText(R.string.video_info);
        } else {
            titleText.setText(R.string.file_info);
        }
    }

    /**
     * Takes a newly chosen POI id and refreshes the location row from PoiCache.
     */
    public final void setLocation(String poi_id) {
        fileItem.setPoiId(poi_id);
        showGeoInfo();
    }

    /**
     * Each text column follows the same pattern: empty or null hides both the item and its
     * container, and any other value sets the content and shows both. The location row has no
     * container of its own. Unlike the other rows, it is only hidden when no POI was shown before.
     */
    public final void bindCursor(Cursor cursor) {

        String takenTime = cursor.getString(9);
        if (TextUtils.isEmpty(takenTime)) {
            takenTimeItem.setVisibility(View.GONE);
            takenTimeContainer.setVisibility(View.GONE);
        } else {
            takenTimeItem.setContent(takenTime);
            takenTimeItem.setVisibility(View.VISIBLE);
            takenTimeContainer.setVisibility(View.VISIBLE);
        }

        String loc = cursor.getString(10);
        if (TextUtils.isEmpty(loc)) {
            if (!hasLocation) {
                locationItem.setVisibility(View.GONE);
            }
        } else {
            locationItem.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(locationName)) {
                locationName = loc;
            }
            locationItem.setContent(locationName);

            fileItem.latitude = cursor.getDouble(11);
            fileItem.longitude = cursor.getDouble(12);
            if (TextUtils.isEmpty(fileItem.getPoiId())) {
                fileItem.setPoiId(cursor.getString(13));
                String cloudkey = cursor.getString(1);
                if (!TextUtils.isEmpty(cloudkey)) {
                    queryPoiInfo(cloudkey);
                }
            }
        }

        String iso = cursor.getString(8);
        if (TextUtils.isEmpty(iso)) {
            isoItem.setVisibility(View.GONE);
            isoContainer.setVisibility(View.GONE);
        } else {
            isoItem.setContent(iso);
            isoItem.setVisibility(View.VISIBLE);
            isoContainer.setVisibility(View.VISIBLE);
        }

        String dimension = cursor.getString(6);
        if (TextUtils.isEmpty(dimension)) {
            dimensionItem.setVisibility(View.GONE);
            dimensionContainer.setVisibility(View.GONE);
        } else {
            dimensionItem.setContent(dimension);
            dimensionItem.setVisibility(View.VISIBLE);
            dimensionContainer.setVisibility(View.VISIBLE);
        }

        // A size of 0 counts as unknown and falls back to the item's own size text. For example,
        // 2048 is formatted by SizeFormatter, while 0 shows fileItem.getSizeText().
        long len = cursor.getLong(2);
        if (len == 0) {
            sizeItem.setContent(fileItem.getSizeText());
        } else {
            sizeItem.setContent(SizeFormatter.formatBytesShort(len));
        }
        sizeItem.setVisibility(View.VISIBLE);

        String model = cursor.getString(3);
        if (TextUtils.isEmpty(model)) {
            modelItem.setVisibility(View.GONE);
            modelContainer.setVisibility(View.GONE);
        } else {
            modelItem.setContent(model);
            modelItem.setVisibility(View.VISIBLE);
            modelContainer.setVisibility(View.VISIBLE);
        }

        String av = cursor.getString(5);
        if (TextUtils.isEmpty(av)) {
            apertureItem.setVisibility(View.GONE);
            apertureContainer.setVisibility(View.GONE);
        } else {
            apertureItem.setContent(av);
            apertureItem.setVisibility(View.VISIBLE);
            apertureContainer.setVisibility(View.VISIBLE);
        }

        String fl = cursor.getString(4);
        if (TextUtils.isEmpty(fl)) {
            focalLengthItem.setVisibility(View.GONE);
            focalLengthContainer.setVisibility(View.GONE);
        } else {
            focalLengthItem.setContent(fl);
            focalLengthItem.setVisibility(View.VISIBLE);
            focalLengthContainer.setVisibility(View.VISIBLE);
        }

        String exposure_time = cursor.getString(7);
        if (TextUtils.isEmpty(exposure_time)) {
            exposureItem.setVisibility(View.GONE);
            exposureContainer.setVisibility(View.GONE);
        } else {
            exposureItem.setContent(exposure_time);
            exposureItem.setVisibility(View.VISIBLE);
            exposureContainer.setVisibility(View.VISIBLE);
        }

    }

    /**
     * A cache hit writes the POI name back to the store on the app thread pool, using the secret
     * helper for secret items and fileStore otherwise, and then shows the row. An empty POI name
     * keeps the current text but still shows the row and sets hasLocation. A cache miss shows the
     * load-failed text and leaves the row's visibility as it was.
     */
    public final void showGeoInfo() {
        final GeoListItem geoItem = PoiCache.getInstance().getPoi(this.fileItem.getPoiId());
        if (geoItem != null) {
            VelneliaApplication.getInstance().getThreadPool().submit(new Runnable() {
                @Override
                public void run() {
                    if (fileItem.isSecret) {
                        new SecretProviderHelper().updateLocation(fileItem.getKey(), geoItem.getPoiName());
                    } else {
                        fileStore.updateLocation(fileItem.getKey(), geoItem.getPoiName());
                    }
                }
            });

            String poiString = geoItem.getPoiName();
            if (!TextUtils.isEmpty(poiString)) {
                locationName = poiString;
                locationItem.setContent(poiString);
            }
            locationItem.setVisibility(View.VISIBLE);
            hasLocation = true;
        } else {
            locationItem.setContent(getString(R.string.load_failed));
        }
    }

    @Override
    public ListItems.CommonItem getData() {
        return fileItem;
    }

    /**
     * The POI branch touches views from a message queued on a worker thread, so it runs only while
     * the fragment is still added and not detached or being removed. The location text falls back
     * in this order: cached POI name, then locationName, then the load-failed string.
     */
    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
            case MSG_CMD_GET_PATH_FINISH:
                pathText.setText((String) msg.obj);
                break;
            case MSG_CMD_POI_INFO:
                if (isAdded() && !isDetached() && !isRemoving()) {
                    ListItems.CommonItem item = (ListItems.CommonItem) msg.obj;
                    fileItem.setPoiId(item.getPoiId());
                    GeoListItem geoItem = PoiCache.getInstance().getPoi(item.getPoiId());
                    if (geoItem != null) {
                        String poiString = geoItem.getPoiName();
                        if (!TextUtils.isEmpty(poiString)) {
                            locationItem.setContent(poiString);
                        } else {
                            locationItem.setContent(TextUtils.isEmpty(locationName) ? getString(R.string.load_failed) : locationName);
                        }
                    } else {
                        locationItem.setContent(TextUtils.isEmpty(locationName) ? getString(R.string.load_failed) : locationName);
                    }
                }
                break;
        }
        super.handleMsg(msg);
    }

    /**
     * Holds the fragment through a WeakReference so a queued task does not keep a closed fragment
     * alive. It posts only when the fragment is still attached and the item was found, and
     * handleMsg checks the state again because it may change before the message is handled.
     */
    public static class ItemLoadTask implements TaskRunner.Task<Void> {
        public String itemKey = null;
        public WeakReference<ViewMediaInfoFragment> frefRef;

        public ItemLoadTask(ViewMediaInfoFragment fref, String itemKey) {
            frefRef = new WeakReference<ViewMediaInfoFragment>(fref);
            this.itemKey = itemKey;
        }

        @Override
        public Void run(TaskRunner.TaskContext tc) {
            ListItems.CommonItem item = MetaItemQuery
                    .getItemByKey(this.itemKey);

            ViewMediaInfoFragment fref = frefRef.get();
            if (fref != null && fref.isAdded() && !fref.isDetached()
                    && !fref.isRemoving() && item != null) {
                Message.obtain(fref.getHandler(), MSG_CMD_POI_INFO, item)
                        .sendToTarget();
            }
            return null;
        }
    }

    /**
     * Runs ItemLoadTask on the application's work thread, keyed by the cloud key from the EXIF
     * row.
     */
    public final void queryPoiInfo(String key) {
        VelneliaApplication.getInstance().getWorkThread()
                .submit(new ItemLoadTask(this, key));
    }

    /**
     * Expects the fragment_media_file_info layout and a non-null fileItem. Secret items get a
     * location row without a select icon and without a click listener; all other items can click
     * it.
     */
    public final void initView(View contentView) {
        renameItem = contentView.findViewById(R.id.file_info_item1);

        nameText = (TextView) contentView.findViewById(R.id.file_name);
        takenTimeItem = (SettingItem) contentView
                .findViewById(R.id.file_info_item2);
        takenTimeContainer = contentView.findViewById(R.id.file_info_item2_contain);
        locationItem = (SettingItem) contentView
                .findViewById(R.id.file_info_item3);
        pathItem = contentView.findViewById(R.id.file_info_item4);
        pathArrow = contentView.findViewById(R.id.item_arrow4);
        pathText = (TextView) contentView.findViewById(R.id.file_path);

        isoItem = (SettingItem) contentView.findViewById(R.id.file_info_item5);
        isoContainer = contentView.findViewById(R.id.file_info_item_5_contain);

        dimensionItem = (SettingItem) contentView
                .findViewById(R.id.file_info_item6);
        dimensionContainer = contentView.findViewById(R.id.file_info_item_6_contain);

        sizeItem = (SettingItem) contentView.findViewById(R.id.file_info_item7);
        sizeContainer = contentView.findViewById(R.id.file_info_item_7_contain);

        modelItem = (SettingItem) contentView.findViewById(R.id.file_info_item8);
        modelContainer = contentView.findViewById(R.id.file_info_item_8_contain);

        apertureItem = (SettingItem) contentView
                .findViewById(R.id.file_info_item9);
        apertureContainer = contentView.findViewById(R.id.file_info_item_9_contain);

        focalLengthItem = (SettingItem) contentView
                .findViewById(R.id.file_info_item10);
        focalLengthContainer = contentView.findViewById(R.id.file_info_item_10_contain);

        exposureItem = (SettingItem) contentView
                .findViewById(R.id.file_info_item11);
        exposureContainer = contentView.findViewById(R.id.file_info_item_11_contain);

        /* —————————————— update data —————————————— */
        titleText = (TextView) contentView.findViewById(R.id.info_title_text);
        titleButton = (ImageButton) contentView.findViewById(R.id.info_title_button);
        titleButton.setOnClickListener(this);
        renameItem.setOnClickListener(this);
        // This listener is replaced just below for group files, which get no path click.
        pathItem.setOnClickListener(this);

        if (fileItem.isSecret) {
            locationItem.hideSelectIcon();
        } else {
            locationItem.setOnClickListener(this);
        }

        if (fileItem.isGroupFile()) {
            pathItem.setOnClickListener(null);
            pathArrow.setVisibility(View.INVISIBLE);
        } else {
            pathItem.setOnClickListener(this);
            pathArrow.setVisibility(View.VISIBLE);
        }

        updateTitle();
        nameText.setText(fileItem.getName());
        // Shows the item's own take time formatted to the minute, or a loading placeholder when
        // extInfo is missing. bindCursor later replaces or hides it from the EXIF row.
        FileExtInfo extInfo = fileItem.extInfo;
        if (extInfo != null) {
            takenTimeItem.setContent(DateUtils.formatMinute(extInfo.mTakeTime));
        } else {
            takenTimeItem.setContent(getString(R.string.loading_wait));
        }

        // Items without a location hide the row. Items with a POI id show it from the cache,
        // except group files, which keep the layout's text. Items without a POI id show a
        // placeholder until bindCursor or the POI message fills it in.
        if (GeoClusterUtils.hasLocation(fileItem)) {
            if (!TextUtils.isEmpty(fileItem.getPoiId())) {
                if (!fileItem.isGroupFile()) {
                    showGeoInfo();
                }
            } else {
                locationItem.setContent(getString(R.string.loading_wait));
            }
        } else {
            locationItem.setVisibility(View.GONE);
        }

        sizeItem.setVisibility(View.VISIBLE);
        sizeContainer.setVisibility(View.VISIBLE);

        /* ——————————————  end update data —————————————— */
    }

    /**
     * Chooses the request by item kind. Group files need extInfo for the group key and owner uin,
     * plus getUin(). Secret items use the safe-box request with a FragmentRef callback, and other
     * items use the regular request. new Handler() binds to the calling thread's looper, which is
     * the main thread when this is called from the loader callback.
     */
    public final void loadRemoteInfo() {
        if (fileItem.isGroupFile()) {
            FileSystemServiceHelper.getGroupFileDetail(
                    fileItem.getKey(), fileItem.getParentKey(), getUin(),
                    fileItem.extInfo.groupKey, fileItem.extInfo.groupOwnerUin,
                    new Receiver(this, new Handler()));
        } else if (fileItem.isSecret) {
            FileSystemServiceHelper.getSafeBoxPicFileDetail(fileItem.getKey(), fileItem.getParentKey(), fileItem.getPoiId(), new FragmentRef(this));
        } else {
            FileSystemServiceHelper.getFileDetail(
                    fileItem.getKey(), fileItem.getParentKey(), fileItem.getPoiId(),
                    new Receiver(this, new Handler()));
        }
    }

    /**
     * Holds the fragment weakly. Its only action on any result is hiding the title loading
     * indicator, and it skips even that once the fragment is no longer added or visible.
     */
    public static class Receiver extends WeakResultReceiver<ViewMediaInfoFragment> {
        public Receiver(ViewMediaInfoFragment fragment, Handler handler) {
            super(fragment, handler);
        }

        @Override
        public void deliverResult(ViewMediaInfoFragment fragment, int resultCode,
                                  Bundle resultData) {
            if (!fragment.isAdded() || !fragment.isVisible()) {
                return;
            }
            ((BaseFragmentActivity) fragment.getActivity()).setTitleLoadingVisibility(View.GONE);
        }
    }

    /**
     * A weakly held callback for the safe-box detail request, with no behaviour of its own beyond
     * WeakResultCallback.
     */
    public static class FragmentRef extends WeakResultCallback<ViewMediaInfoFragment> {
        public FragmentRef(ViewMediaInfoFragment viewMediaInfoFragment) {
            super(viewMediaInfoFragment);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View contentView = inflater.inflate(R.layout.fragment_media_file_info,
                null);
        initData();
        // initData found no item and asked the activity to finish, so the bare layout is returned
        // and initView, which needs fileItem, is skipped.
        if (fileItem == null) {
            return contentView;
        }
        initView(contentView);
        return contentView;
    }

    /**
     * Non-OK results are ignored. For 30000 the extra holds a POI id, and a non-empty one is
     * applied through setLocation. The video or photo category sync with index 2 is then requested
     * and pulled either way. 30001 is the rename request started in onClick.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case 30000:
                String poi_id = data.getStringExtra("com.qq.qcloud.extra.RESULT");
                if (!TextUtils.isEmpty(poi_id)) {
                    setLocation(poi_id);
                }

                TaskDispatcher dispatcher = VelneliaApplication.getInstance().getSyncService();
                if (fileItem.isVideo()) {
                    dispatcher.requestWithIndex(
                            2,
                            Long.toString(Category.CategoryKey.VIDEO.getKey()),
                            null,
                            null,
                            0);
                } else {
                    dispatcher.requestWithIndex(
                            2,
                            Long.toString(Category.CategoryKey.PHOTO.getKey()),
                            null,
                            null,
                            0);
                }
                PullDispatcher.dispatch();
                break;
            case 30001:
                String result = data.getStringExtra("com.qq.qcloud.extra.RESULT");
                fileItem.setName(result);
                nameText.setText(fileItem.getName());
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Tears down loader 1, which onActivityCreated started only when fileItem was present.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        getLoaderManager().destroyLoader(1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.file_info_item1:
                RenameActivity.startForResult(getActivity(), fileItem,
                        ViewMediaInfoFragment.this, 30001);
                break;
            case R.id.file_info_item4:
                FragmentActivity activity = getActivity();
                if (activity instanceof ViewInfoActivity) {
                    ViewInfoActivity infoActivity = (ViewInfoActivity) activity;
                    infoActivity.finishWithResult();
                }
                break;
            case R.id.info_title_button:
                activity = getActivity();
                if (activity instanceof ViewInfoActivity) {
                    activity.onBackPressed();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Secret items read from the secret EXIF URI and all others from the regular EXIF URI, both
     * keyed by the item key. "_id DESC LIMIT 1" keeps only the newest row, which onLoadFinished
     * reads with moveToFirst.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        if (fileItem.isSecret) {
            return new CursorLoader(getContext(),
                    SecretUriContract.ExifMetaContract.keyUri(fileItem.getKey()),
                    MediaInfoColumns.PROJECTION,
                    null,
                    null,
                    "_id DESC LIMIT 1");
        }
        return new CursorLoader(getContext(),
                FileSystemContract.Exif.getUriForKey(fileItem.getKey()),
                MediaInfoColumns.PROJECTION,
                null,
                null,
                "_id DESC LIMIT 1");
    }

    /**
     * The loader is reset here; bindCursor reads values out of the cursor at once and keeps no
     * reference to it.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        loader.reset();
    }
}
