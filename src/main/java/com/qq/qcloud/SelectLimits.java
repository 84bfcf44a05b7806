package com.qq.qcloud;

/**
 * Limits of the older lists' multiple selection.
 */
public final class SelectLimits {
    /** The most items one selection can hold (as the older photo group screen allows). */
    public static final int MAX_SELECT_COUNT = 100;

    private SelectLimits() {
    }
}
