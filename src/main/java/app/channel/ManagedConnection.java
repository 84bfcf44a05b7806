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

    /**
     * Called on the selector thread once per select loop, whether or not the channel had IO; a
     * connection with nothing to do per loop leaves it as is.
     */
    public void onSelectLoop() {
    }

    @Override
    public String toString() {
        return "[" + address + "] ";
    }
}
