/*
 * Lets the user pick photos or videos from the device media store, shown in a sticky-header grid
 * and optionally limited to one bucket passed in the intent. A loader gathers items, and
 * onLoadFinished hands them to MediaGridAdapter, either all of them or only those not already
 * saved in MediaSelectionStore, depending on showAll. A popup menu switches between these two
 * views. Every change to the selection pushes the new count to the UploadBoxFragment.
 * Long-pressing a photo opens ImagePreviewActivity, with the selection exchanged through resource
 * holder keys 2 and 3. saveSelection persists the chosen paths.
 */
package com.qq.qcloud.activity.picker;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.cache.MediaFileCache;
import com.qq.qcloud.dialog.DialogListOptionFragment;
import com.qq.qcloud.dialog.DialogOptionArgs;
import com.qq.qcloud.frw.base.MenuGroup;
import com.qq.qcloud.frw.menu.PopupMenuGroup;
import com.qq.qcloud.frw.menu.PopupMenuItem;
import com.qq.qcloud.fragment.upload.UploadBoxFragment;
import com.qq.qcloud.media.ImageQuery;
import com.qq.qcloud.media.MediaItem;
import com.qq.qcloud.media.MediaQueryCallback;
import com.qq.qcloud.local.MediaSelectionStore;
import com.qq.qcloud.media.PickerItem;
import com.qq.qcloud.stat.StatisticsReporter;
import com.qq.qcloud.utils.Logger;
import com.qq.qcloud.widget.GuidePopupWindow;
import com.qq.qcloud.widget.ListItemInfo;
import com.qq.qcloud.widget.ListSelectionInfo;
import com.qq.qcloud.widget.OnItemClickListener;
import com.qq.qcloud.widget.OnItemLongClickListener;
import com.qq.qcloud.widget.PopupWindowBase;
import com.qq.qcloud.widget.stickyheader.OnHeaderClickListener;
import com.qq.qcloud.widget.stickyheader.StickyListHeadersListView;
import com.velnelia.sdk.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片和视频选择Activity
 */
