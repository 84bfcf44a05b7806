package app.channel;

/**
 * A connection that is also registered with the SelectorProxy and must leave it when it closes.
 */
public abstract class ManagedConnection extends Connection {
    @Override
    public void disconnect(int i) {
        // The base class closes first, and only then is the channel removed from the selector.
        super.disconnect(i);
        SelectorProxy.getInstance().removeChannel(this);
    }

    @Override
    public String toString() {
        return "[" + address + "] ";
    }
}
