/*
 * Creates a new office document in a given folder: execute copies folder keys, type and name from
 * the request map into a request, sends it asynchronously, and on success converts the reply's doc
 * item into the app's DocItem and hands it to the callback with code 0; errors go back with code 1
 * and the error code and message.
 */
package app.doc.action;

import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.cmd.AnnoCmdChannel;
import com.qq.qcloud.proto.helper.ProtoException;
import com.qq.qcloud.proto.helper.QQDiskReqArg;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.thirdparty.data.DocItem;
import com.qq.qcloud.utils.StringUtil;

import app.action.Action;
import app.action.ResultDispatcher;
import app.note2.Converter;
import cmd.CmdContext;
import cmd.ProtoCallback;

public class CreateDocAction implements Action {
    /**
     * Copies each field of the reply item one to one, except the two folder keys, which
     * StringUtil.keyToString turns into strings to match the string keys the request takes.
     */
    public static class DocItemConverter implements Converter<DocItem, VelneliaClient.DocItem> {
        @Override
        public DocItem convert(VelneliaClient.DocItem item) {
            DocItem docItem = new DocItem();
            docItem.setDocKey(item.doc_key.b());
            docItem.setEtime(item.etime.b());
            docItem.setFileId(item.file_id.b());
            docItem.setName(item.name.b());
            docItem.setOtime(item.otime.b());
            docItem.setOwnerName(item.owner_name.b());
            docItem.setOwnerUin(item.owner_uin.b());
            docItem.setPdirKey(StringUtil.keyToString(item.pdir_key.b()));
            docItem.setPpdirKey(StringUtil.keyToString(item.ppdir_key.b()));
            docItem.setRetcode(item.retcode.b());
            docItem.setSaverName(item.saver_name.b());
            docItem.setSaverUin(item.saver_uin.b());
            docItem.setSize(item.size.b());
            docItem.setVersion(item.version.b());
            return docItem;
        }
    }

    @Override
    public void execute(PackMap data) throws ProtoException {
        // The callback is called on both paths without a null check, so the map must hold one.
        final ResultDispatcher callback = (ResultDispatcher) data.get("com.qq.qcloud.extra.CALLBACK");
        final String pdirKey = (String) data.get("com.qq.qcloud.extra.PDIRKEYS");
        final String ppdirKey = (String) data.get("com.qq.qcloud.extra.PPDIRKEYS");
        // Unboxes straight to int, so a missing office type throws here before anything is sent;
        // no try block in this method catches it.
        final int type = (int) data.get("com.qq.qcloud.EXTRA_OFFICE_TYPE");
        String name = (String) data.get("com.qq.qcloud.EXTRA_OFFICE_NAME");
        QQDiskReqArg.VelneliaDocNewExMsgReq_Arg velneliaDocNewExMsgReq = new QQDiskReqArg.VelneliaDocNewExMsgReq_Arg();
        velneliaDocNewExMsgReq.pdir_key = pdirKey;
        velneliaDocNewExMsgReq.ppdir_key = ppdirKey;
        velneliaDocNewExMsgReq.filename = name;
        velneliaDocNewExMsgReq.type = type;
        AnnoCmdChannel.sendCmdAnnoAsyn(velneliaDocNewExMsgReq, new ProtoCallback<VelneliaClient.VelneliaDocNewExMsgRsp>() {
            @Override
            public void onSuccess(VelneliaClient.VelneliaDocNewExMsgRsp velneliaDocNewExMsgRsp, CmdContext.CallbackInfo info) {
                PackMap data = new PackMap();
                data.put("com.qq.qcloud.extra.RESULT", new DocItemConverter().convert(velneliaDocNewExMsgRsp.doc_item));
                callback.callback(0, data);
            }

            @Override
            public void onError(int errCode, String errMsg, VelneliaClient.VelneliaDocNewExMsgRsp velneliaDocNewExMsgRsp) {
                PackMap data = new PackMap();
                data.put("com.qq.qcloud.extra.ERROR_CODE", errCode);
                data.put("com.qq.qcloud.extra.ERROR_MSG", errMsg);
                // Code 1 with ERROR_CODE and ERROR_MSG matches the error format
                // WxLoginTicketAction reports.
                callback.callback(1, data);
            }
        });
    }
}
