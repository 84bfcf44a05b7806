package converter;

import app.note2.Converter;
import com.qq.qcloud.channel.model.group.DiskSimpleFileItemResult;
import com.qq.qcloud.proto.VelneliaClient;

/**
 * One file's outcome in a batch reply: its id and the server's return code for it.
 */
public class DiskFileItemConverter implements Converter<DiskSimpleFileItemResult, VelneliaClient.DiskSimpleFileItemResult> {
    @Override
    public DiskSimpleFileItemResult convert(VelneliaClient.DiskSimpleFileItemResult src) {
        DiskSimpleFileItemResult dest = new DiskSimpleFileItemResult();
        dest.name = src.file_id.b();
        dest.status = src.retcode.b();
        return dest;
    }
}
