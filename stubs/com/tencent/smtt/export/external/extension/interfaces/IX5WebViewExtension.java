// Stand-in for the X5 core's view extension: only an X5 core has one, so the web view stand-in never hands one out.
package com.tencent.smtt.export.external.extension.interfaces;

import android.graphics.Canvas;

public interface IX5WebViewExtension {
    void snapshotWholePage(Canvas canvas, boolean scrollBar, boolean fixedLayers);

    void setScrollBarFadingEnabled(boolean enabled);
}
