/*
 * A dialog that plays an optional animation on its content view when shown, and holds back cancel
 * until an optional hide animation ends. Listeners put into clickListeners by view id are attached
 * in onCreate, after the content view is set. The map is emptied in onStop, so listeners must be
 * added before the dialog is first created.
 */
package com.qq.qcloud.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;

import java.util.HashMap;
import java.util.Map;

public class AnimatedDialog extends Dialog implements Animation.AnimationListener {
    public View contentView = null;

    public Animation showAnimation;
    public Animation hideAnimation;

    /**
     * Keyed by view id; an id not found in the content view is skipped in onCreate.
     */
    public Map<Integer, View.OnClickListener> clickListeners = new HashMap<Integer, View.OnClickListener>();

    public AnimatedDialog(Context context, View contentView, int theme) {
        super(context, theme);
        this.contentView = contentView;
    }

    public void setShowAnimation(Animation showAnimation) {
        this.showAnimation = showAnimation;
    }

    public void setHideAnimation(Animation hideAnimation) {
        this.hideAnimation = hideAnimation;
    }

    @Override
    public void cancel() {
        // With a hide animation the dialog stays open, and the real cancel runs in onAnimationEnd
        // once the animation finishes.
        if (hideAnimation != null) {
            hideAnimation.setAnimationListener(this);
            contentView.startAnimation(hideAnimation);
        } else {
            super.cancel();
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Detaching first means this dialog gets no more callbacks from that Animation object if
        // it is started again later.
        animation.setAnimationListener(null);
        super.cancel();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before findViewById, or none of the ids can resolve.
        setContentView(contentView);
        for (Map.Entry<Integer, View.OnClickListener> entry : clickListeners.entrySet()) {
            int id = entry.getKey();
            View.OnClickListener listener = entry.getValue();
            View view = findViewById(id);
            if (view != null) {
                view.setOnClickListener(listener);
            }
        }
    }

    @Override
    public void onStop() {
        // After this the map is empty, so a later onCreate attaches nothing unless listeners are
        // added again.
        clickListeners.clear();
        super.onStop();
    }

    @Override
    public void show() {
        // The show animation starts only after super.show() has put the content view in the
        // window.
        super.show();
        if (showAnimation != null) {
            contentView.startAnimation(showAnimation);
        }
    }
}
