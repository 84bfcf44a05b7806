/*
 * A horizontal progress bar built from an inflated layout holding a background view and a
 * foreground progress view. Two setters clamp progress into range. setProgress only requests a
 * redraw, after which dispatchDraw sizes the progress drawable to the filled fraction.
 * setProgressAndRelayout instead resizes the progress view's layout width through updateWidth.
 * Before the view is attached, both setters defer their work through postInvalidate or post, and a
 * weakly held handler can step the progress by a fixed increment on a timer.
 */
package com.qq.qcloud.widget.progress;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.qq.qcloud.R;

import java.lang.ref.WeakReference;

import app.res.PullToRefreshAttrs;

/**
 * @说明: 改造过的ProgressBar
 */

public class HorizontalProgressBar extends LinearLayout
{
  /**
   * Foreground view whose layout width updateWidth sets; initViews casts it to ImageView when
   * applying drawables.
   */
  public View progressView;
  public View progressBgView;
  /**
   * Progress is a float from 0 to maxProgress; the setters clamp anything above maxProgress down
   * to it.
   */
  public float maxProgress = 100;
  public float progress = 0;
  // 增量
  public float step = 5;
  public Handler handler = null;
  /**
   * Smallest nonzero progress that is shown: the setters raise any value strictly between 0 and
   * this up to it, so a progress that has just started stays visible.
   */
  public float minStart = 8;
  /**
   * Chooses between deferred work (postInvalidate, post) and direct work (invalidate, updateWidth)
   * in the setters; set true in onAttachedToWindow.
   */
  public boolean attachedToWindow = false;
  /**
   * Drawable whose bounds dispatchDraw updates on every draw; it is null when the view is built by
   * the one-argument constructor.
   */
  public Drawable progressDrawable;

  public HorizontalProgressBar(Context context)
  {
    super(context);
    // No attributes are read here, so progressDrawable stays null and dispatchDraw skips its
    // bounds until it is set elsewhere.
    initViews(null, null);
  }

  /**
   * Static entry point used by the runnable that setProgressAndRelayout posts.
   */
  public static void refreshWidth(HorizontalProgressBar bar)
  {
    bar.updateWidth();
  }

  /**
   * Creates the handler, inflates the layout into this view and finds both children. In edit mode
   * it stops before applying drawables or progress, so previews show the bare layout. Drawables
   * are applied only when both are non-null, and the progress image is read from the
   * progressDrawable field, which the attribute constructor assigns before calling here.
   */
  public final void initViews(Drawable progressDrawable, Drawable bgDrawable)
  {
    handler = new ProgressHandler(this);
    LayoutInflater.from(getContext()).inflate(R.layout.widget_progressbar, this);

    progressView = findViewById(R.id.progress);
    progressBgView = findViewById(R.id.progress_bg);

    
    if (isInEditMode())
    {
      return;
    }
    
    if (progressDrawable != null && bgDrawable != null)
    {
      progressBgView.setBackgroundDrawable(bgDrawable);
      ((ImageView) progressView).setImageDrawable(this.progressDrawable);
    }

    // 0 is not above 0, so minStart does not apply and progress starts at exactly 0.
    setProgress(0);
  }

  /**
   * refresh the progress view width
   */
  public final void updateWidth()
  {
    // The filled width is the bar's width minus the background view's horizontal padding, scaled
    // by progress / maxProgress. For example, width 300, padding 20 and progress 50 of 100 give
    // 280 * 50 / 100 = 140 pixels, truncated to int.
    int progressPadding = progressBgView.getPaddingLeft() + progressBgView.getPaddingRight();
    int width = (int) ((this.getWidth() - progressPadding) * progress / maxProgress);

    LayoutParams lp = (LayoutParams) progressView.getLayoutParams();
    lp.width = width;
    // Setting the params again is what triggers a new layout with the changed width.
    progressView.setLayoutParams(lp);
  }

  public void advance()
  {

    // setProgress clamps the sum, so repeated calls stop growing at maxProgress and then only
    // redraw.
    setProgress(progress + step);
  }

  @Override
  public void dispatchDraw(Canvas canvas)
  {
    // Uses the same filled width as updateWidth and places the drawable inside the background
    // view's padded area, growing rightward from its left edge. This lets a redraw after
    // setProgress show the new value without a relayout.
    int progressPadding = progressBgView.getPaddingLeft() + progressBgView.getPaddingRight();
    int width = (int) ((this.getWidth() - progressPadding) * progress / maxProgress);
    int l = progressBgView.getLeft() + progressBgView.getPaddingLeft();
    int t = progressBgView.getTop() + progressBgView.getPaddingTop();
    int b = progressBgView.getBottom() - progressBgView.getPaddingBottom();
    if (progressDrawable != null)
    {
      progressDrawable.setBounds(l, t, l + width, b);
      progressDrawable.invalidateSelf();
    }
    // The bounds are set before super draws the children, so this frame already uses them.
    super.dispatchDraw(canvas);
  }


