/*
 * Wraps an Android PopupWindow tied to an activity held by weak reference, so the popup is shown
 * only while that activity exists and is not finishing. createPopup stores the size and content
 * view and builds the window. updatePosition shows the window over the activity's decor view, or
 * moves it if it is already showing. If dismiss has dropped the window, updatePosition first
 * rebuilds it from the stored values. showAt adds a full update after a successful show, and
 * dismiss closes the window and nulls it.
 */
package com.qq.qcloud.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

import java.lang.ref.WeakReference;

public class ActivityPopupWindow implements PopupController {
    /**
     * Held weakly; updatePosition checks get() for null before showing anything.
     */
    public WeakReference<Activity> mActivityRef;
    public PopupWindow mPopupWindow;
    public View mContentView;
    public int mWidth;
    public int mHeight;
    public PopupWindow.OnDismissListener mDismissListener;

    public ActivityPopupWindow(Activity activity) {
        mActivityRef = new WeakReference<Activity>(activity);
    }

    @Override
    public void createPopup(View contentView, int width, int height) {
        // Kept so updatePosition can rebuild the window after dismiss has set it to null.
        mWidth = width;
        mHeight = height;
        mContentView = contentView;

        mPopupWindow = new PopupWindow(mActivityRef.get());
        // The listener is read only here, so mDismissListener must be assigned before createPopup
        // to reach this window.
        mPopupWindow.setOnDismissListener(mDismissListener);
        mPopupWindow.setWidth(width);  // 设置弹框的宽度
        mPopupWindow.setHeight(height);  // 设置弹框的高度
        mPopupWindow.setContentView(contentView);  // 设置弹框的布局
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void showAt(int gravity, int x, int y) {
        if (updatePosition(gravity, x, y)) {
            mPopupWindow.update();
        }
    }

    /**
     * @return true if success.
     */
    @Override
    public boolean updatePosition(int gravity, int x, int y) {
        Activity activity = mActivityRef.get();
        if (activity != null && !activity.isFinishing()) {
            // Rebuilds lazily from stored values; without a prior createPopup the content view
            // here is null.
            if (mPopupWindow == null) {
                createPopup(mContentView, mWidth, mHeight);
            }
            View decorView = activity.getWindow().getDecorView();
            if (mPopupWindow.isShowing()) {
                // Width and height of -1 keep the current size and change only the position.
                mPopupWindow.update(x, y, -1, -1);
            } else {
                mPopupWindow.showAtLocation(decorView, gravity, x, y);
            }
            // Focusability is set after showing, which is why showAt follows with update() to
            // apply it.
            mPopupWindow.setFocusable(true);// 页面可获得焦点

            return true;
        }
        return false;
    }

    @Override
    public void dismiss() {
        if (mPopupWindow != null) {
            // 关闭弹框
            mPopupWindow.setFocusable(false);
            mPopupWindow.dismiss();
        }
        // Cleared even when already null, so the next updatePosition always builds a fresh window.
        mPopupWindow = null;

    }

}
