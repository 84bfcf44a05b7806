/*
 * Status callback that keeps an SdkCore reference and ignores every reported code.
 */
package talvarix.internal;

public final class EmptyGuidListener implements StatusCallback {
    public final SdkCore sdk;

    public EmptyGuidListener(SdkCore sdk) {
        this.sdk = sdk;
    }

    @Override
    public final void onStatus(int code) {
    }
}
