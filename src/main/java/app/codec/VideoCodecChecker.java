/*
 * Reports which H.264 (video/avc) decoder color formats the device offers, as a two-bit mask
 * cached in a static field. getCodecFlags computes the mask only once. It loads CodecSupportState
 * and returns 0 unless h264DecoderCompatible is set. Otherwise it adds bit 0 when hasYuvCodec
 * finds a codec listing a value accepted by isYuvColorFormat, and bit 1 when hasPlanarCodec finds
 * one accepted by isPlanarColorFormat. The two scans take their codec lists from different
 * MediaCodecUtil calls, and each stops at its first match.
 */
package app.codec;

import android.content.Context;
import android.media.MediaCodecInfo;
import android.media.MediaCodecInfo.CodecCapabilities;

import media.CodecSupportState;
import media.MediaCodecUtil;

import java.util.List;

public class VideoCodecChecker {
    /**
     * -1 means the mask is not yet computed; any value from 0 to 3 is returned as is by later
     * calls, so a result cached from a null context stays 0.
     */
    public static int sCodecFlags = -1;
    
    public static String avcMimeType = "video/avc";
    
    public static boolean isYuvColorFormat(int color) {
        return color == 19
               || color == 21
               || color == 2130706944
               || color == 2141391876;
    }
    
    public static boolean isPlanarColorFormat(int color) {
        return color == 19 || color == 21;
    }
    
    // Bit 0: a codec with a known YUV color format, bit 1: a codec with a planar or semi-planar format.
    public static int getCodecFlags(Context context) {
        if (sCodecFlags >= 0) {
            return sCodecFlags;
        }
        
        // Set before the checks so that a null context or an incompatible decoder still caches 0
        // and the codec scans never run again.
        sCodecFlags = 0;
        if (context == null) {
            return sCodecFlags;
        }
        
        CodecSupportState.load();
        if (!CodecSupportState.h264DecoderCompatible) {
            sCodecFlags = 0;
            return sCodecFlags;
        }
        
        // has yuv codec?
        if (hasYuvCodec()) {
            sCodecFlags++;
        }
        
        // has planar or semi-planar yuv 420 codec?
        if (hasPlanarCodec()) {
            // Example: both scans match gives 0 + 1 + 2 = 3; only the planar scan matching gives
            // 2.
            sCodecFlags += 2;
        }
        
        return sCodecFlags;
    }
    
    public static boolean hasYuvCodec() {
        List<MediaCodecInfo> decoders = MediaCodecUtil.getCodecInfos(avcMimeType, false);
        for (MediaCodecInfo codecInfo : decoders) {
            CodecCapabilities cap = MediaCodecUtil.getCapabilities(codecInfo, avcMimeType);
            // Codecs that report no capabilities or no color formats for the type are skipped, and
            // the scan moves on to the next codec.
            if (cap == null) {
                continue;
            }
            if (cap.colorFormats == null) {
                continue;
            }
            
            for (int i = 0; i < cap.colorFormats.length; i++) {
                if (isYuvColorFormat(cap.colorFormats[i])) {
                    return true;
                }
            }
        }
        
        return false;
    }
    
    public static boolean hasPlanarCodec() {
        List<MediaCodecInfo> decoders = MediaCodecUtil.findCodecInfos(avcMimeType);
        for (MediaCodecInfo codecInfo : decoders) {
            CodecCapabilities cap = MediaCodecUtil.getCapabilities(codecInfo, avcMimeType);
            if (cap == null || cap.colorFormats == null) {
                continue;
            }
            
            for (int i = 0; i < cap.colorFormats.length; i++) {
                if (isPlanarColorFormat(cap.colorFormats[i])) {
                    return true;
                }
            }
        }
        
        return false;
    }
}
