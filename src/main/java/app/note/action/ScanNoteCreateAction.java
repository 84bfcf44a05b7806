/*
 * Creates a note from scan data, a name and a type in the PackMap. It reports the note's id,
 * modify time and comment to the callback with code 0.
 */
package app.note.action;

import com.qq.qcloud.proto.helper.ProtoException;
import com.qq.qcloud.service.PackMap;

import java.util.List;

import app.action.Action;
import app.action.ResultDispatcher;
import app.model.NoteEditor;
import app.cache.BasicMetaQuery;

public class ScanNoteCreateAction implements Action {
    @Override
    public void execute(final PackMap args) throws ProtoException {
        List scanNoteData = (List) args.get("com.qq.qcloud.EXTRA_SCAN_NOTE_DATA");
        String noteName = (String) args.get("com.qq.qcloud.filesystem.NOTENAME ");
        // noteType is left boxed and may be null; it goes to queryScanResults as is, with no
        // default applied here.
        Integer noteType = (Integer) args.get("com.qq.qcloud.filesystem.NOTETYPE ");
        ResultDispatcher callback = (ResultDispatcher) args.get("com.qq.qcloud.extra.CALLBACK");
        NoteEditor item = BasicMetaQuery.queryScanResults(noteName, scanNoteData,
                noteType, 30);

        // When queryScanResults returns null, or there is no callback, nothing is reported: no
        // code 1 is sent.
        if (callback != null && item != null) {
            PackMap result = new PackMap();
            result.put("com.qq.qcloud.filesystem.META_ID ", item.getNote().getId());
            result.put("com.qq.qcloud.filesystem.NOTEMODIFYTIME ", item.getNote().getModifyTime());
            result.put("com.qq.qcloud.filesystem.NOTECOMMENT ", item.getNote().getComment());
            callback.callback(0, result);
        }
    }

}
