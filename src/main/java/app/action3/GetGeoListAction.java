/*
 * Fetches up to 100 nearby places for one coordinate and returns them to the caller. execute reads
 * latitude, longitude and an optional receiver from the PackMap and sends one async request. On
 * success the callback turns the first result's address list into GeoListItem objects and sends
 * them with code 0. On error it forwards the server's error code and message.
 */
package app.action3;

import android.os.Bundle;
import android.os.ResultReceiver;

import app.action.Action;
import app.channel.CmdChannel;
import cmd.CmdContext;
import cmd.ProtoCallback;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.helper.QQDiskReqArg;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.service.args.GeoListItem;
import com.qq.qcloud.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class GetGeoListAction implements Action {

    public ResultReceiver receiver;
    public final String name = "GetGeoListAction";
    /**
     * Sent as poi_count, the largest number of places asked for.
     */
    public final int pageSize = 100;

    @Override
    public void execute(final PackMap packMap) {
        // Both coordinates must be present in the PackMap; a missing one fails while unboxing.
        double latitude = (Double) packMap.get("com.qq.qcloud.poi.GEO_LATITUDE");
        double longitude = (Double) packMap.get("com.qq.qcloud.poi.GEO_LONGTITUDE");
        try {
            receiver = (ResultReceiver) packMap.get("com.qq.qcloud.extra.RECEIVER");
        } catch (Exception e) {
            LogUtils.logErrorThrowable(name, "jie xie chu cuo ", e);
        }
        QQDiskReqArg.GetPoiInfoByLongLatMsgReq_Arg arg = new QQDiskReqArg.GetPoiInfoByLongLatMsgReq_Arg();
        // One coordinate with an empty address string, so the callback reads only the first result
        // entry.
        arg.add("", latitude, longitude);
        arg.poi_count = pageSize;
        CmdChannel.getInstance().sendArgAsync(arg, new ProtoCallback<VelneliaClient.GetPoiInfoByLongLatMsgRsp>() {

            @Override
            public void onError(int errorCode, String errorMsg, VelneliaClient.GetPoiInfoByLongLatMsgRsp arg) {
                Bundle bd = new Bundle();
                bd.putInt("com.qq.qcloud.extra.ERROR_CODE", errorCode);
                bd.putString("com.qq.qcloud.extra.ERROR_MSG", errorMsg);
                if (getReceiver(GetGeoListAction.this) != null) {
                    // The server's error code is also used as the result code.
                    getReceiver(GetGeoListAction.this).send(errorCode, bd);
                }
            }

            @Override
            public void onSuccess(VelneliaClient.GetPoiInfoByLongLatMsgRsp rsp, CmdContext.CallbackInfo callback) {
                ArrayList<GeoListItem> items = new ArrayList<GeoListItem>();
                List<VelneliaClient.PoiInfoMsg> msgs = rsp.poi_info_list.e();
                // An empty result list still sends code 0, with an empty address list.
                if (msgs.size() > 0) {
                    List<VelneliaClient.AddrMsg> addrs = msgs.get(0).addr_list.e();
                    for (VelneliaClient.AddrMsg addr : addrs) {
                        items.add(new GeoListItem(addr.poi_id.b(), addr.city_name.b(), addr.nation_name.b(),
                                addr.name.b(), addr.nation_letter.b(), addr.city_letter
                                .b(), addr.name_letter.b(), addr.addr.b()));
                    }
                }

                if (getReceiver(GetGeoListAction.this) != null) {
                    Bundle bd = new Bundle();
                    bd.putParcelableArrayList("com.qq.qcloud.poi.GEO_ADDRLIST", items);
                    getReceiver(GetGeoListAction.this).send(0, bd);
                }
            }
        });
    }

    public static ResultReceiver getReceiver(GetGeoListAction action){
        return action.receiver;
    }

}
