/*
 * Bundles nine values, including a nested WnsSpeedLatencyInfo, and serializes them under Jce tags
 * 0 to 8. readFrom treats tags 0, 4 and 6 as required, so a message lacking retCmd, latencyInfo or
 * apn fails to decode; the other six fields fall back when their tags are missing. writeTo always
 * writes those three required fields, and the nested struct is read through a lazily built static
 * prototype. equals walks all nine fields in tag order.
 */
package com.tencent.wns.jce.LANRITIX;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class WnsReportTestIpInfo extends JceStruct implements Cloneable
{
    /**
     * Prototype shared by all instances; readFrom creates it on first use and passes it to tell
     * the stream that tag 4 holds this struct type.
     */
    static WnsSpeedLatencyInfo cache_latencyInfo;
    public short retCmd = 0;
    public int ip = 0;
    public String domain = "";
    /**
     * A signed short, so ports above 32767 must be cast; for example 40000 is held as -25536 and
     * reads back as that same short.
     */
    public short port = 0;
    /**
     * Starts as null, but tag 4 is required on read and writeTo writes it with no null check, so
     * an instance built with the no-argument constructor needs this set before it is written.
     */
    public WnsSpeedLatencyInfo latencyInfo = null;
    public String signal = "";
    public byte apn = 0;
    public String lbs = "";
    public int clientip = 0;

    public WnsReportTestIpInfo()
    {

    }
    public void readFrom(JceInputStream jceInputStream)
    {
        // Required tag: when tag 0 is missing the stream reports an error instead of falling back
        // to the current value.
        this.retCmd = jceInputStream.read(this.retCmd, 0, true);
        this.ip = jceInputStream.read(this.ip, 1, false);
        this.domain = jceInputStream.readString(2, false);
        this.port = jceInputStream.read(this.port, 3, false);
        // Built only once and then reused by every later readFrom call on any instance.
        if(cache_latencyInfo == null)
        {
        	cache_latencyInfo = new WnsSpeedLatencyInfo();
        }
        // Required like tag 0, so the nested struct must be present for the whole read to succeed.
        this.latencyInfo = (WnsSpeedLatencyInfo)jceInputStream.read(cache_latencyInfo, 4, true);
        this.signal = jceInputStream.readString(5, false);
        // The third required tag; the strings and ints around it are optional.
        this.apn = jceInputStream.read(this.apn, 6, true);
        this.lbs = jceInputStream.readString(7, false);
        this.clientip = jceInputStream.read(this.clientip, 8, false);
    }
    /**
     * Writes in tag order. The three required tags and the two ints go out unconditionally, and
     * only the three strings are skipped when null.
     */
    public void writeTo(JceOutputStream jceOutputStream)
    {
        jceOutputStream.write(this.retCmd, 0);
        jceOutputStream.write(this.ip, 1);
        if(this.domain != null)
        	jceOutputStream.write(this.domain, 2);
        jceOutputStream.write(this.port, 3);
        jceOutputStream.write(this.latencyInfo, 4);
        if(this.signal != null)
        	jceOutputStream.write(this.signal, 5);
        jceOutputStream.write(this.apn, 6);
        if(this.lbs != null)
        	jceOutputStream.write(this.lbs, 7);
        jceOutputStream.write(this.clientip, 8);
    }
    /**
     * Appends each of the nine fields labelled with its name, at indent depth n, nesting
     * latencyInfo's own output.
     */
    public void display(StringBuilder stringBuilder, int n) {
        JceDisplayer jceDisplayer = new JceDisplayer(stringBuilder, n);
        jceDisplayer.display(this.retCmd, "retCmd");
        jceDisplayer.display(this.ip, "ip");
        jceDisplayer.display(this.domain, "domain");
        jceDisplayer.display(this.port, "port");
        jceDisplayer.display(this.latencyInfo, "latencyInfo");
        jceDisplayer.display(this.signal, "signal");
        jceDisplayer.display(this.apn, "apn");
        jceDisplayer.display(this.lbs, "lbs");
        jceDisplayer.display(this.clientip, "clientip");
    }
    /**
     * Every field but the last asks for a separator after its value, so only clientip passes
     * false.
     */
    public void displaySimple(StringBuilder stringBuilder, int n) {
        JceDisplayer jceDisplayer = new JceDisplayer(stringBuilder, n);
        jceDisplayer.displaySimple(this.retCmd, true);
        jceDisplayer.displaySimple(this.ip, true);
        jceDisplayer.displaySimple(this.domain, true);
        jceDisplayer.displaySimple(this.port, true);
        jceDisplayer.displaySimple(this.latencyInfo, true);
        jceDisplayer.displaySimple(this.signal, true);
        jceDisplayer.displaySimple(this.apn, true);
        jceDisplayer.displaySimple(this.lbs, true);
        jceDisplayer.displaySimple(this.clientip, false);
    }
    /**
     * Object.clone makes a shallow copy: the clone shares the same latencyInfo object, so changing
     * its fields shows through both copies.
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

    public short getRetCmd() {
        return this.retCmd;
    }
    public void setRetCmd(short newRetCmd) {
        this.retCmd = newRetCmd;
    }
    public int getIp() {
        return this.ip;
    }
    public void setIp(int newIp) {
        this.ip = newIp;
    }
    public String getDomain() {
        return this.domain;
    }
    public void setDomain(String newDomain) {
        this.domain = newDomain;
    }
    public short getPort() {
        return this.port;
    }
    public void setPort(short newPort) {
        this.port = newPort;
    }
    public WnsSpeedLatencyInfo getLatencyInfo() {
        return this.latencyInfo;
    }
    public void setLatencyInfo(WnsSpeedLatencyInfo newLatencyInfo) {
        this.latencyInfo = newLatencyInfo;
    }
    public String getSignal() {
        return this.signal;
    }
    public void setSignal(String newSignal) {
        this.signal = newSignal;
    }
    public byte getApn() {
        return this.apn;
    }
    public void setApn(byte newApn) {
        this.apn = newApn;
    }
    public String getLbs() {
        return this.lbs;
    }
    public void setLbs(String newLbs) {
        this.lbs = newLbs;
    }
    public int getClientip() {
        return this.clientip;
    }
    public void setClientip(int newClientip) {
        this.clientip = newClientip;
    }

    public String className() {
        return " WnsReportTestIpInfo";
    }
    public String fullClassName() {
        return " WnsReportTestIpInfo";
    }
    /**
     * Each call throws and catches an exception, prints the stack trace, and returns 0 for every
     * instance.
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
     * A null argument gives false. Otherwise the nine fields are compared in tag order through
     * JceUtil.equals, and each nested check runs only if all earlier fields matched, so the first
     * mismatch decides the result.
     */
    public boolean equals(Object object) {
        boolean result = false;
        if (object == null) {
            return result;
        }
        WnsReportTestIpInfo wnsReportTestIpInfo = (WnsReportTestIpInfo)object;
        boolean retCmdEqual = JceUtil.equals(this.retCmd, wnsReportTestIpInfo.retCmd);
        result = false;
        if (retCmdEqual) {
            boolean ipEqual = JceUtil.equals(this.ip, wnsReportTestIpInfo.ip);
            result = false;
            if (ipEqual) {
                boolean domainEqual = JceUtil.equals(this.domain, wnsReportTestIpInfo.domain);
                result = false;
                if (domainEqual) {
                    boolean portEqual = JceUtil.equals(this.port, wnsReportTestIpInfo.port);
                    result = false;
                    if (portEqual) {
                        boolean latencyInfoEqual = JceUtil.equals(this.latencyInfo, wnsReportTestIpInfo.latencyInfo);
                        result = false;
                        if (latencyInfoEqual) {
                            boolean signalEqual = JceUtil.equals(this.signal, wnsReportTestIpInfo.signal);
                            result = false;
                            if (signalEqual) {
                                boolean apnEqual = JceUtil.equals(this.apn, wnsReportTestIpInfo.apn);
                                result = false;
                                if (apnEqual) {
                                    boolean lbsEqual = JceUtil.equals(this.lbs, wnsReportTestIpInfo.lbs);
                                    result = false;
                                    if (lbsEqual) {
                                        boolean clientipEqual = JceUtil.equals(this.clientip, wnsReportTestIpInfo.clientip);
                                        result = false;
                                        if (clientipEqual) {
                                            result = true;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Assigns every field directly, keeping latencyInfo by reference and doing no null checks.
     */
    public WnsReportTestIpInfo(short retCmd, int ip, String domain, short port, WnsSpeedLatencyInfo latencyInfo, String signal, byte apn, String lbs, int clientip)
    {
        this.retCmd = retCmd;
        this.ip = ip;
        this.domain = domain;
        this.port = port;
        this.latencyInfo = latencyInfo;
        this.signal = signal;
        this.apn = apn;
        this.lbs = lbs;
        this.clientip = clientip;
    }
}
