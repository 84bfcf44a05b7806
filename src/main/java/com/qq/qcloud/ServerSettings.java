/*
 * Holds only constants and is never instantiated. All three channels use their online
 * environments, and each environment has its own list of ports.
 */
package com.qq.qcloud;

import com.qq.qcloud.channel.help.EnvirConfig.EnvirType;

/**
 * 服务器环境选择：主业务、推送和上报各用哪个环境，以及各环境依次尝试的端口。
 */
public final class ServerSettings {
    public static final EnvirType MAIN_ENVIR = EnvirType.Online;
    public static final EnvirType PUSH_ENVIR = EnvirType.PUSH_Online;
    public static final EnvirType REPORT_ENVIR = EnvirType.ReportOnline;

    /**
     * The develop and test lists share the same pair of ports, 8080 then 80; the online lists
     * start with 80 and add 443.
     */
    public static final int[] DEVELOP_PORTS = {8080, 80};
    public static final int[] TEST_PORTS = {8080, 80};
    public static final int[] ONLINE_PORTS = {80, 443, 8080};
    public static final int[] PUSH_DEVELOP_PORTS = {8080, 80};
    public static final int[] PUSH_TEST_PORTS = {8080, 80};
    public static final int[] PUSH_ONLINE_PORTS = {80, 443, 8080};
    public static final int[] REPORT_ONLINE_PORTS = {80, 443};

    private ServerSettings() {
    }
}
