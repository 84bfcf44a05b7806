/*
 * Adds drag and drop to a grouped timeline list whose adapter implements GroupedHeaderCallback.
 * dispatchTouchEvent drives it. A down records the touch point. While dragging is set, moves place
 * dragImage at its start location plus the finger's offset and auto-scroll near the top or bottom
 * edge; when the finger reaches a section start, the items between the old and new position slide
 * and dragPosition is updated. Any other action ends the drag by animating the image back to the
 * item's slot and removing the drag view from the window. The adapter comes from setAdapter.
 */
package com.qq.qcloud.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.qq.qcloud.helper.UIHelper2;
import com.qq.qcloud.utils.LogUtils;

import java.util.ArrayList;
import java.util.Iterator;

import dragdrop.DragNDropHost;

public class DragNDropGridListView extends TimelineGridListView implements DragNDropHost {

    public WindowManager windowManager;

    // states
    public boolean dragging;
    /**
     * Every drag step reads it, so it must be set through setAdapter before a drag begins.
     */
    public GroupedHeaderCallback dragAdapter;
    public boolean dragEnabled = false;
    /**
     * -1 means no hover; removeDragView resets it.
     */
    public int hoverPosition = -1;
    /**
     * Adapter position of the dragged item; it follows the finger each time a move lands on a
     * section start.
     */
    public int dragPosition;

    // coordinates
    public int downX;
    public int downY;
    /**
     * Position the drag image starts from; moves add the finger's offset from the down point to
     * it.
     */
    public int[] startLocation;
    public ImageView dragImage;
    public View dragView;

    public int edgeThreshold;

    /**
     * True when no auto-scroll loop is running; setting it true also stops a running loop at its
     * next step.
     */
    public boolean scrollIdle = true;
    public int firstVisiblePos;
    public int scrollOffset = 0;


    public interface OnItemDragNDropListener {

    }

    public DragNDropGridListView(Context context) {
        super(context);
        init();
    }

