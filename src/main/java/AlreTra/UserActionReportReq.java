/*
 * Carries one user action report as a tagged JCE record with 36 fields, tags 1 to 36 in
 * declaration order, covering device, location, trace, page and item, and action data. writeTo and
 * readFrom must use the same tag for each field, so any tag change has to be made in both methods
 * and matched by every peer that decodes the bytes. Tags 1, 17, 18, 21, 22, 23, 30 and 31 are
 * required when reading. writeTo emits those tags on every call, while it skips null optional
 * strings. display, displaySimple and equals walk the same fields in the same order as the codec.
 */
package AlreTra;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * 用户行为上报
 */
public final class UserActionReportReq extends JceStruct implements Cloneable {

    static int cache_action_attr;

    static int cache_action_id;

    /**
     * Tag 1, the first tag on the wire. writeTo emits it with no null check, and readFrom treats
     * it as required.
     */
    public String uid = "";

    /**
     * 接受行为上报的用户id
     */
    public String to_uid = "";

    /**
     * 用户设备唯一标识
     */
    public String guid = "";

    /**
     * 经度
     */
    public double longitude = 0.0;

    /**
     * 纬度
     */
    public double latitude = 0.0;

    /**
     * 城市代码
     */
    public String city_code = "";

    /**
     * 平台
     */
    public String platform = "";

    /**
     * 客户端类型
     */
    public String client_type = "";

    /**
     * 版本
     */
    public String app_version = "";

    /**
     * 渠道ID
     */
    public String market = "";

    /**
     * QUA
     */
    public String qua = "";

    /**
     * 操作系统版本
     */
    public String os_version = "";

    /**
     * 手机型号
     */
    public String mobile_type = "";

    /**
     * 客户端IP
     */
    public String ip_addr = "";

    /**
     * 网络类型
     */
    public String network_type = "";

    /**
     * 运营商
     */
    public String operators = "";

    /**
     * 请求唯一标识
     */
    public String trace_id = "";

    /**
     * 本次关联请求发生的次数
     */
    public long trace_num = 0L;

    /**
     * 本次请求详情
     */
    public String trace_detail = "";

    /**
     * 本次请求的第几次返回
     */
    public String trace_index = "";

    /**
     * appid
     */
    public String appid = "";

    /**
     * 页面ID
     */
    public String page_id = "";

    /**
     * 物品ID
     */
    public String item_id = "";

    /**
     * 子物品ID
     */
    public String sub_item_id = "";

    /**
     * 模块ID
     */
    public String module_id = "";

    /**
     * 子模块ID
     */
    public String sub_module_id = "";

    /**
     * 位置ID
     */
    public String position_id = "";

    /**
     * 实验id
     */
    public long test_id = 0L;

    /**
     * 规则id
     */
    public long rule_id = 0L;

    /**
     * 操作时间
     */
    public long oper_time = 0L;

    /**
     * 行为ID
     */
    public int action_id = 0;

    /**
     * 行为值
     */
    public long action_value = 0L;

    /**
     * 行为属性
     */
    public int action_attr = 0;

    /**
     * 触发信息
     */
    public String trigger_info = "";

    /**
     * 业务扩展信息
     */
    public String busi_info = "";

    /**
     * 资源类型
     */
    public String item_type = "";

    /**
     * Leaves every field at its initializer, so strings start as "" and numbers as 0. Such an
     * instance already has a value for each required tag.
     */
    public UserActionReportReq() {
    }

