package com.qq.qcloud.frw.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The red dot on the team notice entry: it shows how many notices are unread, the join requests
 * and the refusals together.
 */
public class UnReadNoticeRedDot extends TextView {

    public long userCount;
    public long denyCount;

    public UnReadNoticeRedDot(Context context) {
        this(context, null);
    }

    public UnReadNoticeRedDot(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UnReadNoticeRedDot(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
    }

    public void updateCounts(long userCount, long denyCount) {
        this.userCount = userCount;
        this.denyCount = denyCount;
        long total = userCount + denyCount;
        setText(total > 0 ? String.valueOf(total) : "");
    }
}
