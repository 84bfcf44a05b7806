/*
 * Reports a red dot ID taken from the PackMap through a new ReportService; a missing ID fails
 * while unboxing.
 */
package app.action3;

import app.action.Action;
import app.channel.ReportService;
import com.qq.qcloud.proto.helper.ProtoException;
import com.qq.qcloud.service.PackMap;

public class RedDotAction implements Action {
    @Override
    public void execute(final PackMap packMap) throws ProtoException {
        int redDotId = (Integer) packMap.get("com.qq.qcloud.EXTRA_RED_DOT_ID");
        new ReportService().setRedDot(redDotId);
    }
}
