package app.prefs;

/**
 * 下载中的暂存文件
 */
public class TransferProgress {
  /** 对应的版本号 */
  public int versionCode;

  /** 已下载的暂存文件位置 */
  public long offset;

  /** 完整 APK 的大小 */
  public long fileSize;
}
