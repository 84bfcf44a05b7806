/*
 * Builds a vertical, centered button in code: an icon above a centered label, both sized to their
 * content.
 */
package com.qq.qcloud.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One button of an OptionMenu: its icon over its label, answering taps with the listener given.
 */
public class MenuItem extends LinearLayout {

    public MenuItem(Context context, int resid, int imageResId, int textResId, OnClickListener listener) {
        super(context);
        // resid becomes the view id, so a parent can find the item with findViewById and the
        // listener can tell items apart by view.getId().
        setId(resid);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        ImageView image = new ImageView(context);
        image.setImageResource(imageResId);
        addView(image, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        TextView text = new TextView(context);
        text.setText(textResId);
        text.setGravity(Gravity.CENTER);
        addView(text, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        setClickable(true);
        setOnClickListener(listener);
    }
}
