package com.qq.qcloud.widget;

import android.content.Context;

/**
 * The popup a guide (first-use hint) is shown in.
 */
public class GuidePopup extends BasePopup {

    public GuidePopup(Context context) {
        super(context);
    }
}
