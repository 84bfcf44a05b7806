// Stand-in for the performance monitor's fd leak issue: what one analysis of the dumps found.
package com.tencent.rmonitor.fd.analysis.data;

import com.tencent.rmonitor.fd.dump.FdLeakDumpResult;

import java.util.ArrayList;
import java.util.List;

import ek.FdCheckResult;

/** l: the dumps analysed; d: adds what one checker found. */
public class FdLeakIssueResult {
    public final int dumpType;
    public final int reachedThreshold;
    public List<FdLeakDumpResult> dumps = new ArrayList<>();
    public final List<FdCheckResult> checkResults = new ArrayList<>();

    public FdLeakIssueResult() {
        this(0, 0);
    }

    public FdLeakIssueResult(int dumpType, int reachedThreshold) {
        this.dumpType = dumpType;
        this.reachedThreshold = reachedThreshold;
    }

    public void l(List<FdLeakDumpResult> dumps) {
        this.dumps = dumps;
    }

    public void d(FdCheckResult result) {
        if (result != null) {
            checkResults.add(result);
        }
    }
}
