package com.qq.qcloud.framework.content;

import android.graphics.Rect;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.qq.qcloud.preview.DocumentPreviewFragment;
import com.qq.qcloud.widget.PDFScrollerPanel;

/**
 * Links a PDF scroller panel to a document preview fragment and tracks its fast-scroll flags and
 * page count.
 */
public class FastScrollHelper {

    public final PDFScrollerPanel panel;
    public Rect rect;
    public boolean fromUser, pending, autoHide, enabled;
    public int count;

    public FastScrollHelper(PDFScrollerPanel panel,Fragment fragment, int count) {
        this.panel = panel;
        // The cast throws ClassCastException unless the fragment is a DocumentPreviewFragment.
        panel.setOnFastScrollListener((DocumentPreviewFragment)fragment);
        rect = new Rect();
        this.count = count ;
        reset();
    }

    public final void reset() {
        this.fromUser = false;
        this.pending = false;
        this.enabled = true;
        this.autoHide = true;
    }

    public void detach() {
        if (panel != null) {
            panel.setOnFastScrollListener(null);
        }
    }

    public void setActive(boolean active) {
        if (this.fromUser != active) {
            this.fromUser = active;
        }
    }

    /**
     * needShow true hides the panel (GONE); false shows it, and does nothing when it is already
     * visible.
     */
    public void setPanelVisible(boolean needShow) {
        if (panel == null) return;
        if (panel.getVisibility() == View.VISIBLE && !needShow)
            return;
        panel.setVisibility(needShow ? View.GONE : View.VISIBLE);

    }

    /**
     * totalCount replaces the stored count before it is passed to the panel.
     */
    public void updateProgress(int position ,float progress,int totalCount) {
        this.count = totalCount;
        panel.scrollToPosition(progress,0);
        panel.setPageProgress(position,count);
    }
}
