package com.qq.qcloud.widget;

import android.content.Context;
import android.view.View;

import com.qq.qcloud.R;

/**
 * The line an OptionMenu draws between its buttons; the menu sets its size.
 */
public class SeparatorView extends View {

    public SeparatorView(OptionMenu menu, Context context) {
        super(context);
        setBackgroundColor(context.getResources().getColor(R.color.list_divider_color));
    }
}
