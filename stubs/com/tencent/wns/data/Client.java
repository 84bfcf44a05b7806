// Stand-in for the WNS client library: the description of the app that uses the client.
package com.tencent.wns.data;

/** i: app id; j: build; l: QUA string; m: version code; o: version name. */
public class Client {
    private int appId;
    private String build;
    private String qua;
    private int versionCode;
    private String version;

    public void i(int appId) {
        this.appId = appId;
    }

    public void j(String build) {
        this.build = build;
    }

    public void l(String qua) {
        this.qua = qua;
    }

    public void m(int versionCode) {
        this.versionCode = versionCode;
    }

    public void o(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        return "Client[appId=" + appId + ", version=" + version + ", code=" + versionCode + ", build=" + build + ", qua=" + qua + "]";
    }
}
