// Stand-in for the Weiyun downloader SDK: what one download exchange knows of the reply and of the bytes written.
package com.tencent.weiyun.downloader;

public class DownloadPacket {
    /** The content type asked for, and the one the reply gives. */
    public String acceptType;
    public String contentType;
    /** The reply's Last-Modified, and the one kept with the tmp file. */
    public String lastModifyTime;
    public String cachedLastModifyTime;
    /** The offset the Range header asked from. */
    public long rangeOffset;
    /** The offset the reply starts at, the bytes it carries and the whole length. */
    public long acceptedLength;
    public long contentLength;
    public long totalLength;
    /** The bytes written by this exchange, and the file's length after it. */
    public long writtenLength;
    public long fileLength;
}
