// Stand-in for the dynamic ad engine's GL video player interface; no host lends one here.
package com.tencent.ams.dsdk.view.video.glvideo;

public interface DKGLVideoPlayer {
}
