/*
 * Classifies an AbsListView's scrolling into states and tells registered listeners when the state
 * changes. onScrollStateChanged moves to IDLE or FLING_START. While flinging, onScroll samples the
 * first visible item against uptime and computes items per second. It promotes FLING_START to
 * FLING above the fling threshold and FLING to FLING_LOWSPEED below the low threshold. setState
 * lets the state move only forward within a group, and entering IDLE clears the speed samples.
 */
package com.qq.qcloud.utils;

import android.os.SystemClock;
import android.widget.AbsListView;

import java.util.ArrayList;
import java.util.List;

public class ScrollSpeedHelper implements AbsListView.OnScrollListener {

    public interface StateChangeListener {

        public void onStateChanged(State oldState, State newState);
    }

    /**
     * clazz groups states and level orders them; the three fling states share clazz 2, so within a
     * fling the state only advances START, FLING, LOWSPEED until IDLE ends it.
     */
    public static enum State {
        NONE(0, 0),
        IDLE(1, 1),
        FLING_START(2, 2),
        FLING(2, 3),
        FLING_LOWSPEED(2, 4);

        final int clazz;
        final int level;

        State(int clazz, int level) {
            this.clazz = clazz;
            this.level = level;
        }

        public int getLevel() {
            return level;
        }

    }


    public State state;

    public long lastScrollTime;
    public int lastScrollPosition;
    public float lastSpeed;

    public float lowSpeedThreshold = 8F; // 小于此速度为低速
    public float flingSpeedThreshold = 16F; // 高于此速度为fling

    public List<StateChangeListener> listeners;

    public boolean enabled = true;

    public int firstVisibleItem;
    public int visibleItemCount;


    public ScrollSpeedHelper() {
        setState(ScrollSpeedHelper.State.NONE);
        listeners = new ArrayList<ScrollSpeedHelper.StateChangeListener>();
    }

    public void addListener(StateChangeListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    /**
     * Returns -1 for no new reading: same position, same time, or no prior sample since reset.
     * Otherwise speed is abs(position change) times 1000 over elapsed ms, e.g. 5 items in 250 ms
     * gives 20. It is returned only if it rose (fling) or fell (not fling) against the last speed.
     * After reset lastSpeed is Float.MAX_VALUE, so a rising check never passes on the first
     * measured speed while a falling check passes.
     */
    public final float computeSpeed(int curPosition, long curTime, boolean fling) {
        int prePosition = lastScrollPosition;
        if (curPosition == prePosition) {
            return -1;
        }

        long preTime = lastScrollTime;
        lastScrollPosition = curPosition;
        lastScrollTime = curTime;
        if (curTime == preTime) {
            return -1;
        }
        if (preTime < 0) {
            return -1;
        }

        float speed = Math.abs((curPosition - prePosition) * 1000F / (curTime - preTime));

        float preSpeed = lastSpeed;
        lastSpeed = speed;
        if (fling) {
            if (speed > preSpeed) {
                return speed;
            }

        } else {
            if (speed < preSpeed) {
                return speed;
            }
        }

        return -1;
    }

    public State getState() {
        return state;
    }

    public boolean isIdle() {
        // NONE, the state before any scroll event, counts as idle too.
        return state.getLevel() == ScrollSpeedHelper.State.IDLE.getLevel() || state.getLevel()==ScrollSpeedHelper.State.NONE.getLevel();
    }

    /**
     * Listeners run before reset, so they can still read the last position, time and speed of the
     * scroll that ended.
     */
    public final void notifyStateChanged(State oldState, State newState) {
        if (CollectionUtils.isNotEmpty(listeners)) {
            for (StateChangeListener listener : listeners) {
                listener.onStateChanged(oldState, newState);
            }
        }

        if (newState.equals(State.IDLE)) {
            reset();
        }
    }

    public void reset() {
        lastScrollTime = -1;
        lastScrollPosition = -1;
        lastSpeed = Float.MAX_VALUE;
    }

    /**
     * The first call only stores the state, without notifying. After that, a new state applies
     * when its clazz differs or its level is higher, e.g. FLING to FLING_START is ignored but
     * FLING_LOWSPEED to IDLE applies. Repeating the current state is ignored, so listeners hear
     * only real changes.
     */
    public void setState(State newState) {
        if (newState == null) {
            return;
        }
        State oldState = state;
        if (oldState == null) {
            state = newState;
            return;
        }

        if (newState.clazz != oldState.clazz || newState.level > oldState.level) {
            state = newState;
        } else {
            return;
        }

        if (oldState != newState) {
            notifyStateChanged(oldState, newState);
        }
    }

    public void setThresholds(float lowSpeed, float flingSpeed) {
        lowSpeedThreshold = lowSpeed;
        flingSpeedThreshold = flingSpeed;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        long curTime = SystemClock.uptimeMillis();
        this.firstVisibleItem = firstVisibleItem;
        this.visibleItemCount = visibleItemCount;
        float speed = -1;
        // A speed measured here is reused by the FLING check below, so one scroll event is sampled
        // only once.
        if (State.FLING_START.equals(state)) {
            speed = computeSpeed(firstVisibleItem, curTime, true);
            if (speed > flingSpeedThreshold) {
                setState(State.FLING);
            }
        }
        if (State.FLING.equals(state)) {
            if (speed < 0) {
                speed = computeSpeed(firstVisibleItem, curTime, false);
            }
            if (speed > 0 && speed < lowSpeedThreshold) {
                setState(State.FLING_LOWSPEED);
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
        case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
            setState(State.IDLE);

            break;
        case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
            setState(State.FLING_START);

            break;

        // Touch scrolling changes no state, so a drag right after a fling stays in the fling group
        // until the list reports idle.
        case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
        default:
            break;
        }

    }
}
