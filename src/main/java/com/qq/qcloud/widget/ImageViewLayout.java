/*
 * Shows one image full screen. showImageItem or showImagePath loads the image into an
 * ImageViewTouch fitted to the screen and fades the layout in over 500 ms. A single tap fades it
 * out, after which dismiss resets the image, sets the layout GONE and calls the DismissListener.
 * The showing flag is set at the start of a show and cleared only by dismiss. Both show methods
 * first dismiss a current image and cancel both animators.
 */
package com.qq.qcloud.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.qcloud.R;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.image.ImageSpec;
import com.qq.qcloud.utils.DeviceUtil;
import com.qq.qcloud.widget.imageviewtouch.ImageViewTouch;
import com.qq.qcloud.widget.imageviewtouch.ImageViewTouchBase;

/**
 * 大图预览支持layout
 * 只显示了一个imageview，点击隐藏
 *
 */
public class ImageViewLayout extends FrameLayout
{
    public static interface DismissListener
    {
        public void onDismiss();
    }

    public final ImageViewTouch imageView;
    /**
     * True from the start of a show until dismiss, including the whole fade-out.
     */
    public boolean showing;
    public final Animator showAnimator;
    public final Animator hideAnimator;
    public DismissListener dismissListener;

    public ImageViewLayout(Context context)
    {
        this(context, null);
    }

    public ImageViewLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.richtext_image_view_layout, this, true);
        imageView = (ImageViewTouch) findViewById(R.id.image_view);

        imageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        imageView.setSingleTapListener(new ImageViewTouch.SingleTapListener()
        {
            @Override
            public void onSingleTap()
            {
                startHide();
            }
        });

        ObjectAnimator saa = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f);
        saa.setDuration(500);
        saa.addListener(new Animator.AnimatorListener()
        {
            @Override
            public void onAnimationStart(Animator animation)
            {
                // Alpha is forced to 0 and the layout made visible at the start, so a layout left
                // GONE by dismiss reappears from transparent.
                setAlpha(0);
                setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation)
            {
            }

            @Override
            public void onAnimationCancel(Animator animation)
            {
            }

            @Override
            public void onAnimationRepeat(Animator animation)
            {
            }
        });
        showAnimator = saa;

        ObjectAnimator haa = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f);
        haa.setDuration(500);
        haa.addListener(new Animator.AnimatorListener()
        {
            @Override
            public void onAnimationStart(Animator animation)
            {
            }

            @Override
            public void onAnimationEnd(Animator animation)
            {
                // dismiss runs only when the fade-out ends, so the layout stays visible while it
                // fades. A hide cancelled after dismiss also ends here and is skipped.
                if (showing)
                {
                    ImageViewLayout.this.dismiss();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation)
            {
            }

            @Override
            public void onAnimationRepeat(Animator animation)
            {
            }
        });
        hideAnimator = haa;
    }

    public void startHide()
    {
        // Does nothing unless an image is showing; a second tap during the fade-out starts the
        // hide animation again.
        if (showing)
        {
            hideAnimator.start();
        }
    }

    public final void dismiss()
    {
        showing = false;
        imageView.resetImage();
        setVisibility(View.GONE);
        if (dismissListener != null)
        {
            // Called on every dismiss, including the one a new show triggers while an image is
            // still up.
            dismissListener.onDismiss();
        }
    }

    public boolean isShowing()
    {
        return this.showing;
    }

    public void showImageItem(ListItems.ImageItem item)
    {
        // A null item is ignored, leaving any current image shown.
        if(item == null)
            return;
        // 正在显示时先关闭当前图片
        if (showing)
        {
            // Replacing a shown image still notifies the DismissListener, and the layout goes GONE
            // until the new fade-in makes it visible.
            dismiss();
            showAnimator.cancel();
            hideAnimator.cancel();
        }
        showing = true;
        imageView.setPlaceholderRes(R.drawable.common_default_photo_150).setFallbackRes(R.drawable.common_default_photo_150)
                 .setAtMost(DeviceUtil.isHighEndDevice()? 4096:1024)
                 .loadItem(item, ImageSpec.SCREEN);
        showAnimator.start();
    }

    public void showImagePath(String path)
    {
        // A null or empty path is ignored, leaving any current image shown.
        if(TextUtils.isEmpty(path))
        {
            return;
        }
        if (showing)
        {
            dismiss();
            showAnimator.cancel();
            hideAnimator.cancel();
        }
        showing = true;
        imageView.setPlaceholderRes(R.drawable.common_default_photo_150).setFallbackRes(R.drawable.common_default_photo_150)
                 .setAtMost(DeviceUtil.isHighEndDevice()? 4096:1024)
                 .setImagePath(path);
        showAnimator.start();
    }

    public void setOnDismissListener(DismissListener listener)
    {
        dismissListener = listener;
    }
}
