/*
 * Turns a drag over a RecyclerView into a contiguous range selection, and auto-scrolls while the
 * finger is near the top or bottom. onInterceptTouchEvent sets the edge bands and claims the
 * gesture once enabled. onTouchEvent then maps each move to an adapter position and checks the
 * bands. updateSelection reports only the change from the last range to the SelectionCallback.
 * During auto-scroll, flingTask scrolls each frame and reselects under the last touch point.
 */
package app.ui.autoscroll;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.core.view.MotionEventCompat;
import androidx.core.view.ViewCompat;
import androidx.core.widget.ScrollerCompat;
import androidx.recyclerview.widget.RecyclerView;

public class EdgeAutoScroller implements RecyclerView.OnItemTouchListener {

    private final static int MAX_AUTO_SCROLL_VELOCITY = 16;

    /**
     * Receives range changes with both ends inclusive; grown ranges pass the opposite of what
     * canSelect returned for the anchor, while shrunk ranges always pass false.
     */
    public static interface SelectionCallback {
        /**
         * select or deselect the items from begin to end.
         */
        void selectRange(int begin, int end, boolean selected);

        /**
         * queried for the position where the selection begins.
         */
        boolean canSelect(int position);
    }

    // finger touch event
    public boolean scrollingUp;
    /**
     * Set while the finger sits in the matching edge band; while either is set, onTouchEvent
     * leaves reselection to scrollBy.
     */
    public boolean scrollingDown;
    public int scrollVelocity;
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Repeats scrollBy every 25 ms on the main looper until both scroll flags are cleared; reset
     * removes any pending post.
     */
    public Runnable edgeScrollTask = new Runnable() {
        @Override
        public void run() {
            if (!(scrollingUp || scrollingDown)) {
                return;
            }

            scrollBy(scrollVelocity);

            handler.postDelayed(this, 25);
        }
    };
    public float lastX = Float.MIN_VALUE;
    public float lastY = Float.MIN_VALUE;
    /**
     * 56 dp converted to pixels with the system display density, e.g. 168 px at density 3.
     */
    public int edgeSize = (int) (56 * Resources.getSystem().getDisplayMetrics().density);

    // fling event
    public ScrollerCompat scroller;
    /**
     * Runs each animation frame while the scroller's timed scroll is unfinished; only its running
     * state is used, and each frame scrolls by scrollVelocity.
     */
    public Runnable flingTask = new Runnable() {
        @Override
        public void run() {
            if (scroller == null || !scroller.computeScrollOffset()) {
                return;
            }

            scrollBy(scrollVelocity);

            ViewCompat.postOnAnimation(recyclerView, flingTask);
        }
    };

    /**
     * Inclusive bounds last reported to the callback, or -1 for none; updateSelection diffs the
     * new range against them.
     */
    public int minSelected;
    public int maxSelected;
    public boolean selecting;
    /**
     * Drag start and the position under the finger; both stay -1 until beginSelection sets them.
     */
    public int anchorPosition;
    public int currentPosition;

    public RecyclerView recyclerView;
    public SelectionCallback callback;
    public boolean enabled;


    public float downX = -10000f;
    public float downY = -10000f;
    public boolean selectOnSwipe = false;

    public EdgeAutoScroller() {
        reset();
    }

    public final void initScroller(Context context) {
        if (scroller == null) {
            scroller = ScrollerCompat.create(context, new LinearInterpolator());
        }
    }

    /**
     * Applies only the difference from the previous range. Example: previous 3..7, new 5..9 gives
     * selectRange(3, 4, false) and selectRange(7, 9, !selecting).
     */
    public final void updateSelection() {
        if (callback == null || anchorPosition == -1 || currentPosition == -1) {
            return;
        }

        final int begin = Math.min(anchorPosition, currentPosition);
        final int end = Math.max(anchorPosition, currentPosition);

        if (minSelected == -1 || maxSelected == -1) {
            if (end - begin == 1) {
                // toggle
                callback.selectRange(begin, end, !selecting);
            } else {
                // select all
                callback.selectRange(begin, end, !selecting);
            }
        } else {
            // Anchor 5 moving to 8 from range 5..5 reports selectRange(5, 8, !selecting); moving
            // back to 6 then reports selectRange(7, 8, false), and the range becomes 5..6.
            if (begin > minSelected) {
                // shrink left
                callback.selectRange(minSelected, begin - 1, false);
            } else if (begin < minSelected) {
                // grow left
                callback.selectRange(begin, minSelected, !selecting);
            }

            if (end > maxSelected) {
                // grow right
                callback.selectRange(maxSelected, end, !selecting);
            } else if (end < maxSelected) {
                // shrink right
                callback.selectRange(end + 1, maxSelected, false);
            }
        }

        minSelected = begin;
        maxSelected = end;
    }

    /**
     * Checks if the motion event is near the visible range bounds and handles the scroll and selection.
     */
    public final void checkEdgeScroll(MotionEvent e) {
        final int top = (int) e.getY();

        // topEdge is -20, so upward scrolling starts only when the finger is more than 20 px above
        // the view; speed is one pixel per 6 px of depth, e.g. y = -80 gives diff 60 and velocity
        // -10.
        if (top < topEdge) {
            lastX = e.getX();
            lastY = e.getY();
            int diff = topEdge - top;
            scrollVelocity = -diff / 6;
            if (!scrollingUp) {
                scrollingUp = true;
                startAutoScroll();
            }
        } else if (top > bottomEdge) {
            lastX = e.getX();
            lastY = e.getY();
            // E.g. 50 px past bottomEdge gives velocity 8; from 96 px on, scrollBy caps it at 16.
            int diff = top - bottomEdge;
            scrollVelocity = diff / 6;
            if (!scrollingDown) {
                scrollingDown = true;
                startAutoScroll();
            }
        } else {
            scrollingDown = false;
            scrollingUp = false;
            lastX = Float.MIN_VALUE;
            lastY = Float.MIN_VALUE;

            stopAutoScroll();
        }
    }

