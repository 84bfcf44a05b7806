/*
 * Holds one report record of user, location, device and client fields as a JCE struct, with
 * sixteen fields bound to wire tags 1 to 16. readFrom and writeTo move the fields through JCE
 * streams in tag order, and the two display methods print them in that same order. equals compares
 * every field. hashCode returns 0 for every instance. Getters, setters and the two constructors
 * touch the public fields directly, so callers may also write them without going through the
 * setters.
 */
package AlreTra;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * Instances are plain mutable field bags with no synchronization, so one instance shared across
 * threads needs outside locking.
 */
public final class UserCommReport extends JceStruct implements Cloneable {
    /**
     * String fields start as empty strings, not null, so a default-built instance writes every
     * optional tag in writeTo; the sixteen-argument constructor and the setters can still store
     * null.
     */
    public String app_version = "";
    public String city_code = "";
    public String client_type = "";
    public String guid = "";
    public String ip_addr = "";
    /**
     * Coordinates default to 0.0 and are written on every call to writeTo, so a reader cannot tell
     * an unset position from an actual 0.0.
     */
    public double latitude = 0.0d;
    public double longitude = 0.0d;
    public String market = "";
    public String mobile_type = "";
    public String network_type = "";
    public String operators = "";
    public String os_version = "";
    public String platform = "";
    public String qua = "";
    public String to_uid = "";
    public String uid = "";

    /**
     * Returns the same string as fullClassName.
     */
    public String className() {
        return "AlreTra.UserCommReport";
    }

