/*
 * Sends log text to a report path that carries the current offer id; without an offer id nothing
 * is set up or sent.
 */
package zensara;

import android.text.TextUtils;

import com.tencent.midas.data.APPluginDataInterface;

import report.ReportSender;

/**
 * 按 offer_id 上报日志数据
 */
public class OfferDataLogger extends ReportSender {

    public OfferDataLogger() {
        final String offerId = APPluginDataInterface.singleton().getOfferId();
        if (TextUtils.isEmpty(offerId)) {
            return;
        }
        String path = String.format("/cgi-bin/log_data.fcg?offer_id=%s", offerId);
        // The same path is given for all three URLs.
        setUrls(path, path, path);
    }

    public void sendReport(String reportInfo) {
        if (reportInfo.equals("")) {
            return;
        }
        if (TextUtils.isEmpty(APPluginDataInterface.singleton().getOfferId())) {
            return;
        }
        // Clearing first makes each send carry only this report, held as a key with an empty
        // value.
        state.pending.clear();
        state.pending.put(reportInfo, "");
        send();
    }
}
