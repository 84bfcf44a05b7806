// Stand-in for the WNS client library: the description of the app that uses the client.
package com.tencent.wns.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * i: app id; j: build; l: QUA string; m: version code; o: version name. It travels to the WNS
 * service in a parcel.
 */
public class Client implements Parcelable {
    private int appId;
    private String build;
    private String qua;
    private int versionCode;
    private String version;

    public Client() {
    }

    private Client(Parcel in) {
        appId = in.readInt();
        build = in.readString();
        qua = in.readString();
        versionCode = in.readInt();
        version = in.readString();
    }

    private int appType;
    private String channel;
    private String appKey;

    public int getAppType() {
        return appType;
    }

    public String getAppVersion() {
        return version;
    }

    public String getChannel() {
        return channel;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getQua() {
        return qua;
    }

    public String getBuildVersion() {
        return build;
    }

    public int getReleaseVersion() {
        return versionCode;
    }

    public int getAppId() {
        return appId;
    }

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
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(appId);
        dest.writeString(build);
        dest.writeString(qua);
        dest.writeInt(versionCode);
        dest.writeString(version);
    }

    public static final Creator<Client> CREATOR = new Creator<Client>() {
        @Override
        public Client createFromParcel(Parcel in) {
            return new Client(in);
        }

        @Override
        public Client[] newArray(int size) {
            return new Client[size];
        }
    };

    @Override
    public String toString() {
        return "Client[appId=" + appId + ", version=" + version + ", code=" + versionCode + ", build=" + build + ", qua=" + qua + "]";
    }
}
