// Stand-in for the WNS client's push acknowledgement request (the transport is not here).
package com.tencent.wns.data.protocol;

public class s_2 {
    /** What a push acknowledgement carries: the push time and mark of the batch. */
    public static class a_2 {
        public final long ptime;
        public final byte[] mark;

        public a_2(long ptime, byte[] mark) {
            this.ptime = ptime;
            this.mark = mark;
        }
    }
}
