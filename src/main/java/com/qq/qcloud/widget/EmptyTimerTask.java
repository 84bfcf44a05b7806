/*
 * A TimerTask whose run does nothing, for scheduling a timer with no action.
 */
package com.qq.qcloud.widget;

import java.util.TimerTask;

public class EmptyTimerTask extends TimerTask {
    @Override
    public void run() {
        //do nothing
    }
}
