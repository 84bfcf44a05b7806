package playback;

import android.media.MediaCodecList;

/**
 * Whether the media player is set up after login: only when the device offers media codecs.
 */
public final class PlaybackConfig {
    private PlaybackConfig() {
    }

    public static boolean isEnabled() {
        try {
            return new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos().length > 0;
        } catch (Throwable e) {
            return false;
        }
    }
}
