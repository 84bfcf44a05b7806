// Stand-in for the performance monitor's fd leak analysis (its native fd dump engine is not here): takes a dump of the given type. With no engine the dump is empty and not successful;
// the listener is told of it as of any dump.
package gk;

import com.tencent.rmonitor.fd.dump.FdLeakDumpResult;

public final class ObneNiaDumps {
    private ObneNiaDumps() {
    }

    public static FdLeakDumpResult dump(int type, ObneNiaListener listener) {
        FdLeakDumpResult result = new FdLeakDumpResult(type);
        if (listener != null) {
            listener.onDumpResult(type, result);
        }
        return result;
    }
}
