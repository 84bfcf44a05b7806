/*
 * Holds four long counters and encodes them under Jce tags 0 to 3. readFrom treats all four as
 * required, so a message missing any one of them fails to decode. writeTo writes all four
 * unconditionally, since longs cannot be null, which keeps its output readable by readFrom.
 * WnsReportTestIpInfo carries one of these as its required tag 4.
 */
package com.tencent.wns.jce.LANRITIX;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class WnsSpeedLatencyInfo extends JceStruct implements Cloneable
{
    /**
     * All four default to 0, and a no-argument instance written as-is sends those zeros under each
     * tag.
     */
    public long conect = 0;
    public long upstream = 0;
    public long downstram = 0;
    public long accepy = 0;

    public WnsSpeedLatencyInfo()
    {

    }
    /**
     * Reads tags 0 to 3 in order. Passing the current value only selects the long decoder; because
     * each tag is required, a missing tag raises an error instead of returning that value.
     */
    public void readFrom(JceInputStream jceInputStream)
    {
        this.conect = jceInputStream.read(this.conect, 0, true);
        this.upstream = jceInputStream.read(this.upstream, 1, true);
        this.downstram = jceInputStream.read(this.downstram, 2, true);
        this.accepy = jceInputStream.read(this.accepy, 3, true);
    }

    /**
     * Tag numbers must match readFrom's, since the reader finds each counter by its tag rather
     * than by its position.
     */
    public void writeTo(JceOutputStream jceOutputStream)
    {
        jceOutputStream.write(this.conect, 0);
        jceOutputStream.write(this.upstream, 1);
        jceOutputStream.write(this.downstram, 2);
        jceOutputStream.write(this.accepy, 3);
    }

    /**
     * Appends the four counters labelled with their names at indent depth n.
     */
    public void display(StringBuilder stringBuilder, int n) {
        JceDisplayer jceDisplayer = new JceDisplayer(stringBuilder, n);
        jceDisplayer.display(this.conect, "conect");
        jceDisplayer.display(this.upstream, "upstream");
        jceDisplayer.display(this.downstram, "downstram");
        jceDisplayer.display(this.accepy, "accepy");
    }
    /**
     * Appends the bare counters; only the final call passes false, so no separator follows accepy.
     */
    public void displaySimple(StringBuilder stringBuilder, int n) {
        JceDisplayer jceDisplayer = new JceDisplayer(stringBuilder, n);
        jceDisplayer.displaySimple(this.conect, true);
        jceDisplayer.displaySimple(this.upstream, true);
        jceDisplayer.displaySimple(this.downstram, true);
        jceDisplayer.displaySimple(this.accepy, false);
    }
    /**
     * Every field is a primitive long, so the shallow copy from Object.clone is fully independent
     * of the original; the catch path returns null.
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

    public long getConect() {
        return this.conect;
    }
    public void setConect(long newConect) {
        this.conect = newConect;
    }
    public long getUpstream() {
        return this.upstream;
    }
    public void setUpstream(long newUpstream) {
        this.upstream = newUpstream;
    }
    public long getDownstram() {
        return this.downstram;
    }
    public void setDownstram(long newDownstram) {
        this.downstram = newDownstram;
    }
    public long getAccepy() {
        return this.accepy;
    }
    public void setAccepy(long newAccepy) {
        this.accepy = newAccepy;
    }

    public String className() {
        return "LANRITIX.WnsSpeedLatencyInfo";
    }
    public String fullClassName() {
        return "com.tencent.wns.jce.LANRITIX.WnsSpeedLatencyInfo";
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
     * A null argument gives false. Otherwise the counters are compared in tag order, and each
     * check runs only when the previous ones matched.
     */
    public boolean equals(Object object) {
        boolean result = false;
        if (object == null) {
            return result;
        }
        WnsSpeedLatencyInfo wnsSpeedLatencyInfo = (WnsSpeedLatencyInfo)object;
        boolean conectEqual = JceUtil.equals(this.conect, wnsSpeedLatencyInfo.conect);
        result = false;
        if (conectEqual) {
            boolean upstreamEqual = JceUtil.equals(this.upstream, wnsSpeedLatencyInfo.upstream);
            result = false;
            if (upstreamEqual) {
                boolean downstramEqual = JceUtil.equals(this.downstram, wnsSpeedLatencyInfo.downstram);
                result = false;
                if (downstramEqual) {
                    boolean accepyEqual = JceUtil.equals(this.accepy, wnsSpeedLatencyInfo.accepy);
                    result = false;
                    if (accepyEqual) {
                        result = true;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Sets all four counters at once, covering every tag so the object can be written straight
     * away.
     */
    public WnsSpeedLatencyInfo(long conect, long upstream, long downstram, long accepy)
    {
        this.conect = conect;
        this.upstream = upstream;
        this.downstram = downstram;
        this.accepy = accepy;
    }
}
