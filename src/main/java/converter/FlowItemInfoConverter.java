/*
 * Copies the add and end times, status, extra id, and total and used sizes of one flow item
 * message into a FileStats object, with no checks.
 */
package converter;

import app.note2.Converter;
import com.qq.qcloud.proto.VelneliaClient;
import listing.FileStats;

public class FlowItemInfoConverter implements Converter<FileStats, VelneliaClient.FlowItemInfoMsg> {
    @Override
    public FileStats convert(VelneliaClient.FlowItemInfoMsg rsp) {
        FileStats info = new FileStats();
        info.addTime = rsp.add_time.b();
        info.endTime = rsp.end_time.b();
        info.flowStatus = rsp.flow_status.b();
        info.extraId = rsp.extra_id.b();
        info.totalFlowSize = rsp.total_flow_size.b();
        info.usedFlowSize = rsp.used_flow_size.b();
        return info;
    }
}
