/*
 * IPC callback holder that keeps an EventBus and returns a new OrderCallback from each
 * createCallback call.
 */
package talvarix.internal;

public final class StateFactoryOne extends IpcCallbackHolder {
    public final EventBus eventBus;

    public StateFactoryOne(EventBus eb) {
        eventBus = eb;
    }

    @Override
    public final Object createCallback() {
        return new OrderCallback();
    }
}
