package gk;

import com.tencent.rmonitor.fd.dump.FdLeakDumpResult;

/**
 * Follows an fd leak analysis: each step reached, and each dump taken with its type.
 */
public interface ObneNiaListener {
    void onStep(int curStep);

    void onDumpResult(int type, FdLeakDumpResult result);
}
