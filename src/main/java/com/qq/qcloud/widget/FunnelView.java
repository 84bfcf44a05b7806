/*
 * Shows the funnel GIF resource in a GifImageView. An animation listener resets the drawable each
 * time a loop completes, so playback starts over from the first frame. initGif runs from every
 * constructor, so each construction path loads the GIF and attaches that listener.
 */
package com.qq.qcloud.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.qq.qcloud.R;

import java.io.IOException;

import pl.droidsonroids.gif.AnimationListener;
import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class FunnelView extends GifImageView {
    public GifDrawable gifDrawable;

    public FunnelView(Context context) {
        super(context);
        initGif();
    }

    public FunnelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGif();
    }

    public FunnelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initGif();
    }

    public final void initGif() {
        try {
            gifDrawable = new GifDrawable(getResources(), R.drawable.ico_photo_filter_funnel);
        } catch (IOException e) {
            e.printStackTrace();
        }

        setImageDrawable(gifDrawable);

        gifDrawable.addAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationCompleted(int loopNumber) {
                gifDrawable.reset();
            }
        });
    }
}
