package com.qq.qcloud.download;

/**
 * One file to download for a user: its URL, the cookie the server wants, its size, and where it
 * goes (a folder and a file name in it).
 */
public class DownloadRequestInfo {
    private final long uin;
    private final String destDir;
    private String downloadUrl;
    private String cookieName;
    private String cookieValue;
    private long totalSize;
    private String destFileName;

    public DownloadRequestInfo(long uin, String destDir) {
        this.uin = uin;
        this.destDir = destDir;
    }

    public long getUin() {
        return uin;
    }

    public String getDestDir() {
        return destDir;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getCookieName() {
        return cookieName;
    }

    public void setCookieName(String cookieName) {
        this.cookieName = cookieName;
    }

    public String getCookieValue() {
        return cookieValue;
    }

    public void setCookieValue(String cookieValue) {
        this.cookieValue = cookieValue;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public String getDestFileName() {
        return destFileName;
    }

    public void setDestFileName(String destFileName) {
        this.destFileName = destFileName;
    }

    /** Where the downloaded file is written. */
    public String getDestFilePath() {
        return new java.io.File(destDir, destFileName).getPath();
    }
}
