/*
 * Base handler for command reports; subclasses implement onReport, and onReportSkipped does
 * nothing unless overridden.
 */
package talvarix.internal;

public abstract class TimedReportHandler {
    public abstract void onReport(final int cmdId, final long seqNo, final long requestTime, final CommandPacket commandPacket);

    public void onReportSkipped(final int cmdId, final long seqNo, final long requestTime, final CommandPacket commandPacket) {
    }
}
