/*
 * Dialog that swallows the back key: onKeyDown returns true for KEYCODE_BACK without calling the
 * superclass, so Dialog's own back handling never starts, while other keys pass through.
 */
package ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;

import androidx.annotation.NonNull;

public class BackKeyDialog extends Dialog {

    public BackKeyDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
