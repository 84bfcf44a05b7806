/*
 * NetworkChecker fills only whatsNew; the other fields keep their defaults there.
 */
package upgrade;

/**
 * 新版本信息：版本号与名称、是否强制更新、安装包的下载地址、文件名、大小与 MD5，以及更新说明。
 */
public class UpgradeInfo {
    public String downloadUrl;
    public int versionCode;
    public String versionName;
    public boolean forceUpgrade;
    public long fileSize;
    public String fileName;
    public String fileMd5;
    public String whatsNew;
}
