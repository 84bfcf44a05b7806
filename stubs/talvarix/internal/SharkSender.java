// Stand-in for the carrier SDK's direct request sender: there is no server, so each request is answered at once with the no-connection code.
package talvarix.internal;

import android.content.Context;
import android.util.SparseArray;

import java.lang.ref.WeakReference;

public final class SharkSender {
    public final Context context;
    public final ReportConfig config;
    public final SharkClient client;
    private final SparseArray<TaskScheduler2> records = new SparseArray<>();

    public SharkSender(Context context, ReportConfig config, SharkClient client) {
        this.context = context;
        this.config = config;
        this.client = client;
    }

    public final WeakReference<SharkRequest> doRequest(int pid, int incrId, int callbackId, long extra, long timeout,
            int traceId, ProtoMessage req, byte[] reqByte, ProtoMessage resp, int flags, ResponseCallback callback,
            SharkListener listener, long costTime, long connId, int pushType) {
        SharkRequest request = new SharkRequest();
        if (callback != null) {
            this.client.postCallback(new Runnable() {
                @Override
                public void run() {
                    callback.onResponse(traceId, TcpChannel.NO_CONNECTION, 0, null);
                }
            });
        }
        return new WeakReference<>(request);
    }

    public final TaskScheduler2 getRecord(int type) {
        synchronized (this.records) {
            TaskScheduler2 record = this.records.get(type);
            this.records.remove(type);
            return record;
        }
    }

    public final void sendTo(long connId, int cmd, ProtoMessage msg, TaskScheduler2 record, boolean flush) {
        synchronized (this.records) {
            this.records.put(cmd, record);
        }
    }

    public final void flush() {
    }
}
