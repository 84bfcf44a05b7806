// Stand-in for the TMediaCodec SDK's codec wrapper (com.tencent.tmediacodec), which no registry serves: a decoder kept for reuse.
package com.tencent.tmediacodec.codec;

public class ReuseCodecWrapper {
}
