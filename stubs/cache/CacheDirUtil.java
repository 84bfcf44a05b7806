// Stand-in for the dynamic ad engine's cache folders: type 1 is images, 2 videos, under the ad SDK's cache folder.
package cache;

import com.qq.e.comm.plugin.device.CacheFileUtil;

import java.io.File;

public class CacheDirUtil {
    public static File getCacheDir(int type) {
        return CacheFileUtil.getCacheDir(type == 2 ? "video" : "image", false);
    }
}
