/*
 * Creates a note inside a group from a PackMap's name, comment and group key. It then reports the
 * new note's id, modify time and comment to the caller with code 0.
 */
package app.note.action;

import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.PreferenceUtil;

import app.action.Action;
import app.action.ResultDispatcher;
import app.model.NoteEditor;
import app.cache.BasicMetaQuery;

public final class GroupNoteCreateAction implements Action {

    public String noteName;
    public String noteComment;
    public ResultDispatcher callback;
    public int groupKey;

    @Override
    public void execute(final PackMap args) {
        noteComment = (String) args.get("com.qq.qcloud.filesystem.NOTECOMMENT ");
        noteName = (String) args.get("com.qq.qcloud.filesystem.NOTENAME ");
        callback = (ResultDispatcher) args.get("com.qq.qcloud.extra.CALLBACK");

        Integer integerKey = (Integer) args.get("com.qq.qcloud.EXTRA_GROUP_KEY");
        // Both a missing key and -1 resolve to group 1. Any other value, for example 12, is used
        // as given.
        groupKey = (integerKey == null) ? 1 : (integerKey == -1 ? 1 : integerKey);

        // The remembered last group is reset to -1 only when no real group was supplied.
        if (integerKey == null || integerKey == -1) {
            PreferenceUtil.setLastNoteGroupId(-1);
        }
        createNote();
    }

    /**
     * A null result from queryByPath ends the call silently. The callback runs only when both it
     * and the note exist.
     */
    public final void createNote() {
        NoteEditor item = BasicMetaQuery.queryByPath(noteName, noteComment, groupKey);

        if (callback != null && item != null) {
            PackMap result = new PackMap();
            result.put("com.qq.qcloud.filesystem.META_ID ", item.getNote().getId());
            result.put("com.qq.qcloud.filesystem.NOTEMODIFYTIME ", item.getNote().getModifyTime());
            result.put("com.qq.qcloud.filesystem.NOTECOMMENT ", item.getNote().getComment());
            callback.callback(0, result);
        }
    }
}
