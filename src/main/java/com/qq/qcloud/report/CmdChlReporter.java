/*
 * Sends a mail report for a command error. The subject combines the command with the current UIN.
 * The body has UIN, QUA, device, error and rule sections, each followed by a blank line. An
 * archive of cache files is attached when one is produced, and the result callback only logs the
 * result code.
 */
package com.qq.qcloud.report;

import android.os.Bundle;
import android.util.Log;

import com.qq.qcloud.VelneliaApplication;
import com.tencent.base.os.Device;

import java.io.File;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import debug.CacheFiles;
import callback.ResultCallback;
import app.report.MailReporter;
import app.login2.WnsClientProxy;

/**
 * 这个类用来做和命令字错误相关的统计上报
 */
public class CmdChlReporter {
    /**
     * Shared static settings object holding a 10-minute interval, a copy-on-write list and a
     * Random seeded from the clock.
     */
    public static ReportConfig reportState = new ReportConfig();

    public static void logEvent(String channel, int httpCode) {
    }

    public static class ReportConfig {
        public int version = 1;
        /**
         * 10*60*1000 = 600,000 ms.
         */
        public int intervalMillis = 10 * 60 * 1000;
        public List<Object> cache = new CopyOnWriteArrayList<Object>();
        public String tag = null;
        public Random random = new Random(System.currentTimeMillis());
        public long lastTime = 0;
    }

    public static void sendCmdErrorReport(String tag, String cmd,
                                          String errorInfo, String ruleInfo) {
        long uin = VelneliaApplication.getInstance().getUin();

        String subject = "[命令字错误上报]" + cmd + "[UIN]" + uin;
        String qua = WnsClientProxy.getQua();
        String devInfo = Device.getInfo();
        // Passes the 12 MiB constant. A null return leaves cacheFiles null, so the mail is sent
        // with no attachment.
        File cacheFile = CacheFiles.archiveSince(MAX_SDCARD_CACHE_SIZE);
        StringBuilder message = new StringBuilder();
        message.append("UIN:\n").append(uin).append("\n\n");
        message.append("QUA:\n").append(qua).append("\n\n");
        message.append("设备信息\n").append(devInfo).append("\n\n");
        message.append("错误信息\n").append(errorInfo).append("\n\n");
        message.append("规则信息\n").append(ruleInfo).append("\n\n");

        String cacheFiles[] = null;
        if (cacheFile != null) {
            cacheFiles = new String[]{cacheFile.getAbsolutePath()};
        }
        MailReporter.sendReport(tag, subject, message.toString(), cacheFiles,
                new ResultCallback() {
                    @Override
                    public void onResult(int resultCode, Bundle data) {
                        Log.d("CmdChlReport",
                                "End Report, with result=" + resultCode);
                    }
                });
    }

    /**
     * 12*1024*1024 = 12,582,912 bytes.
     */
    private static final long MAX_SDCARD_CACHE_SIZE = 12 * 1024 * 1024;  // 12M
}
