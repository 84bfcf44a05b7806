package ui.dialog;

import android.os.Bundle;

/**
 * Receives button clicks from the dialogs, identified by button id.
 */
public interface OnDialogClickListener {

    /**
     * Called when the button is clicked.
     *
     * @param which  which button is clicked.
     * @param params parameters
     */
    boolean onDialogClick(int which, Bundle params);
}