    public final void reset() {
        setEnabled(false);
        anchorPosition = currentPosition = minSelected = maxSelected = -1;
        handler.removeCallbacks(edgeScrollTask);
        scrollingUp = scrollingDown = false;
        lastX = lastY = Float.MIN_VALUE;
        stopAutoScroll();
    }

    public final void scrollBy(int velocity) {
        // Clamps to plus or minus 16; zero takes the else branch and stays zero, so nothing
        // scrolls but the selection is still refreshed.
        if (velocity > 0) {
            velocity = Math.min(velocity, MAX_AUTO_SCROLL_VELOCITY);
        } else {
            velocity = Math.max(velocity, -MAX_AUTO_SCROLL_VELOCITY); // negative speed
        }
        recyclerView.scrollBy(0, velocity);

        // update selection for the item under the last touch point
        if (lastX != Float.MIN_VALUE && lastY != Float.MIN_VALUE) {
            // Reselects at the remembered point, since items move under a still finger as the list
            // scrolls.
            updateSelectionAt(recyclerView, lastX, lastY);
        }

    }

    public void setSelectOnSwipe(boolean swipely) {
        this.selectOnSwipe = swipely;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // Swipe-to-select: the first event, and any event that is not a move, records the down
        // point; a later move that travels further horizontally than vertically begins a selection
        // at the item under the finger, which also enables the listener.
        if (selectOnSwipe) {
            if (downX == -10000f || downY == -10000f || e.getAction() != MotionEvent.ACTION_MOVE) {
                downX = e.getX();
                downY = e.getY();
            } else {
                if (Float.compare(Math.abs(e.getX() - downX), Math.abs(e.getY() - downY)) > 0) {
                    View view = rv.findChildViewUnder(e.getX(), e.getY());
                    if (view != null) {
                        beginSelection(rv.getChildAdapterPosition(view));
                    }
                }
            }
        }

        if (!enabled || rv.getAdapter().getItemCount() == 0) {
            return false;
        }

        switch (MotionEventCompat.getActionMasked(e)) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                reset();
                break;
        }

        recyclerView = rv;

        // Reset the top and bottom bounds
        int height = recyclerView.getHeight();
        topEdge = -20;
        bottomEdge = height - edgeSize;

        // Returning true makes the RecyclerView send the rest of the gesture to onTouchEvent.
        return true;
    }

    public int topEdge;

    public int bottomEdge;

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        if (!enabled) {
            return;
        }

        switch (MotionEventCompat.getActionMasked(e)) {
            case MotionEvent.ACTION_MOVE:
                // Update the selection
                if (!scrollingDown && !scrollingUp) {
                    updateSelectionFor(rv, e);
                }
                checkEdgeScroll(e);
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                // Reset
                reset();
                break;
        }
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    public void setCallback(SelectionCallback callback) {
        this.callback = callback;
    }

    /**
     * Starts a one-item range without calling the callback, so the first move reports only the
     * growth beyond the anchor.
     */
    public void beginSelection(int position) {
        setEnabled(true);
        anchorPosition = currentPosition = minSelected = maxSelected = position;

        if (callback != null) {
            selecting = callback.canSelect(position);
        }
    }

    public void startAutoScroll() {
        if (recyclerView == null) {
            return;
        }

        initScroller(recyclerView.getContext());
        // Starting only after the previous timed scroll ends keeps a single flingTask chain; the
        // 100000 ms duration just keeps computeScrollOffset true while the finger stays in a band.
        if (scroller.isFinished()) {
            recyclerView.removeCallbacks(flingTask);
            scroller.startScroll(0, scroller.getCurrY(), 0, 5000, 100000);
            ViewCompat.postOnAnimation(recyclerView, flingTask);
        }
    }

    public void stopAutoScroll() {
        if (scroller == null || scroller.isFinished()) {
            return;
        }

        recyclerView.removeCallbacks(flingTask);
        scroller.abortAnimation();
    }

    public final void updateSelectionAt(RecyclerView rv, float x, float y) {
        View view = rv.findChildViewUnder(x, y);
        if (view != null) {
            int position = rv.getChildAdapterPosition(view);
            if (position != -1) {
                currentPosition = position;
                updateSelection();
            }
        } else {
            // No child under the point, e.g. the finger is above the list or below its last item:
            // take the first child when y is negative, otherwise the last.
            RecyclerView.LayoutManager lm = rv.getLayoutManager();
            int count = lm.getChildCount();

            if (count != 0 ) {
                int position = lm.getPosition(lm.getChildAt(y < 0 ? 0 : count - 1));
                if (position != -1) {
                    currentPosition = position;
                    updateSelection();
                }
            }
        }
    }

    public final void updateSelectionFor(RecyclerView rv, MotionEvent e) {
        updateSelectionAt(rv, e.getX(), e.getY());
    }
}
