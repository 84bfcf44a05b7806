/*
 * Looks up one note group by account number and group key in the local database and returns it
 * synchronously with status 0, echoing the account number and key beside the result.
 */
package app.notegroup.action;

import com.qq.qcloud.note.group.NoteGroupItem;
import com.qq.qcloud.proto.helper.ProtoException;
import com.qq.qcloud.service.PackMap;

import app.action.Action;
import app.action.ResultDispatcher;
import app.note.rename.NoteGroupDbHelper;

public final class GetNoteGroupAction implements Action {
    @Override
    public void execute(PackMap data) throws ProtoException {
        long uin = (Long) data.get("com.qq.qcloud.extra.UIN");
        int groupKey = (Integer) data.get("com.qq.qcloud.EXTRA_GROUP_KEY");
        ResultDispatcher callback = (ResultDispatcher) data.get("com.qq.qcloud.extra.CALLBACK");
        // Without a dispatcher there is no one to receive the result, so the database is not read.
        if (callback == null) {
            return;
        }
        NoteGroupItem item = NoteGroupDbHelper.queryGroup(uin, groupKey);
        PackMap pm = new PackMap();
        pm.put("com.qq.qcloud.extra.UIN", uin);
        pm.put("com.qq.qcloud.EXTRA_GROUP_KEY", groupKey);
        pm.put("com.qq.qcloud.extra.RESULT", item);
        callback.callback(0, pm);
    }
}
