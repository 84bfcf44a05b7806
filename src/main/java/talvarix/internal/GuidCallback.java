package talvarix.internal;

/**
 * Receives the device guid the SDK's server assigned.
 */
public interface GuidCallback {
    void onGuid(String guid);
}
