/*
 * Runs a keyword place search: execute takes the key and a ResultReceiver from the PackMap and
 * sends a word-search request through the shared CmdChannel. The receiver lives in a field that
 * the asynchronous callback reads later. Errors are sent with the server return code as the result
 * code, and results are sent with code 0.
 */
package app.action3;

import android.os.Bundle;
import android.os.ResultReceiver;

import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.helper.QQDiskReqArg;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.service.args.GeoListItem;
import com.qq.qcloud.utils.LogUtils;

import java.util.ArrayList;

import app.action.Action;
import app.channel.CmdChannel;
import cmd.CmdContext;
import cmd.ProtoCallback;

public class PoiSearchAction implements Action {
    public final String tag = "SearchPOIAction";
    public ResultReceiver receiver;

    @Override
    public void execute(PackMap packMap) {
        String key = (String) packMap.get("com.qq.qcloud.poi.GEO_SEARCH_KEY");
        // Only the receiver read is guarded. A failed cast is logged and the field stays as it
        // was, so when it is null both callbacks send nothing.
        try {
            receiver = (ResultReceiver) packMap.get("com.qq.qcloud.extra.RECEIVER");
        } catch (Exception e) {
            LogUtils.logErrorThrowable(tag, "jie xie chu cuo ", e);
        }
        QQDiskReqArg.PoiSearchByWordMsgReq_Arg arg = new QQDiskReqArg.PoiSearchByWordMsgReq_Arg();
        arg.key = key;
        CmdChannel.getInstance().sendArgAsync(arg, new ProtoCallback<VelneliaClient.PoiSearchByWordMsgRsp>() {
            @Override
            public void onError(int retCode,
                                String retMsg, VelneliaClient.PoiSearchByWordMsgRsp rsp) {
                Bundle bundle = new Bundle();
                // The return code goes both into send's result code and into the bundle, with the
                // message beside it.
                bundle.putInt("com.qq.qcloud.extra.ERROR_CODE", retCode);
                bundle.putString("com.qq.qcloud.extra.ERROR_MSG", retMsg);
                if (receiver != null) {
                    receiver.send(retCode, bundle);
                }
            }

            @Override
            public void onSuccess(VelneliaClient.PoiSearchByWordMsgRsp rsp,
                                  CmdContext.CallbackInfo callbackInfo) {
                // When poi_info yields null the list stays empty and is still sent with code 0.
                ArrayList<GeoListItem> geoList = new ArrayList<>();
                VelneliaClient.PoiInfoMsg info = rsp.poi_info.get();
                if (info != null) {
                    for (VelneliaClient.AddrMsg item : info.addr_list.e()) {
                        // One GeoListItem is added per address entry, in the order the response
                        // lists them.
                        geoList.add(new GeoListItem(item.poi_id.b(), item.city_name.b(),
                                item.nation_name.b(), item.name.b(), item.nation_letter.b(),
                                item.city_letter.b(), item.name_letter.b(), item.addr.b()));
                    }
                }
                Bundle bundle = new Bundle();
                if (receiver != null) {
                    bundle.putParcelableArrayList("com.qq.qcloud.poi.GEO_ADDRLIST", geoList);
                    receiver.send(0, bundle);
                }
            }
        });
    }
}
