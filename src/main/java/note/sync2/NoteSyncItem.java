package note.sync2;

import app.l2c.L2CRequest;

import app.note.callback.CreateNoteProtoCallback;
import app.note.callback.ModifyNoteProtoCallback;

/**
 * One note's pending create or modify for the cloud; callers check the matching has-method before
 * each sync call.
 */
public interface NoteSyncItem extends L2CRequest {
    boolean hasModifyArg();
    void syncModify(ModifyNoteProtoCallback callback);
    boolean hasAddArg();
    void syncCreate(CreateNoteProtoCallback callback);
}
