package com.qq.qcloud.widget.zoomheader;

/**
 * Hears how the zooming header of a PullToZoomListView changes.
 */
public interface ZoomListener {

    /** The header has been measured and its height is known. */
    void onHeaderMeasured();

    /** How far the header is pulled out, as a fraction of its height (0 when at rest). */
    void onScrollRatioChanged(float ratio);

    /** The pull was released and the header springs back. */
    void onPullFinished();
}
