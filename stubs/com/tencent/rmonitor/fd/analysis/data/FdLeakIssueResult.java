// Stand-in for the performance monitor's fd leak issue: what one analysis of the dumps found.
package com.tencent.rmonitor.fd.analysis.data;

public class FdLeakIssueResult {
}
