/*
 * Scroll view that reports when scrolling comes to rest after a finger lift. On ACTION_UP it
 * records scrollY and posts a checker for 100 ms later. The checker compares the current scrollY
 * with the recorded one and either fires onScrollStopped or records the new value and posts itself
 * again.
 */
package com.qq.qcloud.note;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class NoteScrollView extends ScrollView {
    private ScrollStopListener scrollListener;
    private Runnable scrollChecker;
    private int lastScrollY;

    public NoteScrollView(Context context) {
        super(context);
        initScrollChecker();
    }

    public NoteScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScrollChecker();
    }

    public NoteScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initScrollChecker();
    }

    private void initScrollChecker() {
        scrollChecker = new ScrollChecker();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean result = super.onTouchEvent(ev);
        final int action = (ev.getAction() & MotionEvent.ACTION_MASK);
        switch (action) {
        case MotionEvent.ACTION_UP:
            // Schedule scroll check after 100ms
            scheduleScrollCheck();
            break;
        }
        return result;
    }

    /**
     * Nothing is scheduled without a listener, so setting one later has no effect on a lift that
     * already happened.
     */
    private void scheduleScrollCheck() {
        if (scrollListener != null) {
            lastScrollY = getScrollY();
            postDelayed(scrollChecker, 100);
        }
    }

    /**
     * This class checks whether or not the scroll view stopped scrolling. If it
     * didn't move in a fixed rate, a scroll stop event is fired.
     */
    private class ScrollChecker implements Runnable {
        public void run() {
            int newY = getScrollY();
            // Example: a fling lifted at 0 reads 300, then 420, then 420; the first two checks
            // repost, and the third sees no change and fires, one 100 ms interval after motion
            // ends.
            if (lastScrollY == newY) {
                if (scrollListener != null) {
                    scrollListener.onScrollStopped();
                }
            } else {
                lastScrollY = getScrollY();
                postDelayed(scrollChecker, 100);
            }
        }
    }

    public static interface ScrollStopListener {
        void onScrollStopped();
    }

    public void setOnScrollListener(ScrollStopListener listener) {
        this.scrollListener = listener;
    }

}