  public float getMax()
  {
    return maxProgress;
  }

  public float getProgress()
  {
    return progress;
  }

  public float getStep()
  {
    return step;
  }


  @Override
  public void onAttachedToWindow()
  {
    super.onAttachedToWindow();
    attachedToWindow = true;
  }

  /**
   * Takes an int but stores a float, and the current progress is not clamped again against the new
   * maximum.
   */
  public void setMax(int max)
  {
    maxProgress = max;
  }


  public void setMinStart(float minStart)
  {
    this.minStart = minStart;
  }

  /**
   * 设置进度条进度并重绘
   */
  public void setProgress(float progress)
  {
    // Above maxProgress becomes maxProgress. Strictly between 0 and minStart becomes minStart, so
    // 3 with minStart 8 becomes 8. 0 and negative values pass through unchanged.
    if (progress > maxProgress)
    {
      this.progress = maxProgress;
    }
    else
    {
      if ((progress > 0) && (progress < minStart))
      {
        this.progress = minStart;
      }
      else
      {
        this.progress = progress;
      }
    }
    
    int l = progressBgView.getLeft();
    int t = progressBgView.getTop();
    int r = progressBgView.getRight();
    int b = progressBgView.getBottom();
    // Only the background view's rectangle is invalidated. Before attachment, postInvalidate
    // queues the request instead of invalidating directly.
    if (!attachedToWindow)
    {
      postInvalidate(l, t, r, b);
    }
    else
    {
      invalidate(l, t, r, b);
    }
  }
  
  /**
   * 直接设置进度条进度，没有动态效果
   */
  public void setProgressAndRelayout(float progress)
  {
    // Same clamping as setProgress.
    if (progress > maxProgress)
    {
      this.progress = maxProgress;
    }
    else
    {
      if ((progress > 0) && (progress < minStart))
      {
        this.progress = minStart;
      }
      else
      {
        this.progress = progress;
      }
    }
    
    // Before attachment the bar's width is not yet meaningful, so the width update is posted to
    // run later; once attached, it is applied at once.
    if (!attachedToWindow)
    {
      post(new Runnable()
      {
        @Override
        public void run()
        {
          refreshWidth(HorizontalProgressBar.this);
        }
      });
    }
    else
    {
      updateWidth();
    }
  }
  
  public void setStep(float step)
  {
    this.step = step;
  }

  public HorizontalProgressBar(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    
    Drawable bgDrawable = null;
    // Index 0 holds the progress drawable and index 1 the background; a missing one falls back to
    // a bundled default, so initViews gets both drawables here.
    TypedArray a = context.obtainStyledAttributes(attrs, PullToRefreshAttrs.HorizontalProgressBar);
    if (a != null)
    {
      bgDrawable = a.getDrawable(1);
      this.progressDrawable = a.getDrawable(0);
      a.recycle();
    }
    
    if (this.progressDrawable == null)
    {
      this.progressDrawable = context.getResources().getDrawable(R.drawable.bg_progressbar);
    }
    
    if (bgDrawable == null)
    {
      bgDrawable = context.getResources().getDrawable(R.drawable.bg_progressbar_bg);
    }
    initViews(this.progressDrawable, bgDrawable);
  }

  /**
   * Static and holding only a weak reference, so a pending message does not keep the bar alive;
   * once the bar is collected, messages are dropped.
   */
  public static class ProgressHandler extends Handler
  {
    public WeakReference<HorizontalProgressBar> barRef;

    public ProgressHandler(HorizontalProgressBar bar)
    {
      barRef = new WeakReference<HorizontalProgressBar>(bar);
    }

    @Override
    public void handleMessage(Message msg)
    {
      HorizontalProgressBar bar = barRef.get();
      if (bar == null)
      {
        return;
      }
      switch (msg.what)
      {
        // Each message advances once and schedules the next in 100 ms, forming a loop that runs
        // until these messages are removed from the handler.
        case 9090909:
          bar.advance();
          this.sendEmptyMessageDelayed(9090909, 100);
          break;
        default:
          break;
      }
    }
  }
}
