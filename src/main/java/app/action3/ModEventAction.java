/*
 * Moves all files of every supplied photo group to the event of a chosen place, and mirrors that
 * change locally. execute gathers the items of every group in the list, returns code 0 without a
 * request when the place has no poiId, and otherwise sends one batch request for all gathered
 * files. On success the callback sets each item's event ID, renames every group to the poiId and
 * clears its country, caches the place and updates the node provider. It then returns the poiId
 * with code 0, while errors forward the server's code and message.
 */
package app.action3;

import android.os.Bundle;
import android.os.ResultReceiver;

import app.action.Action;
import app.channel.CmdChannel;
import cmd.CmdContext;
import cmd.ProtoCallback;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.poi.PoiCache;
import com.qq.qcloud.proto.helper.QQDiskReqArg;
import com.qq.qcloud.provider.NodeProviderHelper;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.service.args.GeoListItem;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.StringUtil;

import geo.poi.PoiItem;

import java.util.ArrayList;
import java.util.List;

public class ModEventAction implements Action {

    public final String eventName = "ModEventAction";
    public ResultReceiver receiver;
    public ArrayList<ListItems.CommonItem> items = new ArrayList<ListItems.CommonItem>();

    @Override
    public void execute(final PackMap packMap) {
        final GeoListItem item = (GeoListItem) packMap.get("com.qq.qcloud.poi.GEO_INFO_ITEM");
        List<PoiItem> groups = (List<PoiItem>) packMap.get("com.qq.qcloud.poi.GEO_CLOUDALBUM_GROUP_ITEM_LIST");
        String srcEventId = (String) packMap.get("com.qq.qcloud.poi.GEO_CLOUDALBUM_SRC_POI_ID");
        try {
            receiver = (ResultReceiver) packMap.get("com.qq.qcloud.extra.RECEIVER");
        } catch (Exception e) {
            LogUtils.logErrorThrowable(eventName, "jie xie chu cuo ", e);
        }
        // No group is filtered by name, so the items of all groups are sent; a null group list
        // throws here.
        for (PoiItem poiItem : groups) {
            items.addAll(poiItem.items);
        }
        // This check runs after gathering, so items is already filled even when nothing is sent.
        if (!StringUtil.isNotEmpty(item.poiId)) {
            //not modify
            Bundle bd = new Bundle();
            if (receiver != null) {
                receiver.send(0, bd);
            }
            return;
        }
        QQDiskReqArg.LibBatchModEventIDMsgReq_Arg arg = new QQDiskReqArg.LibBatchModEventIDMsgReq_Arg();
        arg.event_id = item.poiId;
        for (ListItems.CommonItem it : items) {
            arg.addFileInfo(it.getParentKey(), it.getFileId(), it.getFileName());
        }
        CmdChannel.getInstance().sendArgAsync(arg, new ProtoCallback<Void>() {
            @Override
            public void onError(int errorCode, String errorMsg, Void arg) {
                Bundle bd = new Bundle();
                bd.putInt("com.qq.qcloud.extra.ERROR_CODE", errorCode);
                bd.putString("com.qq.qcloud.extra.ERROR_MSG", errorMsg);
                if(getReceiver(ModEventAction.this) != null){
                    getReceiver(ModEventAction.this).send(errorCode, bd);
                }
            }

            @Override
            public void onSuccess(Void aVoid, CmdContext.CallbackInfo callback) {
                LogUtils.logDebug(eventName, "mod event action success");
                //update node
                for(ListItems.CommonItem it: (ArrayList<ListItems.CommonItem>) getItems(ModEventAction.this)){
                    it.setEventId(item.poiId);
                }
                // Groups are changed in place, so the caller's PoiItem objects show the new name
                // after success.
                for(PoiItem poiItem : groups){
                    poiItem.country = "";
                    poiItem.name = item.poiId;
                }
                ArrayList<GeoListItem> geoItems = new ArrayList<GeoListItem>();
                geoItems.add(item);
                PoiCache.getInstance().cachePois(geoItems);
                NodeProviderHelper helper = new NodeProviderHelper();
                helper.updateEventIds(getItems(ModEventAction.this), item.poiId);
                Bundle bd = new Bundle();
                if (getReceiver(ModEventAction.this) != null) {
                    bd.putString("com.qq.qcloud.extra.RESULT", item.poiId);
                    getReceiver(ModEventAction.this).send(0, bd);
                }
            }
        });

    }

    /**
     * Returns the raw list, so the callback casts it back to CommonItem.
     */
    public static ArrayList getItems(ModEventAction action){
        return action.items;
    }

    public static ResultReceiver getReceiver(ModEventAction action){
        return action.receiver;
    }
}
