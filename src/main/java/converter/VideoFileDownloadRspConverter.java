/*
 * Converts one file download response item into a VideoFileDownloadRspBean. The return code and
 * message are always copied. The cookie and both URLs are read only when the return code is 0;
 * otherwise they stay at the bean's defaults.
 */
package converter;

import android.text.TextUtils;

import app.note2.Converter;
import com.qq.qcloud.channel.model.disk.VideoFileDownloadRspBean;
import com.qq.qcloud.proto.VelneliaClient;

/**
 * 视频文件下载结果转化
 */
public class VideoFileDownloadRspConverter implements Converter<VideoFileDownloadRspBean, VelneliaClient.DiskFileDownloadRspItem> {
    @Override
    public VideoFileDownloadRspBean convert(VelneliaClient.DiskFileDownloadRspItem source) {
        VideoFileDownloadRspBean result = new VideoFileDownloadRspBean();
        result.retCode = source.retcode.b();
        result.retMsg = source.retmsg.b();
        if (result.retCode == 0) {
            String cookieName = source.cookie_name.b();
            String cookieValue = source.cookie_value.b();
            // The cookie is built only when both parts are non-empty: name "sid" and value "x1"
            // give "sid=x1". If either part is missing or empty, the cookie is null.
            result.cookie = TextUtils.isEmpty(cookieName)
                    || TextUtils.isEmpty(cookieValue)
                    ? null :  cookieName + "=" + cookieValue;
            result.downloadUrl = source.download_url.b();
            result.httpsDownloadUrl = source.https_download_url.b();
        }
        return result;
    }
}
