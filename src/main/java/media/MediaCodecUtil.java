package media;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

import java.util.ArrayList;
import java.util.List;

/**
 * Looks up the device's media codecs.
 */
public final class MediaCodecUtil {

    private MediaCodecUtil() {
    }

    /**
     * @param mimeType Media type, e.g. "video/avc"
     * @param encoder  True for encoders, false for decoders
     * @return The codecs of that kind that support the type, in the platform's order
     */
    public static List<MediaCodecInfo> getCodecInfos(String mimeType, boolean encoder) {
        List<MediaCodecInfo> result = new ArrayList<MediaCodecInfo>();
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.ALL_CODECS).getCodecInfos()) {
            if (info.isEncoder() == encoder && supports(info, mimeType)) {
                result.add(info);
            }
        }
        return result;
    }

    /**
     * @return The decoders that support the type
     */
    public static List<MediaCodecInfo> findCodecInfos(String mimeType) {
        return getCodecInfos(mimeType, false);
    }

    /**
     * @return The capabilities of the codec for the type, or null if it cannot tell them
     */
    public static MediaCodecInfo.CodecCapabilities getCapabilities(MediaCodecInfo info, String mimeType) {
        try {
            return info.getCapabilitiesForType(mimeType);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static boolean supports(MediaCodecInfo info, String mimeType) {
        for (String type : info.getSupportedTypes()) {
            if (type.equalsIgnoreCase(mimeType)) {
                return true;
            }
        }
        return false;
    }
}
