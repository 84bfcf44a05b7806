/*
 * Builds a list footer by inflating the pull-to-load footer layout into this frame. The footer's
 * progress bar and hint text are exposed as public fields so callers can update them. Both
 * constructors run the same inflation, so the fields are set once construction finishes.
 */
package com.qq.qcloud.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.qq.qcloud.R;

public class FooterLoadingLayout extends FrameLayout {

    public ProgressBar progressBar;
    public TextView hintTextView;

    public FooterLoadingLayout(Context context) {
        super(context);
        initView(context);
    }

    public final void initView(Context context) {
        // Inflated with no parent, so the layout's own root size is dropped in favor of the
        // full-width, wrap-height params passed to addView below.
        View footerView = LayoutInflater.from(context).inflate(R.layout.pull_to_load_footer, null);
        progressBar = (ProgressBar) footerView.findViewById(R.id.pull_to_load_footer_progressbar);
        hintTextView = (TextView) footerView.findViewById(R.id.pull_to_load_footer_hint_textview);
        addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public FooterLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }
}
