package com.tencent.ams.mosaic.jsengine.component.container.scrollview;

import android.content.Context;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * Horizontal counterpart of MOVerticalScrollView: the scroll view a horizontal scroll container
 * works with.
 */
public class MOHorizontalScrollView extends HorizontalScrollView {

    public MOHorizontalScrollView(Context context) {
        super(context);
    }
}
