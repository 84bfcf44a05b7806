/*
 * Gallery that moves one item at a time. Dragging does not scroll it, a fling of any speed steps
 * to the neighbouring position, and the directional keys do the same. Each step goes through an
 * animated setSelection and stops at the first and last positions.
 */
package com.qq.qcloud.wt.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.qq.qcloud.widget.MultiTouchGalleryBase;

@Deprecated
public class ViewFilesGallery extends MultiTouchGalleryBase {


    public ViewFilesGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewFilesGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // 禁用 Scroll
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    // 替代 Fling：每次只切换到相邻一项
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Only the start and end x of the gesture matter and velocity is ignored; a finger moving
        // right, where the end x is larger, selects the previous item.
        final boolean flingRight = e2.getX() > e1.getX();
        if (flingRight) {
            if (getSelectedItemPosition() > 0) {
                this.setSelection(getSelectedItemPosition() - 1, true);
            }
        } else {
            if (getSelectedItemPosition() + 1 < getCount()) {
                this.setSelection(getSelectedItemPosition() + 1, true);
            }
        }
        // Returning false reports the fling as not consumed, even though the selection has already
        // changed.
        return false;
    }

    // 方向键切换到相邻一项
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        final boolean ret;
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            if (getSelectedItemPosition() + 1 < getCount()) {
                this.setSelection(getSelectedItemPosition() + 1, true);
            }
            // Right and down keys are reported as handled even at the last item, so they never
            // reach the base class.
            ret = true;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            if (getSelectedItemPosition() > 0) {
                this.setSelection(getSelectedItemPosition() - 1, true);
            }
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

}
