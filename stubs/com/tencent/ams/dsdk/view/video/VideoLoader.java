// Stand-in for the dynamic ad SDK's hook that resolves an ad video (by vid or URL) to a local file.
package com.tencent.ams.dsdk.view.video;

public interface VideoLoader {
    void loadVideoByVid(String vid, VideoLoadListener listener);

    void loadVideoByUrl(String url, VideoLoadListener listener);

    interface VideoLoadListener {
        void onLoadStart();

        /** The local path of the video, or null when there is none. */
        void onLoadFinish(String path);
    }
}
