/*
 * Configuration answer as a JCE struct: a map from names to byte arrays under tag 0, and cookies
 * under tag 1. Each field is written only when it is non-null and is read back as optional. A
 * shared static sample tells the stream the map's key and value types.
 */
package CYTARO;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import java.util.HashMap;

/**
 * The app's configuration: name to encoded value, and the cookies of this version.
 */
public final class mobile_get_config_rsp extends JceStruct {
    /**
     * Type sample for readFrom: a map with an empty key and a one-byte array, so the stream reads
     * tag 0 with string keys and byte-array values. It is created on the first read.
     */
    static HashMap<String, byte[]> cache_config;
    public HashMap<String, byte[]> config = null;
    public String cookies = "";

    public mobile_get_config_rsp() {
    }

    public mobile_get_config_rsp(HashMap<String, byte[]> config, String cookies) {
        this.config = config;
        this.cookies = cookies;
    }

    @Override
    public void writeTo(JceOutputStream stream) {
        if (this.config != null) {
            stream.write(this.config, 0);
        }
        if (this.cookies != null) {
            stream.write(this.cookies, 1);
        }
    }

    @Override
    public void readFrom(JceInputStream stream) {
        if (cache_config == null) {
            cache_config = new HashMap<String, byte[]>();
            cache_config.put("", new byte[]{0});
        }
        // This unchecked cast holds only while the sample above is a HashMap of strings to byte
        // arrays.
        this.config = (HashMap<String, byte[]>) stream.read(cache_config, 0, false);
        this.cookies = stream.readString(1, false);
    }
}
