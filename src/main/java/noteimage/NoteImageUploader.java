/*
 * Uploads a note's local image files. onLoaded converts each file path to a file-schema URI and
 * hands the list to the shared NoteAttachmentUploader. It then logs each per-file success or
 * failure and relays it to the listener passed in.
 */
package noteimage;

import com.qq.qcloud.note.attachment.upload.NoteAttachmentUploader;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.Schema;

import app.l2c.NoteListCallback;
import app.l2c.NoteUploadListener;

import java.util.ArrayList;
import java.util.List;

public class NoteImageUploader implements NoteListCallback {
    @Override
    public void onLoaded(long noteId, List<String> filepaths, final NoteUploadListener listener) {
        // The caller's listener may be null, in which case results are only logged.
        NoteAttachmentUploader.UploadListener uploadListener = new NoteAttachmentUploader.UploadListener() {
            @Override
            public void onUploadFailed(long id, String filePath, int retCode, String reason) {
                LogUtils.logWarn("NoteImageL2CImpl:", "onUploadFailed, " + id + ", " + filePath + ", " + retCode);
                if (listener != null) {
                    listener.onUploadFailed(id, filePath, retCode);
                }

            }

            @Override
            public void onUploadSucceed(long id, String filePath, String cloudKey, String fileUrl) {
                LogUtils.logInfo("NoteImageL2CImpl:", "onUploadSucceed, " + id + ", " + filePath + ", " + cloudKey + ", " + fileUrl);
                if (listener != null) {
                    listener.onUploadSucceeded(id, filePath, cloudKey, fileUrl);
                }
            }
        };

        List<String> cloudKeys = new ArrayList<>();
        // The order of filepaths is kept. An empty list still reaches upload, with no keys.
        for (String filepath : filepaths) {
            cloudKeys.add(Schema.FILE.toUri(filepath));
        }
        LogUtils.logDebug("NoteImageL2CImpl:", "uploadNoteFile, files size=" + cloudKeys.size());
        NoteAttachmentUploader.getInstance().upload(noteId, cloudKeys, uploadListener);
    }
}
