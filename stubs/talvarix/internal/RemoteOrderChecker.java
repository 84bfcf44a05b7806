// Stand-in for the carrier SDK's remote order check: there is no order server, so every check fails and no SIM counts as ordered.
package talvarix.internal;

public class RemoteOrderChecker {

    /**
     * Answers as a request that got no response: errorCode -10002, subErrCode -20010, not a king
     * card. Such a result is not cached by SimOrderChecker.
     */
    public Event check(SimOrderChecker.OrderParams orderParams) {
        Event event = new Event(-10002, -20010);
        event.isKingCard = false;
        event.fetchTime = System.currentTimeMillis();
        return event;
    }
}
