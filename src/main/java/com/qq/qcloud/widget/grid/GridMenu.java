package com.qq.qcloud.widget.grid;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.MotionEvent;

public class GridMenu extends Dialog {

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch-down anywhere the dialog receives it cancels the menu, so cancel listeners run
        // and the event is consumed.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            this.cancel();
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The menu key toggles the menu closed; the event still goes to the superclass afterwards.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            this.dismiss();
        }
        return super.onKeyUp(keyCode, event);
    }

    protected GridMenu() {
        // Passing a null Context to Dialog fails at construction, so this constructor cannot build
        // a usable instance.
        super(null);
    }

    public enum Mode {
        NO_STRETCH,
        AUTO_FIT
    }
}
