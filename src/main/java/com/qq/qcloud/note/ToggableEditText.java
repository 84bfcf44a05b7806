/*
 * EditText that can be switched between editable and read-only at run time by removing and
 * restoring its key listener and hint.
 */
package com.qq.qcloud.note;

import android.content.Context;
import android.text.method.KeyListener;
import android.util.AttributeSet;
import android.widget.EditText;

public class ToggableEditText extends EditText {

    public ToggableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        showHintWhenEmpty = false;
        // The key listener and hint are captured once here so that setEditable(true) can put them
        // back after setEditable(false) cleared them.
        keyListener = getKeyListener();
        hint = getHint();
    }

    private CharSequence hint;

    private boolean editable;
    private KeyListener keyListener;
    private boolean showHintWhenEmpty;

    /**
     * Only replaces the stored hint, which shows up at the next setEditable call.
     */
    public void setMyHint(CharSequence hint) {
        this.hint = hint;
    }

    /**
     * Reflects the last setEditable call and is false before any call.
     */
    public boolean isEditable() {
        return editable;
    }

    /**
     * 设置不可编辑时是否显示hint
     * 
     * @param b
     */
    public void setShowHintWhenEmpty(boolean b) {
        this.showHintWhenEmpty = b;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
        if (editable) {
            setCursorVisible(true);
            setKeyListener(keyListener);
            setHint(hint);
            setText(getText());
        } else {
            setCursorVisible(false);
            setKeyListener(null);
            if (showHintWhenEmpty)// 如果需要显示hint字
                setHint(hint);
            else
                // 清除已有的hint字
                setHint(null);
        }
        invalidate();
    }
}
