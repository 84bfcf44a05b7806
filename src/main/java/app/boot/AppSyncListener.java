/*
 * Turns each finished transfer result into a PullerReport and sends it. The report source depends
 * on whether the transfer was a file download, a thumbnail download or an upload. Failures that
 * coincide with having no network are logged at debug level and dropped instead of being reported.
 */
package app.boot;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.report.PullerReport;
import com.qq.qcloud.utils.LogUtils;
import com.tencent.weiyun.lite.utils.NetworkUtils;

import errorcode.ErrorCodeMapper;
import transferreport.DownloadConfigInfo;
import transferreport.TransferResult;

public class AppSyncListener implements DownloadConfigInfo {

    @Override
    public void reportTransfer(boolean isDownload, boolean isThumb, TransferResult result) {
        if (result == null) {
            return;
        }

        int errCode = result.errorCode;
        // Both conditions must hold to drop the report: the code is 1810003, 1810004 or one the
        // mapper deems fatal, and the device has no network. A fatal code while the network is up
        // is still reported.
        if ((errCode == 1810003 || errCode == 1810004 || (ErrorCodeMapper.isFatalError(errCode)))
                && !NetworkUtils.isNetworkAvailable(VelneliaApplication.getInstance())) {
            LogUtils.logDebug("UDBusinessReporterImpl", "[MM]no network, isDownload=" + isDownload
                    + ", isThumb=" + isThumb + ", errorCode=" + result.errorCode);
            return;
        }

        PullerReport report = PullerReport.create();
        if (isDownload) {
            String source;
            if (isThumb) {
                source = "velnelia.thumbdownload.2412";
            } else {
                source = "velnelia.filedownload.2411";
            }
            // A successful download (code 0) and code 1810002 carry an empty message. Any other
            // code records the URL and server IP.
            String downloadMsg = (result.errorCode == 0 || result.errorCode == 1810002) ? "" :
                    ("download_url:" + result.url + "&server_ip:" + result.serverIp);
            report.source = source;
            report.resultCode = result.errorCode;
            report.subject = result.subject;
            // The cast narrows subType to int, so any bits above 32 are dropped.
            report.subType = (int) result.subType;
            report.elapsed = result.elapsed;
            report.startTime = result.startTime;
            report.dataSize = result.dataSize;
            report.dataCount = 0;
            report.extraValue = 0;
            report.message = downloadMsg;
        } else {
            // Upload messages always carry the URL, the server IP and the second-upload flag,
            // whatever the result code.
            String uploadMsg = "upload_url:" + result.url + "&server_ip:" + result.serverIp + "&second_upload:" + result.secondUpload;
            report.source = "velnelia.fileupload.2311";
            report.resultCode = result.errorCode;
            report.subject = result.subject;
            report.subType = (int) result.subType;
            report.elapsed = result.elapsed;
            report.startTime = result.startTime;
            report.dataSize = result.dataSize;
            report.dataCount = 0;
            report.extraValue = 0;
            report.message = uploadMsg;
        }

        PullerReport.send(report);
    }

}
