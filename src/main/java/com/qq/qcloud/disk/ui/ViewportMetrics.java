package com.qq.qcloud.disk.ui;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Where the browser's content shows on the screen (its top and height), kept up to date as the
 * window lays out; the listener is told each time it changes. It also gives the user's order of
 * the entries.
 */
public class ViewportMetrics implements ViewTreeObserver.OnGlobalLayoutListener {

    /** Told when the content's place on the screen changed. */
    public interface Listener {
        void onViewportChanged();
    }

    private final View content;
    private final Listener listener;
    private int viewportTop;
    private int viewportHeight;

    public ViewportMetrics(Activity activity, Listener listener) {
        this.content = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        this.listener = listener;
        content.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public long getSortMode() {
        return ViewConfigProvider.getInstance().getSortMode();
    }

    public int getViewportTop() {
        return viewportTop;
    }

    public int getViewportHeight() {
        return viewportHeight;
    }

    @Override
    public void onGlobalLayout() {
        Rect rect = new Rect();
        content.getGlobalVisibleRect(rect);
        if (rect.top != viewportTop || rect.height() != viewportHeight) {
            viewportTop = rect.top;
            viewportHeight = rect.height();
            listener.onViewportChanged();
        }
    }
}
