/*
 * Sends a report through the application's client proxy and maps the returned code to 0 for
 * success or -1 otherwise.
 */
package app.report;

import com.qq.qcloud.VelneliaApplication;
import com.tencent.wns.ipc.RemoteData;
import com.tencent.wns.ipc.e_2;

import listener.ResultCallback;

public class ReportSender {
    public void reportToServer(
            String appid, String sid, String operation, long llTime, String keyList,
            final ResultCallback callback) {
        long reportId = 0L;
        // A non-positive llTime is replaced by the current time.
        long llStartTime = llTime > 0 ? llTime : System.currentTimeMillis();
        try {
            // A null appid falls back to a fixed default id; text that is not a number leaves
            // reportId at 0.
            reportId = Long.parseLong(appid != null ? appid : "10000");
        } catch (NumberFormatException ignore) {
        }
        VelneliaApplication.getInstance().getWnsClientProxy().sendRequestWithDayExpiry(
                reportId, sid, operation, llStartTime, keyList, new e_2() {
                    @Override
                    public void c(RemoteData.RemoteLongCallData subscribeData,
                                                 RemoteData.TransferResult response) {
                        if (callback != null) {
                            callback.onResult(response.getWnsCode() == 0 ? 0 : -1, null);
                        }
                    }

                });
    }
}
