/*
 * Holds two lists, one of WnsIpInfo entries and one of WnsReportTestIpInfo entries, and moves them
 * through the Jce format under tags 0 and 1. Before each list is decoded, readFrom lazily builds a
 * static one-element prototype list; its single element tells the stream which struct type each
 * entry has. Both tags are optional on read. writeTo emits a list only when it is non-null, so a
 * null field and a missing tag go together.
 */
package com.tencent.wns.jce.LANRITIX;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class WnsCmdSpeed4TestReq extends JceStruct implements Cloneable
{
    /**
     * Static prototype lists shared by every instance; the reader uses them only for the type of
     * their single element.
     */
    static ArrayList<WnsIpInfo> cache_speed4test;
    static ArrayList<WnsReportTestIpInfo> cache_test_ip_info;
    public ArrayList<WnsIpInfo> speed4test = null;
    public ArrayList<WnsReportTestIpInfo> test_ip_info = null;

    public WnsCmdSpeed4TestReq()
    {

    }
    public void readFrom(JceInputStream jceInputStream)
    {
        if(cache_speed4test == null)
        {
        	cache_speed4test = new ArrayList<WnsIpInfo>();
        	WnsIpInfo wnsIpInfo = new WnsIpInfo();
        	cache_speed4test.add(wnsIpInfo);
        }
        // The raw ArrayList cast skips the generic check, so the element type rests entirely on
        // the prototype passed in.
        this.speed4test = (ArrayList)jceInputStream.read(cache_speed4test, 0, false);
        if(cache_test_ip_info == null)
        	{
        	cache_test_ip_info = new ArrayList<WnsReportTestIpInfo>();
        	WnsReportTestIpInfo wnsReportTestIpInfo = new WnsReportTestIpInfo();
        	cache_test_ip_info.add(wnsReportTestIpInfo);
        }
        // Read after tag 0, and also optional, so a message holding only one of the two lists
        // still decodes.
        this.test_ip_info = (ArrayList)jceInputStream.read(cache_test_ip_info, 1, false);
    }
    /**
     * Tag numbers here must match readFrom's, since the reader finds each list by its tag and not
     * by its position.
     */
    public void writeTo(JceOutputStream jceOutputStream)
    {
        if(this.speed4test != null)
        	jceOutputStream.write(this.speed4test, 0);
        if(this.test_ip_info != null)
        	jceOutputStream.write(this.test_ip_info, 1);
    }
    public void display(StringBuilder stringBuilder, int n) {
        JceDisplayer jceDisplayer = new JceDisplayer(stringBuilder, n);
        jceDisplayer.display(this.speed4test, "speed4test");
        jceDisplayer.display(this.test_ip_info, "test_ip_info");
    }
    /**
     * Appends both lists without labels; only the first call asks for a separator after its value.
     */
    public void displaySimple(StringBuilder stringBuilder, int n) {
        JceDisplayer jceDisplayer = new JceDisplayer(stringBuilder, n);
        jceDisplayer.displaySimple(this.speed4test, true);
        jceDisplayer.displaySimple(this.test_ip_info, false);
    }
    /**
     * Object.clone makes a shallow copy, so the clone and the original share the same two list
     * objects; the catch path returns null.
     */
    public Object clone() {
        Object object = null;
        try {
            object = super.clone();
            return object;
        }
        catch (CloneNotSupportedException e) {
            return object;
        }
    }

    public ArrayList<WnsIpInfo> getSpeed4test() {
        return this.speed4test;
    }
    public void setSpeed4test(ArrayList<WnsIpInfo> newSpeed4test) {
        this.speed4test = newSpeed4test;
    }
    public ArrayList<WnsReportTestIpInfo> getTest_ip_info() {
        return this.test_ip_info;
    }
    public void setTest_ip_info(ArrayList<WnsReportTestIpInfo> newTest_ip_info) {
        this.test_ip_info = newTest_ip_info;
    }

    public String className() {
        return "LANRITIX.WnsCmdSpeed4TestReq";
    }
    public String fullClassName() {
        return "com.tencent.wns.jce.LANRITIX.WnsCmdSpeed4TestReq";
    }
    /**
     * Each call throws and catches an exception, prints the stack trace, and returns 0, so all
     * instances have the same hash.
     */
    public int hashCode() {
        try {
            throw new Exception("Need define key first!");
        }
        catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }
    /**
     * A null argument gives false. Otherwise speed4test is compared first, and test_ip_info is
     * checked only when the first lists match.
     */
    public boolean equals(Object object) {
        boolean result = false;
        if (object == null) {
            return result;
        }
        WnsCmdSpeed4TestReq wnsCmdSpeed4TestReq = (WnsCmdSpeed4TestReq)object;
        boolean speed4testEqual = JceUtil.equals(this.speed4test, wnsCmdSpeed4TestReq.speed4test);
        result = false;
        if (speed4testEqual) {
            boolean testIpInfoEqual = JceUtil.equals(this.test_ip_info, wnsCmdSpeed4TestReq.test_ip_info);
            result = false;
            if (testIpInfoEqual) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Keeps the given lists by reference, so later changes made through the caller's lists also
     * show up in this object.
     */
    public WnsCmdSpeed4TestReq(ArrayList<WnsIpInfo> speed4test, ArrayList<WnsReportTestIpInfo> test_ip_info)
    {
        this.speed4test = speed4test;
        this.test_ip_info = test_ip_info;
    }
}
