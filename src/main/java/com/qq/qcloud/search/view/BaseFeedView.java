package com.qq.qcloud.search.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Base of one search result feed row: the constructor inflates the row layout into this view, and
 * bindData shows one piece of data in it.
 */
public abstract class BaseFeedView<T> extends FrameLayout {

    protected final Context mContext;

    protected final View mRootView;

    public BaseFeedView(Context context, int layoutRes) {
        super(context);
        mContext = context;
        mRootView = LayoutInflater.from(context).inflate(layoutRes, this, true);
    }

    public abstract void bindData(T data);
}
