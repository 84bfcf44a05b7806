package app.download3;

/**
 * readDownloadTask fills these fields by position in FULL_COLUMNS order. A new field needs a
 * matching column there, at the same index.
 */
public class DownloadRecord {
    public long rowId; // 记录ID
    public String uid; // 用户ID
    public int cmdType; // 管理文件类型
    public String fileName; // 文件名称.
    public String pDirKey; // 父目录Key.
    public String fileId; // 文件ID.
    public String cloudSha; // 文件哈希.
    public long fileSize; // 文件大小.
    public String localDir; // 本地下载路径目录
    public long insertTime; // 文件加入时间.
    public String thumbUri; // 文件缩略图.
    public int state; // 任务传输状态.
    public int errorCode; // 错误码
    public String errorMsg; // 错误描述
    public long totalSize; // 总的文件大小
    public long curSize; // 已传输的文件大小
    public String localPath;// 本地文件路径
    public String fileVersion; // 版本号
    public String pDirUid; // 父目录Id.
    public String groupRootDirKey;// 分组目录Key
}
