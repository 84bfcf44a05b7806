/*
 * Connects an ITuringSdk implementation to CommandService: setImpl registers a callback that
 * forwards OAID and open-ID ticket requests to the SDK at call time, and notifyData asks the
 * service to flush. Failures in either go to ErrorReporter.
 */
package talvarix.internal;

import pelmelix.common.gourd.vine.ITuringSdk;
import pelmelix.common.gourd.vine.ITuringSdkProxy;

public final class TuringSdkBridge implements ITuringSdkProxy {
    @Override
    public final void setImpl(ITuringSdk sdk) {
        try {
            ServiceLocator.get(CommandService.class).setCallback(new SdkCallback() {
                @Override
                public final String getOpenIdTicket() {
                    return sdk.getOpenIdTicket();
                }

                @Override
                public final String getOAID() {
                    return sdk.getOAID();
                }
            });
        } catch (Throwable th) {
            ErrorReporter.report();
        }
    }

    @Override
    public final void notifyData() {
        try {
            ServiceLocator.get(CommandService.class).flush();
        } catch (Throwable th) {
            ErrorReporter.report();
        }
    }
}
