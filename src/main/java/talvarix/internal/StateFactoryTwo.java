/*
 * IPC callback holder that keeps an EventBus and returns a new OrderCallback from each
 * createCallback call.
 */
package talvarix.internal;

public final class StateFactoryTwo extends IpcCallbackHolder {
    public final EventBus eventBus;

    public StateFactoryTwo(EventBus eb) {
        eventBus = eb;
    }

    @Override
    public final Object createCallback() {
        return new OrderCallback();
    }
}
