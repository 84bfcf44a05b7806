package com.qq.qcloud.global.ui.titlebar.collasping;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.qq.qcloud.R;

/**
 * The fixed top row of the collapsing title bar. Its title (the fw_title_text child) fades in as
 * the bar collapses and is hidden while the big title below shows the same text.
 */
public class ToolBarView extends RelativeLayout {

    public ToolBarView(Context context) {
        super(context);
    }

    public ToolBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ToolBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public View getTitleView() {
        return findViewById(R.id.fw_title_text);
    }

    public void setTitleTextVisible(boolean visible) {
        View title = getTitleView();
        if (title != null) {
            title.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            if (visible) {
                title.setAlpha(1.0f);
            }
        }
    }

    /**
     * 0 is fully transparent (bar expanded), 1 fully opaque (bar collapsed).
     */
    public void setTitleAlpha(float alpha) {
        View title = getTitleView();
        if (title != null) {
            title.setAlpha(Math.max(0f, Math.min(1f, alpha)));
        }
    }
}