    /**
     * Copies the arguments as given, in tag order from uid (tag 1) to item_type (tag 36). Nothing
     * is checked, so a null for an optional string makes writeTo skip that tag, while a null for
     * uid, trace_id, appid, page_id or item_id is passed straight to the stream.
     */
    public UserActionReportReq(String uid, String to_uid, String guid, double longitude, double latitude, String city_code, String platform, String client_type, String app_version, String market, String qua, String os_version, String mobile_type, String ip_addr, String network_type, String operators, String trace_id, long trace_num, String trace_detail, String trace_index, String appid, String page_id, String item_id, String sub_item_id, String module_id, String sub_module_id, String position_id, long test_id, long rule_id, long oper_time, int action_id, long action_value, int action_attr, String trigger_info, String busi_info, String item_type) {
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
        this.trace_id = trace_id;
        this.trace_num = trace_num;
        this.trace_detail = trace_detail;
        this.trace_index = trace_index;
        this.appid = appid;
        this.page_id = page_id;
        this.item_id = item_id;
        this.sub_item_id = sub_item_id;
        this.module_id = module_id;
        this.sub_module_id = sub_module_id;
        this.position_id = position_id;
        this.test_id = test_id;
        this.rule_id = rule_id;
        this.oper_time = oper_time;
        this.action_id = action_id;
        this.action_value = action_value;
        this.action_attr = action_attr;
        this.trigger_info = trigger_info;
        this.busi_info = busi_info;
        this.item_type = item_type;
    }

    /**
     * Returns the package-qualified name, the same string that fullClassName returns.
     */
    public String className() {
        return "AlreTra.UserActionReportReq";
    }

    public String fullClassName() {
        return "AlreTra.UserActionReportReq";
    }

    /**
     * Serializes the fields in ascending tag order. Each optional string is written only when it
     * is non-null, so a null leaves its tag out of the stream, while an empty string "" is still
     * written. A numeric field is always written, even when it holds 0.
     */
    @Override
    public void writeTo(JceOutputStream _os) {
        // uid has no null guard, unlike to_uid and guid below. It is the tag that readFrom
        // requires first.
        _os.write(this.uid, 1);
        // This guard recurs for each optional string. Dropping it would pass null to the stream
        // for a tag that readers may simply omit.
        if (null != this.to_uid) {
            _os.write(this.to_uid, 2);
        }
        if (null != this.guid) {
            _os.write(this.guid, 3);
        }
        // Doubles have no null state, so tags 4 and 5 are always present, even at the default 0.0.
        _os.write(this.longitude, 4);
        _os.write(this.latitude, 5);
        if (null != this.city_code) {
            _os.write(this.city_code, 6);
        }
        if (null != this.platform) {
            _os.write(this.platform, 7);
        }
        if (null != this.client_type) {
            _os.write(this.client_type, 8);
        }
        if (null != this.app_version) {
            _os.write(this.app_version, 9);
        }
        if (null != this.market) {
            _os.write(this.market, 10);
        }
        if (null != this.qua) {
            _os.write(this.qua, 11);
        }
        if (null != this.os_version) {
            _os.write(this.os_version, 12);
        }
        if (null != this.mobile_type) {
            _os.write(this.mobile_type, 13);
        }
        if (null != this.ip_addr) {
            _os.write(this.ip_addr, 14);
        }
        if (null != this.network_type) {
            _os.write(this.network_type, 15);
        }
        if (null != this.operators) {
            _os.write(this.operators, 16);
        }
        // trace_id (17) and trace_num (18) are both required by readFrom, so neither is guarded.
        _os.write(this.trace_id, 17);
        _os.write(this.trace_num, 18);
        if (null != this.trace_detail) {
            _os.write(this.trace_detail, 19);
        }
        if (null != this.trace_index) {
            _os.write(this.trace_index, 20);
        }
        // appid, page_id and item_id (tags 21 to 23) form a required run, so they are written
        // without null checks, unlike the optional tags 24 to 27 that follow.
        _os.write(this.appid, 21);
        _os.write(this.page_id, 22);
        _os.write(this.item_id, 23);
        if (null != this.sub_item_id) {
            _os.write(this.sub_item_id, 24);
        }
        if (null != this.module_id) {
            _os.write(this.module_id, 25);
        }
        if (null != this.sub_module_id) {
            _os.write(this.sub_module_id, 26);
        }
        if (null != this.position_id) {
            _os.write(this.position_id, 27);
        }
        // Tags 28 to 33 are primitives and are always emitted. Only tags 30 and 31 are required on
        // read, but writing all six lets readers of any of them get an explicit value.
        _os.write(this.test_id, 28);
        _os.write(this.rule_id, 29);
        _os.write(this.oper_time, 30);
        _os.write(this.action_id, 31);
        _os.write(this.action_value, 32);
        _os.write(this.action_attr, 33);
        if (null != this.trigger_info) {
            _os.write(this.trigger_info, 34);
        }
        if (null != this.busi_info) {
            _os.write(this.busi_info, 35);
        }
        if (null != this.item_type) {
            _os.write(this.item_type, 36);
        }
    }

