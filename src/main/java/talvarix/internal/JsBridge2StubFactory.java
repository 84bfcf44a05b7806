/*
 * Links a JsBridge2 to the IPC layer: createCallback builds a JsBridge2Stub that leads back to the
 * bridge through this factory.
 */
package talvarix.internal;

public final class JsBridge2StubFactory extends IpcCallbackHolder {
    public final JsBridge2 bridge;

    public JsBridge2StubFactory(JsBridge2 jsBridge2) {
        this.bridge = jsBridge2;
    }

    @Override
    public final Object createCallback() {
        return new JsBridge2Stub(this);
    }
}
