/*
 * A pull-to-refresh wrapper whose scrollable child is a vertical GridView. createRefreshableView
 * builds an inner grid subclass that reports each over-scroll to OverScrollHelper, with this
 * wrapper as the target. The grid also routes setEmptyView calls to the wrapper, which leaves
 * GridView's own empty-view handling reachable only through setEmptyViewInternal.
 */
package com.qq.qcloud.widget.pulltorefresh;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import com.qq.qcloud.R;

import callback.DragDropCallback;

public class PullToRefreshGridView extends PullToRefreshAdapterViewBase<GridView>
{
  public PullToRefreshGridView(Context context)
  {
    super(context);
  }

  public PullToRefreshGridView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  @Override
  public final PullToRefreshBase.Orientation getPullToRefreshScrollDirection()
  {
    return PullToRefreshBase.Orientation.VERTICAL;
  }

  @Override
  public final GridView createRefreshableView(Context context, AttributeSet attrs)
  {
    OverScrollGridView gridView = new OverScrollGridView(context, attrs);
    // A fixed id lets the grid be found by id and have its state saved and restored.
    gridView.setId(R.id.gridview);
    return gridView;
  }


  /**
   * overScrollBy exists from API level 9, which is why the annotation is here.
   */
  @TargetApi(9)
  public final class OverScrollGridView extends InternalGridView
  {
    public OverScrollGridView(Context context, AttributeSet attrs)
    {
      super(context, attrs);
    }

    @Override
    public boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY,
                                int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent)
    {
      // GridView's own over-scroll runs first and its result is returned unchanged; the helper
      // only receives the same deltas and scroll positions.
      final boolean returnValue = super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);

      // Does all of the hard work...
      OverScrollHelper.overScrollBy(PullToRefreshGridView.this, deltaX, scrollX, deltaY, scrollY, isTouchEvent);

      return returnValue;
    }
  }

  /**
   * An inner, non-static class, so it can reach the enclosing wrapper.
   */
  public class InternalGridView extends GridView implements DragDropCallback
  {
    public InternalGridView(Context context, AttributeSet attrs)
    {
      super(context, attrs);
    }

    @Override
    public void setEmptyView(View emptyView)
    {
      // Redirected to the wrapper, so calling the grid's setEmptyView lets the wrapper handle the
      // empty view rather than GridView.
      PullToRefreshGridView.this.setEmptyView(emptyView);
    }

    @Override
    public void setEmptyViewInternal(View emptyView)
    {
      // The only path in this class to GridView's own setEmptyView.
      super.setEmptyView(emptyView);
    }
  }
}
