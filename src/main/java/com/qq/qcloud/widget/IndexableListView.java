/*
 * A ListView that hands fast-scroll indexing to a ListFastScroller. Enabling fast scroll creates
 * one. The list then passes it size changes, the adapter and every touch first, draws its index
 * after the list itself, and shows it when a fling is detected. Because every touch event is
 * intercepted, child views never receive touches directly. Item checks and clicks forward the
 * checked state to updateCheckedState whenever a choice mode is set.
 */
package com.qq.qcloud.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

public class IndexableListView extends ListView
{
    /**
     * Returned by isFastScrollEnabled in place of ListView's own state, since setFastScrollEnabled
     * here does not call the superclass.
     */
    public boolean fastScrollEnabled = false;
    public ListFastScroller fastScroller = null;
    public GestureDetector gestureDetector = null;
    
    public IndexableListView(Context context)
    {
        super(context);
    }
    
    public IndexableListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    
    public IndexableListView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }
    
    @Override
	public void draw(Canvas canvas)
    {
        super.draw(canvas);
        if (fastScroller != null)
        {
            // Drawn after super.draw so the index sits on top of the list items.
            fastScroller.drawIndex(canvas);
        }
    }
    
    @Override
	public boolean isFastScrollEnabled()
    {
        return fastScrollEnabled;
    }
    
    @Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        // Always true, so a touch that starts on a child goes to this list's onTouchEvent instead.
        return true;
    }
    
    @Override
	public void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        if (fastScroller != null)
        {
            fastScroller.onSizeChanged(w, h, oldw, oldh);
        }
        
    }
    
    @Override
	public boolean onTouchEvent(MotionEvent ev)
    {
        if (fastScroller != null)
        {
            // A touch the scroller consumes is not passed on, so the list does not scroll under
            // it.
            if (fastScroller.onTouchEvent(ev))
            {
                return true;
            }
        }
        if (gestureDetector == null)
        {
            // Created on the first touch the scroller does not consume; its result is ignored and
            // the list still handles the event in super.
            gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener()
            {
                @Override
				public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
                {
                    if (getFastScroller() != null)
                    {
                        getFastScroller().show();
                    }
                    return super.onFling(e1, e2, velocityX, velocityY);
                }
            });
        }
        gestureDetector.onTouchEvent(ev);
        return super.onTouchEvent(ev);
    }
    
    @Override
	public boolean performItemClick(View view, int position, long id)
    {
        boolean res = super.performItemClick(view, position, id);
        // Reads the checked state after super has applied the click.
        if (getChoiceMode() != ListView.CHOICE_MODE_NONE)
        {
            updateCheckedState(position, isItemChecked(position));
        }
        return res;
    }
    
    public void setCurrentSection(String section)
    {
        if (fastScroller != null)
        {
            fastScroller.setOverlayText(section);
        }
    }
    
    @Override
	public void setFastScrollEnabled(boolean enabled)
    {
        // ListView.setFastScrollEnabled is not called, so the platform fast scroller is not turned
        // on here and ListFastScroller is used instead.
        fastScrollEnabled = enabled;
        if (enabled)
        {
            if (fastScroller == null)
            {
                fastScroller = new ListFastScroller(getContext(), this);
            }
        }
        else
        {
            if (fastScroller != null)
            {
                // Disabling fades the scroller out and drops it; enabling again creates a new one.
                fastScroller.fadeOutIfVisible();
                fastScroller = null;
            }
        }
    }
    
    @Override
	public void setItemChecked(int position, boolean value)
    {
        super.setItemChecked(position, value);
        if (getChoiceMode() != ListView.CHOICE_MODE_NONE)
        {
            updateCheckedState(position, value);
        }
    }
    
    public void setMultiChoiceListener(MultiChoiceListener listener)
    {
    }

    public final void updateCheckedState(int position, boolean value)
    {
    }
    
    @Override
	public void setAdapter(ListAdapter adapter)
    {
        super.setAdapter(adapter);
        if (fastScroller != null)
        {
            // Only a scroller that already exists gets the adapter here.
            fastScroller.setAdapter(adapter);
        }
    }
    
    private ListFastScroller getFastScroller()
    {
        return fastScroller;
    }
    
    public interface MultiChoiceListener
    {
    }
}
