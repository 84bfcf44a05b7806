package talvarix.internal;

/**
 * Handles the server's config commands for the order state: each one makes the state be checked
 * again, so the new config takes effect.
 */
public final class ConfigMessageHandler extends TimedReportHandler {
    @Override
    public void onReport(int cmdId, long seqNo, long requestTime, CommandPacket commandPacket) {
        EventBus.getInstance().notifyCheck("conch_" + cmdId, false, null);
    }
}
