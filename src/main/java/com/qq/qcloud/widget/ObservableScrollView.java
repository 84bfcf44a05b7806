/*
 * ScrollView that forwards each scroll position change to one optional listener, with both the new
 * and the previous offsets.
 */
package com.qq.qcloud.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 可自定义监听ScrollView上下拖动的组件
 */
public class ObservableScrollView extends ScrollView{
 
  /**
   * Only one listener is held; setting another replaces it, and null turns callbacks off.
   */
  private ScrollViewListener scrollViewListener = null;
 
  public ObservableScrollView(Context context) {
    super(context);
  }
 
  public ObservableScrollView(Context context, AttributeSet attrs, 
                              int defStyle) {
    super(context, attrs, defStyle);
  }
 
  public ObservableScrollView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
  
  public void setScrollViewListener(ScrollViewListener scrollViewListener) { 
    this.scrollViewListener = scrollViewListener; 
  }
 
  @Override 
  protected void onScrollChanged(int x, int y, int oldx, int oldy) { 
      // The base class runs first so its own scroll handling completes before the listener is
      // told; x and y are the new offsets, oldx and oldy the previous ones.
      super.onScrollChanged(x, y, oldx, oldy);
      if (scrollViewListener != null) { 
        scrollViewListener.onScrolled(this, x, y, oldx, oldy);
      }
  }
 
  public interface ScrollViewListener { 
    void onScrolled(ObservableScrollView scrollView, 
                    int x, int y, int oldx, int oldy);
  }
}
