package pelmelix.common.gourd.vine;

/**
 * The host's source of device identifiers.
 */
public interface ITuringSdk {
    String getOpenIdTicket();

    String getOAID();
}
