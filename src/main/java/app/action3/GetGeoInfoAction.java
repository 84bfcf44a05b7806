/*
 * Resolves place information for photo coordinates in pages of 25 and stores the results. handle
 * reads the argument list, UIN and receiver from the Intent, then loops: subPage slices the next
 * page, args without item IDs are skipped, and the rest go into one synchronous request.
 * handleResponse then caches the returned places, maps item IDs to POI IDs and updates the node
 * provider. A ProtoException on any page stops the loop and reports code 1 through sendError;
 * otherwise sendResult reports code 0 with the collected addresses, and both replies carry the
 * original argument list.
 */
package app.action3;

import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import app.channel.CmdChannel;
import com.qq.qcloud.framework.content.TimelineManager;
import com.qq.qcloud.meta.model.Category;
import com.qq.qcloud.poi.PoiCache;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.helper.ProtoException;
import com.qq.qcloud.proto.helper.QQDiskReqArg;
import com.qq.qcloud.provider.NodeProviderHelper;
import com.qq.qcloud.service.args.GeoListItem;
import com.qq.qcloud.service.args.GetGeoInfoArgs;
import com.qq.qcloud.utils.LogUtils;

import intent.action.IntentHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetGeoInfoAction implements IntentHandler {

    /**
     * Running total of item IDs mapped to a POI across all pages handled by this instance; nothing
     * here resets it.
     */
    public int mappedCount;

    @Override
    public void handle(final Intent arg) {
        ArrayList<GetGeoInfoArgs> args = arg.getParcelableArrayListExtra("com.qq.qcloud.EXTRA_GEO_INFO_ARGS");
        // Defaults to 0 when the Intent has no UIN.
        long uin = arg.getLongExtra("com.qq.qcloud.extra.UIN", 0);
        ResultReceiver receiver = arg.getParcelableExtra("com.qq.qcloud.extra.RECEIVER");
        int currentPage = 0;
        // With 60 args, pages cover indices 0-24, 25-49 and 50-59; page 3 starts at 75, which is
        // past 60, so subPage returns null and the loop ends.
        List<GetGeoInfoArgs> curSubArgs = subPage(currentPage, 25, args);
        ArrayList<String> success = new ArrayList<String>();
        while (curSubArgs != null && curSubArgs.size() > 0) {
            try {
                VelneliaClient.GetPoiInfoByLongLatMsgRsp response;
                // success accumulates across pages, so the final result lists every page's
                // addresses.
                QQDiskReqArg.GetPoiInfoByLongLatMsgReq_Arg req = new QQDiskReqArg.GetPoiInfoByLongLatMsgReq_Arg();
                List<GetGeoInfoArgs> sent = new ArrayList<GetGeoInfoArgs>();
                // save address and latitude/longitude
                for (GetGeoInfoArgs res : curSubArgs) {
                    // Null entries and entries without item IDs are left out of the request, out
                    // of sent and out of success.
                    if (res == null
                            || !res.hasItemId()) {
                        continue;
                    }
                    success.add(res.address);
                    sent.add(res);
                    req.add(res.address, res.latitude, res.longitude);
                }
                LogUtils.logDebug("GetGeoAction", "getPoiInfo arg size=" + req.getLongLatList().size());
                // A page with nothing to send is skipped and the next page is processed.
                if (req.getLongLatList().size() != 0) {
                    response = (VelneliaClient.GetPoiInfoByLongLatMsgRsp) CmdChannel.getInstance().sendArgSync(req);
                    // Responses are matched by index to the args actually sent.
                    handleResponse(response, sent, uin);
                }
                currentPage++;
                curSubArgs = subPage(currentPage, 25, args);
            } catch (ProtoException e) {
                LogUtils.logDebug("GetGeoAction", "errorcode=" + e.getErrorCode() + ";errormsg=" + e.getErrorMsg());
                //just send error and quit
                sendError(e.getErrorCode(), args, receiver);
                return;
            }
        }
        sendResult(success, args, receiver);
    }

    /**
     * Returns the node provider's result, or false when the response or its POI list is null.
     */
    public final boolean handleResponse(VelneliaClient.GetPoiInfoByLongLatMsgRsp response, List<GetGeoInfoArgs> requests, long uin) {
        ArrayList<GeoListItem> tt = new ArrayList<GeoListItem>();
        if (response != null && response.poi_info_list.e() != null) {
            List<VelneliaClient.PoiInfoMsg> msgs = response.poi_info_list.e();
            Map<Long, String> mappingResult = new HashMap<Long, String>();
            for (int i = 0; i < msgs.size(); i++) {
                // Response entries beyond the number of sent args are logged and ignored.
                if (i >= requests.size()) {
                    LogUtils.logWarn("GetGeoAction", "get more response from request can not be");
                    break;
                }
                VelneliaClient.PoiInfoMsg msg = msgs.get(i);
                // Only the first address of each entry is used; an entry with no addresses maps
                // nothing here but is still passed to the node provider update.
                if (msg.addr_list.e().size() > 0) {
                    VelneliaClient.AddrMsg addr = msg.addr_list.e().get(0);
                    GeoListItem tmp = new GeoListItem(addr.poi_id.b(), addr.city_name.b(), addr.nation_name.b(),
                            addr.name.b(), addr.nation_letter.b(), addr.city_letter
                            .b(), addr.name_letter.b(), addr.addr.b());
                    tt.add(tmp);
                    GetGeoInfoArgs geoArg = requests.get(i);
                    // All item IDs of one arg map to the same POI ID; if an ID appears in two
                    // args, the later arg's POI wins.
                    for (Long itemId : geoArg.itemIds) {
                        mappingResult.put(itemId, tmp.poiId);
                    }
                }
            }
            // Adds the number of distinct item IDs in this page's map, so an ID repeated across
            // args in one page counts once.
            mappedCount += mappingResult.size();
            TimelineManager.getInstance().updateNames(mappingResult);
        }
        // Runs even when the response is null, in which case the list is empty.
        PoiCache.getInstance().cachePois(tt);
        if (response != null && response.poi_info_list.e() != null) {
            NodeProviderHelper helper = new NodeProviderHelper();
            return helper.updateGeoInfo(response.poi_info_list.e(), requests, Category.CategoryKey.PHOTO.getKey());
        }
        return false;
    }

    /**
     * Result code 1 carries the error code and all args, and is sent only when a receiver was
     * given.
     */
    public final void sendError(int errorcode, ArrayList<GetGeoInfoArgs> requests, ResultReceiver receiver) {
        Bundle extra = new Bundle();
        extra.putInt("com.qq.qcloud.extra.ERROR_CODE", errorcode);
        extra.putParcelableArrayList("com.qq.qcloud.EXTRA_GEO_INFO_ARGS", requests);
        if (receiver != null) {
            receiver.send(1, extra);
        }
    }

    public final void sendResult(ArrayList<String> result, ArrayList<GetGeoInfoArgs> requests, ResultReceiver receiver) {
        if (receiver != null) {
            final Bundle result2 = new Bundle();
            result2.putStringArrayList("com.qq.qcloud.extra.RESULT", result);
            result2.putParcelableArrayList("com.qq.qcloud.EXTRA_GEO_INFO_ARGS", requests);
            receiver.send(0, result2);
        }
    }

    /**
     * Returns the slice for a zero-based page, or null when args is null or the page starts at or
     * past the end; the slice is a view backed by args.
     */
    public final List<GetGeoInfoArgs> subPage(int page, int pageSize, List<GetGeoInfoArgs> args) {
        if (args == null) {
            return null;
        }
        int from = page * pageSize;
        int to = Math.min((page + 1) * pageSize, args.size());
        if (to <= from) {
            return null;
        }
        return args.subList(from, to);
    }
}
