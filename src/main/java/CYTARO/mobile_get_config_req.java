/*
 * Configuration request in JCE form: appid under tag 0, type under tag 1 and cookies under tag 2.
 * The tags are read back in the same order, and none of them is required.
 */
package CYTARO;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Asks the server for the app's configuration; cookies identify the version the client holds.
 */
public final class mobile_get_config_req extends JceStruct {
    public int appid = 0;
    public int type = 0;
    public String cookies = "";

    public mobile_get_config_req() {
    }

    public mobile_get_config_req(int appid, int type, String cookies) {
        this.appid = appid;
        this.type = type;
        this.cookies = cookies;
    }

    @Override
    public void writeTo(JceOutputStream stream) {
        stream.write(this.appid, 0);
        stream.write(this.type, 1);
        // appid and type are primitives and are always written. A null cookies value is skipped,
        // so the request then carries no tag 2.
        if (this.cookies != null) {
            stream.write(this.cookies, 2);
        }
    }

    @Override
    public void readFrom(JceInputStream stream) {
        this.appid = stream.read(this.appid, 0, false);
        this.type = stream.read(this.type, 1, false);
        this.cookies = stream.readString(2, false);
    }
}
