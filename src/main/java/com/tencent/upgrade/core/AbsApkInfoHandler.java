/*
 * Runs an APK upgrade as a chain of handlers that pass one shared, mutable context from step to
 * step. Each handler does its work in process and then calls handle, which hands the context to
 * the next handler or, at the end of the chain, sends a timing report. Along the way handlers call
 * updateStatus, which stamps each HandleStatus with the current uptime and keeps failure codes.
 * The report can then give per-phase durations and results.
 */
package com.tencent.upgrade.core;

import android.os.SystemClock;

import com.tencent.upgrade.bean.ApkBasicInfo;

import java.util.HashMap;
import java.util.Map;

import report.UpgradeReporter;
import upgrade.util.UpgradeLog;

public abstract class AbsApkInfoHandler {

    /**
     * Next handler in the chain; null marks the last one, whose handle call sends the report
     * instead of forwarding.
     */
    public AbsApkInfoHandler next;

    public void setNext(AbsApkInfoHandler next) {
        this.next = next;
    }

    public abstract void process(ApkHandleContext context);

    /**
     * Handlers call this after finishing their own step, even after a failure, so the context
     * reaches the end of the chain and the report is sent once the last handler hands it on.
     */
    public void handle(final ApkHandleContext context) {
        if (next != null) {
            next.process(context);
            return;
        }
        context.report();
    }

    /**
     * Logs the transition and records it on the context; a null info records only the timestamp,
     * with no error code.
     */
    public void updateStatus(ApkHandleContext context, HandleStatus status, StatusInfo info) {

        UpgradeLog.debug("AbsApkInfoHandler", "updateStatus " + status + ",info = " + info);

        context.getListener();
        context.recordStatus(status, info);
    }

    public interface HandlerCallback {

    }

    /**
     * Holds either a result (a success flag and error code, with an optional message) or a
     * progress value, depending on which constructor is used; the other fields keep their
     * defaults.
     */
    public static class StatusInfo {

        public boolean success;
        public int errorCode;
        public String errorString;
        public float percent;

        public StatusInfo(boolean success, int errorCode) {
            this.success = success;
            this.errorCode = errorCode;
        }

        public StatusInfo(float percent) {
            this.percent = percent;
        }

        @Override
        public String toString() {
            return "StatusInfo{" +
                    "isSuccess=" + success +
                    ", errCode=" + errorCode +
                    ", errString='" + errorString +
                    ", percent=" + percent +
                    '}';
        }
    }

    /**
     * Carries the APK metadata, the path of the file produced so far and the timing tracker;
     * handlers read and overwrite filePath as the file moves from merge or download to install.
     */
    public static class ApkHandleContext {

        public ApkBasicInfo apkInfo;
        public String filePath;
        public boolean fullDownload;
        public ApkHandleContext.StatusTracker statusTracker = new StatusTracker();

        public ApkHandleContext(final ApkBasicInfo apkInfo, boolean fullDownload,
                                HandlerCallback callback, IBasePkgFile basePkgFile) {
            this.apkInfo = apkInfo;
            this.fullDownload = fullDownload;
        }

        public ApkBasicInfo getApkInfo() {
            return apkInfo;
        }

        public HandlerCallback getListener() {
            return null;
        }

        public String getFilePath() {
            return filePath;
        }

        public boolean isFullDownload() {
            return fullDownload;
        }

        public void report() {
            statusTracker.reportCosts();
        }

