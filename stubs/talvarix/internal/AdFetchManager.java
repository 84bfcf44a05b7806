// Stand-in for the carrier SDK's result codes of an upload answer.
package talvarix.internal;

public final class AdFetchManager {
    private AdFetchManager() {
    }

    public interface STATUS {
        int OK = 0;
    }
}
