// Stand-in for the ad SDK's video loader for dynamic native ads: finds the placement's cached video the way the splash loader does.
package com.qq.e.comm.plugin.dynamic.mosaic.video;

import com.qq.e.comm.plugin.tangramsplash.video.DynamicVideoLoader;

public class VideoLoader extends DynamicVideoLoader {
    public VideoLoader(String posId) {
        super(posId);
    }
}
