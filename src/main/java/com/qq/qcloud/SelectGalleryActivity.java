/*
 * Shows the device's photo galleries (media buckets) in a grid and either lets the user pick one
 * gallery or opens a photo picker for the tapped gallery. The caller's "fromKey" extra drives most
 * choices: the title bar look, whether a default DCIM gallery is added before loading, and which
 * gallery, if any, opens at once. Each gallery is keyed by a bucket id, the decimal string of the
 * hash code of its lowercased absolute path, and the DCIM id is derived the same way in several
 * places. In pick mode ("GET_GALLERY") a tap stores the choice in shared preferences. Otherwise
 * SelectPhotoActivity is started with request code 5, and its "SELECTED_MEDIA" result is passed
 * back to this activity's caller before it finishes.
 */
package com.qq.qcloud;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.qq.qcloud.gallery.GalleryAdapter;
import com.qq.qcloud.gallery.GalleryItem;
import com.qq.qcloud.ps.PSListActivity;
import com.qq.qcloud.ps.media.DeviceHelper;
import com.qq.qcloud.statistics.StatisticsReportHelper;
import com.qq.qcloud.util.StorageUtil;
import com.qq.qcloud.widget.ToastBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own grid listener: item clicks select or open a gallery, and scroll state tells the
 * adapter when a fling is in progress.
 */
public class SelectGalleryActivity extends BaseActivity implements AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener {
    /**
     * Package-private so the static helpers in this class can reach the gallery list through the
     * activity they are given.
     */
    GalleryAdapter galleryAdapter;
    /**
     * Started in onCreate with the velnelia folder path and cancelled in onDestroy.
     */
    private TransferListener galleryLoadTask;
    private View titleBar;
    private AppContext appInstance;
    /**
     * Selected bucket id as a string. It starts empty, is set from the "BUCKET_ID" extra in
     * onCreate ("0" when absent), is replaced on each tap in pick mode, and is looked up again by
     * onChooseGallery.
     */
    private String bucketId;
    /**
     * Built in onCreate as the storage root plus "Tencent/velnelia/", then handed to the loader.
     */
    private String velneliaDirPath;
    /**
     * Read from "GET_GALLERY_SRC" (default 2) and returned unchanged in the onChooseGallery
     * result.
     */
    private int gallerySource;

    /**
     * Key in the "last_gallerys" preferences for the id of the last gallery whose photo selection
     * succeeded.
     */
    private final String lastGalleryIdKey = "PREF_KEY_LAST_GALLERY_ID";

    private final String lastGalleryNameKey = "PREF_KEY_LAST_GALLERY_NAME";

    private final String galleryPrefsFileName = "last_gallerys";

    private SharedPreferences galleryPrefs;

    /**
     * Set when the photo picker is launched and written to preferences only if that picker returns
     * RESULT_OK.
     */
    private long selectedGalleryId;

    private String selectedGalleryName;

    /**
     * True when the caller passed "GET_GALLERY"; a tap then selects a gallery instead of opening
     * it.
     */
    private boolean pickGalleryMode = false;

    public SelectGalleryActivity() {
        bucketId = "";
        velneliaDirPath = "";
    }

    /**
     * Gives "" for a missing extra, so callers can use equals without a null check.
     */
    static String getFromKey(SelectGalleryActivity activity) {
        String fromKey = activity.getIntent().getStringExtra("fromKey");
        return fromKey == null ? "" : fromKey;
    }

