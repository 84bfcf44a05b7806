/*
 * Builds a scratch card as a vertical, rounded, translucent panel. A title and subtitle sit above
 * a content frame that stacks three things: a prize layer (background image or gradient, a
 * picture, success and guide texts), a ScratchView gradient cover attached to that layer, and a
 * GuideView overlay on top. All content comes from a ScratchConfig read once during construction.
 * When the view gets a new size it flips in around the X axis, and when that flip ends the guide
 * gesture animation starts. The first scratch removes the guide, progress and completion go to the
 * config's ScratchListener, and destroy() tears everything down and blocks later guide playback.
 */
package ui.scratch;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.ams.music.widget.scratch.impl.GuideView;

import tf.ImageLoader;
import tf.Logger2;
import tf.RoundedDrawable;
import tf.ScratchView;
import tf.ViewUtils;

/**
 * The public fields are the live pieces the lifecycle methods below act on. scratchView, guideView
 * and flipAnimator can each be null, either before they are created or after they are released.
 */
public class ScratchCardView extends LinearLayout {
    private static final String TAG = "ScratchCard";
    public ScratchConfig config;
    public ScratchView scratchView;
    public GuideView guideView;
    public ObjectAnimator flipAnimator;
    /**
     * Set only by destroy(). The flip end callback, resumeGuide and pauseGuide check it because
     * destroy releases guideView without clearing that field.
     */
    public boolean destroyed = false;

    /**
     * Requires a non-null config, since its context is read before any layout is built.
     * ImageLoader.init runs before initLayout, whose URL branches call ImageLoader.getInstance().
     */
    public ScratchCardView(ScratchConfig config) {
        super(config.getContext());
        this.config = config;

        this.initSdk();
        this.initLayout();
    }

    public final void initSdk() {
        ImageLoader.init(getContext());
    }

