// Stand-in for the carrier SDK's session holder: the session of a retry sender is the sender itself.
package talvarix.internal;

public final class SessionHolder {
    private SessionHolder() {
    }

    public static BundleRetrySender getSession(BundleRetrySender sender, boolean create) {
        return sender;
    }
}
