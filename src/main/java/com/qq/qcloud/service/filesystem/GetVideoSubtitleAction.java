/*
 * Builds the subtitle list for one cloud video. execute resolves the video by its cloud key from
 * the meta query, falling back to the group file cache. It then sends an asynchronous subtitle
 * search, and on either success or error lists the ".srt" files in the video's parent directory
 * through GetFilesByDirKeyAction. SubtitleResultCallback merges the remote entries first and the
 * local entries after them. It passes the list to the caller's callback with code 0, while a key
 * that resolves to no video gets code 1 with null data.
 */
package com.qq.qcloud.service.filesystem;

import android.text.TextUtils;

import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.fragment.group.presenter.GroupFileService;
import com.qq.qcloud.meta.datasource.MetaItemQuery;
import com.qq.qcloud.model.pool.FileDataPool;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.helper.QQDiskReqArg;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.LogUtils;

import app.action.Action;
import app.action.WeakResultCallback;
import app.channel.CmdChannel;
import cmd.CmdContext;
import cmd.ProtoCallback;
import subtitle.model.SubtitleIndex;
import subtitle.model.SubtitleItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

//先查询远端字幕，再取目录下本地字幕，合在一起，给回调返回列表

public class GetVideoSubtitleAction implements Action {
    public final String actionName = "GetVideoSubtitle";

    public String cloudKey;
    /**
     * Held weakly, so the caller's callback may already be gone, and every delivery checks get()
     * for null.
     */
    public WeakReference<WeakResultCallback> callbackRef;

    public ListItems.VideoItem videoItem;

    /**
     * Remote results, replaced on a successful search and left as they were on error.
     */
    public ArrayList<SubtitleItem> subtitleItems = new ArrayList<SubtitleItem>();
    /**
     * Only ever appended to, so running execute twice on one instance delivers the earlier entries
     * again.
     */
    public ArrayList<SubtitleItem> resultItems = new ArrayList<SubtitleItem>();


    @Override
    public void execute(PackMap data) {
        cloudKey = (String) data.get("com.qq.qcloud.filesystem.CLOUDKEY");
        try {
            WeakResultCallback callback = (WeakResultCallback) data.get("com.qq.qcloud.extra.CALLBACK");
            callbackRef = new WeakReference<WeakResultCallback>(callback);
        } catch (Exception e) {
        }

        // An empty key is only logged, and the lookup below still runs with it.
        if (TextUtils.isEmpty(cloudKey)) {
            LogUtils.logError(actionName, "fileid is null");
        }


        ListItems.CommonItem item = MetaItemQuery.getItemByKey(cloudKey);
        // The group cache is consulted only when a FileDataPool instance already exists.
        if (item == null && FileDataPool.peekInstance() != null) {
            item = GroupFileService.findCachedItem(cloudKey);
        }
        if (item != null && item instanceof ListItems.VideoItem) {
            videoItem = (ListItems.VideoItem) item;
        }

        if (videoItem == null) {
            WeakResultCallback callback = callbackRef != null ? callbackRef.get() : null;
            if (callback != null) {
                // Code 1 with null data means no video item matched the key.
                callback.callback(1, null);
            }
            return;
        }

        searchSubtitles();

    }

    /**
     * Requires videoItem to be set, because it reads the file id, parent key, sha and name from
     * it.
     */
    public final void searchSubtitles() {
        QQDiskReqArg.SubtitleSearchReqArg subtitleSearchReqArg = new QQDiskReqArg.SubtitleSearchReqArg();
        subtitleSearchReqArg.fileid = videoItem.getFileId();
        subtitleSearchReqArg.pdir_key = videoItem.getParentDirKey();
        subtitleSearchReqArg.sha = videoItem.getSha();
        subtitleSearchReqArg.filename = videoItem.getName();
        CmdChannel.getInstance().sendArgAsync(
                subtitleSearchReqArg, new ProtoCallback<VelneliaClient.SubtitleSearchMsgRsp>() {
                    @Override
                    public void onSuccess(VelneliaClient.SubtitleSearchMsgRsp result, CmdContext.CallbackInfo cbInfo) {
                        subtitleItems = new ArrayList<SubtitleItem>();
                        for (VelneliaClient.SubtitleIndexInfo remoteInfo : result.subtitle_index_info_list.e()) {
                            SubtitleIndex index = SubtitleIndex.fromProto(remoteInfo);
                            subtitleItems.add(SubtitleItem.ofRemote(index));
                        }
                        downloadSubtitle();
                    }

                    @Override
                    public void onError(int errorCode, String msg, VelneliaClient.SubtitleSearchMsgRsp result) {
                        // A failed remote search is not reported to the caller, and the local
                        // search still runs with the remote list left unchanged.
                        downloadSubtitle();
                    }
                }
        );


    }

    /**
     * Runs GetFilesByDirKeyAction directly on this thread, asking for files with the ".srt"
     * extension in the video's parent directory, and passes this action to the result callback.
     */
    public void downloadSubtitle() {
        PackMap data = new PackMap();
        data.put("com.qq.qcloud.filesystem.FILE_EXTENSION", ".srt");
        data.put("com.qq.qcloud.filesystem.PDIRKEY", videoItem.getParentDirKey());
        data.put("com.qq.qcloud.extra.CALLBACK", new SubtitleResultCallback(this));
        GetFilesByDirKeyAction action = new GetFilesByDirKeyAction();
        action.execute(data);


    }

    public static class SubtitleResultCallback extends WeakResultCallback<GetVideoSubtitleAction> {

        public SubtitleResultCallback(GetVideoSubtitleAction action) {
            super(action);
        }

        @Override
        public void onReceiveResult(GetVideoSubtitleAction action, int resultCode, PackMap data) {
            List<ListItems.CommonItem> items = null;
            // A non-zero result is only logged. The remote items are still delivered with code 0,
            // and a failed cast likewise leaves items null.
            if (resultCode == 0) {
                try {
                    items = (List<ListItems.CommonItem>) data.get("com.qq.qcloud.filesystem.COMMONITEM_LIST");
                } catch (Exception e) {
                }
            } else {
                LogUtils.logError("GetVideoSubtitle", "error when getting subtitle item. ");
            }
            action.resultItems.addAll(action.subtitleItems);
            if (items != null) {
                for (ListItems.CommonItem localItem : items) {
                    action.resultItems.add(SubtitleItem.ofLocal(localItem));
                }
            }


            PackMap dataMap = new PackMap();
            dataMap.put("com.qq.qcloud.filesystem.FILESYSTEM_SUBTITLEITEM_LIST", action.resultItems);
            if (action.callbackRef != null) {
                WeakResultCallback callback = action.callbackRef != null ? action.callbackRef.get() : null;
                if (callback != null) {
                    callback.callback(0, dataMap);
                }
            }
        }
    }
}
