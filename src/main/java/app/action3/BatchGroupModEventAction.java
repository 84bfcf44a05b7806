/*
 * Reassigns the files of one photo group to a new event ID on the server, then mirrors the change
 * locally. execute reads the geo item, the group list and an optional receiver from the PackMap,
 * collects the items of the first group whose name equals the item's poiId, and sends them in one
 * batch request. The async callback then updates the collected items, the node provider, every
 * group's name and the POI cache before reporting code 0. Errors are forwarded with the server's
 * own code and message.
 */
package app.action3;

import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;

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

public class BatchGroupModEventAction implements Action {

    public final String name = "BatchGroupModEventAction";
    public ResultReceiver receiver;
    /**
     * Filled from the matching group in execute and read back by the success callback through
     * getItems.
     */
    public ArrayList<ListItems.CommonItem> items = new ArrayList<ListItems.CommonItem>();

    @Override
    public void execute(final PackMap packMap) {
        final GeoListItem item = (GeoListItem) packMap.get("com.qq.qcloud.poi.GEO_INFO_ITEM");
        List<PoiItem> groups = (List<PoiItem>) packMap.get("com.qq.qcloud.poi.GEO_CLOUDALBUM_GROUP_ITEM_LIST");
        // The place's poiId does two jobs: it selects the group by name and it becomes the new
        // event ID.
        final String eventId = item.poiId;
        try {
            // A failed cast is only logged, so receiver may stay null and every later send checks
            // for that.
            receiver = (ResultReceiver) packMap.get("com.qq.qcloud.extra.RECEIVER");
        } catch (Exception e) {
            LogUtils.logErrorThrowable(name, "jie xie chu cuo ", e);
        }
        // Only the first group whose name matches contributes items; with no match the request
        // carries no files.
        for (PoiItem poiItem : groups) {
            if(!TextUtils.isEmpty(poiItem.name) && poiItem.name.equals(eventId)){
                items.addAll(poiItem.items);
                break;
            }
        }
        // An empty event ID ends here with code 0 and an empty bundle, and no request is sent.
        if (!StringUtil.isNotEmpty(eventId)) {
            //not modify
            Bundle bd = new Bundle();
            if (receiver != null) {
                receiver.send(0, bd);
            }
            return;

        }
        QQDiskReqArg.LibBatchModEventIDMsgReq_Arg arg = new QQDiskReqArg.LibBatchModEventIDMsgReq_Arg();
        arg.event_id = eventId;
        for (ListItems.CommonItem it : items) {
            arg.addFileInfo(it.getParentKey(), it.getFileId(), it.getFileName());
        }
        CmdChannel.getInstance().sendArgAsync(arg, new ProtoCallback<Void>() {
            @Override
            public void onError(int errorCode, String errorMsg, Void arg) {
                Bundle bd = new Bundle();
                bd.putInt("com.qq.qcloud.extra.ERROR_CODE", errorCode);
                bd.putString("com.qq.qcloud.extra.ERROR_MSG", errorMsg);
                if(getReceiver(BatchGroupModEventAction.this) != null){
                    getReceiver(BatchGroupModEventAction.this).send(errorCode, bd);
                }
            }

            @Override
            public void onSuccess(Void aVoid, CmdContext.CallbackInfo callback) {
                //update node
                for(ListItems.CommonItem it: (ArrayList<ListItems.CommonItem>) getItems(BatchGroupModEventAction.this)){
                    it.setEventId(eventId);
                }
                NodeProviderHelper helper = new NodeProviderHelper();
                // Local rows change only after the server accepted the batch, so a failed request
                // leaves them as they were.
                helper.updateEventIds(getItems(BatchGroupModEventAction.this), eventId);
                // Every group in the list is renamed, not only the one whose items were sent.
                for(PoiItem poiItem : groups){
                    poiItem.name = eventId;
                }
                //update cache
                ArrayList<GeoListItem> geoItems = new ArrayList<GeoListItem>();
                geoItems.add(item);
                PoiCache.getInstance().cachePois(geoItems);
                Bundle bd = new Bundle();
                if(getReceiver(BatchGroupModEventAction.this)!= null){
                    getReceiver(BatchGroupModEventAction.this).send(0, bd);
                }
            }
        });
    }

    /**
     * Returns the raw list, so the callback casts it back to CommonItem before iterating.
     */
    public static ArrayList getItems(BatchGroupModEventAction action){
        return action.items;
    }

    public static ResultReceiver getReceiver(BatchGroupModEventAction action){
        return action.receiver;
    }

}
