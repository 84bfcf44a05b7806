/*
 * Wraps one ImageView for one FileItemParams entry. The constructor adds the view, hidden, to the
 * layer the entry names. play moves it to its fractional spot and runs a fade-and-grow, and stop
 * cuts the animation short and hides it. The view stays in its layer for the object's whole life;
 * only its visibility and translation change.
 */
package com.qq.qcloud.wt.ui;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/** 传输动画中的一个文件图标：放在上层或下层的指定位置，平时隐藏，播放时淡入放大再淡出 */
class FileItemView {
    private static final long DURATION = 1000;

    private final ImageView imageView;
    private final RelativeLayout layer;
    private final FileItemParams params;

    FileItemView(Context context, RelativeLayout topLayer, RelativeLayout bottomLayer, FileItemParams params) {
        this.params = params;
        this.layer = params.onTop ? topLayer : bottomLayer;
        imageView = new ImageView(context);
        imageView.setImageResource(params.iconRes);
        imageView.setVisibility(View.INVISIBLE);
        layer.addView(imageView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
    }

    /** 在层中按比例定位后播放一次 */
    void play() {
        // The position uses the layer's size at each play, so a layer not yet laid out (width 0)
        // puts the icon at its top-left corner.
        imageView.setTranslationX(layer.getWidth() * params.xRatio);
        imageView.setTranslationY(layer.getHeight() * params.yRatio);
        final AnimationSet set = new AnimationSet(true);
        final AlphaAnimation alpha = new AlphaAnimation(0f, 1f);
        alpha.setRepeatMode(Animation.REVERSE);
        alpha.setRepeatCount(1);
        alpha.setDuration(DURATION / 2);
        set.addAnimation(alpha);
        // The icon grows from 60% to full size around its own centre.
        set.addAnimation(new ScaleAnimation(0.6f, 1f, 0.6f, 1f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f));
        set.setDuration(DURATION);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Visibility follows the animation, so the icon shows only while it plays.
                imageView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                imageView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        imageView.startAnimation(set);
    }

    /** 停止并隐藏 */
    void stop() {
        // Hiding the view directly keeps the icon hidden whether or not the cut animation reports
        // its end.
        imageView.clearAnimation();
        imageView.setVisibility(View.INVISIBLE);
    }
}
