package com.qq.qcloud.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * A picture that two fingers zoom between its own size and four times it; its gallery hands it the
 * events while more than one finger is down.
 */
public class MultiTouchImageView extends ImageView {

    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 4f;

    private float scale = MIN_SCALE;
    private final ScaleGestureDetector scaleDetector;

    public MultiTouchImageView(Context context) {
        this(context, null);
    }

    public MultiTouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
                setScaleX(scale);
                setScaleY(scale);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getPointerCount() > 1) {
            return scaleDetector.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void setImageBitmap(android.graphics.Bitmap bm) {
        // a new picture starts unzoomed
        scale = MIN_SCALE;
        setScaleX(scale);
        setScaleY(scale);
        super.setImageBitmap(bm);
    }
}
