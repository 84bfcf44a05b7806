/*
 * IPC callback holder that keeps an EventBus and returns a new CommandDispatcher from each
 * createCallback call.
 */
package talvarix.internal;

public final class CallbackFactory extends IpcCallbackHolder {
    public final EventBus eventBus;

    public CallbackFactory(EventBus eb) {
        eventBus = eb;
    }

    @Override
    public final Object createCallback() {
        return new CommandDispatcher();
    }
}
