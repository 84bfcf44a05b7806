/*
 * Builds a duration card in code: a vertical, centred LinearLayout holding two centred TextViews,
 * a 16sp line above a 12sp line, with 8dp padding on each side. The card sets no text itself.
 * Callers fill both lines and style the card through the three getters.
 */
package com.qq.qcloud.activity.vip.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 开通会员弹窗里的一个时长选项：上面是时长（如“12个月”），下面是成长速度说明，整块作为一个可点选的卡片。
 */
public class HuangzuanMonthTextView extends LinearLayout {
    private final TextView monthTextView;
    private final TextView pointTextView;

    public HuangzuanMonthTextView(Context context) {
        // Passes null attrs so both constructors go through the same setup.
        this(context, null);
    }

    public HuangzuanMonthTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // Converts 8dp to pixels for the screen density, so at density 2.0 the padding is 16px.
        // The int cast drops any fraction.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);

        // Both lines are created in the constructor, so the final fields are set before any getter
        // can run. The order of the addView calls puts the duration line on top.
        monthTextView = new TextView(context);
        monthTextView.setGravity(Gravity.CENTER);
        monthTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        addView(monthTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        pointTextView = new TextView(context);
        pointTextView.setGravity(Gravity.CENTER);
        pointTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        addView(pointTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /** The duration line. */
    public TextView getMonthTextView() {
        return monthTextView;
    }

    /** The growth-speed line under the duration. */
    public TextView getPoinTextView() {
        return pointTextView;
    }

    /** The card itself, whose background marks the chosen option. */
    public View getMainLayout() {
        return this;
    }
}
