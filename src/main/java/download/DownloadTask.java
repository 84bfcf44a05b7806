/*
 * Describes one cloud file to download and, after the server answers, the address to fetch it
 * from. create fills the file fields, with filePath set to the name. setDownloadInfo later
 * replaces urlInfo with a new DownloadUrlInfo built from the server's reply.
 */
package download;

import com.tencent.weiyun.lite.download.DownloadType;

/**
 * 下载任务描述：要下载的云端文件，以及向服务器换取到的下载地址。
 */
public class DownloadTask implements Cloneable {
    /**
     * 命令字类型，见 UDCmdChannelImpl.UDCmdType
     */
    public int cmdType;
    public String fileId;
    public String fileName;
    /**
     * 文件路径（用于取扩展名），创建时为文件名
     */
    public String filePath;
    public byte[] sha;
    public long size;
    /**
     * 文件分类
     */
    public int category;
    public String ownerUin;
    public byte[] pdirKey;
    public String thumbUrl;
    /**
     * 任务标识地址：换取下载地址的结果按它与请求对应
     */
    public String url;
    public String groupKey;
    public byte[] shareKey;
    public String shareRootDirKey;
    public DownloadType downloadType;
    /**
     * 服务器返回的下载地址信息，换取成功后才有
     */
    public DownloadUrlInfo urlInfo;

    public static DownloadTask create(int cmdType, String fileId, String fileName, byte[] sha, long size, int category,
                                      String ownerUin, byte[] pdirKey, String thumbUrl) {
        DownloadTask task = new DownloadTask();
        task.cmdType = cmdType;
        task.fileId = fileId;
        task.fileName = fileName;
        task.filePath = fileName;
        task.sha = sha;
        task.size = size;
        task.category = category;
        task.ownerUin = ownerUin;
        task.pdirKey = pdirKey;
        task.thumbUrl = thumbUrl;
        // Two tasks for the same fileId therefore share the key that address results are matched
        // by.
        task.url = fileId;
        return task;
    }

    /**
     * 记录服务器返回的下载地址
     */
    public void setDownloadInfo(String serverName, String ip, int port, String cookie, String url, String videoUrl,
                                String version, int concurrent, long blockSize) {
        DownloadUrlInfo info = new DownloadUrlInfo();
        info.host = serverName;
        info.ip = ip;
        info.port = port;
        info.cookie = cookie;
        // The cookie is stored twice, as cookie and as token, so both fields agree after this
        // call.
        info.token = cookie;
        info.url = url;
        info.videoUrl = videoUrl;
        info.version = version;
        info.concurrent = concurrent;
        info.blockSize = blockSize;
        urlInfo = info;
    }

    @Override
    public DownloadTask clone() {
        try {
            // super.clone copies field by field, so sha, pdirKey, shareKey and downloadType are
            // shared with the original. Only urlInfo gets its own copy, so new server data set on
            // the copy's info leaves the original alone.
            DownloadTask task = (DownloadTask) super.clone();
            if (urlInfo != null) {
                task.urlInfo = urlInfo.copy();
            }
            return task;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public String toString() {
        // Leaves out keys, hashes and addresses, giving only type, id, name and size.
        return "DownloadTask{cmdType=" + cmdType + ", fileId='" + fileId + "', fileName='" + fileName + "', size=" + size + "}";
    }

    public static class DownloadUrlInfo implements Cloneable {
        public String host;
        public String ip;
        public int port;
        public String cookie;
        public String url;
        public String videoUrl;
        public String version;
        public int concurrent;
        public long blockSize;
        /**
         * 下载凭证（cookie）
         */
        public String token;

        /**
         * A field-by-field copy; every field is a primitive or a string, so it stands apart from
         * the original.
         */
        public DownloadUrlInfo copy() {
            try {
                return (DownloadUrlInfo) super.clone();
            } catch (CloneNotSupportedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
