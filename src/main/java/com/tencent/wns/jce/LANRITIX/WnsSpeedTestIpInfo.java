/*
 * Holds an int address value, a domain string and a short port, and encodes them under Jce tags 0
 * to 2. readFrom treats all three tags as optional, so a message missing any of them still
 * decodes. writeTo always writes the two numbers and writes the domain only when it is non-null.
 * The remaining methods give labelled and bare text output, a copy, comparison and accessors over
 * these same three fields.
 */
package com.tencent.wns.jce.LANRITIX;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class WnsSpeedTestIpInfo extends JceStruct implements Cloneable
{
    public int ip = 0;
    public String domain = "";
    /**
     * A signed short, so a port above 32767 is stored after a cast; for example 40000 becomes
     * -25536 and comes back as that same short.
     */
    public short port = 0;

    public WnsSpeedTestIpInfo()
    {

    }
    /**
     * Reads tags 0 to 2 as optional. Each primitive passes its current value as the fallback, so a
     * missing ip or port keeps what the object already held.
     */
    public void readFrom(JceInputStream jceInputStream)
    {
        this.ip = jceInputStream.read(this.ip, 0, false);
        this.domain = jceInputStream.readString(1, false);
        this.port = jceInputStream.read(this.port, 2, false);
    }
    /**
     * Tag numbers must stay matched to readFrom's, since the reader finds each value by its tag
     * rather than by its order.
     */
    public void writeTo(JceOutputStream jceOutputStream)
    {
        jceOutputStream.write(this.ip, 0);
        if(this.domain != null)
        	jceOutputStream.write(this.domain, 1);
        jceOutputStream.write(this.port, 2);
    }

    public void display(StringBuilder stringBuilder, int n) {
        JceDisplayer jceDisplayer = new JceDisplayer(stringBuilder, n);
        jceDisplayer.display(this.ip, "ip");
        jceDisplayer.display(this.domain, "domain");
        jceDisplayer.display(this.port, "port");
    }
    /**
     * Separators follow ip and domain; port is last and passes false.
     */
    public void displaySimple(StringBuilder stringBuilder, int n) {
        JceDisplayer jceDisplayer = new JceDisplayer(stringBuilder, n);
        jceDisplayer.displaySimple(this.ip, true);
        jceDisplayer.displaySimple(this.domain, true);
        jceDisplayer.displaySimple(this.port, false);
    }

    /**
     * The fields are primitives plus an immutable String, so the shallow copy from Object.clone
     * cannot be changed through the original; the catch path returns null.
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

    public String className() {
        return "LANRITIX.WnsSpeedTestIpInfo";
    }
    public String fullClassName() {
        return "com.tencent.wns.jce.LANRITIX.WnsSpeedTestIpInfo";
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
     * A null argument gives false. Otherwise ip, domain and port are compared in tag order, and
     * each check runs only when the earlier fields matched.
     */
    public boolean equals(Object object) {
        boolean result = false;
        if (object == null) {
            return result;
        }
        WnsSpeedTestIpInfo wnsSpeedTestIpInfo = (WnsSpeedTestIpInfo)object;
        boolean ipEqual = JceUtil.equals(this.ip, wnsSpeedTestIpInfo.ip);
        result = false;
        if (ipEqual) {
            boolean domainEqual = JceUtil.equals(this.domain, wnsSpeedTestIpInfo.domain);
            result = false;
            if (domainEqual) {
                boolean portEqual = JceUtil.equals(this.port, wnsSpeedTestIpInfo.port);
                result = false;
                if (portEqual) {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Stores the three values directly and does not check the domain for null.
     */
    public WnsSpeedTestIpInfo(int ip, String domain, short port)
    {
        this.ip = ip;
        this.domain = domain;
        this.port = port;
    }
}
