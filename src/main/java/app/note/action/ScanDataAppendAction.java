/*
 * Appends scan data to an existing note, found by the META_ID in the PackMap. It reports code 1
 * when the note is not found and code 0, with the new modify time, after the append.
 */
package app.note.action;

import com.qq.qcloud.proto.helper.ProtoException;
import com.qq.qcloud.service.PackMap;

import java.util.List;

import app.action.Action;
import app.action.ResultDispatcher;
import app.model.NoteEditor;
import app.cache.BasicMetaQuery;

public class ScanDataAppendAction implements Action {

    @Override
    public void execute(final PackMap args) throws ProtoException {
        List scanNoteData = (List) args.get("com.qq.qcloud.EXTRA_SCAN_NOTE_DATA");

        NoteEditor item = BasicMetaQuery.queryByIdList((Long) args.get("com.qq.qcloud.filesystem.META_ID "));

        ResultDispatcher callback = (ResultDispatcher) args.get("com.qq.qcloud.extra.CALLBACK");

        PackMap result = new PackMap();
        // For a missing note the callback gets code 1 with an empty PackMap, and the scan data is
        // not used.
        if (item == null) {
            if (callback != null) {
                callback.callback(1, result);
            }
            return;
        }
        // The append runs before the modify time is read, so the time reported afterwards reflects
        // this change.
        item.createScanNote(scanNoteData);

        if (callback != null) {
            result.put("com.qq.qcloud.filesystem.NOTEMODIFYTIME ", item.getNote().getModifyTime());
            callback.callback(0, result);
        }
    }

}
