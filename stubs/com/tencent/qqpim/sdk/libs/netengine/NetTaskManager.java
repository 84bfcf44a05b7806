// Stand-in for the contacts sync SDK's network engine: there is no socket engine, so no task starts and nothing is sent.
package com.tencent.qqpim.sdk.libs.netengine;

import com.tencent.qqpim.sdk.accesslayer.netadapter.NetTaskDesc;
import com.tencent.qqpim.sdk.libs.netengine.task.ByteSendTask;
import com.tencent.qqpim.sdk.libs.task.NetTaskTicket;
import com.tencent.qqpim.sdk.libs.task.TaskTicket;

public class NetTaskManager {

    public TaskTicket startTask(NetTaskListener listener, NetTaskDesc desc) {
        return null;
    }

    public NetTaskTicket submit(NetTaskListener listener, NetTaskDesc desc) {
        return null;
    }

    public TaskTicket sendTask(TaskTicket ticket, ByteSendTask task) {
        return null;
    }

    public TaskTicket send(TaskTicket ticket, ByteSendTask task) {
        return null;
    }

    public void stopTask(TaskTicket ticket) {
    }

    public void cancel(TaskTicket ticket) {
    }

    public long getDownloadSize(TaskTicket ticket) {
        return 0;
    }

    public long getUploadSize(TaskTicket ticket) {
        return 0;
    }
}
