/*
 * Decodes a log-upload request from push data and passes it, with the account uin, to the single
 * registered LogUploadListener. A request arrives either as a tagged STMsg routed here by
 * WnsPushHandler, with the payload in msg.Data, or as a whole downstream, with the payload in
 * BusiBuff. The downstream path also calls SessionController.heartBeat for the stream's uin before
 * notifying.
 */
package push2;

import com.tencent.wns.jce.PUSHAPI.STMsg;
import com.tencent.wns.jce.QMF_LOG.WnsCmdLogUploadReq;
import com.tencent.wns.jce.CYTARO.QmfDownstream;

import codec.JceDecoder;
import log.Log2;
import serverselect.SessionController;

public class LogUploadHandler implements PushHandler, TaggedPushListener{

    public static final String TAG = LogUploadHandler.class.getName();

    public static LogUploadHandler instance = new LogUploadHandler();

    public LogUploadListener listener;

    public static LogUploadHandler getInstance(){
        return instance;
    }

    @Override
    public boolean onTaggedMessage(STMsg msg, Long uin) {
        Log2.v(TAG, "handleSTMsg upload log.");
        if(msg == null){
            return false;
        }
        WnsCmdLogUploadReq logUpload = JceDecoder.decode(WnsCmdLogUploadReq.class, msg.Data);
        if(logUpload == null){
            Log2.w(TAG, "WnsCmdLogUploadReq == null");
            return false;
        }
        if(listener!=null){
            listener.notifyListener(uin, logUpload);
        }
        return true;
    }

    @Override
    public void dispatch(QmfDownstream stream, PushCallback callback) {

    }

    @Override
    public boolean handlePush2(QmfDownstream stream) {
        if(stream == null){
            return false;
        }
        WnsCmdLogUploadReq logUpload = JceDecoder.decode(WnsCmdLogUploadReq.class, stream.BusiBuff);
        if(logUpload == null){
            Log2.w(TAG, "WnsCmdLogUploadReq == null");
            return false;
        }
        SessionController.getInstance().heartBeat(stream.Uin);
        if(listener!=null){
            listener.notifyListener(stream.Uin, logUpload);
        }
        return true;
    }

    public void setListener(LogUploadListener listener) {
        this.listener = listener;
    }
}
