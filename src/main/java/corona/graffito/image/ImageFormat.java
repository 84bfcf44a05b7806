/*
 * Image formats, each flagged with whether it can carry alpha. PNG and WEBP have separate alpha
 * variants, and UNKNOWN marks unrecognised data.
 */
package corona.graffito.image;

/**
 * <div class="zh">
 * 图片格式。
 * </div>
 */
public enum ImageFormat {

    JPEG(false),

    PNG_A(true),

    PNG(false),

    GIF(true),

    WEBP_A(true),

    WEBP(false),

    BMP(true),

    HEIF(true),

    UNKNOWN(false);

    public final boolean hasAlpha;

    ImageFormat(boolean hasAlpha) {
        this.hasAlpha = hasAlpha;
    }
}