    /**
     * Builds the whole child tree in one pass. Children of each FrameLayout are added in drawing
     * order, so later ones paint over earlier ones.
     */
    public final void initLayout() {
        // 设置容器的样式
        this.setClipChildren(false);
        this.setClipToPadding(true);
        ViewParent parent = this.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).setClipChildren(false);
            ((ViewGroup) parent).setClipToPadding(true);
        }
        // #4D000000 is black at alpha 0x4D (77 of 255, about 30%). It is passed for both colour
        // arguments, with a 7dp corner radius.
        this.setBackground(ViewUtils.createRoundRectDrawable(Color.parseColor("#4D000000"), Color.parseColor("#4D000000"), 0, (int) ViewUtils.dpToPxFloat(7)));
        this.setOrientation(VERTICAL);
        this.setGravity(Gravity.CENTER);
        // Top padding is 12dp against 7dp on the other sides, giving the title more room from the
        // edge.
        this.setPadding(ViewUtils.dpToPx(7), ViewUtils.dpToPx(12), ViewUtils.dpToPx(7), ViewUtils.dpToPx(7));

        // 主标题
        TextView tvTitle = new TextView(this.getContext());
        tvTitle.setTextColor(Color.WHITE);
        tvTitle.setMaxLines(1);
        tvTitle.setEllipsize(TextUtils.TruncateAt.END);
        tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        tvTitle.setText(config.getTitle());
        LayoutParams tvTitleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        this.addView(tvTitle, tvTitleParams);

        // 副标题
        TextView tvSubtitle = new TextView(this.getContext());
        tvSubtitle.setTextColor(Color.parseColor("#CCFFFFFF"));
        tvSubtitle.setMaxLines(1);
        tvSubtitle.setEllipsize(TextUtils.TruncateAt.END);
        tvSubtitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        tvSubtitle.setText(config.getSubtitle());
        tvSubtitle.setPadding(0, ViewUtils.dpToPx(4), 0, 0);
        LayoutParams tvSubtitleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        this.addView(tvSubtitle, tvSubtitleParams);

        // 内容区域
        FrameLayout contentLayout = new FrameLayout(this.getContext());
        // The content frame fills the height left under the two text rows. Its 12dp top margin
        // separates it from the subtitle.
        LayoutParams contentLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        contentLayoutParams.topMargin = ViewUtils.dpToPx(12);
        this.addView(contentLayout, contentLayoutParams);

        // 底部布局
        FrameLayout bottomLayout = new FrameLayout(this.getContext());
        // The background may arrive later: with a bottom URL it is set from an asynchronous load
        // callback.
        setBottomContainerBg(bottomLayout);
        contentLayout.addView(bottomLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        // 图片
        ImageView imageView = new ImageView(this.getContext());
        // A supplied bitmap wins over imageUrl. With neither, the ImageView stays empty.
        Bitmap imageBitmap = config.getImageBitmap();
        if (imageBitmap != null) {
            imageView.setImageBitmap(imageBitmap);
        } else {
            if (!TextUtils.isEmpty(config.getImageUrl())) {
                // 135 / 2f gives 67.5dp wide by 45dp tall, the same size as the layout params
                // below.
                ImageLoader.getInstance().loadImage(imageView, config.getImageUrl(), ViewUtils.dpToPx(135 / 2f), ViewUtils.dpToPx(45f), 0f);
            }
        }
        FrameLayout.LayoutParams ivParams = new FrameLayout.LayoutParams(ViewUtils.dpToPx(135 / 2f), ViewUtils.dpToPx(45f));
        ivParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        ivParams.topMargin = ViewUtils.dpToPx(10);
        bottomLayout.addView(imageView, ivParams);

        // 刮开奖励后的文案
        TextView tvSuccessText = new TextView(this.getContext());
        tvSuccessText.setTextColor(Color.BLACK);
        tvSuccessText.setMaxLines(1);
        tvSuccessText.setEllipsize(TextUtils.TruncateAt.END);
        tvSuccessText.setTypeface(Typeface.DEFAULT_BOLD);
        tvSuccessText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        tvSuccessText.setText(config.getSuccessText());
        FrameLayout.LayoutParams successTextLayoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        successTextLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        // A 27.5dp (55 / 2f) bottom margin lifts the success text above the guide text, which sits
        // 10dp from the bottom.
        successTextLayoutParams.bottomMargin = ViewUtils.dpToPx(55 / 2f);
        bottomLayout.addView(tvSuccessText, successTextLayoutParams);

        // 引导文案
        TextView tvGuideText = new TextView(this.getContext());
        tvGuideText.setTextColor(Color.parseColor("#80000000"));
        tvGuideText.setMaxLines(1);
        tvGuideText.setEllipsize(TextUtils.TruncateAt.END);
        tvGuideText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        tvGuideText.setText(config.getGuideText());
        FrameLayout.LayoutParams tvGuideTextLayoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tvGuideTextLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        tvGuideTextLayoutParams.bottomMargin = ViewUtils.dpToPx(10);
        bottomLayout.addView(tvGuideText, tvGuideTextLayoutParams);

        // 刮层渐变
        GradientDrawable gd = ViewUtils.createGradientDrawable(new int[]{Color.parseColor("#FFFFFAC5"), Color.parseColor("#FFFFE865")},
                (int) ViewUtils.dpToPxFloat(7));
        this.scratchView = new ScratchView();
        // The listener is read once here, so calling config.setListener after construction does
        // not reach these callbacks.
        ScratchListener listener = config.getListener();
        // The threshold and corner radius come through the config getters, so unset values become
        // 65 and 15.
        scratchView.attach(bottomLayout, gd, 95, config.getScratchPercent(), config.getCornerRadius(), new ScratchView.ScratchCallback() {
            @Override
            public void onStart() {
                Logger2.debug(TAG, "onStart");
                // post queues hideGuideView on this view's message queue, so the guide is removed
                // after the callback returns rather than inside it.
                ScratchCardView.this.post(new Runnable() {
                    @Override
                    public void run() {
                        hideGuideView();
                    }
                });
            }

            @Override
            public void onScratchUpdate(View view, int scrapedPercent, int scrapedDp) {
                Logger2.debug(TAG, "onScratchUpdate, scrapedPercent:" + scrapedPercent + ", scrapedDp:" + scrapedDp);
                if (listener != null) {
                    listener.onScratchUpdate(scrapedPercent, scrapedDp);
                }
            }

            @Override
            public void onComplete(View view) {
                Logger2.debug(TAG, "onComplete");
                if (listener != null) {
                    listener.onComplete();
                }
            }

            @Override
            public void onCompleteAnimationEnd() {
                Logger2.debug(TAG, "onCompleteAnimationEnd");
                if (listener != null) {
                    listener.onCompleteAnimationEnd();
                }
            }
        });

        // 引导线
        ViewGroup rootGuide = new FrameLayout(this.getContext());
        rootGuide.setClipChildren(false);
        // Added after bottomLayout, so the guide frame draws above the prize layer. Its
        // clipChildren(false) lets guideView draw outside its own bounds.
        contentLayout.addView(rootGuide, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        guideView = new GuideView(this.getContext());
        // Both values come through the config getters: a duration of 500 or less becomes 1000 ms,
        // and a width of 0 or less becomes 15.
        guideView.setAnimationTimeMills(this.config.getAnimationTimeMills());
        guideView.setLineWidthDp(this.config.getLineWidthDp());
        rootGuide.addView(guideView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * Chooses the prize-layer background in this order: bottomBitmap, then bottomUrl, then a fixed
     * two-colour gradient. The bitmap and URL branches go through ViewUtils.runOnUiThread, while
     * the no-URL fallback is set directly on the calling thread.
     */
    private void setBottomContainerBg(FrameLayout container) {
        Logger2.debug(TAG, "setBottomContainerBg, url: " + config.getBottomUrl());
        Bitmap bitmap = config.getBottomBitmap();
        if (bitmap != null) {
            Logger2.debug(TAG, "setBottomContainerBg, has bitmap: " + bitmap);
            ViewUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Any failure while building or setting the drawable is printed and leaves
                        // the container without this background.
                        BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
                        // Eight radii, one x and y pair for each of the four corners, all 7dp.
                        RoundedDrawable roundedDrawable = new RoundedDrawable(bitmapDrawable,
                                new float[]{ViewUtils.dpToPx(7), ViewUtils.dpToPx(7),ViewUtils.dpToPx(7),ViewUtils.dpToPx(7),
                                        ViewUtils.dpToPx(7), ViewUtils.dpToPx(7),ViewUtils.dpToPx(7), ViewUtils.dpToPx(7)});
                        container.setBackground(roundedDrawable);
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }
            });
        } else {
            if (!TextUtils.isEmpty(config.getBottomUrl())) {
                ImageLoader.getInstance().loadDrawable(config.getBottomUrl(), 0, 0, ViewUtils.dpToPx(7), new ValueCallback<Drawable>() {
                    @Override
                    public void onReceiveValue(Drawable drawable) {
                        ViewUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A null result from the load falls back to the same gradient as
                                // the no-URL branch.
                                if (drawable != null) {
                                    container.setBackground(drawable);
                                } else {
                                    // 默认渐变背景
                                    GradientDrawable gd = ViewUtils.createGradientDrawable(new int[]{Color.parseColor("#FFFFE865"), Color.parseColor("#FFFF9D0B")},
                                            (int) ViewUtils.dpToPxFloat(7));
                                    container.setBackground(gd);
                                }
                            }
                        });
                    }
                });
            } else {
                // 默认渐变背景
                GradientDrawable gd = ViewUtils.createGradientDrawable(new int[]{Color.parseColor("#FFFFE865"), Color.parseColor("#FFFF9D0B")},
                        (int) ViewUtils.dpToPxFloat(7));
                container.setBackground(gd);
            }
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Plays only when both dimensions are positive and both changed. For example, 0x0 to
        // 300x200 plays the flip, but 300x200 to 300x250 does not, because the width is unchanged.
        if (w > 0 && h > 0 && w != oldw && h != oldh) {
            playStartAnimation();
        }
    }

    public final void playStartAnimation() {
        // 卡片展示时的动画
        Logger2.debug(TAG, "playStartAnimation");
        // Removing the previous animator's listeners keeps its end callback from starting the
        // guide a second time.
        if (flipAnimator != null) {
            flipAnimator.removeAllListeners();
        }
        // Rotates from 90 degrees (edge-on) to 0 (facing the viewer) over 400 ms. The camera
        // distance is scaled by screen density so the flip's perspective matches across screen
        // densities.
        flipAnimator = ObjectAnimator.ofFloat(this, "rotationX", 90f, 0f);
        this.setCameraDistance(getContext().getResources().getDisplayMetrics().density * 3500);
        flipAnimator.setDuration(400);
        flipAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                Logger2.debug(TAG, "playStartAnimation, onAnimationEnd");
                // 开始播放引导手势动画。
                if (guideView != null) {
                    if (destroyed) {
                        return;
                    }
                    Logger2.debug(TAG, "playStartAnimation, onAnimationEnd, start guide view");
                    guideView.playAnimation();
                }
            }
        });
        flipAnimator.start();
    }

    /**
     * Removes the guide from its parent, releases it and clears the field, so pauseGuide,
     * resumeGuide and the flip callback skip it afterwards. Errors are logged, not thrown.
     */
    public final void hideGuideView() {
        // 开始刮卡后移除并释放引导手势
        Logger2.debug(TAG, "hideGuideView");
        try {
            if (guideView != null) {
                ViewUtils.removeFromParent(guideView);
                guideView.release();
                guideView = null;
            }
        } catch (Throwable throwable) {
            Logger2.error(TAG, "hideGuideView error", throwable);
        }
    }

    /**
     * Does nothing after destroy or once the first scratch has hidden the guide.
     */
    public void resumeGuide() {
        // 恢复引导手势动画
        if (destroyed) {
            return;
        }
        if (guideView != null) {
            guideView.resumeAnimation();
        }

    }

    /**
     * Same guards as resumeGuide: does nothing after destroy or once the guide is gone.
     */
    public void pauseGuide() {
        // 暂停引导手势动画
        if (destroyed) {
            return;
        }
        if (guideView != null) {
            guideView.pauseAnimation();
        }
    }

    /**
     * destroyed is set first so that callbacks arriving later return early. All steps share one
     * try block, so an exception in one is logged and the steps after it are skipped. guideView is
     * released but the field is kept, which is why the guide methods test destroyed before
     * guideView.
     */
    public void destroy() {
        Logger2.debug(TAG, "destroy");
        destroyed = true;
        try {
            if (this.scratchView != null) {
                scratchView.destroy();
                scratchView = null;
            }
            // 垂直打开动画
            if (flipAnimator != null) {
                flipAnimator.removeAllListeners();
                flipAnimator = null;
            }
            // 销毁引导手势
            if (guideView != null) {
                guideView.release();
            }
        } catch (Throwable throwable) {
            Logger2.error(TAG, "destroy error", throwable);
        }
    }
}
