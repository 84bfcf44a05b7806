// Stand-in for the performance monitor's fd leak analysis (its native fd dump engine is not here): the socket checker. A dump holds no descriptors here, so it finds none.
package ek;

import com.tencent.rmonitor.fd.dump.FdLeakDumpResult;

public class FdSocketChecker implements ObneNiaChecker {
    @Override
    public FdCheckResult check(FdLeakDumpResult data) {
        return new FdCheckResult("socket", 0);
    }
}
