// Stand-in for the splash ad SDK's load report: the position it was loaded for, the outcome and its error code.
package uc;

public class ReportRequest {
    /** The position and start mode of the load. */
    public static class PosInfo {
        public String posId;
        public boolean hotStart;
    }

    /** The measured value of the step (a cost in ms, or 0) and its sub code. */
    public static class StatResult {
        public long value;
        public int subCode;
    }

    public final PosInfo posInfo = new PosInfo();
    public final StatResult statResult = new StatResult();
    public int errorCode;
}
