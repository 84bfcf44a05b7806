/*
 * Acts as a RecyclerView that, once setNestParent is given a ViewGroup, asks that parent on every
 * dispatched, intercepted and handled touch event not to intercept, so the parent cannot take over
 * a gesture that starts on this list; with no parent set it acts as a plain RecyclerView.
 */
package com.qq.qcloud.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class DisallowParentTouchRecyclerView extends RecyclerView {

    public ViewGroup nestParent;

    public DisallowParentTouchRecyclerView(Context context) {
        super(context);
    }

    public DisallowParentTouchRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Asked again on each event because the framework clears this request when a new gesture
        // begins.
        if (nestParent != null) {
            nestParent.requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (nestParent != null) {
            nestParent.requestDisallowInterceptTouchEvent(true);
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (nestParent != null) {
            nestParent.requestDisallowInterceptTouchEvent(true);
        }
        return super.onTouchEvent(e);
    }


    public void setNestParent(ViewGroup viewGroup) {
        nestParent = viewGroup;
    }
}
