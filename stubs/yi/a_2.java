// Stand-in for the remote config SDK's dependency set: the storage, network and log parts the client is built with.
package yi;

import com.tencent.rdelivery.dependency.AbsLog;
import com.tencent.rdelivery.dependencyimpl.MmkvStorage;
import com.tencent.rdelivery.dependencyimpl.c_2;

public class a_2 {
    public final c_2 network;
    public final MmkvStorage.a_2 storage;
    public final com.tencent.rdelivery.dependencyimpl.a_2 taskInterface;
    public final AbsLog log;

    public a_2(c_2 network, MmkvStorage.a_2 storage, com.tencent.rdelivery.dependencyimpl.a_2 taskInterface, AbsLog log) {
        this.network = network;
        this.storage = storage;
        this.taskInterface = taskInterface;
        this.log = log;
    }
}
