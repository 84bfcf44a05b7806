/*
 * Implements PopupController with an AnimatedDialog. createPopup builds the dialog around a view
 * with a fixed size, a dim of 0.5 and a transparent background, and showAt places and shows it.
 * Every method uses the shared dialog field, so createPopup must run before showAt, the animation
 * setters and setDimAmount. dismiss sets the field to null; after that updatePosition returns
 * false and showAt does nothing until createPopup runs again.
 */
package com.qq.qcloud.widget;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.qq.qcloud.R;

public class DialogPopupController implements PopupController {
    public AnimatedDialog dialog;
    public Activity activity;

    public DialogPopupController(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void createPopup(View view, int width, int height) {
        dialog = new AnimatedDialog(activity, view, R.style.SelectionListWindow);
        // Width, height and dim are written to the window's attribute object here; the
        // setAttributes call in updatePosition pushes them to the window together with the
        // position.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = width;
        lp.height = height;
        lp.dimAmount = 0.5f;
        lp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;

        // Transparent window background
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(0, 0, 0, 0)));
        dialog.setCanceledOnTouchOutside(true);
    }

    @Override
    public void showAt(int gravity, int x, int y) {
        // Nothing is shown when updatePosition returns false, that is when there is no dialog or
        // the activity is finishing.
        if (updatePosition(gravity, x, y)) {
            dialog.show();
        }
    }

    @Override
    public boolean updatePosition(int gravity, int x, int y) {
        // Returns false without touching the window when no dialog exists or the activity is gone
        // or going.
        if (dialog == null ||
                activity == null ||
                activity.isFinishing()) {
            return false;
        }
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.x = x;
        lp.y = y;
        lp.gravity = gravity;
        dialog.getWindow().setAttributes(lp);
        return true;
    }

    public Dialog getDialog() {
        return dialog;
    }

    @Override
    public void dismiss() {
        if (null == dialog) {
            return;
        }
        dialog.dismiss();
        // Setting the field to null makes a second dismiss do nothing and means createPopup is
        // needed before the next show.
        dialog = null;
    }

    /**
     * Needs createPopup first, because it writes into the current dialog; the animation resource
     * is loaded with the activity as context.
     */
    public void setShowAnimation(int anim) {
        Animation showAnim = AnimationUtils.loadAnimation(activity, anim);
        dialog.setShowAnimation(showAnim);
    }

    public void setHideAnimation(int anim) {
        Animation hideAnim = AnimationUtils.loadAnimation(activity, anim);
        dialog.setHideAnimation(hideAnim);
    }

    /**
     * This only changes the attribute object; the new dim reaches the window on the next
     * updatePosition, which calls setAttributes.
     */
    public void setDimAmount(float value) {
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.dimAmount = value;
    }
}
