/*
 * Reads album rows for an account from the photo-groups content provider and turns them into
 * PhotoGroup objects. Every full-album query asks for albumColumns, and buildAlbum then maps each
 * cursor row by position, so the two must stay in step. The list, id and key lookups all share
 * that path, while getAlbumIdByKey and hasAlbumName request only _id. Each method closes its
 * cursor before returning, and getInstance hands out one shared instance.
 */
package app.cache;

import android.database.Cursor;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.provider.FileSystemContract;

import app.model.PhotoGroup;
import app.provider.ContentQueryHelper;

import java.util.ArrayList;
import java.util.List;

public class AlbumDao {
    /**
     * Created lazily by getInstance; once set, later calls reuse it whatever application they
     * pass.
     */
    public static AlbumDao instance;
    public VelneliaApplication application;

    /**
     * Projection order is the contract with buildAlbum's positional reads, so a new column belongs
     * at the end here and must be read at the same position there.
     */
    public final static String[] albumColumns = {
            "uin",
            "cloud_key",
            "name",
            "create_time",
            "version",
            "valid",
            "cover_cloud_key",
            "top_time",
            "modify_time",
            "pic_count",
            "video_count",
    };

    public AlbumDao(VelneliaApplication application) {
        this.application = application;
    }

    /**
     * Synchronized so two threads racing on the first call cannot create two instances; the first
     * caller's application is the one kept.
     */
    public static synchronized AlbumDao getInstance(VelneliaApplication application) {
        if (instance == null) {
            instance = new AlbumDao(application);
        }
        return instance;
    }

    /**
     * Reads by position, not name, so the order must match albumColumns. Column 0 "uin" is
     * skipped, and slot 10 "video_count" goes into status; reordering either side
     * shifts every field.
     */
    public static PhotoGroup buildAlbum(VelneliaApplication app, Cursor ret) {
        PhotoGroup g = new PhotoGroup(app);

        int i = 0;
        i++; // uin
        g.cloudKey = (int) ret.getLong(i++);
        g.name = ret.getString(i++);
        g.createTime = ret.getLong(i++);
        i++; // version
        i++; // valid
        g.coverCloudKey = ret.getString(i++);
        g.lastSyncTime = ret.getLong(i++);
        g.updateTime = ret.getLong(i++);
        g.photoCount = ret.getInt(i++);

        g.status = ret.getInt(i++);
        return g;
    }

    /**
     * Collects every album row whose uin matches, in the provider's default order; an account with
     * no albums gives an empty list, not null.
     */
    public List<PhotoGroup> listAlbums(long uin) {
        List<PhotoGroup> ret = new ArrayList<>();

        Cursor cursor = ContentQueryHelper.query(application.getContentResolver(),
                FileSystemContract.PhotoGroups.photoGroupsUri, albumColumns,
                "uin = ?",
                new String[]{String.valueOf(uin)}, null);

        while (cursor.moveToNext()) {
            ret.add(buildAlbum(application, cursor));
        }

        cursor.close();

        return ret;
    }

    /**
     * Looks up by the provider's _id; only the first matching row is built, and no row gives null.
     */
    public PhotoGroup getAlbumById(long id) {
        Cursor cursor = ContentQueryHelper.query(application.getContentResolver(),
                FileSystemContract.PhotoGroups.photoGroupsUri, albumColumns,
                "_id = ?",
                new String[]{String.valueOf(id)}, null);
        PhotoGroup g = null;

        if (cursor.moveToNext()) {
            g = buildAlbum(application, cursor);
        }

        cursor.close();
        return g;
    }

    /**
     * Matches uin and cloud_key together, so the same key under another account is not found; no
     * match returns null.
     */
    public PhotoGroup getAlbumByKey(long uin, int key) {
        Cursor cursor = ContentQueryHelper.query(application.getContentResolver(),
                FileSystemContract.PhotoGroups.photoGroupsUri, albumColumns,
                "uin = ? AND cloud_key = ?",
                new String[]{String.valueOf(uin), String.valueOf(key)}, null);
        PhotoGroup g = null;

        if (cursor.moveToNext()) {
            g = buildAlbum(application, cursor);
        }

        cursor.close();
        return g;
    }

    /**
     * Returns the _id of the first matching row, or 0 when the query gives no cursor or no row, so
     * callers read 0 as not found.
     */
    public long getAlbumIdByKey(long uin, long cloudkey) {
        Cursor cursor = ContentQueryHelper.query(application.getContentResolver(),
                FileSystemContract.PhotoGroups.photoGroupsUri, new String[]{
                        "_id",
                },
                "uin = ? AND cloud_key = ?",
                new String[]{String.valueOf(uin), String.valueOf(cloudkey)}, null);
        if (cursor == null) {
            return 0L;
        }

        long id = 0L;

        if (cursor.moveToNext()) {
            id = cursor.getLong(0);
        }

        cursor.close();

        return id;
    }

    /**
     * NOCASE collation makes the name match case-insensitive for ASCII letters, so checking "Trip"
     * finds an existing "trip"; only existence is reported, not how many rows match.
     */
    public boolean hasAlbumName(long uin, String name) {
        Cursor cursor = ContentQueryHelper.query(application.getContentResolver(),
                FileSystemContract.PhotoGroups.photoGroupsUri,
                new String[]{"_id"},
                "uin = ? AND name = ? COLLATE NOCASE",
                new String[]{String.valueOf(uin), name}, null);

        boolean hasNext = cursor.moveToNext();

        cursor.close();
        return hasNext;
    }


}
