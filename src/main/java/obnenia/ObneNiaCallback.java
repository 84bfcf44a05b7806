/*
 * Adds result and completion callbacks to ObneNiaListener; ObneNiaAnalyzer calls onIssueResult and
 * then onFinish.
 */
package obnenia;

import com.tencent.rmonitor.fd.analysis.data.FdLeakIssueResult;

import gk.ObneNiaListener;

public interface ObneNiaCallback extends ObneNiaListener {
    void onIssueResult(FdLeakIssueResult result);

    void onFinish();
}
