// Stand-in for the job SDK's download context: where a download comes from and the file it is written to.
package com.velnelia.sdk.job;

import java.io.File;

public class DownloadJobContext {
    private final String destDir;
    private String url;
    private String fileName;
    private String destFileName;
    private long modifyTime;

    public DownloadJobContext(String destDir) {
        this.destDir = destDir;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getDestFileName() {
        return destFileName;
    }

    public void setDestFileName(String destFileName) {
        this.destFileName = destFileName;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    /** The finished file. */
    public String getDestFilePath() {
        return new File(destDir, destFileName).getPath();
    }

    /** The file the data goes to while it is downloading; it becomes the finished file at the end. */
    public String getDataFilePath() {
        return getDestFilePath() + ".tmp";
    }
}
