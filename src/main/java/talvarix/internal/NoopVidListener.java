/*
 * Vid callback that keeps an SdkCore reference and discards each code and vid.
 */
package talvarix.internal;

public final class NoopVidListener implements VidCallback {
    public final SdkCore sdk;

    public NoopVidListener(SdkCore sdk) {
        this.sdk = sdk;
    }

    @Override
    public final void onResult(int code, String vid) {
    }
}
