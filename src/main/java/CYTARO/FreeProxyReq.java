/*
 * Holds a request with an app id, a numeric wid, uid, cmd and isp values, a message and two
 * optional byte payloads, and moves it to and from the JCE tagged binary format. writeTo emits the
 * fields as tags 0 to 7 in order, and readFrom reads the same tags back, so both methods must keep
 * the same tag numbers and types. The six scalar and string fields are read as required, while the
 * byte arrays at tags 6 and 7 are optional and are left out of the output when null.
 */
package CYTARO;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class FreeProxyReq extends JceStruct {
    /**
     * One-element byte arrays that the static block builds once and every instance shares;
     * readFrom hands these to the stream for tags 6 and 7 instead of the instance's own arrays.
     */
    static byte[] cache_buf;
    static byte[] cache_ex_buf;
    public int appid;
    public long wid;
    public String uid;
    public String cmd;
    public int isp;
    public String msg;
    public byte[] buf;
    public byte[] ex_buf;

    public FreeProxyReq() {
        this.appid = 0;
        this.wid = 0;
        this.uid = "";
        this.cmd = "";
        this.isp = 0;
        this.msg = "";
        this.buf = null;
        this.ex_buf = null;
    }

    public void readFrom(final JceInputStream jceInputStream) {
        this.appid = jceInputStream.read(this.appid, 0, true);
        this.wid = jceInputStream.read(this.wid, 1, true);
        this.uid = jceInputStream.readString(2, true);
        this.cmd = jceInputStream.readString(3, true);
        this.isp = jceInputStream.read(this.isp, 4, true);
        this.msg = jceInputStream.readString(5, true);
        // Tags 6 and 7 are read with the required flag false, so they may be absent, unlike tags 0
        // to 5 above.
        this.buf = jceInputStream.read(FreeProxyReq.cache_buf, 6, false);
        this.ex_buf = jceInputStream.read(FreeProxyReq.cache_ex_buf, 7, false);
    }

    public void writeTo(final JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.appid, 0);
        jceOutputStream.write(this.wid, 1);
        jceOutputStream.write(this.uid, 2);
        jceOutputStream.write(this.cmd, 3);
        jceOutputStream.write(this.isp, 4);
        jceOutputStream.write(this.msg, 5);
        // A null payload writes no tag at all, which readFrom accepts because tags 6 and 7 are
        // optional.
        if (null != this.buf) {
            jceOutputStream.write(this.buf, 6);
        }
        if (null != this.ex_buf) {
            jceOutputStream.write(this.ex_buf, 7);
        }
    }

    /**
     * Fields are first reset to the no-argument defaults and then overwritten, so a null uid, cmd
     * or msg passed here stays null, and writeTo writes those three strings without a null check.
     */
    public FreeProxyReq(final int appid, final long wid, final String uid, final String cmd, final int isp, final String msg, final byte[] buf, final byte[] ex_buf) {
        this.appid = 0;
        this.wid = 0;
        this.uid = "";
        this.cmd = "";
        this.isp = 0;
        this.msg = "";
        this.buf = null;
        this.ex_buf = null;
        this.appid = appid;
        this.wid = wid;
        this.uid = uid;
        this.cmd = cmd;
        this.isp = isp;
        this.msg = msg;
        this.buf = buf;
        this.ex_buf = ex_buf;
    }

    static {
        (FreeProxyReq.cache_buf = new byte[1])[0] = 0;
        (FreeProxyReq.cache_ex_buf = new byte[1])[0] = 0;
    }
}
