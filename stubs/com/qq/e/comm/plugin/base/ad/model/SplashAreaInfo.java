// Stand-in for the ad SDK's screen area of a splash element: margins in design pixels and the share of the width it takes.
package com.qq.e.comm.plugin.base.ad.model;

public class SplashAreaInfo {
    public int leftMargin;
    public int rightMargin;
    public int bottomMargin;
    public float widthRatio = 1f;

    public int getLeftMargin() {
        return leftMargin;
    }

    public int getRightMargin() {
        return rightMargin;
    }

    public int getBottomMargin() {
        return bottomMargin;
    }

    public float getWidthRatio() {
        return widthRatio;
    }
}
