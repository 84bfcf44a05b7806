// Stand-in for the performance monitor's fd leak analysis (its native fd dump engine is not here): looks at one kind of descriptor in a dump.
package ek;

import com.tencent.rmonitor.fd.dump.FdLeakDumpResult;

public interface ObneNiaChecker {
    FdCheckResult check(FdLeakDumpResult data);
}
