/*
 * Reports a double tap when two onTap calls fall within the interval, 250 ms by default.
 * lastTapTime is kept between calls and moved to the time of each tap.
 */
package com.qq.qcloud.widget;

public class DoubleTapDetector {
    public interface OnDoubleTapListener {
        public void onDoubleTap(int index);
    }
    public OnDoubleTapListener listener;
    public long lastTapTime;
    public long interval;
    public DoubleTapDetector(long delta) {
        this.interval = delta;
    }

    public DoubleTapDetector() {
        this(250L);// 250ms
    }

    public void onTap(int index) {
        // A zero lastTapTime marks the very first tap, which only records its time.
        if (lastTapTime == 0) {
            lastTapTime = System.currentTimeMillis();
        }
        else {
            long current = System.currentTimeMillis();
            // With a 250 ms interval, taps at 1000 and 1200 ms fire onDoubleTap with the second
            // tap's index; a third tap at 1400 fires again, since it is compared with 1200.
            if (current - lastTapTime < interval) {
                if (listener != null) {
                    listener.onDoubleTap(index);
                }
            }
            lastTapTime = current;
        }
    }

    public void setListener(OnDoubleTapListener listener) {
        this.listener = listener;
    }
}
