/*
 * Holds the thumbnail spec option and the shared load presets used to display images. Each preset
 * sets a minimum size and a THUMBNAIL_SPEC_OPTION value that ItemThumbnailResolver reads. The
 * presets differ in placeholders, fade-in, disk cache policy, thumbnail policy and scaling.
 */
package app.image4;

import android.graphics.PointF;
import android.graphics.drawable.ColorDrawable;

import com.qq.qcloud.R;
import com.tencent.weiyun.lite.utils.UIHelper;

import corona.graffito.cache.DiskCachePolicy;
import corona.graffito.cache.ThumbnailCachePolicy;
import corona.graffito.load.LoadOptions;
import corona.graffito.util.Option;
import corona.graffito.visual.AlphaTransition;
import corona.graffito.visual.Scale;

public class ThumbnailOptions {
    /**
     * Its default of MIDDLE matches the fallback ItemThumbnailResolver uses when the option is
     * absent.
     */
    public static final Option<UIHelper.ThumbnailSpec> THUMBNAIL_SPEC_OPTION = Option.extra("wg_spec_option",UIHelper.ThumbnailSpec.MIDDLE);
    /**
     * This field is not final, but each preset copies it into its PointF during class
     * initialization, so a later change does not alter these presets.
     */
    public static float FOCUS_Y = 0.3333f;

    /**
     * Sets the photo icon as placeholder and fallback, a one-second fade and the composed ALWAYS
     * and AUTO disk policy. It also sets the LARGE spec, which ItemThumbnailResolver treats as
     * large when it picks icons.
     */
    public static final LoadOptions LARGE_OPTIONS = new LoadOptions()
            .placeholder(R.drawable.icon_default_photo_small)
            .fallback(R.drawable.icon_default_photo_small)
            .transit(new AlphaTransition(0.3f, 1.0f).setDuration(1000))
            .atLeast(512)
            .cachePolicy(DiskCachePolicy.compose(DiskCachePolicy.ALWAYS, DiskCachePolicy.AUTO))
            .set(THUMBNAIL_SPEC_OPTION, UIHelper.ThumbnailSpec.LARGE)
            .focusCrop(new PointF(0.5f, FOCUS_Y));

    /**
     * Like LARGE_OPTIONS but with no placeholder, fallback or cache policy, and with the SCREEN
     * spec.
     */
    public static final LoadOptions SCREEN_OPTIONS = new LoadOptions()
            .atLeast(512)
            .transit(new AlphaTransition(0.3f, 1.0f).setDuration(1000))
            .set(THUMBNAIL_SPEC_OPTION, UIHelper.ThumbnailSpec.SCREEN)
            .focusCrop(new PointF(0.5f, FOCUS_Y));

    /**
     * Has no fade, uses ThumbnailCachePolicy.NEVER and applies FIT_CENTER scaling.
     */
    public static final LoadOptions FIT_CENTER_OPTIONS = new LoadOptions()
            .placeholder(R.drawable.icon_image)
            .fallback(R.drawable.icon_image)
            .atLeast(512)
            .set(THUMBNAIL_SPEC_OPTION, UIHelper.ThumbnailSpec.SCREEN)
            .thumbnail(ThumbnailCachePolicy.NEVER)
            .scaleAs(Scale.FIT_CENTER);

    /**
     * Same as FIT_CENTER_OPTIONS but without a placeholder and with a 1024 minimum.
     */
    public static final LoadOptions SCREEN_FIT_OPTIONS = new LoadOptions()
            .fallback(R.drawable.icon_image)
            .atLeast(1024)
            .set(THUMBNAIL_SPEC_OPTION, UIHelper.ThumbnailSpec.SCREEN)
            .thumbnail(ThumbnailCachePolicy.NEVER)
            .scaleAs(Scale.FIT_CENTER);

    /**
     * Uses a solid color placeholder and fallback, with the XXLARGE spec and a 1024 minimum.
     */
    public static final LoadOptions XXLARGE_OPTIONS = new LoadOptions()
            .placeholder(new ColorDrawable(0xffdee2e9))
            .fallback(new ColorDrawable(0xffdee2e9))
            .transit(new AlphaTransition(0.3f, 1.0f).setDuration(1000))
            .atLeast(1024)
            .cachePolicy(DiskCachePolicy.compose(DiskCachePolicy.ALWAYS, DiskCachePolicy.AUTO))
            .set(THUMBNAIL_SPEC_OPTION, UIHelper.ThumbnailSpec.XXLARGE)
            .focusCrop(new PointF(0.5f, FOCUS_Y));

    /**
     * LARGE_OPTIONS with the solid color placeholder and an explicit center crop.
     */
    public static final LoadOptions CENTER_CROP_OPTIONS = new LoadOptions()
            .placeholder(new ColorDrawable(0xffdee2e9))
            .fallback(new ColorDrawable(0xffdee2e9))
            .transit(new AlphaTransition(0.3f, 1.0f).setDuration(1000))
            .atLeast(512)
            .cachePolicy(DiskCachePolicy.compose(DiskCachePolicy.ALWAYS, DiskCachePolicy.AUTO))
            .set(THUMBNAIL_SPEC_OPTION, UIHelper.ThumbnailSpec.LARGE)
            .focusCrop(new PointF(0.5f, FOCUS_Y))
            .scaleAs(Scale.CENTER_CROP);
}
