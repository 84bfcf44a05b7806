/*
 * Compound play/pause control: it inflates a layout with a tappable label, a start label, a pause
 * icon and a breath image, and toggles between idle and playing on each tap of the label. The
 * playing flag decides which label is visible and which PlayListener callback a tap fires.
 * startPlaying and reset move it between the two states, and reset also cancels the breath
 * animation. The current BreathAnimation is kept so it can be cancelled before a new one is posted
 * or when the button goes idle.
 */
package com.qq.qcloud.plugin.albumbackup.view;

import android.content.Context;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.drawable.DrawableHelper;

public class PlayButton extends RelativeLayout implements View.OnClickListener {

    private PlayListener playListener;

    private ImageView breathImage;

    private TextView interText;
    private TextView startText;
    private ImageView pauseIcon;

    private BreathAnimation breathAnimation;

    /**
     * Only startPlaying and reset change it; onClick reads it to decide whether a tap means play
     * or pause.
     */
    private boolean playing = false;

    public PlayButton(Context context) {
        this(context, null);
    }

    public PlayButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    /**
     * Returns the button to idle without notifying the listener; onClick makes the onPause call
     * itself when a tap triggers this.
     */
    public void reset() {
        playing = false;
        startText.setVisibility(VISIBLE);
        pauseIcon.setVisibility(INVISIBLE);
        stopBreath();
    }

    public void startPlaying() {
        // Repeated calls while already playing leave the running animation untouched.
        if (!playing) {
            playing = true;
            startText.setVisibility(INVISIBLE);
            pauseIcon.setVisibility(VISIBLE);
            if (breathAnimation != null) {
                breathAnimation.cancel();
            }
            startBreath();
        }
    }

    public void startBreath() {
        // Removes the fill-after animation that applyAlpha left on the image, which would
        // otherwise keep holding its alpha at the fixed value.
        breathImage.clearAnimation();
        stopBreath();
        // Built with this button, a 0 to 1 range and 1000, then posted to run on the next
        // animation frame; the reference is kept so stopBreath can cancel it.
        breathAnimation = new BreathAnimation(this, 0f, 1f, 1000, null);
        ViewCompat.postOnAnimation(this, breathAnimation);
    }

    public void stopBreath() {
        // Null until the first startBreath, so a reset before any playback skips the cancel.
        if (breathAnimation != null) {
            breathAnimation.cancel();
        }
    }

    private void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is true, so the inflated children are added to this layout and innerView is
        // this button itself.
        View innerView = inflater.inflate(R.layout.widget_play_btn, this, true);

        interText = (TextView) innerView.findViewById(R.id.play_btn_inter);
        breathImage = (ImageView) innerView.findViewById(R.id.breath_img);
        startText = (TextView) innerView.findViewById(R.id.play_btn_start);
        pauseIcon = (ImageView) innerView.findViewById(R.id.play_btn_pause);

        DrawableHelper.applyDrawable(interText, R.drawable.btn_backup_selector);
        DrawableHelper.applyDrawable(breathImage, R.drawable.btn_backup_breath);

        // In the layout editor the click listener and the initial state are skipped.
        if (!isInEditMode()) {
            interText.setOnClickListener(this);

            pauseIcon.setVisibility(INVISIBLE);
            startText.setVisibility(VISIBLE);
            // Keeps the breath image invisible until breathing starts.
            applyAlpha(breathImage, 0);
        }
    }

    private void applyAlpha(View view, float alpha) {
        // A zero-length animation from and to the same alpha with fillAfter pins the view at that
        // alpha; for example, 0 keeps it invisible until clearAnimation removes it.
        AlphaAnimation alphaAnimation = new AlphaAnimation(alpha, alpha);
        alphaAnimation.setDuration(0);
        alphaAnimation.setFillAfter(true);
        view.startAnimation(alphaAnimation);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.play_btn_inter:
                // A tap while playing resets and reports onPause; otherwise it starts playing and
                // reports onPlay. A null listener is skipped.
                if (playing) {
                    reset();
                    if (playListener != null) {
                        playListener.onPause();
                    }
                } else {
                    startPlaying();
                    if (playListener != null) {
                        playListener.onPlay();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void setEnabled(boolean isEnable) {
        super.setEnabled(isEnable);
        interText.setEnabled(isEnable);

        if (!isEnable) {
            // While disabled the start label takes the fixed colour Integer.MAX_VALUE; enabling
            // sets it back to the white colour resource.
            startText.setTextColor(Integer.MAX_VALUE);
        } else {
            startText.setTextColor(getResources().getColor(R.color.white));
        }
    }

    final void setAlphaTo(final float alpha) {
        // API 11 and later take a float from 0 to 1; older versions take an int from 0 to 255, so
        // 0.5 becomes (int) 127.5 = 127.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            breathImage.setAlpha(alpha);
        } else {
            breathImage.setAlpha((int) (255 * alpha));
        }
    }

    public void setOnPlayListener(PlayListener playListener) {
        // Replaces any earlier listener; null turns the callbacks off.
        this.playListener = playListener;
    }

    /** The listener hears a tap that starts the backup as onStartClick and one that stops it as onStopClick. */
    public void setPlayListener(final FadeImageListener listener) {
        setOnPlayListener(new PlayListener() {
            @Override
            public void onPlay() {
                listener.onStartClick();
            }

            @Override
            public void onPause() {
                listener.onStopClick();
            }
        });
    }
}
