/*
 * Full-screen overlay that shows one image from a file path and fades it in and out. The
 * constructor inflates a layout that holds an ImageViewTouch, fits the image to the screen and
 * builds two reusable 500 ms alpha animators. A single tap on the image calls hide. The fade-out's
 * end calls dismiss. The showing flag ties these together: show sets it, while dismiss clears it,
 * frees the image, sets the view to GONE and notifies the optional DismissListener.
 */
package com.qq.qcloud.note.richtext.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.qcloud.R;
import com.qq.qcloud.utils.DeviceUtil;
import com.qq.qcloud.widget.imageviewtouch.ImageViewTouch;
import com.qq.qcloud.widget.imageviewtouch.ImageViewTouchBase;

public class ImageViewLayout extends FrameLayout {

    public interface DismissListener {
        void onDismiss();
    }

    private final ImageViewTouch imageView;
    private final Animator showAnimator;
    private final Animator hideAnimator;

    private boolean showing;
    private DismissListener dismissListener;

    public ImageViewLayout(Context context) {
        this(context, null);
    }

    public ImageViewLayout(Context context, AttributeSet attr) {
        super(context, attr);
        LayoutInflater li = LayoutInflater.from(context);
        View viewRoot = li.inflate(R.layout.richtext_image_view_layout, this, true);
        imageView = (ImageViewTouch) viewRoot.findViewById(R.id.image_view);

        imageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        imageView.setSingleTapListener(new ImageViewTouch.SingleTapListener() {
            @Override
            public void onSingleTap() {
                hide();
            }
        });

        ObjectAnimator alphaObj = ObjectAnimator.ofFloat(this, "alpha", 0, 1f);
        alphaObj.setDuration(500);
        alphaObj.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                setAlpha(0f);
                setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        showAnimator = alphaObj;

        alphaObj = ObjectAnimator.ofFloat(this, "alpha", 1f, 0);
        alphaObj.setDuration(500);
        alphaObj.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (showing) {
                    dismiss();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        hideAnimator = alphaObj;
    }

    public boolean isShowing() {
        return showing;
    }

    /**
     * An empty or null path is ignored and leaves any current image in place.
     */
    public void show(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }

        // Reopening while visible first dismisses, which also fires the listener, then stops both
        // fades so the new image fades in from the start.
        if (showing) {
            dismiss();
            showAnimator.cancel();
            hideAnimator.cancel();
        }

        showing = true;

        // Loading and failure both show the same placeholder. The image loads asynchronously, with
        // a maximum size of 4096 on high-end devices and 1024 otherwise.
        imageView.setLoadingImage(R.drawable.common_default_photo_150)
                .setFailedImage(R.drawable.common_default_photo_150)
                .setMaxImageSize(DeviceUtil.isHighEndDevice() ? 4096 : 1024)
                .setAsyncLoad(true)
                .setImagePath(path);

        showAnimator.start();
    }

    /**
     * Does nothing unless showing; the actual dismissal waits until the fade-out finishes.
     */
    public void hide() {
        if (showing) {
            hideAnimator.start();
        }
    }


    public void setOnDismissListener(DismissListener listener) {
        dismissListener = listener;
    }

    private void dismiss() {
        showing = false;
        imageView.clearImage();
        setVisibility(View.GONE);
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }
}
