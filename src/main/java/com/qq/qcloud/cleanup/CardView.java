/*
 * GIF image view that plays three animations from resources (show-up, delete and dismiss) and
 * forwards each completion to one GifListener. Every constructor calls initDrawables, which
 * decodes the three GIFs and registers the show-up completion listener. The delete and dismiss
 * listeners are registered when showDeleteAnimation and showDismissAnimation run. A listener is
 * set with setGifListener, and each callback checks it for null first, so no listener means
 * completions are ignored. If decoding throws, the exception is printed and any drawable not yet
 * created stays null.
 */
package com.qq.qcloud.cleanup;

import android.content.Context;
import android.util.AttributeSet;

import com.qq.qcloud.R;

import java.io.IOException;

import pl.droidsonroids.gif.AnimationListener;
import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class CardView extends GifImageView {

    /**
     * Created in initDrawables; each of the three stays null if decoding failed before it was
     * reached.
     */
    public GifDrawable showUpDrawable;
    public GifDrawable deleteDrawable;
    public GifDrawable dismissDrawable;

    public GifListener gifListener;

    public CardView(Context context) {
        super(context);
        initDrawables();
    }

    public CardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDrawables();
    }

    public CardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initDrawables();
    }

    public void showShowUpCard() {
        setImageDrawable(showUpDrawable);
    }

    /**
     * Swaps in the delete GIF and forwards its completion to onDeleteFinished.
     */
    public void showDeleteAnimation() {
        setImageDrawable(deleteDrawable);
        deleteDrawable.addAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationCompleted(int loopNumber) {
                if (gifListener != null) {
                    gifListener.onDeleteFinished();
                }
            }
        });
    }

    public void stopDeleteAnimation() {
        // Null check covers the case where decoding failed in initDrawables.
        if (deleteDrawable != null) {
            deleteDrawable.stop();
        }
    }

    /**
     * Swaps in the dismiss GIF and forwards its completion to onDismissFinished.
     */
    public void showDismissAnimation() {
        setImageDrawable(dismissDrawable);
        dismissDrawable.addAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationCompleted(int loopNumber) {
                if (gifListener != null) {
                    gifListener.onDismissFinished();
                }
            }
        });
    }

    public void setGifListener(GifListener listener) {
        gifListener = listener;
    }

    /**
     * Final, so subclasses cannot override a method that every constructor calls during
     * construction.
     */
    public final void initDrawables() {
        try {
            showUpDrawable = new GifDrawable(getResources(), R.drawable.ico_cleanup_showup_card);
            deleteDrawable = new GifDrawable(getResources(), R.drawable.ico_cleanup_delete);
            dismissDrawable = new GifDrawable(getResources(), R.drawable.ico_cleanup_dismiss);
            // Only the show-up drawable gets its listener here; the other two get theirs when
            // their show methods run.
            showUpDrawable.addAnimationListener(new AnimationListener() {
                @Override
                public void onAnimationCompleted(int loopNumber) {
                    if (gifListener != null) {
                        gifListener.onShowUpFinished();
                    }
                }
            });
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Completion callbacks, one for each of the three animations, called after a GIF finishes a
     * loop.
     */
    public interface GifListener {
        void onDeleteFinished();

        void onDismissFinished();

        void onShowUpFinished();
    }
}