    public DragNDropGridListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DragNDropGridListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public final void init() {
        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        startLocation = new int[2];
        // Touches within 60dp of the top or bottom edge start auto-scroll; children may draw
        // outside their bounds so sliding items are not clipped mid-animation.
        edgeThreshold = UIHelper2.dpToPx(getContext(), 60.0f);
        setClipToPadding(false);
        setClipChildren(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Read unmasked, so secondary-pointer events fall to the default branch and end a drag
        // just as up and cancel do.
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) ev.getX();
                downY = (int) ev.getY();


                break;
            case MotionEvent.ACTION_MOVE:

                if (dragging) {
                    int targetPosition = getDragTargetPosition(ev);

                    moveDragView((int)ev.getX(), (int) ev.getY());

                    // Items shift only when the finger reaches a position the adapter reports as a
                    // section start; the adapter refreshes its data once the shift animation ends.
                    if (dragAdapter.isSectionStart(targetPosition)) {
                        animateMove(dragPosition, targetPosition, new AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                LogUtils.logDebug("DragNDropGridListView", "animation end");
                                dragAdapter.onDataChanged();
                            }
                        });

                        dragPosition = targetPosition;
                    }
                    // A move during a drag is consumed here and never reaches the list, so the
                    // list does not scroll or select under the finger.
                    return true;
                } else {
                    return super.dispatchTouchEvent(ev);
                }
            default:
                if (dragging) {
                    // Clearing dragging and setting scrollIdle first stops both move handling and
                    // any auto-scroll loop before the image flies back.
                    dragging = false;
                    scrollIdle = true;
                    animateDragViewBack(new AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            removeDragView();
                        }
                    });
                }
                break;
        }

        return super.dispatchTouchEvent(ev);
    }

    public final void animateMove(int fromPosition, int toPosition,
                             final AnimationListener listener) {
        // Walks one position at a time from the dragged item toward the target; each item slides
        // into the slot of the one before it, so from 2 to 4, item 3 moves to 2's place and item 4
        // to 3's.
        final int step = (fromPosition < toPosition) ? 1 : -1;
        final ArrayList<View> movedViews = new ArrayList<View>(4);
        int[] lastLocation = getItemLocation(fromPosition);

        int i = fromPosition;
        while (i != toPosition) {
            i = i + step;
            LogUtils.logDebug("DragNDropGridListView", "current move position i "+ i);
            int[] loc = getItemLocation(i);
            View moveView = getChildAt(dragAdapter.getHeaderHeight(i)
                    + getHeaderViewsCount() - getFirstVisiblePosition());
            moveView = dragAdapter.getHeaderView(moveView, dragAdapter.getFooterHeight(i));
            Animation animation = new TranslateAnimation(0, lastLocation[0]
                    - loc[0], 0, lastLocation[1] - loc[1]);
            animation.setDuration(150);

            // All slides share the 150ms duration, so only the first carries a listener; when it
            // ends it clears every collected animation and then notifies the caller.
            if (i == fromPosition + step) {
                animation.setAnimationListener(new AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        Iterator<View> itr = movedViews.iterator();
                        while (itr.hasNext()) {
                            itr.next().clearAnimation();
                        }
                        listener.onAnimationEnd(animation);
                    }
                });
            }

            moveView.startAnimation(animation);
            movedViews.add(moveView);

            lastLocation = loc;
        }

    }

    public final void animateDragViewBack(AnimationListener listener) {
        // Finds the child for the dragged item's current slot, wrapped through the adapter the
        // same way animateMove does, to get its window position as the landing point.
        int i = dragAdapter.getHeaderHeight(dragPosition) + getHeaderViewsCount();
        View startView = getChildAt(i - getFirstVisiblePosition());

        startView = dragAdapter.getHeaderView(startView, dragAdapter.getFooterHeight(dragPosition));
        int[] start = new int[2];
        startView.getLocationInWindow(start);

        LinearLayout.LayoutParams lll = (LinearLayout.LayoutParams) dragImage
                .getLayoutParams();
        AnimationSet sets = new AnimationSet(true);
        // offset compensating the shrink of the drag image around its center
        float offsetX = (float)(dragImage.getWidth() * -0.028301886792452855);
        float offsetY = (float)(dragImage.getHeight() * -0.028301886792452855);
        // The image is placed by its margins, so the translation runs from those margins to the
        // slot's window position.
        Animation animation = new TranslateAnimation(0, start[0]
                - lll.leftMargin + offsetX, 0, start[1] - lll.topMargin + offsetY);
        // For a 106px wide image this scale gives 100px, and the offset above comes to about -3px,
        // half of the width lost.
        Animation scaleAnim = new ScaleAnimation(1f,
                0.9433962f,
                1f,
                0.9433962f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        sets.addAnimation(scaleAnim);
        sets.addAnimation(animation);
        sets.setDuration(150);
        sets.setAnimationListener(listener);
        dragImage.startAnimation(sets);
    }

    public final void moveDragView(int x, int y) {
        if (dragView == null) {
            return;
        }
        int deltaX = x - downX;
        int deltaY = y - downY;
        LogUtils.logDebug("DragNDropGridListView", String.format("drag %d, %d", deltaX, deltaY));
        // Moves under 10px on both axes from the down point leave the image where it is.
        if (Math.abs(deltaX) < 10 && Math.abs(deltaY) < 10) {
            return;
        }

        LinearLayout.LayoutParams lll = (LinearLayout.LayoutParams) dragImage.getLayoutParams();
        lll.leftMargin = startLocation[0] + deltaX;
        lll.topMargin = startLocation[1] + deltaY;

        dragImage.setLayoutParams(lll);

        // scrollIdle lets only one auto-scroll loop start per edge visit; moving back into the
        // middle sets it true, which ends the loop.
        if (isInTopEdge(y)) {
            if (scrollIdle) {
                LogUtils.logDebug("DragNDropGridListView", "start move down run");
                scrollIdle = false;
                startAutoScroll(true);
            }
        } else if (isInBottomEdge(y)) {
            if (scrollIdle) {
                LogUtils.logDebug("DragNDropGridListView", "start move up run");
                scrollIdle = false;
                startAutoScroll(false);
            }
        } else {
            if (!scrollIdle) {
                scrollIdle = true;
                LogUtils.logDebug("DragNDropGridListView", "stop move run");
            }
        }


    }

    public final int getDragTargetPosition(MotionEvent ev) {
        // pointToPosition gives INVALID_POSITION, which is -1, when the point is off every item,
        // so the position handed to the adapter is then below zero.
        int position = getPositionAt(ev.getX(), ev.getY()) - getHeaderViewsCount();
        int targetPosition = dragAdapter.getHeaderTop((int)ev.getX(), position);        return targetPosition;
    }

    public int[] getItemLocation(int position) {
        int[] loc = new int[2];
        View view = getChildAt(dragAdapter.getHeaderHeight(position) + getHeaderViewsCount()
                - getFirstVisiblePosition());
        // A position with no visible child keeps y at 0.
        if (view != null) {
            loc[1] = view.getTop();
        }
        loc[0] = dragAdapter.getSectionIndex(dragAdapter.getFooterHeight(position));
        return loc;
    }

    public int getPositionAt(float x, float y) {
        return pointToPosition((int)x, (int)y);
    }


    public final void startAutoScroll(final boolean down) {
        // Snapshots the first visible item and its top; each step shifts that top by 8px, so down
        // pulls content downward toward the list's top, at 8px every 50ms after a 500ms wait.
        scrollOffset = getChildAt(0).getTop();
        firstVisiblePos = getFirstVisiblePosition();
        LogUtils.logDebug("DragNDropGridListView", "move list first pos:" + firstVisiblePos + " off y:" + scrollOffset);
        postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        // The first step runs after the wait even if the finger has left the edge,
                        // since scrollIdle is only checked afterwards.
                        if (down) {
                            scrollOffset += 8;
                        } else {
                            scrollOffset -= 8;
                        }
                        setSelectionFromTop(firstVisiblePos, scrollOffset);

                        if (!scrollIdle) {
                            //if in range
                            if (down && !isAtTop()) {
                                postDelayed(this, 50);
                            } else if(!down && !isAtBottom()){
                                postDelayed(this, 50);
                            } else {
                                LogUtils.logDebug("DragNDropGridListView", "move to the end");
                            }
                        }
                    }
                }, 500);
    }


    /**
     * True only at position 0 when the first child's top equals the last requested offset and is
     * at most 5px.
     */
    public final boolean isAtTop() {      // 是否处于最顶端
        if (getFirstVisiblePosition() != 0) {
            return false;
        } else if (getChildAt(0).getTop() != scrollOffset) {
            return false;
        } else if (getChildAt(0).getTop() > 5) {
            return false;
        }
        return true;
    }

    public final boolean isAtBottom() {        // 是否处在最底端
        // True only when the adapter's last item is shown and its bottom fits within the list's
        // height.
        if (getLastVisiblePosition() != getAdapter().getCount() - 1) {
            return false;
        } else if (getChildAt(getChildCount() - 1).getBottom() > getHeight()) {
            return false;
        }
        return true;
    }

    public final boolean isInTopEdge(int y) {
        return y < edgeThreshold;
    }

    public final boolean isInBottomEdge(int y) {
        return y > getHeight() - edgeThreshold;
    }

    public void setOnItemDragNDropListener(OnItemDragNDropListener l) {

    }


    public final void removeDragView() {
        if (dragView == null) {
            return;
        }
        hoverPosition = -1;
        // The drag view lives in the window, not in this list, so it is removed through the
        // WindowManager; invalidateViews then redraws the rows.
        dragAdapter.clearHeaders();
        dragView.setVisibility(View.GONE);
        windowManager.removeView(dragView);
        dragView = null;
        invalidateViews();
    }


    public void setDragNDropEnable(boolean b) {
        dragEnabled = b;
    }



    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // The observer is registered only if drag is already enabled and the adapter reports a
        // pinned header at this moment, so setDragNDropEnable(true) must come before setAdapter.
        if (adapter instanceof GroupedHeaderCallback) {
            dragAdapter = (GroupedHeaderCallback)adapter;
        }
        if (dragEnabled && dragAdapter != null && dragAdapter.isHeaderPinned()) {
            dragAdapter.setObserver(this);
        }
    }

}
