package com.qq.qcloud.activity.picker;

/**
 * Shows the media picker's preview guide, unless the picker is closing by then.
 */
public class PreviewGuideRunnable implements Runnable {

    private final PickerMediaActivity activity;

    public PreviewGuideRunnable(PickerMediaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.isFinishing()) {
            activity.showPreviewGuide();
        }
    }
}
