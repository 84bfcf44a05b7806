/*
 * Wraps an ObneNiaCallback and forwards each of its four callbacks only when the delegate is
 * non-null. A caller can therefore invoke every callback unconditionally even when no real
 * listener was supplied.
 */
package obnenia;

import com.tencent.rmonitor.fd.analysis.data.FdLeakIssueResult;
import com.tencent.rmonitor.fd.dump.FdLeakDumpResult;

public class SafeObneNiaListener implements ObneNiaCallback {

    /**
     * May be null; every callback then does nothing.
     */
    public final ObneNiaCallback delegate;

    public SafeObneNiaListener(ObneNiaCallback delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onStep(int curStep) {
        if (delegate != null) {
            delegate.onStep(curStep);
        }
    }

    @Override
    public void onIssueResult(FdLeakIssueResult result) {
        if (delegate != null) {
            delegate.onIssueResult(result);
        }
    }

    @Override
    public void onDumpResult(int type, FdLeakDumpResult result) {
        if (delegate != null) {
            delegate.onDumpResult(type, result);
        }
    }

    @Override
    public void onFinish() {
        if (delegate != null) {
            delegate.onFinish();
        }
    }
}
