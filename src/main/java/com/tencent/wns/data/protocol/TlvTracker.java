/*
 * Accumulates statistics for a stream of TLV chunks: an index starting at 1, total and per-chunk
 * byte counts, and a start time for elapsed milliseconds. The prefix and index form a key, e.g.
 * prefix p at index 1 gives p_tlvIndex1.
 */
package com.tencent.wns.data.protocol;

/**
 * TLV统计。
 *
 */
public class TlvTracker {

    public String prefix = null;

    public int tlvIndex = 1;

    public long startTime = System.currentTimeMillis();

    /**
     * Grows only through addLength; tlvLength is set separately and never added in.
     */
    public int totalLength = 0;

    public int tlvLength = 0;

    /**
     * 无参构造。
     */
    public TlvTracker() {

    }

    /**
     * 增长TLV索引号。
     */
    public void incrementIndex() {
        ++tlvIndex;
    }

    /**
     * 增长总的字节数。
     *
     * @param len 字节数
     */
    public void addLength(int len) {
        totalLength += len;
    }

    /**
     * 构造统计用的TLV标识Key。
     *
     * @return Key
     */
    public String buildKey() {
        // With no prefix set, String.format prints null, giving null_tlvIndex1.
        return String.format("%s_tlvIndex%d", prefix, tlvIndex);
    }

    /**
     * 获取耗时。
     *
     * @return 耗时
     */
    public long getElapsedTime() {
        // Measured from construction or from the last resetStartTime.
        return System.currentTimeMillis() - startTime;
    }

    /**
     * 获取总的字节数。
     *
     * @return 字节数
     */
    public int getTotalLength() {
        return totalLength;
    }

    public int getTlvLength() {
        return tlvLength;
    }

    /**
     * 重置开始时间。
     */
    public void resetStartTime() {
        this.startTime = System.currentTimeMillis();
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public void setTlvLength(int tlvLength) {
        this.tlvLength = tlvLength;
    }

    @Override
    public String toString() {
        return buildKey() + " TLV PER LENGTH = " + tlvLength;
    }
}
