/*
 * Video variant of the save-to-disk bar that keeps the parent's download flow but only shows a
 * running download.
 */
package com.qq.qcloud.activity.detail;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

public class SaveVideoBar extends SaveToDiskBar {

    public SaveVideoBar(Context context) {
        super(context);
    }

    public SaveVideoBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SaveVideoBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Unlike the parent, a running download respects show, and an idle bar stays hidden with no
     * size hint, so no FileItem cast is needed.
     */
    @Override
    public void updateView(boolean show) {
        visibleFlag = show;
        if (TextUtils.isEmpty(offlinePath)) {
            if (inDownloading) {
                progressText.setText(progressPercent + "%");
                setVisibility(visibleFlag ? VISIBLE : GONE);
                cancelButton.setVisibility(VISIBLE);
            } else {
                setVisibility(GONE);
            }
        } else {
            setVisibility(GONE);
        }
    }
}
