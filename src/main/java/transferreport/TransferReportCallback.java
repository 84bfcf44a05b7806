package transferreport;

import upload.UploadTask2;

/**
 * Asked, when an upload ends, to collect the parameters that describe its compression.
 */
public interface TransferReportCallback {
    void fillReportParams(UploadTask2 task, boolean success, int errorCode, String exitInfo, long imageCompressTime);
}
