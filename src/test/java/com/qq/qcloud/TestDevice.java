package com.qq.qcloud;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.qq.qcloud.adapter.ListItems.DirItem;
import com.qq.qcloud.framework.content.CloudAlbumFragment;
import com.qq.qcloud.global.ui.MainFrameActivity;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.service.MusicService;
import com.qq.qcloud.proto.helper.QQDiskReqArg;
import com.qq.qcloud.utils.StorageUtils;
import com.qq.qcloud.utils.StringUtil;

/**
 * For the tests: the phone around the app. Its media store (images and videos in SQLite, each in
 * the bucket of its folder), mounted storage, Wi-Fi, and the services that the app starts, which
 * run as Android runs them.
 */
public class TestDevice extends ContentProvider {
    private static SQLiteDatabase media;
    private static final Map<String, ServiceController<?>> services = new HashMap<>();
    private static int startId;

    /**
     * Mounted storage with an empty media store, Wi-Fi, and the storage permissions granted. Each
     * test has storage of its own, so the app's cached storage paths are dropped.
     */
    public static void setUp() {
        StorageUtils.clearPathCache();
        media = SQLiteDatabase.create(null);
        for (String table : new String[] {"images", "video"}) {
            media.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT,"
                    + " bucket_id INTEGER, bucket_display_name TEXT, _size INTEGER, mime_type TEXT, date_added INTEGER,"
                    + " date_modified INTEGER, datetaken INTEGER, latitude REAL, longitude REAL, width INTEGER,"
                    + " height INTEGER, orientation INTEGER, duration INTEGER)");
        }
        Robolectric.setupContentProvider(TestDevice.class, "media");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                        NetworkInfo.State.CONNECTED));
        shadowOf(VelneliaApplication.getInstance()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        services.clear();
    }

    /**
     * Signs in on the sign-in screen as an account of the test's own, so what other tests left on
     * the shared server replacement is not in its tree.
     */
    public static void signInAs(String account) throws Exception {
        String before = System.getProperty("wlogin.account");
        System.setProperty("wlogin.account", account);
        try {
            TestJobs.signIn();
        } finally {
            if (before == null) {
                System.clearProperty("wlogin.account");
            } else {
                System.setProperty("wlogin.account", before);
            }
        }
    }

    /** The account's main folder, where the app uploads by default. */
    public static DirItem mainDir() throws Exception {
        VelneliaClient.DiskUserInfoGetMsgRsp info = TestJobs.send(new QQDiskReqArg.DiskUserInfoGetMsgReq_Arg());
        DirItem main = new DirItem();
        main.type = 7;
        main.setCloudKey(StringUtil.bytesToString(info.main_dir_key.b()));
        main.setParentKey(StringUtil.bytesToString(info.root_dir_key.b()));
        return main;
    }

    /** A small JPEG of one colour, as a camera saves it, in the media store when asked. */
    public static File photo(File dir, String name, int color, boolean inMediaStore) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        if (inMediaStore) {
            ContentValues row = new ContentValues();
            row.put("_data", file.getPath());
            row.put("_display_name", name);
            row.put("bucket_id", dir.getPath().toLowerCase().hashCode());
            row.put("bucket_display_name", dir.getName());
            row.put("_size", file.length());
            row.put("mime_type", "image/jpeg");
            row.put("date_added", file.lastModified() / 1000);
            row.put("date_modified", file.lastModified() / 1000);
            row.put("datetaken", file.lastModified());
            media.insert("images", null, row);
        }
        return file;
    }

    /**
     * Runs the looper and the app's threads as TestJobs.until does, starting each service the app
     * asked for, until done holds (60 s at most: the main screen's pages take their turns to load,
     * and a backup works in threads of its own).
     */
    public static void until(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (long end = System.currentTimeMillis() + 60_000; !done.call() && System.currentTimeMillis() < end; ) {
            runStartedServices();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    @SuppressWarnings("unchecked")
    private static void runStartedServices() throws Exception {
        for (Intent intent; (intent = shadowOf(VelneliaApplication.getInstance()).getNextStartedService()) != null; ) {
            String name = intent.getComponent().getClassName();
            if (!services.containsKey(name)) {
                services.put(name, Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create());
            }
            services.get(name).withIntent(intent).startCommand(0, ++startId);
        }
    }

    /**
     * Opens the main screen as the start does (its music service bound) and taps the photos tab;
     * gives the timeline once its page has loaded.
     */
    public static CloudAlbumFragment openPhotosTab() throws Exception {
        Intent bind = new Intent(VelneliaApplication.getInstance(), MusicService.class);
        shadowOf(VelneliaApplication.getInstance()).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(),
                Robolectric.buildService(MusicService.class, bind).create().get().onBind(bind));
        MainFrameActivity frame = Robolectric.buildActivity(MainFrameActivity.class).setup().get();
        // The user looks at the files tab first, till its page has had its turn to load.
        frame.findViewById(R.id.fw_tab_classify).performClick();
        until(() -> frame.fileFragment != null && (frame.fileFragment.loadCallback != null || !frame.fileFragment.isFirstLoad));
        frame.findViewById(R.id.fw_tab_cloud_album).performClick();
        int[] frames = {0};
        until(() -> {
            if (frames[0]++ % 20 == 0) {
                layout(frame.getWindow().getDecorView());
            }
            return timeline(frame.getSupportFragmentManager()) != null;
        });
        return timeline(frame.getSupportFragmentManager());
    }

    private static CloudAlbumFragment timeline(FragmentManager fragments) {
        for (Fragment f : fragments.getFragments()) {
            CloudAlbumFragment found = f instanceof CloudAlbumFragment ? (CloudAlbumFragment) f
                    : f.isAdded() ? timeline(f.getChildFragmentManager()) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The names that the server's listing shows in the folder at the path under the main folder. */
    public static List<String> listed(String... path) throws Exception {
        VelneliaClient.DiskUserInfoGetMsgRsp info = TestJobs.send(new QQDiskReqArg.DiskUserInfoGetMsgReq_Arg());
        String key = StringUtil.bytesToString(info.main_dir_key.b());
        List<String> names = new ArrayList<>();
        for (int i = 0; i <= path.length; i++) {
            VelneliaClient.DiskDirFileInfoListMsgRsp list = TestJobs.send(new QQDiskReqArg.DiskDirFileInfoListReq_Arg(key, 100));
            names.clear();
            for (VelneliaClient.DirItem d : list.DirItem_items.get()) {
                names.add(d.dir_name.get());
                key = i < path.length && d.dir_name.get().equals(path[i]) ? StringUtil.bytesToString(d.dir_key.b()) : key;
            }
            for (VelneliaClient.FileItem f : list.FileItem_items.get()) {
                names.add(f.filename.get());
            }
        }
        return names;
    }

    /** Measures and lays out the screen as a frame would. */
    public static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /** The height that the view gets when its screen is laid out at phone size. */
    public static int phoneHeight(android.app.Activity screen, View view) {
        layout(screen.getWindow().getDecorView());
        return view.getHeight();
    }

    /** Lays out and draws the screen as a frame would. */
    public static void draw(View root) {
        layout(root);
        root.draw(new android.graphics.Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)));
    }

    private static String table(Uri uri) {
        return uri.getPathSegments().contains("video") ? "video" : "images";
    }

    @Override
    public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
        return media.query(table(uri), columns, selection, args, null, null, order);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return media.delete(table(uri), selection, args);
    }

    @Override public boolean onCreate() { return true; }
    @Override public String getType(Uri uri) { return null; }
    @Override public Uri insert(Uri uri, ContentValues values) { return null; }
    @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
}
