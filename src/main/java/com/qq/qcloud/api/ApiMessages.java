package com.qq.qcloud.api;

/**
 * Message codes the media grids post to their screen's handler.
 */
public final class ApiMessages {

    /** A thumbnail finished loading; the grid is redrawn. */
    public static final int MSG_REFRESH = 0x3001;

    private ApiMessages() {
    }
}
