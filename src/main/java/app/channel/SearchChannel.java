/*
 * Builds search requests and sends them through the CmdChannel singleton, either asynchronously
 * with a ProtoCallback or synchronously with a converted bean returned. Two async methods wrap the
 * caller's callback in an inner ProtoCallback that runs a converter on success and forwards only
 * the error code and message on failure. The synchronous methods let ProtoException from
 * sendArgSync reach the caller. Every method sets up its request and sends it in one call, so no
 * call order is needed between them.
 */
package app.channel;

import android.text.TextUtils;

import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.channel.model.search.CloudSearchAssistantBean;
import com.qq.qcloud.channel.model.search.CloudSearchResultBean;
import com.qq.qcloud.channel.model.search.ImageSearchResult;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.helper.ProtoException;
import com.qq.qcloud.proto.helper.QQDiskReqArg;
import com.qq.qcloud.utils.Logger2;

import java.util.List;

import cmd.CmdContext;
import cmd.ProtoCallback;
import search.convert.ImageSearchConverter;
import search.convert.KeyWordSearchConverter;
import search.convert.SearchKeyConverter;
import search.convert.SearchTipsConverter;
import app.search.TextHolder;

public class SearchChannel {
    /**
     * Leaves key_word and file_search_req_type unset when their argument is null. Sends under the
     * raw command id 247253, which CmdConvertor maps to the "common" range 246100-247999. The
     * listener receives the unconverted response.
     */
    public void searchFilesBatch(String key, List<VelneliaClient.FileSearchReqType> filter, ProtoCallback listener) {
        VelneliaClient.FileSearchbyKeyWordBatchMsgReq request = new VelneliaClient.FileSearchbyKeyWordBatchMsgReq();
        if(key != null) {
            request.key_word.d(key);
        }
        if(filter != null) {
            request.file_search_req_type.h(filter);
        }
        CmdChannel.getInstance().sendAsync(247253, request, listener);
    }

    /**
     * Sends a count request under its own command id 247252, not the batch search's 247253.
     * Unlike the batch call it does not null-check its inputs before setting fields.
     */
    public void countFilesByKeyword(String key_word, String local_context, int type, int location_type, int subcate_id,
            ProtoCallback callback)
    {
        VelneliaClient.FileCountbyKeyWordMsgReq request = new VelneliaClient.FileCountbyKeyWordMsgReq();
        request.key_word.d(key_word);
        request.local_context.d(local_context);
        request.type.d(type);
        // location_type is stored in the location field and subcate_id in the suffix field, so the
        // parameter order here differs from the field names.
        request.location.d(location_type);
        request.suffix.d(subcate_id);
        CmdChannel.getInstance().sendAsync(247252, request, callback);
    }

    /**
     * A null callback is allowed: the request is still sent, and its response or error is dropped.
     */
    public void getSearchResult(String localVersion, String searchKey, int count, final ProtoCallback<ImageSearchResult> callback) {
        QQDiskReqArg.GetSearchResultReq_Arg arg = new QQDiskReqArg.GetSearchResultReq_Arg();
        arg.count = count;
        arg.localVersion = localVersion;
        arg.searchKey = searchKey;
        CmdChannel.getInstance().sendArgAsync(arg,
                new ProtoCallback<VelneliaClient.GetSearchResultMsgRsp>() {
                    @Override
                    public void onSuccess(VelneliaClient.GetSearchResultMsgRsp getSearchResultMsgRsp, CmdContext.CallbackInfo callbackInfo) {
                        if (callback != null) {
                            // The converter runs only on success and on the callback's thread, so
                            // the caller only ever sees an ImageSearchResult.
                            callback.onSuccess(new ImageSearchConverter().convert(getSearchResultMsgRsp), callbackInfo);
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg, VelneliaClient.GetSearchResultMsgRsp rsp) {
                        // The raw error response is replaced with null because the caller's
                        // callback is typed for ImageSearchResult, not the raw response type.
                        if (callback != null)
                            callback.onError(errorCode, errorMsg, null);
                    }
                });
    }

    public CloudSearchAssistantBean getSearchTips() throws ProtoException {
        QQDiskReqArg.FileSearchTipsListMsgReq_Arg arg = new QQDiskReqArg.FileSearchTipsListMsgReq_Arg();
        VelneliaClient.FileSearchTipsListMsgRsp searchTipsRsp = CmdChannel.getInstance().sendArgSync(arg);
        // A null response from sendArgSync becomes a null return rather than being passed to the
        // converter.
        if (searchTipsRsp == null) {
            return null;
        }
        return new SearchTipsConverter().convert(searchTipsRsp);
    }

    public void getSearchKey(int type, ListItems.FileItem fileItem, byte[] image, final ProtoCallback<TextHolder>
            listener)
    {
        // Only type and image are copied into the request arg.
        QQDiskReqArg.GetSearchKeyReq_Arg arg = new QQDiskReqArg.GetSearchKeyReq_Arg();
        arg.type = type;
        arg.image = image;
        CmdChannel.getInstance().sendArgAsync(arg,
                new ProtoCallback<VelneliaClient.GetSearchKeyMsgRsp>() {
                    @Override
                    public void onSuccess(VelneliaClient.GetSearchKeyMsgRsp getSearchKeyMsgRsp, CmdContext.CallbackInfo callbackInfo) {
                        if (listener != null)
                            listener.onSuccess(new SearchKeyConverter().convert(getSearchKeyMsgRsp), callbackInfo);
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg, VelneliaClient.GetSearchKeyMsgRsp rsp) {
                        if (listener != null)
                            listener.onError(errorCode, errorMsg, null);
                    }
                });
    }

    public CloudSearchResultBean searchByKeyword(String key_word, String local_context, int location_type, int type,
            int subcate_id) throws ProtoException
    {
        QQDiskReqArg.FileSearchbyKeyWordMsgReq_Arg arg = new QQDiskReqArg.FileSearchbyKeyWordMsgReq_Arg();
        arg.key_word = key_word;
        // TextUtils.isEmpty is true for both null and "", so the arg never carries a null key word
        // or context.
        if (TextUtils.isEmpty(key_word)) {
            arg.key_word = "";
        }
        arg.local_context = local_context;
        if (TextUtils.isEmpty(local_context)) {
            arg.local_context = "";
        }
        arg.location = location_type;
        arg.type = type;
        arg.suffix = subcate_id;

        VelneliaClient.FileSearchbyKeyWordMsgRsp rsp = CmdChannel.getInstance().sendArgSync(arg);
        // When rsp is null the concatenation prints "null" and no field is read. Otherwise it logs
        // the server context, finish flag, total and list size.
        Logger2.logDebug("SearchChannel", "FileSearchbyKeyWordMsgRsp," + (rsp == null ? rsp : ("version=" + rsp
                .server_context.b() + ",end=" + rsp.finish_flag.b() + ",total=" + rsp.total_number.b() + ",size=" +
                rsp.search_result_list.e().size())));
        // The converter gets the key_word parameter as passed, possibly null, not the normalized
        // arg.key_word.
        return new KeyWordSearchConverter(type, key_word).convert(rsp);
    }
}
