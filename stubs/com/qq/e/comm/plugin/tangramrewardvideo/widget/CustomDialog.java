// Stand-in for the ad SDK's host-made close dialog of a reward page; the host lends none here, so it never shows.
package com.qq.e.comm.plugin.tangramrewardvideo.widget;

import java.util.Map;

public class CustomDialog {
    public interface ButtonListener {
        /** 1 the close button, 2 the resume button. */
        void onButtonClick(int index);
    }

    /** Shows the dialog with the page's values; false when it cannot. */
    public boolean show(ButtonListener listener, Map<String, Object> values) {
        return false;
    }

    public void cancel() {
    }
}
