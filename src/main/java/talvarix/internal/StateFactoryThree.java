/*
 * IPC callback holder that keeps an EventBus and returns a new OrderCallback from each
 * createCallback call.
 */
package talvarix.internal;

public final class StateFactoryThree extends IpcCallbackHolder {
    public final EventBus eventBus;

    public StateFactoryThree(EventBus eb) {
        eventBus = eb;
    }

    @Override
    public final Object createCallback() {
        return new OrderCallback();
    }
}
