package com.qq.qcloud.meta.note.image;

import android.content.Context;

/**
 * Hears that an image of a note was downloaded to a local file.
 */
public interface OnNoteImageDownloadListener {

    void onImageDownloaded(long noteId, String httpUri, String localPath);

    /**
     * The listener the note screens use: the download manager's cache already keeps the file
     * under its url, so later views find it there and nothing more is recorded.
     */
    class DefaultListener implements OnNoteImageDownloadListener {
        private final Context mContext;

        public DefaultListener(Context context) {
            mContext = context.getApplicationContext();
        }

        @Override
        public void onImageDownloaded(long noteId, String httpUri, String localPath) {
        }
    }
}
