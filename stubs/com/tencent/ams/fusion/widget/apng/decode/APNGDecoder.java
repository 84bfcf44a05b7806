// Stand-in for the fusion widget library's APNG frame decoder; there is no decoder here, it only names the kind of frames.
package com.tencent.ams.fusion.widget.apng.decode;

public class APNGDecoder {
}