    /**
     * 将DCIM下各子目录相册的图片数累加到第一个相册
     */
    static void mergeDcimGalleries(SelectGalleryActivity activity) {
        // Adds the photo count of every gallery that is a direct subfolder of DCIM to the first
        // gallery in the list. For example, a first count of 10 and a DCIM/Camera gallery of 25
        // leave the first at 35. DCIM's own id is skipped, and the loop starts at index 1 so the
        // first gallery is never added to itself.
        File dcimPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        if (dcimPath != null && dcimPath.exists()) {
            ArrayList<String> subDirIds = new ArrayList<String>();
            File[] files = dcimPath.listFiles();
            if (files != null && files.length > 0) {
                for (File file : files) {
                    if (file.isDirectory()) {
                        // Widening the int hash to long does not change its digits, so these
                        // strings match bucket ids built from the plain int hash elsewhere.
                        subDirIds.add(String.valueOf((long) file.getAbsolutePath().toLowerCase().hashCode()));
                    }
                }
            }
            String dcimId = String.valueOf(dcimPath.getAbsolutePath().toLowerCase().hashCode());
            List<GalleryItem> galleries = activity.galleryAdapter.getGalleries();
            // An empty gallery list leaves nothing to merge.
            if (galleries.size() > 0) {
                GalleryItem first = galleries.get(0);
                for (int index = 1; index < galleries.size(); index++) {
                    GalleryItem gallery = galleries.get(index);
                    if (gallery != null && gallery.getBucketId() != null && !gallery.getBucketId().equals(dcimId)
                            && subDirIds.contains(gallery.getBucketId())) {
                        first.setCount(Integer.valueOf(first.getCount().intValue() + gallery.getCount().intValue()));
                        // A cover id of 0 means the first gallery has no cover, so it takes the
                        // cover of the first matching subfolder in list order.
                        if (first.getCoverImageId().longValue() == 0L) {
                            first.setCoverImageId(gallery.getCoverImageId());
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String fromKey = getIntent().getStringExtra("fromKey");
        if (fromKey == null) {
            fromKey = "";
        }
        // The theme is applied before setContentView so that the inflated layout uses it.
        if (fromKey.equals("_wt")) {
            setTheme(R.style.WT_File_Source_Theme);
        }
        // requestWindowFeature has to come before setContentView, which would otherwise make it
        // throw.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.gallery_select);
        // 初始化应用实例
        appInstance = AppContext.getInstance();
        galleryPrefs = getSharedPreferences(galleryPrefsFileName, MODE_PRIVATE);
        pickGalleryMode = getIntent().getBooleanExtra("GET_GALLERY", false);
        findViewById(R.id.bottomButton).setVisibility(View.GONE);
        // Concatenation turns a missing extra into the string "0", which no gallery id found by
        // the adapter is expected to match.
        bucketId = "" + getIntent().getLongExtra("BUCKET_ID", 0);
        gallerySource = getIntent().getIntExtra("GET_GALLERY_SRC", 2);
        titleBar = findViewById(R.id.titleBar);

        TextView titleView = (TextView) findViewById(R.id.title);
        String titleName = getIntent().getStringExtra("titleName");
        // A missing or empty "titleName" keeps the title that the layout sets.
        if (titleName != null && !titleName.equals("")) {
            titleView.setText(titleName);
        }
        View btn_back_bg = findViewById(R.id.btn_back_bg);
        View home_bg = findViewById(R.id.btn_home_bg);
        fromKey = getIntent().getStringExtra("fromKey");
        if (fromKey == null) {
            fromKey = "";
        }
        // Each source gets its own bar background and back button style, and every branch except
        // "_set" hides the home button.
        if (fromKey.equals("_wt")) {
            titleBar.setBackgroundResource(R.drawable.wifi_bar_bg_solid);
            if (btn_back_bg != null)
                btn_back_bg.setBackgroundResource(R.drawable.nav_btn_back_wt_selector);
            if (home_bg != null)
                home_bg.setVisibility(View.INVISIBLE);
        } else if (fromKey.equals("_sync_disk")) {
            titleBar.setBackgroundResource(R.drawable.document_top_menu_bg_solid);
            if (home_bg != null)
                home_bg.setVisibility(View.INVISIBLE);
            if (btn_back_bg != null)
                btn_back_bg.setBackgroundResource(R.drawable.nav_btn_back_pan_selector);
        } else if (fromKey.equals("_ps")) {
            titleBar.setBackgroundResource(R.drawable.ps_intro_top_menu_bg_solid);
            TextView titleText = (TextView) findViewById(R.id.title);
            titleText.setText(R.string.photo);
            if (home_bg != null)
                home_bg.setVisibility(View.INVISIBLE);
            if (btn_back_bg != null)
                btn_back_bg.setBackgroundResource(R.drawable.nav_btn_back_ps_selector);
        } else if (fromKey.equals("_set")) {
            titleBar.setBackgroundResource(R.drawable.bar_bg);
            TextView titleText = (TextView) findViewById(R.id.title);
            titleText.setText(R.string.select_gallery_title_ps);
            if (home_bg != null)
                home_bg.setVisibility(View.VISIBLE);
        } else {
            titleBar.setBackgroundResource(R.drawable.document_top_menu_bg_solid);
        }
        String sdcardPath = StorageUtil.getExternalSdcardPath();
        // Falls back to the app's default storage path when no external sdcard path is found.
        if (sdcardPath == null) {
            sdcardPath = StorageUtil.getDefaultStoragePath(appInstance.getContext());
        }
        // A trailing slash is added so that "Tencent/velnelia/" is appended as a subfolder rather
        // than joined onto the last path segment.
        if (!sdcardPath.endsWith("/")) {
            sdcardPath = sdcardPath + "/";
        }
        StringBuilder buf = new StringBuilder();
        buf.append(sdcardPath).append("Tencent/velnelia/");
        velneliaDirPath = buf.toString();

        fromKey = getIntent().getStringExtra("fromKey");
        if (fromKey == null) {
            fromKey = "";
        }
        galleryAdapter = new GalleryAdapter(this);
        // Coming from settings, the bucket already in use is marked as selected from the start.
        if (fromKey.equals("_set")) {// 设置，要加上原始选择
            galleryAdapter.setSelectedBucketId(bucketId);
        }
        // Adds the DCIM default gallery before loading begins. Its id uses the same hash that
        // addGalleries compares, so a loaded DCIM bucket updates this row instead of adding a
        // second one.
        if (fromKey.equals("_set") || fromKey.equals("_ps")) {
            File rootPath = Environment
                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            if (rootPath.exists()) {
                String bucketId = "" + rootPath.getAbsolutePath().toLowerCase().hashCode();
                GalleryItem gallery = new GalleryItem(bucketId, getString(R.string.ps_default_gallery_name));
                galleryAdapter.addDefaultGallery(gallery);
            }
        }
        // The adapter exists before loading starts, so galleries that arrive early have somewhere
        // to go.
        galleryLoadTask = new TransferListener(this, velneliaDirPath);
        galleryLoadTask.execute();
        final GridView galleryGV = (GridView) findViewById(R.id.gallery_select);
        galleryGV.setAdapter(galleryAdapter);

        galleryGV.setOnItemClickListener(this);
        // 注册滚动消息
        galleryGV.setOnScrollListener(this);

        // For "_sync_disk" and "_wt", reopens the last remembered gallery. For "_ps", opens the
        // gallery passed in. Either way a zero id, a null name or a bucket that no longer exists
        // on the device skips the jump and leaves the grid shown.
        if (fromKey.equals("_sync_disk") || fromKey.equals("_wt")) {
            long lastGalleryId = galleryPrefs.getLong(lastGalleryIdKey, 0);
            String lastGalleryName = galleryPrefs.getString(lastGalleryNameKey,
                    null);
            if (lastGalleryId != 0 && lastGalleryName != null
                    && DeviceHelper.bucketExists(
                            getContentResolver(), lastGalleryId)) {
                openSelectPhoto(String.valueOf(lastGalleryId), lastGalleryName);
            }
        } else if (fromKey.equals("_ps")) {
            Intent intent = getIntent();
            long bucketId = intent.getLongExtra("BUCKET_ID", 0);
            String bucketName = intent.getStringExtra("BUCKET_NAME");
            if (bucketId != 0 && bucketName != null
                    && DeviceHelper.bucketExists(
                            getContentResolver(), bucketId)) {
                openSelectPhoto(String.valueOf(bucketId), bucketName);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The loader is cancelled before the adapter it fills is released.
        galleryLoadTask.cancel(true);
        galleryAdapter.release();
    }

    /**
     * Adds a batch of galleries and refreshes the grid once at the end. A gallery whose id equals
     * the DCIM id only updates the count and cover of the default DCIM row already present. When
     * that row was never added (sources other than "_set" and "_ps"), the DCIM gallery is dropped.
     */
    public final void addGalleries(GalleryItem... galleries) {
        for (GalleryItem gallery : galleries) {
            String rootPath = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DCIM).getAbsolutePath().toLowerCase();
            String bucketId = String.valueOf(rootPath.hashCode());
            if (gallery != null && gallery.getBucketId() != null ? gallery.getBucketId().equals(
                    bucketId) : false) {
                GalleryItem dupGallery = galleryAdapter.findGallery(gallery.getBucketId());
                if (dupGallery != null) {
                    dupGallery.setCount(gallery.getCount());
                    dupGallery.setCoverImageId(gallery.getCoverImageId());
                }
            } else {
                galleryAdapter.addGallery(gallery);
            }
        }
        galleryAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Ignores positions outside the adapter range, such as header or footer rows.
        if (position < 0 || position >= galleryAdapter.getCount()) {
            return;
        }
        GalleryItem gallery = (GalleryItem) galleryAdapter.getItem(position);
        String bucketId = gallery.getBucketId();
        // In pick mode the tapped tile shows its check mark and the choice is saved under
        // user-prefixed keys in "qqdisk.pref.main", with a timestamp. Statistics are logged and
        // RESULT_OK is set, but the activity stays open. Without pick mode, the photo picker opens
        // instead.
        if (pickGalleryMode) {
            view.findViewById(R.id.select_gallery).setVisibility(View.VISIBLE);
            this.bucketId = bucketId;
            galleryAdapter.setSelectedBucketId(this.bucketId);
            galleryAdapter.notifyDataSetChanged();
            GalleryItem selectedGallery = galleryAdapter.findGallery(this.bucketId);
            if (selectedGallery != null) {
                SharedPreferences settings = appInstance.getAppContext().getSharedPreferences("qqdisk.pref.main", MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                // The id string is parsed back to a long, for example "-12345" becomes -12345L.
                editor.putLong(appInstance.getUserPrefix() + "qqdisk.pref.ps.bucketID", Long.valueOf(bucketId));
                editor.putString(appInstance.getUserPrefix() + "qqdisk.pref.ps.bucketName", selectedGallery.getName());
                editor.putLong(appInstance.getUserPrefix() + "qqdisk.pref.ps.local.timestamp", System.currentTimeMillis());
                editor.commit();
                // Device details sent with the statistic, in the form
                // "MODEL=…;MANUFACTURER=…;SDK=…;RELEASE=…".
                String environment = "MODEL=" + Build.MODEL + ";MANUFACTURER=" + Build.MANUFACTURER +
                        ";SDK=" + Build.VERSION.SDK + ";RELEASE=" + Build.VERSION.RELEASE;
                String statsInfo = DeviceHelper.getBucketStatInfo(this.getContentResolver(), this.bucketId);
                StatisticsReportHelper.getInstance(this).insertStatistics(156,
                        0, 2, environment, statsInfo);
                this.setResult(RESULT_OK);

                // 统计
                StatisticsReportHelper.getInstance(this).insertStatistics(36202, 0, 2);
            } else {
                String string = getResources().getString(R.string.select_gallery_no_select);
                new ToastBuilder(this).setText(string).show(0);
            }
        } else {
            // Opens the photo picker for the tapped gallery.
            openSelectPhoto(bucketId, gallery.getName());
        }
    }

    /**
     * 打开本地图片界面
     */
    private void openSelectPhoto(String bucketId, String bucketName) {
        // Bucket ids passed to SelectPhotoActivity: usually one, but for "_ps" the DCIM default
        // gallery is expanded into many.
        ArrayList<String> buckets = new ArrayList<String>();
        // 选中DCIM默认相册时由PSListActivity填充相册列表
        String fromKey = getIntent().getStringExtra("fromKey");
        if (fromKey == null) {
            fromKey = "";
        }
        if (fromKey.equals("_ps")) {
            long selectedBucketID = Long.parseLong(bucketId);
            File dcimPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            // The int hash is widened to long before the comparison, so equal hash values match
            // the parsed id.
            if (dcimPath.getAbsolutePath().toLowerCase().hashCode() != selectedBucketID) {
                buckets.add(Long.toString(selectedBucketID));
            } else {
                // Choosing the DCIM default gallery lets PSListActivity fill in the bucket ids
                // under DCIM, so the picker spans all of its subfolders.
                PSListActivity.collectBucketIds(dcimPath, buckets);
            }
        } else {
            buckets.add(bucketId);
        }

        Intent selectLocalIntent = new Intent(SelectGalleryActivity.this, SelectPhotoActivity.class);
        fromKey = getIntent().getStringExtra("fromKey");
        if (fromKey == null) {
            fromKey = "";
        }
        selectLocalIntent.putExtra("fromKey", fromKey);
        selectLocalIntent.putExtra("wifi_transfer_old",
                getIntent().getBooleanExtra("wifi_transfer_old", false));
        selectLocalIntent.putExtra("BUCKET_ID", buckets);
        selectLocalIntent.putExtra("BUCKET_NAME", bucketName);
        selectLocalIntent.putExtra("MediaType", "media_type_photo");
        selectLocalIntent.putExtra("select_model_with_all_select",
                getIntent().getBooleanExtra("select_model_with_all_select", true));
        selectLocalIntent.putExtra("JumpFromGallery", true);
        boolean isPS = false;

        fromKey = getIntent().getStringExtra("fromKey");
        if (fromKey == null) {
            fromKey = "";
        }

        if (fromKey.equals("_ps")) {
            isPS = true;
        }
        if (isPS) {
            // Defaults to 20 × 1024 × 1024 = 20,971,520 bytes, replaced by the PS config's upload
            // limit when that config exists. The picker uses it to filter out larger files.
            long ps_upload_file_max_size = 20 * 1024 * 1024;
            if (appInstance.getPsConfig() != null) {
                ps_upload_file_max_size = appInstance.getPsConfig().getMaxUploadSize();
            }
            selectLocalIntent.putExtra("NeedFilter", true);
            selectLocalIntent.putExtra("FilterSize", ps_upload_file_max_size);
        }
        // Request code 5 is the one onActivityResult checks.
        startActivityForResult(selectLocalIntent, 5);
        selectedGalleryId = Long.parseLong(bucketId);
        selectedGalleryName = bucketName;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent dataIntent) {
        // Any other request code or a cancelled picker leaves this screen open.
        if (requestCode == 5 && resultCode == RESULT_OK) {
            String fromKey = getIntent().getStringExtra("fromKey");
            if (fromKey == null) {
                fromKey = "";
            }
            // Remembers the gallery so that the next onCreate from the same source can jump
            // straight to it.
            if (selectedGalleryId != 0 && selectedGalleryName != null
                    && fromKey.equals("_sync_disk") || fromKey.equals("_wt")) {
                galleryPrefs.edit()
                        .putLong(lastGalleryIdKey, selectedGalleryId)
                        .putString(lastGalleryNameKey, selectedGalleryName)
                        .commit();
            }
            Intent intent = new Intent();
            // The picker's "SELECTED_MEDIA" list is forwarded to this activity's caller unchanged.
            intent.putParcelableArrayListExtra("SELECTED_MEDIA",
                    dataIntent.getParcelableArrayListExtra("SELECTED_MEDIA"));
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Returns the currently selected gallery's name, id string and source to the caller. If no
     * gallery matches the selected id, for example "0" when nothing was picked, a toast is shown
     * and the activity stays open.
     */
    public void onChooseGallery(View v) {
        GalleryItem selectedGallery = galleryAdapter.findGallery(bucketId);
        if (selectedGallery != null) {
            Intent intent = new Intent();
            intent.putExtra("BUCKET_NAME", selectedGallery.getName());
            intent.putExtra("BUCKET_ID", bucketId);
            intent.putExtra("GET_GALLERY_SRC", gallerySource);
            SelectGalleryActivity.this.setResult(RESULT_OK, intent);
            finish();
        } else {
            String string = getResources().getString(R.string.select_gallery_no_select);
            new ToastBuilder(this).setText(string).show(0);
        }
    }

    @Override
    public void onScrollStateChanged(android.widget.AbsListView view, int scrollState) {
        // Only a fling sets the adapter's flinging flag; touch scrolling and the idle state clear
        // it.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            galleryAdapter.setFlinging(true);
        } else {
            galleryAdapter.setFlinging(false);
        }
    }

    /**
     * Left empty; only scroll state changes matter here.
     */
    @Override
    public void onScroll(android.widget.AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
    }
}