        public void recordStatus(HandleStatus status, StatusInfo statusInfo) {
            statusTracker.recordStatus(status, statusInfo);
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        /**
         * Keeps, per status, the uptime of its latest recording and any failure code, so a
         * repeated recording such as a progress update replaces the earlier time.
         */
        public static class StatusTracker {
            public Map<HandleStatus, Long> startTimes = new HashMap<>();
            public Map<HandleStatus, Integer> errorCodes = new HashMap<>();

            /**
             * Returns the milliseconds between two recorded statuses, or -1 if either was never
             * recorded; for example, a start at 1000 and an end at 1500 give 500.
             */
            public final long getCost(HandleStatus fromStatus, HandleStatus toStatus) {
                Long start = this.startTimes.get(fromStatus);
                if (start != null) {
                    Long end = this.startTimes.get(toStatus);
                    if (end != null) {
                        return end.longValue() - start.longValue();
                    }
                }
                return -1;
            }

            /**
             * A phase appears in the report only if its start was recorded; a start without an end
             * yields cost -1, and a phase with no stored error code reports result 0.
             */
            public void reportCosts() {
                Map<String, String> params = new HashMap<>();
                if (this.startTimes.get(HandleStatus.PREPARE_BASE_FILE_START) != null) {
                    long cost = getCost(HandleStatus.PREPARE_BASE_FILE_START,
                            HandleStatus.PREPARE_BASE_FILE_END);
                    int errorCode = getErrorCode(HandleStatus.PREPARE_BASE_FILE_END);
                    params.put("p_base_f_cost", String.valueOf(cost));
                    params.put("p_base_f_result", String.valueOf(errorCode));
                }
                if (this.startTimes.get(HandleStatus.DOWNLOAD_DIFF_FILE_START) != null) {
                    long cost = getCost(HandleStatus.DOWNLOAD_DIFF_FILE_START,
                            HandleStatus.DOWNLOAD_DIFF_FILE_END);
                    int errorCode = getErrorCode(HandleStatus.DOWNLOAD_DIFF_FILE_END);
                    params.put("d_diff_f_cost", String.valueOf(cost));
                    params.put("d_diff_f_result", String.valueOf(errorCode));
                }
                if (this.startTimes.get(HandleStatus.PATCH_START) != null) {
                    long cost = getCost(HandleStatus.PATCH_START, HandleStatus.PATCH_END);
                    int errorCode = getErrorCode(HandleStatus.PATCH_END);
                    params.put("do_patch_cost", String.valueOf(cost));
                    params.put("do_patch_result", String.valueOf(errorCode));
                }
                if (this.startTimes.get(HandleStatus.DOWNLOAD_FULL_FILE_START) != null) {
                    long cost = getCost(HandleStatus.DOWNLOAD_FULL_FILE_START,
                            HandleStatus.DOWNLOAD_FULL_FILE_END);
                    int errorCode = getErrorCode(HandleStatus.DOWNLOAD_FULL_FILE_END);
                    params.put("d_full_f_cost", String.valueOf(cost));
                    params.put("d_full_f_result", String.valueOf(errorCode));
                }
                // Install is reported only as a flag, since no end status is recorded for it.
                if (this.startTimes.get(HandleStatus.INSTALL_APK) != null) {
                    params.put("c_install", String.valueOf(1));
                }

                UpgradeReporter.report(params);
            }

            /**
             * Zero stands for no recorded failure, because recordStatus stores only non-zero
             * codes.
             */
            public final int getErrorCode(HandleStatus status) {
                Integer code = this.errorCodes.get(status);
                if (code != null) {
                    return code.intValue();
                }
                return 0;
            }

            public void recordStatus(HandleStatus status, StatusInfo statusInfo) {
                // uptimeMillis is monotonic, so the differences stay valid if the wall clock
                // changes; it does not count deep sleep.
                this.startTimes.put(status, Long.valueOf(SystemClock.uptimeMillis()));
                // Only failures with a non-zero code are kept; a success, a null info or a zero
                // code leaves any earlier code for this status in place.
                if (statusInfo != null && !statusInfo.success && statusInfo.errorCode != 0) {
                    this.errorCodes.put(status, Integer.valueOf(statusInfo.errorCode));
                }
            }
        }
    }

    /**
     * The phases recorded on the tracker; each START and END pair bounds one duration in the
     * report, while the IN_PROGRESS values only stamp progress.
     */
    public enum HandleStatus {
        PREPARE_BASE_FILE_START(1),
        PREPARE_BASE_FILE_END(2),
        DOWNLOAD_DIFF_FILE_START(3),
        DOWNLOAD_DIFF_FILE_IN_PROGRESS(4),
        DOWNLOAD_DIFF_FILE_END(5),
        PATCH_START(6),
        PATCH_END(7),
        DOWNLOAD_FULL_FILE_START(8),
        DOWNLOAD_FULL_FILE_IN_PROGRESS(9),
        DOWNLOAD_FULL_FILE_END(10),
        INSTALL_APK(11);

        private int value;

        HandleStatus(int value) {
            this.value = value;
        }
    }

}
