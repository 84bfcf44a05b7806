// Stand-in for the carrier SDK's sender through the SDK's service process: there is none, so queued requests are answered with the no-connection code.
package talvarix.internal;

import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;

import java.util.ArrayList;

public final class SharkProcessProxy {
    public final ReportConfig config;
    public final SharkClient client;
    public final IdGenerator idGenerator = new IdGenerator();
    public final Object lock = new Object();
    public final ArrayList<PendingRequest> pendingTasks = new ArrayList<>();
    private final SparseArray<TaskScheduler2> pushes = new SparseArray<>();
    public final Handler workHandler;

    public SharkProcessProxy(ReportConfig config, SharkClient client) {
        this.config = config;
        this.client = client;
        this.workHandler = new Handler(client.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what != 1) {
                    return;
                }
                ArrayList<PendingRequest> taken;
                synchronized (SharkProcessProxy.this.lock) {
                    taken = new ArrayList<>(SharkProcessProxy.this.pendingTasks);
                    SharkProcessProxy.this.pendingTasks.clear();
                }
                for (PendingRequest pending : taken) {
                    if (pending.callback != null) {
                        pending.callback.onResponse(pending.traceId, TcpChannel.NO_CONNECTION, 0, null);
                    }
                }
            }
        };
    }

    public final TaskScheduler2 unregisterPush(int type, int dataType) {
        synchronized (this.pushes) {
            TaskScheduler2 record = this.pushes.get(type);
            this.pushes.remove(type);
            return record;
        }
    }

    public final void registerPush(long connId, int cmd, ProtoMessage msg, int flags, TaskScheduler2 record) {
        synchronized (this.pushes) {
            this.pushes.put(cmd, record);
        }
    }

    public final class PendingRequest {
        public final int id;
        public final int callbackId;
        public final long extra;
        public final long timeout;
        public final int traceId;
        public final ProtoMessage req;
        public final byte[] reqByte;
        public final ProtoMessage resp;
        public final int flags;
        public final ResponseCallback callback;
        public final long costTime;
        public final long connId;
        public int dataType = 0;

        public PendingRequest(int id, int callbackId, long extra, long timeout, int traceId, ProtoMessage req,
                byte[] reqByte, ProtoMessage resp, int flags, ResponseCallback callback, long costTime, long connId) {
            this.id = id;
            this.callbackId = callbackId;
            this.extra = extra;
            this.timeout = timeout;
            this.traceId = traceId;
            this.req = req;
            this.reqByte = reqByte;
            this.resp = resp;
            this.flags = flags;
            this.callback = callback;
            this.costTime = costTime;
            this.connId = connId;
        }
    }
}
