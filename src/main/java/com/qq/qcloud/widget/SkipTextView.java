/*
 * Shows a countdown number inside a skip control and hides the control once the count runs out. A
 * Handler drives the countdown: each message lowers count by one, shows it, and posts the next
 * message one second later until count reaches zero.
 */
package com.qq.qcloud.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qq.qcloud.R;

import java.lang.ref.WeakReference;

public class SkipTextView extends LinearLayout {
    public TextView countView;

    /**
     * Starts at -1, so the countdown only proceeds once count has been given a positive value.
     */
    public int count = -1;

    /**
     * The callback holds this view through a weak reference, so pending delayed messages do not
     * keep a detached view alive.
     */
    public Handler handler = new Handler(new CountdownHandlerCallback(this));

    public SkipTextView(Context context) {
        this(context, null);
    }

    public SkipTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SkipTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void showCount(int count) {
        if (countView != null) {
            // Zero shows as blank text instead of "0".
            countView.setText(count == 0 ? "" : String.valueOf(count));
        }
    }

    public final void initView(Context context) {
        View view = View.inflate(context, R.layout.layout_skip_text_view, this);
        countView = (TextView) view.findViewById(R.id.tv_skip_seconds);
    }

    /**
     * 手动控制跳转的数量
     * <p>
     * 这个接口只能控制剩余的数量，不能设置总数量的值
     */
    public void setCountManually(int count) {
        if (count < 0) {
            return;
        }
        // Drops every pending tick, which stops the automatic countdown. The value is shown
        // without changing the count field.
        handler.removeCallbacksAndMessages(null);
        showCount(count);
    }

    public static class CountdownHandlerCallback implements Handler.Callback {
        public WeakReference<SkipTextView> viewRef;

        public CountdownHandlerCallback(SkipTextView view) {
            viewRef = new WeakReference<SkipTextView>(view);
        }

        @Override
        public boolean handleMessage(Message msg) {
            // If the view has already been collected, the tick is dropped and no further message
            // is posted.
            if (viewRef.get() == null) {
                return false;
            }
            SkipTextView view = viewRef.get();
            view.count--;
            view.showCount(view.count);
            // For example, count 3 shows 2, then 1, then blank at 0, and the view becomes GONE
            // with no further message posted.
            if (view.count > 0) {
                view.handler.sendEmptyMessageDelayed(0, 1000);
            } else {
                view.setVisibility(View.GONE);
            }
            return false;
        }
    }
}
