/*
 * Animates a list image to full screen and then opens the detail screen, and runs a reverse
 * animation before the dialog closes. With a ready drawable, a SmoothImageView zooms via
 * transformIn and transformOut; its onTransform callback opens the detail activity on state 1 and
 * closes the dialog on state 2. Without a drawable, a cached or default thumbnail slides from its
 * list bounds to the centre of the screen, and the detail activity starts when the slide ends. The
 * activity is held weakly, and each animation step returns early if it is gone or finishing. While
 * a transition runs, the animating flag swallows key-up events.
 */
package com.qq.qcloud.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.detail.ViewDetailActivity;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.image.ImageSpec;
import com.qq.qcloud.meta.datasource.MetaItemQuery;
import com.qq.qcloud.utils.LogUtils;

import app.image4.ImageRequest;

import java.lang.ref.WeakReference;

public class ViewImageAnimDialog extends Dialog implements SmoothImageView.OnTransformListener {
    /**
     * Bound to the looper of the thread that builds the dialog; dismiss compares against it to
     * decide whether to post.
     */
    public Handler handler = new Handler();
    public ImageView thumbView; // 缩略图
    public SmoothImageView previewImage; // 预览图
    public View thumbContainer; // 放缩略图的容器
    public View previewBg; // 预览图的背景
    public WeakReference<Activity> activityRef; // 父Activity
    /**
     * Index 0 and 1 hold the left and top, 2 and 3 the width and height.
     */
    public float[] thumbBounds; // 缩略图的初始位置和尺寸
    public Drawable drawable; // 预览图调入预览页的drawable
    public ListItems.CommonItem item; // 当前文件
    /**
     * True when built without a drawable; selects the thumbnail slide over the SmoothImageView
     * zoom for both entry and exit.
     */
    public boolean fromThumb;
    public boolean animating = false;
    public boolean closing = false;
    /**
     * In milliseconds; the fades use half of it, 320 >> 1 = 160.
     */
    public int duration = 320;
    public int destTranslateX; // 缩略图放大的最后目标位置 x
    public int destTranslateY; // 缩略图放大的最后目标位置 y
    /**
     * Calls Dialog.dismiss directly, because calling the overridden dismiss would start the close
     * animation again instead of closing.
     */
    public final Runnable dismissAction = new Runnable() {
        @Override
        public void run() {
            superDismiss();
        }
    };

    /**
     * @param drawable  预览图调入预览页的drawable
     */
    public ViewImageAnimDialog(Context context, ListItems.CommonItem item, Drawable drawable,
            float[] bounds) {
        // A translucent theme keeps the calling activity visible behind the animation.
        super(context, android.R.style.Theme_Translucent_NoTitleBar);

        bindArguments(context, item, bounds);
        if (drawable == null)
            throw new IllegalArgumentException("drawable == null");
        this.drawable = drawable;
        fromThumb = false;
    }

