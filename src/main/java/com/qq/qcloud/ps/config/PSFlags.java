package com.qq.qcloud.ps.config;

/**
 * The values of the per-account photo stream flag ("qqdisk.pref.gallery.flag"): unset until the
 * user first decides, closed when switched off, open (enabled) while the photo stream backs up.
 */
public final class PSFlags {

    public static final int UNSET_FLAG = -1;
    public static final int CLOSED = 0;
    public static final int OPEN = 1;
    public static final int ENABLED_FLAG = OPEN;

    private PSFlags() {
    }
}
