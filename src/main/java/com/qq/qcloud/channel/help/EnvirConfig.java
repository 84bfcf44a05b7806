/*
 * Picks the server host and port list for three channels, main, push and report. Each channel's
 * environment comes from ServerSettings and is looked up in a table of fixed endpoints. The static
 * block must fill the table before the public fields below read it. Java runs static initialisers
 * in source order, so moving those fields above the block would make every lookup fail.
 */
package com.qq.qcloud.channel.help;

import com.qq.qcloud.ServerSettings;

import java.util.HashMap;

/**
 * 业务环境配置文件
 */
public class EnvirConfig {


    public static enum EnvirType {
        Develope("develop"),

        Test("test"),

        Online("online"),


        PUSH_Develop("push_develop"),

        PUSH_Test("push_test"),

        PUSH_Online("push_online"),

        ReportOnline("reportOnline"),
        ;

        private String name;
        private EnvirType(String name) {
            this.name = name;
        }
    }

    private static class ServerEndpoint {
        String host;
        int[] ports;

        public ServerEndpoint(String host, int[] ports) {
            super();
            this.host = host;
            this.ports = ports;
        }
    }

    /**
     * These are read once during class initialisation; the public host and port fields are
     * computed from them then and do not follow later changes.
     */
    private static EnvirType mainEnvir = ServerSettings.MAIN_ENVIR;
    private static EnvirType pushEnvir = ServerSettings.PUSH_ENVIR;
    private static EnvirType reportEnvir = ServerSettings.REPORT_ENVIR;
    private static final HashMap<EnvirType, ServerEndpoint> endpoints = new HashMap();
    static {
        endpoints.put(EnvirType.Develope, new ServerEndpoint("203.0.113.10", ServerSettings.DEVELOP_PORTS));
        endpoints.put(EnvirType.Test, new ServerEndpoint("203.0.113.20", ServerSettings.TEST_PORTS));
        endpoints.put(EnvirType.Online, new ServerEndpoint("client.api.storage.example", ServerSettings.ONLINE_PORTS));
        endpoints.put(EnvirType.PUSH_Develop, new ServerEndpoint("203.0.113.10", ServerSettings.PUSH_DEVELOP_PORTS));
        endpoints.put(EnvirType.PUSH_Test, new ServerEndpoint("203.0.113.20", ServerSettings.PUSH_TEST_PORTS));
        endpoints.put(EnvirType.PUSH_Online, new ServerEndpoint("echo.cgi.storage.example", ServerSettings.PUSH_ONLINE_PORTS));
        endpoints.put(EnvirType.ReportOnline, new ServerEndpoint("data.client.api.storage.example", ServerSettings.REPORT_ONLINE_PORTS));
    }

    /**
     * Each of the seven enum values has an entry, so any non-null choice resolves; a null choice
     * makes get return null and this line throw, failing class initialisation.
     */
    public static String mainHost = endpoints.get(mainEnvir).host;
    public static int[] mainPorts = endpoints.get(mainEnvir).ports;
    public static String pushHost = endpoints.get(pushEnvir).host;
    public static int[] pushPorts = endpoints.get(pushEnvir).ports;
    public static String reportHost = endpoints.get(reportEnvir).host;
    public static int[] reportPorts = endpoints.get(reportEnvir).ports;
}
