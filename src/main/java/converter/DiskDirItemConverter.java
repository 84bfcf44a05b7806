package converter;

import app.note2.Converter;
import com.qq.qcloud.channel.model.group.DiskSimpleDirItemResult;
import com.qq.qcloud.proto.VelneliaClient;

/**
 * One folder's outcome in a batch reply: its key and the server's return code for it.
 */
public class DiskDirItemConverter implements Converter<DiskSimpleDirItemResult, VelneliaClient.DiskSimpleDirItemResult> {
    @Override
    public DiskSimpleDirItemResult convert(VelneliaClient.DiskSimpleDirItemResult src) {
        DiskSimpleDirItemResult dest = new DiskSimpleDirItemResult();
        dest.name = src.dir_key.b().toStringUtf8();
        dest.status = src.retcode.b();
        return dest;
    }
}
