/*
 * Carries one note's local-to-cloud sync request. It holds an add argument and a modify argument,
 * either of which may be set, and sends the one the caller asks for over CmdChannel
 * asynchronously. The NoteL2CTask built in the constructor is given this item and is what getTask
 * returns. getCallback returns a default callback that only logs success, failure or partial
 * failure. Callers check hasAddArg or hasModifyArg before the matching sync call.
 */
package note.sync2;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.proto.helper.QQDiskReqArg;
import com.qq.qcloud.utils.LogUtils;

import app.channel.CmdChannel;
import app.l2c.L2CTask;
import app.l2c.NoteL2CTask;
import app.note.callback.CreateNoteProtoCallback;
import app.note.callback.ModifyNoteProtoCallback;
import callback2.CloudCallback;

import java.util.Map;

public class NoteLocalToCloudItem implements NoteSyncItem{

    public QQDiskReqArg.NoteAddReq_Arg addArg;
    public QQDiskReqArg.NoteModifyReq_Arg modifyArg;
    public L2CTask syncCallback;
    public CloudCallback defaultCallback;

    public NoteLocalToCloudItem(VelneliaApplication application,long sync_id){
       syncCallback = new NoteL2CTask(application,sync_id,this);
        defaultCallback = new CloudCallback() {
            @Override
            public void onFail(int i, String s) {
                LogUtils.logDebug("NoteL2CItem", "default CloudCallback fail");
            }

            @Override
            public void onSuccess() {
                LogUtils.logDebug("NoteL2CItem", "default CloudCallback succeed");
            }

            @Override
            public void onPartialFail(Map map) {
                LogUtils.logDebug("NoteL2CItem", "default CloudCallback partial fail");
            }
        };
    }

    public void setAddArg(QQDiskReqArg.NoteAddReq_Arg arg){
        addArg = arg;
    }

    public void setModifyArg(QQDiskReqArg.NoteModifyReq_Arg arg){
        modifyArg = arg;
    }

    public void syncCreate(CreateNoteProtoCallback callback){
        // addArg must be set first, because its toString is read for the log line before anything
        // is sent.
        LogUtils.logDebug("NoteL2CItem","syncCreate, arg:"+addArg.toString());
        // The callback is given the same argument before the asynchronous send begins.
        callback.setRequest(addArg);
        CmdChannel.getInstance().sendArgAsync(addArg,callback);
    }
    public void syncModify(ModifyNoteProtoCallback callback){
        // modifyArg must be set first, for the same reason as in syncCreate.
        LogUtils.logDebug("NoteL2CItem","syncModify, arg:"+modifyArg.toString());
        callback.setRequest(modifyArg);
        CmdChannel.getInstance().sendArgAsync(modifyArg,callback);
    }

    public boolean hasModifyArg(){
        return modifyArg != null;
    }
    public boolean hasAddArg(){
        return addArg != null;
    }

    @Override
    public L2CTask getTask() {
        return syncCallback;
    }

    @Override
    public CloudCallback getCallback() {
        return defaultCallback;
    }
}
