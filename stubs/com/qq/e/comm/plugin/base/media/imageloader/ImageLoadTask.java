// Stand-in for the ad SDK's image load task: what one load asks for.
package com.qq.e.comm.plugin.base.media.imageloader;

import java.io.File;

public class ImageLoadTask {
    /** The image to load: its URL, the local file it is read from, the folder to cache it in and who is told. */
    public static class Request {
        public String url;
        public File file;
        public String cachePath;
        public ImageLoadingListener listener;
    }
}
