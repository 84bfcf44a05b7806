/*
 * Mutable row of a backup task, with public fields for sizes, digests, times, location, path,
 * status and keys. Latitude and longitude are boxed, so they may be null.
 */
package app.collect.model;

/**
 * 一条备份任务记录（相册备份或文件备份表中的一行）。
 */
public class BackupRecord {
    public long id;
    public long uin;
    /** 文件大小 */
    public long picSize;
    /** 已上传的大小 */
    public long curSize;
    public String md5;
    public String sha;
    public long modifyTime;
    public long takeTime;
    public Double latitude;
    public Double longitude;
    public String path;
    public int status;
    public String parentKey;
    public String parentParentKey;
    public String bucketId;
    public long imageId;
    public String fileId;
}
