/*
 * Callback that receives a codec reuse wrapper, declared non-null.
 */
package codec;

import androidx.annotation.NonNull;

import com.tencent.tmediacodec.codec.ReuseCodecWrapper;

public interface CodecReuseListener {
    void onCodecReuse(@NonNull ReuseCodecWrapper wrapper);
}
