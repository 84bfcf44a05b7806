/*
 * Shows a radar-style ripple: three image views share one decoded bitmap, and each grows from its
 * own center with a staggered start. startRadarAnimation decodes the bitmap on first use, holds it
 * through a soft reference, and then attaches or restarts one scale animation per view.
 * stopRadarAnimation hides the views, detaches their animations and recycles the bitmap. The two
 * calls are meant to alternate, because stopping clears the reference and the next start decodes
 * the image again.
 */
package com.qq.qcloud.wt.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.qq.qcloud.R;

import java.lang.ref.SoftReference;

import org.slf4j.LoggerFactory;

/** 搜索动画*/
public class SearchAnimationWidget extends FrameLayout {

    /**
     * The three ripple views, filled in layout order by initViews.
     */
    private ImageView[] rayViews;

    /**
     * Null between a stop and the next start; a non-null reference marks that the ripple image was
     * decoded in this cycle.
     */
    private SoftReference<Bitmap> bitmapRef;

    public SearchAnimationWidget(Context context, AttributeSet attrs) {

        super(context, attrs);
        initViews();
    }

    public SearchAnimationWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        rayViews = new ImageView[3];
        final LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        layoutInflater.inflate(R.layout.wt_search_device_anima, this);
        rayViews[0] = (ImageView) findViewById(R.id.radar_ray_1);
        rayViews[1] = (ImageView) findViewById(R.id.radar_ray_2);
        rayViews[2] = (ImageView) findViewById(R.id.radar_ray_3);
    }

    /**  开启动画*/
    public final void startRadarAnimation() {

        // 加载波纹图片
        if (bitmapRef == null) {
            // A failed decode, whether an exception or running out of memory, is only logged and
            // leaves bitmapRef null, so the check below returns without showing any ripple.
            try {
                final Bitmap bmRay = BitmapFactory.decodeStream(getContext().getResources()
                        .openRawResource(R.drawable.wifi_body_ripple));
                bitmapRef = new SoftReference<Bitmap>(bmRay);
            } catch (Exception e) {
                LoggerFactory.getLogger("SearchAnimationWidget").warn(Log.getStackTraceString(e));
            } catch (OutOfMemoryError oome) {
                LoggerFactory.getLogger("SearchAnimationWidget").warn(Log.getStackTraceString(oome));
                System.gc();
            }
        }
        if (bitmapRef == null) {
            return;
        }

        for (int i = 0; i < rayViews.length; i++) {
            final ImageView rayView = rayViews[i];
            // All three views draw the same bitmap; if the soft reference has already been
            // cleared, get() yields null and the views show no image.
            rayView.setImageBitmap(bitmapRef.get());

            rayView.setVisibility(View.VISIBLE);
            final long animationTime = 333;
            // Staggers the rings by 333 ms each, so they begin at 0, 333 and 666 ms.
            final long startOffset = i * animationTime;
            // A view that still holds its animation from an earlier start is restarted as it is,
            // keeping its original offset and listener.
            if (rayView.getAnimation() != null) {
                rayView.getAnimation().start();
            } else {
                // Grows from full size to 14 times its size on both axes, pivoting at the view's
                // center.
                final ScaleAnimation scaleAnimation = new ScaleAnimation(1.0F, 14.0F, 1.0F, 14.0F, ScaleAnimation.RELATIVE_TO_SELF, 0.5F,
                        ScaleAnimation.RELATIVE_TO_SELF, 0.5F);
                scaleAnimation.setDuration(1000);
                scaleAnimation.setFillEnabled(true);
                // With fill enabled, fill-before keeps the unscaled frame on screen while the
                // start offset runs.
                scaleAnimation.setFillBefore(true);
                // Four repeats give five one-second pulses per view.
                scaleAnimation.setRepeatCount(4);

                scaleAnimation.setStartOffset(startOffset);
                scaleAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
                scaleAnimation.setAnimationListener(new RadarAnimationListener(this, rayView));

                rayView.setAnimation(scaleAnimation);
                rayView.startAnimation(scaleAnimation);
            }
        }
    }

    /** 停止波纹动画*/
    public final void stopRadarAnimation() {
        for (int i = 0; i < rayViews.length; i++) {
            final ImageView rayView = rayViews[i];
            // The views drop the bitmap before it is recycled below, so none of them is left
            // drawing a recycled bitmap.
            rayView.setImageBitmap(null);
            rayView.setVisibility(View.GONE);
            rayView.clearAnimation();
        }
        if (bitmapRef != null) {
            final Bitmap bitmap = bitmapRef.get();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        // Clearing the reference makes the next start decode the image again.
        bitmapRef = null;
    }

}
