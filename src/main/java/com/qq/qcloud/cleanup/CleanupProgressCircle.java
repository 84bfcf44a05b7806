/*
 * Subclass of ProgressCircle that adds no behaviour; its three constructors pass each standard
 * view constructor's arguments straight to the parent.
 */
package com.qq.qcloud.cleanup;

import android.content.Context;
import android.util.AttributeSet;

public class CleanupProgressCircle extends ProgressCircle {

    public CleanupProgressCircle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CleanupProgressCircle(Context context) {
        super(context);
    }

    public CleanupProgressCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
