/*
 * Maps one directory timestamp entry to a NamedSize, with the directory key and the directory
 * mtime.
 */
package converter;

import app.note2.Converter;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.utils.StringUtil;
import listing.NamedSize;

public class DiskDirTimeStampConverter implements Converter<NamedSize, VelneliaClient.DiskDirTimeStamp> {
    @Override
    public NamedSize convert(VelneliaClient.DiskDirTimeStamp rsp) {
        // The directory key is turned into a string.
        NamedSize dest = new NamedSize();
        dest.dirKey = StringUtil.keyToString(rsp.dir_key.b());
        dest.dirMtime = rsp.dir_mtime.b();
        return dest;
    }
}
