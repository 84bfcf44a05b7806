// Stand-in for the fusion widget library's slope card: a frame that keeps the texts, pictures and thresholds it is given; with no sensors or animation here it never reports an interaction.
package com.tencent.ams.fusion.widget.slopecard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.widget.FrameLayout;

public class SlopeCardView extends FrameLayout {
    public interface OnSlopeSlideInteractListener {
        void onAnimatorStart();

        void onAnimatorFinish();

        void onInteractResult(int type, boolean success, int code, Point down, float distance);
    }

    public interface EndCardClickListener {
        void onClick(float x, float y);
    }

    protected String title;
    protected String subTitle;
    protected String jumpTipsText;
    protected Bitmap iconBitmap;
    protected Bitmap iconBackBitmap;
    protected int slideType;
    protected int slideThreshold;
    protected float rotationThreshold;
    protected float reverseRotationThreshold;
    protected float strokeWidthDp;
    protected int strokeColor;
    protected boolean showStroke = true;
    protected boolean orientationCheck;
    protected OnSlopeSlideInteractListener slideListener;
    protected EndCardClickListener endCardClickListener;

    public SlopeCardView(Context context) {
        super(context);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setJumpTipsText(String text) {
        this.jumpTipsText = text;
    }

    public void setIconBitmap(Bitmap bitmap) {
        this.iconBitmap = bitmap;
    }

    public void setIconBackBitmap(Bitmap bitmap) {
        this.iconBackBitmap = bitmap;
    }

    public void setSlideThreshold(int type, int threshold) {
        this.slideType = type;
        this.slideThreshold = threshold;
    }

    public void setRotationThreshold(float threshold) {
        this.rotationThreshold = threshold;
    }

    public void setReverseRotationThreshold(float threshold) {
        this.reverseRotationThreshold = threshold;
    }

    public void setStrokeWidthDp(float widthDp) {
        this.strokeWidthDp = widthDp;
    }

    public void setStrokeColor(int color) {
        this.strokeColor = color;
    }

    public void setEnableShowStroke(boolean show) {
        this.showStroke = show;
    }

    public void updateEnableOrientationCheck(boolean enable) {
        this.orientationCheck = enable;
    }

    public void setOnSlopeSlideInteractListener(OnSlopeSlideInteractListener listener) {
        this.slideListener = listener;
    }

    public void setEndCardClickListener(EndCardClickListener listener) {
        this.endCardClickListener = listener;
    }

    public void start() {
    }

    public void stopAnimation() {
    }

    public void pauseAnimation() {
    }

    public void resumeAnimation() {
    }

    public void onApngAnimComplete() {
    }
}
