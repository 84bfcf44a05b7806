/*
 * Generates image or video thumbnails for a file in the background. The static save methods pack
 * the file path and file id into an Intent with one of two actions and start it through
 * startServiceCompat. On the direct path, dispatchAction later unpacks the Intent and hands the
 * pair to ThumbnailCache. Direct service start is used where the platform allows it; otherwise the
 * Intent goes to the Oreo variant's work queue.
 */
package com.qq.qcloud.service.transfer;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import app.image4.ThumbnailCache;
import com.qq.qcloud.utils.Logger;
import com.qq.qcloud.utils.DeviceUtils;

public class CacheThumbService extends IntentService {
    /**
     * The two actions select the thumbnail kind and the two extras carry the arguments, so the
     * packing and unpacking sides must use these same keys.
     */
    private static final String ACTION_SAVE_IMAGE_THUMB = "com.qq.qcloud.ACTION_SAVE_IMAGE_THUMB";
    private static final String ACTION_SAVE_VIDEO_THUMB = "com.qq.qcloud.ACTION_SAVE_VIDEO_THUMB";
    private static final String EXTRA_FILE_PATH = "com.qq.qcloud.EXTRA_FILE_PATH";
    private static final String EXTRA_FILE_ID = "com.qq.qcloud.EXTRA_FILE_ID";

    /**
     * Takes the id before the path, while ThumbnailCache receives the path first; the named extras
     * keep the two apart.
     */
    public static void saveImageThumb(Context cxt, String fileId, String filePath){
        Intent intent = new Intent().setAction(ACTION_SAVE_IMAGE_THUMB).putExtra(EXTRA_FILE_PATH, filePath).putExtra(EXTRA_FILE_ID, fileId);
        startServiceCompat(cxt, intent);
    }

    public static void saveVideoThumb(Context cxt, String fileId, String filePath){
        Intent intent = new Intent().setAction(ACTION_SAVE_VIDEO_THUMB).putExtra(EXTRA_FILE_PATH, filePath).putExtra(EXTRA_FILE_ID, fileId);
        startServiceCompat(cxt, intent);
    }
    
    private static void startServiceCompat(Context cxt, Intent intent){
        boolean started = false;
        // Direct start is used below API 26 or with a target SDK below 26. A caught
        // IllegalStateException falls through to the queued variant on API 26 and later.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O || DeviceUtils.getTargetSdkVersion() < 26) {
            intent.setClass(cxt, CacheThumbService.class);
            try {
                cxt.startService(intent);
                started = true;
            } catch (IllegalStateException e) {
                Logger.error("CacheThumbService", "startServiceCompat error", e);
            }
        }
        // On devices below API 26 a failed direct start is only logged, and no thumbnail is
        // generated.
        if(!started) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent.setClass(cxt, CacheThumbService4Oreo.class);
                CacheThumbService4Oreo.enqueueWork(cxt, intent);
            }
        }
    }
    
    public CacheThumbService() {
        super("CacheThumbService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        dispatchAction(intent);
    }

    /**
     * Any other action, including null, is ignored.
     */
    static void dispatchAction(Intent intent){
        if (intent == null) {
            return;
        }
        final String action = intent.getAction();
        if(ACTION_SAVE_IMAGE_THUMB.equals(action)){
            saveImageThumbFromIntent(intent);
        }else if(ACTION_SAVE_VIDEO_THUMB.equals(action)){
            saveVideoThumbFromIntent(intent);
        }
    }

    private static void saveImageThumbFromIntent(Intent intent) {
        // A missing extra reaches ThumbnailCache as null, since getStringExtra returns null for
        // absent keys.
        ThumbnailCache.createImageThumbs(intent.getStringExtra(EXTRA_FILE_PATH), intent.getStringExtra(EXTRA_FILE_ID));
    }

    private static void saveVideoThumbFromIntent(Intent intent) {
        ThumbnailCache.createVideoThumbs(intent.getStringExtra(EXTRA_FILE_PATH), intent.getStringExtra(EXTRA_FILE_ID));
    }
}
