/*
 * Applies a single note group change to the local database only: an op flag of true deletes the
 * group and false saves it. It then replies with status 0, echoing the account number, the item
 * and the flag.
 */
package app.notegroup.action;

import com.qq.qcloud.note.group.NoteGroupItem;
import com.qq.qcloud.proto.helper.ProtoException;
import com.qq.qcloud.service.PackMap;

import app.action.Action;
import app.action.ResultDispatcher;
import app.note.rename.NoteGroupDbHelper;

public final class SetNoteGroupFlagAction implements Action {
    @Override
    public void execute(PackMap data) throws ProtoException {
        long uin = (Long) data.get("com.qq.qcloud.extra.UIN");
        NoteGroupItem noteGroupItem = (NoteGroupItem) data.get("com.qq.qcloud.EXTRA_NOTE_GROUP_ITEM");
        boolean op = (Boolean) data.get("com.qq.qcloud.EXTRA_OP_TYPE");
        ResultDispatcher callback = (ResultDispatcher) data.get("com.qq.qcloud.extra.CALLBACK");

        if (op) {
            NoteGroupDbHelper.deleteGroup(uin, noteGroupItem);
        } else {
            NoteGroupDbHelper.saveGroup(uin, noteGroupItem);
        }

        PackMap pm = new PackMap();
        pm.put("com.qq.qcloud.extra.UIN", uin);
        pm.put("com.qq.qcloud.EXTRA_NOTE_GROUP_ITEM", noteGroupItem);
        pm.put("com.qq.qcloud.EXTRA_OP_TYPE", op);
        // A dispatcher is required: callback is dereferenced here, after the database change has
        // already been made.
        callback.callback(0, pm);
    }
}
