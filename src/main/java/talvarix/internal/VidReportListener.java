/*
 * Wraps a VidCallback so that each vid result first reaches the wrapped callback and is then
 * broadcast. The broadcast is an intent limited to this package that carries the process name, the
 * result code and the vid, and it is sent through ServiceBinder.
 */
package talvarix.internal;

import android.content.Context;
import android.content.Intent;

import app.provider.ServiceBinder;

public final class VidReportListener implements VidCallback {
    public final SdkCore sdk;
    public final VidCallback callback;

    public VidReportListener(SdkCore sdk, VidCallback callback) {
        this.sdk = sdk;
        this.callback = callback;
    }

    @Override
    public final void onResult(int code, String vid) {
        this.callback.onResult(code, vid);

        SdkCore core = this.sdk;
        Context appContext = core.context;
        String processName = core.session.config.processName;

        // Any failure while building or sending the broadcast is swallowed; by then the wrapped
        // callback has already received the result.
        try {
            String action = String.format("action.vid.got:%s", appContext.getPackageName());
            Intent intent = new Intent(action);
            intent.setPackage(appContext.getPackageName());
            intent.putExtra("k.s.p", processName);
            intent.putExtra("k.rc", code);
            intent.putExtra("k.v", vid);
            ServiceBinder.sendIntent(appContext, intent, AppContextHolder.getAppKey());
        } catch (Throwable e) {
        }
    }
}