    /**
     * Fills each field from the stream in the tag order writeTo uses. The boolean marks the tag as
     * required. For example, a stream without tag 23 fails on item_id, while a stream without tag
     * 24 still decodes.
     */
    @Override
    public void readFrom(JceInputStream _is) {
        // Required. A missing tag 1 fails the decode before any later field is read.
        this.uid = _is.readString(1, true);
        this.to_uid = _is.readString(2, false);
        this.guid = _is.readString(3, false);
        // The current field value is passed in to choose the double overload. For an optional tag
        // that is absent, it also serves as the result, so longitude keeps its prior value.
        this.longitude = _is.read(this.longitude, 4, false);
        this.latitude = _is.read(this.latitude, 5, false);
        this.city_code = _is.readString(6, false);
        this.platform = _is.readString(7, false);
        this.client_type = _is.readString(8, false);
        this.app_version = _is.readString(9, false);
        this.market = _is.readString(10, false);
        this.qua = _is.readString(11, false);
        this.os_version = _is.readString(12, false);
        this.mobile_type = _is.readString(13, false);
        this.ip_addr = _is.readString(14, false);
        this.network_type = _is.readString(15, false);
        this.operators = _is.readString(16, false);
        // trace_id and trace_num are the required pair from the trace group. trace_detail and
        // trace_index stay optional.
        this.trace_id = _is.readString(17, true);
        this.trace_num = _is.read(this.trace_num, 18, true);
        this.trace_detail = _is.readString(19, false);
        this.trace_index = _is.readString(20, false);
        // Tags 21 to 23 must all be present. Unlike the other strings here, they are never left
        // out by writeTo, so round trips keep them.
        this.appid = _is.readString(21, true);
        this.page_id = _is.readString(22, true);
        this.item_id = _is.readString(23, true);
        this.sub_item_id = _is.readString(24, false);
        this.module_id = _is.readString(25, false);
        this.sub_module_id = _is.readString(26, false);
        this.position_id = _is.readString(27, false);
        // test_id and rule_id are optional, so a stream without them leaves whatever this object
        // held before the call.
        this.test_id = _is.read(this.test_id, 28, false);
        this.rule_id = _is.read(this.rule_id, 29, false);
        // oper_time and action_id are the only required numeric tags besides trace_num, so a
        // record must say when the action happened and which action it was.
        this.oper_time = _is.read(this.oper_time, 30, true);
        this.action_id = _is.read(this.action_id, 31, true);
        // action_value and action_attr are optional and fall back to the current field values, 0
        // on a fresh instance.
        this.action_value = _is.read(this.action_value, 32, false);
        this.action_attr = _is.read(this.action_attr, 33, false);
        this.trigger_info = _is.readString(34, false);
        this.busi_info = _is.readString(35, false);
        this.item_type = _is.readString(36, false);
    }

