/*
 * Reads a file path and file id from the intent extras and asks ThumbnailCache to build video
 * thumbnails for that file.
 */
package intent.action;

import android.content.Intent;

import app.image4.ThumbnailCache;

public class FileRemoveAction implements IntentHandler {
    @Override
    public void handle(Intent intent) {
        String filePath = intent.getStringExtra("com.qq.qcloud.EXTRA_FILE_PATH");
        String phashId = intent.getStringExtra("com.qq.qcloud.EXTRA_FILE_ID");
        ThumbnailCache.createVideoThumbs(filePath, phashId);
    }

}
