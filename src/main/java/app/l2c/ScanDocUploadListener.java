/*
 * Records the URL of an uploaded scanned-document image in the note's stored comment. A success
 * callback finds the note's extra-info row and decodes its comment into scan document items. It
 * gives the URL to the first item whose scanned or raw local path equals the uploaded file, then
 * writes the re-encoded comment back and mirrors it onto the note node. Listeners are notified
 * once every item has both a raw and a scanned URL; failures change nothing.
 */
package app.l2c;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.provider.FileSystemContract;
import com.qq.qcloud.provider.NodeProviderHelper;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.Schema;

import app.inode.CloudNode;
import app.inode.INodeFactory;
import app.inode.NoteINode;
import app.provider.ContentQueryHelper;
import app.scan2.ScanDocumentConverter;
import app.callback.CallbackRegistry;

import lombok.SneakyThrows;

/**
 * 扫描文档笔记监听类
 * 
 */
public class ScanDocUploadListener implements NoteUploadListener {

    public final VelneliaApplication app;
    public final INodeFactory database;

    public ScanDocUploadListener(VelneliaApplication app) {
        this.app = app;
        this.database = INodeFactory.getInstance(app);
    }

    /**
     * Synchronized so two success callbacks on this listener cannot both read the same comment and
     * overwrite each other's URL.
     */
    @Override
    @SneakyThrows
    public synchronized void onUploadSucceeded(long noteId, String localPath, String picId,
            String picUrl) {
        LogUtils.logDebug("devuser", "OnScanDocNoteImageUploadListenerImpl:onUploadSucceeded,"
                + noteId + "," + localPath + "," + picId + "," + picUrl);
        // This wrapped form is what the items' local path fields are compared against.
        String localFile = Schema.FILE.wrap(localPath);
        StringBuilder where = new StringBuilder();
        where.append("work_note_extra").append(".").append("_id")
                .append(" = ?");
        String[] args = new String[] {
                String.valueOf(noteId)
        };
        Cursor cursor = null;
        try {
            cursor = ContentQueryHelper.query(app.getContentResolver(),
                    FileSystemContract.NoteExtraInfos.contentUri, SCAN_DOC_PROJECTION, where.toString(), args, null);
            // Zero or several rows skip the update; the finally block still closes the cursor,
            // including after the early returns below.
            if (cursor.getCount() == 1) { // 只会有一个笔记
                cursor.moveToNext();
                // Column 1 is comment, per SCAN_DOC_PROJECTION.
                String comment = cursor.getString(1);
                VelneliaClient.ScanDocumentMsgLocal sdm = ScanDocumentConverter.decodeLocal(comment);
                int newLength = sdm.scan_doc_items.i();
                if (newLength > 0) {
                    boolean isFound = false;
                    for (int i = 0; i < newLength; i++) {
                        VelneliaClient.ScanDocumentItemLocal item = sdm.scan_doc_items.d(i);
                        // Within each item the scanned path is checked before the raw path, and an
                        // empty picUrl never matches, so nothing is written for it; the loop stops
                        // at the first match.
                        if (!TextUtils.isEmpty(item.scanned_local_path.b())
                                && item.scanned_local_path.b().equals(localFile)
                                && !TextUtils.isEmpty(picUrl)) {
                            item.scanned_url.d(picUrl);
                            isFound = true;
                            LogUtils.logDebug("devuser",
                                    "OnScanDocNoteImageUploadListenerImpl:onUploadSucceeded,"
                                            + localFile + ","
                                            + item.scanned_url.b());
                            break;
                        } else if (!TextUtils.isEmpty(item.raw_local_path.b())
                                && item.raw_local_path.b().equals(localFile)
                                && !TextUtils.isEmpty(picUrl)) {
                            item.raw_url.d(picUrl);
                            isFound = true;
                            LogUtils.logDebug("devuser",
                                    "OnScanDocNoteImageUploadListenerImpl:onUploadSucceeded,"
                                            + localFile + "," + item.raw_url.b());
                            break;
                        }
                    }
                    if (isFound) {
                        // Skipped when nothing matched, so an unknown path leaves both the row and
                        // the node untouched.
                        String newComment = ScanDocumentConverter.encodeLocal(sdm);
                        ContentValues values = new ContentValues();
                        values.put("comment", newComment);
                        int count = app.getContentResolver().update(
                                FileSystemContract.NoteExtraInfos.contentUri, values, where.toString(), args);
                        // The node is updated only if the row update touched at least one row; the
                        // same encoded comment goes into both.
                        if (count > 0) {
                            CloudNode cn = database.loadById(app.getUin(), noteId);
                            if (cn == null)
                                return;
                            NoteINode ni = database.loadNoteDetail(cn);
                            if (ni == null) {
                                return;
                            }
                            ni.snapshot2();
                            ni.setCommentSet(true);
                            ni.setComment(newComment);
                            new NodeProviderHelper().updateNode(ni);
                            // Example: with two items where the second still has an empty raw_url,
                            // isComplete ends false and no notification is sent until a later
                            // upload fills it.
                            boolean isComplete = true;
                            for (VelneliaClient.ScanDocumentItemLocal item : sdm.scan_doc_items.e()) {
                                if (TextUtils.isEmpty(item.raw_url.b())
                                        || TextUtils.isEmpty(item.scanned_url.b())) {
                                    isComplete = false;
                                }
                            }
                            LogUtils.logDebug("devuser",
                                    "OnScanDocNoteImageUploadListenerImpl:onUploadSucceeded,"
                                            + isComplete);
                            if (isComplete) {
                                CallbackRegistry.getInstance()
                                        .notifyListeners();
                            }
                        }
                    }
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Failures leave the stored comment unchanged.
     */
    @Override
    public void onUploadFailed(long noteId, String localPath, int errCode) {

    }

    /**
     * Order matters: onUploadSucceeded reads the comment from index 1.
     */
    public final static String[] SCAN_DOC_PROJECTION = new String[] {
            "work_note_extra._id",
            "comment",
    };
}
