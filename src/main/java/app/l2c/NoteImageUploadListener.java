/*
 * Reacts to upload results for files of an ordinary note. On success it stores the download URL in
 * the note's file row, rewrites the matching source in the note's comment HTML, saves the node and
 * notifies listeners once no file of the note still lacks a URL. For voice notes, content type 7,
 * it also keeps the preference voice_note_upload_wait_space holding at most one waiting local
 * path, set on certain failures and cleared when that same path later succeeds.
 */
package app.l2c;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.provider.FileSystemContract;
import com.qq.qcloud.provider.NodeProviderHelper;
import com.qq.qcloud.utils.PreferenceUtil;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.Schema;

import app.callback.CallbackRegistry;
import app.inode.CloudNode;
import app.inode.INodeFactory;
import app.inode.NoteINode;
import app.note.HtmlNoteUtils;
import app.provider.ContentQueryHelper;

import lombok.SneakyThrows;

/**
 * 普通笔记的上传监听
 * 
 */
public class NoteImageUploadListener implements NoteUploadListener {

    public final VelneliaApplication app;
    public final INodeFactory database;

    public NoteImageUploadListener(VelneliaApplication app) {
        this.app = app;
        this.database = INodeFactory.getInstance(app);
    }

    @Override
    public void onUploadFailed(long uniqueDirId, String localPath, int errCode) {
        CloudNode cn = database.loadById(app.getUin(), uniqueDirId);
        if (cn == null) {
            return;
        }
        NoteINode ni = database.loadNoteDetail(cn);

        if (ni == null) {
            return;
        }
        // 7: voice note
        boolean isVoiceNote = ni.getContentType() == 7;
        if (isVoiceNote) {
            // Only error codes 1053, 22081 and 22121 record the path, and only when none is stored
            // yet, so the first waiting file stays recorded until its own upload succeeds.
            switch (errCode) {
                case 1053:
                case 22081:
                case 22121:
                    String path = PreferenceUtil.getStringByKey(
                            "voice_note_upload_wait_space", null);
                    if (!TextUtils.isEmpty(localPath) && TextUtils.isEmpty(path)) {
                        PreferenceUtil.setUserString("voice_note_upload_wait_space",
                                localPath);
                    }
                    break;
            }
        }
    }

    @Override
    public void onUploadSucceeded(long uniqueDirId, String localPath, String remotePath,
            String http) {
        LogUtils.logDebug("OnNoteImageDownloadListenerImpl", "onUploadSucceeded, id: " + uniqueDirId
                + ", http: " + http + ", file: " + localPath);
        String fileUrl = Schema.FILE.wrap(localPath);
        ContentValues contentValue = new ContentValues();
        contentValue.put("http_url", http);
        // The row update runs before the node is loaded, so the URL is stored even when the node
        // or its detail is missing and the method returns early.
        app.getContentResolver().update(FileSystemContract.NoteHttpFiles.contentUri, contentValue,
                "note_id = ? AND file_url = ?",
                new String[] {
                        String.valueOf(uniqueDirId), fileUrl
                });
        CloudNode cn = database.loadById(app.getUin(), uniqueDirId);
        if (cn == null)
            return;
        NoteINode ni = database.loadNoteDetail(cn);
        if (ni == null) {
            return;
        }
        boolean isVoiceNote = ni.getContentType() == 7;
        if (isVoiceNote) {
            String path = PreferenceUtil.getStringByKey(
                    "voice_note_upload_wait_space", null);
            // Clears the stored path only when it equals this upload's path; a success for another
            // file leaves it in place.
            if (!TextUtils.isEmpty(localPath) && TextUtils.equals(localPath, path)) {
                PreferenceUtil.setUserString("voice_note_upload_wait_space", null);
            }
        }
        ni.snapshot2();
        // The wrapped local URL is the text to find in the comment and the http URL its
        // replacement; speech and image sources go through different replace helpers.
        String fileSrc = buildFileUrl(isVoiceNote, ni.getComment(), fileUrl, http);
        if (isVoiceNote)
            ni.setCommentRequired(true);
        else
            ni.setCommentSet(true);
        ni.setComment(fileSrc);
        new NodeProviderHelper().updateNode(ni);
        // notify only when every file of the note has been uploaded
        if (!hasPendingUploads(ni.getId())) {
            CallbackRegistry.getInstance().notifyListeners();
        }

    }

    @SneakyThrows
    public final boolean hasPendingUploads(long noteId) {
        Cursor cursor = ContentQueryHelper.query(app.getContentResolver(),
                FileSystemContract.NoteHttpFiles.contentUri, new String[] {
                    "file_url"
                }, "note_id = ? AND http_url IS NULL",
                new String[] {
                    String.valueOf(noteId)
                }, null);
        boolean hasNext = cursor.moveToNext();
        cursor.close();
        return hasNext;
    }

    public final String buildFileUrl(boolean isSpeech, String comment, String key, String fileUrl) {
        String ret;
        if (isSpeech) {
            ret = HtmlNoteUtils.updateSpeechFileSrc(comment, key, fileUrl);
        } else {
            ret = HtmlNoteUtils.replaceImageSrc(comment, key, fileUrl);
        }
        return ret;
    }

}
