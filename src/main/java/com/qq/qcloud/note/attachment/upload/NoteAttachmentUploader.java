package com.qq.qcloud.note.attachment.upload;

import com.qq.qcloud.utils.Schema;

import java.util.ArrayList;
import java.util.List;

/**
 * Uploads a note's attachments, given as file:// addresses, through NoteUploadManager and tells the
 * listener about each file by its local path.
 */
public final class NoteAttachmentUploader {

    public interface UploadListener {
        void onUploadFailed(long id, String filePath, int retCode, String reason);

        void onUploadSucceed(long id, String filePath, String cloudKey, String fileUrl);
    }

    private static final NoteAttachmentUploader INSTANCE = new NoteAttachmentUploader();

    public static NoteAttachmentUploader getInstance() {
        return INSTANCE;
    }

    private NoteAttachmentUploader() {
    }

    public void upload(long noteId, List<String> fileUris, final UploadListener listener) {
        // A null or empty list queues nothing, and the listener is never called.
        if (fileUris == null || fileUris.isEmpty()) {
            return;
        }
        List<String> paths = new ArrayList<String>(fileUris.size());
        // Wrapping an empty path gives just the file scheme prefix, and its length is cut from the
        // front of each file address.
        String prefix = Schema.FILE.wrap("");
        for (String uri : fileUris) {
            paths.add(Schema.parse(uri) == Schema.FILE ? uri.substring(prefix.length()) : uri);
        }
        NoteUploadManager.getInstance().enqueueAll(noteId, paths, new NoteUploadManager.UploadListener() {
            @Override
            public void onUploadSucceeded(long key, String localPath, String fileAttrJson, String uploadResultJson) {
                // With a null listener, the results are dropped.
                if (listener != null) {
                    // The upload's file attribute json is passed on as cloudKey, and its result
                    // json as fileUrl.
                    listener.onUploadSucceed(key, localPath, fileAttrJson, uploadResultJson);
                }
            }

            @Override
            public void onUploadFailed(long key, String localPath, int errorCode, String errorMsg) {
                if (listener != null) {
                    listener.onUploadFailed(key, localPath, errorCode, errorMsg);
                }
            }
        });
    }
}
