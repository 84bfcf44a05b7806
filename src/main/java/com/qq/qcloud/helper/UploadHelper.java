/*
 * Keeps one AppContext for the process: the first getInstance call fixes it, and later arguments
 * are ignored. reloadSettings reads the account's option and passes the Wi-Fi-only flag to the
 * album backup facade when the player instance exists.
 */
package com.qq.qcloud.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.qq.qcloud.AppContext;
import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;

import album.backup.AlbumBackupFacade;
import album.backup.AlbumBackupPluginContext;

/**
 * Applies the account's upload settings to the current app's album backup: with the auto-upload
 * network option 4 photos go up on the mobile network too, otherwise on Wi-Fi only.
 */
public final class UploadHelper {

    private static UploadHelper instance;

    private final AppContext appContext;

    private UploadHelper(AppContext appContext) {
        this.appContext = appContext;
    }

    /**
     * Synchronized so that two first calls cannot create two instances.
     */
    public static synchronized UploadHelper getInstance(AppContext appContext) {
        if (instance == null) {
            instance = new UploadHelper(appContext);
        }
        return instance;
    }

    public void reloadSettings() {
        SharedPreferences prefs = appContext.getContext().getSharedPreferences("qqdisk.pref.main", Context.MODE_PRIVATE);
        // The uin comes before the option's resource key, so each account keeps its own choice.
        String key = appContext.getUin()
                + appContext.getContext().getResources().getString(R.string.pref_pic_auto_upload_network_option_key);
        // A missing value reads as "1", so Wi-Fi only is the default.
        boolean mobile = "4".equals(prefs.getString(key, "1"));
        AlbumBackupPluginContext context = VelneliaApplication.getInstance().getPlayerInstance();
        // Without a backup context or facade nothing is applied; a later call is needed.
        AlbumBackupFacade facade = context != null ? context.getFacade() : null;
        if (facade != null) {
            facade.setBackupOnWifi(!mobile);
        }
    }
}
