// Stand-in for the carrier SDK's shark request queue: the shared instance the command handlers make sure exists.
package talvarix.internal;

public final class SharkQueue {
    private static final SharkQueue INSTANCE = new SharkQueue();

    public static SharkQueue getInstance() {
        return INSTANCE;
    }
}
