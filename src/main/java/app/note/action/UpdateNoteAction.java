/*
 * Renames a note and changes its comment, using the META_ID, name and comment passed in a PackMap.
 * It reports code 1 when the note cannot be found, and code 0 with the new modify time after the
 * update.
 */
package app.note.action;

import com.qq.qcloud.service.PackMap;

import app.action.Action;
import app.action.ResultDispatcher;
import app.model.NoteEditor;
import app.cache.BasicMetaQuery;

public class UpdateNoteAction implements Action {

    public final String logTag = "NoteUpdateAction";
    public long metaId;
    public String noteName;
    public String noteComment;
    public ResultDispatcher callback;

    @Override
    public void execute(final PackMap args) {
        // The Long is unboxed into a long field, so a missing META_ID throws here, before any
        // callback can run.
        metaId = (Long) args.get("com.qq.qcloud.filesystem.META_ID ");
        noteComment = (String) args.get("com.qq.qcloud.filesystem.NOTECOMMENT ");
        noteName = (String) args.get("com.qq.qcloud.filesystem.NOTENAME ");
        callback = (ResultDispatcher) args.get("com.qq.qcloud.extra.CALLBACK");
        updateNote();
    }

    public final void updateNote() {
        // An id of 0 or below does nothing and calls no callback, unlike a missing note, which
        // gets code 1.
        if (metaId > 0) {
            NoteEditor item = BasicMetaQuery.queryByIdList(metaId);
            PackMap args = new PackMap();
            if (item == null) {
                if (callback != null) {
                    callback.callback(1, args);
                }
                return;
            }
            // The update runs before the modify time is read, so the time sent back is the one
            // after the edit.
            item.updateNote(noteName, noteComment);

            if (callback != null) {
                args.put("com.qq.qcloud.filesystem.NOTEMODIFYTIME ", item.getNote().getModifyTime());
                callback.callback(0, args);
            }
        }
    }
}
