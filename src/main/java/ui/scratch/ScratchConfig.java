/*
 * Holds the settings for ScratchCardView, filled through chained setters that each return this.
 * The getters substitute defaults: empty texts become fixed built-in strings, and zero or negative
 * numbers (or an animation time of 500 or less) become fixed values. Bitmaps, URLs, the listener
 * and the context are returned unchanged, null included.
 */
package ui.scratch;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import tf.Logger2;

public class ScratchConfig {
    /**
     * The fields are public, so reading them directly skips the defaults that the getters apply.
     */
    public Context context;
    public String title;
    public String subtitle;
    public int animationTimeMills;
    public float lineWidthDp;
    public ScratchListener listener;
    public int scratchPercent;
    public float cornerRadius;
    public Bitmap bottomBitmap;
    public String bottomUrl;
    public Bitmap imageBitmap;
    public String imageUrl;
    public String guideText;
    public String successText;

    public ScratchConfig(Context context) {
        this.context = context;
    }

    /**
     * The card reads the listener once during construction, so set it before creating the view.
     */
    public ScratchConfig setListener(ScratchListener listener) {
        this.listener = listener;
        return this;
    }

    public ScratchConfig setTitle(String title) {
        this.title = title;
        return this;
    }

    public ScratchConfig setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        return this;
    }

    public ScratchConfig setAnimationTimeMills(int animationTimeMills) {
        this.animationTimeMills = animationTimeMills;
        return this;
    }

    public ScratchConfig setLineWidthDp(float lineWidthDp) {
        this.lineWidthDp = lineWidthDp;
        return this;
    }

    /**
     * The tracker is not stored in this config; it is handed to the static Logger2.setTracker.
     */
    public ScratchConfig setTracker(ScratchTracker tracker) {
        Logger2.setTracker(tracker);
        return this;
    }

    public ScratchConfig setScratchPercent(int scratchPercent) {
        this.scratchPercent = scratchPercent;
        return this;
    }

    public ScratchConfig setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
        return this;
    }

    public ScratchConfig setBottomBitmap(Bitmap bottomBitmap) {
        this.bottomBitmap = bottomBitmap;
        return this;
    }

    public ScratchConfig setBottomUrl(String bottomUrl) {
        this.bottomUrl = bottomUrl;
        return this;
    }

    public ScratchConfig setImageBitmap(Bitmap imageBitmap) {
        this.imageBitmap = imageBitmap;
        return this;
    }

    public ScratchConfig setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public ScratchConfig setGuideText(String guideText) {
        this.guideText = guideText;
        return this;
    }

    public ScratchConfig setSuccessText(String successText) {
        this.successText = successText;
        return this;
    }

    public ScratchListener getListener() {
        return listener;
    }
    public String getTitle() {
        // Null and empty both count as unset through TextUtils.isEmpty; the same rule holds for
        // the other text getters.
        if (TextUtils.isEmpty(title)) {
            return "刮一刮赢金币";
        }
        return title;
    }

    public String getSubtitle() {
        if (TextUtils.isEmpty(subtitle)) {
            return "跳转详情页或第三方应用";
        }
        return subtitle;
    }

    public String getSuccessText() {
        if (TextUtils.isEmpty(successText)) {
            return "恭喜获得金币";
        }
        return successText;
    }

    public String getGuideText() {
        if (TextUtils.isEmpty(guideText)) {
            return "请前往任务中心使用";
        }
        return guideText;
    }

    public Context getContext() {
        return context;
    }

    public int getAnimationTimeMills() {
        // The cutoff is inclusive: 500 returns 1000, while 501 is returned as is.
        if (animationTimeMills <= 500) {
            return 1000;
        }
        return animationTimeMills;
    }

    public float getLineWidthDp() {
        // Only values of 0 or below fall back to 15.
        if (lineWidthDp <= 0) {
            return 15f;
        }
        return lineWidthDp;
    }

    public int getScratchPercent() {
        // Values of 0 or below give 65. There is no upper bound, so a value such as 150 passes
        // through unchanged.
        if (scratchPercent <= 0) {
            return 65;
        }
        return scratchPercent;
    }

    public float getCornerRadius() {
        // Zero or negative radii give 15. ScratchCardView passes the result to ScratchView.attach.
        if (cornerRadius <= 0) {
            return 15f;
        }
        return cornerRadius;
    }

    public Bitmap getBottomBitmap() {
        return bottomBitmap;
    }

    public String getBottomUrl() {
        return bottomUrl;
    }

    public Bitmap getImageBitmap() {
        return imageBitmap;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
