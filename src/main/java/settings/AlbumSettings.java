/*
 * Stores one switch, whether group albums show as thumbnails, in a private preferences file of the
 * application; each read and write gets the preferences again through the application instance, so
 * nothing is cached here.
 */
package settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.qq.qcloud.VelneliaApplication;

/**
 * How the group albums are shown: as thumbnails (the default) or as a list. Kept across runs.
 */
public class AlbumSettings {

    private static final String PREFS_NAME = "album_settings";
    private static final String KEY_THUMBNAIL_MODE = "group_album_thumbnail_mode";

    private static final AlbumSettings instance = new AlbumSettings();

    public static AlbumSettings getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        return VelneliaApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public boolean isThumbnailMode() {
        // With no value saved yet this returns true, so thumbnails stay the default until the user
        // picks the list.
        return prefs().getBoolean(KEY_THUMBNAIL_MODE, true);
    }

    public void setThumbnailMode(boolean thumbnailMode) {
        prefs().edit().putBoolean(KEY_THUMBNAIL_MODE, thumbnailMode).apply();
    }
}
