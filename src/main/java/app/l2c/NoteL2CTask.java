/*
 * Runs one note sync step on an executor thread and blocks until the proto callback fills in the
 * shared result.
 */
package app.l2c;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.utils.LogUtils;

import app.note.callback.CreateNoteProtoCallback;
import app.note.callback.ModifyNoteProtoCallback;

import note.sync2.NoteSyncItem;

public class NoteL2CTask extends L2CTask {

    public NoteSyncItem dispatcher;

    public NoteL2CTask(VelneliaApplication app, long noteId, NoteSyncItem dispatcher) {
        super(app, noteId);
        this.dispatcher = dispatcher;
    }

    @Override
    public L2CResult call() throws Exception {
        LogUtils.logDebug("NoteL2CCallcable", "call");
        // the callback notifies result when done; wait for it here
        L2CResult result = new L2CResult();
        // Create takes precedence over modify; with neither argument no request is sent and the
        // empty result, code 0, is returned and treated as success.
        if (dispatcher.hasAddArg()) {
            synchronized (result) {
                // The request starts while holding result's monitor, so a notify from another
                // thread cannot arrive before wait releases it; an interrupt only logs and returns
                // the result as it stands.
                dispatcher.syncCreate(new CreateNoteProtoCallback(app, id, result));
                try {
                    result.wait();
                } catch (InterruptedException e) {
                    LogUtils.logWarnError("NoteL2CCallcable", e);
                }
            }
        } else if (dispatcher.hasModifyArg()) {
            synchronized (result) {
                dispatcher.syncModify(new ModifyNoteProtoCallback(app, id, result));
                try {
                    result.wait();
                } catch (InterruptedException e) {
                    LogUtils.logWarnError("NoteL2CCallcable", e);
                }
            }
        }
        return result;
    }

}
