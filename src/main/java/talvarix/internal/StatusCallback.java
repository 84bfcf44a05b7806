/*
 * Single-method callback through which an integer status is reported.
 */
package talvarix.internal;

public interface StatusCallback {
    void onStatus(int status);
}
