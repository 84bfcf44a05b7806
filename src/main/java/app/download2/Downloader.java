package app.download2;

/**
 * Implementations report through the listener set beforehand; cancel may be called from another
 * thread.
 */
public interface Downloader {
    /**
     * 使用指定URL下载文件。
     * 
     * @param urlStr 下载文件的URL地址。
     * @param path 下载文件保存路径。
     * @param startPos 下载的开始位置
     */
    void download(String urlStr, String path, long startPos);
    
    /**
     * 设置下载进度监听器。
     * 
     * @param l 下载进度监听器。
     */
    void setListener(DownloadListener2 l);
    
    /**
     * 取消下载。
     */
    void cancel();
}
