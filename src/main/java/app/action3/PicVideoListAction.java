/*
 * Downloads the full photo and video list page by page and hands the combined list to a
 * dispatcher. execute starts from an empty local version with a page count of 1000. Each fetchPage
 * call sends one async request, and its callback merges the converted page into items before it
 * either delivers the result or calls fetchPage again with the returned version. Any error stops
 * paging and dispatches code 1 with the server's code and message.
 */
package app.action3;

import app.action.Action;
import app.action.ResultDispatcher;
import app.channel.CmdChannel;
import app.picvideo.convert.LibPicVideoListConverter;
import cmd.CmdContext;
import cmd.ProtoCallback;
import com.qq.qcloud.channel.model.simpleinfo.SimpleItemList;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.helper.ProtoException;
import com.qq.qcloud.proto.helper.QQDiskReqArg;
import com.qq.qcloud.service.PackMap;

public class PicVideoListAction implements Action {
    /**
     * execute replaces this accumulator, so each run starts from an empty list.
     */
    public SimpleItemList items;
    public ResultDispatcher callback;

    @Override
    public void execute(final PackMap packMap) throws ProtoException {
        items = new SimpleItemList();
        // The dispatcher must be in the PackMap, because every outcome is reported through it.
        callback = (ResultDispatcher) packMap.get("com.qq.qcloud.extra.CALLBACK");
        QQDiskReqArg.LibPicVideoInfoListGetMsgReq_Arg arg = new QQDiskReqArg.LibPicVideoInfoListGetMsgReq_Arg();
        arg.setLocal_version("");
        arg.setCount(1000);
        fetchPage(arg);
    }

    /**
     * The same arg object is reused for every page; only its local_version changes between calls.
     */
    public final void fetchPage(final QQDiskReqArg.LibPicVideoInfoListGetMsgReq_Arg arg) {
        CmdChannel.getInstance().sendArgAsync(arg, new ProtoCallback<VelneliaClient.LibPicVideoInfoListGetMsgRsp>() {

            @Override
            public void onSuccess(VelneliaClient.LibPicVideoInfoListGetMsgRsp rsp, CmdContext.CallbackInfo callbackInfo) {
                SimpleItemList curItems = new LibPicVideoListConverter().convert(rsp);
                // Version and finished are overwritten by each page, while items accumulate across
                // pages.
                getItems(PicVideoListAction.this).version = curItems.version;
                getItems(PicVideoListAction.this).finished = curItems.finished;
                getItems(PicVideoListAction.this).items.addAll(curItems.items);
                // The result is delivered when finished is true; when false, the page's version is
                // fed back as local_version and another page is fetched.
                if (curItems.finished) {
                    PackMap packMap = new PackMap();
                    packMap.put("com.qq.qcloud.extra.RESULT", getItems(PicVideoListAction.this));
                    // Code 0 carries the accumulated list of all pages, not just the last one.
                    getCallback(PicVideoListAction.this).callback(0, packMap);
                } else {
                    arg.setLocal_version(curItems.version);
                    continueFetch(PicVideoListAction.this, arg);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg, VelneliaClient.LibPicVideoInfoListGetMsgRsp arg) {
                PackMap returnPackMap = new PackMap();
                returnPackMap.put("com.qq.qcloud.extra.ERROR_MSG", errorMsg);
                returnPackMap.put("com.qq.qcloud.extra.ERROR_CODE", errorCode);
                // Items gathered from earlier pages are not delivered on error.
                getCallback(PicVideoListAction.this).callback(1, returnPackMap);

            }
        });
    }

    public static void continueFetch(PicVideoListAction action, QQDiskReqArg.LibPicVideoInfoListGetMsgReq_Arg arg){
        action.fetchPage(arg);
    }

    public static SimpleItemList getItems(PicVideoListAction action){
        return action.items;
    }

    public static ResultDispatcher getCallback(PicVideoListAction action){
        return action.callback;
    }
}
