// Stand-in for the dynamic ad engine's file naming: a cached resource is named by the MD5 of its URL.
package fileutil;

import com.qq.e.comm.plugin.device.CacheFileUtil;

public class FileNameUtil {
    public static String getFileName(String url) {
        return CacheFileUtil.getFileStorageName(url);
    }
}
