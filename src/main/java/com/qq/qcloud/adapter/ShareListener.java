package com.qq.qcloud.adapter;

import app.download2.DownloaderImpl;

/**
 * Fetches the images of an {@link ImageLoader2} from their web address to the local path (the
 * avatar pictures the server hands out).
 */
public class ShareListener implements ImageLoader2.Fetcher {

    @Override
    public boolean fetch(String url, String path) {
        return new DownloaderImpl().doDownload(url, path, null, 1024 * 50, 0) == 0;
    }
}