    /**
     * Appends a labelled line per field to the builder at the given indent level, in tag order.
     * Each label matches the field name, so output can be matched against the schema.
     */
    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.uid, "uid");
        _ds.display(this.to_uid, "to_uid");
        _ds.display(this.guid, "guid");
        _ds.display(this.longitude, "longitude");
        _ds.display(this.latitude, "latitude");
        _ds.display(this.city_code, "city_code");
        _ds.display(this.platform, "platform");
        _ds.display(this.client_type, "client_type");
        _ds.display(this.app_version, "app_version");
        _ds.display(this.market, "market");
        _ds.display(this.qua, "qua");
        _ds.display(this.os_version, "os_version");
        _ds.display(this.mobile_type, "mobile_type");
        _ds.display(this.ip_addr, "ip_addr");
        _ds.display(this.network_type, "network_type");
        _ds.display(this.operators, "operators");
        _ds.display(this.trace_id, "trace_id");
        _ds.display(this.trace_num, "trace_num");
        _ds.display(this.trace_detail, "trace_detail");
        _ds.display(this.trace_index, "trace_index");
        _ds.display(this.appid, "appid");
        _ds.display(this.page_id, "page_id");
        _ds.display(this.item_id, "item_id");
        _ds.display(this.sub_item_id, "sub_item_id");
        _ds.display(this.module_id, "module_id");
        _ds.display(this.sub_module_id, "sub_module_id");
        _ds.display(this.position_id, "position_id");
        _ds.display(this.test_id, "test_id");
        _ds.display(this.rule_id, "rule_id");
        _ds.display(this.oper_time, "oper_time");
        _ds.display(this.action_id, "action_id");
        _ds.display(this.action_value, "action_value");
        _ds.display(this.action_attr, "action_attr");
        _ds.display(this.trigger_info, "trigger_info");
        _ds.display(this.busi_info, "busi_info");
        _ds.display(this.item_type, "item_type");
    }

    /**
     * Appends the field values without labels. The flag is true for every field except the last
     * one, item_type.
     */
    @Override
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(this.uid, true);
        _ds.displaySimple(this.to_uid, true);
        _ds.displaySimple(this.guid, true);
        _ds.displaySimple(this.longitude, true);
        _ds.displaySimple(this.latitude, true);
        _ds.displaySimple(this.city_code, true);
        _ds.displaySimple(this.platform, true);
        _ds.displaySimple(this.client_type, true);
        _ds.displaySimple(this.app_version, true);
        _ds.displaySimple(this.market, true);
        _ds.displaySimple(this.qua, true);
        _ds.displaySimple(this.os_version, true);
        _ds.displaySimple(this.mobile_type, true);
        _ds.displaySimple(this.ip_addr, true);
        _ds.displaySimple(this.network_type, true);
        _ds.displaySimple(this.operators, true);
        _ds.displaySimple(this.trace_id, true);
        _ds.displaySimple(this.trace_num, true);
        _ds.displaySimple(this.trace_detail, true);
        _ds.displaySimple(this.trace_index, true);
        _ds.displaySimple(this.appid, true);
        _ds.displaySimple(this.page_id, true);
        _ds.displaySimple(this.item_id, true);
        _ds.displaySimple(this.sub_item_id, true);
        _ds.displaySimple(this.module_id, true);
        _ds.displaySimple(this.sub_module_id, true);
        _ds.displaySimple(this.position_id, true);
        _ds.displaySimple(this.test_id, true);
        _ds.displaySimple(this.rule_id, true);
        _ds.displaySimple(this.oper_time, true);
        _ds.displaySimple(this.action_id, true);
        _ds.displaySimple(this.action_value, true);
        _ds.displaySimple(this.action_attr, true);
        _ds.displaySimple(this.trigger_info, true);
        _ds.displaySimple(this.busi_info, true);
        // The final field is the only one passed false, so nothing follows the last value.
        _ds.displaySimple(this.item_type, false);
    }

    /**
     * Compares all 36 fields through JceUtil.equals in tag order. The first mismatch stops the
     * chain, and a null argument returns false at once.
     */
    @Override
    public boolean equals(Object o) {
        // Null is handled before the cast, so t is never null below.
        if (null == o) {
            return false;
        }
        UserActionReportReq t = (UserActionReportReq) o;
        return (
                JceUtil.equals(this.uid, t.uid) && 
                JceUtil.equals(this.to_uid, t.to_uid) && 
                JceUtil.equals(this.guid, t.guid) && 
                JceUtil.equals(this.longitude, t.longitude) && 
                JceUtil.equals(this.latitude, t.latitude) && 
                JceUtil.equals(this.city_code, t.city_code) && 
                JceUtil.equals(this.platform, t.platform) && 
                JceUtil.equals(this.client_type, t.client_type) && 
                JceUtil.equals(this.app_version, t.app_version) && 
                JceUtil.equals(this.market, t.market) && 
                JceUtil.equals(this.qua, t.qua) && 
                JceUtil.equals(this.os_version, t.os_version) && 
                JceUtil.equals(this.mobile_type, t.mobile_type) && 
                JceUtil.equals(this.ip_addr, t.ip_addr) && 
                JceUtil.equals(this.network_type, t.network_type) && 
                JceUtil.equals(this.operators, t.operators) && 
                JceUtil.equals(this.trace_id, t.trace_id) && 
                JceUtil.equals(this.trace_num, t.trace_num) && 
                JceUtil.equals(this.trace_detail, t.trace_detail) && 
                JceUtil.equals(this.trace_index, t.trace_index) && 
                JceUtil.equals(this.appid, t.appid) && 
                JceUtil.equals(this.page_id, t.page_id) && 
                JceUtil.equals(this.item_id, t.item_id) && 
                JceUtil.equals(this.sub_item_id, t.sub_item_id) && 
                JceUtil.equals(this.module_id, t.module_id) && 
                JceUtil.equals(this.sub_module_id, t.sub_module_id) && 
                JceUtil.equals(this.position_id, t.position_id) && 
                JceUtil.equals(this.test_id, t.test_id) && 
                JceUtil.equals(this.rule_id, t.rule_id) && 
                JceUtil.equals(this.oper_time, t.oper_time) && 
                JceUtil.equals(this.action_id, t.action_id) && 
                JceUtil.equals(this.action_value, t.action_value) && 
                JceUtil.equals(this.action_attr, t.action_attr) && 
                JceUtil.equals(this.trigger_info, t.trigger_info) && 
                JceUtil.equals(this.busi_info, t.busi_info) && 
                JceUtil.equals(this.item_type, t.item_type));
    }

    /**
     * Prints a stack trace to standard error on every call and returns 0 whatever the field values
     * are, so equal and unequal instances hash the same.
     */
    @Override
    public int hashCode() {
        try {
            throw new Exception("Need define key first!");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return 0;
    }

    /**
     * Object.clone gives a shallow copy. Every field is a primitive or a String, so the copy
     * shares only immutable values. If the exception were ever thrown, null would be returned.
     */
    @Override
    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException ex) {
        }
        return o;
    }

    public String getUid() {
        return this.uid;
    }

    /**
     * Stores the value as given. A null uid here reaches writeTo's unguarded tag 1 write.
     */
    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getTo_uid() {
        return this.to_uid;
    }

    public void setTo_uid(String to_uid) {
        this.to_uid = to_uid;
    }

    public String getGuid() {
        return this.guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public double getLongitude() {
        return this.longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return this.latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public String getCity_code() {
        return this.city_code;
    }

    public void setCity_code(String city_code) {
        this.city_code = city_code;
    }

    public String getPlatform() {
        return this.platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getClient_type() {
        return this.client_type;
    }

    public void setClient_type(String client_type) {
        this.client_type = client_type;
    }

    public String getApp_version() {
        return this.app_version;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public String getMarket() {
        return this.market;
    }

    public void setMarket(String market) {
        this.market = market;
    }

    public String getQua() {
        return this.qua;
    }

    public void setQua(String qua) {
        this.qua = qua;
    }

    public String getOs_version() {
        return this.os_version;
    }

    public void setOs_version(String os_version) {
        this.os_version = os_version;
    }

    public String getMobile_type() {
        return this.mobile_type;
    }

    public void setMobile_type(String mobile_type) {
        this.mobile_type = mobile_type;
    }

    public String getIp_addr() {
        return this.ip_addr;
    }

    public void setIp_addr(String ip_addr) {
        this.ip_addr = ip_addr;
    }

    public String getNetwork_type() {
        return this.network_type;
    }

    public void setNetwork_type(String network_type) {
        this.network_type = network_type;
    }

    public String getOperators() {
        return this.operators;
    }

    public void setOperators(String operators) {
        this.operators = operators;
    }

    public String getTrace_id() {
        return this.trace_id;
    }

    /**
     * trace_id is a required tag, and writeTo writes it without checking for null.
     */
    public void setTrace_id(String trace_id) {
        this.trace_id = trace_id;
    }

    public long getTrace_num() {
        return this.trace_num;
    }

    public void setTrace_num(long trace_num) {
        this.trace_num = trace_num;
    }

    public String getTrace_detail() {
        return this.trace_detail;
    }

    public void setTrace_detail(String trace_detail) {
        this.trace_detail = trace_detail;
    }

    public String getTrace_index() {
        return this.trace_index;
    }

    public void setTrace_index(String trace_index) {
        this.trace_index = trace_index;
    }

    public String getAppid() {
        return this.appid;
    }

    /**
     * appid belongs to the required tags 21 to 23, so readFrom fails on any stream that lacks it.
     */
    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getPage_id() {
        return this.page_id;
    }

    public void setPage_id(String page_id) {
        this.page_id = page_id;
    }

    public String getItem_id() {
        return this.item_id;
    }

    public void setItem_id(String item_id) {
        this.item_id = item_id;
    }

    public String getSub_item_id() {
        return this.sub_item_id;
    }

    public void setSub_item_id(String sub_item_id) {
        this.sub_item_id = sub_item_id;
    }

    public String getModule_id() {
        return this.module_id;
    }

    public void setModule_id(String module_id) {
        this.module_id = module_id;
    }

    public String getSub_module_id() {
        return this.sub_module_id;
    }

    public void setSub_module_id(String sub_module_id) {
        this.sub_module_id = sub_module_id;
    }

    public String getPosition_id() {
        return this.position_id;
    }

    public void setPosition_id(String position_id) {
        this.position_id = position_id;
    }

    public long getTest_id() {
        return this.test_id;
    }

    /**
     * test_id is optional on read but always written, so 0 is sent when it was never set.
     */
    public void setTest_id(long test_id) {
        this.test_id = test_id;
    }

    public long getRule_id() {
        return this.rule_id;
    }

    public void setRule_id(long rule_id) {
        this.rule_id = rule_id;
    }

    public long getOper_time() {
        return this.oper_time;
    }

    /**
     * oper_time is required on read, and writeTo always emits it.
     */
    public void setOper_time(long oper_time) {
        this.oper_time = oper_time;
    }

    public int getAction_id() {
        return this.action_id;
    }

    /**
     * action_id (tag 31) is required on read. Like action_attr, it is an int, while action_value
     * is a long.
     */
    public void setAction_id(int action_id) {
        this.action_id = action_id;
    }

    public long getAction_value() {
        return this.action_value;
    }

    public void setAction_value(long action_value) {
        this.action_value = action_value;
    }

    public int getAction_attr() {
        return this.action_attr;
    }

    public void setAction_attr(int action_attr) {
        this.action_attr = action_attr;
    }

    public String getTrigger_info() {
        return this.trigger_info;
    }

    public void setTrigger_info(String trigger_info) {
        this.trigger_info = trigger_info;
    }

    public String getBusi_info() {
        return this.busi_info;
    }

    public void setBusi_info(String busi_info) {
        this.busi_info = busi_info;
    }

    public String getItem_type() {
        return this.item_type;
    }

    /**
     * item_type is the last tag, 36. displaySimple prints it with the false flag.
     */
    public void setItem_type(String item_type) {
        this.item_type = item_type;
    }
}
