/*
 * A VIP-styled bar in which progress moves an indicator image along a track rather than filling
 * it: updateWidth sets the indicator's left margin inside a frame layout. startAnimation starts a
 * handler loop that advances by step every 50 ms and wraps around, so the indicator sweeps
 * repeatedly until stopAnimation removes the messages. Every progress change goes through
 * setProgressAndRelayout, which clamps the value and defers repositioning until the view is
 * attached.
 */
package com.qq.qcloud.widget.progress;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.qq.qcloud.R;

import java.lang.ref.WeakReference;

import app.res.PullToRefreshAttrs;

/**
 * @说明: VIP Progress Bar Widget
 */

public class VipHorizontalProgressBar extends LinearLayout
{
  public View progressView;
  public View progressBgView;
  public float maxProgress = 100;
  public float progress = 0;
  // 增量
  public float step = 5;
  public Handler handler = null;
  public float minStart = 8;
  public boolean attachedToWindow = false;
  public Drawable progressDrawable;

  public VipHorizontalProgressBar(Context context)
  {
    super(context);
    initViews(null, null);
  }

  public static void refreshWidth(VipHorizontalProgressBar bar)
  {
    bar.updateWidth();
  }

  /**
   * Removing the pending message breaks the loop, because each handled message schedules the next
   * one.
   */
  public void stopAnimation()
  {
    handler.removeMessages(9090909);
  }

  public void startAnimation()
  {
    // Clearing first means repeated startAnimation calls still leave only one loop running.
    handler.removeMessages(9090909);
    handler.sendEmptyMessage(9090909);
  }

  public final void initViews(Drawable progressDrawable, Drawable bgDrawable)
  {
    handler = new VipProgressHandler(this);
    LayoutInflater.from(getContext()).inflate(R.layout.widget_vip_progressbar, this);

    progressView = findViewById(R.id.progress);
    progressBgView = findViewById(R.id.progress_bg);

    
    if (isInEditMode())
    {
      return;
    }
    
    // Both views are cast to ImageView here, so the layout must provide ImageViews for both ids.
    if (progressDrawable != null && bgDrawable != null)
    {
      ((ImageView) progressBgView).setImageDrawable(bgDrawable);
      ((ImageView) progressView).setImageDrawable(this.progressDrawable);
    }

    // Because setProgressAndRelayout tests >= 0, this 0 is raised to minStart, so the indicator
    // starts at 8 by default.
    setProgressAndRelayout(0);
  }

  /**
   * refresh the progress view position
   */
  public final void updateWidth()
  {
    // The travel range leaves out the padding and twice the indicator's own width. For example,
    // width 300, no padding, an indicator 20 wide and progress 50 of 100 give (300 - 40) * 50 /
    // 100 = 130 as the left margin.
    int progressPadding = progressBgView.getPaddingLeft() + progressBgView.getPaddingRight();
    int width = (int) ((this.getWidth() - progressPadding - progressView.getWidth() * 2) * progress / maxProgress);

    // The cast requires the progress view's parent in the inflated layout to be a FrameLayout.
    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) progressView.getLayoutParams();
    params.leftMargin = width;
    progressView.setLayoutParams(params);
  }

  public void advance()
  {

    // Wraps at 100 rather than maxProgress. With step 5, progress 98 gives 103 % 100 = 3, which
    // the setter raises to minStart, so the sweep restarts near the left.
    setProgressAndRelayout((progress + step) % 100);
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

  public void setMax(int max)
  {
    maxProgress = max;
  }


  public void setMinStart(float minStart)
  {
    this.minStart = minStart;
  }

  
  /**
   * 直接设置进度条进度，没有动态效果
   */
  public void setProgressAndRelayout(float progress)
  {
    if (progress > maxProgress)
    {
      this.progress = maxProgress;
    }
    else
    {
      // Unlike HorizontalProgressBar, 0 is included here, so no value from 0 up to minStart is
      // kept; negative values still pass through.
      if ((progress >= 0) && (progress < minStart))
      {
        this.progress = minStart;
      }
      else
      {
        this.progress = progress;
      }
    }
    
    if (!attachedToWindow)
    {
      post(new Runnable()
      {
        @Override
        public void run()
        {
          refreshWidth(VipHorizontalProgressBar.this);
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

  public VipHorizontalProgressBar(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    
    Drawable bgDrawable = null;
    // Same attribute indices as HorizontalProgressBar: 0 for the indicator and 1 for the track,
    // each with a VIP default.
    TypedArray a = context.obtainStyledAttributes(attrs, PullToRefreshAttrs.HorizontalProgressBar);
    if (a != null)
    {
      bgDrawable = a.getDrawable(1);
      this.progressDrawable = a.getDrawable(0);
      a.recycle();
    }
    
    if (this.progressDrawable == null)
    {
      this.progressDrawable = context.getResources().getDrawable(R.drawable.vip_process_light);
    }
    
    if (bgDrawable == null)
    {
      bgDrawable = context.getResources().getDrawable(R.drawable.vip_process_line);
    }
    initViews(this.progressDrawable, bgDrawable);
  }

  public static class VipProgressHandler extends Handler
  {
    public WeakReference<VipHorizontalProgressBar> barRef;

    public VipProgressHandler(VipHorizontalProgressBar bar)
    {
      barRef = new WeakReference<VipHorizontalProgressBar>(bar);
    }

    @Override
    public void handleMessage(Message msg)
    {
      VipHorizontalProgressBar bar = barRef.get();
      if (bar == null)
      {
        return;
      }
      switch (msg.what)
      {
        // One loop step: advance, then schedule the next step in 50 ms.
        case 9090909:
          bar.advance();
          this.sendEmptyMessageDelayed(9090909, 50);
          break;
        default:
          break;
      }
    }
  }
}
