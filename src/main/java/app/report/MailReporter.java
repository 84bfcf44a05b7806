/*
 * Sends a report e-mail. The password is decrypted on the caller's thread, then the message
 * settings are filled in, and the send runs on a Handler bound to the report looper. The callback,
 * if given, always runs on that looper. It receives 0 on success, or -1 when either decryption or
 * sending throws.
 */
package app.report;

import android.os.Handler;
import android.text.TextUtils;

import com.qq.qcloud.utils.LogUtils;

import crypto.TeaCipher;
import listener.ResultCallback;
import app.res.ReportHolder;
import mail.MailSender;

public class MailReporter {
    public static final byte[] keyBytes = {};
    public static final byte[] passwordBytes = {};

    public static void sendReport(String userMail, String subject, String content,
                                  String[] recipients, final ResultCallback callback) {
        final String password;
        try {
            // Any Throwable here, not only a crypto exception, ends the call after posting the -1
            // result, so no mail is built.
            password = new String(new TeaCipher(keyBytes).decrypt(passwordBytes));
        } catch (Throwable thr) {
            new Handler(ReportHolder.getReportLooper()).post(new Runnable() {
                @Override
                public void run() {
                    LogUtils.logDebug("MailReporter", "MailReport Password is incorrect");
                    if (callback != null) {
                        callback.onResult(-1, null);
                    }
                }
            });
            return;
        }
        final MailSender.MailInfo mb = new MailSender.MailInfo();
        mb.setServerHost("");
        mb.setServerPort("465");

        mb.setValidate(true);
        mb.setUserName("");
        mb.setFromAddress("");
        mb.setFromName("");
        mb.setPassword(password);
        mb.setSubject(subject);
        mb.setContent(content);
        mb.setToAddresses(recipients);

        // the user's own address is only added when it looks like an e-mail address
        if (!TextUtils.isEmpty(userMail) && userMail.indexOf('@') > 0) {
            // An '@' at index 0 fails the > 0 test, so a value beginning with '@' gets no copy.
            mb.setCcAddresses(new String[] { userMail });
        }

        new Handler(ReportHolder.getReportLooper()).post(new Runnable() {
            @Override
            public void run() {
                boolean succ = false;
                try {
                    // Sending runs on the looper thread, so a slow send delays later posts to that
                    // looper but not the caller.
                    new MailSender().send(mb);
                    succ = true;
                } catch (Throwable e) {
                    LogUtils.logInfoThrowable("MailReporter", "fail to send mail report", e);
                }
                if (callback != null) {
                    callback.onResult(succ ? 0 : -1, null);
                }
            }
        });
    }
}