    @Override
    public Object clone() {
        // If super.clone throws CloneNotSupportedException, the exception is swallowed and this
        // method returns null.
        Object copy = null;
        try {
            copy = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return copy;
    }

    @Override // com.qq.taf.jce.JceStruct
    public void display(StringBuilder sb, int i) {
        // Fields are printed with their names in tag order, 1 to 16, not in the order the fields
        // are declared.
        JceDisplayer jceDisplayer = new JceDisplayer(sb, i);
        jceDisplayer.display(this.uid, "uid");
        jceDisplayer.display(this.to_uid, "to_uid");
        jceDisplayer.display(this.guid, "guid");
        jceDisplayer.display(this.longitude, "longitude");
        jceDisplayer.display(this.latitude, "latitude");
        jceDisplayer.display(this.city_code, "city_code");
        jceDisplayer.display(this.platform, "platform");
        jceDisplayer.display(this.client_type, "client_type");
        jceDisplayer.display(this.app_version, "app_version");
        jceDisplayer.display(this.market, "market");
        jceDisplayer.display(this.qua, "qua");
        jceDisplayer.display(this.os_version, "os_version");
        jceDisplayer.display(this.mobile_type, "mobile_type");
        jceDisplayer.display(this.ip_addr, "ip_addr");
        jceDisplayer.display(this.network_type, "network_type");
        jceDisplayer.display(this.operators, "operators");
    }

    @Override // com.qq.taf.jce.JceStruct
    public void displaySimple(StringBuilder sb, int i) {
        JceDisplayer jceDisplayer = new JceDisplayer(sb, i);
        // The second argument is true for every field except the last one, operators, which passes
        // false.
        jceDisplayer.displaySimple(this.uid, true);
        jceDisplayer.displaySimple(this.to_uid, true);
        jceDisplayer.displaySimple(this.guid, true);
        jceDisplayer.displaySimple(this.longitude, true);
        jceDisplayer.displaySimple(this.latitude, true);
        jceDisplayer.displaySimple(this.city_code, true);
        jceDisplayer.displaySimple(this.platform, true);
        jceDisplayer.displaySimple(this.client_type, true);
        jceDisplayer.displaySimple(this.app_version, true);
        jceDisplayer.displaySimple(this.market, true);
        jceDisplayer.displaySimple(this.qua, true);
        jceDisplayer.displaySimple(this.os_version, true);
        jceDisplayer.displaySimple(this.mobile_type, true);
        jceDisplayer.displaySimple(this.ip_addr, true);
        jceDisplayer.displaySimple(this.network_type, true);
        jceDisplayer.displaySimple(this.operators, false);
    }

    public boolean equals(Object obj) {
        // A null argument gives false; any non-null argument is cast to UserCommReport before the
        // sixteen fields are compared with JceUtil.equals.
        if (obj == null) {
            return false;
        }
        UserCommReport userCommReport = (UserCommReport) obj;
        return JceUtil.equals(this.uid, userCommReport.uid) && JceUtil.equals(this.to_uid, userCommReport.to_uid) && JceUtil.equals(this.guid, userCommReport.guid) && JceUtil.equals(this.longitude, userCommReport.longitude) && JceUtil.equals(this.latitude, userCommReport.latitude) && JceUtil.equals(this.city_code, userCommReport.city_code) && JceUtil.equals(this.platform, userCommReport.platform) && JceUtil.equals(this.client_type, userCommReport.client_type) && JceUtil.equals(this.app_version, userCommReport.app_version) && JceUtil.equals(this.market, userCommReport.market) && JceUtil.equals(this.qua, userCommReport.qua) && JceUtil.equals(this.os_version, userCommReport.os_version) && JceUtil.equals(this.mobile_type, userCommReport.mobile_type) && JceUtil.equals(this.ip_addr, userCommReport.ip_addr) && JceUtil.equals(this.network_type, userCommReport.network_type) && JceUtil.equals(this.operators, userCommReport.operators);
    }

    public String fullClassName() {
        return "AlreTra.UserCommReport";
    }

    public String getApp_version() {
        return this.app_version;
    }

    public String getCity_code() {
        return this.city_code;
    }

    public String getClient_type() {
        return this.client_type;
    }

    public String getGuid() {
        return this.guid;
    }

    public String getIp_addr() {
        return this.ip_addr;
    }

    public double getLatitude() {
        return this.latitude;
    }

    public double getLongitude() {
        return this.longitude;
    }

    public String getMarket() {
        return this.market;
    }

    public String getMobile_type() {
        return this.mobile_type;
    }

    public String getNetwork_type() {
        return this.network_type;
    }

    public String getOperators() {
        return this.operators;
    }

    public String getOs_version() {
        return this.os_version;
    }

    public String getPlatform() {
        return this.platform;
    }

    public String getQua() {
        return this.qua;
    }

    public String getTo_uid() {
        return this.to_uid;
    }

    public String getUid() {
        return this.uid;
    }

    /**
     * The exception is thrown and caught on purpose inside this method, so every call prints a
     * stack trace and returns 0; equal instances therefore always share a hash code.
     */
    public int hashCode() {
        try {
            throw new Exception("Need define key first!");
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    @Override // com.qq.taf.jce.JceStruct
    public void readFrom(JceInputStream jceInputStream) {
        // Tag 1 is read with the required flag set, while tags 2 to 16 are optional.
        this.uid = jceInputStream.readString(1, true);
        this.to_uid = jceInputStream.readString(2, false);
        this.guid = jceInputStream.readString(3, false);
        // The field's current value is passed as the default, so an absent tag 4 or 5 leaves the
        // coordinate unchanged, for example 0.0 on a fresh instance.
        this.longitude = jceInputStream.read(this.longitude, 4, false);
        this.latitude = jceInputStream.read(this.latitude, 5, false);
        this.city_code = jceInputStream.readString(6, false);
        this.platform = jceInputStream.readString(7, false);
        this.client_type = jceInputStream.readString(8, false);
        this.app_version = jceInputStream.readString(9, false);
        this.market = jceInputStream.readString(10, false);
        this.qua = jceInputStream.readString(11, false);
        this.os_version = jceInputStream.readString(12, false);
        this.mobile_type = jceInputStream.readString(13, false);
        this.ip_addr = jceInputStream.readString(14, false);
        this.network_type = jceInputStream.readString(15, false);
        this.operators = jceInputStream.readString(16, false);
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public void setCity_code(String city_code) {
        this.city_code = city_code;
    }

    public void setClient_type(String client_type) {
        this.client_type = client_type;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setIp_addr(String ip_addr) {
        this.ip_addr = ip_addr;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setMarket(String market) {
        this.market = market;
    }

    public void setMobile_type(String mobile_type) {
        this.mobile_type = mobile_type;
    }

    public void setNetwork_type(String network_type) {
        this.network_type = network_type;
    }

    public void setOperators(String operators) {
        this.operators = operators;
    }

    public void setOs_version(String os_version) {
        this.os_version = os_version;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setQua(String qua) {
        this.qua = qua;
    }

    public void setTo_uid(String to_uid) {
        this.to_uid = to_uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override // com.qq.taf.jce.JceStruct
    public void writeTo(JceOutputStream jceOutputStream) {
        // uid goes to tag 1 with no null check, unlike the other string fields.
        jceOutputStream.write(this.uid, 1);
        // Each optional string is copied to a local and skipped when null, so a null field leaves
        // its tag out of the stream entirely; readFrom then treats that tag as absent.
        String to_uid = this.to_uid;
        if (to_uid != null) {
            jceOutputStream.write(to_uid, 2);
        }
        String guid = this.guid;
        if (guid != null) {
            jceOutputStream.write(guid, 3);
        }
        // Doubles cannot be null, so tags 4 and 5 are always written.
        jceOutputStream.write(this.longitude, 4);
        jceOutputStream.write(this.latitude, 5);
        String city_code = this.city_code;
        if (city_code != null) {
            jceOutputStream.write(city_code, 6);
        }
        String platform = this.platform;
        if (platform != null) {
            jceOutputStream.write(platform, 7);
        }
        String client_type = this.client_type;
        if (client_type != null) {
            jceOutputStream.write(client_type, 8);
        }
        String app_version = this.app_version;
        if (app_version != null) {
            jceOutputStream.write(app_version, 9);
        }
        String market = this.market;
        if (market != null) {
            jceOutputStream.write(market, 10);
        }
        String qua = this.qua;
        if (qua != null) {
            jceOutputStream.write(qua, 11);
        }
        String os_version = this.os_version;
        if (os_version != null) {
            jceOutputStream.write(os_version, 12);
        }
        String mobile_type = this.mobile_type;
        if (mobile_type != null) {
            jceOutputStream.write(mobile_type, 13);
        }
        String ip_addr = this.ip_addr;
        if (ip_addr != null) {
            jceOutputStream.write(ip_addr, 14);
        }
        String network_type = this.network_type;
        if (network_type != null) {
            jceOutputStream.write(network_type, 15);
        }
        String operators = this.operators;
        if (operators != null) {
            jceOutputStream.write(operators, 16);
        }
    }

    /**
     * Leaves every field at its declared default: empty strings and 0.0.
     */
    public UserCommReport() {
    }

    /**
     * Parameters follow tag order, 1 to 16, not field declaration order; null strings are stored
     * as given.
     */
    public UserCommReport(String uid, String to_uid, String guid, double longitude, double latitude, String city_code, String platform, String client_type, String app_version, String market, String qua, String os_version, String mobile_type, String ip_addr, String network_type, String operators) {
        this.uid = uid;
        this.to_uid = to_uid;
        this.guid = guid;
        this.longitude = longitude;
        this.latitude = latitude;
        this.city_code = city_code;
        this.platform = platform;
        this.client_type = client_type;
        this.app_version = app_version;
        this.market = market;
        this.qua = qua;
        this.os_version = os_version;
        this.mobile_type = mobile_type;
        this.ip_addr = ip_addr;
        this.network_type = network_type;
        this.operators = operators;
    }
}
