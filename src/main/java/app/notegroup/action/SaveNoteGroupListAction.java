/*
 * Writes a list of note groups to the local database with syncGroups. If a dispatcher is present,
 * it replies with status 0 and the groups read back from the database.
 */
package app.notegroup.action;

import com.qq.qcloud.note.group.NoteGroupItem;
import com.qq.qcloud.proto.helper.ProtoException;
import com.qq.qcloud.service.PackMap;

import java.util.List;

import app.action.Action;
import app.action.ResultDispatcher;
import app.note.rename.NoteGroupDbHelper;

public final class SaveNoteGroupListAction implements Action {
    @Override
    public void execute(PackMap data) throws ProtoException {
        long uin = (Long) data.get("com.qq.qcloud.extra.UIN");
        List<NoteGroupItem> items = (List<NoteGroupItem>) data.get("com.qq.qcloud.EXTRA_NOTE_GROUP_ITEM_LIST");
        ResultDispatcher callback = (ResultDispatcher) data.get("com.qq.qcloud.extra.CALLBACK");
        boolean synced = NoteGroupDbHelper.syncGroups(uin, items);
        if (callback != null) {
            List<NoteGroupItem> newList = NoteGroupDbHelper.queryGroups(uin);
            PackMap pm = new PackMap();
            pm.put("com.qq.qcloud.extra.UIN", uin);
            // OP_TYPE carries the boolean that syncGroups returned. LOAD_TYPE is false here,
            // whereas the load action's local-first reply sets it to true.
            pm.put("com.qq.qcloud.EXTRA_OP_TYPE", synced);
            pm.put("com.qq.qcloud.EXTRA_LOAD_TYPE", false);
            pm.put("com.qq.qcloud.extra.RESULT", newList);
            callback.callback(0, pm);
        }
    }
}
