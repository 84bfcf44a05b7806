package com.qq.qcloud.frw.base;

import android.os.Bundle;
import android.view.KeyEvent;

/**
 * A page of the main frame's content area: the main frame hands it the keys and dialog clicks
 * while it is current, and tells it when it is picked.
 */
public interface ContentComponent extends BatchActionListener {
    /** A button of a dialog shown by the main frame was tapped; true when handled. */
    boolean onDialogClick(int which, Bundle params);

    /** A key went up while this page is current; true when handled. */
    boolean onKey(int keyCode, KeyEvent event);
}
