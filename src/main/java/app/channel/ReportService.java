/*
 * Sends two one-way report commands through CmdChannel.sendArgSync. Each call blocks until the
 * reply arrives, discards it, and passes on any ProtoException. reportGdt copies its four values
 * into the request as given.
 */
package app.channel;

import com.qq.qcloud.proto.helper.ProtoException;
import com.qq.qcloud.proto.helper.QQDiskReqArg;

public class ReportService {

    public void reportGdt(String uni_id, int gdt_appid, int type, int value) throws ProtoException {
        QQDiskReqArg.GdtReportMsgReq_Arg arg = new QQDiskReqArg.GdtReportMsgReq_Arg();
        arg.uni_id = uni_id;
        arg.gdt_appid = gdt_appid;
        arg.type = type;
        arg.value = value;
        CmdChannel.getInstance().sendArgSync(arg);
    }

    public void setRedDot(int redDotId) throws ProtoException {
        QQDiskReqArg.RedDotSetMsgReq_Arg arg = new QQDiskReqArg.RedDotSetMsgReq_Arg();
        arg.setRedDotId(redDotId);
        CmdChannel.getInstance().sendArgSync(arg);
    }
}
