/*
 * Moves an explicit list of files to the event of a given place on the server, then applies the
 * change locally. execute reads the geo item, the file list and an optional receiver from the
 * PackMap; an empty or missing list ends with code 0 and no request. Otherwise one batch request
 * carries each file's parent key, file ID and name under the place's poiId. On success the
 * callback sets the event ID on each item, caches the place, updates the node provider and returns
 * the poiId with code 0.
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
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class ModCommonItemEventAction implements Action {

    public final String eventName = "ModEventAction";
    public ResultReceiver receiver;
    /**
     * Kept on the instance so the success callback can read it back through getItems.
     */
    public List<ListItems.CommonItem> items;

    @Override
    public void execute(final PackMap packMap) {
        final GeoListItem item = (GeoListItem) packMap.get("com.qq.qcloud.poi.GEO_INFO_ITEM");
        items = (List<ListItems.CommonItem>) packMap.get("com.qq.qcloud.filesystem.COMMONITEM_LIST");
        try {
            receiver = (ResultReceiver) packMap.get("com.qq.qcloud.extra.RECEIVER");
        } catch (Exception e) {
            LogUtils.logErrorThrowable(eventName, "jie xie chu cuo ", e);
        }
        // Here the guard is on the file list, while the group-based actions check the event ID
        // instead.
        if (CollectionUtils.isEmpty(items)) {
            //not modify
            Bundle bd = new Bundle();
            if (receiver != null) {
                receiver.send(0, bd);
            }
            return;
        }
        QQDiskReqArg.LibBatchModEventIDMsgReq_Arg arg = new QQDiskReqArg.LibBatchModEventIDMsgReq_Arg();
        // item is dereferenced here, so the PackMap must hold a geo item whenever the list is
        // non-empty.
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
                if(getReceiver(ModCommonItemEventAction.this) != null){
                    getReceiver(ModCommonItemEventAction.this).send(errorCode, bd);
                }
            }

            @Override
            public void onSuccess(Void aVoid, CmdContext.CallbackInfo callback) {
                LogUtils.logDebug(eventName, "mod event action success");
                //update node
                for(ListItems.CommonItem it: (List<ListItems.CommonItem>) getItems(ModCommonItemEventAction.this)){
                    it.setEventId(item.poiId);
                }
                ArrayList<GeoListItem> geoItems = new ArrayList<GeoListItem>();
                geoItems.add(item);
                // Caching and the node update happen only after the server accepted the batch.
                PoiCache.getInstance().cachePois(geoItems);
                NodeProviderHelper helper = new NodeProviderHelper();
                helper.updateEventIds(getItems(ModCommonItemEventAction.this), item.poiId);
                Bundle bd = new Bundle();
                if (getReceiver(ModCommonItemEventAction.this) != null) {
                    // On success the new event ID is returned under the result key.
                    bd.putString("com.qq.qcloud.extra.RESULT", item.poiId);
                    getReceiver(ModCommonItemEventAction.this).send(0, bd);
                }
            }
        });

    }

    /**
     * Returns the raw list, so the callback casts it back to CommonItem.
     */
    public static List getItems(ModCommonItemEventAction action){
        return action.items;
    }

    public static ResultReceiver getReceiver(ModCommonItemEventAction action){
        return action.receiver;
    }
}