public class PickerMediaActivity extends PickerBaseActivity implements LoaderManager.LoaderCallbacks<Void>,
                OnItemClickListener, OnItemLongClickListener, OnHeaderClickListener, PickerSelectionProvider, MediaMenuClickListener {
    private static final String TAG = "PickerMediaActivity";

    private StickyListHeadersListView listView;

    private MediaGridAdapter adapter;
    /**
     * Set once in onCreate from the media_type_photo extra, defaulting to true; it decides the
     * query, the titles and menu labels, which saved-selection store is used, the picker type, and
     * whether long press is wired.
     */
    boolean photoMode = true;
    /**
     * True lists every item; false lists only items whose key is not in excludedIds. Only
     * onMenuItemClick flips it.
     */
    boolean showAll = true;

    private static final String EXTRA_MEDIA_TYPE_PHOTO = "media_type_photo";
    private static final String KEY_BUCKET_ID = "bucket_id";

    ArrayList<PickerItem> items = new ArrayList<PickerItem>();//根据media类型取出的所有项目

    /**
     * Loaded from MediaSelectionStore in loadMedia and compared in getUnexcludedItems against
     * hashCode strings, so both sides must use the same key scheme.
     */
    List<String> excludedIds;

    String cacheDirPath;
    MediaFileCache mediaCache = new MediaFileCache();
    /**
     * When set, the video query gets an upper bound of minFileSize bytes (10 * 1024 = 10240), and
     * ImageQuery receives the same flag and limit.
     */
    boolean filterSmallFiles = false;
    long minFileSize = 10 * 1024;

    /**
     * Covers the screen with the guide layout at 0.7 background alpha; the button listener gets
     * the window itself so it can close it.
     */
    void showPreviewGuide() {
        PopupWindowBase guide = new GuidePopupWindow(this);
        View guideView = LayoutInflater.from(getApp()).inflate(R.layout.guide_show_preview, null);
        guide.setContentView(guideView, -1, -1);
        guide.setBackgroundAlpha(0.7F);
        guide.show(0);
        guideView.findViewById(R.id.guide_btn).setOnClickListener(new GuideDismissListener(this, guide));
    }

    /**
     * The thumbnail file is named by the decimal hashCode of the video path under cacheDirPath, so
     * the same path always maps to the same file, and an existing file is reused rather than
     * regenerated.
     */
    void cacheVideoThumbnail(MediaItem item) {
        item.cachePath = cacheDirPath + "/" + String.valueOf(item.path.hashCode());
        if (new File(item.cachePath).exists()) {
            Logger.d(TAG, "cache file exist:" + item.name);
        } else {
            MediaFileCache.createVideoThumbnail(item.id, item.path, item.cachePath);
        }
    }

    /**
     * Refreshes excludedIds from the store that matches the mode first. Photo mode then hands the
     * query to ImageQuery with an ImageQueryCallback, while video mode queries MediaStore here and
     * passes each found item to a VideoQueryCallback. A null or empty bucketIds applies no bucket
     * filter.
     */
    void loadMedia(ArrayList<String> bucketIds) {
        if (photoMode) {
            excludedIds = MediaSelectionStore.getInstance(this).getSavedImages();
            ImageQuery.queryImages(bucketIds, Boolean.valueOf(filterSmallFiles), minFileSize, new ImageQueryCallback(this));
        } else {
            excludedIds = MediaSelectionStore.getInstance(this).getSavedVideos();
            MediaQueryCallback callback = new VideoQueryCallback(this);
            List<MediaItem> videos = new ArrayList<MediaItem>();
            String[] projection = {"_id", "_data", "date_added", "duration", "_size", "_display_name", "title"};
            String selection;
            String[] selectionArgs = null;
            if (bucketIds != null && bucketIds.size() > 0) {
                // one placeholder per bucket id, the ids are passed as selection arguments
                StringBuilder builder = new StringBuilder("(");
                for (String bucketId : bucketIds) {
                    builder.append("?");
                    builder.append(",");
                }
                if (builder.length() == 1) {
                    return;
                }
                // Drops the trailing comma before closing the list: for three ids "(?,?,?,"
                // becomes "(?,?,?)".
                builder.deleteCharAt(builder.length() - 1);
                selection = "_data IS NOT NULL AND _size > 0 AND bucket_id in " + builder.append(")").toString();
                selectionArgs = bucketIds.toArray(new String[bucketIds.size()]);
            } else {
                selection = "_data IS NOT NULL AND _size > 0";
            }
            if (filterSmallFiles) {
                selection = selection + " AND _size <= " + minFileSize;
                Logger.w("MediaStoreHelper", "filter work.");
            }
            Cursor cursor = VelneliaApplication.getInstance().getContentResolver()
                    .query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, "date_added DESC");
            if (cursor == null) {
                Logger.w("MediaStoreHelper", "cursor is null.");
            } else {
                // Only _id is looked up with a throwing call; the other indexes are whatever
                // getColumnIndex reports for their columns.
                int idIndex = cursor.getColumnIndexOrThrow("_id");
                int dataIndex = cursor.getColumnIndex("_data");
                int dateIndex = cursor.getColumnIndex("date_added");
                int sizeIndex = cursor.getColumnIndex("_size");
                int nameIndex = cursor.getColumnIndex("_display_name");
                int titleIndex = cursor.getColumnIndex("title");
                int durationIndex = cursor.getColumnIndex("duration");
                while (cursor.moveToNext()) {
                    String path = cursor.getString(dataIndex);
                    // Rows with no path, or whose file is no longer on disk, are skipped.
                    if (path != null && Utils.checkFileExist(path)) {
                        MediaItem item = new MediaItem();
                        item.id = cursor.getInt(idIndex);
                        item.path = path;
                        // MediaStore gives date_added in seconds and duration in milliseconds;
                        // they are stored as milliseconds and whole seconds, so 5 becomes 5000 and
                        // 90500 ms becomes 90 through integer division.
                        item.dateAdded = cursor.getLong(dateIndex) * 1000L;
                        item.size = cursor.getLong(sizeIndex);
                        item.name = cursor.getString(nameIndex);
                        item.duration = cursor.getLong(durationIndex) / 1000L;
                        // fall back to the title when there is no display name
                        if (item.name == null || item.name.equals("")) {
                            item.name = cursor.getString(titleIndex);
                        }
                        // When the reported size is zero or less, the size is read from the file
                        // itself.
                        if (item.size <= 0L) {
                            item.size = Utils.getFileSize(path);
                        }
                        callback.onItemFound(item);
                        videos.add(item);
                    }
                }
                cursor.close();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // cacheVideoThumbnail writes its thumbnail files under this directory.
        cacheDirPath = StorageUtils.getOwnCacheDirectory(this, "tencent/velnelia/.cache").getPath();

        photoMode = getIntent().getBooleanExtra(EXTRA_MEDIA_TYPE_PHOTO, true);
        String defaultBid = getIntent().getStringExtra(KEY_BUCKET_ID);
        // Holds the single bucket id from the intent, or stays empty when none was given.
        ArrayList<String> defaultBidHolder = new ArrayList<String>();
        if (defaultBid != null)
            defaultBidHolder.add(defaultBid);

        setContentView(R.layout.activity_select_photo);
        
        VelneliaApplication.getInstance().initPicker();

        listView = (StickyListHeadersListView)findViewById(R.id.listView);
        listView.setOnHeaderClickListener(this);
        listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));
        listView.setDividerHeight(0);
        // The third argument is true only in video mode.
        adapter = new MediaGridAdapter(this, ImageLoader.getInstance(), photoMode ? false : true);
        listView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        // Long press, which leads to the preview dialog, is offered only for photos.
        if (photoMode) {
            adapter.setOnItemLongClickListener(this);
        }
        setPickerTitle(getTitleText());

        Bundle args = new Bundle();
        args.putStringArrayList("loader_bucket_ids", defaultBidHolder);
        // restartLoader right after initLoader discards any loader already kept under id 0 and
        // starts a new one with these args, so media is queried again every time the activity is
        // created.
        getSupportLoaderManager().initLoader(0, args, this);
        getSupportLoaderManager().restartLoader(0, args, this);

        // onLoadFinished closes this dialog.
        showLoadingDialog(true, getString(R.string.loading_data));
    }

    private void setPickerTitle(String title) {
        titleTextView.setText(title);
    }

    /**
     * Picks one of four titles from the two flags; for example, photoMode true with showAll false
     * gives picker_title_image_not_upload.
     */
    private String getTitleText() {
        return getString(!photoMode ? showAll ? R.string.picker_title_video_all : R.string.picker_title_video_not_upload :
                showAll ? R.string.picker_title_image_all : R.string.picker_title_image_not_upload);
    }

    @Override
    public final List<MenuGroup> getMenuGroups() {
        List<MenuGroup> groups = new ArrayList<MenuGroup>(1);
        PopupMenuGroup pmg = new PopupMenuGroup();
        pmg.add(new PopupMenuItem(1, getString(!photoMode ? R.string.picker_title_video_all : R.string.picker_title_image_all), "",
                showAll ? R.drawable.ico_popmenu_sel : 0, this));
        pmg.add(new PopupMenuItem(2, getString(!photoMode ? R.string.picker_title_video_not_upload : R.string.picker_title_image_not_upload), "",
                showAll ? 0 : R.drawable.ico_popmenu_sel, this));
        groups.add(pmg);

        StatisticsReporter.getInstance().report(34054);
        return groups;
    }

    @Override
    protected void onDestroy() {
    	// onDialogClick fills resource holder keys 2 and 3 for the preview screen; removing them
    	// here releases those lists when the picker is destroyed.
    	getSupportLoaderManager().destroyLoader(0);
    	
    	VelneliaApplication.getInstance().getResourceHolder().remove(2);
    	VelneliaApplication.getInstance().getResourceHolder().remove(3);
    	
        super.onDestroy();
    }

    @Override
    public final void saveSelection() {
    
        if(!photoMode){
            MediaSelectionStore.getInstance(this)
            .saveVideos(adapter.getSelectedPaths());
        }else{
            MediaSelectionStore.getInstance(this)
            .saveImages(adapter.getSelectedPaths());
        }
        //记录最后一次选中的图片组的bucketid
        if(photoMode){
            long bucketId = parseBucketId(getIntent().getStringExtra(KEY_BUCKET_ID));
            VelneliaApplication.
            	getInstance().getPreferences().edit().
            	putLong(VelneliaApplication.getInstance().getUin() + "last_select_local_gallery_id", bucketId).commit();
        }
    }

    /**
     * Returns -1 for null or non-numeric input after logging the exception; "42" gives 42 and
     * "abc" gives -1.
     */
    private static long parseBucketId(String bucketId){
        long id = -1;
        try {
            id = Long.valueOf(bucketId);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        return id;
    }

    /**
     * Photo items are keyed by the hashCode of cachePath and videos by the hashCode of path, both
     * as decimal strings. excludedIds must already have been set by loadMedia.
     */
    private List<PickerItem>  getUnexcludedItems() {
        List<PickerItem> unexcluded = new ArrayList<PickerItem>();
        for(PickerItem item : items){
            String key = photoMode ? String.valueOf(item.cachePath.hashCode()) :
                String.valueOf(((MediaItem)item).path.hashCode());
            if (!excludedIds.contains(key)) {
                unexcluded.add(item);
            }
        }
        return unexcluded;
    }

    @Override
    public final List<String> getSelectedPaths() {
        return adapter.getSelectedPaths();
    }

    @Override
    public final int getPickerType() {
        return photoMode ? 2 : 4;
    }

    @Override
    public final void onStickyHeaderUpdated(ListSelectionInfo listSelectionInfo) {
        return;
    }

    @Override
    public final void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition) {
        adapter.onHeaderClick(l, header, itemPosition);
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.upload_path_container);
        if (fragment != null)
            ((UploadBoxFragment) fragment).setSelectedCount(adapter.getSelectedCount());
    }

    @Override
    public final void onItemClick(View view, ListItemInfo itemInfo) {
        // setItemSelected acts only while adapter.isGroupSelected(id) holds, so it runs after
        // select and before deselect, and it sees the group state the adapter reports at that
        // exact point.
        if (adapter.isSelected(itemInfo)) {
            setItemSelected(itemInfo.id, false);
            adapter.deselect(itemInfo);//要放在最后
            MediaGridAdapter.setItemSelectedView(view, false);
        } else {
            adapter.select(itemInfo);
            setItemSelected(itemInfo.id, true);
            MediaGridAdapter.setItemSelectedView(view, true);
        }
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.upload_path_container);
        if (fragment != null)
            ((UploadBoxFragment) fragment).setSelectedCount(adapter.getSelectedCount());
    }

    /**
     * Touches only on-screen views by matching the row group id across the visible range. For
     * example, with first visible 5, last visible 9 and one header view, startPos is 4, and
     * children 0 to 4 are checked against rows 4 to 8. The sticky header is updated too when the
     * first visible row belongs to the group.
     */
    private void setItemSelected(long id, boolean selectstate) {
        if (adapter.isGroupSelected(id)) {
            int startPos = listView.getFirstVisiblePosition() - listView.getHeaderViewsCount();
            int selectedCount = listView.getLastVisiblePosition() - listView.getFirstVisiblePosition() + 1;

            if (adapter.getRow(startPos).id == id) {
                MediaGridAdapter.setGroupSelectedView(listView.headerView, selectstate);
            }
            for (int i = 0; i < selectedCount; i++) {
                if(id == adapter.getRow(i + startPos).id) {
                	View childView = listView.getChildAt(i);
                	if(childView !=null){
                		MediaGridAdapter.setGroupSelectedView(childView, selectstate);
                	}
                }
            }
        }
    }

    /**
     * The message gets an empty string when showing all, or the not_upload text otherwise; when
     * there are items the view is made INVISIBLE, so it keeps its space.
     */
    private void updateEmptyView() {
        TextView emptyView = (TextView)findViewById(R.id.empty_view);
        if (adapter.getCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            if(photoMode){
                emptyView.setText(getString(R.string.no_image, showAll ? "" : getString(R.string.not_upload)));
            }else{
                emptyView.setText(getString(R.string.no_video, showAll ? "" : getString(R.string.not_upload)));
            }
        } else {
            emptyView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public Loader<Void> onCreateLoader(int id, Bundle args) {
        ArrayList<String> bucketIds = new ArrayList<String>();
        if (args != null)
            bucketIds = args.getStringArrayList("loader_bucket_ids");
        return new MediaCursorLoader(this, bucketIds);
    }

    @Override
    public void onLoadFinished(Loader<Void> loader, Void data) {

        if (showAll) {
            adapter.setItems(items);
        } else {
            adapter.setItems(getUnexcludedItems());
        }
        updateEmptyView();

        if (photoMode) {
            final String KEY_PREVIEW_GUIDE = "picker_preview_image";
            if (VelneliaApplication.getInstance().getPreferences().getBoolean(KEY_PREVIEW_GUIDE, true)) {
                VelneliaApplication.getInstance().getPreferences().edit().putBoolean(KEY_PREVIEW_GUIDE, false).commit();
                getHandler().postDelayed(new PreviewGuideRunnable(this), 1000);
            }
        }

        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.upload_path_container);
        if (fragment != null) {
            UploadBoxFragment box = (UploadBoxFragment) fragment;
            box.setSelectedCount(adapter.getSelectedCount());
        }
        dismissLoadingDialog();
    }

    @Override
    public void onLoaderReset(Loader<Void> loader) {
        items.clear();
    }

    @Override
    public final boolean onItemLongClick(ListItemInfo itemInfo) {
        DialogOptionArgs args = new DialogOptionArgs();
        Bundle bundle = new Bundle();
        bundle.putString("DLG_KEY_LONG_CLICK_DATA_POS", itemInfo.key);
        args.setExtras(bundle);
        args.addOption(getString(R.string.view_big_image), 1001);
        args.addOption(getString(R.string.cancel_text), 1002);
        DialogListOptionFragment.newInstance(args).show(getSupportFragmentManager(), "show_op");
        return true;
    }

    @Override
    public boolean onDialogClick(int resultCode, Bundle bundle) {
        // Before the preview starts, the current selection goes under resource holder key 3 and
        // the preview list under key 2; onActivityResult reads key 3 back.
        if (resultCode == 1001) {
            String pos = bundle.getString("DLG_KEY_LONG_CLICK_DATA_POS");
            List<ListItemInfo> prevSelectedInfo = adapter.getSelectedItems();
            List<ListItemInfo> previews = adapter.getPreviewItems();
            VelneliaApplication.getInstance().getResourceHolder().put(3, prevSelectedInfo);
            VelneliaApplication.getInstance().getResourceHolder().put(2, previews);
            // index stays -1 only when previews is empty; otherwise the loop stops at the first
            // item whose key equals pos.
            int index = -1;
            for (ListItemInfo summary : previews) {
                index++;
                if (String.valueOf(summary.key).equals(pos)) {
                    break;
                }
            }
            if (index < 0) {
                return false;
            }
            Intent intent = new Intent(this, ImagePreviewActivity.class);
            intent.putExtra("cur_item", index);
            // onActivityResult checks for this same request code, 12012.
            startActivityForResult(intent, 12012);
        }
        // Every result code, including 1002, closes the show_op dialog.
        DialogFragment dialog = (DialogFragment) getSupportFragmentManager().findFragmentByTag("show_op");
        if (dialog != null)
            dialog.dismissAllowingStateLoss();
        return super.onDialogClick(resultCode, bundle);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == 12012) {
                // Replaces the whole selection with the list stored under key 3, removing it from
                // the holder; a null entry leaves the current selection as it is.
                List<ListItemInfo> selected =
                                (List<ListItemInfo>)VelneliaApplication.getInstance().getResourceHolder().remove(3);
                if (selected != null) {
                    adapter.resetSelection();
                    for (ListItemInfo info : selected) {
                        adapter.select(info);
                    }
                    adapter.notifyDataSetChanged();
                    Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.upload_path_container);
                    if (fragment != null)
                        ((UploadBoxFragment) fragment).setSelectedCount(adapter.getSelectedCount());
                }
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public final void onMenuItemClick(int id) {
        Logger.d(TAG, "on menu click " + id);

        if (id == 1) {
            if (showAll)
                return;
            StatisticsReporter.getInstance().report(34052);
        } else if (id == 2) {
            if (!showAll)
                return;
            StatisticsReporter.getInstance().report(34053);
        }
        showAll = !showAll;

        adapter.clearSelection();
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.upload_path_container);
        if (fragment != null) {
            UploadBoxFragment box = (UploadBoxFragment) fragment;
            box.setSelectedCount(adapter.getSelectedCount());
        }
        if (showAll) {
            adapter.setItems(items);
        } else {
            adapter.setItems(getUnexcludedItems());
        }
        adapter.notifyDataSetChanged();
        setPickerTitle(getTitleText());
        updateEmptyView();
    }



}
