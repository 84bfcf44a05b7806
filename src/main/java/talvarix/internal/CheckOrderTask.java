/*
 * Runnable that runs one order check through SimOrderChecker.checkOrder and passes the resulting
 * event to the optional listener. When the event has error code 0, isKingCard set and a phone
 * number, it is first tagged with requestType 1, marked as checked, stored in serialized form and
 * handed to EventBus.checkChange. A usage report follows only on success. Any throwable is printed
 * and swallowed, so the listener is skipped if the check itself throws.
 */
package talvarix.internal;

import android.text.TextUtils;

public final class CheckOrderTask implements Runnable {
    public final SimOrderChecker.OrderParams params;
    public final ResultListener listener;

    public CheckOrderTask(SimOrderChecker.OrderParams params, ResultListener callback) {
        this.params = params;
        this.listener = callback;
    }

    @Override
    public void run() {
        try {
            Event event = SimOrderChecker.checkOrder(this.params);
            if ((event.errorCode == 0) && (event.isKingCard) && (!TextUtils.isEmpty(event.phoneNum))) {
                event.requestType = 1;
                CacheManager.getInstance().markCheckedOrder(true);
                String value = CacheManager.getInstance().serializeEvent(event);
                // An empty serialization is not written, so the earlier ORDER_RESULT value stays
                // in place.
                if (!TextUtils.isEmpty(value)) {
                    CacheManager.getInstance().getPrefs().putString(CacheKeys.ORDER_RESULT, value);
                }
                EventBus.getInstance().checkChange(event);
            }

            if (this.listener != null) {
                this.listener.onResult(event);
            }

            if ((event.errorCode == 0) && (event.errorCode == 0)) {
                boolean shark = event.requestParamType >= 10;
                UsageReporter.report(event.isKingCard, event.detailInfo.code, event.phoneNum, null, 2, shark);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
