// Stand-in for the fusion widget library's APNG drawable: draws the file's default picture (no frame decoder here).
package com.tencent.ams.fusion.widget.apng;

import com.tencent.ams.fusion.widget.apng.decode.APNGDecoder;
import com.tencent.ams.fusion.widget.apng.frame.animation.FrameAnimationDrawable;
import com.tencent.ams.fusion.widget.apng.frame.animation.loader.FileLoader;

public class APNGDrawable extends FrameAnimationDrawable<APNGDecoder> {
    public APNGDrawable(FileLoader loader) {
        super(loader);
    }
}
