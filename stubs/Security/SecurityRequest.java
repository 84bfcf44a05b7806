// Stand-in for the QQ sign-in protocol (JCE): one security request of a token exchange.
package Security;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SecurityRequest extends JceStruct {
    public int type = 0;
    public byte[] buffer = null;

    @Override
    public void writeTo(JceOutputStream out) {
        out.write(type, 0);
        if (buffer != null) {
            out.write(buffer, 1);
        }
    }

    @Override
    public void readFrom(JceInputStream in) {
        type = in.read(type, 0, false);
        buffer = in.read(new byte[1], 1, false);
    }
}