    /**
     * No drawable here, so initViews and onStart take the thumbnail path.
     */
    public ViewImageAnimDialog(Context context, ListItems.CommonItem item, float[] bounds) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);

        bindArguments(context, item, bounds);
        this.drawable = null;
        fromThumb = true;
    }

    private void superDismiss() {
        super.dismiss();
    }

    @Override
    public void onTransform(int curState) {
        final Activity activity = activityRef.get();
        if(activity == null || activity.isFinishing()) {
            animating = false;
            return;
        }
        switch (curState) {
        case 1:
            animating = false;
            VelneliaApplication.getInstance().getEventTracker().put(22, drawable);
            ViewDetailActivity.startActivityWithId(activity, item, 0L,
                    8,
                    7,
                    true, false, false);
            break;

        case 2:
            dismissAction.run();
            break;
        }
    }

    @Override
    public void dismiss() {
        if (Looper.myLooper() == handler.getLooper()) {
            if (fromThumb && !closing)
                preAnimateOut();
            else
                animateOut();
        }
        else
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (fromThumb && !closing)
                        preAnimateOut();
                    else
                        animateOut();
                }
            });
    }

    /**
     * Sizes the preview to the activity's content view, gives SmoothImageView the thumbnail bounds
     * and starts transformIn; onTransform reports the result.
     */
    public final void animateIn() {
        Activity activity = activityRef.get();
        if(activity == null || activity.isFinishing())
            return;
        LogUtils.logDebug("ViewImageAnimDialog", "animateIn");
        if (drawable != null)
            previewImage.setImageDrawable(drawable);

        View rootView = activity.findViewById(android.R.id.content);
        float rootWidth = rootView.getWidth();
        float rootHeight = rootView.getHeight();

        ViewGroup.LayoutParams layoutParams = previewImage.getLayoutParams();
        layoutParams.width = Math.round(rootWidth);
        layoutParams.height = Math.round(rootHeight);
        previewImage.setLayoutParams(layoutParams);

        previewImage.setOnTransformListener(this);

        // SmoothImageView takes width and height before x and y, the reverse of the array's order.
        previewImage.setOriginalBounds((int)thumbBounds[2], (int)thumbBounds[3],
                (int)thumbBounds[0], (int)thumbBounds[1]);

        if (!closing) {
            LogUtils.logDebug("ViewImageAnimDialog", thumbBounds[0] + ", " + thumbBounds[1] + ", "
                    + thumbBounds[2] + ", " + thumbBounds[3] + ", ");
            previewImage.transformIn();
            animating = true;
        }
    }

    /**
     * SmoothImageView reports state 2 to onTransform when the zoom-out finishes, which closes the
     * dialog.
     */
    public final void animateOut() {
        Activity activity = activityRef.get();
        if(activity == null || activity.isFinishing())
            return;
        LogUtils.logDebug("ViewImageAnimDialog", "animateOut");
        animating = true;
        previewImage.transformOut();
    }

    /**
     * Closes at once with no exit animation.
     */
    public void dismissDirectly() {
        super.dismiss();
    }

    /**
     * 从缓存中获取缩略图。
     * 如果缓存中没有，就直接使用默认图标
     */
    public Drawable loadThumbnail(ListItems.CommonItem item) {
        Drawable large = ImageRequest.fromItem(item, ImageSpec.LARGE).getCached();
        if (large != null)
            return large;
        Drawable middle = ImageRequest.fromItem(item, ImageSpec.MIDDLE).getCached();
        if (middle != null)
            return middle;
        return getContext().getResources().getDrawable(R.drawable.common_default_photo_150);
    }

    /**
     * Throws IllegalArgumentException unless item is non-null, bounds has at least four entries
     * and the context is an Activity. The array is stored, not copied.
     */
    public final void bindArguments(Context context, ListItems.CommonItem item, float[] bounds) {
        if(bounds == null || 4 > bounds.length || item==null)
            throw new IllegalArgumentException("Param for ViewImageAnimDialog constructor should be correct.");
        if(!(context instanceof Activity))
            throw new IllegalArgumentException("Context for ViewImageAnimDialog constructor should be an activity.");
        activityRef = new WeakReference<Activity>((Activity) context);
        this.item = item;
        this.thumbBounds = bounds;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Returning true swallows key-ups, such as back, so no second transition starts
        // mid-animation.
        if (animating) {
            LogUtils.logDebug("ViewImageAnimDialog", "isAnimating...");
            return true;
        }
        else
            return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Picks the entry animation that matches the mode fixed in the constructor.
        if (fromThumb)
            preAnimateIn();
        else
            animateIn();
    }

    public final void initViews() {
        View rootView = View.inflate(getContext(), R.layout.view_image_anim_dialog, null);

        previewImage = (SmoothImageView) rootView.findViewById(R.id.preView_Smooth_Image_View);
        thumbContainer = rootView.findViewById(R.id.thumbView_container);
        previewBg = rootView.findViewById(R.id.preView_anim_bg);
        thumbView = (ImageView) rootView.findViewById(R.id.thumbView);

        // Thumbnail mode shows only the thumbnail container and sizes the thumbnail to its list
        // bounds, so the slide starts at the list item's size.
        if (fromThumb) {
            thumbContainer.setVisibility(View.VISIBLE);
            previewImage.setVisibility(View.GONE);
            ViewGroup.LayoutParams params = thumbView.getLayoutParams();
            // 设置缩略图的尺寸为初始状态
            params.width = (int)thumbBounds[2];
            params.height = (int)thumbBounds[3];
            thumbView.setLayoutParams(params);
            // Looks the item up again by id before reading the cache.
            Drawable thumbDrawable = loadThumbnail(MetaItemQuery.getItemById(item.id));
            thumbView.setImageDrawable(thumbDrawable);
        } else {
            thumbContainer.setVisibility(View.GONE);
            previewImage.setVisibility(View.VISIBLE);
        }

        setContentView(rootView);
    }

    /**
     * 淡出过度动画
     */
    public void preAnimateOut() {
        // Fades the background over half the duration and slides the thumbnail back by the offsets
        // stored in preAnimateIn, so that method must have run first. The dialog closes when the
        // slide ends.
        Activity activity = activityRef.get();
        if(activity == null || activity.isFinishing())
            return;
        LogUtils.logDebug("ViewImageAnimDialog", "preAnimOut");
        previewBg.clearAnimation();
        thumbView.clearAnimation();

        Animation alphaOut = new AlphaAnimation(1.0f, 0);
        alphaOut.setDuration(duration >> 1);
        // Fill-after keeps the background faded until the dialog actually closes.
        alphaOut.setFillAfter(true);
        alphaOut.setFillBefore(true);
        alphaOut.setInterpolator(new DecelerateInterpolator());

        TranslateAnimation translate = new TranslateAnimation(0, destTranslateX, 0, destTranslateY);
        AnimationSet mScaleSet = new AnimationSet(true);
        mScaleSet.setFillAfter(true);
        mScaleSet.setDuration(duration);
        mScaleSet.setInterpolator(new DecelerateInterpolator());
        mScaleSet.addAnimation(translate);
        mScaleSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                animating = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Closes through dismissAction rather than dismiss, which would restart this
                // animation.
                dismissAction.run();
                animating = false;
            }
        });

        previewBg.startAnimation(alphaOut);
        thumbView.startAnimation(mScaleSet);
    }

    /**
     * 缩略图移入动画
     */
    public final void preAnimateIn() {
        Activity activity = activityRef.get();
        if(activity == null || activity.isFinishing())
            return;
        LogUtils.logDebug("ViewImageAnimDialog", "preAnimateIn");
        previewBg.clearAnimation();
        thumbView.clearAnimation();

        View rootView = activity.findViewById(android.R.id.content);
        float rootWidth = rootView.getWidth();
        float rootHeight = rootView.getHeight();
        float statusBarHeight = rootView.getTop();
        float titleBarHeight = getContext().getResources().getDimension(R.dimen.title_bar_height);
        // 设置缩略图的尺寸为初始状态
        ViewGroup.LayoutParams params = thumbView.getLayoutParams();
        params.width = (int)thumbBounds[2];
        params.height = (int)thumbBounds[3];
        thumbView.setLayoutParams(params);

        // 计算缩略图的目标位置
        destTranslateX = (int)(thumbBounds[0] - (rootWidth - thumbBounds[2]) / 2);
        // The same offset vertically, shifted by the title bar height and the content view's top.
        // With y 500, height 200, root height 1600, title bar 96 and top 60 it is 500 - 700 - 96 +
        // 60 = -236.
        destTranslateY = (int)(thumbBounds[1] - (rootHeight - thumbBounds[3]) / 2
                 - titleBarHeight + statusBarHeight);

        // 淡入动画
        Animation alphaIn = new AlphaAnimation(0, 1.0f);
        alphaIn.setDuration(duration >> 1);
        alphaIn.setInterpolator(new DecelerateInterpolator());


        // 移动
        TranslateAnimation translate = new TranslateAnimation(destTranslateX, 0, destTranslateY, 0);
        AnimationSet mScaleSet = new AnimationSet(true);
        mScaleSet.setFillAfter(true);
        mScaleSet.setDuration(duration);
        mScaleSet.setInterpolator(new DecelerateInterpolator());
        mScaleSet.addAnimation(translate);
        mScaleSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Checked again because the activity can finish while the slide is running.
                Activity activity = activityRef.get();
                if(activity == null || activity.isFinishing())
                    return;
                animating = false;
                VelneliaApplication.getInstance().getEventTracker().put(22, drawable);
                ViewDetailActivity.startActivityWithId(activity, item, 0L,
                        8
                        , 7
                        , true, false, false);
            }
        });
        // Set before the animations start, so key-ups are swallowed from the first frame.
        animating = true;
        previewBg.startAnimation(alphaIn);
        thumbView.startAnimation(mScaleSet);
    }
}
