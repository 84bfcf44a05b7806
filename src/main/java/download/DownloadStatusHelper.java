/*
 * Gathers stateless helpers for the download flow: turning error codes into user text, deciding
 * retries, tidying download and thumbnail addresses, and building a DownloadRequest for dir/name.
 * The one piece of state is the volatile active flag, set by onBecomeActive and onBecomeIdle and
 * read only for logging and by isActive.
 */
package download;

import android.text.TextUtils;

import com.qq.qcloud.utils.LogUtils;
import com.tencent.weiyun.lite.utils.UIHelper;

import app.download.DownloadListener2;
import app.download.DownloadRequest;
import app.download.DownloadResponse;

/**
 * 下载状态相关的工具：错误码与提示、可重试判断、下载地址与缩略图地址的整理、建立下载请求。
 */
public final class DownloadStatusHelper {
    private static final String TAG = "DownloadStatusHelper";

    /**
     * 下载没有回包时的通用错误
     */
    public static final int ERROR_UNKNOWN = 1810001;

    private static volatile boolean active;

    private DownloadStatusHelper() {
    }

    /**
     * 服务器或下载器给出的提示优先；没有时按错误码给出提示，成功时为空
     */
    public static String buildErrorMessage(int errCode, String errMsg) {
        // A message from the server or downloader wins over the built-in text, even on success.
        // Only an empty message falls through to the code table, where 0 gives null and an
        // unlisted code such as 42 gives 下载失败(42).
        if (!TextUtils.isEmpty(errMsg)) {
            return errMsg;
        }
        switch (errCode) {
            case 0:
                return null;
            case 1810002:
                return "任务已删除";
            case 1810003:
            case 1810004:
                return "等待网络";
            case 1810008:
                return "没有保存目录的写入权限";
            case 1810031:
                return "存储空间不足或文件不存在";
            case 1829002:
            case 1810024:
                return "获取下载地址失败";
            default:
                return "下载失败(" + errCode + ")";
        }
    }

    /**
     * 下载结束时的错误码：没有回包为通用错误
     */
    public static int mapErrorCode(DownloadResponse response) {
        if (response == null) {
            return ERROR_UNKNOWN;
        }
        // A response code of 0 is turned into ERROR_UNKNOWN too, unlike getErrorCode, which passes
        // 0 through.
        return response.getCode() == 0 ? ERROR_UNKNOWN : response.getCode();
    }

    public static int getErrorCode(DownloadResponse response) {
        return response == null ? ERROR_UNKNOWN : response.getCode();
    }

    /**
     * 网络层的暂时错误（断网、超时、连接失败）可以重新排队再试
     */
    public static boolean isRetryableError(int code) {
        // For example, 30002 and 1810004 are retryable, while 1810008 is not.
        return code == 1810003 || code == 1810004 || (code >= 30001 && code <= 30003);
    }

    /**
     * 去掉首尾空白，没有协议头的地址补上 https
     */
    public static String normalizeUrl(String url) {
        if (url == null) {
            return null;
        }
        String result = url.trim();
        if (result.startsWith("//")) {
            result = "https:" + result;
        } else if (!result.isEmpty() && !result.contains("://")) {
            result = "https://" + result;
        }
        return result;
    }

    public static void onNetworkChanged() {
        LogUtils.logInfo(TAG, "network changed, active=" + active);
    }

    public static void onBecomeActive() {
        active = true;
        LogUtils.logInfo(TAG, "download become active");
    }

    public static void onBecomeIdle() {
        active = false;
        LogUtils.logInfo(TAG, "download become idle");
    }

    public static boolean isActive() {
        return active;
    }

    /**
     * 把文件下载到 dir/name 的请求
     */
    public static DownloadRequest createRequest(String url, String host, String dir, String name, boolean autoResume,
                                                DownloadListener2 listener) {
        // Joins with exactly one slash: /a with x.jpg and /a/ with x.jpg both give /a/x.jpg. A
        // null dir throws.
        String path = dir.endsWith("/") ? dir + name : dir + "/" + name;
        DownloadRequest.RequestBuilder builder = new DownloadRequest.RequestBuilder()
                .setUrl(url)
                .setHost(host)
                .setPaths(new String[]{path})
                .setAutoResume(autoResume)
                .setListener(listener);
        builder.name = name;
        return builder.build();
    }

    public static DownloadRequest createDownloadRequest(String url, String host, String dir, String name,
                                                        boolean autoResume, DownloadListener2 listener) {
        return createRequest(url, host, dir, name, autoResume, listener);
    }

    /**
     * ftn 图片的缩略图：带上 size 参数
     */
    public static String getFtnThumbUrl(String url, UIHelper.ThumbnailSpec spec) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        String size = UIHelper.getThumbnailSizeParam(spec);
        if (TextUtils.isEmpty(size)) {
            return url;
        }
        // Appends with & when the address already has a query, e.g. a?b=1 gives a?b=1&size=S.
        return url + (url.indexOf('?') >= 0 ? "&" : "?") + "size=" + size;
    }

    /**
     * qpic 图片地址的最后一段是尺寸（0 为原图），换成所要的边长
     */
    public static String getQpicThumbUrl(String url, UIHelper.ThumbnailSpec spec) {
        if (TextUtils.isEmpty(url) || spec == null || spec.getSize() <= 0) {
            return url;
        }
        int slash = url.lastIndexOf('/');
        if (slash < 0 || slash < url.indexOf("://") + 3) {
            return url;
        }
        return url.substring(0, slash + 1) + spec.getSize();
    }

    public static String buildThumbnailUrl(String url, UIHelper.ThumbnailSpec spec) {
        // Any address containing qpic.cn takes the path-rewrite form; all others, including null,
        // take the query-parameter form.
        if (url != null && url.contains("qpic.cn")) {
            return getQpicThumbUrl(url, spec);
        }
        return getFtnThumbUrl(url, spec);
    }
}
