/*
 * Runs cloud searches through CmdChannel and hands the responses to callers. searchWithOptions
 * registers the caller's callback under a new sequence number, builds the request and passes both
 * to sendSearchRequest. On success, the response's city, tag and nearby file lists are written
 * into the local cache under CacheManager.lock, and then the callback receives the raw response.
 * toCommonItems turns server file items into list items using locally stored CloudNodes. One
 * shared instance is reached through getInstance, and it also tracks the ids the user has
 * selected.
 */
package search2;

import android.content.Context;
import android.util.SparseArray;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.meta.model.Category;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.helper.QQDiskReqArg;
import com.qq.qcloud.utils.LogUtils;

import app.channel.CmdChannel;
import app.inode.CloudNode;
import app.inode.INodeFactory;
import app.sync.SearchSyncHandler;
import cache.category.CacheManager;
import cmd.CmdContext;
import cmd.ProtoCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchService {

    /**
     * Callbacks by request id, held weakly so a pending search does not keep its caller alive; a
     * caller that has been collected is not notified.
     */
    public SparseArray<WeakReference<SearchCallback>> callbacks = new SparseArray<WeakReference<SearchCallback>>(32);

    public List<ListItems.CommonItem> commonItems;

    public List<Long> fileIds = new ArrayList<>();
    /**
     * Cleared when a search starts at page 0, and replaced as a whole by updateSelectedIds.
     */
    public List<Long> selectedIds = new ArrayList<>();

    public static SearchService instance;
    /**
     * Shared counter for request ids. It is pre-incremented, so the first search uses id 1.
     */
    public static int requestSeq = 0;
    public Context appContext = VelneliaApplication.getInstance().getApplicationContext();
    /**
     * Read once, when the instance is built, not on each search.
     */
    public long userUin = VelneliaApplication.getInstance().getUin();

    public List<ListItems.CommonItem> getItems() {
        return commonItems;
    }

    public static List<ListItems.CommonItem> toCommonItems(List<VelneliaClient.FileItem> fileItems) {

        List<ListItems.CommonItem> commonItems = new ArrayList<ListItems.CommonItem>();
        // Null or empty input gives an empty, mutable list.
        if (fileItems == null || fileItems.size() == 0)
            return commonItems;
        int index = 0;
        int size = fileItems.size();

        String[] cloudKeys = new String[size];
        HashMap<String, Long> cloudKeyMap = new HashMap<String, Long>();

        // Records each file id in input order and, where ext_info is present, its server
        // take_time. A repeated id keeps the last take_time.
        for (VelneliaClient.FileItem fileItem : fileItems) {
            String cloudKey = fileItem.file_id.getValue();
            cloudKeys[index++] = cloudKey;

            if (fileItem.ext_info.get() != null)
                cloudKeyMap.put(fileItem.file_id.getValue(), fileItem.ext_info.get().take_time.getValue());
        }

        VelneliaApplication app = VelneliaApplication.getInstance();
        INodeFactory iNodeFactory = INodeFactory.getInstance(app);
        // Looks up the local nodes for the current uin in one batch. Files with no local node are
        // left out of the result.
        HashMap<String, CloudNode> cloudNodeMap = iNodeFactory.loadByCloudKeys(app.getUin(), cloudKeys);

        for (int i = 0; i < size; i++) {
            CloudNode cloudNode = cloudNodeMap.get(cloudKeys[i]);
            if (cloudNode != null) {
                ListItems.FileItem commonItem;

                if (cloudNode.getCategoryKey() == Category.CategoryKey.PHOTO.getKey()) {
                    ListItems.ImageItem imageItem = new ListItems.ImageItem();
                    // The server take_time is used only when it is positive. A take_time of 0, or
                    // no ext_info at all, falls back to the node's create time.
                    if (cloudKeyMap.get(cloudNode.getCloudKey()) != null && cloudKeyMap.get(cloudNode.getCloudKey()) > 0) {
                        imageItem.takenTime = cloudKeyMap.get(cloudNode.getCloudKey());
                    } else {
                        imageItem.takenTime = cloudNode.getCreateTime();
                    }
                    imageItem.setCoverThumb(cloudNode.getCoverThumb());
                    commonItem = imageItem;
                } else if (cloudNode.getCategoryKey() == Category.CategoryKey.VIDEO.getKey()) {
                    ListItems.VideoItem videoItem = new ListItems.VideoItem();
                    if (cloudKeyMap.get(cloudNode.getCloudKey()) != null && cloudKeyMap.get(cloudNode.getCloudKey()) > 0) {
                        videoItem.takenTime = cloudKeyMap.get(cloudNode.getCloudKey());
                    } else {
                        videoItem.takenTime = cloudNode.getCreateTime();
                    }
                    videoItem.setCoverThumb(cloudNode.getCoverThumb());
                    commonItem = videoItem;
                } else {
                    // Items in other categories get no taken time and no cover thumb.
                    commonItem = new ListItems.FileItem();
                }

                // These shared fields are copied for every category. The output keeps the input
                // order, minus the skipped files.
                commonItem.id = cloudNode.getId();
                commonItem.setName(cloudNode.getName());
                commonItem.setCloudKey(cloudNode.getCloudKey());
                commonItem.setParentKey(cloudNode.getParentKey());
                commonItem.favorite = cloudNode.isFavorite();
                commonItem.createTime = cloudNode.getCreateTime();
                commonItem.modifyTime = cloudNode.getModifyTime();
                commonItem.setSize(cloudNode.getSize());
                commonItem.setSha(cloudNode.getSha());

                commonItems.add(commonItem);
            }
        }

        return commonItems;
    }

    /**
     * Creates the instance on first use. The second check inside the lock stops a thread that
     * waited for the lock from building another one.
     */
    public static SearchService getInstance() {
        if (instance == null) {
            synchronized (SearchService.class) {
                if (instance == null)
                    instance = new SearchService();
            }
        }

        return instance;
    }

    public void updateSelectedIds(List<ListItems.CommonItem> commonItems) {
        // Replaces the whole selection with the given items' ids. The list must not be null.
        selectedIds.clear();
        for (ListItems.CommonItem commonItem : commonItems) {
            selectedIds.add(commonItem.id);
        }
    }

    public final void sendSearchRequest(final QQDiskReqArg.SearchMsgReq_Arg arg, final int requestId) {

        // 如果是重新搜索 清空已选择的ids
        if (arg.page_id == 0)
            selectedIds.clear();

        // The request is sent asynchronously, and both handlers look up the callback by requestId,
        // so it must be registered before this call, as searchWithOptions does.
        CmdChannel.getInstance().sendArgAsync(arg, new ProtoCallback<VelneliaClient.SearchMsgRsp>() {
            @Override
            public void onError(int errorCode, String errorMsg, VelneliaClient.SearchMsgRsp result) {
                LogUtils.logDebug("VelneliaSearchService", "sendCmd failed, errorCode:" + errorCode + " errorMsg:" + errorMsg);
                SearchCallback callback = callbacks.get(requestId).get();
                if (callback != null)
                    callback.onError(errorCode, errorMsg);
            }

            @Override
            public void onSuccess(VelneliaClient.SearchMsgRsp msg, CmdContext.CallbackInfo cookie) {
                LogUtils.logDebug("VelneliaSearchService", "sendCmd success!");
                List<VelneliaClient.DirItem> dirItemsByName = msg.dir_items.getList();
                List<VelneliaClient.FileItem> fileItemsByName = msg.file_items_by_name.getList();
                List<VelneliaClient.FileItem> fileItemsByTag = msg.file_items_by_tag.getList();
                List<VelneliaClient.FileItem> fileItemsByCity = msg.file_items_by_city.getList();
                List<VelneliaClient.FileItem> fileItemsByNearby = msg.file_items_by_nearby.getList();
                LogUtils.logDebug("VelneliaSearchService", "fileItemsByTag:" + fileItemsByTag.size());
                LogUtils.logDebug("VelneliaSearchService", "fileItemsByCity:" + fileItemsByCity.size());
                LogUtils.logDebug("VelneliaSearchService", "fileItemsByNearby:" + fileItemsByNearby.size());


                SearchSyncHandler syncHandler = new SearchSyncHandler();
                // Only the city, tag and nearby lists are merged into the cache, in that order.
                // Name and directory results reach the caller only through the raw response.
                List<VelneliaClient.FileItem> allFileItems = new ArrayList<VelneliaClient.FileItem>();
                allFileItems.addAll(fileItemsByCity);
                allFileItems.addAll(fileItemsByTag);
                allFileItems.addAll(fileItemsByNearby);

                // 与缓存的其他操作互斥
                synchronized (CacheManager.lock) {
                    // Pull, flush and clear run together under CacheManager.lock, so other cache
                    // work cannot interleave with this write.
                    syncHandler.onFilesPulled(allFileItems);
                    syncHandler.flush(true);
                    syncHandler.clear();
                }

                // 执行回调
                SearchCallback searchCallback = callbacks.get(requestId).get();
                // The callback runs after the cache update, so a caller that reads the cache from
                // it sees these files.
                if (searchCallback != null) {
                    searchCallback.onSuccess(msg);
                }

            }
        });
    }

    public void searchWithOptions(String key, int pageId, int sortField, SearchCallback searchCallback) {
        QQDiskReqArg.SearchMsgReq_Arg arg = new QQDiskReqArg.SearchMsgReq_Arg();
        arg.query_word = key;
        arg.page_id = pageId; // 搜索结果分页索引(从0开始)
        arg.sort_field = sortField;
        // Page size is fixed at 30. pageId is zero-based, and page 0 also clears the selection in
        // sendSearchRequest.
        arg.num_per_page = 30;
        // The callback is stored before sending, so the response can find it under this id.
        callbacks.put(++requestSeq, new WeakReference<SearchCallback>(searchCallback));
        sendSearchRequest(arg, requestSeq);
    }

    public void search(String key, SearchCallback searchCallback) {
        // Starts a new search: first page, sort field 1.
        searchWithOptions(key, 0, 1, searchCallback);
    }

    /**
     * One page of the search for a tag.
     */
    public void searchByTag(String tag, int pageId, int sortField, SearchCallback searchCallback) {
        // The tag is sent as the plain query word, the same request a text search makes.
        searchWithOptions(tag, pageId, sortField, searchCallback);
    }

    /**
     * Hands the results of the tag's search, from its first page, to the callback.
     */
    public void registerTagCallback(String tag, SearchCallback searchCallback) {
        // Sends the same request as search: page 0 and sort field 1.
        search(tag, searchCallback);
    }
}
