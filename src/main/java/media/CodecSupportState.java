package media;

/**
 * What the device's codecs support, read once by {@link #load()}.
 */
public final class CodecSupportState {

    /** True if the device has a decoder for H.264 video. */
    public static volatile boolean h264DecoderCompatible = false;

    private static volatile boolean loaded = false;

    private CodecSupportState() {
    }

    /**
     * Read the codec support; later calls keep the first result.
     */
    public static synchronized void load() {
        if (loaded) {
            return;
        }
        try {
            h264DecoderCompatible = !MediaCodecUtil.getCodecInfos("video/avc", false).isEmpty();
        } catch (RuntimeException e) {
            h264DecoderCompatible = false;
        }
        loaded = true;
    }
}
