// Stand-in for the carrier SDK's conch command helpers: the argument count check and the handling result sent back for a command.
package talvarix.internal;

public final class ReportUtil2 {
    private ReportUtil2() {
    }

    public static boolean hasEnoughItems(ReportSnapshot snapshot, int count) {
        return snapshot != null && snapshot.items != null && snapshot.items.size() >= count;
    }

    /** Reports the command as handled (1) or refused for bad arguments (2). */
    public static void reportSample(long pushId, long pushSeq, CommandPacket packet, int result) {
        ServiceLocator.get(ProcessService.class).reportResult(pushId, pushSeq, packet.cmdId, 1, result, 0);
    }
}
