/*
 * Creates a note from the name, comment, type, subtype and group key carried in a PackMap and
 * reports the new note's id, modify time and comment through the ResultDispatcher. execute copies
 * the arguments into fields and settles the defaults. createNote then reads only those fields, so
 * execute must run first.
 */
package app.note.action;

import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.PreferenceUtil;
import com.qq.qcloud.utils.LogUtils;

import app.action.Action;
import app.action.ResultDispatcher;
import app.model.NoteEditor;
import app.cache.BasicMetaQuery;
import app.thread.ThreadUtil2;

public class CreateNoteAction implements Action {

    public final String logTag = "NoteRichTextCreateAction";

    public String noteName;
    public String noteComment;
    public ResultDispatcher callback;
    public int noteType;
    public int noteSubType;
    public int groupKey;

    @Override
    public void execute(final PackMap args) {
        LogUtils.logError("NoteRichTextCreateAction", "Main thread:" + ThreadUtil2.isMainThread());
        // The lookup keys end with a space, so callers must put values under exactly these strings
        // or the reads return null.
        noteComment = (String) args.get("com.qq.qcloud.filesystem.NOTECOMMENT ");
        noteName = (String) args.get("com.qq.qcloud.filesystem.NOTENAME ");

        callback = (ResultDispatcher) args.get("com.qq.qcloud.extra.CALLBACK");

        try {
            callback = (ResultDispatcher) args.get("com.qq.qcloud.extra.CALLBACK");
        } catch (Exception e) {
        }


        Integer type = (Integer) args.get("com.qq.qcloud.filesystem.NOTETYPE ");
        // A missing type falls back to 2 and a missing subtype to 0, so a bare name/comment
        // request still builds a note.
        noteType = (type == null) ? 2 : type;


        type = (Integer) args.get("com.qq.qcloud.filesystem.NOTESUBTYPE ");
        noteSubType = (type == null) ? 0 : type;

        // 未指定分组时，子类型为1的笔记放入分组20，其余放入分组1
        Integer integerKey = (Integer) args.get("com.qq.qcloud.EXTRA_GROUP_KEY");
        // Beyond the existing rule, an explicit -1 also maps to group 1. For example, null with
        // subtype 1 gives 20, -1 gives 1, and 7 stays 7.
        groupKey = (integerKey == null) ? (noteSubType == 1 ? 20 : 1)
                : (integerKey == -1 ? 1 : integerKey);
        // Only the no-group cases (null or -1) reset the remembered last group to -1. A real group
        // key leaves that preference untouched.
        if (integerKey == null || integerKey == -1) {
            PreferenceUtil.setLastNoteGroupId(-1);
        }

        createNote();
    }

    /**
     * If the query returns null, no callback is made at all, not even a failure code. Success is
     * reported as code 0.
     */
    public final void createNote() {
        NoteEditor item = BasicMetaQuery.queryList(noteName, noteComment, noteType, noteSubType,
                groupKey);


        if (callback != null && item != null) {
            PackMap result = new PackMap();
            result.put("com.qq.qcloud.filesystem.META_ID ", item.getNote().getId());
            result.put("com.qq.qcloud.filesystem.NOTEMODIFYTIME ", item.getNote().getModifyTime());
            result.put("com.qq.qcloud.filesystem.NOTECOMMENT ", item.getNote().getComment());
            callback.callback(0, result);
        }
    }
}
